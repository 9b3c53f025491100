/*
 * The player's car and the camera behind it. Each frame, update sets speed from throttle, brake,
 * drag and a top speed lowered by the wings. It then moves laneOffset by steering and by the push
 * of the curve, and advances segmentOffset, rolling into later segments. Passing the end of the
 * segment array calls lapDone, which keeps the best lap, ends the session after laps(), or stops
 * the car for a pit stop. follow, run last, rebuilds position, forward and right, so the camera
 * always matches the new offsets. Static fields hold the setup shared by every Player2.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's car, and the camera that RaceScene draws the road from: it rides along
 * the road, the car drawn just ahead of it at the bottom of the screen.
 */
public final class Player2 {

    public static int place;                       // grid slot from 0, or position in the race from 1
    /**
     * One time for each qualifying round; the grid places the car by their sum.
     */
    public static long[] qualifyTimes = new long[2];
    /**
     * Scales the curve drift in update by ONE - difficultyFactor, so a value of ONE removes the
     * drift entirely.
     */
    public static long difficultyFactor;
    // the car setup: wing angles in radians, 5 steps from the least to the largest
    public static long frontWingAngle = RaceGame.toRadians(30L);
    public static long rearWingAngle = RaceGame.toRadians(30L);
    public static final long frontWingMax = RaceGame.toRadians(40L);
    public static final long rearWingMax = RaceGame.toRadians(40L);
    public static final long frontWingStep = RaceGame.toRadians(5L);
    public static final long rearWingStep = RaceGame.toRadians(5L);
    public static int pitStopCount = 1;
    public static Vector pitLaps = new Vector();
    public static long pitStartTime;
    /**
     * A strip of steering frames, each CAR_W wide. The constructor loads it only once, and every
     * instance shares it.
     */
    public static Image carImage;

    /**
     * In fixed point per frame along the road. update subtracts the wing angles times WING_DRAG.
     * With both wings at 30 degrees, about 1.047 rad, the top speed is 3.9 - 0.42 = about 3.48.
     */
    public static final long TOP_SPEED = FixedMath.parse("3.9");
    public static final long OFF_ROAD_SPEED = FixedMath.parse("1.2");
    public static final long ACCELERATION = FixedMath.parse("0.06");
    public static final long BRAKE = FixedMath.parse("0.2");
    /**
     * Speed lost per frame while coasting, and three times this much while the car is above its
     * top speed.
     */
    public static final long DRAG = FixedMath.parse("0.03");
    /**
     * Sideways move per frame of steering. update scales it down only while speed is below ONE.
     */
    public static final long STEER = FixedMath.parse("0.1");
    public static final long DRIFT = FixedMath.parse("0.13");
    public static final long WING_DRAG = FixedMath.parse("0.4");
    public static final long CAR_DEPTH = FixedMath.parse("2.3");   // the car's rear, ahead of the camera
    public static final int CAR_X = 67, CAR_Y = 163, CAR_W = 74, CAR_H = 37;

    public RaceGame raceGame;
    public String name;
    public Vec2 position = new Vec2();
    public Vec2 forward = new Vec2();
    public Vec2 right = new Vec2();
    public long height = -FixedMath.parse("1.2");
    public int segmentIndex;
    public long segmentOffset;
    /**
     * Distance across the road from its centre, positive to the right. update keeps it within ±(2
     * * halfWidth - ONE).
     */
    public long laneOffset;
    public long speed;
    public int lap = 1;
    public int points;
    /**
     * Milliseconds since raceStartMillis. update stops changing it once finished is set.
     */
    public long raceTime;
    public long lapStart;
    /**
     * A value of 0 means no lap has been completed yet.
     */
    public long bestLap;
    public boolean finished;
    public long finishTime;
    public int trackPosX, trackPosY;
    public int steerFrame = 3;
    /**
     * The number of frames each key has been held, reset to 0 on release. Only whether the count
     * is above zero changes the steering.
     */
    public int steeringLeft, steeringRight;
    public boolean accelerateHeld, brakeHeld;
    /**
     * Frames of sideways shake left. draw counts it down.
     */
    public int crashTimer;
    public long crashFactor = FixedMath.parse("0.5");
    // three half-planes in screen space around the car: right of it, below its top, left of it
    public Vec2[] collisionNormals = new Vec2[3];
    /**
     * Paired by index with collisionNormals.
     */
    public long[] collisionLimits = {FixedMath.fromInt(164L), FixedMath.fromInt(-172L), FixedMath.fromInt(-44L)};

    static {
        // The default pit laps are 2, 4 and 6. lapDone compares each one with the lap just
        // completed.
        for (int i = 1; i <= 3; i++)
            pitLaps.addElement(new Integer(2 * i));
    }

    public Player2(RaceGame game) {
        raceGame = game;
        name = PlayerInfo.name;
        // A zero start makes the first update start the clock.
        game.raceStartMillis = 0L;
        for (int i = 0; i < 3; i++)
            collisionNormals[i] = new Vec2();
        collisionNormals[0].set(FixedMath.ONE, 0L);
        collisionNormals[1].set(0L, -FixedMath.ONE);
        collisionNormals[2].set(-FixedMath.ONE, 0L);
        try {
            // If loading fails, the error is printed and carImage stays null.
            if (carImage == null)
                carImage = Image.createImage("/car.png");
        } catch (Exception e) {
            System.out.println(new StringBuffer("car image ").append(e).toString());
        }
    }

    /**
     * The integer part of speed, so a speed of 2.7 gives 2. steerAmountRight returns the same
     * value.
     */
    public final int steerAmountLeft() {
        return (int) FixedMath.toInt(speed);
    }

    public final int steerAmountRight() {
        return (int) FixedMath.toInt(speed);
    }

    public final void crash() {
        // Six frames make draw shift the car +3, -3, +3, -3, +3, -3 pixels.
        crashTimer = 6;
    }

    public final void update() {
        if (raceGame.raceStartMillis == 0L) // no start lights: the clock starts with the car
            raceGame.raceStartMillis = System.currentTimeMillis();
        Segment[] segments = raceGame.race.segments;
        Segment sg = segments[segmentIndex];
        long wings = frontWingAngle + rearWingAngle;
        long top = TOP_SPEED - FixedMath.mul(wings, WING_DRAG);
        // The car is off the road when it is beyond halfWidth. With halfWidth 2.0, a laneOffset of
        // 2.5 counts as grass.
        boolean offRoad = Math.abs(laneOffset) > sg.halfWidth;
        if (offRoad)
            top = OFF_ROAD_SPEED;
        // Throttle works only below the top speed. A car coming off the road at 3.48 loses 0.09 a
        // frame until it is under OFF_ROAD_SPEED.
        if (accelerateHeld && speed < top)
            speed += ACCELERATION;
        else if (speed > top)
            speed -= 3L * DRAG;
        else
            speed -= DRAG;
        // The brake adds to the drag, so the car loses 0.23 a frame and stops from 1.2 in 6
        // frames.
        if (brakeHeld)
            speed -= BRAKE;
        if (speed < 0L)
            speed = 0L;
        // steering, and the curve carrying the car outwards: more wing, more grip
        steeringLeft = raceGame.leftHeld ? steeringLeft + 1 : 0;
        steeringRight = raceGame.rightHeld ? steeringRight + 1 : 0;
        // Full STEER at any speed of ONE or more. At speed 0.5, each frame moves the car only
        // 0.05.
        long steer = FixedMath.mul(STEER, Math.min(speed, FixedMath.ONE));
        if (steeringLeft > 0)
            laneOffset -= steer;
        if (steeringRight > 0)
            laneOffset += steer;
        // The modulo pairs the last segment with the first.
        long turn = sg.turn(segments[(segmentIndex + 1) % segments.length]);
        // drift = turn * speed² * DRIFT * (1 - difficultyFactor). It grows with the square of
        // speed, and a left curve (positive turn) pushes the car to the right.
        long drift = FixedMath.mul(FixedMath.mul(turn, FixedMath.mul(speed, speed)), FixedMath.mul(DRIFT, FixedMath.ONE - difficultyFactor));
        // More wing means a larger divisor. With 60 degrees of wing in total (about 1.047 rad),
        // the drift is divided by about 1.52.
        laneOffset += FixedMath.div(drift, FixedMath.ONE + wings / 2L);
        // With halfWidth 2, the fence is 3, so the car can run one unit onto the grass.
        long fence = 2L * sg.halfWidth - FixedMath.ONE;
        laneOffset = Math.max(-fence, Math.min(fence, laneOffset));

        if (!finished)
            raceTime = System.currentTimeMillis() - raceGame.raceStartMillis;
        segmentOffset += speed;
        // A loop rather than an if, so a speed longer than a segment still leaves segmentOffset
        // below sg.length.
        while (segmentOffset >= sg.length) {
            segmentOffset -= sg.length;
            // Wrapping past the last segment completes a lap. lapDone reads the raceTime already
            // set this frame.
            if (++segmentIndex == segments.length) {
                segmentIndex = 0;
                lapDone();
            }
            sg = segments[segmentIndex];
        }
        // Without rivals, or once finished, place keeps whatever value it was last given.
        if (!finished && RaceScene.carCount > 0)
            place = rank();
        follow();
    }

    /** 1 + the rivals ahead of the car. */
    public final int rank() {
        // Assumes every segment is Segment.LENGTH long. At segment 10 with offset 1.0, the
        // distance is 60 + 1 + 2.3 = 63.3.
        long distance = segmentIndex * Segment.LENGTH + segmentOffset + CAR_DEPTH;
        int ahead = 0;
        for (int i = 0; i < RaceScene.carCount; i++) {
            Car car = raceGame.race.rivals[i];
            // A rival counts as ahead if it is on a later lap, or on the same lap and strictly
            // further along. Ties count as behind.
            if (car.lap > lap || car.lap == lap && car.segmentIndex * Segment.LENGTH + car.sprite.offsetZ > distance)
                ahead++;
        }
        return ahead + 1;
    }

    /** The laps of the session: one in a qualifying round. */
    public final int laps() {
        return raceGame.raceType == 40 ? 1 : RaceGame.totalLaps;
    }

    public final void lapDone() {
        long lapTime = raceTime - lapStart;
        // Keeps the shorter of this lap and the best so far, starting from the first lap.
        if (bestLap == 0L || lapTime < bestLap)
            bestLap = lapTime;
        lapStart = raceTime;
        lap++;
        // lap now names the lap being started, so with laps() = 1 the first crossing makes lap 2
        // and finishes the session.
        if (lap > laps()) {
            finished = true;
            finishTime = raceTime;
            raceGame.race.startTime = raceTime;
            raceGame.playerFinished = true;
            raceGame.canvas.stateTimer = 0;
            return;
        }
        // Only raceType 30 has stops, and only the first pitStopCount entries are checked. With
        // pit lap 3, completing lap 3 makes lap 4, and 4 - 1 matches.
        for (int i = 0; raceGame.raceType == 30 && i < pitStopCount; i++)
            if (((Integer) pitLaps.elementAt(i)).intValue() == lap - 1) {
                pitStartTime = System.currentTimeMillis();
                speed = 0L;
                raceGame.canvas.setState(GameCanvas.PIT_STOP);
            }
    }

    /** Puts the camera where the car is: on its segment, turned with the road. */
    public final void follow() {
        Segment[] segments = raceGame.race.segments;
        Segment sg = segments[segmentIndex];
        Segment next = segments[(segmentIndex + 1) % segments.length];
        // The fraction of the segment covered, from 0 up to just below ONE.
        long t = FixedMath.div(segmentOffset, sg.length);
        // Blends the directions of this segment and the next by t, so the camera turns smoothly
        // through a curve. The blend is not renormalised.
        forward.set(sg.direction.x + FixedMath.mul(next.direction.x - sg.direction.x, t),
                sg.direction.y + FixedMath.mul(next.direction.y - sg.direction.y, t));
        // Turns forward a quarter clockwise, as Segment.load does for side: (0, ONE) becomes (ONE,
        // 0).
        right.set(forward.y, -forward.x);
        position.copy(sg.center);
        // Moves along this segment's own direction, not along the blended forward.
        position.addScaled(sg.direction, segmentOffset);
        position.addScaled(right, laneOffset);
    }

    public final void draw(Graphics g) {
        int x = CAR_X;
        if (crashTimer > 0)
            x += (crashTimer-- % 2 == 0) ? 3 : -3;
        if (!raceGame.shadowsOff) {
            g.setColor(0x202020);
            g.fillArc(x - 2, CAR_Y + CAR_H - 10, CAR_W + 4, 14, 0, 360);
        }
        // Clips to one frame, then offsets the strip by steerFrame frames. steerFrame 3 draws it
        // 222 pixels to the left.
        g.setClip(x, CAR_Y, CAR_W, CAR_H);
        g.drawImage(carImage, x - steerFrame * CAR_W, CAR_Y, Graphics.TOP | Graphics.LEFT);
        // Restores the full clip for later drawing.
        g.setClip(0, 0, raceGame.screenWidth, raceGame.screenHeight);
    }

    public final void drawHud(Graphics g) {
        ScreenRenderer text = raceGame.canvas.screenRenderer;
        int laps = laps();
        g.setFont(raceGame.smallFont);
        g.setColor(255, 255, 255);
        // min keeps the display at laps/laps after finishing, when lap is laps + 1.
        g.drawString(text.translate("Lap") + " " + Math.min(lap, laps) + "/" + laps, 2, 2, Graphics.TOP | Graphics.LEFT);
        if (RaceScene.carCount > 0)
            g.drawString(text.translate("Pos") + " " + place + "/" + (RaceScene.carCount + 1), 2, 14, Graphics.TOP | Graphics.LEFT);
        g.drawString(RaceGame.formatTime(raceTime), 2, 26, Graphics.TOP | Graphics.LEFT);
        // Speed times 76, truncated: a speed of 3.0 shows 228 km/h.
        g.drawString(FixedMath.toInt(speed * 76L) + " km/h", 2, 38, Graphics.TOP | Graphics.LEFT);
    }
}
