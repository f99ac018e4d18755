// Stand-in for libGDX's Matrix4 (also the type of ModelInstance.transform and the cameras' combined).
// Column-major float[16] as in libGDX, post-multiplying like libGDX. setToOrtho/setToProjection/setToLookAt/
// setToTranslation/set/mul/inv/prj are used by the cameras and ModelInstance of this stand-in.
package com.badlogic.gdx.math;

public class Matrix4 {
    public final float[] val = new float[16];

    public Matrix4() {
        idt();
    }

    private Matrix4 idt() {
        java.util.Arrays.fill(val, 0f);
        val[0] = val[5] = val[10] = val[15] = 1f;
        return this;
    }

    public Matrix4 set(Matrix4 m) {
        System.arraycopy(m.val, 0, val, 0, 16);
        return this;
    }

    /** this = this * m */
    public Matrix4 mul(Matrix4 m) {
        float[] r = new float[16];
        for (int col = 0; col < 4; col++)
            for (int row = 0; row < 4; row++) {
                float s = 0;
                for (int k = 0; k < 4; k++) s += val[k * 4 + row] * m.val[col * 4 + k];
                r[col * 4 + row] = s;
            }
        System.arraycopy(r, 0, val, 0, 16);
        return this;
    }

    public Matrix4 inv() {
        float[] m = val, v = new float[16];
        v[0] = m[5] * m[10] * m[15] - m[5] * m[11] * m[14] - m[9] * m[6] * m[15] + m[9] * m[7] * m[14] + m[13] * m[6] * m[11] - m[13] * m[7] * m[10];
        v[4] = -m[4] * m[10] * m[15] + m[4] * m[11] * m[14] + m[8] * m[6] * m[15] - m[8] * m[7] * m[14] - m[12] * m[6] * m[11] + m[12] * m[7] * m[10];
        v[8] = m[4] * m[9] * m[15] - m[4] * m[11] * m[13] - m[8] * m[5] * m[15] + m[8] * m[7] * m[13] + m[12] * m[5] * m[11] - m[12] * m[7] * m[9];
        v[12] = -m[4] * m[9] * m[14] + m[4] * m[10] * m[13] + m[8] * m[5] * m[14] - m[8] * m[6] * m[13] - m[12] * m[5] * m[10] + m[12] * m[6] * m[9];
        v[1] = -m[1] * m[10] * m[15] + m[1] * m[11] * m[14] + m[9] * m[2] * m[15] - m[9] * m[3] * m[14] - m[13] * m[2] * m[11] + m[13] * m[3] * m[10];
        v[5] = m[0] * m[10] * m[15] - m[0] * m[11] * m[14] - m[8] * m[2] * m[15] + m[8] * m[3] * m[14] + m[12] * m[2] * m[11] - m[12] * m[3] * m[10];
        v[9] = -m[0] * m[9] * m[15] + m[0] * m[11] * m[13] + m[8] * m[1] * m[15] - m[8] * m[3] * m[13] - m[12] * m[1] * m[11] + m[12] * m[3] * m[9];
        v[13] = m[0] * m[9] * m[14] - m[0] * m[10] * m[13] - m[8] * m[1] * m[14] + m[8] * m[2] * m[13] + m[12] * m[1] * m[10] - m[12] * m[2] * m[9];
        v[2] = m[1] * m[6] * m[15] - m[1] * m[7] * m[14] - m[5] * m[2] * m[15] + m[5] * m[3] * m[14] + m[13] * m[2] * m[7] - m[13] * m[3] * m[6];
        v[6] = -m[0] * m[6] * m[15] + m[0] * m[7] * m[14] + m[4] * m[2] * m[15] - m[4] * m[3] * m[14] - m[12] * m[2] * m[7] + m[12] * m[3] * m[6];
        v[10] = m[0] * m[5] * m[15] - m[0] * m[7] * m[13] - m[4] * m[1] * m[15] + m[4] * m[3] * m[13] + m[12] * m[1] * m[7] - m[12] * m[3] * m[5];
        v[14] = -m[0] * m[5] * m[14] + m[0] * m[6] * m[13] + m[4] * m[1] * m[14] - m[4] * m[2] * m[13] - m[12] * m[1] * m[6] + m[12] * m[2] * m[5];
        v[3] = -m[1] * m[6] * m[11] + m[1] * m[7] * m[10] + m[5] * m[2] * m[11] - m[5] * m[3] * m[10] - m[9] * m[2] * m[7] + m[9] * m[3] * m[6];
        v[7] = m[0] * m[6] * m[11] - m[0] * m[7] * m[10] - m[4] * m[2] * m[11] + m[4] * m[3] * m[10] + m[8] * m[2] * m[7] - m[8] * m[3] * m[6];
        v[11] = -m[0] * m[5] * m[11] + m[0] * m[7] * m[9] + m[4] * m[1] * m[11] - m[4] * m[3] * m[9] - m[8] * m[1] * m[7] + m[8] * m[3] * m[5];
        v[15] = m[0] * m[5] * m[10] - m[0] * m[6] * m[9] - m[4] * m[1] * m[10] + m[4] * m[2] * m[9] + m[8] * m[1] * m[6] - m[8] * m[2] * m[5];
        float det = m[0] * v[0] + m[1] * v[4] + m[2] * v[8] + m[3] * v[12];
        if (det == 0f) throw new RuntimeException("non-invertible matrix");
        for (int k = 0; k < 16; k++) val[k] = v[k] / det;
        return this;
    }

    /** Vector3.prj(this): multiplies v (w = 1) by this matrix and divides by w. */
    public i prj(i v) {
        float x = v.x, y = v.y, z = v.z;
        float w = 1f / (x * val[3] + y * val[7] + z * val[11] + val[15]);
        return v.a((x * val[0] + y * val[4] + z * val[8] + val[12]) * w, (x * val[1] + y * val[5] + z * val[9] + val[13]) * w,
                (x * val[2] + y * val[6] + z * val[10] + val[14]) * w);
    }

    public Matrix4 setToTranslation(float x, float y, float z) {
        idt();
        val[12] = x;
        val[13] = y;
        val[14] = z;
        return this;
    }

    public Matrix4 setToOrtho(float left, float right, float bottom, float top, float near, float far) {
        idt();
        val[0] = 2 / (right - left);
        val[5] = 2 / (top - bottom);
        val[10] = -2 / (far - near);
        val[12] = -(right + left) / (right - left);
        val[13] = -(top + bottom) / (top - bottom);
        val[14] = -(far + near) / (far - near);
        return this;
    }

    public Matrix4 setToProjection(float near, float far, float fovy, float aspect) {
        idt();
        float fd = (float) (1.0 / Math.tan((fovy * (Math.PI / 180)) / 2.0));
        val[0] = fd / aspect;
        val[5] = fd;
        val[10] = (far + near) / (near - far);
        val[11] = -1;
        val[14] = (2 * far * near) / (near - far);
        val[15] = 0;
        return this;
    }

    /** setToLookAt(direction, up) */
    public Matrix4 setToLookAt(i direction, i up) {
        float[] z = norm(direction.x, direction.y, direction.z);
        float[] x = norm(z[1] * up.z - z[2] * up.y, z[2] * up.x - z[0] * up.z, z[0] * up.y - z[1] * up.x);
        float[] y = norm(x[1] * z[2] - x[2] * z[1], x[2] * z[0] - x[0] * z[2], x[0] * z[1] - x[1] * z[0]);
        idt();
        val[0] = x[0];
        val[4] = x[1];
        val[8] = x[2];
        val[1] = y[0];
        val[5] = y[1];
        val[9] = y[2];
        val[2] = -z[0];
        val[6] = -z[1];
        val[10] = -z[2];
        return this;
    }

    private static float[] norm(float x, float y, float z) {
        float l = (float) Math.sqrt(x * x + y * y + z * z);
        return l == 0f ? new float[] {x, y, z} : new float[] {x / l, y / l, z / l};
    }

    private Matrix4 setRotation(Quaternion q) {
        float xs = q.x * 2f, ys = q.y * 2f, zs = q.z * 2f;
        float wx = q.w * xs, wy = q.w * ys, wz = q.w * zs;
        float xx = q.x * xs, xy = q.x * ys, xz = q.x * zs;
        float yy = q.y * ys, yz = q.y * zs, zz = q.z * zs;
        idt();
        val[0] = 1f - (yy + zz);
        val[4] = xy - wz;
        val[8] = xz + wy;
        val[1] = xy + wz;
        val[5] = 1f - (xx + zz);
        val[9] = yz - wx;
        val[2] = xz - wy;
        val[6] = yz + wx;
        val[10] = 1f - (xx + yy);
        return this;
    }

    /** Adds to the translation in world space, whatever the rotation, as the level screens' moves need. */
    public Matrix4 translate(float x, float y, float z) {
        // libGDX's translate instead post-multiplies by a translation, so there the offset is
        // rotated and scaled by the current matrix; the two agree only while the upper 3x3 is the
        // identity.
        val[12] += x;
        val[13] += y;
        val[14] += z;
        return this;
    }

    public i getTranslation(i out) {
        return out.a(val[12], val[13], val[14]);
    }

    public Matrix4 setTranslation(float x, float y, float z) {
        val[12] = x;
        val[13] = y;
        val[14] = z;
        return this;
    }

    public Quaternion getRotation(Quaternion out) {
        return out.setFromMatrix(val);
    }

    public Matrix4 setToOrtho2D(float x, float y, float width, float height) {
        return setToOrtho(x, x + width, y, y + height, 0f, 1f);
    }

    public Matrix4 scale(float x, float y, float z) {
        for (int r = 0; r < 4; r++) {
            val[r] *= x;
            val[4 + r] *= y;
            val[8 + r] *= z;
        }
        return this;
    }

    public Matrix4 setToRotation(float ax, float ay, float az, float degrees) {
        if (degrees == 0) return idt();
        return setRotation(new Quaternion().setFromAxis(ax, ay, az, degrees));
    }

    public Matrix4 rotate(float ax, float ay, float az, float degrees) {
        if (degrees == 0) return this;
        return mul(new Matrix4().setRotation(new Quaternion().setFromAxis(ax, ay, az, degrees)));
    }
}
