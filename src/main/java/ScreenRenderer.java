/*
 * Draws every menu, setup, loading and results screen of a racing game onto a MIDP Graphics
 * context sized for a fixed 208 by 208 display. It also loads the language list and the translated
 * text lines those screens show. Most screens start with drawTitleBar, which paints the
 * background, header, title strip and tiles and returns the y under the strip, and then lay out
 * rows 19 pixels apart from there. The scrolling list screens instead paint the background, draw
 * rows in a clipped window shifted by scrollOffset with a thumb on the right, and call
 * drawTitleBar last without a background. Fields such as selectedIndex, scrollOffset, arrowFrame
 * and waitingForKey are set by the game between frames and read here, along with state kept in
 * GameCanvas, RaceGame, Player2 and PlayerInfo. Every visible string passes through translate,
 * which searches only the first translationCount entries of translationTable.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenRenderer {
  
	/**
	 * Set to 208 by the constructor; every full-screen fill, clip reset and centred string uses
	 * these values instead of asking the canvas for its size.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Zero-based cursor shared by several screens, each reading it its own way: the menu row in
	 * drawMenu, 0 for Yes and 1 for No in the dialogs, the track in drawLapRecord, the language
	 * row, and rows 0 to 4 of the pit-stop and key-setup screens.
	 */
	public int selectedIndex;
	public GameCanvas game;
	public Image logoImage;
	public Image dbLogoImage;
	/**
	 * Column and row origins of the 4 by 6 grid of tiles laid under the title strip; the 88 and 44
	 * pixel steps span 352 by 264 pixels, and whatever falls past the screen is clipped.
	 */
	private int tileXs[]={0, 88, 176, 264};
	private int tileYs[]={0, 44, 88, 132, 176, 220};
	public Image splashImage;
	public Image headerImage;
	public Image sunnyIcon;
	public Image cloudyIcon;
	public Image drizzleIcon;
	/**
	 * drawEnterName centres this image as if it were 160 pixels wide and frames one of its
	 * 16-pixel cells as the cursor.
	 */
	public Image letterGridImage;


	/**
	 * Vertical shift added to every row of the scrolling lists, where row i sits at 37 +
	 * scrollOffset + 16*i; a value of -32 lifts the rows by two, and a thumb that moves by a
	 * quarter then starts at 45.
	 */
	public int scrollOffset=0;
	public String labels[];
	public String extraLabels[];
	/**
	 * Inserted into the resource name by loadTextFile, so a file name menu with code en opens
	 * /menu.en.txt.
	 */
	public String languageCode;
	/**
	 * Filled by loadLanguages, one entry per '~'-terminated record; drawLanguageMenu shows only
	 * the text before each entry's first comma.
	 */
	public String languageNames[];
	/**
	 * Number of filled languageNames entries; it starts at 1 and loadLanguages overwrites it with
	 * the count of records stored.
	 */
	public byte languageCount=1;
	/**
	 * Each used entry holds a source text, a '*', then its translation; translate searches only
	 * the first translationCount entries.
	 */
	public String translationTable[]=new String[400];
	public int translationCount;
	/**
	 * While true, drawKeySetup adds a bottom-edge prompt for the row in selectedIndex.
	 */
	public boolean waitingForKey=false;


	/**
	 * System face, bold style, small size, written as the MIDP constants 0, 1 and 8; used for
	 * highlighted rows and most prompts.
	 */
	public final Font menuFont=Font.getFont(0, 1, 8);

	/** Frame counter used to blink the selected lap count. */
	public static int blinkCounter;
	
	/**
	 * Needle length in pixels for the front-wing screen, kept in FixedMath form so it can be
	 * multiplied by the sine and cosine of the angle.
	 */
	public static final long frontWingScale=FixedMath.fromInt(15);
	/**
	 * Image 0 is drawn as the base on every call of drawFrontWingScreen; images 1 to 4 are
	 * overlays chosen from the current angle.
	 */
	public Image[] frontWingImages=new Image[5];

	/**
	 * Top-left position of each front-wing image, indexed the same way as frontWingImages.
	 */
	public static int[][] frontWingPositions={ {15, 69}, {83, 109}, {80, 107}, {82, 103}, {85, 106}};

	public static final long rearWingScale=FixedMath.fromInt(15);
	/**
	 * Image 0 is the base drawn on every call of drawRearWingScreen; images 1 to 4 are overlays
	 * chosen from the angle.
	 */
	public Image[] rearWingImages=new Image[5];

	/**
	 * Top-left position of each rear-wing image, indexed the same way as rearWingImages.
	 */
	public static int[][] rearWingPositions={ {15, 69}, {42, 130}, {43, 129}, {43, 130}, {44, 129} };


	/**
	 * Centred on the pit-stop screen; its height also places the timer text just above it.
	 */
	public Image pitStopImage;


  /** The tile repeated over the background below the title bar. */
  public Image tileImage;

  /** The current animation frame of the arrow. */
  public int arrowFrame = 0;

  /** The x position of the second column of the two-column menu. */
  public static int secondColumnX;

  /** The x position of the selection arrow in the two-column menu. */
  public static int menuBaseX;

  /** The index of the currently highlighted menu option. */
  public static int menuSelection;

  /** The arrow used to mark the selected option in the two-column menu. */
  public static Image selectionArrow;

  /**
   * Creates the renderer, loads the language list and the logo images.
   * 
   * @param game
   *          the controller for the game
   */
  public ScreenRenderer(final GameCanvas game) {
	// The size is fixed rather than read from the device. languageNames must exist before
	// loadLanguages writes into it. Any failure while loading, including a ninth record that does
	// not fit the eight slots, is printed here, and the names stored before it are kept.
	this.game=game;
    screenWidth=208; 
    screenHeight=208;

    
    try{
    	languageNames=new String[8];
        loadLanguages();
       }catch(Exception e){
          System.out.println("got"+e);
       }   
    try {
      logoImage = Image.createImage("/logo.png");
    } catch (final Exception e) {

    	System.out.println("error in startScreens"+e);
    }
    try{
        
        // On failure dbLogoImage becomes null, and drawLoadingProgress then draws logoImage
        // instead.
        dbLogoImage = Image.createImage("/dblogo.png");
      
  }catch(Exception e){
    dbLogoImage=null;

  }
  }

  /**
   * Draws the background canvas on a given Graphics context.
   * 
   * @param g
   *          the graphics context on which the menu will be rendered
   */
  public final void drawBackground(final Graphics g) {
    // paint the background
    g.setColor(0, 0, 0x30);
    // The orange strip starts one pixel below the header image and is 17 high, and the grey
    // outline starts at the header's bottom and is 18 high. Together they form the 19-pixel title
    // strip that ends at headerHeight + 19.
    g.fillRect(0, 0, screenWidth, screenHeight);
    
    g.setColor(211, 60, 25);
    g.fillRect(0,headerImage.getHeight()+1, 208, 17);
	g.setColor(0x73,0x73,0x73);
	g.drawRect(0,headerImage.getHeight(), 207, 18);
	
	for(int i=0; i<tileXs.length; ++i)
	{
	  for(int j=0; j<tileYs.length; ++j)
	  {
        // Anchor 20 is TOP | LEFT. Tiles start at headerHeight + 19, so they begin just under the
        // title strip.
        g.drawImage(tileImage, tileXs[i], headerImage.getHeight()+19+tileYs[j], 20);
	  }	
	}
  }
  
  /**
   * Paints the header image with the translated title centred below it and returns the y just
   * under the 19-pixel title strip, where callers start their content. With isPaintBg false it
   * paints only the header and title, so the list screens call it last, over their own background.
   * It leaves the colour white and the font smallFont set, and callers that draw next without
   * setting their own inherit both.
   */
  public final int drawTitleBar(Graphics g,String title,boolean isPaintBg)
  {
	    // The same painting as drawBackground, repeated inline.
	    if(isPaintBg)
	    {
	      g.setColor(0, 0, 0x30);
	      g.fillRect(0, 0, screenWidth, screenHeight);
	      
	      g.setColor(211, 60, 25);
	      g.fillRect(0,headerImage.getHeight()+1, 208, 17);
	      
	  	  g.setColor(0x73,0x73,0x73);
		  g.drawRect(0,headerImage.getHeight(), 207, 18);
		
		  for(int i=0; i<tileXs.length; ++i)
		  {
			  for(int j=0; j<tileYs.length; ++j)
			  {
		         g.drawImage(tileImage, tileXs[i], headerImage.getHeight()+19+tileYs[j], 20);
			  }	
		  }
	    }
		g.drawImage(headerImage, screenWidth/2, 0, Graphics.TOP|Graphics.HCENTER);
		int y=headerImage.getHeight();
        g.setColor(255,255,255);
        g.setFont(game.raceGame.smallFont);
		g.drawString(translate(title), screenWidth>>1, y, Graphics.HCENTER | Graphics.TOP);
		// With a 16-pixel header, for example, the title is drawn at y 16 and the method returns
		// 35.
		return y+19;

  }
  /**
   * Shows the current track's image and translated name, a weather icon and the weather name. With
   * isDrawSeparator true the name is drawn in yellow between '<' and '>', and the method returns
   * before the joystick prompt is drawn.
   */
  public final void drawWeatherScreen(Graphics g,boolean isDrawSeparator)
  {
	  int y=drawTitleBar(g,"Weather",true);
      g.drawImage(game.raceGame.trackImages[game.raceGame.trackNo],screenWidth/2, y+2, Graphics.TOP| Graphics.HCENTER);
      
	y+=40;
  	g.setFont(game.raceGame.smallFont);
    g.setColor(0xffffff);
    g.drawString(translate(game.raceGame.trackPaths[game.raceGame.trackNo]), screenWidth>>1, y,
        Graphics.HCENTER | Graphics.TOP);
    y+=21;
    
    // Only the exact strings Sunny, Cloudy and Drizzle pick an icon. Any other value leaves the
    // space empty, while y still advances by 38.
    if(game.raceGame.weather.equals("Sunny"))
        g.drawImage(sunnyIcon, screenWidth/2, y, Graphics.TOP| Graphics.HCENTER);
    else if(game.raceGame.weather.equals("Cloudy"))
    	 g.drawImage(cloudyIcon, screenWidth/2, y, Graphics.TOP| Graphics.HCENTER);
    else if(game.raceGame.weather.equals("Drizzle"))
   	 g.drawImage(drizzleIcon, screenWidth/2, y, Graphics.TOP| Graphics.HCENTER);
    y+=38;
    g.setColor(255,255,0);
	if(isDrawSeparator)
	{
		g.drawString("< "+translate(game.raceGame.weather)+" >",screenWidth>>1, y, Graphics.HCENTER | Graphics.TOP);
		return;
	}
	g.drawString(translate(game.raceGame.weather),screenWidth>>1, y, Graphics.HCENTER | Graphics.TOP);
	
	g.setColor(0xffffff);
    g.setFont(Font.getFont(0, 1, 8));
    g.drawString(translate("Press Joystick"), screenWidth/2, screenHeight-2, Graphics.BOTTOM| Graphics.HCENTER);

  }
  /**
   * The first drawString calls here set no colour or font of their own; they use the white colour
   * and small font left by drawTitleBar.
   */
  public final void drawQualifyingRound(Graphics g)
  {
	  
	   drawTitleBar(g,"Qualifying Round",true);

	   // The get-ready message appears only for race type 40, mode 0 or 30 and qualifying round 0.
	   // Every other state shows the first-round time from Player2.qualifyTimes[0].
	   if(game.raceGame.raceType==40&&((game.raceGame.mode==0)||(game.raceGame.mode==30))&&game.raceGame.qualifyingRound==0)
	   {
           g.drawString(translate("Get Ready for Qualifying!"), screenWidth / 2, screenHeight / 2+20,
		        Graphics.BOTTOM | Graphics.HCENTER);
           g.setColor(0xffffff);
           g.setFont(Font.getFont(0, 1, 8));
           g.drawString(translate("Press Joystick"), screenWidth/2, screenHeight-2, Graphics.BOTTOM| Graphics.HCENTER);
           return;
	   }
	  
	    g.drawString(translate("Round 1 Timings:")+RaceGame.formatTime(Player2.qualifyTimes[0]), screenWidth / 2, screenHeight / 2,
			        Graphics.BOTTOM | Graphics.HCENTER);
		    
	   g.drawString(translate("Get Ready for Round 2!"), screenWidth / 2, screenHeight / 2+20,
		        Graphics.BOTTOM | Graphics.HCENTER);
	
	   
	    g.setColor(0xffffff);
	    g.setFont(Font.getFont(0, 1, 8));
	    g.drawString(translate("Press Joystick"), screenWidth/2, screenHeight-2, Graphics.BOTTOM| Graphics.HCENTER);
	  
	  
  }
  /**
   * Rows sit at fixed heights: the stop count at 70, a heading at 98, and the First, Second and
   * Third pit laps at 118, 136 and 154. The row picked by selectedIndex (0 for the count, 1 to 3
   * for the laps) is drawn in red bold with angle brackets, and the others in white small text.
   * Index 4 draws only a red Done. Player2.pitLaps must hold at least three Integer elements.
   */
  public final void drawPitStopStrategy(Graphics g)
  {
	  drawTitleBar(g,"Pit Stop Strategy",true);
	  switch(selectedIndex)
	  {
       case 0:
    	     g.setColor(255,0,0);
    	     g.setFont(menuFont);
    		 g.drawString(translate("Number of Pit Stops:<")+Player2.pitStopCount+" >",5,70,Graphics.TOP | Graphics.LEFT);
    		 
    		 g.setColor(0xffffff);
        	 g.setFont(game.raceGame.smallFont);
    		 g.drawString(translate("Laps Before Pit Stop"),5,98,Graphics.TOP | Graphics.LEFT);
             g.drawString(translate("First: ")+((Integer)Player2.pitLaps.elementAt(0)).intValue(),5,118,Graphics.TOP | Graphics.LEFT);
             g.drawString(translate("Second: ")+((Integer)Player2.pitLaps.elementAt(1)).intValue(),5,136,Graphics.TOP | Graphics.LEFT);
             g.drawString(translate("Third: ")+((Integer)Player2.pitLaps.elementAt(2)).intValue(),5,154,Graphics.TOP | Graphics.LEFT);

             
    		 // Rows past the chosen stop count are drawn again in grey over the white text: with
    		 // one stop, Second and Third are dimmed; with two, only Third; any other count leaves
    		 // every row white.
    		 if(1==Player2.pitStopCount)
    		 {
   		     g.setColor(0x333333);
             g.drawString(translate("Second: ")+((Integer)Player2.pitLaps.elementAt(1)).intValue(),5,136,Graphics.TOP | Graphics.LEFT);
             g.drawString(translate("Third: ")+((Integer)Player2.pitLaps.elementAt(2)).intValue(),5,154,Graphics.TOP | Graphics.LEFT);
                
    		 }    
    		 else if(2==Player2.pitStopCount)
    		 {
      		     g.setColor(0x666666);
                 g.drawString(translate("Third: ")+((Integer)Player2.pitLaps.elementAt(2)).intValue(),5,154,Graphics.TOP | Graphics.LEFT);
    		 } 
    		            
           break;
       case 1:
  	     g.setColor(255,0,0);
	     g.setFont(menuFont);
		 g.drawString(translate("First:<")+((Integer)Player2.pitLaps.elementAt(0)).intValue()+">",5,118,Graphics.TOP | Graphics.LEFT);
		 
		 g.setColor(0xffffff);
    	 g.setFont(game.raceGame.smallFont);
		 g.drawString(translate("Number of Pit Stops: ")+Player2.pitStopCount,5,70,Graphics.TOP | Graphics.LEFT);
		 g.drawString(translate("Laps Before Pit Stop"),5,98,Graphics.TOP | Graphics.LEFT);
         g.drawString(translate("Second: ")+((Integer)Player2.pitLaps.elementAt(1)).intValue(),5,136,Graphics.TOP | Graphics.LEFT);
         g.drawString(translate("Third: ")+((Integer)Player2.pitLaps.elementAt(2)).intValue(),5,154,Graphics.TOP | Graphics.LEFT);

         
		 if(1==Player2.pitStopCount)
		 {
	     g.setColor(0x333333);
         g.drawString(translate("Second: ")+((Integer)Player2.pitLaps.elementAt(1)).intValue(),5,136,Graphics.TOP | Graphics.LEFT);
         g.drawString(translate("Third: ")+((Integer)Player2.pitLaps.elementAt(2)).intValue(),5,154,Graphics.TOP | Graphics.LEFT);
            
		 }    
		 else if(2==Player2.pitStopCount)
		 {
  	     g.setColor(0x666666);
         g.drawString(translate("Third: ")+((Integer)Player2.pitLaps.elementAt(2)).intValue(),5,154,Graphics.TOP | Graphics.LEFT);
		 } 
		 break;

       case 2:
    	     g.setColor(255,0,0);
    	     g.setFont(menuFont);
    		 g.drawString(translate("Second:<")+((Integer)Player2.pitLaps.elementAt(1)).intValue()+">",5,136,Graphics.TOP | Graphics.LEFT);
    		 
    		 g.setColor(0xffffff);
        	 g.setFont(game.raceGame.smallFont);
    		 g.drawString(translate("Number of Pit Stops: ")+Player2.pitStopCount,5,70,Graphics.TOP | Graphics.LEFT);
    		 g.drawString(translate("Laps Before Pit Stop"),5,98,Graphics.TOP | Graphics.LEFT);
             g.drawString(translate("First: ")+((Integer)Player2.pitLaps.elementAt(0)).intValue(),5,118,Graphics.TOP | Graphics.LEFT);
             g.drawString(translate("Third: ")+((Integer)Player2.pitLaps.elementAt(2)).intValue(),5,154,Graphics.TOP | Graphics.LEFT);

             
    		 if(1==Player2.pitStopCount)
    		 {
   		     g.setColor(0x333333);
             g.drawString(translate("Second: ")+((Integer)Player2.pitLaps.elementAt(1)).intValue(),5,136,Graphics.TOP | Graphics.LEFT);
             g.drawString(translate("Third: ")+((Integer)Player2.pitLaps.elementAt(2)).intValue(),5,154,Graphics.TOP | Graphics.LEFT);
                
    		 }    
    		 else if(2==Player2.pitStopCount)
    		 {
      		     g.setColor(0x666666);
                 g.drawString(translate("Third: ")+((Integer)Player2.pitLaps.elementAt(2)).intValue(),5,154,Graphics.TOP | Graphics.LEFT);
    		 } 
    		 
            
    		 break;
       case 3:
    	     g.setColor(255,0,0);
    	     g.setFont(menuFont);
    		 g.drawString(translate("Third:<")+((Integer)Player2.pitLaps.elementAt(2)).intValue()+">",5,154,Graphics.TOP | Graphics.LEFT);
    		 
    		 g.setColor(0xffffff);
        	 g.setFont(game.raceGame.smallFont);
    		 g.drawString(translate("Number of Pit Stops: ")+Player2.pitStopCount,5,70,Graphics.TOP | Graphics.LEFT);
    		 g.drawString(translate("Laps Before Pit Stop"),5,98,Graphics.TOP | Graphics.LEFT);
             g.drawString(translate("First: ")+((Integer)Player2.pitLaps.elementAt(0)).intValue(),5,118,Graphics.TOP | Graphics.LEFT);
             g.drawString(translate("Second: ")+((Integer)Player2.pitLaps.elementAt(1)).intValue(),5,136,Graphics.TOP | Graphics.LEFT);

             
    		 if(1==Player2.pitStopCount)
    		 {
   		     g.setColor(0x333333);
             g.drawString(translate("Second: ")+((Integer)Player2.pitLaps.elementAt(1)).intValue(),5,136,Graphics.TOP | Graphics.LEFT);
             g.drawString(translate("Third: ")+((Integer)Player2.pitLaps.elementAt(2)).intValue(),5,154,Graphics.TOP | Graphics.LEFT);
                
    		 }    
    		 else if(2==Player2.pitStopCount)
    		 {
      		     g.setColor(0x666666);
                 g.drawString(translate("Third: ")+((Integer)Player2.pitLaps.elementAt(2)).intValue(),5,154,Graphics.TOP | Graphics.LEFT);
    		 } 
    		 
    		 
    		 break;
       // For this index only the Done label is drawn; the count and lap rows are left off.
       case 4:     	     
		    g.setColor(255,0,0);
		    g.setFont(menuFont);
		    g.drawString(translate("Done"),25,137,Graphics.TOP | Graphics.LEFT);

      
		  }
      // Placed after the switch so the prompt appears for every index, including values outside 0
      // to 4.
      g.setColor(0xffffff);
      g.setFont(Font.getFont(0, 1, 8));
      g.drawString(translate("Press Joystick"), screenWidth/2, screenHeight-2, Graphics.BOTTOM| Graphics.HCENTER);
  }

  /**
   * Content starts one empty 19-pixel row below the title strip. The lap count is drawn apart from
   * its label, into the gap of "<    >" 24 pixels right of centre, so that only the number blinks.
   */
  public final void drawLapSelect(Graphics g)
  {
	  int y=drawTitleBar(g,"Number of Laps",true)+19;
	    	
      g.drawString(translate("Select the number of laps"), (screenWidth >> 1), y, Graphics.HCENTER | Graphics.TOP);
  
  
      y=y+19;
      g.drawString(translate("for the championship"), (screenWidth >> 1), y, Graphics.HCENTER | Graphics.TOP);
      y=y+19;

      // Face 0, style 1 and size 0 are system, bold and medium in MIDP, a larger font for the lap
      // line.
      g.setFont(Font.getFont(0, 1, 0));
      g.drawString(translate("Laps")+": <    >", (screenWidth >> 1), y, Graphics.HCENTER | Graphics.TOP);
   

      // blinkCounter rises by one on each call, and bit 3 picks the colour: counts 0 to 7 give
      // white, 8 to 15 grey, and 16 to 23 white again, so the number flips every eight frames.
      if ((blinkCounter++ & 0x08) >> 3 == 0) {
          g.setColor(0xFFFFFF);
        } else {
          g.setColor(0xAAAAAA);
        }
      g.drawString(String.valueOf(game.selectedLaps), (screenWidth >> 1)+24, y, Graphics.HCENTER
              | Graphics.TOP);
      y=y+19;
      g.setColor(0xffffff);
      g.setFont(menuFont);
   
      g.drawString(translate("Select more than 6 laps to"), (screenWidth >> 1), y, Graphics.HCENTER | Graphics.TOP);
   

      y=y+19;
      g.drawString(translate("add pit strategy to race"), (screenWidth >> 1), y, Graphics.HCENTER | Graphics.TOP);
  

      g.setColor(0xffffff);
      g.setFont(Font.getFont(0, 1, 8));
      g.drawString(translate("Press Joystick"), screenWidth/2, screenHeight-2, Graphics.BOTTOM| Graphics.HCENTER);
 

  }

  /**
   * Draws the base wing image, a needle showing Player2.frontWingAngle beside a vertical reference
   * line, the angle in degrees, and an overlay image chosen from the angle.
   */
  public final void drawFrontWingScreen(Graphics g)
  {
	  
	  drawTitleBar(g,"Front Wing Angle",true);
	  
      g.setColor(0);
      // Blacks out everything below the title strip and hides the tiles drawTitleBar painted
      // there. The full screen height overshoots the screen and is clipped.
      g.fillRect(0, headerImage.getHeight()+19, game.raceGame.screenWidth, game.raceGame.screenHeight);
      
      // Draw the wing and its angle.
	  int frontWingImageIndex=0;
	  long frontWingAngle=Player2.frontWingAngle;
	  
	  g.drawImage(frontWingImages[frontWingImageIndex], frontWingPositions[frontWingImageIndex][0],frontWingPositions[frontWingImageIndex][1], Graphics.TOP|Graphics.LEFT);
	    
	  g.setColor(0xffffff);
	  g.setStrokeStyle(Graphics.SOLID);
	  // The needle runs from (46,96) to (46 - 15*sin a, 96 - 15*cos a), so at angle 0 it points
	  // straight up to (46,81). The next line, one pixel to the right, makes it two pixels wide,
	  // and the third, fixed at angle 0, is the vertical reference.
	  g.drawLine(46,96, 46-(int)FixedMath.toInt(FixedMath.mul(frontWingScale,FixedMath.sin(frontWingAngle))),96-(int)FixedMath.toInt(FixedMath.mul(frontWingScale, FixedMath.cos(frontWingAngle))));
	  g.drawLine(47,96, 47-(int)FixedMath.toInt(FixedMath.mul(frontWingScale,FixedMath.sin(frontWingAngle))),96-(int)FixedMath.toInt(FixedMath.mul(frontWingScale, FixedMath.cos(frontWingAngle))));
	  g.drawLine(46,96, 46-(int)FixedMath.toInt(FixedMath.mul(frontWingScale,FixedMath.sin(0))),96-(int)FixedMath.toInt(FixedMath.mul(frontWingScale, FixedMath.cos(0))));

	  g.drawString(translate("Wing Angle"),62, 32, Graphics.TOP | Graphics.LEFT);
	  // The rounded degrees are turned into text and cut to their first two characters.
	  g.drawString(FixedMath.toString(FixedMath.round(RaceGame.toDegrees(Player2.frontWingAngle), 0)).substring(0, 2), 5, 98, Graphics.TOP | Graphics.LEFT);
	  // Pick the wing image matching the current angle.
	  long sum = Player2.frontWingMax;
	  int wingImageCount=frontWingImages.length;
	  // Walks down from frontWingMax in steps of frontWingStep while counting the index down from
	  // 5, and stops at the first threshold at or below the angle. An angle equal to the maximum
	  // stops at once with 5, and one step below it stops at 4. An angle more than four steps
	  // below the maximum ends the loop at 0.
	  for (frontWingImageIndex = wingImageCount;  frontWingImageIndex > 0; --frontWingImageIndex) {
	    if (sum <= Player2.frontWingAngle) {
	      break;
	    }
	    sum -= Player2.frontWingStep;

	  }

	  // The overlay drawn is one below the loop's index, so 5 draws image 4 and 2 draws image 1.
	  // An index of 0 or 1 leaves only the base image.
	  if (frontWingImageIndex > 1) {
		  --frontWingImageIndex;
  	    g.drawImage(frontWingImages[frontWingImageIndex], frontWingPositions[frontWingImageIndex][0],frontWingPositions[frontWingImageIndex][1], Graphics.TOP | Graphics.LEFT);
	  }
	  g.setColor(200, 200, 200);
	  g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,Font.SIZE_SMALL));
	  g.drawString(translate("Press Joystick"), screenWidth/2, screenHeight-2, Graphics.BOTTOM| Graphics.HCENTER);
  
  }
  /**
   * Same layout as the front-wing screen, with the needle pivoting at (37,92) and reading the
   * rear-wing fields.
   */
  public final void drawRearWingScreen(Graphics g)
  {
drawTitleBar(g,"Rear Wing Angle",true);
	  
      g.setColor(0);
      g.fillRect(0, headerImage.getHeight()+19, game.raceGame.screenWidth, game.raceGame.screenHeight);
      
      // Draw the wing and its angle.
	  long rearWingAngle=Player2.rearWingAngle;
	  int rearWingImageIndex=0;
	  
	  g.drawImage(rearWingImages[rearWingImageIndex], rearWingPositions[rearWingImageIndex][0],rearWingPositions[rearWingImageIndex][1],Graphics.TOP | Graphics.LEFT);
	  
	  g.setColor(0xffffff);
	  g.setStrokeStyle(Graphics.SOLID);
	  g.drawLine(37,92, 37-(int)FixedMath.toInt(FixedMath.mul(rearWingScale, FixedMath.sin(rearWingAngle))),92-(int)FixedMath.toInt(FixedMath.mul(rearWingScale, FixedMath.cos(rearWingAngle))));
	  g.drawLine(38,92, 38-(int)FixedMath.toInt(FixedMath.mul(rearWingScale, FixedMath.sin(rearWingAngle))),92-(int)FixedMath.toInt(FixedMath.mul(rearWingScale, FixedMath.cos(rearWingAngle))));
	  g.drawLine(37,92, 37-(int)FixedMath.toInt(FixedMath.mul(rearWingScale, FixedMath.sin(0))),92-(int)FixedMath.toInt(FixedMath.mul(rearWingScale, FixedMath.cos(0))));

	  g.drawString(translate("Wing Angle"),54, 32, Graphics.TOP | Graphics.LEFT);
	  g.drawString(FixedMath.toString(FixedMath.round(RaceGame.toDegrees(Player2.rearWingAngle), 0)).substring(0, 2), 5, 94, Graphics.TOP | Graphics.LEFT);
      // Pick the wing image matching the current angle.
	  long sum=Player2.rearWingMax;
  // Here the index counts up from 0 while the threshold walks down from rearWingMax, so the
  // mapping runs the other way from the front wing. An angle at the maximum stops at 0, one at two
  // steps below stops at 2, and an angle below every threshold leaves the index at 5.
  for (rearWingImageIndex=0; rearWingImageIndex < rearWingImages.length; ++rearWingImageIndex) {
      if (sum <= Player2.rearWingAngle) {
        break;
      }
      sum -= Player2.rearWingStep;
    }
  
  // As on the front-wing screen, the overlay drawn is index - 1, and an index of 0 or 1 draws no
  // overlay.
  if (rearWingImageIndex > 1) {
	  --rearWingImageIndex;
    g.drawImage(rearWingImages[rearWingImageIndex], rearWingPositions[rearWingImageIndex][0],rearWingPositions[rearWingImageIndex][1], Graphics.TOP | Graphics.LEFT);
  }

  g.setColor(200, 200, 200);
  g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD,Font.SIZE_SMALL));
  g.drawString(translate("Press Joystick"), screenWidth/2, screenHeight-2, Graphics.BOTTOM| Graphics.HCENTER);

  
  }
  
  /**
   * The timer is the wall-clock time since Player2.pitStartTime minus game.raceGame.pauseTime, in
   * milliseconds. A start of 10000, a current time of 13500 and 500 paused give 3000 to
   * formatTime.
   */
  public final void drawPitStopScreen(Graphics g)
  {
	  drawTitleBar(g,"Pit Stop",true);
	  g.drawImage(pitStopImage, screenWidth/2, screenHeight>>1, Graphics.VCENTER | Graphics.HCENTER);
	  
      g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
      g.setColor(0);   
      // Anchored by its bottom to the top edge of the centred pit-stop image, so the text sits
      // just above it.
      g.drawString(translate("Time Taken: ")+RaceGame.formatTime(((System.currentTimeMillis() - Player2.pitStartTime)-game.raceGame.pauseTime)), 10, (screenHeight>>1)-pitStopImage.getHeight()/2, Graphics.BOTTOM | Graphics.LEFT);

  
  }
  /**
   * Lists every car with its time in a window clipped to y 35 through 178 and shifted by
   * scrollOffset, with a thumb on the right. It then draws the frame and the prompt, and last the
   * title over the header.
   */
  public final void drawQualifyingResults(Graphics g)
  {
      g.setColor(0, 0, 0x30);
      g.fillRect(0, 0, screenWidth, screenHeight);
      
	 drawBackground(g);
	 g.setFont(Font.getFont(0, 0, 8));
		g.setColor(0xfffde8);
		// setClip followed by clipRect on the same rectangle leaves exactly that rectangle as the
		// clip. The full-screen pair further down removes it again before the prompt and title.
		g.setClip(0, 35, screenWidth, 144);
		g.clipRect(0, 35, screenWidth, 144);
		for (int i=0; i<game.raceGame.race.cars.length;++i) 
		{
		  // On this screen Player2.place is compared directly as a zero-based row, while the race
		  // screens compare place - 1.
		  if (Player2.place == i) 
		  {
			g.setColor(0xffffff);
			g.drawString(""+(i+1)+". "+PlayerInfo.name,10,37+scrollOffset+16*i,Graphics.TOP | Graphics.LEFT);
		  } 
		  else 
		  {
			g.setColor(0xfffd00);
			g.drawString(""+(i+1)+". "+game.raceGame.race.cars[i].name,10,37+scrollOffset+16*i,Graphics.TOP | Graphics.LEFT);
		  }

		  g.drawString(RaceGame.formatTime(game.raceGame.race.cars[i].time),160,37+scrollOffset+16*i,Graphics.TOP | Graphics.RIGHT);

		}

	    g.setColor(0xd9,0xd9,0xd9);
        g.fillRect(screenWidth-15, 37, 2, 160);
        g.setColor(0xff,0x00,0x00);
        // The track is 160 high from y 37, and the 8-high thumb moves by a quarter of the scroll
        // distance, so scrolling four rows (64 pixels) moves it 16.
        g.fillRect(screenWidth-15, 37-(scrollOffset/4), 2, 8);

		g.setClip(0, 0, screenWidth, screenHeight);
		g.clipRect(0, 0, screenWidth, screenHeight);
      g.setColor(255, 255, 255);
      g.setFont(menuFont);
      g.drawString(translate("Press Joystick"), (screenWidth >> 1), screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
      g.setColor(0x79, 0x79, 0x79);
      g.drawRoundRect(7, 35, screenWidth - 16, 151, 10, 10);
      drawTitleBar(g,"Qualifying Results",false);
 

  }
  /**
   * Lists the finishing order as drawQualifyingResults does, but the right column shows each car's
   * state instead of always a time.
   */
  public final void drawRaceResults(Graphics g)
  {
      g.setColor(0, 0, 0x30);
      g.fillRect(0, 0, screenWidth, screenHeight);
      
	 drawBackground(g);
	 g.setFont(Font.getFont(0,0 , 8));
		g.setColor(0xfffde8);
		g.setClip(0, 35, screenWidth, 144);
		g.clipRect(0, 35, screenWidth, 144);
		for (int i=0;i<game.raceGame.race.cars.length;++i) 
		{
		  if (Player2.place-1 == i) 
		  {
			g.setColor(0xffffff);
			g.drawString(""+(i+1)+". "+PlayerInfo.name, 10, 37+scrollOffset+16*i,Graphics.TOP | Graphics.LEFT);
		  } 
		  else 
		  {
			g.setColor(0xfffd00);
			g.drawString(""+(i+1)+". "+game.raceGame.race.cars[i].name, 10,37+scrollOffset+16*i, Graphics.TOP | Graphics.LEFT );
		  }
          // The right column is chosen in order: a retired car shows CRASHED; a car short of
          // totalLaps shows the laps missing, so lap 8 of 10 gives "+2 Lap(s)"; only the rest show
          // a time.
          if(game.raceGame.race.cars[i].retired)
          {
        	  g.drawString(translate("CRASHED"), 160, 37+scrollOffset+16*i, Graphics.TOP | Graphics.RIGHT);
          }
          else if(game.raceGame.race.cars[i].lap<RaceGame.totalLaps)
          {
        	g.drawString("+"+(RaceGame.totalLaps-game.raceGame.race.cars[i].lap)+" Lap(s)",160,37+scrollOffset+16*i,Graphics.TOP | Graphics.RIGHT);
          }
          else
          {
			g.drawString(RaceGame.formatTime(game.raceGame.race.cars[i].time), 160, 37+scrollOffset+16*i, Graphics.TOP | Graphics.RIGHT);
          }

		}
        g.setColor(0xd9,0xd9,0xd9);
        g.fillRect(screenWidth-15, 37, 2, 160);
        g.setColor(0xff,0x00,0x00);
        g.fillRect(screenWidth-15, 37-(scrollOffset/4), 2, 8);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.clipRect(0, 0, screenWidth, screenHeight);
      g.setColor(255, 255, 255);
      g.setFont(menuFont);
      g.drawString(translate("Press Joystick"), (screenWidth >> 1), screenHeight - 4, Graphics.BOTTOM | Graphics.HCENTER);
      g.setColor(0x79, 0x79, 0x79);
      g.drawRoundRect(7, 35, screenWidth - 16, 151, 10, 10);
      drawTitleBar(g,"Race",false);
 

  }
  /**
   * Like drawRaceResults, except that the row count is RaceGame.RIVAL_COUNT + 1 instead of the
   * length of the cars array. Each row also adds its points from RaceScene.pointsTable at x 175,
   * so the cars array and the table need at least that many entries.
   */
  public final void drawRaceStandings(Graphics g)
  {
      g.setColor(0, 0, 0x30);
      g.fillRect(0, 0, screenWidth, screenHeight);
      
	 drawBackground(g);
	 g.setFont(Font.getFont(0,0, 8));
		g.setColor(0xfffde8);
		g.setClip(0, 35, screenWidth, 144);
		g.clipRect(0, 35,screenWidth, 144);
		for (int i=0; i<RaceGame.RIVAL_COUNT+1;++i) 
		{
		  if (Player2.place-1 == i) 
		  {
			g.setColor(0xffffff);
			g.drawString(""+(i+1)+". "+PlayerInfo.name, 10, 37+scrollOffset+16*i,Graphics.TOP | Graphics.LEFT);
		  } 
		  else 
		  {
			g.setColor(0xfffd00);
			g.drawString(""+(i+1)+". "+game.raceGame.race.cars[i].name, 10,37+scrollOffset+16*i, Graphics.TOP | Graphics.LEFT );
		  }
          if(game.raceGame.race.cars[i].retired)
          {
        	  g.drawString(translate("CRASHED"), 160, 37+scrollOffset+16*i, Graphics.TOP | Graphics.RIGHT);
          }
          else if(game.raceGame.race.cars[i].lap<RaceGame.totalLaps)
          {
        	g.drawString("+"+(RaceGame.totalLaps-game.raceGame.race.cars[i].lap)+" Lap(s)",160,37+scrollOffset+16*i,Graphics.TOP | Graphics.RIGHT);
          }
          else
          {
			g.drawString(RaceGame.formatTime(game.raceGame.race.cars[i].time), 160, 37+scrollOffset+16*i, Graphics.TOP | Graphics.RIGHT);
          }		
		g.drawString(""+RaceScene.pointsTable[i],175, 37+scrollOffset+16*i, Graphics.TOP | Graphics.LEFT);

		}
        g.setColor(0xd9,0xd9,0xd9);
        g.fillRect(screenWidth-15, 37, 2, 160);
        g.setColor(0xff,0x00,0x00);
        g.fillRect(screenWidth-15, 37-(scrollOffset/4), 2, 8);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.clipRect(0, 0, screenWidth, screenHeight);
      g.setColor(255, 255, 255);
      g.setFont(menuFont);
      g.drawString(translate("Press Joystick"), screenWidth >> 1, screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
      g.setColor(0x79, 0x79, 0x79);
      g.drawRoundRect(7, 35, screenWidth - 16, 151, 10, 10);
      drawTitleBar(g,"Race",false);

  }
  /**
   * Lists championship scores, with the player's row placed among the drivers held in RaceScene.
   * The screen is titled by how far the season has got.
   */
  public final void drawChampionshipStandings(Graphics g)
  {
      g.setColor(0, 0, 0x30);
      g.fillRect(0, 0, screenWidth, screenHeight);
      
	 drawBackground(g);
	 g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
		g.setColor(0xfffde8);
		int i2=0;

		g.setClip(0, 35, screenWidth, 144);
		g.clipRect(0, 35, screenWidth, 144);
		for (int i=0; i<RaceGame.RIVAL_COUNT+1;++i) 
		{
		  // The player's row goes at position opponentCount, and i2 counts only the other rows, so
		  // the driver arrays are read without gaps. With opponentCount 2, rows 1 and 2 show
		  // drivers 0 and 1, row 3 shows the player, and row 4 shows driver 2.
		  if (game.raceGame.opponentCount==i)
		  {
			g.setColor(0xffffff);
			g.drawString(""+(i+1)+". "+PlayerInfo.name, 10, 37+scrollOffset+16*i,Graphics.TOP | Graphics.LEFT);
			g.drawString(""+game.raceGame.score, 160, 37+scrollOffset+16*i, Graphics.TOP | Graphics.RIGHT);
		  } 
		  else 
		  {
			g.setColor(0xfffd00);
			g.drawString(""+(i+1)+". "+RaceScene.driverNames[i2], 10,37+scrollOffset+16*i, Graphics.TOP | Graphics.LEFT );
			g.drawString(""+RaceScene.driverScores[i2], 160, 37+scrollOffset+16*i, Graphics.TOP | Graphics.RIGHT);
		    
		    i2++;
		  }

		}
		
        g.setColor(0xd9,0xd9,0xd9);
        g.fillRect(screenWidth-15, 37, 2, 160);
        g.setColor(0xff,0x00,0x00);
        // On this screen the thumb moves by half the scroll distance, not a quarter.
        g.fillRect(screenWidth-15, 37-(scrollOffset/2), 2, 8);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.clipRect(0, 0, screenWidth, screenHeight);
     g.setColor(255, 255, 255);
     g.setFont(menuFont);
     g.drawString(translate("Press Joystick"), (screenWidth >> 1), screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
     g.setColor(0x79, 0x79, 0x79);
     g.drawRoundRect(7, 35, screenWidth - 16, 151, 10, 10);
     // A trackNo below 4 titles the screen Championship; 4 and above gives Final Rankings.
     drawTitleBar(g,game.raceGame.trackNo<4?"Championship":"Final Rankings",false);


  }

  public final void drawChampionshipRecords(Graphics g)
  {
      g.setColor(0, 0, 0x30);
      g.fillRect(0, 0, screenWidth, screenHeight);
      
	 drawBackground(g);
	 g.setFont(Font.getFont(0, 0, 8));
		g.setColor(0xfffde8);
	     // The cream colour set just before is replaced at once, so the records are drawn in
	     // yellow.
	     g.setColor(0xfffd00);
			String name;
			int score;
			g.setClip(0, 35, screenWidth, 144);
			g.clipRect(0, 35, screenWidth, 144);
		// Ten record slots are read from ScoreTable. A skipped slot keeps its place, because y is
		// still worked out from i, and leaves an empty row.
		for (int i=0; i<10;++i) 
		{
		    name=ScoreTable.getName(i);
		    // unused slots hold "XXX"
		    if(name.equals("XXX"))
		    	continue;
		    score=ScoreTable.getScore(i);
		  	g.drawString(""+(i+1)+". "+name, 15, 37+scrollOffset+16*i, Graphics.TOP | Graphics.LEFT);
			g.drawString(""+score, screenWidth-20, 37+scrollOffset+16*i, Graphics.TOP | Graphics.RIGHT);

		}

	    g.setColor(217, 217, 217);
        g.fillRect(screenWidth-15, 37, 2, 160);
        g.setColor(0xff,0x00,0x00);
        g.fillRect(screenWidth-15, 37-(scrollOffset/2), 2, 8);
        
		g.setClip(0, 0, screenWidth, screenHeight);
		g.clipRect(0, 0, screenWidth, screenHeight);
      g.setColor(255, 255, 255);
      g.setFont(menuFont);
      g.drawString(translate("Press Joystick"), (screenWidth >> 1), screenHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);
      g.setColor(0x79, 0x79, 0x79);
      g.drawRoundRect(7, 35, screenWidth - 16, 151, 10, 10);
      drawTitleBar(g,"Championship Records",false);

  }

  /**
   * Shows the lap record of the track in selectedIndex. When isPaintArrow is true, yellow arrows
   * near the bottom show that the track can be changed.
   */
  public final void drawLapRecord(Graphics g,boolean isPaintArrow)
  {
	  int y=headerImage.getHeight();
      g.setColor(0, 0, 0x30);
      g.fillRect(0, 0, screenWidth, screenHeight);
      
	 drawBackground(g);
	  if(isPaintArrow)
	  {
		  g.setColor(255, 255, 0);
		  g.setFont(game.raceGame.largeFont);
		  g.drawString("<      >", screenWidth/2, 190, Graphics.TOP | Graphics.HCENTER);
	  }
	  g.setColor(0xffffff);
	  g.setFont(Font.getFont(0, 1, 8));
	  // No title bar is drawn here, so the track name goes into the header area, at half the
	  // header's height plus 4.
	  g.drawString(translate(game.raceGame.trackPaths[selectedIndex]), screenWidth/2, headerImage.getHeight()/2+4, Graphics.TOP | Graphics.HCENTER);
	  
	  y+=19;
	  // selectedIndex picks the image, the name and the record, so it must be a valid index into
	  // trackImages, trackPaths and ScoreTable's records.
	  g.drawImage(game.raceGame.trackImages[selectedIndex],screenWidth/2, y+2, Graphics.TOP| Graphics.HCENTER);
      y+=57;
	  g.drawString(translate("Best Championship"),screenWidth>>1, y, Graphics.HCENTER | Graphics.TOP);

	  y+=19;
	  g.drawString(translate("Lap Record"), screenWidth>>1, y, Graphics.HCENTER | Graphics.TOP);

	  y+=19;
	  g.setFont(Font.getFont(0, 0, 8));

	  // The holder is right-aligned to end 10 pixels left of centre and the time left-aligned from
	  // 10 pixels right of it, leaving a 20-pixel gap around the middle.
	  g.drawString(ScoreTable.getRecordHolder(selectedIndex), (screenWidth>>1)-10,y, Graphics.RIGHT | Graphics.TOP);
      g.drawString(RaceGame.formatTime(ScoreTable.getRecordTime(selectedIndex)),(screenWidth>>1)+10,y, Graphics.LEFT | Graphics.TOP);
 

  }

  /**
   * Draws one 7 by 6 frame of a two-frame strip image at (x, y + 3): it clips to that window and
   * shifts the image 7 pixels left for odd frames. arrowFrame rises by one and wraps with & 3, so
   * as it runs 0, 1, 2, 3 the calls show frames 0, 1, 0, 1. The clip is then reset to the full
   * screen, which also removes any clip the caller had set.
   */
  public final void drawBlinkingArrow(final Graphics g, final int x, final int y) {
	    final int sx = x;
	    final int sy = y + 3;
	    g.setClip(sx, sy, 7, 6);
	    // the arrow image holds two frames side by side
	    g.drawImage(game.raceGame.trophyImage, sx-(7 * (arrowFrame % 2)), sy, Graphics.TOP | Graphics.LEFT);
	    ++arrowFrame;
	    arrowFrame &= 3;
	    g.setClip(0, 0, screenWidth, screenHeight);
  }

  /** Reads the language list; entries are separated by '~'. */
  public final void loadLanguages()
  {
	  // Reads /languages.txt one byte at a time, decoding each byte on its own with the platform's
	  // default encoding. A '~' stores the text built so far in the next languageNames slot and
	  // sets languageCount to the number stored, so text after the last '~' is dropped. Only
	  // IOException is caught here. A missing file makes getResourceAsStream return null, and the
	  // NullPointerException from the first read reaches the constructor's catch, as does a record
	  // that overflows the array.
	  try
	  {
		  	byte bytes [] = new byte[1];
			String string; 
		  	InputStream inputstream = getClass().getResourceAsStream("/languages.txt");
		  	
		  	string="";
		  	int i=0;
		  	while(inputstream.read(bytes)!=-1)
		  	{
		  		if(new String(bytes).equals("~"))
		  		{
			  		languageNames[i]=string;
			  		string="";
			  		i++;
			  		languageCount=(byte)i;
 		  		    continue;

		  		}
		  		
		  	string +=new String(bytes);

		  }
		  	inputstream.close();
		  	return;
	  }
	  catch(IOException e)
	  {
		  e.printStackTrace();
		  System.out.println("hererer"+e);
	  }
		  	return;

	  
  }
  /**
   * Draws a frame, the translated track name and a bar whose filled width is (screenWidth - 40) *
   * loadIndex / loadCount, so 168 * 3 / 6 = 84 pixels. Multiplying first keeps integer division
   * from rounding small fractions down to zero, and loadCount must not be zero. The fill uses the
   * yellow colour still set from the text, over the white background bar.
   */
  public final void drawLoadingTrack(Graphics g,int linetostart)
  {
	 g.setColor(0,0,0);
	 g.fillRect(0, 0, screenWidth, screenHeight);
	  
     g.setColor(0xcf,0x0c,0x00) ;
     g.drawRoundRect(7,36,screenWidth-14,screenHeight-72, 15, 15);
     g.setColor(0xffffff);
     g.fillRect(20,110,screenWidth-40,20);

	 g.setColor(0xff,0xcc,0x33) ;
     g.setFont(game.raceGame.smallFont);
	 g.drawString(translate("Loading Track"), screenWidth/2, 60, Graphics.TOP| Graphics.HCENTER);
	 g.setFont(game.raceGame.largeFont);
	 g.drawString(translate(game.raceGame.trackPaths[game.raceGame.trackNo]), screenWidth/2, 79, Graphics.TOP| Graphics.HCENTER);
	 g.fillRect(20,110,(screenWidth-40)*game.loadIndex/game.loadCount,20);
     g.setColor(0xffffff) ;


  }

  /**
   * The bar width is 119 * loadedSteps / (totalSteps + 1). The + 1 keeps the divisor above zero,
   * and with 9 of 9 steps the bar reaches 107 of its 119 pixels. The outlines are drawn last, so
   * they frame the fill.
   */
  public final void drawLoadingProgress(Graphics g)
  {
      // draw a white background
 	g.setColor(0xffffff) ;
	g.fillRect(0,0,screenWidth,screenHeight);

    // fill the progress bar
	g.setColor(0xe5,0x65,0x00) ;
	g.fillRect(46,130, 119*game.loadedSteps/(game.totalSteps+1),6);

            // dbLogoImage is null when its load failed in the constructor, and logoImage is drawn
            // instead.
            if(dbLogoImage!=null)
            {
            	g.drawImage(dbLogoImage, screenWidth>>1, 74, Graphics.TOP|Graphics.HCENTER);
	            
            }
            else
            g.drawImage(logoImage, screenWidth>>1, 74, Graphics.TOP|Graphics.HCENTER);

	    // draw a border around the bar
	g.setColor(252,255,0) ;
	g.drawRect(46,130, 119,6);
    g.setColor(0,0,255) ;
    g.drawRect(45,129, 119+1,6+1);
    
	
  }
  public final void drawSplashScreen(Graphics g) {
    // draw the background
	  g.setColor(66,66,255);

    g.fillRect(0, 0, screenWidth, screenHeight);
    // Centred on the screen over a plain blue fill.
    g.drawImage(logoImage, screenWidth>>1, screenHeight>>1, Graphics.VCENTER|Graphics.HCENTER);
  }
  public final void drawIntroScreen(Graphics g) {
    // draw the background
	  g.setColor(255,255,255);
	  
     g.fillRect(0, 0, screenWidth, screenHeight);

     g.drawImage(splashImage, screenWidth>>1, screenHeight>>1, Graphics.VCENTER|Graphics.HCENTER);

	 g.setColor(255,255,255);
     g.setFont(Font.getFont(0, 0, 8));
	 // Drawn in white, 30 pixels above the bottom edge, over the centred splash image.
	 g.drawString(translate("Press Joystick"), screenWidth>>1, screenHeight-30,Graphics.HCENTER|Graphics.BOTTOM);
  }
  /**
   * The title comes from list2[0] when list2 is given, otherwise from list1[0]. Rows from index 1
   * of list1 form a staggered first column with the selection highlighted. list2's rows, if any,
   * form a plain second column at secondColumnX, starting at the same height.
   */
  public final void drawTwoColumnMenu(Graphics g,String[] list1,
		  String[] list2) {
	    int y,y2;
	    if(list2!=null)
	      y=drawTitleBar(g,list2[0],true);
	    else
	      y=drawTitleBar(g,list1[0],true);
	    y2=y;
		    // draw the first column as a vertical list of text labels
		    // with the selected option highlighted

		    g.setFont(menuFont);
		    y+=4;
		    int x;
    		    for (int i = 1; i < list1.length; ++i) 

    		    {
		      // compute the position of the current text label
    		      x = menuBaseX - Math.abs(menuSelection - i +1) * GameCanvas.columnSpacing;

    		      	      x = (x >= 0) ? x : 0;

		      // menuSelection is zero-based while the list entries start at index 1, hence i - 1.
		      if (menuSelection == i-1) {
		        // mark the selected item with the arrow and highlight it
		    	g.drawImage(selectionArrow, ScreenRenderer.menuBaseX, y+5, Graphics.VCENTER | Graphics.RIGHT);
		        g.setColor(255, 0, 0);
		        
		      } else 
		      {
		    	g.setColor(0xfffde8);
		      } 
		      g.drawString(translate(list1[i]), x+20, y, Graphics.TOP | Graphics.LEFT);
		      y = y + 19;
		      
		    }
		    
		    // draw the second column as a vertical list of text labels
		    if(list2!=null)
		    {
			    // The second column has no highlight or stagger; every row uses the same x and the
			    // cream colour.
			    x = ScreenRenderer.secondColumnX;
			    y=y2;
			    g.setFont(menuFont);
			    y+=4;

			    g.setColor(0xfffde8);

			    for (int i = 1; i < list2.length; ++i) 
			    {
			      g.drawString(translate(list2[i]), x + 20,y, Graphics.TOP | Graphics.LEFT);
			      y = y + 19;
			      
			    }
		    }


		  }

  /**
   * labels[0] is the title and labels[1] onward are rows 19 pixels apart. The row whose i - 1
   * equals selectedIndex gets the blinking arrow at x 10 and red text.
   */
  public final void drawMenu(final Graphics g, final String[] labels) {
int y;

  y=drawTitleBar(g,labels[0],true);

       
  
    // draw the labels of the menu
    
    g.setFont(menuFont);
    y=y+4;

    for (int i = 1; i < labels.length; ++i) {

      if (selectedIndex == i-1) 
      {
    	drawBlinkingArrow(g, 10, y);
        g.setColor(255, 0, 0);
      } 
      else 
      {
    	g.setColor(0xfffde8);
      } 

      g.drawString(translate(labels[i]), 20, y, Graphics.TOP
        | Graphics.LEFT);
      y = y + 19;
      
    }
  }
  /**
   * A yes/no question: selectedIndex 0 marks Yes and 1 marks No, with the arrow at x 65 beside the
   * centred word.
   */
  public final void drawSoundOption(Graphics g) 
  {
int y;
  y=drawTitleBar(g,"Sound Option",true);

       
  
    // draw the labels of the menu
    
    g.setFont(menuFont);
    g.setColor(0xfffde8);
    y=y+2;

      g.drawString(translate("Enable Sounds?"), screenWidth >> 1, y, Graphics.HCENTER
              | Graphics.TOP);

      
      y = y + 23;
      if (selectedIndex == 0) 
      {
    	drawBlinkingArrow(g, 65, y);
      	g.setColor(255, 0, 0);
      } 
      else 
      {
    	g.setColor(0xfffde8);
      } 
      g.drawString(translate("Yes"), screenWidth >> 1, y, Graphics.HCENTER
              | Graphics.TOP);
      y = y + 19;
      if (selectedIndex == 1) 
      {
    	drawBlinkingArrow(g, 65, y);
      	g.setColor(255, 0, 0);
      } 
      else 
      {
    	g.setColor(0xfffde8);
      } 
      g.drawString(translate("No"), screenWidth >> 1, y, Graphics.HCENTER
              | Graphics.TOP);
	      
	  
  }
  
  public final void drawConfirmExit(Graphics g) 
  {
int y;
  // Same layout as drawSoundOption, with a two-line question, so the Yes and No rows start 19
  // pixels lower.
  y=drawTitleBar(g,"Confirm Exit",true);
  // draw the labels of the menu
  
  g.setFont(menuFont);
  g.setColor(0xfffde8);
  y=y+2;

	  g.drawString(translate("Are you really sure"), screenWidth >> 1, y, Graphics.HCENTER
	          | Graphics.TOP);
	  y = y + 19;
	  g.drawString(translate(" you want to Exit?"), screenWidth >> 1, y, Graphics.HCENTER
	          | Graphics.TOP);
	  
	  y = y + 23;
	  if (selectedIndex == 0) 
	  {
    	drawBlinkingArrow(g, 65, y);
	    g.setColor(255, 0, 0);
	  } 
	  else 
	  {
	    g.setColor(0xfffde8);
	  } 
      g.drawString(translate("Yes"), screenWidth >> 1, y, Graphics.HCENTER
              | Graphics.TOP);
      y = y + 19;
	  if (selectedIndex == 1) 
	  {
    	drawBlinkingArrow(g, 65, y);
	    g.setColor(255, 0, 0);
	  } else 
	  {
	    g.setColor(0xfffde8);
	  } 

      g.drawString(translate("No"), screenWidth >> 1, y, Graphics.HCENTER
              | Graphics.TOP);
    
}

  /**
   * Draws the strings of list until its end or its first null entry. Sliding lists are
   * left-aligned and get a thumb that moves by half the scroll distance. Other lists are centred,
   * with no thumb, but still shift by scrollOffset.
   */
  public final void drawListScreen(Graphics g, String title,String[] list, boolean isSliding) {
	 g.setColor(0, 0, 0x30);
	 g.fillRect(0, 0, screenWidth, screenHeight);
	 drawBackground(g);

   	 g.setFont(Font.getFont(0, 0, 8));
	 g.setColor(0xfffde8);

	 int i = 0;
	 g.setClip(0, 35, screenWidth, 144);
	 g.clipRect(0, 35, screenWidth, 144);
	 if(isSliding)
	 {
		 for(i = 0;i < list.length && list[i] != null; i++)
		 {
				g.drawString(list[i], 10, 37+scrollOffset+16*i,Graphics.TOP | Graphics.LEFT);

		 } 
	 }
	 else
	 {
		 for(i = 0;i < list.length && list[i] != null; i++)
		 {
			 g.drawString(list[i], screenWidth>>1, 37+scrollOffset+16*i,Graphics.TOP | Graphics.HCENTER);

		 } 
	 }
	 if(isSliding)
	 {
		 g.setColor(0xd9,0xd9,0xd9);
	     g.fillRect(screenWidth-15, 37, 2, 160);
	     g.setColor(0xff,0x00,0x00);
	     g.fillRect(screenWidth-15, 37-(scrollOffset/2), 2, 8);
	 }
	 g.setClip(0, 0, screenWidth, screenHeight);
	 g.clipRect(0, 0, screenWidth, screenHeight);
	 g.setColor(255, 255, 255);
	 g.setFont(menuFont);
	 g.drawString(translate("Press Joystick"), (screenWidth >> 1), screenHeight - 2,Graphics.BOTTOM | Graphics.HCENTER);
	 g.setColor(0x79, 0x79, 0x79);
	 g.drawRoundRect(7, 35, screenWidth - 16, 151, 10, 10);
     drawTitleBar(g,title,false);

}
	  /**
	   * Rows show the first languageCount entries of languageNames, each cut at its first comma.
	   * An entry without a comma makes substring throw; the catch prints the error and ends
	   * drawing, so later rows stay blank.
	   */
	  public final void drawLanguageMenu(final Graphics g) {
		  try
		  {
		  int y;

		  y=drawTitleBar(g,"Language",true);
	  		    
	  		    // draw the labels of the menu

	  			g.setFont(menuFont);

	  			y=y+5;
	  		    for (int i = 0; i < languageCount; ++i) 
	  		    {
	  			      // each entry shows the text before its first comma
	  			      if (selectedIndex == i) 
	  			      {
	  			        drawBlinkingArrow(g, 0, y);
	  			        g.setColor(255, 0, 0);
	  			        g.drawString(languageNames[selectedIndex].substring(0,languageNames[selectedIndex].indexOf(',')), 10, y, Graphics.LEFT
	  			                | Graphics.TOP);

	  			      } else {
		  			      	g.setColor(0xfffde8);
		  			        g.drawString(languageNames[i].substring(0,languageNames[i].indexOf(',')), 10, y, Graphics.LEFT
	  			                | Graphics.TOP);

	  			      }
			      y = y + 19;

	  		    }
	 
		  }
		  catch(Exception e)
		  {
			  
			  System.out.println("Lang Menu "+e);
		  }
	  	

	  }
  public final void drawEnterName(Graphics g)
  {
	  int y;
	    	
      // The name box starts 15 pixels below the title strip, and the name is drawn one pixel
      // inside it in black.
      y=drawTitleBar(g,"Enter Name",true)+15;
      g.setColor(255,255,255);
      g.fillRect(33,y+0,game.raceGame.screenWidth-66,21);
      y++;
      g.setColor(0,0,0);
      g.setFont(game.raceGame.largeFont);
      g.drawString(PlayerInfo.name, 35, y, Graphics.TOP | Graphics.LEFT);
  
  
      y=y+40;
      // (208 - 160) >> 1 = 24, which centres a 160-pixel grid.
      int x=(screenWidth-160)>>1;

      g.drawImage(letterGridImage,x,y,Graphics.TOP | Graphics.LEFT);
      g.setColor(255,0,0);
	  // Each cell is 16 pixels. A 16-pixel and an 18-pixel red box around cell (gridX, gridY) make
	  // a two-pixel cursor; gridX 2 and gridY 1 put the inner box at (x + 33, y + 17).
	  g.drawRect(x+PlayerInfo.gridX*16+1,y+PlayerInfo.gridY*16+1,16,16);
	  g.drawRect(x+PlayerInfo.gridX*16-1+1,y+PlayerInfo.gridY*16-1+1,18,18);
	    
      
    
  

  }
  /**
   * Paints its own header on a white band and a black body instead of calling drawTitleBar, so
   * this screen has no tiles and no title strip.
   */
  public final void drawNoSavedGame(Graphics g)
  {
       g.setColor(0, 0, 0);
       g.fillRect(0, 0, screenWidth, screenHeight);
       g.setColor(255,255, 255);
       g.fillRect(0,0, screenWidth, headerImage.getHeight());    
       g.drawImage(headerImage, screenWidth/2, 0, Graphics.TOP|Graphics.HCENTER);    

	   	g.setColor(0x79, 0x79, 0x79);
	    g.drawRoundRect(10, 45, 157, 153, 10, 10);


	        g.setFont(Font.getFont(0, 0, 8));
	     	g.setColor(0xfffde8);
	     	g.drawString(translate("Sorry! there is no Game"), 14, 53, Graphics.TOP|Graphics.LEFT);
	     	g.drawString(translate("saved which can be resumed")+".", 14, 66, Graphics.TOP|Graphics.LEFT);

	        	
   			g.setColor(0x79, 0x79, 0x79);
			g.setFont(menuFont);
		      g.drawString(translate("Press Joystick"), screenWidth >> 1, screenHeight-2, Graphics.BOTTOM
		              | Graphics.HCENTER);

  }

  /**
   * All five rows are drawn in cream first. The switch then draws the selected row again in red on
   * top and, while waitingForKey is set, adds a prompt anchored to the bottom edge. Any exception
   * is printed, and drawing stops where it occurred.
   */
  public final void drawKeySetup(Graphics gr) {
      try{
		  int y;
		  
	        y=drawTitleBar(gr,"Key Setup",true);
	     // draw the labels of the menu
	        
        gr.setFont(menuFont);
        gr.setColor(0xfffde8);

		 y=y+5;
	        gr.drawString(translate("Left")+": "+game.keyName(game.leftKey), 10, y+0, Graphics.TOP | Graphics.LEFT);
	        gr.drawString(translate("Right")+": "+game.keyName(game.rightKey), 10, y+19, Graphics.TOP | Graphics.LEFT);
	        gr.drawString(translate("Accelerate")+": "+game.keyName(game.accelerateKey), 10, y+38, Graphics.TOP | Graphics.LEFT);
	        gr.drawString(translate("Brake")+": "+game.keyName(game.brakeKey), 10, y+57, Graphics.TOP | Graphics.LEFT);
	      	gr.drawString(translate("Game Options"), 10, y+76, Graphics.TOP | Graphics.LEFT);
		  switch(selectedIndex)
		  {
	       case 0:

			       gr.setColor(255,0,0);
		           gr.drawString(translate("Left")+": "+game.keyName(game.leftKey), 10, y+0, Graphics.TOP | Graphics.LEFT);
			       if(waitingForKey)
			       {
			    	   gr.setColor(255,0,0);
				       gr.setFont(menuFont);
				       gr.drawString(translate("Press key for Left Key"), (screenWidth >> 1), screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
			        
			       }
			      
			    break;
	       case 1:
	    	   gr.setColor(255,0,0);
		           gr.drawString(translate("Right")+": "+game.keyName(game.rightKey), 10, y+19, Graphics.TOP| Graphics.LEFT);
		           if(waitingForKey)
		           {
			    	   gr.setColor(255,0,0);
				       gr.setFont(menuFont);
				       gr.drawString(translate("Press key for Right Key"), (screenWidth >> 1), screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
			        
		           }
		    	    break;
	       case 2:
	    	   gr.setColor(255,0,0);
		            gr.drawString(translate("Accelerate")+": "+game.keyName(game.accelerateKey), 10, y+38, Graphics.TOP| Graphics.LEFT);
		            if(waitingForKey)
		            {
			    	   gr.setColor(255,0,0);
				       gr.setFont(menuFont);
				       gr.drawString(translate("Press key for Accelerate"), (screenWidth >> 1), screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
			        
		            }
		    	    break;
	       case 3:
	    	   gr.setColor(255,0,0);
		            gr.drawString(translate("Brake")+": "+game.keyName(game.brakeKey), 10, y+57, Graphics.TOP| Graphics.LEFT);
		            if(waitingForKey)
		            {
			    	   gr.setColor(255,0,0);
				       gr.setFont(menuFont);
				       gr.drawString(translate("Press key for Brake"), (screenWidth >> 1), screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
			        
		            }
		    	    break;
	       case 4:
	    	   gr.setColor(255,0,0);
		           gr.drawString(translate("Game Options"), 10, y+76, Graphics.TOP| Graphics.LEFT);
		           if(waitingForKey)
		           {
			    	   gr.setColor(255,0,0);
				       gr.setFont(menuFont);
				       // At the Game Options row the waiting prompt reports blank keys instead of
				       // asking for a key.
				       gr.drawString(translate("One or More Keys Blank"), (screenWidth >> 1), screenHeight, Graphics.BOTTOM | Graphics.HCENTER);
			        
		           }
		    	    break;

		       
		          }

		  }
		  catch(Exception e)
		  {
			  System.out.println("in strtscr "+e+"  "+0);
		  }

		  }

 /**
  * Reads the lines of a localized text file into the table, starting at the
  * given index, and returns the index after the last line read.
  */
 public final int loadTextFile(String fileName,String[] table,int index)
 {
     // Opens /fileName.languageCode.txt and reads it into a 4000-byte buffer. A shorter file ends
     // readFully with an exception that is ignored, leaving zero bytes after the text; anything
     // past 4000 bytes is not read. The first byte picks the decoding: ISO-8859-1 when it equals
     // 65, otherwise UTF-8.
     int indexc=index;
     int line;
try
 	{
	    InputStream inputstream = getClass().getResourceAsStream("/"+fileName+"."+languageCode+".txt");
		DataInputStream dinput = new DataInputStream(inputstream);
	    byte bytes[]=new byte[4000];

  	    try {
  	        dinput.readFully(bytes);
  	    }
	    catch(Exception e)
	 	{
	        // a shorter file leaves the rest of the buffer empty
	 	}
  	    
   	    String string;
   	    if(65==bytes[0])
   	     string=new String(bytes,"ISO8859_1");
   	    else
   	     string=new String(bytes,"UTF-8");
	    inputstream.close();

	    System.gc();
        line=1;	// skips the byte-order mark: 3 bytes, one character once decoded
		  // gets the end position of the first line
	    int nl=string.indexOf('\n',line);

		// Each entry runs from line up to the character before the next '\n', so the character
		// before each newline, such as the carriage return of CRLF text, is dropped. Text after
		// the last '\n', including the zero-filled tail, adds no entry. With index 10 and three
		// newline-ended lines, entries go to table[10] through table[12] and 13 is returned.
		while(nl!=-1)
	  		{
   	    
  		        table[indexc++] =string.substring(line,nl-1);		// appends the current line to the table
				 line = nl+1;						// sets the start position to the end position of the current line
				 nl=string.indexOf('\n',line);		// gets the end position of the next line

	    	}
	    // The result is the next free slot, so passing it as the index of the next call appends
	    // that file's lines after this one.
	    return indexc;
        }
 		catch(IOException e)
 		{
 			e.printStackTrace();
 			System.out.println(e);
 		}
 		
 return indexc;
 }

 /**
  * Returns the translation of a text; table entries have the form
  * source*translation. Returns an empty string when none is found.
  */
 public final String translate(String source)
 {
 // Scans the first translationCount entries in order and returns the text after the '*' of the
 // first entry whose text before the '*' equals source exactly, so among duplicates the first
 // wins. A null source, a null entry or an entry without '*' throws inside the loop; the catch
 // prints the error and the empty result is returned, even if a later entry would have matched.
 String dest="";
 int position=0;
 try
 {
	  for(position=0;position<translationCount;++position)
		{
	     		if(source.equals(translationTable[position].substring(0,(translationTable[position].indexOf('*')))))
	     		{
	     		  return(translationTable[position].substring((translationTable[position].indexOf('*')+1),translationTable[position].length()));	
	     		}

		}

 }
 catch(Exception e)
 {
	 System.out.println("watoo"+e);
 }

 return dest;
 }

 
}
