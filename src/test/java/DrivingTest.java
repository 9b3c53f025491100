/*
 * Tests practice mode and the engine under it. practice() goes from the menu through track choice,
 * the two wing screens and weather to a running race. Other tests set speed, offsets and key
 * flags, then call Player2.update directly. Further tests drive a lone rival Car round its laps,
 * load a track file to check it closes as a loop, and test FixedMath, whose ONE is 1 << 16.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** Practice, and the race engine it runs on: the track, the player's car, a rival, the fixed point numbers. */
public class DrivingTest {

    /** Main menu to the first qualifying round of a practice on a track, with a weather. */
    static Phone practice(int track, int weather) {
        // Two DOWNs and FIRE pick the third menu entry, practice.
        Phone phone = new Phone().toMenu().press(Canvas.DOWN, 2).press(Canvas.FIRE);
        assertEquals(GameCanvas.PRACTICE_TRACK, phone.state());
        // RIGHT presses pick the track. The three FIREs accept the track, the front wing and the
        // rear wing.
        phone.press(Canvas.RIGHT, track).press(Canvas.FIRE).press(Canvas.FIRE).press(Canvas.FIRE);
        assertEquals(GameCanvas.WEATHER, phone.state());
        // Weather 0, 1 and 2 are clear, clouds and drizzle.
        phone.press(Canvas.RIGHT, weather).press(Canvas.FIRE);
        assertEquals(GameCanvas.LOADING_TRACK, phone.state());
        phone.frames(3);
        assertEquals(GameCanvas.RACE, phone.state());
        return phone;
    }

    @Test
    public void practiceIsTwoTimedLapsAloneAndTheGridTheyGive() {
        Phone phone = practice(2, 0);
        assertEquals(2, phone.game.raceGame.trackNo);
        assertEquals(476, phone.game.raceGame.race.segments.length);
        int frames = phone.drive(2000);
        // At 85 ms a frame, 700 to 1000 frames is 59.5 to 85 seconds.
        assertTrue(frames + " frames", frames > 700 && frames < 1000);   // a lap near the track's grid times, at 85 ms a frame
        phone.frames(1);
        assertEquals(GameCanvas.QUALIFYING, phone.state());
        long round1 = Player2.qualifyTimes[0];
        assertTrue(round1 > 0L);
        assertTrue(phone.screen().indexOf("Round 1 Timings:" + RaceGame.formatTime(round1) + "\n") >= 0);
        phone.press(Canvas.FIRE);
        phone.drive(2000);
        phone.frames(1);
        assertEquals(GameCanvas.QUALIFYING_RESULTS, phone.state());
        assertTrue(Player2.qualifyTimes[1] > 0L);
        // The grid time is the sum of both rounds.
        assertEquals(Player2.qualifyTimes[0] + Player2.qualifyTimes[1], phone.game.raceGame.race.cars[Player2.place].time);
        phone.press(Canvas.FIRE);
        assertEquals(GameCanvas.MENU, phone.state());
    }

    @Test
    public void cloudsDarkenTheSkyAndDrizzleWetsTheRoad() {
        int[] sky = new int[3];
        for (int weather = 0; weather < 3; weather++) {
            Phone phone = practice(0, weather);
            phone.frames(2);
            int[] pixel = new int[1];
            // Reads one sky pixel and keeps its blue byte.
            phone.game.buffer.getRGB(pixel, 0, 1, 4, 60, 1, 1);
            sky[weather] = pixel[0] & 0xFF;
            assertEquals(weather > 0, RaceScene.dimmed);
            assertEquals(weather == 2, RaceScene.raining);
        }
        // Clouds more than halve the blue, and drizzle gives the same sky as clouds.
        assertTrue(sky[1] < sky[0] / 2);
        assertEquals(sky[1], sky[2]);
    }

    @Test
    public void theWingScreensSetTheAnglesInStepsWithinTheirRangeAndSaveThemInDegrees() {
        Phone phone = new Phone().toMenu().press(Canvas.DOWN, 2).press(Canvas.FIRE).press(Canvas.FIRE);
        assertEquals(GameCanvas.FRONT_WING, phone.state());
        // Three steps of 5 from 30 would reach 45, so the angle stops at the 40 maximum.
        phone.press(Canvas.RIGHT, 3);
        assertEquals(Player2.frontWingMax, Player2.frontWingAngle);
        // Nine steps down from 40 stop at 20, the least of the five settings.
        phone.press(Canvas.LEFT, 9);
        assertEquals(RaceGame.toRadians(20L), Player2.frontWingAngle);
        assertTrue(phone.screen().startsWith("Front Wing Angle\nWing Angle\n20\n"));
        // FIRE moves to the rear wing, and RIGHT raises it from 30 to 35.
        phone.press(Canvas.FIRE).press(Canvas.RIGHT);
        assertEquals(RaceGame.toRadians(35L), Player2.rearWingAngle);
        phone.press(Canvas.FIRE);
        assertEquals("Easy*Off:Off:Off#20!35", SettingsStore.readSettings());   // sounds were answered No
    }

    /** The player's car alone on a track, at the grid's start. */
    static Player2 car() {
        Phone phone = practice(0, 0);
        return phone.game.raceGame.race.player;
    }

    @Test
    public void aLapIsCountedAtTheLineAndOneLapFinishesAQualifyingRound() {
        Player2 car = car();
        Segment[] track = car.raceGame.race.segments;
        // One unit short of the end at speed 2, so a single update crosses the line.
        car.segmentIndex = track.length - 1;
        car.segmentOffset = Segment.LENGTH - FixedMath.ONE;
        car.speed = FixedMath.fromInt(2L);
        car.update();
        assertEquals(0, car.segmentIndex);
        assertEquals(2, car.lap);
        assertTrue(car.finished);
        assertEquals(car.raceTime, car.finishTime);
        assertTrue(car.raceGame.playerFinished);
        // The only lap started at raceTime 0, so its time equals finishTime.
        assertEquals(car.finishTime, car.bestLap);
    }

    @Test
    public void theGrassSlowsTheCarAndBrakingStopsIt() {
        Player2 car = car();
        car.accelerateHeld = true;
        for (int i = 0; i < 100; i++)
            car.update();
        long onRoad = car.speed;
        // Top speed with both wings at 30 degrees is about 3.48. At 0.06 a frame it is reached in
        // about 58 frames.
        assertTrue(onRoad > FixedMath.fromInt(3L));
        // 2.5 is past halfWidth 2.0 but inside the fence at 3.
        car.laneOffset = FixedMath.parse("2.5");
        for (int i = 0; i < 40; i++)
            car.update();
        // Falling 0.09 a frame from about 3.48 takes about 25 frames. Speed then settles within
        // one ACCELERATION of 1.2.
        assertEquals(Player2.OFF_ROAD_SPEED, car.speed, Player2.ACCELERATION);
        car.accelerateHeld = false;
        car.brakeHeld = true;
        for (int i = 0; i < 10; i++)
            car.update();
        // Braking sheds 0.23 a frame, so about 1.2 reaches 0 in 6 frames.
        assertEquals(0L, car.speed);
    }

    @Test
    public void moreWingGivesLessTopSpeedAndMoreGripInTheCurves() {
        long[] top = new long[2];
        long[] carried = new long[2];
        for (int wing = 0; wing < 2; wing++) {
            Player2 car = car();
            // 40 then 80 degrees of wing in total, giving top speeds near 3.62 and 3.34.
            Player2.frontWingAngle = Player2.rearWingAngle = RaceGame.toRadians(20L + 20L * wing);
            Segment[] track = car.raceGame.race.segments;
            int curve = 0;
            // Finds the first segment whose next segment turns.
            while (track[curve].turn(track[curve + 1]) == 0L)
                curve++;
            car.accelerateHeld = true;
            for (int i = 0; i < 150; i++) {
                // Held at the centre so the run stays on the road.
                car.laneOffset = 0L;
                car.update();
            }
            top[wing] = car.speed;
            // At the start of the curve, one update leaves only the drift in laneOffset.
            car.segmentIndex = curve;
            car.segmentOffset = car.laneOffset = 0L;
            car.update();
            carried[wing] = car.laneOffset;
        }
        assertTrue(top[0] + " " + top[1], top[1] < top[0]);
        assertTrue(carried[0] + " " + carried[1], carried[1] > 0L && carried[1] < carried[0]);  // a left curve carries the car right
    }

    @Test
    public void steeringMovesTheCarAcrossTheRoad() {
        Player2 car = car();
        // Speed 2 is above ONE, so each steering frame moves the car the full STEER.
        car.speed = FixedMath.fromInt(2L);
        car.raceGame.leftHeld = true;
        car.update();
        car.raceGame.leftHeld = false;
        assertEquals(-Player2.STEER, car.laneOffset);
        car.raceGame.rightHeld = true;
        car.update();
        car.update();
        // One frame left, then two frames right: -STEER + 2 * STEER.
        assertEquals(Player2.STEER, car.laneOffset);
    }

    @Test
    public void hittingARivalSlowsTheCarAndARivalThatHitsItStops() {
        Phone phone = practice(0, 0);
        Player2 car = phone.game.raceGame.race.player;   // its rear 12 units past the line, in the middle of the road
        car.speed = FixedMath.fromInt(3L);
        Car ahead = new Car(null, RaceScene.carModels[0], "Lloyd");
        // Segment 2 at offset 0, just ahead of the player's car.
        ahead.enter(2, 0L);
        phone.frames(1);
        // Hitting the rival halves the car's speed from 3 to 1.5.
        assertEquals(FixedMath.parse("1.5"), car.speed, Player2.ACCELERATION);
        assertTrue(car.crashTimer > 0);
        // The rival that was hit keeps its acceleration.
        assertEquals(Car.ACCELERATION, ahead.acceleration);

        Car behind = new Car(null, RaceScene.carModels[0], "Zipper");
        // Moved aside so it is not hit again.
        ahead.sprite.offsetX = FixedMath.fromInt(2L);     // now beside the road
        // One unit ahead of the camera, which is behind the car's rear at CAR_DEPTH.
        behind.enter(car.segmentIndex, car.segmentOffset + FixedMath.ONE);
        phone.frames(1);
        assertEquals(0L, behind.acceleration);
    }

    @Test
    public void aRivalDrivesItsLapsAndTakesItsTimeAtTheFinish() {
        Phone phone = practice(1, 0);
        RaceScene race = phone.game.raceGame.race;
        RaceGame.totalLaps = 2;
        Car rival = new Car(null, RaceScene.carModels[0], "Lloyd");
        // Enters on the last segment at top speed, so its first lap ends almost at once.
        rival.enter(race.segments.length - 1, 0L);
        rival.speed = rival.maxSpeed;
        while (rival.lap == 1)
            rival.update();
        assertEquals(0, rival.segmentIndex);
        assertSame(rival.sprite, race.segments[0].sprites[0]);
        // The sprite moves from the last segment's list to the first's.
        assertNull(race.segments[race.segments.length - 1].sprites[0]);
        // A rival's time stays 0 until it finishes.
        assertEquals(0L, rival.time);
        int frames = 0;
        while (rival.lap == 2) {
            rival.update();
            frames++;
        }
        assertTrue(rival.time > 0L);
        // 90 to 130 seconds at 85 ms a frame, that is about 1059 to 1529 frames.
        assertTrue(frames + " frames", frames * 85 > 90000 && frames * 85 < 130000);
        rival.acceleration = 0L;
        // With no acceleration, the rival slows until it retires at zero speed.
        while (!rival.retired)
            rival.update();
        assertEquals(0L, rival.speed);
    }

    @Test
    public void aTrackIsAClosedLoopOfItsSegments() throws Exception {
        Segment[] track = Segment.load(getClass().getResourceAsStream("/malaysia.txt"));
        assertEquals(734, track.length);
        Segment last = track[track.length - 1];
        Vec2 end = new Vec2();
        end.copy(last.center);
        end.addScaled(last.direction, last.length);
        end.sub(end, track[0].center);
        // The end of the last segment lies within one unit of the first centre, so the track
        // closes.
        assertTrue(end.x + " " + end.y, Math.abs(end.x) < FixedMath.ONE && Math.abs(end.y) < FixedMath.ONE);
        // The start heading of 90 degrees points the first segment along +y, with side along +x.
        assertEquals(FixedMath.ONE, track[0].direction.y, 1L);
        assertEquals(0L, track[0].side.y, 1L);
        for (int i = 0; i < track.length; i++)
            assertTrue(track[i].center.x >= Segment.minX && track[i].center.x <= Segment.maxX && track[i].center.y >= Segment.minY);
        assertTrue(Segment.maxX - Segment.minX > FixedMath.fromInt(800L));
    }

    @Test
    public void fixedPointNumbers() {
        assertEquals(-5L << 16, FixedMath.parse("-5.0"));
        assertEquals(-(FixedMath.ONE / 4L), FixedMath.parse("-0.25"));
        // 0.01745 * 65536 = 1143.6, truncated to 1143.
        assertEquals(1143L, FixedMath.parse("0.01745"));
        assertEquals(FixedMath.parse("7.5"), FixedMath.mul(FixedMath.parse("2.5"), FixedMath.fromInt(3L)));
        assertEquals(FixedMath.parse("-1.25"), FixedMath.div(FixedMath.parse("5.0"), FixedMath.parse("-4.0")));
        // toInt truncates: 2.99 gives 2.
        assertEquals(2L, FixedMath.toInt(FixedMath.parse("2.99")));
        assertEquals(FixedMath.ONE, FixedMath.sin(FixedMath.parse("1.5708")), 2L);
        assertEquals(FixedMath.ONE / 2L, FixedMath.cos(RaceGame.toRadians(60L)), 60L);
        assertEquals("15.0", FixedMath.toString(FixedMath.round(RaceGame.toDegrees(RaceGame.toRadians(15L)), 0)));
        assertEquals("-0.25", FixedMath.toString(FixedMath.parse("-0.25")));
        // Rounding to zero places goes to the nearest whole: -1.6 gives -2 and -1.2 gives -1.
        assertEquals(FixedMath.fromInt(-2L), FixedMath.round(FixedMath.parse("-1.6"), 0));
        assertEquals(FixedMath.fromInt(-1L), FixedMath.round(FixedMath.parse("-1.2"), 0));
    }

    @Test
    public void nearerSpritesTakeLargerFrames() {
        // Frame indices for distances 0.6, 2.4, 5 and 60 are 0, 0, 5 and 9.
        assertEquals(0, Model.scaleIndex(FixedMath.parse("0.6")));
        assertEquals(0, Model.scaleIndex(FixedMath.parse("2.4")));
        assertEquals(5, Model.scaleIndex(FixedMath.fromInt(5L)));
        assertEquals(9, Model.scaleIndex(FixedMath.fromInt(60L)));
    }
}
