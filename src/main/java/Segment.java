import java.io.IOException;
import java.io.InputStream;

/**
 * One straight piece of road: it starts at center and runs length along direction;
 * side points across it, to the right. The sprites are what stands on it (the cars).
 */
public final class Segment {

    /**
     * Every segment gets this length, and Player2.rank relies on it.
     */
    public static final long LENGTH = FixedMath.fromInt(6L);
    public static final long HALF_WIDTH = FixedMath.parse("2.0");

    // bounds of the track, for the minimap
    public static long minX, maxX, minY;

    public Vec2 center = new Vec2();
    public Vec2 direction = new Vec2();
    public Vec2 side = new Vec2();
    public long halfWidth = HALF_WIDTH;
    public long slopeWidth = HALF_WIDTH;
    public long length = LENGTH;
    public Sprite[] sprites = new Sprite[20];

    /** How sharply the road turns from this segment to the next: the sine of the angle, left positive. */
    public final long turn(Segment next) {
        // Cross product of the two directions; it is 0 on a straight.
        return FixedMath.mul(direction.x, next.direction.y) - FixedMath.mul(direction.y, next.direction.x);
    }

    /**
     * Reads a track: each line "count degrees" adds count segments, each turning
     * the road by that many degrees (left positive) from the one before.
     */
    public static final Segment[] load(InputStream in) throws IOException {
        StringBuffer text = new StringBuffer();
        int c;
        while ((c = in.read()) != -1)
            text.append((char) c);
        in.close();
        java.util.Vector pieces = new java.util.Vector();
        // The added newline lets the loop find the last line.
        String s = text.toString().trim() + "\n";
        int total = 0;
        for (int start = 0, end; (end = s.indexOf('\n', start)) != -1; start = end + 1) {
            String line = s.substring(start, end).trim();
            if (line.length() == 0)
                continue;
            int space = line.indexOf(' ');
            // Each non-blank line needs a space between its two numbers, or parsing throws.
            int count = Integer.parseInt(line.substring(0, space));
            pieces.addElement(new int[] {count, Integer.parseInt(line.substring(space + 1).trim())});
            total += count;
        }
        Segment[] segments = new Segment[total];
        Vec2 position = new Vec2();
        int heading = 90; // the start line runs up the map
        int n = 0;
        // The track starts at the origin, so the bounds start there.
        minX = maxX = minY = 0L;
        for (int p = 0; p < pieces.size(); p++) {
            int[] piece = (int[]) pieces.elementAt(p);
            for (int i = 0; i < piece[0]; i++) {
                Segment sg = segments[n++] = new Segment();
                // For example, 90 degrees gives 102943, half of pi.
                long angle = heading * 205887L / 180L; // radians: pi is 205887
                sg.direction.set(FixedMath.cos(angle), FixedMath.sin(angle));
                // Right of direction: heading 90 gives direction (0, 1) and side (1, 0).
                sg.side.set(sg.direction.y, -sg.direction.x);
                sg.center.copy(position);
                // The next segment starts where this one ends. Bounds are taken at the segment
                // ends.
                position.addScaled(sg.direction, sg.length);
                minX = Math.min(minX, position.x);
                maxX = Math.max(maxX, position.x);
                minY = Math.min(minY, position.y);
                // The heading turns after the segment, so a piece's first segment keeps the
                // heading before it. A line "10 2" turns the road by 20 degrees.
                heading += piece[1];
            }
        }
        return segments;
    }
}
