// Stand-in for libGDX's audio.Music (real name; implements the obfuscated b.a). No sound output:
// it remembers its state (playing, looping, volume) so tests can read it.
package com.badlogic.gdx.audio;

import com.badlogic.gdx.files.FileHandle;

public class Music implements com.badlogic.gdx.b.a {
    public final FileHandle file;
    public boolean playing, looping, disposed;
    public float volume = 1f;

    public Music(FileHandle file) {
        this.file = file;
    }

    public void play() { playing = true; }
    public void pause() { playing = false; }
    public void stop() { playing = false; }
    public boolean isPlaying() { return playing; }
    public void setLooping(boolean looping) { this.looping = looping; }
    public void setVolume(float volume) { this.volume = volume; }
    public void dispose() { playing = false; disposed = true; }

    public void a() { play(); }
    public void a(boolean looping) { setLooping(looping); }
    public void a(float volume) { setVolume(volume); }
    public void b() { pause(); }
    public void c() { dispose(); }
    public void d() { stop(); }
    public boolean e() { return isPlaying(); }
}
