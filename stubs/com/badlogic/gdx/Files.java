// Stand-in for libGDX's Files (Gdx.files): internal and getFileHandle give
// FileHandles over the app's assets (src/main/assets, paths "data/...").
package com.badlogic.gdx;

import android.content.res.AssetManager;
import com.badlogic.gdx.files.FileHandle;

public class Files {
    public static class FileType {
        public static final FileType Internal = new FileType();

        FileType() {}
    }

    private final AssetManager assets;

    public Files(AssetManager assets) {
        this.assets = assets;
    }

    public FileHandle getFileHandle(String path, FileType type) {
        // The type is ignored: every handle reads the assets, where libGDX resolves by type.
        return new FileHandle(path, assets);
    }

    public FileHandle internal(String path) {
        return getFileHandle(path, FileType.Internal);
    }
}
