// Stand-in for libGDX's Audio (Gdx.audio): newSound and newMusic give silent Sound/Music objects; an asset that is missing fails as on a device.
package com.badlogic.gdx;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import java.io.IOException;
import java.io.InputStream;

public class Audio {
    /**
     * Only checks that the file opens. On a missing file libGDX throws GdxRuntimeException, this
     * stub a plain RuntimeException.
     */
    private static FileHandle check(FileHandle file) {
        try (InputStream in = file.read()) {
            return file;
        } catch (IOException | RuntimeException e) {
            throw new RuntimeException("Error loading audio file: " + file.path(), e);
        }
    }

    public Sound newSound(FileHandle file) {
        return new Sound(check(file));
    }

    public Music newMusic(FileHandle file) {
        return new Music(check(file));
    }
}
