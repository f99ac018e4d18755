// Stand-in for libGDX's audio.Sound (real name; implements the obfuscated b.b). No sound output:
// it counts plays and keeps the last volume so tests can read them.
package com.badlogic.gdx.audio;

import com.badlogic.gdx.files.FileHandle;

public class Sound implements com.badlogic.gdx.b.b {
    public final FileHandle file;
    public int plays;
    public float volume;
    public boolean disposed;

    public Sound(FileHandle file) {
        this.file = file;
    }

    public void play(float volume) {
        plays++;
        this.volume = volume;
    }

    public void dispose() { disposed = true; }

    public void a(float volume) { play(volume); }
    public void c() { dispose(); }
}
