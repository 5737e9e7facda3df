/*
 * A full-screen game canvas that runs in three phases: a fading story slideshow, a loading screen,
 * then the cat-feeding game itself. paint() drives the first two phases, and once ImageCache
 * reports 100% it builds the cats, tray and health bar, then starts a FrameTask on a Timer. The
 * run() loop drains or refills health from the cats' states, ends the game at zero health and
 * saves scores to the framework settings. Key and pointer input move a MapCursor over the cat
 * points and six tray points, carry a tray item, and drop it on a cat through resolveDrop.
 * Package-level static accessors expose level, score, pause state and the banner to other classes.
 */
package com.rennolix.catgame;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.BaseCanvas;
import com.rennolix.jbf.Event;
import com.rennolix.jbf.Framework;
import com.rennolix.nbnc.ImageView;
import com.rennolix.nbnc.TextDialog;

import unnamed.KeyMap;

public final  class GameCanvas
	extends
		BaseCanvas
{
	public static final Random random=new Random();
	private BMidlet midlet;

	/**
	 * Logical game size, fixed at 176x220 in the constructor; all drawing and all pointer
	 * coordinates after the offset is removed are relative to it.
	 */
	private int					gameWidth;

	private int					gameHeight;

	/** offsets that center the game area on the screen */
	private int					offsetX, offsetY;

	/**
	 * Stays false until paint finishes loading and setup; the gameplay input handlers return early
	 * until then.
	 */
	private boolean started;

	private boolean gameOver;

	/** -1 means ended, otherwise paint the story screen according to this index. */
	private byte	storyIndex;
	
	/**
	 * Set by paint once the fade-in has reached full strength; advanceStory clears it for each new
	 * picture.
	 */
	private boolean storyFaded;

	/**
	 * Start time of the current run() iteration, used to pace the loop to about 50 ms.
	 */
	private long				lastFrameTime;

	private ImageView				tray;
	/** the cats */
	private EnemySlot[]cats;

	/**
	 * Its index is the targeted point, and its imageId is the carried tray item, or -1 when
	 * nothing is carried.
	 */
	private MapCursor	slotSelector;
	/**
	 * Runs from 0 to 5000 and starts at the midpoint; run() moves it by one per iteration per
	 * rule.
	 */
	private ProgressBar healthBar;
	private boolean allFed;
	private Image storyImage;
	private Image skipImage;
	private Image nextImage;
	/**
	 * Static so isPointerMode can read it without an instance; it also switches the scoring rules
	 * in resolveDrop.
	 */
	private static boolean pointerMode;
	private Image loadingImage;
	private int score;
	private Timer timer;
	/**
	 * Indexed by digit value for drawScore.
	 */
	private Image[] digitImages;
	private int level;
	private boolean bannerShown;
	private int bannerX;
	/**
	 * Scratch state for drawScore, reset at the start of every call.
	 */
	private int scoreDrawX;
	private int scoreRemaining;
	private int reversed;
	private int trailingZeros;
	private Font font;
	/**
	 * ARGB copy of the current story picture, which paint edits in place to fade it in.
	 */
	private int[] pixels;

	public GameCanvas(BMidlet midlet)
	{
		this.midlet = midlet;

		setFullScreenMode(true);
		// Pointer mode needs both press and motion events; otherwise the visible key-driven
		// selector is used.
		pointerMode=hasPointerEvents()&&hasPointerMotionEvents();
		
		
		started = false;

		gameOver = false;

		bannerShown=false;
		
		storyFaded=false;
		
		gameWidth = 176;
		gameHeight = 220;

		// Centers the game area; on a screen smaller than 176x220 these offsets go negative.
		offsetX = (getWidth() - gameWidth) / 2;
		offsetY = (getHeight() - gameHeight) / 2;

		font=Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);

		tray = new ImageView();

		level=1;
		
		cats = new EnemySlot[6];

		slotSelector = new MapCursor();
		slotSelector.setVisible(!isPointerMode());

		healthBar = new ProgressBar();
		healthBar.setPosition(0, 0);
		healthBar.setMax(5000);
		healthBar.setValue(2500);

		try
		{
			storyImage=Image.createImage("/res/image/ingame/story0.jpg");
			// One int per pixel, filled with scanlength equal to the width so rows are packed with
			// no gaps.
			pixels= new int[storyImage.getHeight()*storyImage.getWidth()];
			storyImage.getRGB(pixels,0,storyImage.getWidth(),0,0,
					storyImage.getWidth(),storyImage.getHeight());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		storyIndex =0;

		skipImage=Framework.getInstance().getTextImage("SKIP","15x15");
		nextImage=Framework.getInstance().getTextImage("NEXT","15x15");
		
		digitImages=new Image[10];
		for(int i=0;i<digitImages.length;i++)
			digitImages[i]=Framework.getInstance().getTextImage(Integer.toString(i),"tombique");

		// TextDialog is a shared singleton. It is set up here as the hidden quit prompt, and its
		// tab labels "yes" and "no" are the strings pointerPressed compares against.
		TextDialog.getInstance().setActive(false);
		TextDialog.getInstance().setFont(font);
		TextDialog.getInstance().addLine("Do you want to quit?");
		TextDialog.getInstance().insertTab("yes", 0);
		TextDialog.getInstance().insertTab("no", 1);
		TextDialog.getInstance().setArea(gameWidth, gameHeight);

		Framework.getInstance().reset();
		Framework.getInstance().dispatch(
				new Event(this, "clearti"));
	}

	public static boolean isPointerMode()
	{
		return pointerMode;
	}

	/**
	 * Frees the cached images, stops the frame timer and drops the references to the game objects.
	 * It runs before every switch to the pause menu.
	 */
	private void release()
	{
		ImageCache.getInstance().clear();
		// A quit during loading comes before the timer exists.
		if(timer!=null)
			timer.cancel();
		this.cats=null;
		tray = null;
		healthBar = null;
		slotSelector = null;
		storyImage=null;
		skipImage=null;
		nextImage=null;
		loadingImage=null;
		digitImages=null;
	}


	/**
	 * Sets the previous cat's mood back to 0, moves the selector, then shows mood 1 if the held
	 * item is the one the new cat wants and mood 2 if not. The selector index can be past the cat
	 * array, on the tray; the ignored exceptions turn that case into a no-op.
	 */
	private void move(byte direction)
	{
		try
		{
			cats[slotSelector.getIndex()].getEnemy().setPose(0);
		}
		catch (Exception e)
		{
		}
		slotSelector.move(direction);

		try
		{
			if(slotSelector.getImageId()==-1)
				return;

			// change the image of the enemy animation
			if (slotSelector.getImageId() != cats[slotSelector.getIndex()]
					.getEnemy().getPieceIndex())
				cats[slotSelector.getIndex()].getEnemy().setPose(2);
			else cats[slotSelector.getIndex()].getEnemy().setPose(1);
		}
		catch (Exception e)
		{
		}

	}

	private void endStory()
	{
		// With storyIndex at -1, the next paint goes straight on to loading.
		storyIndex=-1;
		storyImage=null;
	}
	
	/**
	 * After story3 the slideshow ends. Otherwise the next numbered picture is loaded, e.g. index 1
	 * loads story2.jpg, and its fade restarts.
	 */
	private void advanceStory()
	{
		if(storyIndex==3)
		{
			pixels=null;
			storyImage=null;
			storyIndex=-1;
			return;
		}

		try
		{			
			// The index is advanced before loading, so if createImage throws, storyIndex moves on
			// while storyImage and pixels keep the previous picture.
			storyIndex++;
			storyImage=Image.createImage("/res/image/ingame/story"+storyIndex+".jpg");
			pixels= new int[storyImage.getHeight()*storyImage.getWidth()];
			storyImage.getRGB(pixels,0,storyImage.getWidth(),0,0,
					storyImage.getWidth(),storyImage.getHeight());
			storyFaded=false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	
	public final  void keyPressed(int keyCode)
	{
		// Raw key codes are mapped to action codes by KeyMap. While the story shows, only the
		// story actions respond.
		switch(KeyMap.getInstance().getAction(keyCode))
		{
		case -203:
		case 205:
		case 225:
			if(storyIndex!=-1)
			{
				advanceStory();
				return;
			}
			if(paused||!started)
				return;
			// Point indexes 0..level-1 sit on the cats and the rest are tray points (see
			// layoutCats). On a tray index the held item becomes the tray column, index - level,
			// e.g. level 2, index 4 takes item 2. From a cat index the held item is dropped.
			if (slotSelector.getIndex()>(slotSelector.getPointCount()-7)
					)
			{
				// getPointCount()-7 equals level-1, so this branch runs on tray points. For
				// example, at level 3 the indexes 3..8 pick tray items 0..5.
				slotSelector.setImageId(slotSelector.getIndex()-level);
			}
			else
				this.resolveDrop();
			return;
		case -202://back
			if(storyIndex!=-1)
			{
				endStory();
				return;
			}
			
			if(!started)
				return;
			
			// Back during play leaves the game at once, with no quit prompt.
			this.release();
			midlet.openPauseMenu();
			return;
		case -201://pause
			// Pause toggles only during gameplay. The repaint lets paint draw or remove the pause
			// image.
			if(storyIndex==-1&&started)
			{
				paused=!paused;
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				repaint();
			}
			return;	
		case 202:
		case 221:
			if(paused||!started)
				return;
			// The direction byte is interpreted by MapCursor.move; each of these cases passes one
			// of 0..3.
			this.move((byte)2);
			return;
		case 203:
			// This action only ends the story; during play it does nothing.
			if(storyIndex!=-1)
			{
				endStory();
				return;
			}
			return;
		case 204:
		case 223:
			if(paused||!started)
				return;
			this.move((byte)1);
			return;
		case 206:
		case 224:
			if(paused||!started)
				return;
			this.move((byte)0);
			return;
		case 208:
		case 222:
			if(paused||!started)
				return;
			this.move((byte)3);
			return;
		}
	}

	/**
	 * Synchronized on the canvas, the same lock incrementScore takes. The selector index must be a
	 * cat index, which both callers check first. A match sets state 4 and adds 100, or 10 in
	 * pointer mode. A miss costs 10 only in pointer mode, floored at 0, e.g. score 5 becomes 0.
	 */
	private synchronized void resolveDrop()
	{
		// the cat got the item it wants
		if(slotSelector.getImageId()==cats[slotSelector.getIndex()].getEnemy().getPieceIndex())
		{
			cats[slotSelector.getIndex()].getEnemy().setPose(0);
			cats[slotSelector.getIndex()].getEnemy().setState(4);
			score+=pointerMode?10:100;
		}
		else
		{
			cats[slotSelector.getIndex()].getEnemy().setPose(0);
			if(isPointerMode())
			{
				score-=10;
				score=Math.max(0, score);
			}
		}
			
		// The carried item is gone after any drop, matched or not.
		slotSelector.setImageId(-1);
	}

	/**
	 * Dragging retargets the selector at the first cat whose area holds the point, or leaves the
	 * index as it was. The new cat's pose then previews a match (1) or a miss (2), as move does.
	 */
	public final  void pointerDragged(int x, int y)
	{
		if(!started||TextDialog.getInstance().isVisible()||paused)
			return;
		
		// Converts screen coordinates to game-area coordinates.
		x-=offsetX;
		y-=offsetY;

		try
		{
			cats[slotSelector.getIndex()].getEnemy().setPose(0);
		}
		catch (Exception e)
		{
		}
		for(int i=0;i<cats.length;i++)
		{
			if(cats[i].contains(x,y))
			{
				slotSelector.setIndex(i);
				break;
			}
		}

		try
		{
			if(slotSelector.getImageId()==-1)
				return;

			// change the image of the enemy animation
			if (slotSelector.getImageId() != cats[slotSelector.getIndex()]
					.getEnemy().getPieceIndex())
				cats[slotSelector.getIndex()].getEnemy().setPose(2);
			else cats[slotSelector.getIndex()].getEnemy().setPose(1);
		}
		catch (Exception e)
		{
		}
	}

	public final  void pointerPressed(int x, int y)
	{
		// The game-area conversion applies to every later hit test, including the dialog tabs.
		x-=offsetX;
		y-=offsetY;
		
		if(storyIndex!=-1)
		{
			// NEXT is a 60 px band centered on the bottom 40 px, and SKIP is the right 60 px. NEXT
			// is tested first, so at width 176 a tap at x=117 advances rather than skips.
			if(x>gameWidth/2-30&&x<gameWidth/2+30&&y>gameHeight-40)
			{
				advanceStory();
			}else
				if(x>gameWidth-60&&y>gameHeight-40)
				{
					endStory();
				}
			return;
		}
		
		// While the quit prompt shows, taps reach only the prompt.
		if(TextDialog.getInstance().isVisible())
		{
			if(TextDialog.getInstance().getTabAt(x,y)!=null&&TextDialog.getInstance().getTabAt(x,y).equals("yes"))
			{
				this.release();
				midlet.openPauseMenu();
				return;
			}
			// Choosing no adds 10, closes the prompt and toggles paused back, undoing the pause
			// set when it opened.
			if(TextDialog.getInstance().getTabAt(x,y)!=null&&TextDialog.getInstance().getTabAt(x,y).equals("no"))
			{
				if(TextDialog.getInstance().isVisible())
				{
					score+=10;
				}
				TextDialog.getInstance().close();
				paused=!paused;
			}
			return;
		}
		
		// The bottom-right 60x17 strip pauses and opens the quit prompt. The bottom-left strip
		// only toggles pause.
		if(x>gameWidth-60&&y>gameHeight-17)
		{
			paused=!paused;
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			TextDialog.getInstance().open(true);
			repaint();
		}else if(x<60&&y>gameHeight-17)
		{
			paused=!paused;
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			repaint();
		}
		// A tap that leaves the game paused ends here. A tap that unpauses still goes on to the
		// tray hit test.
		if(paused)
		return;
		// Hit boxes are 30x30, except the first, which is 35 wide. A hit holds tray item i and
		// points the selector at its tray slot, level+i.
		for(int i=0;i<PositionTable.POSITIONS[0].length;i++)
		{
			if(x>PositionTable.POSITIONS[0][i][0]&&x<PositionTable.POSITIONS[0][i][0]+30+(i==0?5:0)&&y>PositionTable.POSITIONS[0][i][1]&&y<PositionTable.POSITIONS[0][i][1]+30)
			{
				slotSelector.setImageId(i);
				slotSelector.setIndex(slotSelector.getPointCount()-6+i);
				// In pointer mode the selector is visible only while an item is being dragged;
				// pointerReleased hides it again.
				if(isPointerMode())
					slotSelector.setVisible(true);
				break;	
			}
		}

	}

	public final  void pointerReleased(int x, int y)
	{
		if(!started||paused)
			return;
		// Only a held item released on a cat index, below level, resolves a drop. Anything else
		// just puts the held item back.
		if(slotSelector.getImageId()!=-1&&slotSelector.getIndex()<slotSelector.getPointCount()-6)
			this.resolveDrop();
		else
			slotSelector.setImageId(-1);
		if(isPointerMode())
			slotSelector.setVisible(false);
	}

	// initialize the location of cats according to the current stage matrix.
	private void layoutCats()
	{

		// POSITIONS[level] holds the layout for this level. Only the first level cats are placed
		// and shown, and the rest keep the hidden state set when they were created.
		for (int i = 0; i < level; i++)
		{
			cats[i].setPosition(
					PositionTable.POSITIONS[level][i][0],
					PositionTable.POSITIONS[level][i][1]
				);
			cats[i].setVisible(true);
		}
			

		// the first points follow the cats, the rest come from the stage layout
		slotSelector.setPointCount(level + 6);
		// The first level points track the cats and the rest come from the stage layout. So
		// PositionTable.POSITIONS[level] needs at least level+6 entries.
		for (int i = 0; i < slotSelector.getPointCount(); i++)
		{
			if (i < level)
			{
				// Cat points use the enemy's draw position, so the selector lands on the drawn
				// sprite.
				slotSelector.setPoint(i, cats[i].getEnemy().getDrawX(), cats[i]
						.getEnemy().getDrawY());
			}
			else{
				slotSelector.setPoint(i, PositionTable.POSITIONS[level][i][0],PositionTable.POSITIONS[level][i][1]);

			}
		}
	}

	
	/**
	 * Draws the score left to right without building a String. Reversing the digits drops trailing
	 * zeros, so they are counted and drawn last. For 1200: reversed is 21 and trailingZeros is 2,
	 * giving "1", "2", "0", "0". A score of 0 draws nothing.
	 */
	private void drawScore(Graphics g)
	{
		scoreDrawX=83;
		scoreRemaining=score;
		trailingZeros=0;
		reversed=0;
		// Zeros are counted only while reversed is still 0, so inner zeros survive the reversal:
		// 105 reverses to 501 and draws 1, 0, 5.
		while(scoreRemaining!=0)
		{
			if(reversed==0&&scoreRemaining%10==0)
				trailingZeros++;
			reversed=reversed*10+scoreRemaining%10;
			scoreRemaining/=10;
		}

		while(reversed!=0)
		{
			g.drawImage(digitImages[reversed%10],scoreDrawX,gameHeight-1,Graphics.BOTTOM | Graphics.LEFT);
			scoreDrawX+=digitImages[reversed%10].getWidth();
			reversed/=10;
		}
		
		while(trailingZeros-->0)
		{
			g.drawImage(digitImages[0],scoreDrawX,gameHeight-1,Graphics.BOTTOM | Graphics.LEFT);
			scoreDrawX+=digitImages[0].getWidth();
		}
	}

	public final  void paint(Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0,getWidth(),getHeight());

		// From here on every coordinate is in the game area, and the clip keeps drawing inside
		// 176x220.
		g.translate(offsetX, offsetY);
		g.setClip(0, 0, gameWidth, gameHeight);
		
		if(storyIndex!=-1)
		{
			// Each paint raises every pixel's alpha by 10, with opaque 255 restarting at 0. Opaque
			// pixels, as from a JPEG, step together through 10, 20 and so on up to 240. The next
			// paint then stops at the first pixel and marks the fade done, so the picture stays at
			// alpha 240.
			if(!storyFaded)
			{
				int v;
				for(int i=0;i<pixels.length;i++)
				{
					v=pixels[i]>>>24;
					if(v==255)
						v=0;
					if((v+=10)>=250)
					{
						storyFaded=true;
						break;
					}
					pixels[i]=(pixels[i]&0x00ffffff)|(v<<24&0xff000000);
				}
				// The image is rebuilt from the edited pixels with alpha processing on every paint
				// until the fade is done.
				storyImage=Image.createRGBImage(pixels, storyImage.getWidth(), storyImage.getHeight(), true);
			}
			g.drawImage(storyImage,0, 0, Graphics.TOP | Graphics.LEFT);
			g.drawImage(skipImage,gameWidth-2,gameHeight-2,Graphics.BOTTOM | Graphics.RIGHT);
			g.drawImage(nextImage,gameWidth/2,gameHeight-2,Graphics.BOTTOM | Graphics.HCENTER);
			return;
		}
		
		if (!started)
		{
			// The first paint after the story loads the loading picture, starts the cache loading
			// and draws nothing more.
			if(ImageCache.getInstance().isEmpty())
			{
				try
				{
					loadingImage=Image.createImage("/res/image/ingame/loading.png");
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				ImageCache.getInstance().startLoading();
				return;
			}
			
			if(ImageCache.getInstance().getLoadedPercent()<100)
			{
				{
					g.setColor(0);
					g.fillRect(0, 0, gameWidth, gameHeight);
					// The clip begins at the picture's top edge and grows with progress. For
					// example, at 50% only the top half of the picture shows.
					g.setClip(0, (gameHeight-loadingImage.getHeight())/2,
							gameWidth,
							loadingImage.getHeight()*ImageCache.getInstance().getLoadedPercent()/100);
					g.drawImage(loadingImage,
							gameWidth/2,
							gameHeight/2,
							Graphics.VCENTER | Graphics.HCENTER);
					return;
				}
			}
			
			// Reached on the first paint after loading hits 100%. Setting started at the end keeps
			// this block from running again.
			loadingImage=null;
			// set up tray image
			tray.setImage(ImageCache.getInstance().getImage(68));

			// These six images, 79 to 84, are shared as the piece images by every cat.
			Image[] lifeImages = new Image[6];

			for (int i = 0; i < lifeImages.length; i++)
				lifeImages[i] = ImageCache.getInstance().getImage(
					79 + i);

			// create cats
			for (int i = 0; i < cats.length; i++)
			{
				cats[i] = new EnemySlot();
				cats[i].setVisible(false);
				
				// Each cat gets 11 consecutive cache images, starting at its frameBases entry.
				Image[] images=new Image[11];
				for(int j=0;j<images.length;j++)
					images[j]=ImageCache.getInstance().getImage(ImageCache.frameBases[i]+j);
				cats[i].getEnemy().setFrames(images);
				cats[i].getEnemy().setPieces(lifeImages);
			}

			// set up health bar
			healthBar.setBackground(ImageCache.getInstance()
				.getImage(71));
			healthBar.setFill(ImageCache.getInstance().getImage(
				72));


			// The tray sits directly above the bottom bar image 67, which is drawn aligned to the
			// bottom edge.
			tray.setPosition(0, gameHeight - ImageCache.getInstance().getImage(67).getHeight() -
				ImageCache.getInstance().getImage(68).getHeight());

			bannerX=-ImageCache.getInstance().getImage(73).getWidth();

			layoutCats();
			
			// The frame task is scheduled only here, so the timer exists only once started is
			// true. release() checks for that.
			timer = new Timer();
			
			// The FrameTask runs every 100 ms on its own timer thread, separate from the 50 ms
			// run() loop.
			timer.schedule(new  FrameTask(this), 0, 100);

			started = true;
		}

		if (gameOver)
		{
			// During game over storyImage holds the game-over picture loaded by run().
			g.drawImage(storyImage, 0,0, Graphics.TOP | Graphics.LEFT);
			return;
		}

		g.drawImage(ImageCache.getInstance().getImage(69), 0, ImageCache.getInstance().getImage(
			71).getHeight(), Graphics.TOP | Graphics.LEFT);
		for (int i = 0; i < cats.length; i++)
		{
			cats[i].draw(g);
		}

		healthBar.draw(g);

		tray.draw(g);
		g.drawImage(ImageCache.getInstance().getImage(
			67), 0, gameHeight, Graphics.BOTTOM | Graphics.LEFT);
		
		this.drawScore(g);
		
		slotSelector.draw(g);

		// The banner moves left 7 px per paint, starting from wherever setBannerX put it, and is
		// hidden once it is fully past the left edge.
		if(bannerShown)
		{			
			bannerX-=7;
			g.drawImage(ImageCache.getInstance().getImage(73),bannerX,80,Graphics.TOP | Graphics.LEFT);
			if(bannerX<-ImageCache.getInstance().getImage(73).getWidth())
			{
				bannerShown=false;
			}
		}

		// The drag hint appears only on level 1 in pointer mode: two text lines in a rounded box
		// with 16 px of padding.
		if (level == 1&&pointerMode)
		{
			final String m1="Drag and drop the";
			final String m2="items onto the cats.";
			int h = font.getHeight() << 1 ;
			int w = font.stringWidth(m2)+12;
			int rad = 25;
			int y = 180;
			int x = (gameWidth - w) / 2;
			g.setColor(0);
			g.fillRoundRect(x, y, w, h+16, rad, rad);
			g.setColor(0xffff00);
			g.drawRoundRect(x, y, w, h+16, rad, rad);
			g.setFont(font);
			g.setColor(0xffffff);
			g.drawString(m1, gameWidth / 2, y + 3 + font.getHeight(), Graphics.BASELINE
					| Graphics.HCENTER);
			g.drawString(m2, gameWidth / 2, y + 8 + h, Graphics.BASELINE
					| Graphics.HCENTER);
		}

		// Integer division means the warning image shows while health is below 150 of 5000.
		if(healthBar.getValue()*100/healthBar.getMax()<3)
			g.drawImage(ImageCache.getInstance().getImage(85),gameWidth/2,gameWidth/2,Graphics.VCENTER| Graphics.HCENTER);
		
		if(paused)
			g.drawImage(ImageCache.getInstance().getImage(74),gameWidth/2,gameHeight/2,Graphics.VCENTER| Graphics.HCENTER);

		// The dialog is drawn last so it sits above everything else.
		TextDialog.getInstance().draw(g);
	}

	public final  void run()
	{
		// running and paused come from BaseCanvas, and a paused loop only sleeps.
		while(running)
		{
			if(!paused)
			{
				lastFrameTime = System.currentTimeMillis();
				if(!gameOver&&started)
				{
					// Each cat in state 3 drains one point per iteration, and health rises by one
					// only when no cat is in that state. For example, two such cats cost 2 per
					// iteration, about 40 per second.
					allFed=true;
					for (int i = 0; i < cats.length; i++)
					{
						if (cats[i].getEnemy().getState() == 3)
						{
							healthBar.setValue(healthBar.getValue() - 1);
							allFed = false;
						}
					}
					if (allFed)
						healthBar.setValue(healthBar.getValue() + 1);
					
					// Game over needs health at exactly 0.
					if(healthBar.getValue()==0)
					{
						gameOver=true;
						ImageCache.getInstance().clear();
						try
						{
							storyImage=Image.createImage("/res/image/ingame/gameover.jpg");
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
						repaint();
						
						// The last score is always saved. The top score is replaced when it is
						// lower, or when the stored value is missing or fails to parse.
						Framework.getInstance().settings.put("score:mylast",Integer.toString(score));
						
						try
						{
							if(Integer.parseInt(Framework.getInstance().settings.get("score:mytop"))<score)
							{
								Framework.getInstance().settings.put("score:mytop",Integer.toString(score));
							}
						}
						catch (Exception e)
						{
							Framework.getInstance().settings.put("score:mytop",Integer.toString(score));
						}
						try
						{
							// The 2 s pause keeps the game-over picture on screen before the
							// canvas is torn down.
							Thread.sleep(2000);
						}
						catch (InterruptedException e)
						{
							e.printStackTrace();
						}
						 release();
						 midlet.openPauseMenu();
						 midlet.stopGame("self-destroy");
						 Framework.getInstance().dispatch(new Event(this,"TOP:T0"));
					}
				}
				repaint();
			
			}
			try
			{
				// Sleeps for the rest of a 50 ms frame, floored at 0. For example, an iteration
				// that took 30 ms sleeps 20 ms.
				Thread.sleep(Math.max(0L,
					50L-
						System.currentTimeMillis() + lastFrameTime));
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * These static helpers give other classes in the package access to the canvas's private state.
	 */
	static boolean isPaused(GameCanvas canvas)
	{
		return canvas.paused;
	}

	static int incrementScore(GameCanvas canvas)
	{
		// Returns the score before the increment. It holds the canvas as resolveDrop does, so a
		// drop scored at the same time is not lost.
		synchronized(canvas)
		{
			return canvas.score++;
		}
	}

	static int getLevel(GameCanvas canvas)
	{
		return canvas.level;
	}

	/**
	 * Returns the value it stored so the caller can chain the assignment.
	 */
	static int setBannerX(GameCanvas canvas, int bannerX)
	{
		canvas.bannerX = bannerX;
		return bannerX;
	}

	static int getGameWidth(GameCanvas canvas)
	{
		return canvas.gameWidth;
	}

	static void showBanner(GameCanvas canvas)
	{
		canvas.bannerShown = true;
	}

	/**
	 * Returns the old level and then increments it. The cats and points are placed only when
	 * resetLayout runs layoutCats again.
	 */
	static int nextLevel(GameCanvas canvas)
	{
		return canvas.level++;
	}

	static void resetLayout(GameCanvas canvas)
	{
		canvas.layoutCats();
	}

}
