// Stand-in for libGDX's g3d.loader.ObjLoader (real name); extends the obfuscated graphics.a.c.b, which holds the body.
package com.badlogic.gdx.graphics.g3d.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g3d.Model;

public class ObjLoader extends com.badlogic.gdx.graphics.a.c.b {
    public ObjLoader() {
    }

    @Override
    public Model a(FileHandle file) {
        return (Model) super.a(file);
    }

    public Model loadModel(FileHandle file) {
        return a(file);
    }
}
