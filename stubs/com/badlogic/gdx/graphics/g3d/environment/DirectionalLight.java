// Stand-in for libGDX's g3d.environment.DirectionalLight: set(color, direction) is a no-op.
package com.badlogic.gdx.graphics.g3d.environment;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.i;

public class DirectionalLight {
    public DirectionalLight() {
    }

    public DirectionalLight set(Color color, i direction) {
        return this;
    }
}
