/*
 * Runs the game's screens as a state machine on one canvas. A thread calls repaint about every 85
 * ms. Each paint runs frame(), which draws the screen of screenState into an off-screen 208 by 208
 * image and runs that state's own timed work, such as loading steps and pit stop countdowns. Key
 * presses go to keyPressed, which moves the selection and calls setState, menu, option or
 * nextTrack. The race itself reads the held flags that setDriving writes. frame and the key
 * handlers are synchronized on the canvas, so a key never changes the state halfway through a
 * frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Canvas the whole game runs in: its thread paints a frame about every 85 ms, each
 * frame the screen of the state the game is in; the keys move from state to state.
 */
public final class GameCanvas extends Canvas implements Runnable {

    // the screens (screenState)
    public static final int LOADING = 0, LANGUAGE = 1, SOUND = 2, SPLASH = 3, INTRO = 4, MENU = 5,
            ENTER_NAME = 6, LAPS = 7, PIT_STRATEGY = 8, OPTIONS = 9, KEY_SETUP = 10, HELP = 11, ABOUT = 12,
            RECORDS = 13, LAP_RECORDS = 14, NO_SAVED_GAME = 15, CONFIRM_EXIT = 16, PRACTICE_TRACK = 20,
            FRONT_WING = 21, REAR_WING = 22, WEATHER = 23, LOADING_TRACK = 24, QUALIFYING = 25, RACE = 26,
            QUALIFYING_RESULTS = 27, RACE_RESULTS = 28, RACE_POINTS = 29, STANDINGS = 30, PIT_STOP = 31,
            TRACK = 35, SESSION_OVER = 85;

    public static final String[] MENU_LABELS = {"Main Menu", "Championship", "Resume Championship", "Practice",
            "Records", "Options", "Help", "About", "Exit"};
    public static final String[] OPTION_LABELS = {"Game Options", "Difficulty", "Music", "Shadows", "Sound FX",
            "Key Setup", "Back"};
    public static final String[] DIFFICULTIES = {"Easy", "Medium", "Hard"};
    public static final String[] WEATHERS = {"Sunny", "Cloudy", "Drizzle"};
    // the letter grid's cells, row by row; the last two delete a letter and finish the name
    public static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ- ";

    /**
     * Not read by any code shown here.
     */
    public static int columnSpacing = 6;

    public RaceMidlet midlet;
    public RaceGame raceGame;
    public ScreenRenderer screenRenderer;
    /**
     * One of the screen constants above; frame() and keyPressed switch on it.
     */
    public int screenState;
    /**
     * Frames shown since the last setState. SPLASH and PIT_STOP use it as a clock: at 85 ms a
     * frame, 20 frames is about 1.7 s.
     */
    public int stateTimer;
    public int selectedLaps = 3;
    /**
     * loadIndex counts the loadTrack steps done. The Loading Track screen ends once it reaches
     * loadCount.
     */
    public int loadCount = 3, loadIndex;
    /**
     * loadedSteps is the next loadPictures step. The loading screen moves on once it passes
     * totalSteps.
     */
    public int totalSteps = 3, loadedSteps;
    /**
     * Key codes of the four driving keys. 0 means the key is blank, which the Key Setup screen
     * refuses when leaving.
     */
    public int leftKey, rightKey, accelerateKey, brakeKey;
    public boolean running = true;
    public Segment[] track;
    public Image trackMap;
    /**
     * Every frame is drawn here first and then copied to the screen in a single drawImage call.
     */
    public Image buffer = Image.createImage(208, 208);
    public Graphics bufferGraphics = buffer.getGraphics();

    public GameCanvas(RaceMidlet midlet) {
        this.midlet = midlet;
        // The key codes are read after full screen mode is set, and the default keys are the codes
        // of the four direction game actions.
        setFullScreenMode(true);
        leftKey = getKeyCode(LEFT);
        rightKey = getKeyCode(RIGHT);
        accelerateKey = getKeyCode(UP);
        brakeKey = getKeyCode(DOWN);
        screenRenderer = new ScreenRenderer(this);
        raceGame = new RaceGame(this);
    }

    public final void run() {
        while (running) {
            long start = System.currentTimeMillis();
            repaint();
            serviceRepaints();
            // Sleeps for what is left of 85 ms, but always at least 5 ms. A frame taking 30 ms
            // sleeps 55 ms; one taking 120 ms sleeps 5 ms.
            long wait = 85L - (System.currentTimeMillis() - start);
            try {
                Thread.sleep(wait > 5L ? wait : 5L);
            } catch (InterruptedException e) {
                // An interrupt ends the thread, as does running going false.
                return;
            }
        }
    }

    protected final void paint(Graphics g) {
        frame(bufferGraphics);
        g.drawImage(buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
    }

    public final String keyName(int keyCode) {
        // Key code 0 is a blank key and shows as an empty name rather than being passed to
        // getKeyName.
        return keyCode == 0 ? "" : getKeyName(keyCode);
    }

    /** Reads the texts of the language of the list's row. */
    public final void language(int row) {
        ScreenRenderer sr = screenRenderer;
        // Each entry of languageNames holds a name, a comma and a code; only the part after the
        // first comma is kept as languageCode.
        String language = sr.languageNames[row];
        sr.languageCode = language.substring(language.indexOf(',') + 1);
        sr.translationCount = sr.loadTextFile("text", sr.translationTable, 0);
        // Fresh arrays of 100 lines are made for each language, so lines of the language chosen
        // before cannot remain.
        sr.labels = new String[100];
        sr.loadTextFile("help", sr.labels, 0);
        sr.extraLabels = new String[100];
        sr.loadTextFile("about", sr.extraLabels, 0);
    }

    public final void setState(int state) {
        screenState = state;
        stateTimer = 0;
        // Every new screen starts at its first row and unscrolled; callers that need another row
        // set it after this call.
        screenRenderer.selectedIndex = 0;
        screenRenderer.scrollOffset = 0;
        if (state == MENU && raceGame.musicOn)
            raceGame.sound.playTitleMusic();
    }

    public static final Image image(String name) {
        try {
            return Image.createImage("/" + name + ".png");
        } catch (Exception e) {
            System.out.println(new StringBuffer("no image ").append(name).append(e).toString());
            // A missing picture leaves null in the field it was meant for.
            return null;
        }
    }

    /** One frame: the screen of the state, and what the state does by itself. */
    public final synchronized void frame(Graphics g) {
        ScreenRenderer sr = screenRenderer;
        // Resets the clip in case the last drawing narrowed it.
        g.setClip(0, 0, 208, 208);
        switch (screenState) {
        case LOADING:
            sr.drawLoadingProgress(g);
            // One group of pictures per frame, so the progress bar is drawn between groups. Steps
            // 0 to 3 run in four frames; after step 3, loadedSteps is 4, which passes totalSteps.
            loadPictures(loadedSteps++);
            if (loadedSteps > totalSteps)
                setState(LANGUAGE);
            break;
        case LANGUAGE:
            sr.drawLanguageMenu(g);
            break;
        case SOUND:
            sr.drawSoundOption(g);
            break;
        case SPLASH:
            sr.drawSplashScreen(g);
            // About 21 frames, or roughly 1.8 s, before the intro.
            if (stateTimer > 20)
                setState(INTRO);
            break;
        case INTRO:
            // stateTimer is 0 only on the first frame of the state, so the music is started once.
            if (stateTimer == 0 && raceGame.musicOn)
                raceGame.sound.playTitleMusic();
            sr.drawIntroScreen(g);
            break;
        case MENU:
            sr.drawMenu(g, MENU_LABELS);
            break;
        case ENTER_NAME:
            sr.drawEnterName(g);
            break;
        case LAPS:
            sr.drawLapSelect(g);
            break;
        case PIT_STRATEGY:
            sr.drawPitStopStrategy(g);
            break;
        case OPTIONS:
            sr.drawTwoColumnMenu(g, OPTION_LABELS, new String[] {"Game Options", raceGame.difficulty,
                    onOff(raceGame.musicOn), onOff(!raceGame.shadowsOff), onOff(raceGame.sfxOn)});
            break;
        case KEY_SETUP:
            sr.drawKeySetup(g);
            break;
        case HELP:
            sr.drawListScreen(g, "Help", sr.labels, true);
            break;
        case ABOUT:
            sr.drawListScreen(g, "About", sr.extraLabels, false);
            break;
        case RECORDS:
            sr.drawChampionshipRecords(g);
            break;
        case LAP_RECORDS:
        case PRACTICE_TRACK:
        case TRACK:
            // TRACK shows the same screen as the two record lists, with false passed for it.
            sr.drawLapRecord(g, screenState != TRACK);
            break;
        case NO_SAVED_GAME:
            sr.drawNoSavedGame(g);
            break;
        case CONFIRM_EXIT:
            sr.drawConfirmExit(g);
            break;
        case FRONT_WING:
            sr.drawFrontWingScreen(g);
            break;
        case REAR_WING:
            sr.drawRearWingScreen(g);
            break;
        case WEATHER:
            // Mode 50 is practice, where the weather screen is drawn with true.
            sr.drawWeatherScreen(g, raceGame.mode == 50);
            break;
        case LOADING_TRACK:
            sr.drawLoadingTrack(g, 0);
            // One track step per frame: steps 0, 1 and 2, then the cars go on the grid. Practice
            // skips qualifying and goes straight to RACE.
            loadTrack(loadIndex++);
            if (loadIndex >= loadCount) {
                startOnTrack();
                setState(raceGame.mode == 50 ? RACE : QUALIFYING);
            }
            break;
        case QUALIFYING:
            sr.drawQualifyingRound(g);
            break;
        case RACE:
            raceGame.render(g);
            break;
        case SESSION_OVER:
            // Race type 40 is qualifying, driven in two rounds: after round 0 a second round
            // restarts on the grid, and only after it come the qualifying results.
            if (raceGame.raceType == 40 && raceGame.qualifyingRound == 0) {
                raceGame.startSession((byte) 40);
                raceGame.qualifyingRound = 1;
                startOnTrack();
                setState(QUALIFYING);
            } else if (raceGame.raceType == 40) {
                setState(QUALIFYING_RESULTS);
            } else {
                // After a race, the player's best lap is offered to the lap record table of this
                // track.
                ScoreTable.addLap(raceGame.trackNo, PlayerInfo.name, raceGame.race.player.bestLap);
                setState(RACE_RESULTS);
            }
            // Draws the screen just chosen within this same frame. The return skips the count
            // below, which the inner call has already done.
            frame(g);
            return;
        case QUALIFYING_RESULTS:
            sr.drawQualifyingResults(g);
            break;
        case RACE_RESULTS:
            sr.drawRaceResults(g);
            break;
        case RACE_POINTS:
            sr.drawRaceStandings(g);
            break;
        case STANDINGS:
            sr.drawChampionshipStandings(g);
            break;
        case PIT_STOP:
            sr.drawPitStopScreen(g);
            // the rivals drive on while the car stands in the pits
            for (int i = 0; i < RaceScene.carCount; i++)
                raceGame.race.rivals[i].update();
            // After 60 frames, about 5 s, the race resumes. screenState is set directly, not
            // through setState, so the timer, selection and scroll are left as they were.
            if (stateTimer >= 60) {
                screenState = RACE;
                return;
            }
            break;
        }
        stateTimer++;
    }

    /** The pictures of the menus and the race, a group each step of the loading screen. */
    public final void loadPictures(int step) {
        ScreenRenderer sr = screenRenderer;
        RaceGame rg = raceGame;
        switch (step) {
        case 0:
            // Loads the first language's texts so the loading screens have words before a language
            // is picked.
            language(0); // the first language's words until one is chosen
            rg.lightOn = image("lightOn");
            rg.lightOff = image("lightOff");
            rg.warningImage = image("warning");
            rg.trophyImage = image("trophy");
            for (int i = 0; i < rg.trackImages.length; i++)
                rg.trackImages[i] = image(rg.trackPaths[i].substring(1));
            break;
        case 1:
            sr.headerImage = image("header");
            sr.tileImage = image("tile");
            sr.splashImage = image("splash");
            sr.sunnyIcon = image("sunny");
            sr.cloudyIcon = image("cloudy");
            sr.drizzleIcon = image("drizzle");
            sr.letterGridImage = image("letters");
            sr.pitStopImage = image("pitstop");
            ScreenRenderer.selectionArrow = image("arrow");
            ScreenRenderer.menuBaseX = 20;
            ScreenRenderer.secondColumnX = 110;
            // Step 3 and any later step load nothing, which lets the loading screen run one step
            // past the last group.
            break;
        case 2:
            // Five pictures of each wing, one for each of the wing setting's five positions.
            for (int i = 0; i < 5; i++) {
                sr.frontWingImages[i] = image("frontWing" + i);
                sr.rearWingImages[i] = image("rearWing" + i);
            }
            break;
        }
    }

    /** The Loading Track screen's steps: the road of RaceGame.trackNo, its pictures and models. */
    public final void loadTrack(int step) {
        try {
            switch (step) {
            case 0:
                // The road is read from the .txt resource named by this track's path.
                track = Segment.load(getClass().getResourceAsStream(raceGame.trackPaths[raceGame.trackNo] + ".txt"));
                break;
            case 1:
                raceGame.skyImage = image("sky");
                raceGame.backgroundFar = image("backgroundFar");
                raceGame.backgroundNear = image("backgroundNear");
                trackMap = image("trackMap");
                break;
            case 2:
                RaceScene.trackModel = RaceScene.carModels[0];
                RaceScene.finishLineModel = new Model("finish", RaceScene.frameTables[1]);
                RaceScene.markerModel = new Model("marker", RaceScene.frameTables[2]);
                RaceScene.roadColors = new int[] {0x707070, 0x686868};
                break;
            }
        } catch (Exception e) {
            // A failed step is printed and the fields it sets keep their old values; the remaining
            // steps still run.
            System.out.println(new StringBuffer("track ").append(e).toString());
        }
    }

    /** Hands the loaded track to the session's RaceScene and puts the cars on the grid. */
    public final void startOnTrack() {
        RaceScene race = raceGame.race;
        race.segments = track;
        race.trackMap = trackMap;
        long maxY = Segment.minY;
        // maxY is the highest segment centre, starting from Segment.minY. The sprites left in each
        // segment's 20 slots from the last session are cleared here, before any car enters.
        for (int i = 0; i < track.length; i++) {
            maxY = Math.max(maxY, track[i].center.y);
            for (int j = 0; j < 20; j++)
                track[i].sprites[j] = null;
        }
        // Fixed point pixels per track unit across the map. The map's height loses 6 pixels. An
        // extent of zero makes FixedMath.div return its largest value rather than fail.
        race.mapScaleX = FixedMath.div(FixedMath.fromInt(trackMap.getWidth()), Segment.maxX - Segment.minX);
        race.mapScaleY = FixedMath.div(FixedMath.fromInt(trackMap.getHeight() - 6), maxY - Segment.minY);
        // the grid: one slot every 3 units back from 39 units past the line, left and right in turn
        for (int i = 0; i < RaceScene.carCount; i++) {
            // The rival whose index is the player's place takes slot 9, the last one, so the
            // player can have that rival's slot.
            int slot = i == Player2.place ? 9 : i;
            long distance = gridDistance(slot);
            Car car = race.rivals[i];
            // The grid distance is split into a segment and an offset within it. For example, slot
            // 0 is 39 units out, which is segment 39 / LENGTH with the remainder as offset.
            car.enter((int) (distance / Segment.LENGTH), distance % Segment.LENGTH);
            car.laneOffset = car.sprite.offsetX = gridLane(slot);
            // Lane index 1 for the left slots and 2 for the right ones, so after the start each
            // rival keeps near the side it was placed on.
            car.targetLane = 1 + slot % 2;
        }
        Player2 player = race.player;
        int slot = RaceScene.carCount == 0 ? 9 : Player2.place;
        // The player's position is the camera, set CAR_DEPTH behind the car's slot so the car is
        // seen on its slot.
        long camera = gridDistance(slot) - Player2.CAR_DEPTH;
        player.segmentIndex = (int) (camera / Segment.LENGTH);
        player.segmentOffset = camera % Segment.LENGTH;
        // Alone on the track, the player starts from slot 9 in the middle of the road.
        player.laneOffset = RaceScene.carCount == 0 ? 0L : gridLane(slot);
        if (RaceScene.carCount > 0)
            Player2.place = player.rank();
        player.follow();
    }

    /** How far past the line a grid slot is. */
    public static final long gridDistance(int slot) {
        // Slot 0 is 12 + 27 = 39 units past the line and slot 9 is 12. Each slot is 3 units behind
        // the one before.
        return FixedMath.fromInt(12 + (9 - slot) * 3);
    }

    /** Across the road: the even slots on the left, the odd ones on the right. */
    public static final long gridLane(int slot) {
        // Slot 4 is at -1.0 and slot 5 at +1.0 (65536 in fixed point).
        return (slot % 2 == 0 ? -1L : 1L) * FixedMath.ONE;
    }

    /** A wing angle moved a step each way, between its largest value and four steps below it. */
    public static final long wingAngle(long angle, long largest, long step, int turn) {
        // Clamped to 4 steps below the largest. With largest 20 and step 5, the range is 0 to 20:
        // angle 20 with turn +1 stays 20, and angle 0 with turn -1 stays 0.
        return Math.max(largest - 4L * step, Math.min(largest, angle + turn * step));
    }

    public static final String onOff(boolean on) {
        return on ? "On" : "Off";
    }

    public static final int degrees(long angle) {
        // Rounded to whole degrees after RaceGame.toDegrees, then taken as an int.
        return (int) FixedMath.toInt(FixedMath.round(RaceGame.toDegrees(angle), 0));
    }

    public final void saveSettings() {
        // Saved as difficulty*music:shadows:sfx#front!rear, for example "Medium*On:Off:On#10!15"
        // for front 10 and rear 15 degrees.
        SettingsStore.write("settings", new StringBuffer(raceGame.difficulty).append('*').append(onOff(raceGame.musicOn))
                .append(':').append(onOff(!raceGame.shadowsOff)).append(':').append(onOff(raceGame.sfxOn))
                .append('#').append(degrees(Player2.frontWingAngle)).append('!').append(degrees(Player2.rearWingAngle)).toString());
    }

    protected final synchronized void keyPressed(int keyCode) {
        RaceGame rg = raceGame;
        // During a race or a pit stop every key only sets the held flags; the menu handling below
        // is skipped.
        if (screenState == RACE || screenState == PIT_STOP) {
            setDriving(keyCode, true);
            return;
        }
        ScreenRenderer sr = screenRenderer;
        if (screenState == KEY_SETUP && sr.waitingForKey) {
            // the key goes to the row; a row that held it goes blank
            if (sr.selectedIndex < 4) {
                if (leftKey == keyCode) leftKey = 0;
                if (rightKey == keyCode) rightKey = 0;
                if (accelerateKey == keyCode) accelerateKey = 0;
                if (brakeKey == keyCode) brakeKey = 0;
                if (sr.selectedIndex == 0) leftKey = keyCode;
                if (sr.selectedIndex == 1) rightKey = keyCode;
                if (sr.selectedIndex == 2) accelerateKey = keyCode;
                if (sr.selectedIndex == 3) brakeKey = keyCode;
            }
            sr.waitingForKey = false;
            return;
        }
        int action = 0;
        try {
            // getGameAction may throw for a code it does not know; that key is then treated as no
            // action.
            action = getGameAction(keyCode);
        } catch (Exception e) {
        }
        // Up is -1 because rows are counted downwards. Each key has one game action, so move, turn
        // and fire are never set together, and sel is the row shown when fire is pressed.
        int move = action == UP ? -1 : action == DOWN ? 1 : 0;
        int turn = action == LEFT ? -1 : action == RIGHT ? 1 : 0;
        boolean fire = action == FIRE;
        if (fire && rg.sfxOn)
            rg.sound.playMenu();
        int sel = sr.selectedIndex;
        if (screenState == HELP || screenState == RECORDS || screenState >= QUALIFYING_RESULTS && screenState <= STANDINGS) {
            // the lists scroll a line at a time
            int lines = 10;
            if (screenState == HELP)
                for (lines = 0; lines < sr.labels.length && sr.labels[lines] != null; lines++)
                    ;
            // The offset stays between 0 and 144 - 16 times the number of lines, 16 pixels a line.
            // With 10 lines that is 0 to -16, so one press down scrolls to -16 and further presses
            // stay there.
            sr.scrollOffset = Math.max(Math.min(0, 144 - 16 * lines), Math.min(0, sr.scrollOffset - 16 * move));
        }
        switch (screenState) {
        case LANGUAGE:
            // Adding languageCount before the modulo keeps moving up from row 0 wrapping to the
            // last row rather than giving a negative index.
            sr.selectedIndex = (sel + move + sr.languageCount) % sr.languageCount;
            if (fire) {
                language(sel);
                setState(SOUND);
            }
            break;
        case SOUND:
            sr.selectedIndex = (sel + move + 2) % 2;
            if (fire) {
                // Row 0 turns music and sound effects both on; row 1 turns both off.
                rg.musicOn = rg.sfxOn = sel == 0;
                setState(SPLASH);
            }
            break;
        case INTRO:
        case NO_SAVED_GAME:
        case ABOUT:
        case HELP:
            if (fire)
                setState(MENU);
            break;
        case MENU:
            sr.selectedIndex = (sel + move + 8) % 8;
            if (fire)
                menu(sel);
            break;
        case ENTER_NAME:
            // The letter grid is 10 columns by 3 rows and wraps at every edge.
            PlayerInfo.gridX = (PlayerInfo.gridX + turn + 10) % 10;
            PlayerInfo.gridY = (PlayerInfo.gridY + move + 3) % 3;
            // Cells 0 to 27 add a letter, to at most 8 letters. With gridY 2 and gridX 8 the cell
            // is 28.
            int cell = PlayerInfo.gridY * 10 + PlayerInfo.gridX;
            if (fire && cell < LETTERS.length() && PlayerInfo.name.length() < 8)
                PlayerInfo.name += LETTERS.charAt(cell);
            else if (fire && cell == 28 && PlayerInfo.name.length() > 0)
                PlayerInfo.name = PlayerInfo.name.substring(0, PlayerInfo.name.length() - 1);
            else if (fire && cell == 29)
                setState(LAPS);
            break;
        case LAPS:
            // From 1 to 12 laps. More than 6 laps gives one pit stop and the strategy screen
            // first.
            selectedLaps = Math.max(1, Math.min(12, selectedLaps + turn));
            if (fire) {
                RaceGame.totalLaps = (short) selectedLaps;
                Player2.pitStopCount = selectedLaps > 6 ? 1 : 0;
                if (selectedLaps > 6)
                    setState(PIT_STRATEGY);
                else
                    nextTrack(0);
            }
            break;
        case PIT_STRATEGY:
            int stops = Player2.pitStopCount;
            // Rows are 0 for the number of stops, 1 to 3 for each stop's lap, and 4 to start. Fire
            // on rows 0 to 3 also moves down. Rows past the number of stops are skipped: with 1
            // stop, down from row 1 goes to 4, and up from 4 goes to 3 and then back to row 1.
            if (move != 0 || (fire && sel < 4)) {
                sel = move < 0 ? (sel + 4) % 5 : (sel + 1) % 5;
                if (sel > stops && sel < 4)
                    sel = move < 0 ? stops : 4;
                sr.selectedIndex = sel;
            } else if (fire) {
                nextTrack(0);
            } else if (sel == 0) {
                // Left and right change the number of stops, from 1 to 3.
                Player2.pitStopCount = Math.max(1, Math.min(3, stops + turn));
            } else if (sel < 4) {
                int lap = ((Integer) Player2.pitLaps.elementAt(sel - 1)).intValue() + turn;
                // A stop's lap stays between 1 and one lap before the last.
                Player2.pitLaps.setElementAt(new Integer(Math.max(1, Math.min(selectedLaps - 1, lap))), sel - 1);
            }
            break;
        case OPTIONS:
            // Six rows that wrap. Fire or left and right act on a row only on a key that does not
            // move up or down.
            ScreenRenderer.menuSelection = (ScreenRenderer.menuSelection + move + 6) % 6;
            if (move == 0 && (fire || turn != 0))
                option(ScreenRenderer.menuSelection, fire);
            break;
        case KEY_SETUP:
            sr.selectedIndex = (sel + move + 5) % 5;
            if (fire && sel < 4) {
                // The next key pressed is taken by the waiting branch at the top of this method.
                sr.waitingForKey = true;
            } else if (fire) {
                if (leftKey == 0 || rightKey == 0 || accelerateKey == 0 || brakeKey == 0)
                    sr.waitingForKey = true; // "One or More Keys Blank"
                else
                    setState(OPTIONS);
            }
            break;
        case RECORDS:
            if (fire)
                setState(LAP_RECORDS);
            break;
        case LAP_RECORDS:
        case PRACTICE_TRACK:
            // Left and right choose among five tracks. In the lap records, fire leaves; in
            // practice, fire takes the track shown.
            sr.selectedIndex = (sel + turn + 5) % 5;
            if (fire && screenState == LAP_RECORDS)
                setState(MENU);
            else if (fire) {
                rg.trackNo = sel;
                setState(FRONT_WING);
            }
            break;
        case CONFIRM_EXIT:
            sr.selectedIndex = (sel + move + 2) % 2;
            if (fire && sel == 0)
                midlet.exit();
            else if (fire)
                setState(MENU);
            break;
        case TRACK:
            if (fire)
                setState(FRONT_WING);
            break;
        case FRONT_WING:
            Player2.frontWingAngle = wingAngle(Player2.frontWingAngle, Player2.frontWingMax, Player2.frontWingStep, turn);
            if (fire)
                setState(REAR_WING);
            break;
        case REAR_WING:
            Player2.rearWingAngle = wingAngle(Player2.rearWingAngle, Player2.rearWingMax, Player2.rearWingStep, turn);
            if (fire) {
                saveSettings();
                // practice chooses the weather, a championship round has the one it gets
                rg.weather = WEATHERS[rg.mode == 50 ? 0 : Math.abs(RaceScene.random.nextInt()) % 3];
                setState(WEATHER);
            }
            break;
        case WEATHER:
            if (rg.mode == 50) {
                int w = 0;
                // Finds the shown weather's index, then left and right cycle through the three.
                while (!WEATHERS[w].equals(rg.weather))
                    w++;
                rg.weather = WEATHERS[(w + turn + 3) % 3];
            }
            if (fire) {
                RaceScene.dimmed = !rg.weather.equals("Sunny");
                RaceScene.raining = rg.weather.equals("Drizzle");
                rg.sound.stopTitleMusic();
                rg.startSession((byte) 40);
                // Resetting loadIndex makes the Loading Track screen run all its steps again from
                // step 0.
                loadIndex = 0;
                setState(LOADING_TRACK);
            }
            break;
        case QUALIFYING:
            if (fire)
                setState(RACE);
            break;
        case QUALIFYING_RESULTS:
            // Practice has qualifying alone; a championship goes on to the race session, type 30,
            // from a new grid.
            if (fire && rg.mode == 50) {
                setState(MENU);
            } else if (fire) {
                rg.startSession((byte) 30);
                startOnTrack();
                setState(RACE);
            }
            break;
        case RACE_RESULTS:
            if (fire)
                setState(RACE_POINTS);
            break;
        case RACE_POINTS:
            if (fire)
                setState(STANDINGS);
            break;
        case STANDINGS:
            // Tracks 0 to 4 make up the championship. The save is written after nextTrack, so it
            // holds the number of the next track. It is written as trackNo#name@score followed by
            // saveScores().
            if (fire && rg.trackNo < 4) {
                rg.mode = 30;
                nextTrack(rg.trackNo + 1);
                SettingsStore.write("championship", new StringBuffer().append(rg.trackNo).append('#').append(PlayerInfo.name)
                        .append('@').append(rg.score).append(rg.saveScores()).toString());
            } else if (fire) {
                ScoreTable.addScore(PlayerInfo.name, rg.score);
                // After the last track the score goes to the table and the saved championship is
                // cleared.
                SettingsStore.write("championship", null);
                setState(MENU);
            }
            break;
        }
    }

    protected final synchronized void keyReleased(int keyCode) {
        // Unlike presses, releases are not filtered by screen, so a held flag is cleared whenever
        // its key comes up.
        setDriving(keyCode, false);
    }

    /** In a race: Left and Right steer, Accelerate and Brake drive. */
    public final void setDriving(int keyCode, boolean held) {
        if (keyCode == leftKey)
            raceGame.leftHeld = held;
        if (keyCode == rightKey)
            raceGame.rightHeld = held;
        if (keyCode == accelerateKey)
            raceGame.accelerateHeld = held;
        if (keyCode == brakeKey)
            raceGame.brakeHeld = held;
    }

    public final void nextTrack(int trackNo) {
        raceGame.trackNo = trackNo;
        setState(TRACK);
        // Set after setState, which resets the row to 0, so the track screen starts on this track.
        screenRenderer.selectedIndex = trackNo;
    }

    public final void menu(int item) {
        switch (item) {
        // Starts a new championship: mode 0, an empty name and the grid at its first cell.
        case 0:
            raceGame.mode = 0;
            PlayerInfo.name = "";
            PlayerInfo.gridX = PlayerInfo.gridY = 0;
            setState(ENTER_NAME);
            break;
        case 1:
            String saved = SettingsStore.read("championship");
            if (saved == null)
                setState(NO_SAVED_GAME);
            else
                raceGame.restoreRace(saved);
            break;
        case 2:
            raceGame.mode = 50;
            setState(PRACTICE_TRACK);
            break;
        case 3:
            setState(RECORDS);
            break;
        case 4:
            ScreenRenderer.menuSelection = 0;
            setState(OPTIONS);
            break;
        case 5:
            setState(HELP);
            break;
        case 6:
            setState(ABOUT);
            break;
        case 7:
            setState(CONFIRM_EXIT);
            break;
        }
    }

    /** Changes the option of the row: fire or left and right. */
    public final void option(int row, boolean fire) {
        RaceGame rg = raceGame;
        switch (row) {
        case 0:
            int d = 0;
            // The difficulty moves one step and wraps: Hard goes to Easy. A string matching none
            // of the first two is treated as index 2, so it also goes to Easy.
            while (d < 2 && !DIFFICULTIES[d].equals(rg.difficulty))
                d++;
            rg.difficulty = DIFFICULTIES[(d + 1) % 3];
            rg.applyDifficulty();
            break;
        case 1:
            rg.musicOn = !rg.musicOn;
            // The music starts or stops at once, not only at the next menu.
            if (rg.musicOn)
                rg.sound.playTitleMusic();
            else
                rg.sound.stopTitleMusic();
            break;
        case 2:
            rg.shadowsOff = !rg.shadowsOff;
            break;
        case 3:
            rg.sfxOn = !rg.sfxOn;
            break;
        case 4:
            if (fire)
                setState(KEY_SETUP);
            break;
        case 5:
            if (fire) {
                saveSettings();
                setState(MENU);
            }
            break;
        }
    }
}
