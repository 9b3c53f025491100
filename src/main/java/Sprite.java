/**
 * Something that stands on a Segment; a sprite that is not passable is a car (its owner).
 */
public final class Sprite {

    public long offsetX;       // across the road, from the centre
    public long offsetZ;       // along the road, into its segment
    public long height;
    public boolean passable;
    public Object owner;
    public Vec2 screenPos = new Vec2();
    public Model model;
}
