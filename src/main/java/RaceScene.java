/*
 * Runs one race on a pseudo-3D road and keeps the standings around it. The constructor loads the
 * grass textures and builds the rival cars and a ten-slot standings table. Each frame, update
 * applies steering, scrolls the background layers and advances the player and then the rivals.
 * paint then draws, in order, the textured ground, road pairs through drawSegmentPair, moving lane
 * streaks, the finish line and roadside sprites through drawNearCar and drawRoadsideObjects, the
 * player, rain, the HUD and a track map. Projection works in the player's camera frame, and
 * results pass between methods through static scratch fields, so paint's call order matters.
 * setStartPosition, syncCars, getTimeWiseSorting, setScore and setTotalScores fill and rank the
 * standings table before and after a race.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RaceScene
{
    /**
     * Owning game: supplies screen size, input flags, images, sound, the score and the track
     * number read by this class.
     */
    public RaceGame raceGame;
    /**
     * The human driver. Its position and its right and forward vectors act as the camera for every
     * projection here: a world point minus the position, dotted with right and forward, gives
     * screen-relative x and depth.
     */
    public Player2 player;
    
    //-- rivals or the AI cars
    public static int carCount = RaceGame.RIVAL_COUNT;
    /**
     * Ten-slot standings table of Car snapshots. It is filled by setStartPosition and syncCars and
     * reordered by getTimeWiseSorting. Its objects are separate from rivals, so reordering it
     * leaves the cars that actually race untouched.
     */
    public Car[] cars;
    /**
     * The cars that are driven each frame: update calls their update, and the track map marks each
     * one that is not retired.
     */
    public Car[] rivals;
    
    //-- road related stuff
    public Segment[] segments;
    public static int frameCount;
    /**
     * Replaced in the constructor by a random 1, 2 or 3.
     */
    public static int roadStyle = 3;
    
    //-- background related stuff
    public static int scrollX = 0, scrollY = 0;
    
    /**
     * One table per model kind. Each lists ten {x, y, width, height} rectangles of shrinking size,
     * and all three car models share the first table.
     */
    public static int[][][] frameTables;
    
    // fixed-point scale used by the perspective projection
    public final long maxOffset = FixedMath.fromInt(170L);

    /**
     * Drawn at the top right in paint, 10 pixels in from the right edge, with car markers placed
     * over it.
     */
    public Image trackMap;
    /**
     * Fixed-point factors that turn world x and y into map pixels in paint; world x is mirrored
     * before scaling.
     */
    public long mapScaleX, mapScaleY;
    
    /**
     * Championship names. setTotalScores sorts this array in place together with driverScores, so
     * the two arrays must stay index-aligned.
     */
    public static String[] driverNames;
    /**
     * Championship totals, parallel to driverNames and accumulated by setTotalScores.
     */
    public static int[] driverScores;
    /**
     * Car models picked for each car by its index modulo the array length.
     */
    public static Model[] carModels;
    /**
     * trackModel is also the model of the player's placeholder entries in the standings table.
     * finishLineModel is drawn by drawNearCar and markerModel by drawSegmentPair.
     */
    public static Model trackModel, finishLineModel, markerModel;
    /**
     * Index 1 also fills the area above the last ground band. If loading fails in the constructor,
     * the slot stays null.
     */
    public Image[] textureImages = new Image[2];	// green tiles of the grass
    
    public static final int[][] teamColors;
    /**
     * Indexed by finishing slot: first place gets 10 points, second 8, down to 1 point for eighth
     * and zero after that.
     */
    public static int[] pointsTable;	//points table
    /**
     * Base time that getTimeWiseSorting adds to each projected remaining time.
     */
    public long startTime;	//start time
    
    /**
     * Projects a finishing time for each rival snapshot that is still racing or retired and sorts
     * the table by time. It then reinserts the player's row at Player2.place and evens out the
     * times and laps behind it, so no car listed behind the player shows a better result. Call it
     * after syncCars has copied the live rival state.
     */
    public final void getTimeWiseSorting()
    {
        System.out.println("getTimeWiseSorting()");
        int i = 0;
        Car car;
        while (i < RaceScene.carCount)
        {
            // Cars past the final lap keep the time they already have; the others get a projected
            // time.
            if ((car = this.cars[i]).lap <= RaceGame.totalLaps || car.retired)
            {
                // Full lap length, summed over every segment.
                long trackLength = 0L;
                for (int j = 0; j < this.segments.length; ++j)
                {
                    trackLength += this.segments[j].length;
                }
                // Distance from the car's current segment to the end of the lap.
                long distanceLeft = 0L;
                for (int j = car.segmentIndex; j < this.segments.length; ++j)
                {
                    distanceLeft += this.segments[j].length;
                }
                // Adds one whole lap for each lap still to go; with totalLaps 3 and lap 1, two
                // track lengths are added.
                distanceLeft += FixedMath.mul(FixedMath.fromInt(RaceGame.totalLaps - car.lap), trackLength);
                // Remaining time is 85 times distance over speed, in whole units. A remaining
                // distance of 40 at speed 2 gives 85 * 20 = 1700, which is added to startTime.
                int timeLeft = (int)FixedMath.toInt(FixedMath.mul(FixedMath.fromInt(85L), FixedMath.div(distanceLeft + car.sprite.offsetZ, car.speed)));
                // Retired cars get the largest int, so they sort to the back.
                if(car.retired) timeLeft = 0x7FFFFFFF;
                car.time = this.startTime + timeLeft;
            }
            ++i;
        }
        // Slot carCount gets a fresh placeholder named after the player. Its time is the largest
        // long, so the sort puts it behind every entry with a smaller time.
        this.cars[RaceScene.carCount] = new Car(RaceScene.trackModel, RaceScene.trackModel, this.player.name);
        this.cars[RaceScene.carCount].time = 0x7FFFFFFFFFFFFFFFL;
    	  try
    	  {
          // -- SORTING of the cars, immediately below
      	    int j = 0;
    	    Car car2 = null;
    	    int counter = -1;
    	    int next = -1;
      	    // Exchange sort into ascending time. For each slot, the inner loop swaps in any later
      	    // car with a smaller time, so after pass k, slot k holds the k-th smallest. An
      	    // exception is printed and leaves the table partly sorted.
      	    for (counter = 0;counter< this.cars.length-1;counter++)
      	    {
      	      j = counter;
              for (next=counter+1; next< this.cars.length; next++)
              {
    	        if (this.cars[j].time > this.cars[next].time)
      	        {
      	          car2 = this.cars[j];
      	          this.cars[j] = this.cars[next];
      	          this.cars[next] = car2;
      	        }
              }
      	    }
    	  }catch(Exception ex){		System.out.println("error in getTimeWiseSorting() = "+ ex);	}
        // -- SORTING ENDS
        
        Car tempCar = this.cars[RaceScene.carCount];
        int x;
        // Player2.place is one-based. This loop shifts the entries from index place-1 one slot
        // toward the end, overwriting the last slot. For place 3 in a ten-slot table, slots 9 down
        // to 3 take the entries from 8 down to 2.
        for (x = this.cars.length - 1; x > Player2.place - 1; --x)
        {
            this.cars[x] = this.cars[x - 1];
        }
        // The car held at slot carCount after sorting becomes the player's row and takes the
        // player's name, time, lap and points.
        this.cars[Player2.place - 1] = tempCar;
        this.cars[Player2.place - 1].name = this.player.name;
        this.cars[Player2.place - 1].time = this.player.raceTime;
        this.cars[Player2.place - 1].lap = this.player.lap;
        this.cars[Player2.place - 1].points = this.player.points;
        // A car listed behind the player with a smaller time is raised to exactly the player's
        // race time, because adding the difference back gives raceTime.
        for (x = Player2.place; x < this.cars.length; ++x)
        {
            if (!(this.cars[x].time < this.player.raceTime)) continue;
            this.cars[x].time = this.cars[x].time + (this.player.raceTime - this.cars[x].time);
        }
        // A car may not show more laps than the car ahead of it, unless that car has reached the
        // final lap. Laps 2 then 3 become 2 then 2.
        for (x = 1; x < this.cars.length; ++x)
        {
            if (this.cars[x - 1].lap >= RaceGame.totalLaps ||
                this.cars[x].lap <= this.cars[x - 1].lap) continue;
            this.cars[x].lap = this.cars[x - 1].lap;
        }
    }
    
    /**
     * Awards race points from pointsTable. The player is scored by the one-based Player2.place,
     * and each standings slot by its zero-based index, so cars must already be ordered by
     * getTimeWiseSorting. Place 3 gives the player 6 points, which are also added to the game
     * score. An exception is printed and stops the loop where it occurs.
     */
    public final void setScore()
    {
 	  try
 	  {
          this.player.points = RaceScene.pointsTable[Player2.place - 1];
          this.raceGame.score += this.player.points;
          for (int i = 0; i < this.cars.length; ++i)
          {
              // Slot 0 takes 10 points, slot 1 takes 8, and so on, adding into each car's running
              // total.
              this.cars[i].points = RaceScene.pointsTable[i];
              this.cars[i].totalPoints += this.cars[i].points;
          }
 	  }catch (Exception e)
      {        System.out.println("error in setScore = "+ e);    }
    }
    
    /**
     * Credits each standings car's race points to the driver with the same name, re-sorts the
     * championship by score, and stores in raceGame.opponentCount the first rank whose score the
     * game score ties or beats.
     */
    public final void setTotalScores()
    {
 	  try
 	  {
          // Names are matched with equals, and only the first car with a given name is credited. A
          // driver with no car in the table gains nothing.
          for (int i = 0; i < RaceScene.driverNames.length; ++i)
          {
              for (int j = 0; j < this.cars.length; ++j)
              {
                  if (!RaceScene.driverNames[i].equals(this.cars[j].name)) continue;
                  RaceScene.driverScores[i] += this.cars[j].points;
                  break;
              }
          }
          // Exchange sort into descending score, swapping names together with scores so each pair
          // stays together.
          int i = 0;
          while (i < RaceScene.driverNames.length - 1)
          {
              int j = i;
              while (j < RaceScene.driverNames.length)
              {
                  if (RaceScene.driverScores[i] < RaceScene.driverScores[j])
                  {
                      String t = RaceScene.driverNames[i];
                      RaceScene.driverNames[i] = RaceScene.driverNames[j];
                      RaceScene.driverNames[j] = t;
                      int j_ = RaceScene.driverScores[i];
                      RaceScene.driverScores[i] = RaceScene.driverScores[j];
                      RaceScene.driverScores[j] = j_;
                  }
                  ++j;
              }
              ++i;
          }
          // With sorted scores 20, 12, 5 and a game score of 12, the loop stops at j = 1. If every
          // score is higher, opponentCount keeps its old value.
          for (int j = 0; j < RaceScene.driverNames.length; ++j)
          {
              if (this.raceGame.score < RaceScene.driverScores[j]) continue;
              this.raceGame.opponentCount = j;
              return;
          }
 	  }catch (Exception e)
      {        System.out.println("set Total Scores = "+ e);    }
    }

    /**
     * Sets Car's static back references to this scene and the game before any Car is built here,
     * so every car created from now on can reach them. It relies on the static tables: driverNames
     * and carModels must be non-empty for the modulo picks.
     */
    public RaceScene(RaceGame raceGame, byte b)
    {
        // A texture that fails to load is ignored and leaves its slot null.
        try{
            this.textureImages[0] = Image.createImage("/grassTex1.png");
            this.textureImages[1] = Image.createImage("/grassTex2.png");
          }catch (Exception ex){	}
        // Screen centre, used as the projection origin by every draw method.
        halfWidth = raceGame.screenWidth >> 1;
        halfHeight = raceGame.screenHeight >> 1;
        this.raceGame = raceGame;
        Car.scene = this;
        Car.raceGame = raceGame;
        this.player = new Player2(raceGame);
        // Rivals and standings slots cycle through the models and names. With three models, car 4
        // gets model 1.
        this.rivals = new Car[carCount];
        cars = new Car[10];
        for (int i = 0; i < carCount; ++i)
        {
            this.rivals[i] = new Car(null, carModels[i % carModels.length] , driverNames[i % driverNames.length]);
        }
        for (int i = 0; i < cars.length; ++i)
        {
            cars[i] = new Car(null,carModels[i % carModels.length], RaceScene.driverNames[i % RaceScene.driverNames.length]);
        }
        RaceScene.frameCount = 0;
        // Shifting before Math.abs keeps the value non-negative even for Integer.MIN_VALUE, so the
        // style is 1, 2 or 3.
        RaceScene.roadStyle = Math.abs(random.nextInt() >> 1) % 3 + 1;
    }
    
    /**
     * Applies one frame of input. Steering moves the steer frame and scrolls the background
     * layers. The accelerate and brake flags are then copied to the player, and the player updates
     * before every rival.
     */
    public final void update()
    {
    		// With no steering input, the steer frame drifts one step per frame back to 3, the
    		// middle of the 0..5 range that the two branches below clamp to.
    		if(!raceGame.rightHeld && !raceGame.leftHeld)
    		{
        	if(player.steerFrame > 3) player.steerFrame--;
        	if(player.steerFrame < 3) player.steerFrame++;
    		}
    		if(raceGame.rightHeld)
    		{
    			  // The steer amount drops to zero when the player is not steering right, but the
    			  // frame still moves.
    			  int hh = player.steerAmountRight();
    			  if(player.steeringRight==0){hh = 0;}
      			player.steerFrame--;
      			if(player.steerFrame < 0){player.steerFrame = 0;}
    			  // Once the layer has scrolled past the bound, it jumps back to -208, the spacing
    			  // of the copies in drawBackground; otherwise it moves by twice the steer amount.
    			  // scrollY is tested against the same screenWidth bound.
    			  if(scrollX + raceGame.screenWidth > 204) scrollX = - 208;
    			  else scrollX += hh<<1;
    			  if(scrollY + raceGame.screenWidth > 204) scrollY = - 208;
    			  else scrollY += hh<<1;

    		}
    		else if(raceGame.leftHeld)
    		{
    			  // Mirror of the right branch: the frame rises to at most 5, and both offsets
    			  // fall by twice the amount, resetting to 0 once below -204.
    			  long vCrash = player.steerAmountLeft();
    			  if(player.steeringLeft==0){vCrash=0;}
    			  player.steerFrame++;
    			  if(player.steerFrame > 5){player.steerFrame = 5;}
    			  if(scrollX < -204) scrollX = 0;
    			  else scrollX = (int)(scrollX - (vCrash<<1));
    			  if(scrollY < -204) scrollY = 0;
    			  else scrollY = (int)(scrollY - (vCrash<<1));
    		}    	
        // -- update player and rivals
        this.player.accelerateHeld = this.raceGame.accelerateHeld;
        this.player.brakeHeld = this.raceGame.brakeHeld;
        // The player moves before the rivals each frame.
        this.player.update();
        for (int i = 0; i < carCount; ++i)
        {
            this.rivals[i].update();
        }
    }
    
    /**
     * Shared scratch points. drawSegmentPair writes camera-space road corners into all four. paint
     * then reuses pointFrontLeft and pointFrontRight as work space for drawNearCar,
     * drawRoadsideObjects and the map markers, so their contents hold only until the next call
     * that writes them.
     */
    public static Vec2 pointFrontLeft, pointFrontRight, pointRearLeft, pointRearRight;
    
    /**
     * Draws one frame back to front: ground bands, road pairs, lane streaks, the finish line and
     * roadside sprites, the player, rain, the HUD and the track map. Later blocks paint over
     * earlier ones, so their order must be kept.
     */
    public final void paint(Graphics g)
    {
    	g.setColor(0, 0, 0);
		// Ground bands are laid out with y measured from the horizon row at halfHeight.
		g.translate(0, halfHeight);
		clipTop = halfHeight;
		// Ground scroll follows player speed. Each time the offset passes -327680, it is wrapped
		// back and tileWrap counts one tile, which flips the texture parity so the bands seem to
		// keep moving.
		scrollOffset -= (player.speed>>8);
		while(scrollOffset < -327680/*-5*65536*/){
			scrollOffset += 327680/*5*65536*/;
			tileWrap++;
		}
		// With a non-negative speed, tileScale starts between 0 and 327680 for the nearest band;
		// the +1 below keeps the divisor above zero.
		tileScale = scrollOffset + 327680/*5*65536*/;

	   // grass bands shrink towards the horizon, alternating the two textures
	   for (int var = 0; var < 16; ++var) {
          clipPrev = clipTop;
          // Each band edge is a constant divided by the band's depth, so every band is thinner
          // than the one before. tileScale 327680 puts the edge 83 rows below the horizon and
          // 655360 puts it at 41, giving a 42-row band.
          clipTop = 27525120/(tileScale+1);
          // The parity of band number plus tileWrap alternates the two textures.
          if ((var+tileWrap)%2==0) {
          	// setClip and clipRect limit drawing to the strip between the previous edge and the
          	// new one. Anchor 20 places the image by its top-left corner.
          	g.setClip(0,clipTop,this.raceGame.screenWidth, (clipPrev - clipTop));
          	g.clipRect(0,clipTop,this.raceGame.screenWidth, (clipPrev - clipTop));
          	g.drawImage(this.textureImages[1], 0, clipTop, 20);
  	  	}
  	  	else {
          	g.setClip(0,clipTop,this.raceGame.screenWidth, (clipPrev - clipTop));
          	g.clipRect(0,clipTop,this.raceGame.screenWidth, (clipPrev - clipTop));
          	g.drawImage(this.textureImages[0], 0, clipTop, 20);
  	  	}
          tileScale += 327680/*5*65536*/;
	   }
       	// Everything between the horizon and the last band edge gets texture 1.
       	g.setClip(0,0,this.raceGame.screenWidth,clipTop);
       	g.clipRect(0,0,this.raceGame.screenWidth,clipTop);
       	g.drawImage(this.textureImages[1], 0, 0, 20);
       	g.setClip(0,0,this.raceGame.screenWidth,this.raceGame.screenHeight);
       	g.clipRect(0,0,this.raceGame.screenWidth,this.raceGame.screenHeight);
		// Undoes the horizon translation before the road is projected in plain screen coordinates.
		g.translate(0, -halfHeight);
        // Starts nine segments ahead of the player and walks back toward it, so nearer pairs paint
        // over farther ones. The wrap corrects only one track length: with 100 segments and
        // segmentIndex 95, n becomes 4 and n2 becomes 3.
        int n = 10 + this.player.segmentIndex - 1;
        if (n >= this.segments.length)
        {
            n -= this.segments.length;
        }
        if (n < 0)
        {
            n = this.segments.length + n;
        }
        int n2 = n - 1;
        if (n2 >= this.segments.length)
        {
            n2 -= this.segments.length;
        }
        if (n2 < 0)
        {
            n2 = this.segments.length + n2;
        }
        // Resets the shared projection outputs before the first pair is drawn.
        screenY2 = 0;
        horizonWidth = 0;
        screenY1 = 0;
        screenX1 = 0;
        for (int i = 0; i < 10; ++i)
        {
            // n % 2 chooses the kerb colour order and the marker side for this pair.
            this.drawSegmentPair(g, this.segments[n], this.segments[n2], n % 2, g);
            if (--n >= this.segments.length)
            {
                n -= this.segments.length;
            }
            if (n < 0)
            {
                n = this.segments.length + n;
            }
            if (--n2 >= this.segments.length)
            {
                n2 -= this.segments.length;
            }
            if (n2 < 0) {
                n2 = this.segments.length + n2;
            }
        }
        // Streak length in depth: twice the speed below speed 2, five times the speed from there
        // on.
        stepLength = this.player.speed < FixedMath.fromInt(2) ? FixedMath.mul(this.player.speed, FixedMath.fromInt(2)) : FixedMath.mul(this.player.speed, FixedMath.fromInt(5));
        int count = 0;
        // Lane streaks: each one moves toward the camera by four times the speed per frame.
        while (count < laneCount) {
            this.trackDistances[count] -= this.player.speed << 2;
            if (this.trackDistances[count] < this.nearClip)
            {
                // A streak passing nearClip respawns beyond farClip, keeping its overshoot, at a
                // new random lateral offset between -34 and 34 times maxOffset. The value can take
                // either sign.
                this.trackDistances[count] = 100L + this.farClip - (this.nearClip - this.trackDistances[count]);
                this.trackPositions[count] = FixedMath.mul(FixedMath.fromInt(((RaceScene.random.nextInt() >> 2) % 35)), this.maxOffset);
            }
            if (this.trackDistances[count] > nearPlane)
            {
                // Both ends are projected as offset over depth around the screen centre. The far
                // end sits stepLength deeper, so higher speeds draw longer streaks, and a second
                // line one pixel to the right doubles the width.
                projX = halfWidth + (int)FixedMath.toInt(FixedMath.div(this.trackPositions[count], this.trackDistances[count]));
                projY = halfHeight + (int)FixedMath.toInt(FixedMath.div(trackWidth, this.trackDistances[count]));
                screenX2 = halfWidth + (int)FixedMath.toInt(FixedMath.div(this.trackPositions[count], this.trackDistances[count] + stepLength));
                screenY2 = halfHeight + (int)FixedMath.toInt(FixedMath.div(trackWidth, this.trackDistances[count] + stepLength));
                g.setColor(fogColors[count]);
                g.drawLine(projX, projY, screenX2, screenY2);
                g.drawLine(projX + 1, projY, screenX2 + 1, screenY2);
            }
            ++count;
        }
        // Sprites are drawn for twelve segments, from ten ahead of the player down to one behind,
        // far to near, so nearer sprites cover farther ones.
        n = this.player.segmentIndex + 10;
        if (n >= this.segments.length)
        {
            n -= this.segments.length;
        }
        if (n < 0)
        {
            n = this.segments.length + n;
        }
        for (int i = -2; i < 10; ++i)
        {
            Segment sg = this.segments[n];
            // Only segment 1 carries the finish line, which is drawn before that segment's
            // sprites.
            if (1 == n)
            {
                this.drawNearCar(g, sg, RaceScene.pointFrontLeft, RaceScene.pointFrontRight);
            }
            this.drawRoadsideObjects(g, sg, RaceScene.pointFrontLeft, RaceScene.pointFrontRight);
            if (--n >= this.segments.length)
            {
                n -= this.segments.length;
            }
            if (n >= 0)
                continue;
            n = this.segments.length + n;
        }
        //-- draw player
        this.player.draw(g);
        //-- adjust and draw the rain streaks
        if(raining)
        {
	        g.setColor(0xAAAAAA);	//rain streaks
	        // Each streak falls 12 rows and drifts 2 columns per frame, wrapping by one screen
	        // size, and is drawn as a short slanted line. Only the first two values of each row
	        // are read.
	        for (int count2 = 0; count2 < this.streaks.length; ++count2)
	        {
	        	streaks[count2][0] += 2;
	            streaks[count2][1] += 12;
	            if (streaks[count2][0] >= raceGame.screenWidth)
	            {
	            	streaks[count2][0] -= raceGame.screenWidth;
	            }
	            if (streaks[count2][1] >= raceGame.screenHeight)
	            {
	            	streaks[count2][1] -= raceGame.screenHeight;
	            }
	            g.drawLine(streaks[count2][0], streaks[count2][1], streaks[count2][0] + 4, streaks[count2][1] + 10);
	        }
        }
        // The HUD goes over the scene; the clip is then reset for the map.
        this.player.drawHud(g);
    			g.setClip(0,0,raceGame.screenWidth,raceGame.screenHeight);
    			g.clipRect(0,0,raceGame.screenWidth,raceGame.screenHeight);
        
        //-- Draw TrackMap and cars
    			g.drawImage(trackMap, raceGame.screenWidth - (trackMap.getWidth() + 10), 22, 20);	//draw map
    			// Each non-retired rival is marked on the map. Its world position is rebuilt from
    			// segment centre plus side and direction offsets, world x is mirrored as maxX
    			// minus x, and both axes are scaled by mapScaleX and mapScaleY.
    			for(int il = 0; il < carCount; ++il)
    			{
    					Car lCar= this.rivals[il];
        			if (lCar.retired) continue;
        			Segment sg = this.segments[lCar.segmentIndex];
	        			pointFrontLeft.copy(sg.center);
	        			pointFrontLeft.addScaled(sg.side, lCar.sprite.offsetX);
	        			pointFrontLeft.addScaled(sg.direction, lCar.sprite.offsetZ);
        			int x = (-5) + raceGame.screenWidth - (trackMap.getWidth() + 10) + (int)FixedMath.toInt(FixedMath.mul(mapScaleX, (Segment.maxX - Segment.minX) - (pointFrontLeft.x - Segment.minX)));
        			int y = 18 + (int)FixedMath.toInt(FixedMath.mul(mapScaleY, pointFrontLeft.y - Segment.minY));		
        			// The 13 by 9 clip shows one patch of trophyImage. The extra 10-pixel shift
        			// exposes a different patch than the player's marker.
        			g.setClip(x, y, 13, 9);
        			g.clipRect(x, y, 13, 9);
        			g.drawImage(raceGame.trophyImage, x-(raceGame.trophyImage.getWidth()/2)-10, y, 20);
    			}
    			// The player's marker uses player.position directly, with the same mapping and no
    			// extra shift.
    			int px = (-5) + raceGame.screenWidth - (trackMap.getWidth() + 10) + (int)FixedMath.toInt(FixedMath.mul(mapScaleX, (Segment.maxX - Segment.minX) - (player.position.x - Segment.minX)));
    			int py = 18 + (int)FixedMath.toInt(FixedMath.mul(mapScaleY, player.position.y - Segment.minY));
    			g.setClip(px, py, 13, 9);
    			g.clipRect(px, py, 13, 9);
    			g.drawImage(raceGame.trophyImage, px - (raceGame.trophyImage.getWidth()/2), py, 20);
    			// Restores the full-screen clip for whatever draws after this.
    			g.setClip(0,0,raceGame.screenWidth,raceGame.screenHeight);
    			g.clipRect(0,0,raceGame.screenWidth,raceGame.screenHeight);
    }

    /**
     * Scratch vectors for world point minus player position.
     */
    public static Vec2 p;
    public static Vec2 q;
    
    /**
     * Scratch world points and one projected point, reused by every draw method, so a value must
     * be consumed before the next projection.
     */
    public static Vec2 tmpPosA;
    public static Vec2 tmpPosB;
    public static Vec2 tmpProj;
    /**
     * Far end of the last lane streak drawn; paint clears screenY2 before the road pass.
     */
    public static int screenX2;
    public static int screenY2;
    /**
     * Divided by depth to give horizonWidth and shadowSize.
     */
    public static final long maxSpan;
    /**
     * Smallest forward depth that is projected directly; road corners nearer than this are slid
     * onto it.
     */
    public static final long nearPlane;

    /**
     * Draws the finish line across segment sg. The road's two edges are put into camera space in
     * the given anchors, which are overwritten. If both edges lie in front of the player, a white
     * line joins their projections and finishLineModel is drawn 15 pixels left of one end, scaled
     * by its depth. Returns false and draws nothing when either edge is at or behind the camera,
     * which also keeps the divisions away from non-positive depths.
     */
    public final boolean drawNearCar(Graphics g, Segment sg, Vec2 startAnchor, Vec2 endAnchor)
    {
        tmpPosA.copy(sg.center);
        tmpPosB.copy(sg.center);
        tmpPosA.addScaled(sg.side, -sg.halfWidth);
        tmpPosB.addScaled(sg.side, sg.halfWidth);
        RaceScene.p.sub(tmpPosA, this.player.position);
        startAnchor.x = this.player.right.dot(RaceScene.p);
        startAnchor.y = this.player.forward.dot(RaceScene.p);
        RaceScene.q.sub(tmpPosB, this.player.position);
        endAnchor.x = this.player.right.dot(RaceScene.q);
        endAnchor.y = this.player.forward.dot(RaceScene.q);
        if (startAnchor.y <= 0L || endAnchor.y <= 0L)
        {
            return false;
        }
        // Dividing by the negated depth here and drawing at screenWidth minus x below flip the
        // sign twice. The net screen x is about halfWidth plus x times maxOffset over depth, the
        // same as the road.
        endAnchor.x = FixedMath.div(FixedMath.mul(endAnchor.x, this.maxOffset), -endAnchor.y);
        startAnchor.x = FixedMath.div(FixedMath.mul(startAnchor.x, this.maxOffset), -startAnchor.y);
        g.setColor(255, 255, 255);
        int x2 = halfWidth + (int)FixedMath.toInt(startAnchor.x);
        // Vertical place is the height difference times maxOffset over depth, measured down from
        // the horizon.
        int y2 = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(RaceScene.farDepth - this.player.height, this.maxOffset), startAnchor.y));
        int x = halfWidth + (int)FixedMath.toInt(endAnchor.x);
        int y = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(RaceScene.nearDepth - this.player.height, this.maxOffset), endAnchor.y));
        g.setClip(0,0,this.raceGame.screenWidth, this.raceGame.screenHeight);
        g.clipRect(0,0,this.raceGame.screenWidth, this.raceGame.screenHeight);
        g.drawLine(this.raceGame.screenWidth - x2, y2, this.raceGame.screenWidth - x, y);
        RaceScene.finishLineModel.draw(g, this.raceGame.screenWidth - x2 - 15, y2, startAnchor.y);
        return true;
    }


    /**
     * Projects the sprites of one segment (up to 20 slots), orders those beyond the near plane
     * from far to near, tests each against the player's collision region and draws its model. p2
     * is used as scratch and overwritten.
     */
    public final void drawRoadsideObjects(Graphics g, Segment seg, Vec2 p1, Vec2 p2)
    {
        // Screen centre is refreshed from the current screen size before projecting.
        halfWidth = this.raceGame.screenWidth >> 1;
        halfHeight = this.raceGame.screenHeight >> 1;
        // The sort buffers are static and are rebuilt from empty on each call.
        visibleSprites = 0;
        int m = 0;
        // collect visible sprites, sorted far to near
        while (m < 20) {
            Sprite sr;
            if ((sr = seg.sprites[m]) != null) {
                p2.copy(seg.center);
                p2.addScaled(seg.side, sr.offsetX);
                p2.addScaled(seg.direction, sr.offsetZ);
                p2.sub(p2, this.player.position);
                tmpProj.x = this.player.right.dot(p2);
                tmpProj.y = this.player.forward.dot(p2);
                // Insertion by depth, deepest first. The loop finds the first stored entry that is
                // not deeper, shifts the tail one slot right and inserts there. Because the
                // buffers hold 20 entries and there are 20 slots, the shift stays in bounds.
                if (tmpProj.y > nearPlane)
                {
                    int n3 = 0;
                    while (n3 < visibleSprites && sortedHeights[n3] > tmpProj.y) {
                        ++n3;
                    }
                    int n4 = visibleSprites - 1;
                    while (n4 >= n3) {
                        sortedDistances[n4 + 1] = sortedDistances[n4];
                        sortedHeights[n4 + 1] = sortedHeights[n4];
                        sortedIndex[n4 + 1] = sortedIndex[n4];
                        --n4;
                    }
                    sortedDistances[n3] = tmpProj.x;
                    sortedHeights[n3] = tmpProj.y;
                    sortedIndex[n3] = m;
                    ++visibleSprites;
                }
            }
            ++m;
        }
        // One vector per call holds each sprite's screen point in fixed point.
        Vec2 collisionVec = new Vec2();
        m = 0;
        while (m < visibleSprites)
        {
            Sprite sg = seg.sprites[sortedIndex[m]];
            tmpProj.x = sortedDistances[m];
            tmpProj.y = sortedHeights[m];
            // Same double sign flip as drawNearCar, giving a mirrored x that screenWidth minus
            // projX undoes below.
            tmpProj.x = FixedMath.div(FixedMath.mul(tmpProj.x, this.maxOffset), -tmpProj.y);
            projX = halfWidth + (int)FixedMath.toInt(tmpProj.x);
            // Sprite height ramps with its lateral place across the road: the fraction (halfWidth
            // - offsetX) / slopeWidth of the span from nearDepth to farDepth.
            sg.height = FixedMath.mul(farDepth - nearDepth, FixedMath.div(seg.halfWidth - sg.offsetX, seg.slopeWidth));
            projY = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(sg.height + nearDepth - this.player.height, this.maxOffset), tmpProj.y));
            // The screen point uses the road's mirrored x, shifted 15 pixels left.
            collisionVec.set(FixedMath.fromInt(this.raceGame.screenWidth - projX - 15), FixedMath.fromInt(projY));
            //-- check for collision
            if (!sg.passable && Model.scaleIndex(tmpProj.y) == 0 && collisionVec.dot(this.raceGame.race.player.collisionNormals[1]) < this.raceGame.race.player.collisionLimits[1]&&collisionVec.dot(this.raceGame.race.player.collisionNormals[0]) < this.raceGame.race.player.collisionLimits[0]&&collisionVec.dot(this.raceGame.race.player.collisionNormals[2]) < this.raceGame.race.player.collisionLimits[2])
            {
               // A solid sprite at the nearest scale collides when its point lies inside all three
               // half-planes of the player's collision normals and limits. Below row 208, the
               // owning Car loses its acceleration. Otherwise, the point keeps its previous x, its
               // y is solved so it lies on the first boundary line (nx*x + ny*y = limit), and the
               // player's speed is multiplied by crashFactor.
               if(collisionVec.y > FixedMath.fromInt(208L))
                {
                	((Car) sg.owner).acceleration = 0L;
                }else{
                       collisionVec.x = sg.screenPos.x;
                       collisionVec.y = FixedMath.div(this.raceGame.race.player.collisionLimits[1] - FixedMath.mul(this.raceGame.race.player.collisionNormals[1].x, collisionVec.x), this.raceGame.race.player.collisionNormals[1].y);
                       this.raceGame.race.player.speed = FixedMath.mul(this.raceGame.race.player.speed, this.raceGame.race.player.crashFactor);
                }
                // The crash sound plays only with music on. A failure is printed and the crash
                // handling still goes on.
                if (this.raceGame.musicOn)
                {
                    try
                    {
                        this.raceGame.sound.playCrash();
                    }
                    catch (Exception e)
                    {
                        System.out.println(new StringBuffer("Exception in playCarCrash 1-------------").append(e).toString());
                    }
                }
                // crash() runs for every collision, on either branch.
                this.raceGame.race.player.crash();
            }
            // The saved point is what the next collision reuses as x.
            sg.screenPos.copy(collisionVec);
            // Sprites without a model still take part in collisions.
            if (sg.model != null)
            {
                sg.model.draw(g, (int)FixedMath.toInt(collisionVec.x), (int)FixedMath.toInt(collisionVec.y), tmpProj.y);
            }
            ++m;
        }
    }

    /**
     * Corners of two quads per pair. The left set holds the full road edges at plus and minus
     * halfWidth; the right set holds the points one tenth of halfWidth inside them. Index 0 is the
     * plus side of seg2, 1 the minus side of seg2, 2 the minus side of seg1, and 3 the plus side
     * of seg1.
     */
    public int leftPolyX0, leftPolyY0, leftPolyX1, leftPolyY1, leftPolyX2, leftPolyY2, leftPolyX3,leftPolyY3;
	public int rightPolyX0, rightPolyY0, rightPolyX1, rightPolyY1, rightPolyX2, rightPolyY2, rightPolyX3, rightPolyY3;
	/**
	 * One line colour per lane streak.
	 */
	public int[] fogColors = {5395026, 5592405, 8421504, 6776679, 7368816, 8553090, 6710886};
	/**
	 * Lateral offsets of the seven streaks, pre-multiplied by maxOffset so projection is a single
	 * division by depth. paint replaces an entry with a random one whenever that streak respawns.
	 */
	public long[] trackPositions = {FixedMath.mul(FixedMath.parse("0.0"), maxOffset), FixedMath.mul(FixedMath.parse("-5.0"), maxOffset),
			FixedMath.mul(FixedMath.parse("5.0"), maxOffset), FixedMath.mul(FixedMath.parse("-15.0"), maxOffset),
			FixedMath.mul(FixedMath.parse("15.0"), maxOffset), FixedMath.mul(FixedMath.parse("-8.0"), maxOffset),
			FixedMath.mul(FixedMath.parse("8.0"), maxOffset)};
	/**
	 * Starting depths of the streaks; paint lowers them every frame.
	 */
	public long[] trackDistances = {FixedMath.parse("10.0"), FixedMath.parse("20.0"), FixedMath.parse("30.0"), FixedMath.parse("25.0"),
			FixedMath.parse("15.0"), FixedMath.parse("0.0"), FixedMath.parse("8.0")};
	/**
	 * Height term for streak projection, also pre-scaled by maxOffset.
	 */
	public long trackWidth = FixedMath.mul(FixedMath.parse("10.0"), maxOffset);
	public long stepLength;
	/**
	 * Count of streaks, taken from trackPositions, so fogColors and trackDistances must have at
	 * least as many entries.
	 */
	public final int laneCount = trackPositions.length;
	/**
	 * A streak nearer than nearClip respawns beyond farClip.
	 */
	public final long nearClip = FixedMath.fromInt(10L);
	public final long farClip = FixedMath.fromInt(30L);
	/**
	 * Shared generator for the road style, streak offsets and grid places.
	 */
	public static Random random;

	/**
	 * Draws the road between seg1 and seg2, the segment one index before it. It fills the
	 * full-width quad in a grass colour, draws one marker beside the road at twice halfWidth, then
	 * fills two thin edge strips in alternating road colours. Each pair of corners is clipped to
	 * the near plane, and a quad is filled only when both its edges were projected and no corner
	 * lies above the horizon. n is the parity of seg1's index.
	 */
	public final void drawSegmentPair(Graphics g, Segment seg1, Segment seg2, int n, Graphics g2)
	{
        g.setClip(0,0,this.raceGame.screenWidth, this.raceGame.screenHeight);
        g.clipRect(0,0,this.raceGame.screenWidth, this.raceGame.screenHeight);
        tmpPosA.copy(seg1.center);
        tmpPosB.copy(seg2.center);
        // pointFrontLeft takes seg1's corner and pointFrontRight seg2's corner, both at plus
        // halfWidth, as right and forward dot products of the offset from the player.
        tmpPosA.addScaled(seg1.side, seg1.halfWidth);
        tmpPosB.addScaled(seg2.side, seg2.halfWidth);
        RaceScene.p.sub(tmpPosA, this.player.position);
        pointFrontLeft.x = this.player.right.dot(RaceScene.p);
        pointFrontLeft.y = this.player.forward.dot(RaceScene.p);
        RaceScene.q.sub(tmpPosB, this.player.position);
        pointFrontRight.x = this.player.right.dot(RaceScene.q);
        pointFrontRight.y = this.player.forward.dot(RaceScene.q);
        tmpPosA.copy(seg1.center);
        tmpPosB.copy(seg2.center);
        tmpPosA.addScaled(seg1.side, -seg1.halfWidth);
        tmpPosB.addScaled(seg2.side, -seg2.halfWidth);
        RaceScene.p.sub(tmpPosA, this.player.position);
        pointRearLeft.x = this.player.right.dot(RaceScene.p);
        pointRearLeft.y = this.player.forward.dot(RaceScene.p);
        RaceScene.q.sub(tmpPosB, this.player.position);
        pointRearRight.x = this.player.right.dot(RaceScene.q);
        pointRearRight.y = this.player.forward.dot(RaceScene.q);
        boolean bl = false;
        boolean bl2 = false;
        boolean bl3 = false;
        boolean bl4 = false;
        // points behind the near plane are clipped onto it along the segment direction
        if (pointFrontRight.y < this.nearPlane)
        {
            // Both corners are behind the plane. The seg1 corner slides forward along seg1's
            // direction by the depth it lacks, divided by that direction's forward part plus 100
            // raw units, and is projected at nearPlane depth. The same point serves as both screen
            // corners.
            if (pointFrontLeft.y < this.nearPlane)
            {
                this.curveOffset = FixedMath.div(this.nearPlane - pointFrontLeft.y, 100L + seg1.direction.dot(this.player.forward));
                projX = screenX1 = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointFrontLeft.x + FixedMath.mul(this.curveOffset, seg1.direction.dot(this.player.right)), this.maxOffset), this.nearPlane));
                projY = screenY1 = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), this.nearPlane));
                shadowSize = horizonWidth = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, this.nearPlane));
                bl = true;
            }
            else
            {
                // Only the seg2 corner is behind. It slides onto the near plane along seg2's
                // direction, and the seg1 corner projects normally.
                this.curveOffset = FixedMath.div(this.nearPlane - pointFrontRight.y, seg2.direction.dot(this.player.forward));
                screenX1 = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointFrontRight.x + FixedMath.mul(this.curveOffset, seg2.direction.dot(this.player.right)), this.maxOffset), this.nearPlane));
                screenY1 = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), this.nearPlane));
                horizonWidth = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, this.nearPlane));
                projX = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointFrontLeft.x, this.maxOffset), pointFrontLeft.y));
                projY = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), pointFrontLeft.y));
                shadowSize = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, pointFrontLeft.y));
                bl = true;
            }
        }
        else if (pointFrontRight.y >= this.nearPlane && pointFrontLeft.y >= this.nearPlane)
        {
            // Both corners in front project directly. When only the seg1 corner is behind, none of
            // these branches runs and bl stays false, so this quad is not filled.
            screenX1 = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointFrontRight.x, this.maxOffset), pointFrontRight.y));
            screenY1 = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), pointFrontRight.y));
            horizonWidth = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, pointFrontRight.y));
            projX = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointFrontLeft.x, this.maxOffset), pointFrontLeft.y));
            projY = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), pointFrontLeft.y));
            shadowSize = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, pointFrontLeft.y));
            bl = true;
        }
        // screenWidth minus x mirrors the projection. With halfWidth minus x times maxOffset over
        // depth above, the net x is about halfWidth plus x times maxOffset over depth: x 2 at
        // depth 4 with maxOffset 170 lands 85 pixels right of centre.
        leftPolyX3 = this.raceGame.screenWidth - projX;
        leftPolyY3 = projY;
        leftPolyX0 = this.raceGame.screenWidth - screenX1;
        leftPolyY0 = screenY1;
        if (pointRearRight.y < this.nearPlane)
        {
            // The minus-halfWidth corners go through the same three cases and set bl2.
            if (pointRearLeft.y < this.nearPlane)
            {
                this.curveOffset = FixedMath.div(this.nearPlane - pointRearLeft.y, 100L + seg1.direction.dot(this.player.forward));
                projX = screenX1 = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointRearLeft.x + FixedMath.mul(this.curveOffset, seg1.direction.dot(this.player.right)), this.maxOffset), this.nearPlane));
                projY = screenY1 = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), this.nearPlane));
                shadowSize = horizonWidth = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, this.nearPlane));
                bl2 = true;
            }
            else
            {
                this.curveOffset = FixedMath.div(this.nearPlane - pointRearRight.y, seg2.direction.dot(this.player.forward));
                screenX1 = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointRearRight.x + FixedMath.mul(this.curveOffset, seg2.direction.dot(this.player.right)), this.maxOffset), this.nearPlane));
                screenY1 = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), this.nearPlane));
                horizonWidth = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, this.nearPlane));
                projX = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointRearLeft.x, this.maxOffset), pointRearLeft.y));
                projY = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), pointRearLeft.y));
                shadowSize = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, pointRearLeft.y));
                bl2 = true;
            }
        }
        else if (pointRearLeft.y >= this.nearPlane && pointRearRight.y >= this.nearPlane)
        {
            screenX1 = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointRearRight.x, this.maxOffset), pointRearRight.y));
            screenY1 = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), pointRearRight.y));
            horizonWidth = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, pointRearRight.y));
            projX = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointRearLeft.x, this.maxOffset), pointRearLeft.y));
            projY = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), pointRearLeft.y));
            shadowSize = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, pointRearLeft.y));
            bl2 = true;
        }
        leftPolyX2 = this.raceGame.screenWidth - projX;
        leftPolyY2 = projY;
        leftPolyX1 = this.raceGame.screenWidth - screenX1;
        leftPolyY1 = screenY1;
        // Any corner above the horizon row cancels the fill.
        if (leftPolyY0 < halfHeight || leftPolyY1 < halfHeight || leftPolyY2 < halfHeight || leftPolyY3 < halfHeight)
        {
            bl = false;
        }
        // Corners near the plane can project very far, so every coordinate is clamped to plus or
        // minus 32700 before fillTriangle.
        if(leftPolyX0 > 32700/*0x7FFF*/) leftPolyX0 = 32700/*0x7FFF*/;
        if(leftPolyX1 > 32700/*0x7FFF*/) leftPolyX1 = 32700/*0x7FFF*/;
        if(leftPolyX2 > 32700/*0x7FFF*/) leftPolyX2 = 32700/*0x7FFF*/;
        if(leftPolyX3 > 32700/*0x7FFF*/) leftPolyX3 = 32700/*0x7FFF*/;
        if(leftPolyX0 < -32700/*0x8000*/) leftPolyX0 = -32700/*0x8000*/;
        if(leftPolyX1 < -32700/*0x8000*/) leftPolyX1 = -32700/*0x8000*/;
        if(leftPolyX2 < -32700/*0x8000*/) leftPolyX2 = -32700/*0x8000*/;
        if(leftPolyX3 < -32700/*0x8000*/) leftPolyX3 = -32700/*0x8000*/;
        if(leftPolyY0 > 32700) leftPolyY0 = 32700;
        if(leftPolyY1 > 32700) leftPolyY1 = 32700;
        if(leftPolyY2 > 32700) leftPolyY2 = 32700;
        if(leftPolyY3 > 32700) leftPolyY3 = 32700;
        if(leftPolyY0 < -32700) leftPolyY0 = -32700;
        if(leftPolyY1 < -32700) leftPolyY1 = -32700;
        if(leftPolyY2 < -32700) leftPolyY2 = -32700;
        if(leftPolyY3 < -32700) leftPolyY3 = -32700;
        // The quad 0-1-2-3 is filled as two triangles sharing the 0-2 diagonal; raining selects
        // the second colour.
        if (bl && bl2)
        {
            if (raining)
            {
              g.setColor(RaceScene.grassColors[1]);
              g.fillTriangle(leftPolyX0, leftPolyY0, leftPolyX1, leftPolyY1, leftPolyX2, leftPolyY2);
              g.fillTriangle(leftPolyX0, leftPolyY0, leftPolyX2, leftPolyY2, leftPolyX3, leftPolyY3);
            }
            else
            {
              g.setColor(RaceScene.grassColors[0]);
              g.fillTriangle(leftPolyX0, leftPolyY0, leftPolyX1, leftPolyY1, leftPolyX2, leftPolyY2);
              g.fillTriangle(leftPolyX0, leftPolyY0, leftPolyX2, leftPolyY2, leftPolyX3, leftPolyY3);
            }
        }
        // Points at twice halfWidth on each side are used only to place the roadside marker.
        tmpPosA.copy(seg1.center);
        tmpPosB.copy(seg2.center);
        tmpPosA.addScaled(seg1.side, seg1.halfWidth * 2L);
        tmpPosB.addScaled(seg2.side, seg2.halfWidth * 2L);
        RaceScene.p.sub(tmpPosA, this.player.position);
        pointFrontLeft.x = this.player.right.dot(RaceScene.p);
        pointFrontLeft.y = this.player.forward.dot(RaceScene.p);
        RaceScene.q.sub(tmpPosB, this.player.position);
        pointFrontRight.x = this.player.right.dot(RaceScene.q);
        pointFrontRight.y = this.player.forward.dot(RaceScene.q);
        tmpPosA.copy(seg1.center);
        tmpPosB.copy(seg2.center);
        tmpPosA.addScaled(seg1.side, -seg1.halfWidth * 2L);
        tmpPosB.addScaled(seg2.side, -seg2.halfWidth * 2L);
        RaceScene.p.sub(tmpPosA, this.player.position);
        pointRearLeft.x = this.player.right.dot(RaceScene.p);
        pointRearLeft.y = this.player.forward.dot(RaceScene.p);
        RaceScene.q.sub(tmpPosB, this.player.position);
        pointRearRight.x = this.player.right.dot(RaceScene.q);
        pointRearRight.y = this.player.forward.dot(RaceScene.q);
        // Odd segments place the marker at seg1's plus side and even ones at its minus side, so
        // markers alternate sides. Each loop runs once with i = 0, so the corner itself is used,
        // and it is skipped when at or behind the camera.
        if(1 == n)
        {
        	long n6 = pointFrontLeft.x - pointFrontRight.x;
        	long n7 = pointFrontLeft.y - pointFrontRight.y;
            for (int i = 0; i < 1; ++i)
            {
                RaceScene.tmpProj.x = pointFrontLeft.x - n6 * i / 1L;
                RaceScene.tmpProj.y = pointFrontLeft.y - n7 * i / 1L;
                if (RaceScene.tmpProj.y <= 0L) continue;
                projX = halfWidth + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(RaceScene.tmpProj.x, this.maxOffset), -RaceScene.tmpProj.y));
                projY = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), RaceScene.tmpProj.y));
                markerModel.draw(g, this.raceGame.screenWidth - projX, projY, RaceScene.tmpProj.y);
            }
        }
        else
        {
        	long n6 = pointRearLeft.x - pointRearRight.x;
        	long n7 = pointRearLeft.y - pointRearRight.y;
            for (int n4 = 0; n4 < 1; ++n4)
            {
                tmpProj.x = pointRearLeft.x - n6 * n4 / 1L;
                tmpProj.y = pointRearLeft.y - n7 * n4 / 1L;
                if (tmpProj.y <= 0L) continue;
                projX = halfWidth + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(tmpProj.x, this.maxOffset), -tmpProj.y));
                projY = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), tmpProj.y));
                markerModel.draw(g, this.raceGame.screenWidth - projX, projY, tmpProj.y);
            }
        }
        // Inner edge points at nine tenths of halfWidth: with halfWidth 10 they lie at plus and
        // minus 9, leaving strips one unit wide.
        tmpPosA.copy(seg1.center);
        tmpPosB.copy(seg2.center);
        tmpPosA.addScaled(seg1.side, seg1.halfWidth - seg1.halfWidth / 10L);
        tmpPosB.addScaled(seg2.side, seg2.halfWidth - seg2.halfWidth / 10L);
        RaceScene.p.sub(tmpPosA, this.player.position);
        pointFrontLeft.x = this.player.right.dot(RaceScene.p);
        pointFrontLeft.y = this.player.forward.dot(RaceScene.p);
        RaceScene.q.sub(tmpPosB, this.player.position);
        pointFrontRight.x = this.player.right.dot(RaceScene.q);
        pointFrontRight.y = this.player.forward.dot(RaceScene.q);
        if(pointFrontRight.y < this.nearPlane)
        {
        			// Same clipping cases as the outer corners, here setting bl3 for the plus
        			// side.
        			if(pointFrontLeft.y < this.nearPlane)
        			{    			
						this.curveOffset = FixedMath.div(this.nearPlane - pointFrontLeft.y, 100L + seg1.direction.dot(this.player.forward));
						projX = screenX1 = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointFrontLeft.x + FixedMath.mul(this.curveOffset, seg1.direction.dot(this.player.right)), this.maxOffset), this.nearPlane));
						projY = screenY1 = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), this.nearPlane));
						shadowSize = horizonWidth = (int)FixedMath.toInt(FixedMath.div(maxSpan, this.nearPlane));
						bl3 = true;
        			}
        			else
        			{
						curveOffset = FixedMath.div(nearPlane - pointFrontRight.y, seg2.direction.dot(this.player.forward));
						screenX1 = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointFrontRight.x + FixedMath.mul(curveOffset, seg2.direction.dot(this.player.right)), maxOffset), nearPlane));
						screenY1 = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(nearDepth - this.player.height, maxOffset), nearPlane));
						horizonWidth = (int)FixedMath.toInt(FixedMath.div(maxSpan, nearPlane));
						projX = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointFrontLeft.x, maxOffset), pointFrontLeft.y));
						projY = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(nearDepth - this.player.height, maxOffset), pointFrontLeft.y));
						shadowSize = (int)FixedMath.toInt(FixedMath.div(maxSpan, pointFrontLeft.y));
						bl3 = true;
        			}
        }
        else
        {
        			if(pointFrontLeft.y >= this.nearPlane && pointFrontRight.y >= this.nearPlane)
        			{
						screenX1 = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointFrontRight.x, maxOffset), pointFrontRight.y));
						screenY1 = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(nearDepth - this.player.height, maxOffset), pointFrontRight.y));
						horizonWidth = (int)FixedMath.toInt(FixedMath.div(maxSpan, pointFrontRight.y));
						projX = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointFrontLeft.x, maxOffset), pointFrontLeft.y));
						projY = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(nearDepth - this.player.height, maxOffset), pointFrontLeft.y));
						shadowSize = (int)FixedMath.toInt(FixedMath.div(maxSpan, pointFrontLeft.y));
						bl3 = true;
					}
        }
        rightPolyX3 = this.raceGame.screenWidth - projX;
        rightPolyY3 = projY;
        rightPolyX0 = this.raceGame.screenWidth - screenX1;
        rightPolyY0 = screenY1;
        tmpPosA.copy(seg1.center);
        tmpPosB.copy(seg2.center);
        // Minus-side inner points, clipped the same way into bl4.
        tmpPosA.addScaled(seg1.side, -seg1.halfWidth + seg1.halfWidth / 10L);
        tmpPosB.addScaled(seg2.side, -seg2.halfWidth + seg2.halfWidth / 10L);
        RaceScene.p.sub(tmpPosA, this.player.position);
        pointRearLeft.x = this.player.right.dot(RaceScene.p);
        pointRearLeft.y = this.player.forward.dot(RaceScene.p);
        RaceScene.q.sub(tmpPosB, this.player.position);
        pointRearRight.x = this.player.right.dot(RaceScene.q);
        pointRearRight.y = this.player.forward.dot(RaceScene.q);
        if(pointRearRight.y < this.nearPlane)
        {
        			if (pointRearLeft.y < this.nearPlane)
        			{
						this.curveOffset = FixedMath.div(this.nearPlane - pointRearLeft.y, 100L + seg1.direction.dot(this.player.forward));
						projX = screenX1 = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointRearLeft.x + FixedMath.mul(this.curveOffset, seg1.direction.dot(this.player.right)), this.maxOffset), this.nearPlane));
						projY = screenY1 = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), this.nearPlane));
						shadowSize = horizonWidth = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, this.nearPlane));
						bl4 = true;
        			}
        			else
        			{
						this.curveOffset = FixedMath.div(this.nearPlane - pointRearRight.y, seg2.direction.dot(this.player.forward));
						screenX1 = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointRearRight.x + FixedMath.mul(this.curveOffset, seg2.direction.dot(this.player.right)), this.maxOffset), this.nearPlane));
						screenY1 = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), this.nearPlane));
						horizonWidth = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, this.nearPlane));
						projX = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointRearLeft.x, this.maxOffset), pointRearLeft.y));
						projY = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), pointRearLeft.y));
						shadowSize = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, pointRearLeft.y));
						bl4 = true;
        			}
        }
        else if (pointRearLeft.y >= this.nearPlane && pointRearRight.y >= this.nearPlane)
							{
									screenX1 = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointRearRight.x, this.maxOffset), pointRearRight.y));
									screenY1 = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), pointRearRight.y));
									horizonWidth = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, pointRearRight.y));
									projX = halfWidth - (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(pointRearLeft.x, this.maxOffset), pointRearLeft.y));
									projY = halfHeight + (int)FixedMath.toInt(FixedMath.div(FixedMath.mul(this.nearDepth - this.player.height, this.maxOffset), pointRearLeft.y));
									shadowSize = (int)FixedMath.toInt(FixedMath.div(this.maxSpan, pointRearLeft.y));
									bl4 = true;
							}
        rightPolyX2 = this.raceGame.screenWidth - projX;
        rightPolyY2 = projY;
        rightPolyX1 = this.raceGame.screenWidth - screenX1;
        rightPolyY1 = screenY1;
        // The fill needs every corner of both quads at or below the horizon.
        if (leftPolyY0 < halfHeight || leftPolyY1 < halfHeight || leftPolyY2 < halfHeight || leftPolyY3 < halfHeight)
        {
        	bl3 = false;
        }
        if(rightPolyY0 < halfHeight || rightPolyY1 < halfHeight || rightPolyY2 < halfHeight || rightPolyY3 < halfHeight)
        {
        	bl3 = false;
        }
        if(rightPolyX0 > 32700/*0x7FFF*/) rightPolyX0 = 32700/*0x7FFF*/;
        if(rightPolyX1 > 32700/*0x7FFF*/) rightPolyX1 = 32700/*0x7FFF*/;
        if(rightPolyX2 > 32700/*0x7FFF*/) rightPolyX2 = 32700/*0x7FFF*/;
        if(rightPolyX3 > 32700/*0x7FFF*/) rightPolyX3 = 32700/*0x7FFF*/;
        if(rightPolyX0 < -32700/*0x8000*/) rightPolyX0 = -32700/*0x8000*/;
        if(rightPolyX1 < -32700/*0x8000*/) rightPolyX1 = -32700/*0x8000*/;
        if(rightPolyX2 < -32700/*0x8000*/) rightPolyX2 = -32700/*0x8000*/;
        if(rightPolyX3 < -32700/*0x8000*/) rightPolyX3 = -32700/*0x8000*/;
        if(rightPolyY0 > 32700) rightPolyY0 = 32700;
        if(rightPolyY1 > 32700) rightPolyY1 = 32700;
        if(rightPolyY2 > 32700) rightPolyY2 = 32700;
        if(rightPolyY3 > 32700) rightPolyY3 = 32700;
        if(rightPolyY0 < -32700) rightPolyY0 = -32700;
        if(rightPolyY1 < -32700) rightPolyY1 = -32700;
        if(rightPolyY2 < -32700) rightPolyY2 = -32700;
        if(rightPolyY3 < -32700) rightPolyY3 = -32700;
        
        // The plus-side strip between outer and inner edge takes roadColors[n] and the minus-side
        // strip takes roadColors[n ^ 1], so neighbouring segments swap colours and the kerbs
        // alternate.
        if (bl3 && bl4)
        {
          g.setColor(RaceScene.roadColors[n]);
          g.fillTriangle(leftPolyX0, leftPolyY0, rightPolyX0, rightPolyY0, rightPolyX3, rightPolyY3);
          g.fillTriangle(leftPolyX0, leftPolyY0, rightPolyX3, rightPolyY3, leftPolyX3, leftPolyY3);
          g.setColor(RaceScene.roadColors[n ^ 1]);
          g.fillTriangle(leftPolyX1, leftPolyY1, rightPolyX1, rightPolyY1, rightPolyX2, rightPolyY2);
          g.fillTriangle(leftPolyX1, leftPolyY1, rightPolyX2, rightPolyY2, leftPolyX2, leftPolyY2);
        }
	}

    /**
     * Scrolls the sky one pixel per call and draws it twice, 208 pixels apart, so one copy always
     * covers the gap the other leaves. When dimmed, a translucent dark rectangle is filled over
     * the top 208 by 125 area.
     */
    public final void drawSky(Graphics g)
    {
        // DirectGraphics is fetched once, from the first Graphics passed in, and kept for ARGB
        // fills.
        if (directGraphics == null)
        {
            directGraphics = DirectUtils.getDirectGraphics(g);
        }
        // The offset cycles through 0..207.
        backgroundOffset++;
        if (backgroundOffset > 207)
        {
            backgroundOffset = 0;
        }
        if (!dimmed)
        {
            g.drawImage(raceGame.skyImage, backgroundOffset, 0, 20);
            g.drawImage(raceGame.skyImage, backgroundOffset - 208, 0, 20);
            return;
        }
        g.drawImage(raceGame.skyImage, backgroundOffset, 0, 20);
        g.drawImage(raceGame.skyImage, backgroundOffset - 208, 0, 20);
        // translucent dark overlay
        directGraphics.setARGBColor(-1442840576);
        g.fillRect(0, 0, 208, 125);
    }

    /**
     * Draws three copies of the far and near background layers at -208, 0 and +208 pixels plus the
     * offsets set in update, anchored bottom-left (anchor 36) at the horizon, with the far layer
     * 10 rows higher. It then fills the lower half of the screen with grey. With scrollX at -100,
     * the far copies start at -308, -100 and 108; scrollY shifts the near layer sideways.
     */
    public final void drawBackground(Graphics g)
    {
        g.drawImage(raceGame.backgroundFar, -208 + scrollX, (raceGame.screenHeight >> 1) - 10, 36);
        g.drawImage(raceGame.backgroundFar, scrollX, (raceGame.screenHeight >> 1) - 10, 36);
        g.drawImage(raceGame.backgroundFar, 208 + scrollX, (raceGame.screenHeight >> 1) - 10, 36);
        g.drawImage(raceGame.backgroundNear, -208 + scrollY, raceGame.screenHeight >> 1, 36);
        g.drawImage(raceGame.backgroundNear, 0 + scrollY, raceGame.screenHeight >> 1, 36);
        g.drawImage(raceGame.backgroundNear, 208 + scrollY, raceGame.screenHeight >> 1, 36);
        g.setColor(120, 120, 120);
        g.fillRect(0, raceGame.screenHeight >> 1, raceGame.screenWidth, raceGame.screenHeight >> 1);
    }

    /**
     * Copies race state from each rival into the standings slot with the same index and leaves
     * slots from carCount on untouched. Run it before getTimeWiseSorting so that the time
     * projection sees current positions.
     */
    public final void syncCars()
    {
        for (int i = 0; i < carCount; ++i)
        {
            cars[i].speed = rivals[i].speed;
            cars[i].points = rivals[i].points;
            cars[i].totalPoints = rivals[i].totalPoints;
            cars[i].name = rivals[i].name;
            cars[i].segmentIndex = rivals[i].segmentIndex;
            cars[i].laneOffset = rivals[i].laneOffset;
            cars[i].targetLane = rivals[i].targetLane;
            cars[i].time = rivals[i].time;
            cars[i].lap = rivals[i].lap;
            cars[i].lapStart = rivals[i].lapStart;
            cars[i].retired = rivals[i].retired;
            // Only the sprite's depth offset is copied, which is the sprite field
            // getTimeWiseSorting reads.
            cars[i].sprite.offsetZ = rivals[i].sprite.offsetZ;
        }
    }

    /**
     * Builds the starting grid. The player's placeholder goes into the last slot, a grid index is
     * chosen by comparing the sum of two qualifying times with the track's thresholds, and the
     * placeholder is swapped into that index. Rival times then spread out from the player's total
     * in random steps below 2000.
     */
    public final void setStartPosition()
    {
        cars[cars.length - 1] = new Car(trackModel, trackModel, PlayerInfo.name);
        long total;
        // grid place depends on the sum of the first two lap times
        if ((total = Player2.qualifyTimes[0] + Player2.qualifyTimes[1]) < gridTimes[raceGame.trackNo][0] * 2L)
        {
            Player2.place = 2;
        }
        else if (total < gridTimes[raceGame.trackNo][1] * 2L)
        {
            // Thresholds are single-lap times doubled. On track 0, a total of 150000 lies between
            // 146000 and 156000 and lands here.
            Player2.place = 5;
        }
        else if (total < gridTimes[raceGame.trackNo][2] * 2L)
        {
            Player2.place = 8;
        }
        else
        {
            Player2.place = 9;
        }
        // Except for the last grid index, the place moves up by a random 0 to 2, so 5 can become
        // 3, 4 or 5.
        if (9 != Player2.place)
        {
            Player2.place -= (Math.abs(random.nextInt()) >> 1) % 3;
        }
        // The placeholder swaps into the chosen index, and the car that was there moves to the
        // last slot.
        Car tempCar = cars[Player2.place];
        cars[Player2.place] = cars[cars.length - 1];
        cars[cars.length - 1] = tempCar;
        cars[Player2.place].time = total;
        // Each car ahead is given a time less than the car behind it by a random amount below
        // 2000, and the loop after does the same in the other direction for the cars behind.
        for (int i = Player2.place - 1; i >= 0; --i)
        {
            cars[i].time = cars[i + 1].time - (Math.abs(random.nextInt()) >> 1) % 2000;
        }
        for (int i = Player2.place + 1; i < cars.length; ++i)
        {
            cars[i].time = cars[i - 1].time + (Math.abs(random.nextInt()) >> 1) % 2000;
        }
    }

	/**
	 * Rain streak points. paint reads and moves only the first two values of each row, x and y.
	 */
	public int[][] streaks=
	{
		{15,160,15,15}, {25,170,15,15}, {35,190,15,15}, {45,180,15,15}, {55,190,15,15}, {65,230,15,15}, {75,220,15,15}, {85,240,15,15}, {95,200,15,15}, {105,180,15,15},
		{125,170,15,15}, {135,190,15,15}, {145,220,15,15}, {155,230,15,15}, {165,180,15,15},
		{20,90,15,15}, {30,80,15,15}, {40,110,15,15}, {50,100,15,15}, {60,80,15,15}, {70,60,15,15}, {80,120,15,15}, {90,90,15,15}, {100,110,15,15}, {110,120,15,15},
		{130,130,15,15}, {140,120,15,15}, {150,100,15,15}, {160,90,15,15}, {170,110,15,15},
		{10,90,10,10}, {20,100,10,10}, {30,120,10,10}, {40,110,10,10}, {50,120,10,10}, {60,160,10,10}, {70,150,8,10}, {80,170,10,10}, {90,130,10,10}, {100,110,10,10}, {120,100,10,10}, {130,120,10,10}, {140,150,10,10}, {150,160,10,10}, {160,130,10,10}, {170,140,10,10}, {180,150,10,10}, {190,180,10,10}, {200,190,10,10}, {210,200,10,10}, {220,210,10,10}, {230,170,10,10}, {240,160,10,10},
		{15,150,10,10}, {25,140,10,10}, {35,170,10,10}, {45,160,10,10}, {55,130,10,10}, {65,120,10,10}, {75,110,10,10}, {85,90,10,10}, {95,100,10,10}, {105,120,10,10}, {125,90,10,10}, {135,80,10,10}, {145,60,10,10}, {155,50,10,10}, {165,70,10,10}, {175,60,10,10}, {185,40,10,10}, {195,70,10,10}, {205,50,10,10}, {215,30,10,10}, {225,80,10,10}, {235,120,10,10}, {245,150,10,10},
		{20,220,10,10}, {30,210,10,10}, {40,200,10,10}, {50,190,10,10}, {60,180,10,10}, {70,190,10,10}, {80,210,8,10}, {90,200,10,10}, {100,170,10,10}, {110,160,10,10}, {120,180,10,10}, {140,140,10,10}, {150,150,10,10}, {160,120,10,10}, {170,110,10,10}, {180,130,10,10}, {190,90,10,10}, {200,80,10,10}, {210,140,10,10}, {220,160,10,10}, {230,180,10,10}, {240,200,10,10}, {250,220,10,10}
	};
    /**
     * Sky scroll offset, advanced by drawSky.
     */
    public int backgroundOffset;
    /**
     * Per-call buffers of drawRoadsideObjects holding camera x, depth and sprite slot for each
     * visible sprite, kept deepest first.
     */
    public static long[] sortedDistances,sortedHeights;
    public static int[] sortedIndex;
    public static int visibleSprites;
    /**
     * Ground scroll state that paint carries from frame to frame.
     */
    public static int tileScale;
    public static int scrollOffset;
    public static int tileWrap;
    public static int clipTop;
    public static int clipPrev;
    /**
     * Projection outputs passed from drawSegmentPair's clipping branches to the vertex assignments
     * after them; a branch that does not run leaves the earlier values.
     */
    public static int projX;
    public static int projY;
    public static int screenX1;
    public static int screenY1;
    public static int horizonWidth;
    
    public static int shadowSize;
    /**
     * Depth levels, taken relative to the player's height, for the road surface and sprite
     * heights.
     */
    public static final long nearDepth;
    public static final long farDepth;
    /**
     * Screen centre, static and refreshed by the constructor and drawRoadsideObjects.
     */
    public static int halfWidth;
    public static int halfHeight;
    
    /**
     * How far a clipped corner slides along its segment direction.
     */
    public static long curveOffset;
    /**
     * Two kerb colours, indexed by segment parity.
     */
    public static int[] roadColors;
    /**
     * Road quad colours: index 0 when dry, 1 when raining.
     */
    public static int[] grassColors;
    /**
     * dimmed darkens the sky in drawSky; raining switches the road colour and draws rain in paint.
     */
    public static boolean dimmed, raining;
    public DirectGraphics directGraphics;
    /**
     * For each track, three single-lap thresholds, fastest first, for grid places 2, 5 and 8; they
     * are doubled before being compared with the summed qualifying times.
     */
    public static final long[][] gridTimes;
    
    static
    {
        // Ten shrinking frame rectangles for each of three model kinds.
        RaceScene.frameTables = new int[][][]
        {
            { {0, 0, 74, 37}, {0, 37, 67, 33}, {0, 70, 60, 29}, {0, 99, 52, 25}, {53, 101, 44, 23}, {61, 80, 37, 19}, {68, 55, 30, 15}, {74, 37, 22, 11}, {79, 22, 14, 7}, {82, 11, 8, 3}},
            { {0, 0, 46, 41}, {0, 41, 42, 37}, {0, 78, 36, 33}, {0, 111, 32, 29}, {33, 115, 28, 25}, {38, 94, 23, 21}, {43, 75, 18, 17}, {45, 52, 14, 13}, {49, 38, 10, 9}, {52, 20, 4, 5}},
            { {0, 0, 14, 62}, {0, 62, 14, 58}, {0, 120, 13, 56}, {0, 176, 12, 52}, {12, 178, 12, 50}, {14, 133, 10, 44}, {15, 94, 8, 38}, {16, 59, 7, 31}, {16, 32, 6, 24}, {18, 17, 2, 12}},
        };
        // Nine names; the constructor cycles through them when naming cars.
        RaceScene.driverNames = new String[] { "Coulthard", "Blomfeld", "Bratsal", "Makkonen", "Trolig", "Lloyd", "Eisatanu", "Zipper",  "Tenderfoot"};
        // Championship totals, all starting at zero.
        RaceScene.driverScores = new int[RaceGame.RIVAL_COUNT];
        // All three car models share the first frame table.
        RaceScene.carModels = new Model[] { new Model("yaicar",RaceScene.frameTables[0]), new Model("raicar",RaceScene.frameTables[0]), new Model("gaicar",RaceScene.frameTables[0])};
        teamColors = new int[][] {new int[] {-1, -65536}, new int[] {-1, -65536}, new int[] { -1, -65536}, new int[] { -1, -65536}, new int[] {-1, -65536}, new int[] {-1, -65536}};
        // Twenty-one entries, so every slot of the ten-slot standings table has a value.
        RaceScene.pointsTable = new int[] {10, 8, 6, 5, 4, 3, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        RaceScene.pointFrontLeft = new Vec2();
        RaceScene.pointFrontRight = new Vec2();
        RaceScene.pointRearLeft = new Vec2();
        RaceScene.pointRearRight = new Vec2();
        // Created here, before any constructor call uses it.
        RaceScene.random = new Random();
        // Twenty entries, one per sprite slot of a segment.
        RaceScene.sortedDistances = new long[20];
        RaceScene.sortedHeights = new long[20];
        RaceScene.sortedIndex = new int[20];
        nearDepth = FixedMath.fromInt(0L);
        farDepth = FixedMath.fromInt(0L);
        RaceScene.p = new Vec2();
        RaceScene.q = new Vec2();
        RaceScene.tmpPosA = new Vec2();
        RaceScene.tmpPosB = new Vec2();
        RaceScene.tmpProj = new Vec2();
        maxSpan = FixedMath.fromInt(200L);
        // The near plane sits half a unit of depth in front of the player.
        nearPlane = FixedMath.parse("0.5");
        RaceScene.grassColors = new int[] { -8882056, -11184811};
        gridTimes = new long[][] { {73000L, 78000L, 83000L}, {90000L, 98000L, 110000L}, {66000L, 76000L, 80000L}, {73000L, 78000L, 83000L}, {105000L, 117000L, 120000L}, {75000L, 92000L, 98000L}};
    }
}
