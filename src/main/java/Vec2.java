/**
 * A point or direction on the track's plane, in fixed point (see FixedMath).
 */
public final class Vec2 {

    public long x;
    public long y;

    public final void copy(Vec2 v) {
        x = v.x;
        y = v.y;
    }

    public final void set(long x, long y) {
        this.x = x;
        this.y = y;
    }

    /** this = a - b */
    public final void sub(Vec2 a, Vec2 b) {
        // a or b may be this: each part is read before it is written.
        x = a.x - b.x;
        y = a.y - b.y;
    }

    /** this += v * s */
    public final void addScaled(Vec2 v, long s) {
        // Fixed point: an s of ONE adds v unchanged.
        x += FixedMath.mul(v.x, s);
        y += FixedMath.mul(v.y, s);
    }

    public final long dot(Vec2 v) {
        return FixedMath.mul(x, v.x) + FixedMath.mul(y, v.y);
    }
}
