// Stand-in for libGDX's Animation. getKeyFrame and the NORMAL / LOOP / LOOP_PINGPONG play modes follow libGDX exactly.
package com.badlogic.gdx.graphics.g2d;

public class Animation {
    /**
     * libGDX also has REVERSED, LOOP_REVERSED and LOOP_RANDOM, which its getKeyFrame handles; they
     * are absent here.
     */
    public enum PlayMode {
        NORMAL, LOOP, LOOP_PINGPONG
    }

    private final float frameDuration;
    private final TextureRegion[] keyFrames;
    private PlayMode playMode = PlayMode.NORMAL;

    public Animation(float frameDuration, TextureRegion... keyFrames) {
        this.frameDuration = frameDuration;
        this.keyFrames = keyFrames;
    }

    public TextureRegion getKeyFrame(float stateTime, boolean looping) {
        PlayMode mode = playMode;
        if (looping && mode == PlayMode.NORMAL) mode = PlayMode.LOOP;
        else if (!looping && mode != PlayMode.NORMAL) mode = PlayMode.LOOP;
        if (keyFrames.length == 1) return keyFrames[0];
        int frame = (int) (stateTime / frameDuration);
        switch (mode) {
            case LOOP:
                frame = frame % keyFrames.length;
                break;
            case LOOP_PINGPONG:
                frame = frame % (keyFrames.length * 2 - 2);
                if (frame >= keyFrames.length) frame = keyFrames.length - 2 - (frame - keyFrames.length);
                break;
            default:
                frame = Math.min(keyFrames.length - 1, frame);
        }
        return keyFrames[frame];
    }

    public void setPlayMode(PlayMode mode) {
        playMode = mode;
    }
}
