/*
 * Plays whole championships through the Phone harness by key presses and frames. championship()
 * enters the name "AB" and the lap count, and round() takes one track through setup, two
 * qualifying rounds and the race. The tests check points and standings, the saved championship
 * string and resuming from it, pit stops, the grid built from qualifying sums, the order and
 * scoring of results, and the top ten and lap records. Several tests set static game state
 * directly before calling RaceScene methods. A Phone made with true is used where stored data must
 * be read back.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

/** The championship, its saving and resuming, its records, and the rules of grids, results and points. */
public class ChampionshipTest {

    /** Main menu to the first track's screen: name "AB", the laps. */
    static Phone championship(int laps) {
        // FIRE on the first menu entry opens name entry.
        Phone phone = new Phone().toMenu().press(Canvas.FIRE);
        assertEquals(GameCanvas.ENTER_NAME, phone.state());
        // These presses choose letters on the name grid and then finish entry; the assert pins the
        // result.
        phone.press(Canvas.FIRE).press(Canvas.RIGHT).press(Canvas.FIRE).press(Canvas.UP).press(Canvas.LEFT, 2).press(Canvas.FIRE);
        assertEquals("AB", PlayerInfo.name);
        assertEquals(GameCanvas.LAPS, phone.state());
        // The lap count starts at 3. One lap needs two LEFT presses, and seven laps need four
        // RIGHT presses.
        phone.press(laps > 3 ? Canvas.RIGHT : Canvas.LEFT, Math.abs(laps - 3)).press(Canvas.FIRE);
        return phone;
    }

    /** From a track's screen: the car setup, the weather, both qualifying rounds and the race, to the race results. */
    static void round(Phone phone) {
        assertEquals(GameCanvas.TRACK, phone.state());
        // Four FIREs pass the setup and weather screens, and three frames load the track.
        phone.press(Canvas.FIRE, 4).frames(3);
        assertEquals(GameCanvas.QUALIFYING, phone.state());
        assertTrue(phone.screen().indexOf("Get Ready for Qualifying!") >= 0);
        phone.press(Canvas.FIRE).drive(3000);
        phone.frames(1).press(Canvas.FIRE);
        // Stops the moment the player finishes, so the game-over screen is read before it moves
        // on.
        for (int frame = 0; frame < 3000 && !phone.game.raceGame.race.player.finished; frame++)
            phone.drive(1);
        String over = phone.screen();
        assertTrue(over, over.indexOf("Your Rank: " + (Player2.place + 1) + "\n") >= 0);   // the grid slot, counted from 1
        phone.drive(3000);
        phone.frames(1);
        assertEquals(GameCanvas.QUALIFYING_RESULTS, phone.state());
        phone.press(Canvas.FIRE);
        // The race has nine rivals.
        assertEquals(9, RaceScene.carCount);
        phone.drive(20000);
        phone.frames(1);
        assertEquals(GameCanvas.RACE_RESULTS, phone.state());
    }

    @Test
    public void aChampionshipIsFiveRoundsAndItsScoreGoesIntoTheRecords() {
        // One-lap races keep each round short.
        Phone phone = championship(1);
        int total = 0;
        for (int track = 0; track < 5; track++) {
            assertEquals(track, phone.game.raceGame.trackNo);
            round(phone);
            RaceScene race = phone.game.raceGame.race;
            int place = Player2.place;
            // cars holds the results in order, so the player sits at index place - 1.
            assertEquals("AB", race.cars[place - 1].name);
            phone.press(Canvas.FIRE);
            assertEquals(GameCanvas.RACE_POINTS, phone.state());
            // pointsTable is indexed by finishing position counted from 0.
            total += RaceScene.pointsTable[place - 1];
            assertEquals(total, phone.game.raceGame.score);
            phone.press(Canvas.FIRE);
            String standings = phone.screen();
            assertTrue(standings, standings.indexOf((phone.game.raceGame.opponentCount + 1) + ". AB\n" + total + "\n") >= 0);
            // Only the fifth round's standings end with Final Rankings.
            assertTrue(standings.endsWith(track < 4 ? "Championship\n" : "Final Rankings\n"));
            phone.press(Canvas.FIRE);
            if (track < 4)
                assertEquals((track + 1) + "#AB@" + total + phone.game.raceGame.saveScores(), SettingsStore.read("championship"));
            assertTrue(ScoreTable.getRecordTime(track) > 0L);
        }
        assertEquals(GameCanvas.MENU, phone.state());
        // After the last round the save is deleted.
        assertNull(SettingsStore.read("championship"));
        assertEquals("AB", ScoreTable.getName(0));
        // With no earlier championships, the total takes first place.
        assertEquals(total, ScoreTable.getScore(0));
    }

    @Test
    public void aSavedChampionshipResumesAtItsTrackAfterARestart() {
        new Phone();
        RaceScene.driverScores = new int[] {10, 8, 6, 5, 4, 3, 2, 1, 0};
        // Track 3, name ZED, score 7, then nine driver scores each followed by a comma.
        SettingsStore.write("championship", "3#ZED@7,10,8,6,5,4,3,2,1,0,");
        // Cleared, so the asserts below show the scores were read back from the save.
        RaceScene.driverScores = new int[9];
        // DOWN then FIRE picks the second menu entry.
        Phone phone = new Phone(true).toMenu().press(Canvas.DOWN).press(Canvas.FIRE);
        RaceGame game = phone.game.raceGame;
        assertEquals(GameCanvas.TRACK, phone.state());
        assertEquals(3, game.trackNo);
        assertEquals("ZED", PlayerInfo.name);
        assertEquals(7, game.score);
        assertEquals(30, game.mode);
        assertEquals(8, RaceScene.driverScores[1]);
        assertEquals(0, RaceScene.driverScores[8]);
        assertTrue(phone.screen().startsWith("Indianapolis\n"));
        phone.press(Canvas.FIRE, 4).frames(3);
        assertEquals(7, game.score);   // a championship going on keeps its points
        assertEquals(GameCanvas.QUALIFYING, phone.state());
    }

    @Test
    public void aPitStopStandsTheCarWhileTheRivalsDriveOn() {
        // A seven-lap race brings up the pit strategy screen.
        Phone phone = championship(7);
        assertEquals(GameCanvas.PIT_STRATEGY, phone.state());
        phone.press(Canvas.DOWN).press(Canvas.RIGHT).press(Canvas.DOWN);
        assertEquals(4, phone.game.screenRenderer.selectedIndex);   // one stop: second and third are passed over
        phone.press(Canvas.FIRE);
        // The single stop comes after lap 3.
        assertEquals(3, ((Integer) Player2.pitLaps.elementAt(0)).intValue());
        // Setup, weather and both qualifying rounds, then the race.
        phone.press(Canvas.FIRE, 4).frames(3).press(Canvas.FIRE).drive(3000);
        phone.frames(1).press(Canvas.FIRE).drive(3000);
        phone.frames(1).press(Canvas.FIRE);
        Player2 car = phone.game.raceGame.race.player;
        Car rival = phone.game.raceGame.race.rivals[0];
        // Puts the car one raw unit short of the line on lap 3 at speed ONE, so its next update
        // completes lap 3.
        car.lap = 3;
        car.segmentIndex = car.raceGame.race.segments.length - 1;
        car.segmentOffset = Segment.LENGTH - 1L;
        car.speed = FixedMath.ONE;
        phone.frames(1);   // lights
        phone.game.raceGame.countdown = 2;
        phone.frames(1);
        assertEquals(GameCanvas.PIT_STOP, phone.state());
        assertEquals(4, car.lap);
        // The pit stop zeroes the car's speed.
        assertEquals(0L, car.speed);
        // Remembered to show the rival keeps moving during the stop.
        int segment = rival.segmentIndex;
        String pit = phone.screen();
        assertTrue(pit, pit.startsWith("Pit Stop\nTime Taken: "));
        phone.frames(60);
        assertEquals(GameCanvas.RACE, phone.state());
        assertTrue(rival.segmentIndex > segment + 10);
    }

    @Test
    public void theGridComesFromTheSumOfBothQualifyingTimes() {
        RaceScene race = DrivingTest.practice(0, 0).game.raceGame.race;
        // Two rounds of 70000 ms sum to 140000, which puts the player in one of the first three
        // slots.
        Player2.qualifyTimes[0] = Player2.qualifyTimes[1] = 70000L;
        race.setStartPosition();
        assertTrue(Player2.place <= 2);
        Player2.qualifyTimes[0] = Player2.qualifyTimes[1] = 90000L;
        race.setStartPosition();
        // Two rounds of 90000 ms put the player last of ten, slot 9, with time 180000.
        assertEquals(9, Player2.place);
        assertEquals(180000L, race.cars[9].time);
        for (int i = 1; i < race.cars.length; i++)
            assertTrue(race.cars[i - 1].time <= race.cars[i].time);
    }

    @Test
    public void resultsPutFinishedCarsByTimeThenTheUnfinishedThenTheRetired() {
        Phone phone = DrivingTest.practice(0, 0);
        RaceGame game = phone.game.raceGame;
        RaceScene.carCount = 9;
        // A fresh race of type 30 with nine rivals, run on the practice track.
        RaceScene race = new RaceScene(game, (byte) 30);
        race.segments = game.race.segments;
        // With two laps, a car on lap 3 has finished.
        RaceGame.totalLaps = 2;
        for (int i = 0; i < 9; i++) {
            race.rivals[i].lap = 3;
            race.rivals[i].time = 100000L + 1000L * (9 - i);   // finished, the last rival first
        }
        // Finished rivals run from 101000 ms (rival 8) to 109000 ms (rival 0). Rival 0 is taken
        // back to a lap down.
        race.rivals[0].lap = 2;                               // a lap to go
        race.rivals[0].speed = FixedMath.fromInt(3L);
        race.rivals[1].retired = true;
        race.player.raceTime = 104500L;
        race.player.lap = 3;
        race.startTime = race.player.raceTime;
        // The player's position comes from this value, not from its time.
        Player2.place = 4;
        race.syncCars();
        race.getTimeWiseSorting();
        int[] expected = {8, 7, 6, -1, 5, 4, 3, 2, 0, 1};   // the rivals by time, the player 4th
        for (int i = 0; i < 10; i++)
            assertEquals(expected[i] < 0 ? PlayerInfo.name : race.rivals[expected[i]].name, race.cars[i].name);
        assertEquals(104500L, race.cars[3].time);
        assertEquals(104500L, race.cars[4].time);              // finished before the player, placed after: the player's time
        // Rival 4, behind the player, keeps its own time.
        assertEquals(105000L, race.cars[5].time);
        // The car a lap down gets a time over a minute after the player's.
        assertTrue(race.cars[8].time > 104500L + 60000L && race.cars[8].lap == 2);
        assertTrue(race.cars[9].retired);

        game.score = 5;
        int[] before = (int[]) RaceScene.driverScores.clone();
        race.setScore();
        assertEquals(5, race.player.points);
        // Fourth place earns 5 points, added to the 5 already held.
        assertEquals(10, game.score);
        race.setTotalScores();
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            assertTrue(i == 8 || RaceScene.driverScores[i] >= RaceScene.driverScores[i + 1]);
            sum += RaceScene.driverScores[i] - before[i];
        }
        // The rivals' gain is the points of places 1 to 3 and 5 to 8; the player took fourth's 5.
        assertEquals(10 + 8 + 6 + 4 + 3 + 2 + 1, sum);
    }

    @Test
    public void scoresAndRestoreRaceMakeARoundTrip() {
        RaceGame game = new Phone().frames(5).game.raceGame;
        RaceScene.carCount = 9;
        RaceScene.driverScores = new int[] {31, 20, 12, 9, 7, 5, 3, 2, 0};
        game.trackNo = 2;
        game.score = 14;
        PlayerInfo.name = "KIM";
        String saved = game.trackNo + "#" + PlayerInfo.name + "@" + game.score + game.saveScores();
        // saveScores writes each score followed by a comma.
        assertEquals("2#KIM@14,31,20,12,9,7,5,3,2,0,", saved);
        RaceScene.driverScores = new int[9];
        PlayerInfo.name = "";
        game.restoreRace(saved);
        assertEquals(2, game.trackNo);
        assertEquals("KIM", PlayerInfo.name);
        assertEquals(14, game.score);
        assertArrayEquals(new int[] {31, 20, 12, 9, 7, 5, 3, 2, 0}, RaceScene.driverScores);
        assertEquals(GameCanvas.TRACK, game.canvas.screenState);
        // Restoring opens the track screen with the saved track selected.
        assertEquals(2, game.canvas.screenRenderer.selectedIndex);
    }

    @Test
    public void theTopTenAndTheLapRecordsAreKeptAcrossARestart() {
        new Phone();
        // Scores 3 up to 33, each higher than the one before, so each takes first place and P1's 3
        // drops to eleventh.
        for (int i = 1; i <= 11; i++)
            ScoreTable.addScore("P" + i, i * 3);
        ScoreTable.addLap(4, "FAST", 100000L);
        // A slower lap leaves the record alone, and a zero time is ignored.
        ScoreTable.addLap(4, "SLOW", 120000L);
        ScoreTable.addLap(4, "NONE", 0L);
        new Phone(true);
        assertEquals("P11", ScoreTable.getName(0));
        assertEquals(33, ScoreTable.getScore(0));
        assertEquals("P2", ScoreTable.getName(9));   // the lowest of eleven is out
        assertEquals("FAST", ScoreTable.getRecordHolder(4));
        assertEquals(100000L, ScoreTable.getRecordTime(4));
        // A track with no record shows XXX.
        assertEquals("XXX", ScoreTable.getRecordHolder(3));
    }
}
