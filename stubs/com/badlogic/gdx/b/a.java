// Stand-in for libGDX's audio.Music (obfuscated name b.a). Implemented by the real-named audio.Music.
package com.badlogic.gdx.b;

public interface a {
    void a();           // play
    void a(boolean b);  // setLooping
    void a(float v);    // setVolume
    void b();           // pause
    void c();           // dispose
    void d();           // stop
    boolean e();        // isPlaying
}
