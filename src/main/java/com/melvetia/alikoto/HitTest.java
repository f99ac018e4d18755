package com.melvetia.alikoto;

import com.badlogic.gdx.math.g;

public class HitTest
{
    /**
     * Edges count as inside: c 10 and e 20 accept x from 10 to 30.
     */
    public static boolean contains(g container, float x, float y)
    {
        return container.c <= x && container.c + container.e >= x &&
                container.d <= y && container.d + container.f >= y;
    }
}
