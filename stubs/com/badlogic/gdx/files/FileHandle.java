// Stand-in for libGDX's files.FileHandle (internal files only): an Android asset path; read() opens it and
// fails with a RuntimeException naming the path when the asset is missing, as on a device.
package com.badlogic.gdx.files;

import android.content.res.AssetManager;
import java.io.IOException;
import java.io.InputStream;

public class FileHandle {
    private final String path;
    private final AssetManager assets;

    public FileHandle(String path, AssetManager assets) {
        this.path = path;
        this.assets = assets;
    }

    public String path() {
        return path;
    }

    public InputStream read() {
        try {
            return assets.open(path);
        } catch (IOException e) {
            // libGDX throws GdxRuntimeException here; this plain RuntimeException won't match a
            // catch of that type.
            throw new RuntimeException("Error reading file: " + path + " (Internal)", e);
        }
    }

    @Override
    public String toString() {
        return path;
    }
}
