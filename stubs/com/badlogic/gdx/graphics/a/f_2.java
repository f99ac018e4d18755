// Stand-in for libGDX's g3d.ModelBatch (obfuscated name graphics.a.f_2; ModelBatch extends it): a(camera) = begin,
// a(instance) = render, b() = end, c() = dispose; drawing does nothing.
package com.badlogic.gdx.graphics.a;

import com.badlogic.gdx.graphics.k;

public class f_2 {
    public f_2() {
    }

    /** begin(camera) */
    public void a(k camera) {
    }

    /** render(instance) */
    public void a(g instance) {
    }

    /** end() */
    public void b() {
    }

    /** dispose() */
    public void c() {
    }
}
