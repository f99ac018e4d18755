// Stand-in for libGDX's audio.Sound (obfuscated name b.b). Implemented by the real-named audio.Sound.
package com.badlogic.gdx.b;

public interface b {
    void a(float volume);  // play
    void c();              // dispose
}
