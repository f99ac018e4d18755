// Stand-in for libGDX's SpriteBatch (obfuscated name g2d.g; SpriteBatch extends it). Drawing does nothing; the batch
// colour is a real Color that setColor writes and e() = getColor returns.
// a(..) = draw / setColor / setBlendFunction / setProjectionMatrix, b() = begin, c() = dispose, d() = end,
// g()/h() = enable/disableBlending.
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Matrix4;

public class g {
    private final Color color = new Color(1, 1, 1, 1);

    public g() {
    }

    /** setColor(r, g, b, a) */
    public void a(float r, float g, float b, float a) {
        color.set(r, g, b, a);
    }

    /** setColor(color) */
    public void a(Color c) {
        // Alpha is forced to 1 here, whereas libGDX's setColor(Color) copies the tint's alpha as
        // well.
        color.set(c.r, c.g, c.b, 1);
    }

    public void setColor(float r, float g, float b, float a) {
        a(r, g, b, a);
    }

    public void setColor(Color c) {
        a(c);
    }

    /** getColor() */
    public Color e() {
        return color;
    }

    /** draw(region, x, y, width, height) */
    public void a(TextureRegion region, float x, float y, float width, float height) {
    }

    /** draw(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation, clockwise) */
    public void a(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX,
            float scaleY, float rotation, boolean clockwise) {
    }

    /** draw(region, x, y) */
    public void a(TextureRegion region, float x, float y) {
    }

    /** draw(texture, x, y, width, height, srcX, srcY, srcWidth, srcHeight, flipX, flipY) */
    public void a(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight,
            boolean flipX, boolean flipY) {
    }

    /**
     * Drawing outside begin/end throws nothing here, whereas libGDX's draw throws
     * IllegalStateException when begin has not been called.
     */
    public void draw(TextureRegion region, float x, float y, float width, float height) {
        a(region, x, y, width, height);
    }

    public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX,
            float scaleY, float rotation, boolean clockwise) {
        a(region, x, y, originX, originY, width, height, scaleX, scaleY, rotation, clockwise);
    }

    public void draw(TextureRegion region, float x, float y) {
        a(region, x, y);
    }

    public void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight,
            boolean flipX, boolean flipY) {
        a(texture, x, y, width, height, srcX, srcY, srcWidth, srcHeight, flipX, flipY);
    }

    /** setBlendFunction(src, dst) */
    public void a(int src, int dst) {
    }

    /** setProjectionMatrix(matrix) */
    public void a(Matrix4 projection) {
    }

    /** begin() */
    public void b() {
    }

    /** dispose() */
    public void c() {
    }

    /** end() */
    public void d() {
    }

    /** enableBlending() / disableBlending() */
    public void g() {
    }

    public void h() {
    }
}
