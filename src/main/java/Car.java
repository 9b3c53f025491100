/**
 * A rival that drives the track on its own, lane by lane; also an entry of the result lists.
 */
public final class Car {

    /**
     * Both statics must be set before the first Car is made, because the constructor reads
     * raceGame.maxSpeed.
     */
    public static RaceScene scene;
    public static RaceGame raceGame;

    // the lanes a rival drives in, across the road from the centre
    public static final long[] LANES = {FixedMath.parse("-1.3"), FixedMath.parse("-0.45"), FixedMath.parse("0.45"), FixedMath.parse("1.3")};
    /**
     * Speeds, steps and offsets are 16.16 values applied once per update, so they are units per
     * frame.
     */
    public static final long ACCELERATION = FixedMath.parse("0.06");
    public static final long DRAG = FixedMath.parse("0.04");
    public static final long LANE_STEP = FixedMath.parse("0.05");

    public String name;
    public int lap = 1;                // finished when lap > RaceGame.totalLaps
    public boolean retired;
    public int segmentIndex;
    public Sprite sprite = new Sprite();
    public long speed;
    public long acceleration = ACCELERATION;
    public long maxSpeed;
    public long time;                  // finishing time, ms
    public long raceTime;
    public long lapStart;
    public int points;
    public int totalPoints;
    public long laneOffset;
    public int targetLane;

    /**
     * trackModel is not used here.
     */
    public Car(Model trackModel, Model model, String name) {
        this.name = name;
        sprite.owner = this;
        sprite.model = model;
        // the difficulty sets the top speed; each rival is up to a tenth slower
        maxSpeed = raceGame.maxSpeed - raceGame.maxSpeed * (Math.abs(RaceScene.random.nextInt()) % 20) / 200;
    }

    /** Puts the car at a place of its segment's sprites. */
    public final void enter(int index, long offsetZ) {
        segmentIndex = index;
        sprite.offsetZ = offsetZ;
        // The car takes the first empty slot of the segment. If every slot is taken, the car is
        // not placed in any slot.
        Sprite[] sprites = scene.segments[index].sprites;
        for (int i = 0; i < sprites.length; i++)
            if (sprites[i] == null) {
                sprites[i] = sprite;
                return;
            }
    }

    public final void update() {
        if (retired)
            return;
        Segment[] segments = scene.segments;
        Segment sg = segments[segmentIndex];
        // slower through the curves: the sharper the turn to the next segment, the slower
        long turn = Math.abs(sg.turn(segments[(segmentIndex + 1) % segments.length]));
        // The turn is counted twice. A turn of 0.25 gives mul(maxSpeed, 0.5), so the top speed is
        // half of maxSpeed.
        long top = maxSpeed - FixedMath.mul(maxSpeed, turn * 2L);
        // With no acceleration the car only loses speed, by DRAG each update. Otherwise it gains
        // speed until it reaches top, then drags.
        speed += acceleration == 0L ? -DRAG : speed < top ? acceleration : -DRAG;
        if (acceleration == 0L && speed <= 0L) {
            // hit from behind, it has come to a stop: out of the race
            speed = 0L;
            retired = true;
            return;
        }
        raceTime = System.currentTimeMillis() - raceGame.raceStartMillis;
        long offsetZ = sprite.offsetZ + speed;
        // Crossing the segment's end clears the car's old slot and carries the excess into the
        // next segment. With a length of 3.0 and an offsetZ of 3.2, the car enters the next
        // segment at 0.2.
        if (offsetZ >= sg.length) {
            for (int i = 0; i < sg.sprites.length; i++)
                if (sg.sprites[i] == sprite)
                    sg.sprites[i] = null;
            int next = segmentIndex + 1;
            if (next == segments.length) {
                next = 0;
                lap++;
                // The time is set only once: the first time the car crosses the line after its
                // last lap.
                if (lap > RaceGame.totalLaps && time == 0L)
                    time = raceTime;
                lapStart = raceTime;
            }
            enter(next, offsetZ - sg.length);
        } else {
            sprite.offsetZ = offsetZ;
        }
        // now and then the rival moves over to another lane
        if (Math.abs(RaceScene.random.nextInt()) % 80 == 0)
            targetLane = Math.abs(RaceScene.random.nextInt()) % LANES.length;
        // The car moves one LANE_STEP per update. It stops once it is within a step of the lane,
        // so it does not swing back and forth.
        if (laneOffset < LANES[targetLane] - LANE_STEP)
            laneOffset += LANE_STEP;
        else if (laneOffset > LANES[targetLane] + LANE_STEP)
            laneOffset -= LANE_STEP;
        sprite.offsetX = laneOffset;
    }
}
