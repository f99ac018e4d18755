/*
 * Tests whether a point lies inside a rectangle, counting points exactly on any edge as inside.
 */
package com.melvetia.alikoto;

import com.badlogic.gdx.math.Rectangle;

public class HitTest
{
    public static boolean contains(Rectangle container, float x, float y)
    {
        return container.x <= x && container.x + container.width >= x &&
                container.y <= y && container.y + container.height >= y;
    }
}
