// Stand-in for libGDX's audio.Sound. No sound output:
// it counts plays and keeps the last volume so tests can read them.
package com.badlogic.gdx.audio;

import com.badlogic.gdx.files.FileHandle;

public class Sound {
    public final FileHandle file;
    public int plays;
    public float volume;
    public boolean disposed;

    public Sound(FileHandle file) {
        this.file = file;
    }

    /**
     * libGDX's play(volume) returns the played instance's long id; this returns nothing.
     */
    public void play(float volume) {
        plays++;
        this.volume = volume;
    }

    public void dispose() { disposed = true; }
}
