// Stand-in for libGDX's InputProcessor (obfuscated name j). Input delivers the queued events through it
// at the start of each frame.
package com.badlogic.gdx;

public interface j {
    boolean a(int keycode);                              // keyDown
    boolean b(int keycode);                              // keyUp
    boolean a(char character);                           // keyTyped
    boolean a(int x, int y, int pointer, int button);    // touchDown
    boolean b(int x, int y, int pointer, int button);    // touchUp
    boolean a(int x, int y, int pointer);                // touchDragged
    boolean a(int x, int y);                             // mouseMoved
    boolean c(int amount);                               // scrolled
}
