// Stand-in for libGDX's audio.Music. No sound output:
// it remembers its state (playing, looping, volume) so tests can read it.
package com.badlogic.gdx.audio;

import com.badlogic.gdx.files.FileHandle;

public class Music {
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
}
