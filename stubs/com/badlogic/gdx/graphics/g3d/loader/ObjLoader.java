// Stand-in for libGDX's g3d.loader.ObjLoader: loadModel reads the .obj file into a Model.
package com.badlogic.gdx.graphics.g3d.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g3d.Model;

public class ObjLoader {
    public ObjLoader() {
    }

    public Model loadModel(FileHandle file) {
        return new Model(file);
    }
}
