// Stand-in for libGDX's Quaternion: filled by Matrix4.getRotation, read with getAngleAround.
package com.badlogic.gdx.math;

public class Quaternion {
    /**
     * These fields are package-private in this stub, while libGDX's Quaternion has x, y, z and w
     * public.
     */
    float x, y, z, w = 1;

    public Quaternion() {
    }

    /** Degrees in [0, 360], as libGDX computes it. */
    public float getAngleAround(i axis) {
        float d = x * axis.x + y * axis.y + z * axis.z;
        float px = axis.x * d, py = axis.y * d, pz = axis.z * d;
        float l2 = px * px + py * py + pz * pz + w * w;
        if (Math.abs(l2) <= 0.000001f) return 0f;
        float cos = (float) ((d < 0 ? -w : w) / Math.sqrt(l2));
        cos = Math.max(-1f, Math.min(1f, cos));
        return (float) (2.0 * Math.acos(cos)) * (180f / (float) Math.PI);
    }

    /** setFromAxis(axis, degrees) */
    Quaternion setFromAxis(float ax, float ay, float az, float degrees) {
        float l = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        if (l == 0f) {
            x = y = z = 0;
            w = 1;
            return this;
        }
        float pi2 = (float) (Math.PI * 2), rad = degrees * (float) Math.PI / 180f;
        float ang = rad < 0 ? pi2 - (-rad % pi2) : rad % pi2;
        float s = (float) Math.sin(ang / 2), co = (float) Math.cos(ang / 2);
        x = ax / l * s;
        y = ay / l * s;
        z = az / l * s;
        w = co;
        float n = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        if (n != 0f && n != 1f) {
            x /= n;
            y /= n;
            z /= n;
            w /= n;
        }
        return this;
    }

    /** setFromAxes(false, ...) over the upper 3x3 of a libGDX column-major matrix. */
    Quaternion setFromMatrix(float[] m) {
        float xx = m[0], xy = m[4], xz = m[8], yx = m[1], yy = m[5], yz = m[9], zx = m[2], zy = m[6], zz = m[10];
        float t = xx + yy + zz;
        if (t >= 0) {
            float s = (float) Math.sqrt(t + 1);
            w = 0.5f * s;
            s = 0.5f / s;
            x = (zy - yz) * s;
            y = (xz - zx) * s;
            z = (yx - xy) * s;
        } else if (xx > yy && xx > zz) {
            float s = (float) Math.sqrt(1.0 + xx - yy - zz);
            x = s * 0.5f;
            s = 0.5f / s;
            y = (yx + xy) * s;
            z = (xz + zx) * s;
            w = (zy - yz) * s;
        } else if (yy > zz) {
            float s = (float) Math.sqrt(1.0 + yy - xx - zz);
            y = s * 0.5f;
            s = 0.5f / s;
            x = (yx + xy) * s;
            z = (zy + yz) * s;
            w = (xz - zx) * s;
        } else {
            float s = (float) Math.sqrt(1.0 + zz - xx - yy);
            z = s * 0.5f;
            s = 0.5f / s;
            x = (xz + zx) * s;
            y = (zy + yz) * s;
            w = (yx - xy) * s;
        }
        return this;
    }
}
