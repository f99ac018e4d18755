/*
 * Checks HitTest.contains on a box from x 10 to 30 and y 40 to 70. Both corners count as inside,
 * while 9.9 and 70.1 fall outside.
 */
package com.melvetia.alikoto;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Rectangle;

import org.junit.Test;

public class HitTestTest {
    @Test
    public void edgesCountAsInside() {
        Rectangle box = new Rectangle(10, 40, 20, 30);
        assertTrue(HitTest.contains(box, 10, 40));
        assertTrue(HitTest.contains(box, 30, 70));
        assertFalse(HitTest.contains(box, 9.9f, 50));
        assertFalse(HitTest.contains(box, 20, 70.1f));
    }
}
