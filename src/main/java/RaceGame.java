/*
 * Holds the state of one race session: loaded images, input flags, timers, settings and the
 * current RaceScene. The constructor parses a stored settings string into difficulty, wing angles
 * and music, shadow and effects toggles, then builds sine and cosine tables. Each render call
 * draws the sky and background and advances the race only once the start countdown allows it. It
 * then paints the scene, handles qualifying times or ranking when the player finishes, and draws
 * the start lights. startSession and restoreRace create a fresh RaceScene and reset timers.
 * saveScores writes driver scores as text.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RaceGame {

   public int qualifyingRound;
   public static short stepScale = 1;
   public static short totalLaps = 1;

   public int screenWidth;
   public int screenHeight;
   public GameCanvas canvas;
   public Image bannerImage;
   public Image flagImage;
   public Image trackImages[] = new Image[5];
   public String trackPaths[] = {
          "/nurburgring", "/brazil", "/canada", "/indianapolis", "/malaysia"
   };

   public Image trackPreviewImages[][] = new Image[5][2];
   public Image signImages[] = new Image[2];
   public Image lightOff;
   public Image lightOn;
   public Image warningImage;
   public Image lightImage;
   public Image finishImage;
   public Image trophyImage;
   public Image skyImage;
   public Image backgroundFar;
   public Image backgroundNear;
   public static final int RIVAL_COUNT = 9;

   public String storedSettings = "";
   public boolean paused = false;
   public boolean playerFinished = false;
   public boolean replaying = false;
   public boolean musicOn = true;
   public boolean shadowsOff = true;
   public boolean sfxOn = true;
   public boolean leftHeld = false;
   public boolean rightHeld = false;
   public boolean accelerateHeld = false;
   public boolean brakeHeld = false;
   public boolean flagD = false;
   public boolean flagE = false;
   public boolean flagF = false;
   public boolean flagG = false;
   public boolean raceOver = false;
   public RaceScene race;
   public long lapTime = FixedMath.parse("0.0");
   public long maxSpeed = FixedMath.parse("5.366");
   public long speedStep = FixedMath.parse("0.1");
   public String difficulty = "Easy";
   public String weather;
   public byte raceType;
   public byte mode = 0;
   public SoundManager sound;
   public Font largeFont;
   public Font smallFont;
   public static long sinTable[];
   public static long cosTable[];
   public int flashTimer = 0;
   public long lastFrameTime = 0L;
   public static long frameDelta;
   public int startTimer = 0;
   public int countdown = 30;
   public static StringBuffer timeBuffer = new StringBuffer(12);
   public long startTime = 0L;
   public long endTime = 0L;
   public long pauseTime = 0L;
   public long raceStartMillis = 0L;
   public int trackNo;
   public int score = 0;
   public int opponentCount = 10;

   public static final long toRadians(long l)
   {
       // Takes whole degrees, converts them to fixed point and multiplies by 0.01745, so 90 gives
       // about 1.5705.
       return FixedMath.mul(FixedMath.fromInt(l), FixedMath.parse("0.01745"));
   }

   public static final long toDegrees(long l)
   {
       // Unlike toRadians, the argument is already fixed-point radians, so it is not passed
       // through fromInt.
       return FixedMath.mul(l, FixedMath.parse("57.296"));
   }

   // Precomputes fixed-point sine and cosine for every whole degree 0..360
   public final void buildTrigTables()
   {
       // There are 361 entries, so an index of 360 is valid and gives the same value as 0.
       sinTable = new long[361];
       cosTable = new long[361];
       for(int i = 0; i < 361; i++)
       {
           long l = toRadians(i);
           sinTable[i] = FixedMath.sin(l);
           cosTable[i] = FixedMath.cos(l);
       }

   }

   public final long sinLookup(int i)
   {
       // Loops bring the angle into -360..360, and negatives are then shifted up, so 725 becomes 5
       // and -370 becomes 350. An exact 360 stays 360, which the 361-entry table covers.
       for(; i > 360; i -= 360);
       for(; i < -360; i += 360);
       if(i < 0)
           i += 360;
       return sinTable[i];
   }

   public final long cosLookup(int i)
   {
       for(; i > 360; i -= 360);
       for(; i < -360; i += 360);
       if(i < 0)
           i += 360;
       return cosTable[i];
   }

   public RaceGame(GameCanvas gamecanvas)
   {
       canvas = gamecanvas;
       // The screen size is fixed at 208 by 208 and is not read from the canvas.
       screenWidth = 208;
       screenHeight = 208;
       // These are the standard MIDP constants: bold medium system font for large text, and plain
       // small system font for small text.
       largeFont = Font.getFont(0, 1, 0);
       smallFont = Font.getFont(0, 0, 8);
       try
       {
           sound = new SoundManager();
           storedSettings = SettingsStore.readSettings();
           System.out.println(new StringBuffer("stored:").append(storedSettings).toString());
           // Settings are stored as difficulty*music:...:sfx#angle!angle
           difficulty = storedSettings.substring(0, storedSettings.indexOf('*'));
           applyDifficulty();
           // The wing angles are stored as whole degrees, between '#' and '!' and after '!'. They
           // become fixed-point radians here.
           Player2.frontWingAngle = toRadians(Integer.parseInt(storedSettings.substring(storedSettings.indexOf('#') + 1, storedSettings.indexOf('!'))));
           Player2.rearWingAngle = toRadians(Integer.parseInt(storedSettings.substring(storedSettings.indexOf('!') + 1, storedSettings.length())));
           // For example, "Hard*On:Off:On#10!20" gives music on, shadows off (shadowsOff true),
           // effects on, a front wing of 10 degrees and a rear wing of 20 degrees. Here "On" in
           // the middle field means shadowsOff is false.
           if(storedSettings.substring(storedSettings.indexOf('*') + 1, storedSettings.indexOf(':')).equals("On"))
               musicOn = true;
           else
               musicOn = false;
           if(storedSettings.substring(storedSettings.indexOf(':') + 1, storedSettings.lastIndexOf(':')).equals("On"))
               shadowsOff = false;
           else
               shadowsOff = true;
           if(storedSettings.substring(storedSettings.lastIndexOf(':') + 1, storedSettings.indexOf('#')).equals("On"))
               sfxOn = true;
           else
               sfxOn = false;
       }
       catch(Exception exception)
       {
           // Any parse failure lands here, such as a missing delimiter or a non-numeric angle.
           // Fields set before the failure keep their values, so difficulty may already be
           // applied, while sfxOn keeps whatever it held.
           musicOn = true;
           shadowsOff = true;
           System.out.println(new StringBuffer("Here is an exception in reading Game settings").append(exception).toString());
       }
       // The tables are rebuilt even when settings failed, because sinLookup and cosLookup index
       // them directly.
       buildTrigTables();
   }

   public final void render(Graphics g)
   {
       race.drawSky(g);
       race.drawBackground(g);
       // The race stops advancing once both finish flags are set and stateTimer reaches 25. It
       // starts only when countdown falls to 2, or to 3 for race type 40 or mode 50, where the
       // countdown block holds it at 3.
       if((!playerFinished || !race.player.finished || playerFinished && canvas.stateTimer < 25) && (countdown <= 2 || (40 == raceType || 50 == mode) && 3 == countdown))
           race.update();
       try
       {
           race.paint(g);
       }
       catch(Exception exception)
       {
           System.out.println("render problem");
           exception.printStackTrace();
       }
       // For qualifying, the first round stores its time in slot 0 and later rounds in slot 1,
       // before the grid is set from them.
       if(playerFinished && canvas.stateTimer == 0)
           if(40 == raceType)
           {
               System.out.println(new StringBuffer("preQ:").append(qualifyingRound).toString());
               if(qualifyingRound >= 1)
               {
                   Player2.qualifyTimes[1] = race.player.finishTime;
                   System.out.println("generating fake values!");
               } else
               {
                   System.out.println("storing round 1!");
                   Player2.qualifyTimes[0] = race.player.finishTime;
               }
               race.setStartPosition();
           } else
           {
               System.out.println("sorting time wise");
               race.syncCars();
               System.out.println("watati");
               race.getTimeWiseSorting();
           }
       // startTimer counts frames of the result overlay. On frame 0 the cars are synced, and for
       // type 30 the order and scores are computed once. After 31 frames raceOver is set and
       // player.finished is cleared, so this block stops and the screen moves to SESSION_OVER.
       if(race.player.finished && trackNo <= 4)
       {
           if(startTimer == 0)
           {
               race.syncCars();
               if(raceType == 30)
               {
                   System.out.println("sorting time wise 2!");
                   race.getTimeWiseSorting();
                   race.setScore();
                   race.setTotalScores();
               }
           }
           startTimer++;
           if(startTimer > 30)
           {
               raceOver = true;
               race.player.finished = false;
               startTimer = 0;
               canvas.screenState = GameCanvas.SESSION_OVER;
           }
           g.setColor(255, 255, 0);
           g.fillRoundRect(screenWidth / 2 - 60, 60, 120, 50, 5, 5);
           g.setColor(255, 0, 0);
           // trackNo 4, the last of the five tracks, shows the championship message instead.
           if(trackNo < 4)
               g.drawString(canvas.screenRenderer.translate("Race Over"), screenWidth / 2, 65, 17);
           else
               g.drawString(canvas.screenRenderer.translate("Championship Over"), screenWidth / 2, 65, 17);
           // In type 40 the place is shown plus one, so there place counts from zero.
           g.drawString(new StringBuffer(String.valueOf(canvas.screenRenderer.translate("Your Rank: "))).append(raceType == 40 ? Player2.place + 1 : Player2.place).toString(), screenWidth / 2, 80, 17);
       }
       if(flashTimer > 0)
       {
           g.setColor(0, 0, 0);
           g.fillRect(80, 30 - flashTimer * 2, 82, 5);
           g.fillRect(80, 0, 5, 30 - flashTimer * 2);
           g.fillRect(157, 0, 5, 30 - flashTimer * 2);
           for(int j = 0; j < 5; j++)
               g.drawImage(warningImage, 82 + j * 16, 30 - flashTimer * 2, 20);

           flashTimer++;
           if(flashTimer >= 20)
               flashTimer = 0;
       }
       // countdown starts at 30. From 30 to 21 the empty light frame slides down from y=10 to
       // y=28. From 20 to 3 the lights come on in groups: 20-17 one light, 16-13 two, 12-9 three,
       // 8-5 four, 4-3 five.
       if(countdown > 2 && countdown <= 20)
       {
           g.setColor(0, 0, 0);
           g.fillRect(80, 30, 82, 5);
           g.fillRect(80, 0, 5, 30);
           g.fillRect(157, 0, 5, 30);
           for(int k = 0; k < 5; k++)
               g.drawImage(lightOff, 82 + k * 16, 30, 20);

           if(countdown >= 17)
           {
               g.drawImage(lightOn, 82, 30, 20);
           } else
           if(countdown >= 13)
           {
               g.drawImage(lightOn, 82, 30, 20);
               g.drawImage(lightOn, 98, 30, 20);
           } else
           if(countdown >= 9)
           {
               g.drawImage(lightOn, 82, 30, 20);
               g.drawImage(lightOn, 98, 30, 20);
               g.drawImage(lightOn, 114, 30, 20);
           } else
           if(countdown >= 5)
           {
               g.drawImage(lightOn, 82, 30, 20);
               g.drawImage(lightOn, 98, 30, 20);
               g.drawImage(lightOn, 114, 30, 20);
               g.drawImage(lightOn, 130, 30, 20);
           } else
           if(countdown >= 3)
           {
               g.drawImage(lightOn, 82, 30, 20);
               g.drawImage(lightOn, 98, 30, 20);
               g.drawImage(lightOn, 114, 30, 20);
               g.drawImage(lightOn, 130, 30, 20);
               g.drawImage(lightOn, 146, 30, 20);
           }
           countdown--;
           if(countdown == 2)
           {
               flashTimer = 1;
               for(int l = 0; l < 5; l++)
                   g.drawImage(warningImage, 82 + l * 16, 30, 20);

               // In normal races the start timestamp is taken the frame the lights go out. Type 40
               // and mode 50 instead reset to 3 and never take it here.
               if(40 != raceType && 50 != mode)
                   raceStartMillis = System.currentTimeMillis();
               else
                   countdown = 3;
           }
       } else
       if(countdown > 20)
       {
           g.setColor(0, 0, 0);
           g.fillRect(80, 70 - 2 * countdown, 82, 5);
           g.fillRect(80, 0, 5, 70 - 2 * countdown);
           g.fillRect(157, 0, 5, 70 - 2 * countdown);
           for(int i1 = 0; i1 < 5; i1++)
               g.drawImage(lightOff, 82 + i1 * 16, 70 - 2 * countdown, 20);

           countdown--;
       }
       // The time since the previous render is expressed in tenths of a second as fixed point, so
       // 50 ms gives 0.5.
       frameDelta = FixedMath.div(FixedMath.fromInt(System.currentTimeMillis() - lastFrameTime), FixedMath.fromInt(100L));
       lastFrameTime = System.currentTimeMillis();
   }

   public static final String formatTime(long l)
   {
       // The result reads minutes:seconds:hundredths. For example, 83456 ms gives 1, 23 and 45,
       // shown as "01:23:45". The static buffer is reused on every call.
       long l1 = l / 60000L;
       long l2 = l / 1000L % 60L;
       long l3 = l / 10L % 100L;
       RaceGame.timeBuffer.setLength(0);
       if(l1 <= 9L)
           RaceGame.timeBuffer.append('0');
       RaceGame.timeBuffer.append(l1);
       RaceGame.timeBuffer.append(":");
       if(l2 <= 9L)
           RaceGame.timeBuffer.append('0');
       RaceGame.timeBuffer.append(l2);
       RaceGame.timeBuffer.append(":");
       if(l3 <= 9L)
           RaceGame.timeBuffer.append('0');
       RaceGame.timeBuffer.append(l3);
       return RaceGame.timeBuffer.toString();
   }

   public final long accumulateTime()
   {
       // The span endTime - startTime is added to the raceTime of each car below carCount, and is
       // also returned.
       long l = endTime - startTime;
       for(int i = 0; i < RaceScene.carCount; i++)
           race.cars[i].raceTime += l;

       return l;
   }

   public final void startSession(byte byte0)
   {
       sound.stopMenu();
       // Type 40 runs with no other cars and restarts at qualifying round 0. Otherwise there are 9
       // rivals unless mode is 50.
       if(40 == byte0)
       {
           RaceScene.carCount = 0;
           qualifyingRound = 0;
       } else
       if(50 != mode)
           RaceScene.carCount = RIVAL_COUNT;
       else
           RaceScene.carCount = 0;
       playerFinished = false;
       replaying = false;
       paused = false;
       raceType = byte0;
       race = null;
       race = new RaceScene(this, byte0);
       race.player.trackPosY = 0;
       race.player.trackPosX = 0;
       flashTimer = 0;
       startTime = 0L;
       endTime = 0L;
       pauseTime = 0L;
       countdown = 30;
       opponentCount = RaceScene.carCount;
       // Scores are cleared only when neither the type nor the mode is 30, so championship scores
       // carry over between races.
       if(byte0 != 30 && mode != 30)
       {
           score = 0;
           for(int k = 0; k < RaceScene.carCount; k++)
               RaceScene.driverScores[k] = 0;

       }
   }

   // Restores a championship from "track#name@score,opponentScore,..."
   public final void restoreRace(String s)
   {
       sound.stopMenu();
       playerFinished = false;
       replaying = false;
       paused = false;
       flashTimer = 0;
       // A restored championship always resumes in mode 30 with a type-40 session and no other
       // cars.
       mode = 30;
       raceType = 40;
       RaceScene.carCount = 0;
       qualifyingRound = 0;
       race = new RaceScene(this, raceType);
       trackNo = Integer.parseInt(s.substring(0, s.indexOf('#')));
       PlayerInfo.name = s.substring(s.indexOf('#') + 1, s.indexOf('@'));
       System.out.println(new StringBuffer("trackNo = ").append(trackNo).append(" KeyBoard.name = ").append(PlayerInfo.name).toString());
       int k = 0;
       int j = 0;
       // The first comma ends the player score, and each later comma ends one opponent score,
       // stored at index k-1. For example, "2#ABC@15,10,8," gives track 2, score 15 and opponent
       // scores 10 and 8. Text after the last comma is ignored.
       for(int i = s.indexOf('@') + 1; i < s.length(); i++)
       {
           if(k == 0 && s.charAt(i) == ',')
           {
               score = Integer.parseInt(s.substring(s.indexOf('@') + 1, i));
               j = i + 1;
               System.out.println(new StringBuffer("score = ").append(score).toString());
               k++;
           } else
           if(s.charAt(i) == ',')
           {
               RaceScene.driverScores[k - 1] = Integer.parseInt(s.substring(j, i));
               System.out.println(new StringBuffer("opp name:").append(RaceScene.driverScores[k - 1]).append(" score = ").append(RaceScene.driverScores[k - 1]).toString());
               j = i + 1;
               k++;
           }
       }

       startTime = 0L;
       endTime = 0L;
       pauseTime = 0L;
       countdown = 30;
       opponentCount = RaceScene.carCount;
       // The renderer's selection is pointed at the restored track before switching to the track
       // screen.
       canvas.screenRenderer.selectedIndex = trackNo;
       canvas.screenState = GameCanvas.TRACK;
   }

   public final String saveScores()
   {
       // Output starts and ends with a comma, such as ",10,8,". With carCount 0 it is just ",".
       String s = ",";
       for(int i = 0; i < RaceScene.carCount; i++)
           s = new StringBuffer(String.valueOf(s)).append(RaceScene.driverScores[i]).append(",").toString();

       return s;
   }

   public final void applyDifficulty()
   {
       // Harder levels raise maxSpeed and lower difficultyFactor. An unknown name falls back to
       // Easy, and the recursive call ends because "Easy" then matches.
       lapTime = 0L;
       if(difficulty.equals("Easy"))
       {
           maxSpeed = FixedMath.parse("2.99");
           Player2.difficultyFactor = FixedMath.parse("0.5");
       } else
       if(difficulty.equals("Medium"))
       {
           maxSpeed = FixedMath.parse("3.25");
           Player2.difficultyFactor = FixedMath.parse("0.3");
       } else
       if(difficulty.equals("Hard"))
       {
           maxSpeed = FixedMath.parse("3.6");
           Player2.difficultyFactor = FixedMath.parse("0.15");
       } else
       {
           System.out.println(new StringBuffer("ERROR! wrong difficulty setting").append(difficulty).toString());
           difficulty = "Easy";
           applyDifficulty();
       }
   }

}
