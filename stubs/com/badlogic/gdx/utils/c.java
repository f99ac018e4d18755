// Stand-in for libGDX's utils.Disposable (obfuscated name c): c() = dispose().
package com.badlogic.gdx.utils;

public interface c {
    void c();
}
