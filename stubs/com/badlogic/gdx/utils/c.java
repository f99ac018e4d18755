// Stand-in for libGDX's utils.Disposable (obfuscated name c): c() = dispose(), also called by its real name.
package com.badlogic.gdx.utils;

public interface c {
    void c();

    default void dispose() {
        c();
    }
}
