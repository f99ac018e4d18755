// Stand-in for libGDX's Screen (obfuscated name n).
package com.badlogic.gdx;

public interface n {
    void a(float delta);             // render
    void a(int width, int height);   // resize
    void a();                        // show
    void b();                        // hide
    void c();                        // pause
    void d();                        // resume
}
