// Stand-in for libGDX's Animation (obfuscated name g2d.a); extends the real-named Animation, which holds the bodies
// (so a.PlayMode is Animation.PlayMode). Nested a_2 = PlayMode under its obfuscated name.
package com.badlogic.gdx.graphics.g2d;

public class a extends Animation {
    public enum a_2 {
        LOOP, LOOP_PINGPONG
    }

    public a(float frameDuration, i... keyFrames) {
        super(frameDuration, keyFrames);
    }

    /** getKeyFrame(stateTime, looping); every key frame is an i */
    @Override
    public i a(float stateTime, boolean looping) {
        return (i) super.a(stateTime, looping);
    }

    /** setPlayMode(mode) */
    public void a(a_2 mode) {
        a(PlayMode.valueOf(mode.name()));
    }
}
