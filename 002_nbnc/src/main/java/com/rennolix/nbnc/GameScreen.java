/*
 * Runs the game's playing screen on a fixed 176x220 board centered on the canvas. It first shows
 * four story pages that fade in, then preloads images behind a progress bar, and on the first
 * paint after loading builds the babies, cursor and meter and starts a GameTicker. Keys and
 * pointer events move a cursor over slots: the first `level` slots are babies and the six after
 * them are items. Dropping a held item on a baby whose variant matches it scores and changes that
 * baby's state. The run loop drains the meter for each baby in state 3 and ends the game when the
 * meter reaches zero, while storyPage, started, paused and gameOver decide what paint draws and
 * what input does.
 */
package com.rennolix.nbnc;

import java.io.IOException;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.Event;
import com.rennolix.jbf.Framework;

import unnamed.KeyMap;

public final class GameScreen extends com.rennolix.jbf.BaseCanvas 
{
     /** Singleton random generator for GameScreen. **/
    public static final Random random = new Random();
    
    private BMidlet midlet;
    /**
     * Fixed board size in pixels; all drawing and hit tests work in board coordinates.
     */
    private int boardWidth, boardHeight;
    /**
     * Offsets that center the board on the canvas: paint translates by them and the pointer
     * handlers subtract them.
     */
    private int offsetX, offsetY;
    /**
     * Set true only once, on the first paint after the cache reports 100%, when the sprites and
     * ticker exist; most input is ignored before that.
     */
    private boolean started;
    private boolean gameOver;
    /**
     * Story page 0 to 3, or -1 once the story is over or skipped; while it is not -1, paint shows
     * only the story and input only turns or skips pages.
     */
    private byte storyPage;
    private boolean bannerVisible;
    /**
     * Time the current run frame began, used to pad each frame to 50 ms.
     */
    private long frameStart; 
    
    private ImageView ground;
    /**
     * Six baby sprites, created in paint; only the first `level` are placed and shown.
     */
    private ClickableSprite[] babies;
    private MenuCursor selector;
    /**
     * Changed by run each frame; the game ends when its value reaches 0.
     */
    private ProgressBar meter;
    private boolean noneCrying;
    
    /**
     * Holds the current story page, and later the game over picture.
     */
    private Image startImage;
    private Image skipImage;
    private Image nextImage;
    private int level;
    private Timer timer;
 
    private Image[] digits;
    /**
     * Static so isTouchMode can report it without a screen; each new screen sets it again.
     */
    private static boolean touchMode;
    private int score;
    /**
     * True once the current story page has finished fading in, so paint stops rebuilding it.
     */
    private boolean fadeDone;
    /**
     * Scratch values for drawScore, reset on each call.
     */
    private int scoreX;
    private int reversed;
    private int remaining;
    /**
     * Banner x position; the ticker sets it and paint slides it left.
     */
    private int bannerX;
    private int trailingZeros;
    private Font font;
    
    /**
     * ARGB copy of the story page whose alpha paint raises on each frame.
     */
    private int[] pixels;
        
    public static boolean isTouchMode()
    {
       return touchMode;
    }
    
    public GameScreen(BMidlet midlet) 
    {
        this.midlet = midlet;
        
        setFullScreenMode(true);
        
        // Touch play needs both presses and drags; a screen reporting only presses is played with
        // keys and a visible cursor.
        touchMode = hasPointerEvents() && hasPointerMotionEvents();
            
        started = false;

        bannerVisible = false;
        
        fadeDone = false;
        
        gameOver = false;
        
        boardWidth = 176;
        boardHeight = 220;
        
        // Centers the board; for example, a 240x320 canvas gives offsets 32 and 50.
        offsetX = (getWidth() - boardWidth) / 2;
        offsetY = (getHeight() - boardHeight)/2;
        
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
                
        ground = new ImageView();
                
        level = 1;
        
        babies = new ClickableSprite[6];
        
        selector = new MenuCursor();        
        selector.setVisible(!touchMode);
                
        meter = new ProgressBar();        
        meter.setOrigin(0, 0);
        // The meter starts half full, at 2500 of 5000.
        meter.setMaxValue(5000);
        meter.setValue(2500);
        
        try 
        {            
            startImage = Image.createImage("/res/image/ingame/story0.jpg");
            // Copies the first story page into ARGB pixels so paint can fade it in.
            pixels = new int[startImage.getHeight() * startImage.getWidth()];
            startImage.getRGB(pixels, 0, startImage.getWidth(), 0, 0, startImage.getWidth(), startImage.getHeight());
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
        
        storyPage = 0;
        
        skipImage = Framework.getInstance().getTextImage("SKIP", "15x15");
        nextImage = Framework.getInstance().getTextImage("NEXT", "15x15");
           
        digits = new Image[10];
        
        for (int i = 0; i < digits.length; i++)
        {
            // Digit images are stored at the index of their value, so drawScore can use digits[d]
            // for digit d.
            digits[i] = Framework.getInstance().getTextImage(Integer.toString(i), "tombique");   
        }
                        
        // The quit dialog is a shared singleton, set up closed here, with "yes" and "no" tabs that
        // pointerPressed matches by label.
        TextDialog.getInstance().setActive(false);
        TextDialog.getInstance().setFont(font);
        TextDialog.getInstance().addLine("Do you want to quit?");        
        TextDialog.getInstance().insertTab("yes", 0);
        TextDialog.getInstance().insertTab("no", 1);        
        TextDialog.getInstance().setArea(boardWidth, boardHeight);
                        
        Framework.getInstance().reset();
        Framework.getInstance().dispatch(new Event(this, "clearti"));
    }
        
    /**
     * Drops the cache and stops the ticker before leaving the screen. The timer exists only after
     * the first started paint; a quit during loading has no ticker to stop.
     */
    private void release()
    {
        ImageCache.getInstance().clear();
        
        if (timer != null)
        {
            timer.cancel();
        }
        
        // Clears the screen's references to sprites and images so they can be garbage collected
        // once the screen is left.
        babies = null;
        ground = null;
        meter = null;
        selector = null;
        startImage = null;
        skipImage = null;
        nextImage = null;
        digits = null;
    }
    
    /**
     * Moves the cursor one step and updates the overlays. The baby under the old index loses its
     * overlay, and if an item is held, the baby under the new index gets overlay 1 for a matching
     * variant or 2 for a mismatch. The empty catches let a cursor index past the six babies pass
     * without an overlay.
     */
    private void move(byte direction)
    {
        try {
            babies[selector.getIndex()].getAvatar().setOverlay(0);
        } catch (Exception ex) {
        }

        selector.move(direction);
        
        try
        {
            if (selector.getItemId() == -1)
            {
                return;
            }
            
            if (selector.getItemId() != babies[selector.getIndex()].getAvatar().getVariant())
            {
                babies[selector.getIndex()].getAvatar().setOverlay(2);
            }
            else
            {
                babies[selector.getIndex()].getAvatar().setOverlay(1);
            }                        
        }
        catch(Exception exc)
        {
        }
    }
    
    /**
     * Ends the story at once, from any page; the next paint moves on to loading.
     */
    private void skipStory()
    {
        storyPage = -1;
        startImage = null;        
    }
    
    /**
     * Moves to the next of the four story pages, story0 to story3, and from page 3 ends the story
     * instead. Each new page gets fresh pixels and fadeDone reset, so it fades in too. If a page
     * fails to load, storyPage has already advanced and the previous image stays.
     */
    private void nextStory()
    {
        if (storyPage == 3)
        {
            pixels = null;
            startImage = null;
            storyPage = -1;
            return;
        }
        
        try
        {
            storyPage++;
            
            startImage = Image.createImage("/res/image/ingame/story" + storyPage + ".jpg");
            
            pixels = new int[startImage.getHeight() * startImage.getWidth()];
                        
            startImage.getRGB(pixels, 0, startImage.getWidth(), 0, 0, startImage.getWidth(), startImage.getHeight());
            
            fadeDone = false;
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
    
    public final void keyPressed(int keyCode) 
    {
        // Cases are the game action codes reported by the key map
        switch (KeyMap.getInstance().getAction(keyCode))
        {
            // Each pair of actions calls move with one of four direction codes, only during play
            // and not while paused.
            case 206:
            case 224:
                if (!paused && started)
                {
                    move((byte) 0);
                }
                break;

            case 208:
            case 222:
                if (!paused && started)
                {
                    move((byte) 3);
                }
                break;

            case 204:
            case 223:
                if (!paused && started)
                {
                    move((byte) 1);
                }
                break;

            case 202:
            case 221:
                if (!paused && started)
                {
                    move((byte) 2);
                }
                break;
            
            // On a story page this turns the page. In play it picks up the item under the cursor
            // when on an item slot, or drops the held item when on a baby slot.
            case -203:
            case 205:
            case 225:

                if (storyPage != -1)
                {
                    nextStory();                        
                    return;
                }
                
                if (!paused && started)
                {
                    // Item slots are indices level to level+5, so this tests index >= level; for
                    // example, at level 2 index 4 picks up item 2.
                    if (selector.getIndex() > selector.getSlotCount() - 6 - 1)
                    {                        
                        selector.setItemId(selector.getIndex() - level);
                        
                        return;
                    }
                
                    dropBaby();
                    
                }
                break;
                            
                
            // Toggles pause only in play, then waits 50 ms and repaints so the pause image appears
            // or clears.
            case -201:
                
                if (storyPage == -1 && started)
                {
                    paused = !paused;

                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException ex)
                    {
                        ex.printStackTrace();
                    }

                    repaint();
                }
                
                break;

            // On a story page this skips the story; before the game starts it does nothing; in
            // play it frees the screen and opens the pause menu.
            case -202:

                if (storyPage != -1)
                {
                    skipStory();
                    return;
                }
                
                if (!started)
                {
                    return;
                }

                release();

                midlet.openPauseMenu();
                break;
            
            // Skips the story, but has no effect in play.
            case 203:
                
                if (storyPage != -1)
                {
                    skipStory();

                    return;
                }                        
                break;
        }
    }
    
    /**
     * Delivers the held item to the baby under the cursor. A matching variant clears the overlay,
     * sets state 4 and adds 10 points in touch mode or 100 with keys. A mismatch only clears the
     * overlay, and in touch mode costs 10. The held item is dropped either way, and the lock is
     * shared with nextScore so the ticker's +1 cannot interleave with this change.
     */
    private synchronized void dropBaby()
    {
        if (selector.getItemId() == babies[selector.getIndex()].getAvatar().getVariant())
        {
            babies[selector.getIndex()].getAvatar().setOverlay(0);
            babies[selector.getIndex()].getAvatar().setState(4);
            score += touchMode ? 10:100;
        }
        else
        {
            babies[selector.getIndex()].getAvatar().setOverlay(0);
            
            if (touchMode)
            {
                score -= 10;
            }
        }
        
        selector.setItemId(-1);
    }
    
    /**
     * While in play, moves the cursor to the baby under the pointer and marks it as move does;
     * over no baby the index stays as it was.
     */
    public final void pointerDragged(int x, int y) 
    {
        if (!started || TextDialog.getInstance().isOpen() || paused)
        {
            return;
        }
        
        // Convert (x,y) to game coordinates
        x -= offsetX;
        y -= offsetY;
        
        try {
            babies[selector.getIndex()].getAvatar().setOverlay(0);
        } catch (Exception ex) {
        }
        
        for (int i = 0; i < babies.length; i++)
        {
            if (babies[i].contains(x, y))
            {
                selector.setIndex(i);
                break;
            }
        }

        try
        {
            if (selector.getItemId() == -1)
            {
                return;
            }

            if (selector.getItemId() != babies[selector.getIndex()].getAvatar().getVariant())
            {
                babies[selector.getIndex()].getAvatar().setOverlay(2);
            }
            else
            {
                babies[selector.getIndex()].getAvatar().setOverlay(1);
            }
        }
        catch(Exception exc)
        {
        }
    }
    
    /**
     * Handles, in this order: the story buttons, the open quit dialog, the quit and pause corners
     * along the bottom edge, and then picking up an item.
     */
    public final void pointerPressed(int x, int y) 
    {
        // Convert (x,y) to game coordinates
        x -= offsetX;
        y -= offsetY;
        
        if (storyPage != -1)
        {
            // These hit areas match where paint draws NEXT (centered, 60 px wide) and SKIP (right
            // side, 60 px) in the bottom 40 px.
            if (x > (boardWidth/2 - 30) && x < (boardWidth/2 + 30) && y > boardHeight - 40)
            {
                nextStory();
                return;
            }
            
            if (x > boardWidth - 60 && y > boardHeight - 40)
            {
               skipStory(); 
            }
            return;
        }
        
        if (TextDialog.getInstance().isOpen())
        {            
            // "yes" frees the screen and opens the pause menu; "no" closes the dialog and toggles
            // pause back off.
            if (TextDialog.getInstance().getTabAt(x, y) != null && TextDialog.getInstance().getTabAt(x, y).equals("yes"))
            {
                release();
                
                midlet.openPauseMenu();
                return;
            }
            
            if (TextDialog.getInstance().getTabAt(x, y) != null && TextDialog.getInstance().getTabAt(x, y).equals("no"))
            {
                if (TextDialog.getInstance().isOpen())
                {
                    score += 10;
                }
                
                TextDialog.getInstance().close();
                paused = !paused;                
                return;
            }
                                    
            return;
        }
        else if (x > (boardWidth - 60) && y > boardHeight - 17)
        {            
            // The bottom-right 60x17 corner pauses and opens the quit dialog.
            paused = !paused;
        
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
            
            TextDialog.getInstance().open(true);
            
            repaint();
        }
        else if (x < 60 && y > boardHeight - 17)
        {
            
            // The bottom-left 60x17 corner only toggles pause.
            paused = !paused;
        
            try
            {
                Thread.sleep(50);
            }
            catch (InterruptedException ex)
            {
                ex.printStackTrace();
            }
            
            repaint();
        }
        
        // A press while paused, including one that just opened the dialog, never picks up an item.
        if (paused)
        {
            return;
        }
                            
        // Row 0 of SlotLayout holds the item positions; each is a 30x30 box, made 5 px wider for
        // the first.
        final int row = 0;

        for (int col = 0; col < SlotLayout.POSITIONS[row].length; col++) 
        {
            if
            (
                x > SlotLayout.POSITIONS[row][col][0] 
                    && 
                x < SlotLayout.POSITIONS[row][col][0] + 30 + ((col == 0) ? 5 : 0)
                    && 
                y > SlotLayout.POSITIONS[row][col][1] 
                    && 
                y < SlotLayout.POSITIONS[row][col][1] + 30
            )
            {
                selector.setItemId(col);                

                // The cursor moves to that item's slot, level + col; for example, level 3 and col
                // 1 give index 4.
                selector.setIndex((selector.getSlotCount() - 6) + col);

                if (touchMode)
                {
                    // In touch mode the cursor shows only while an item is held; pointerReleased
                    // hides it again.
                    selector.setVisible(true);                    
                }
                
                break;
            }
        }
    }

    /**
     * Releasing a held item over a baby's slot, one of the first `level`, drops it; anywhere else
     * the item is put back, and a release with nothing held scores nothing.
     */
    public final void pointerReleased(int x, int y)
    {
        if (!started || paused)
        {
            return;
        }

        if (selector.getItemId() != -1 && selector.getIndex() < selector.getSlotCount() - 6)
        {
            dropBaby();
        }
        else
        {
            selector.setItemId(-1);
        }

        if (touchMode)
        {
            selector.setVisible(false);
        }
    }
        
    /**
     * Shows the first `level` babies at SlotLayout.POSITIONS[level] and rebuilds the cursor with
     * level + 6 slots: the babies' centers first, then six item positions from that same row at
     * indices level to level+5. POSITIONS[level] therefore needs level + 6 entries. Babies beyond
     * `level` keep the visibility they already had.
     */
    private void placeBabies()
    {
        for (int i = 0; i < level; i++)
        {            
            babies[i].setPosition(SlotLayout.POSITIONS[level][i][0], SlotLayout.POSITIONS[level][i][1]);
            babies[i].setVisible(true);
        }
        
        selector.setSlotCount(level + 6);
        
        for (int i = 0; i < selector.getSlotCount(); i++)
        {
            if (i < level)
            {
                selector.setSlot(i, babies[i].getAvatar().getCenterX(), babies[i].getAvatar().getCenterY());
            }
            else
            {
                selector.setSlot(i, SlotLayout.POSITIONS[level][i][0], SlotLayout.POSITIONS[level][i][1]);
            }
        }
    }
    
    /**
     * Draws the score left to right from x = 89. Reversing the number loses its trailing zeros, so
     * they are counted and appended. Example: 1200 reverses to 21, draws "1" "2", then two zeros.
     * A score of 0 or below draws nothing: touch misses can take it below 0.
     */
    private void drawScore(Graphics graphics)
    {
        scoreX = 89;
        remaining = score;        
        trailingZeros = 0;
        reversed = 0;
        
        while (remaining > 0)
        {
            // Zeros are counted only until the first nonzero digit enters reversed, so inner zeros
            // survive; for example, 105 reverses to 501 and draws 1, 0, 5.
            if (reversed == 0 && remaining%10 == 0)
            {
                trailingZeros++;
            }
            
            reversed = (reversed*10 + remaining%10);
            
            remaining = remaining/10;
        }
        
        while (reversed != 0)
        {   
            // The digits sit just below the board.
            graphics.drawImage(digits[reversed%10], scoreX, boardHeight+1, Graphics.BOTTOM | Graphics.LEFT);
            scoreX+=digits[reversed%10].getWidth();
            reversed = reversed/10;
        }
        
        while (trailingZeros-- > 0)
        {
            graphics.drawImage(digits[0], scoreX, boardHeight+1, Graphics.BOTTOM | Graphics.LEFT);
            scoreX+=digits[0].getWidth();
        }
    }
        
    /**
     * Draws one frame in board coordinates: a story page, the loading bar, or the game. The first
     * paint after loading reaches 100% also builds every sprite and starts the ticker, and this is
     * the only place started is set.
     */
    public final void paint(Graphics graphics) 
    {
        graphics.setColor(0x000000);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        
        // From here on, everything is drawn relative to the board's top-left corner and clipped to
        // the board.
        graphics.translate(offsetX, offsetY);       
        
        graphics.setClip(0,0,boardWidth,boardHeight);  
               
        if (storyPage != -1)
        {
            // Each paint raises every pixel's alpha by 10, treating opaque 255 as 0 the first
            // time, and rebuilds the image. Pixels that start opaque move together through 10, 20,
            // ... 240; the next pass reaches 250, sets fadeDone and leaves the pixels as they are,
            // so the page stays at alpha 240.
            if (!fadeDone)
            {
                for (int i = 0; i < pixels.length; i++) 
                {            
                    int alpha = (pixels[i]>>>24);
                    if (alpha == 255)
                    {
                        alpha = 0;
                    }
                    
                    alpha += 10;

                    if (alpha >= 250)
                    {
                        fadeDone = true;
                        break;
                    }

                    // Keeps only the alpha byte of the shifted value, then adds the pixel's
                    // original RGB bits.
                    pixels[i] = (alpha<<24) & ~0x00FFFFFF | (pixels[i] & 0x00FFFFFF);
                }
                
                startImage = Image.createRGBImage(pixels, startImage.getWidth(), startImage.getHeight(), true);
            }
            
            graphics.drawImage(startImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            graphics.drawImage(skipImage, boardWidth - 2, boardHeight - 2, Graphics.BOTTOM | Graphics.RIGHT);
            graphics.drawImage(nextImage, boardWidth / 2, boardHeight - 2, Graphics.BOTTOM | Graphics.HCENTER);

            return;
        }
        
        if (!started)
        {
            // The first paint with an empty cache only starts preloading; later paints show
            // progress until the cache reaches 100%.
            if (ImageCache.getInstance().isEmpty())
            {
                ImageCache.getInstance().preload();
                return;
            }
            else if(ImageCache.getInstance().getLoadedPercent() < 100)
            {
                graphics.setColor(0x000000);
                graphics.fillRect(0, 0, boardWidth, boardHeight);
        
                graphics.setColor(0xFFFFFF);
                graphics.drawRect((boardWidth/2 - 50), (boardHeight/2 + 10), 100, 20);
                // The fill is the loaded percentage minus 3 px wide, inside the 100 px outline.
                graphics.fillRect((boardWidth/2 - 50 + 2), (boardHeight/2 + 10 + 2), ImageCache.getInstance().getLoadedPercent() - 3, 17);
                return;
            }
            
            ground.setImage(ImageCache.getInstance().getImage(80));
            
            Image[] extras = new Image[6];
                        
            for (int i = 0; i < extras.length; i++)
            {
                extras[i] = ImageCache.getInstance().getImage(i + 73);
            }                        

            // Each baby gets its own 11 animation frames starting at offsets[i] and shares the
            // six extra images.
            for (int i = 0; i < babies.length; i++)
            {
                babies[i] = new ClickableSprite();                
                babies[i].setVisible(false);                
                babies[i].setImage(ImageCache.getInstance().getImage(67 + i));                    

                Image[] images = new Image[11];
                
                for (int j = 0; j < images.length; j++)
                {
                    images[j] = ImageCache.getInstance().getImage(ImageCache.offsets[i] + j);
                }                
            
                babies[i].getAvatar().setFrames(images);
                babies[i].getAvatar().setExtras(extras);                
            }
            
            meter.setBackground(ImageCache.getInstance().getImage(83));
            meter.setFill(ImageCache.getInstance().getImage(84));
                        
            // Places the ground so its bottom meets the top of image 79, which is drawn flush with
            // the bottom of the board.
            ground.setPosition(0, boardHeight - ImageCache.getInstance().getImage(79).getHeight() - ImageCache.getInstance().getImage(80).getHeight());
            
            // Starts the banner fully past the left edge so it stays hidden until the ticker moves
            // it.
            bannerX = -ImageCache.getInstance().getImage(85).getWidth();
                        
            placeBabies();
            
            // The ticker fires every 100 ms from now on; it is created only once because started
            // is set right after.
            timer = new Timer();
            timer.schedule(new GameTicker(this), 0, 100);
            
            started = true;
        }
        
        // After game over, only the game over picture is drawn.
        if (gameOver)
        {
            graphics.drawImage(startImage, 0, 0, Graphics.TOP | Graphics.LEFT);            
            return;
        }
        
        graphics.drawImage(ImageCache.getInstance().getImage(81), 0, 0, Graphics.TOP | Graphics.LEFT);
        
        for (int i = 0; i < babies.length; i++)
        {
            babies[i].draw(graphics);
        }
                        
        meter.draw(graphics);
        ground.draw(graphics);
        graphics.drawImage(ImageCache.getInstance().getImage(79), 0, boardHeight, Graphics.BOTTOM | Graphics.LEFT);
        
        drawScore(graphics);
        
        selector.draw(graphics);
        
        if (bannerVisible)
        {
            // The banner slides 7 px left per paint and hides once it is fully past the left edge.
            bannerX-=7;
            graphics.drawImage(ImageCache.getInstance().getImage(85), bannerX, 80, Graphics.TOP | Graphics.LEFT);
            
            if (bannerX < -ImageCache.getInstance().getImage(85).getWidth())
            {
                bannerVisible = false;
            }
        }
        
        // Level 1 in touch mode shows a two-line hint; the box is as wide as the longer line plus
        // 12 px.
        if (level == 1 && touchMode)
        {
            int boxWidth = 12 + font.stringWidth("items onto the babies.");
            
            graphics.setColor(0x000000);
            graphics.fillRoundRect((boardWidth - boxWidth)/2, 20, boxWidth, 2*font.getHeight() + 16, 25, 25);
            graphics.setColor(0xFFFF00);
            graphics.drawRoundRect((boardWidth - boxWidth)/2, 20, boxWidth, 2*font.getHeight() + 16, 25, 25);
            graphics.setFont(font);
            graphics.setColor(0xFFFFFF);
            graphics.drawString("Drag and drop the", boardWidth/2, 23+font.getHeight(), Graphics.BASELINE | Graphics.HCENTER);
            graphics.drawString("items onto the babies.", boardWidth/2, 28+2*font.getHeight(), Graphics.BASELINE | Graphics.HCENTER);
        }
        
        if (paused)
        {
           graphics.drawImage(ImageCache.getInstance().getImage(86), boardWidth/2, boardHeight/2, Graphics.VCENTER | Graphics.HCENTER);            
        }
        
        // The dialog is drawn last so it lies on top of everything else.
        TextDialog.getInstance().draw(graphics);
    }
    
    /**
     * Frame loop driven by the inherited running flag. When not paused, it updates the meter about
     * every 50 ms, checks for game over and repaints. Each baby in state 3 costs the meter 1 per
     * frame, and with none it gains 1; for example, two such babies drain the starting 2500 in
     * 1250 frames, at least 62.5 s.
     */
    public final void run() 
    {
        while (running) 
        {
            if (!paused) 
            {
                frameStart = System.currentTimeMillis();
                
                if(!gameOver && started)
                {
                    noneCrying = true;
                    
                    for (int i = 0; i < babies.length; i++)
                    {
                        if (babies[i].getAvatar().getState() == 3)
                        {
                            meter.setValue(meter.getValue() - 1);                            
                            noneCrying = false;
                        }
                    }
                    
                    if (noneCrying)
                    {
                        meter.setValue(meter.getValue() + 1);
                    }

                    // Game over: loads the game over picture, repaints, stores the last score and
                    // the top score, and waits 2 s so the picture shows. It then frees the screen
                    // and returns to the pause menu.
                    if (meter.getValue() == 0)
                    {
                        gameOver = true;
                        
                        ImageCache.getInstance().clear();
                        
                        try 
                        {
                            startImage = Image.createImage("/res/image/ingame/gameover.jpg");
                        }
                        catch (IOException ex)
                        {
                            ex.printStackTrace();
                        }
                        
                        repaint();
                        
                        // Save the last score
                        Framework.getInstance().settings.put("score:mylast", Integer.toString(score));
                        
                        // See if the score is new top record
                        try
                        {
                            // A top score that is missing or fails to parse lands in the catch,
                            // which stores this score as the top.
                            int top = Integer.parseInt(Framework.getInstance().settings.get("score:mytop"));
                            
                            if (top < score)
                            {
                                Framework.getInstance().settings.put("score:mytop", Integer.toString(score));
                            } 
                        }
                        catch (Exception exc)
                        {
                            Framework.getInstance().settings.put("score:mytop", Integer.toString(score));
                        }
                        
                        try 
                        {                           
                            Thread.sleep(2000);
                        }
                        catch (InterruptedException exc)
                        {
                            exc.printStackTrace();
                        }
                                                
                        release();
                        
                        midlet.openPauseMenu();
                        midlet.stopGame("self-destroy");
                        Framework.getInstance().dispatch(new Event(this, "TOP:T0"));
                    }
                }
                
                repaint();
                Display.getDisplay(midlet).flashBacklight(0);
            }

            try 
            {
                // Sleeps what is left of 50 ms since frameStart; for example, a 12 ms frame sleeps
                // 38 ms, and a frame over 50 ms sleeps 0.
                Thread.sleep(Math.max(0, 50 - System.currentTimeMillis() + frameStart));
            } 
            catch (InterruptedException ex) 
            {
                ex.printStackTrace();
            }
        }
    }
    
    /**
     * Package-level static accessors through which GameTicker reads and changes this screen's
     * state.
     */
    static boolean isPaused(GameScreen gameScreen)
    {
        return gameScreen.paused;
    }
    
    /**
     * Returns the old score and adds one, holding the screen as dropBaby does, so that a delivery
     * scored at the same time is not lost.
     */
    static int nextScore(GameScreen gameScreen)
    {
        synchronized (gameScreen)
        {
            return gameScreen.score++;
        }
    }
    
    static int getLevel(GameScreen gameScreen)
    {
        return gameScreen.level;
    }
    
    static int setBannerX(GameScreen gameScreen, int bannerX)
    {
        gameScreen.bannerX = bannerX;
        return bannerX;
    }
    
    static int getBoardWidth(GameScreen gameScreen)
    {
        return gameScreen.boardWidth;
    }
    
    static void showBanner(GameScreen gameScreen)
    {
        gameScreen.bannerVisible = true;
    }
    
    /**
     * Returns the old level, then adds one.
     */
    static int nextLevel(GameScreen gameScreen)
    {
        return gameScreen.level++;
    }
    
    static void refreshBabies(GameScreen gameScreen)
    {
        gameScreen.placeBabies();
    }
}
