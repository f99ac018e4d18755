// Stand-in for libGDX's g3d.Environment: add(light) is a no-op.
package com.badlogic.gdx.graphics.g3d;

import com.badlogic.gdx.graphics.g3d.environment.DirectionalLight;

public class Environment {
    public Environment() {
    }

    public void add(DirectionalLight light) {
    }
}
