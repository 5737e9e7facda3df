/*
 * Drives the cats game through whole sessions on the default device: the story pages, picture
 * loading, drag-and-drop feeding, health, levels, pause, the quit dialog, game over and leaving to
 * the menu. The MIDlet starts once per class and each test opens a fresh game through the shared
 * helpers, which read private fields by name. Tests that need exact scores cancel the screen's
 * timer first; the others let it run and wait for its effects.
 */
package com.rennolix.catgame;

import static com.rennolix.jbf.Phone.*;
import static org.junit.Assert.*;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.jbf.Framework;
import com.rennolix.jbf.JBMIDlet;
import com.rennolix.nbnc.TextDialog;

/**
 * The cats game played by touch on MicroEmulator's default device, which has pointer motion.
 */
public class TouchPlayTest {
	
	/**
	 * Shared with KeyPlayTest, which swaps in a MIDlet on the keypad device.
	 */
	static JBMIDlet midlet;
	
	@BeforeClass
	public static void startPhone() {
		midlet = start("com.rennolix.catgame.BMidlet", false);
	}
	
	static GameCanvas play() throws Exception {
		return (GameCanvas) com.rennolix.jbf.Phone.play(midlet);
	}
	
	static GameCanvas newGame() throws Exception {
		return (GameCanvas) com.rennolix.jbf.Phone.newGame(midlet);
	}
	
	static Enemy cat(final GameCanvas screen, final int i) {
		return ((EnemySlot[]) get(screen, "cats"))[i].getEnemy();
	}
	
	/** Taps a tray item's hit box, then drags onto the first cat and releases there. */
	static void feed(final GameCanvas screen, final int col, final int overlay) {
		// The +3 offset lands inside the tray item's hit box at its listed corner; POSITIONS[0]
		// holds the tray items and POSITIONS[1] the cats.
		screen.pointerPressed(PositionTable.POSITIONS[0][col][0] + 3, PositionTable.POSITIONS[0][col][1] + 3);
		assertEquals(col, ((MapCursor) get(screen, "slotSelector")).getImageId());
		screen.pointerDragged(PositionTable.POSITIONS[1][0][0] + 20, PositionTable.POSITIONS[1][0][1] - 20);
		// The overlay is set while dragging, so the pose can be read before the release.
		assertEquals(overlay, number(cat(screen, 0), "pose"));
		// The release is at (0, 0), far from the cat, yet the item is still used up, so the cat
		// under the drag decides the result.
		screen.pointerReleased(0, 0);
		assertEquals(-1, ((MapCursor) get(screen, "slotSelector")).getImageId());
	}
	
	/** The colour that a paint of the screen leaves at a point. */
	static int pixel(final GameCanvas screen, final int x, final int y) {
		// 176 by 220 matches the screen coordinates that the tests tap and paint.
		final Image image = Image.createImage(176, 220);
		screen.paint(image.getGraphics());
		final int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0];
	}
	
	@Test
	public void startOpensStoryPageZeroFadingIn() throws Exception {
		final GameCanvas screen = newGame();
		assertEquals(0, number(screen, "storyIndex"));
		assertNotNull(get(screen, "skipImage"));
		assertNotNull(get(screen, "nextImage"));
		waitUntil("the page has faded in", () -> flag(screen, "storyFaded"));
	}
	
	@Test
	public void nextTurnsPagesAndSkipEndsTheStory() throws Exception {
		GameCanvas screen = newGame();
		// Select, '5' and a tap at the bottom centre each turn one page, taking story page 0 to
		// page 3.
		screen.keyPressed(-5);
		screen.keyPressed('5');
		screen.pointerPressed(88, 210);
		assertEquals(3, number(screen, "storyIndex"));
		// Select on the last page ends the story, which storyIndex -1 marks.
		screen.keyPressed(-5);
		assertEquals(-1, number(screen, "storyIndex"));
		// The right soft key, the '3' key and a bottom-right tap each skip the whole story from a
		// fresh game.
		final int[][] skips = { { -7 }, { '3' }, { 170, 210 } };
		for (int i = 0; i < skips.length; ++i) {
			screen = newGame();
			if (skips[i].length == 1) {
				screen.keyPressed(skips[i][0]);
			} else {
				screen.pointerPressed(skips[i][0], skips[i][1]);
			}
			assertEquals(-1, number(screen, "storyIndex"));
		}
	}
	
	@Test
	public void ownPicturesLoadOnTheirOwnThreadThenTheBoardStarts() throws Exception {
		// Clearing the cache forces the pictures to load again after the skip.
		ImageCache.getInstance().clear();
		final GameCanvas screen = newGame();
		screen.keyPressed(-7);
		// Right after the skip the board is not yet built, so the loading runs apart from the key
		// handler.
		assertFalse(flag(screen, "started"));
		waitUntil("the board is built", () -> flag(screen, "started"));
		assertEquals(100, ImageCache.getInstance().getLoadedPercent());
		// The background fills the board below the health bar: the cats' picture 69, not the
		// babies' picture of the same name.
		final ImageCache cache = ImageCache.getInstance();
		// The background's height plus picture 71's height gives the screen height of 220.
		assertEquals(220, cache.getImage(69).getHeight() + cache.getImage(71).getHeight());
		final int score = number(screen, "score");
		waitUntil("the ticker scores", () -> number(screen, "score") > score);
	}
	
	@Test
	public void dragAndDropScoresTenForAMatchAndCostsTenForAMiss() throws Exception {
		final GameCanvas screen = play();
		((Timer) get(screen, "timer")).cancel();
		cat(screen, 0).setState(4);
		final int wanted = cat(screen, 0).getPieceIndex();
		// Each of the two matching feeds below adds 10.
		final int score = number(screen, "score") + 20;
		feed(screen, wanted, 1);
		feed(screen, wanted, 1);
		assertEquals(4, cat(screen, 0).getState());
		assertEquals(score, number(screen, "score"));
		// The next item round the six is never the wanted one, so it shows pose 2 and takes 10
		// off.
		feed(screen, (wanted + 1) % 6, 2);
		assertEquals(score - 10, number(screen, "score"));
		// A tap with nothing held, and a tray item let go on the tray, score nothing.
		screen.pointerPressed(88, 100);
		screen.pointerReleased(88, 100);
		screen.pointerPressed(PositionTable.POSITIONS[0][0][0] + 3, PositionTable.POSITIONS[0][0][1] + 3);
		screen.pointerReleased(0, 0);
		assertEquals(-1, ((MapCursor) get(screen, "slotSelector")).getImageId());
		assertEquals(score - 10, number(screen, "score"));
		// The second cat stays in state 0, so nothing reached it.
		assertEquals(0, cat(screen, 1).getState());
	}
	
	@Test
	public void missesNeverTakeTheScoreBelowZero() throws Exception {
		final GameCanvas screen = play();
		((Timer) get(screen, "timer")).cancel();
		cat(screen, 0).setState(4);
		// Enough misses to take 10 each past zero: a score of 35 gives 5 rounds and 50 points of
		// misses.
		for (int i = number(screen, "score") / 10 + 2; i > 0; --i) {
			feed(screen, (cat(screen, 0).getPieceIndex() + 1) % 6, 2);
		}
		assertEquals(0, number(screen, "score"));
	}
	
	@Test
	public void cryingCatsDrainHealthAndContentOnesRefillIt() throws Exception {
		final GameCanvas screen = play();
		final Enemy cat = cat(screen, 0);
		// The timer runs here, so the cat turns to the crying state 3 by itself.
		waitUntil("the cat cries on its own", () -> cat.getState() == 3);
		final ProgressBar health = (ProgressBar) get(screen, "healthBar");
		final int crying = health.getValue();
		Thread.sleep(300);
		assertTrue(health.getValue() < crying);
		cat.setState(4);
		final int content = health.getValue();
		Thread.sleep(300);
		assertTrue(health.getValue() > content);
	}
	
	@Test
	public void warningShowsUnderThreePercentHealth() throws Exception {
		final GameCanvas screen = play();
		// The left soft key pauses, so the running game does not move the health during the
		// paints.
		screen.keyPressed(-6);
		final ProgressBar health = (ProgressBar) get(screen, "healthBar");
		final int[] warning = new int[1];
		// The top-left pixel of picture 85 serves as the warning's colour.
		ImageCache.getInstance().getImage(85).getRGB(warning, 0, 1, 0, 0, 1, 1);
		health.setValue(150);
		// 150 is the lowest health without the warning and 149 the highest with it.
		assertTrue(pixel(screen, 45, 88) != warning[0]);
		health.setValue(149);
		assertEquals(warning[0], pixel(screen, 45, 88));
	}
	
	@Test
	public void levelsRiseEvery350TicksAfterTheBannerUpToSix() throws Exception {
		final GameCanvas screen = play();
		// Runs a separate FrameTask by hand so the tick counts are exact.
		final FrameTask ticker = new FrameTask(screen);
		for (int i = 0; i < 325; ++i) {
			ticker.run();
		}
		// Tick 325 is 325 modulo 350, which shows the banner.
		assertTrue(flag(screen, "bannerShown"));
		for (int i = 0; i < 25; ++i) {
			ticker.run();
		}
		// Tick 350 raises level 1 to 2, shows the second cat and gives the cursor 8 points.
		assertEquals(2, number(screen, "level"));
		assertTrue(flag(((EnemySlot[]) get(screen, "cats"))[1], "visible"));
		assertEquals(8, ((MapCursor) get(screen, "slotSelector")).getPointCount());
		// Six more periods of 350 ticks; the level stops at 6, since FrameTask raises it only
		// below 6.
		for (int i = 0; i < 350 * 6; ++i) {
			ticker.run();
		}
		assertEquals(6, number(screen, "level"));
	}
	
	@Test
	public void softKeyAndBottomLeftTapTogglePauseAndStopTheScore() throws Exception {
		final GameCanvas screen = play();
		screen.keyPressed(-6);
		assertTrue(paused(screen));
		final int score = number(screen, "score");
		Thread.sleep(300);
		// FrameTask returns at once while paused, so 300 ms add no points.
		assertEquals(score, number(screen, "score"));
		screen.pointerPressed(10, 215);
		assertFalse(paused(screen));
		screen.pointerPressed(10, 215);
		assertTrue(paused(screen));
	}
	
	@Test
	public void quitDialogNoPlaysOnAndYesLeavesToTheMenu() throws Exception {
		final GameCanvas screen = play();
		final TextDialog dialog = TextDialog.getInstance();
		// The bottom-right tap pauses the game and opens the quit dialog.
		screen.pointerPressed(170, 215);
		assertTrue(paused(screen));
		assertTrue(dialog.isOpen());
		final int[] tabX = (int[]) get(dialog, "tabX");
		final int tabY = number(dialog, "tabY");
		// Tab 1 is No, which closes the dialog and resumes play; the +2 offset lands inside the
		// tab.
		screen.pointerPressed(tabX[1] + 2, tabY + 2);
		assertFalse(dialog.isOpen());
		assertFalse(paused(screen));
		screen.pointerPressed(170, 215);
		// Tab 0 is Yes, which leaves to the menu.
		screen.pointerPressed(tabX[0] + 2, tabY + 2);
		menu(midlet);
		// Yes also leaves while the pictures load, before the timer exists.
		ImageCache.getInstance().clear();
		final GameCanvas loading = newGame();
		loading.keyPressed(-7);
		loading.pointerPressed(170, 215);
		waitUntil("the pictures are loaded", () -> ImageCache.getInstance().getLoadedPercent() == 100);
		// While the dialog is open the board is not built, even after every picture has loaded.
		assertFalse(flag(loading, "started"));
		loading.pointerPressed(tabX[0] + 2, tabY + 2);
		menu(midlet);
	}
	
	@Test
	public void healthBarDrawsWhereItIsPlaced() throws Exception {
		final Image white = Image.createImage(4, 4);
		final Image image = Image.createImage(20, 20);
		final Graphics graphics = image.getGraphics();
		graphics.setColor(0);
		graphics.fillRect(0, 0, 20, 20);
		final ProgressBar health = new ProgressBar();
		health.setBackground(white);
		health.setFill(white);
		health.setMax(100);
		health.setPosition(3, 12);
		health.draw(graphics);
		// getRGB fills row by row with a scan length of 20, so 12 * 20 + 3 is the pixel at x 3, y
		// 12; the masks drop alpha.
		final int[] rgb = new int[20 * 20];
		image.getRGB(rgb, 0, 20, 0, 0, 20, 20);
		assertEquals(0xFFFFFF, rgb[12 * 20 + 3] & 0xFFFFFF);
		assertEquals(0, rgb[0] & 0xFFFFFF);
	}
	
	@Test
	public void backSoftKeyLeavesToTheMenu() throws Exception {
		// Once the board is built, the right soft key leaves to the menu rather than skipping.
		play().keyPressed(-7);
		menu(midlet);
	}
	
	@Test
	public void gameOverStoresTheScoresAndShowsThemOnTheMenu() throws Exception {
		// One stored top is above any score reached here and is kept; the other is below and is
		// replaced by the last score.
		final String[] tops = { "999999", "-1" };
		for (int i = 0; i < tops.length; ++i) {
			Framework.getInstance().settings.put("score:mytop", tops[i]);
			final GameCanvas screen = play();
			((Timer) get(screen, "timer")).cancel();
			((ProgressBar) get(screen, "healthBar")).setValue(1);
			// At health 1, a crying cat drains the rest and ends the game.
			cat(screen, 0).setState(3);
			waitUntil("the game is over", () -> flag(screen, "gameOver"));
			final String last = Integer.toString(number(screen, "score"));
			assertTrue(ticker(midlet).indexOf("Last: " + last) >= 0);
			assertEquals(last, Framework.getInstance().settings.get("score:mylast"));
			assertEquals(i == 0 ? "999999" : last, Framework.getInstance().settings.get("score:mytop"));
		}
	}
	
	@Test
	public void menuStartsANewGameWithOneQuitQuestionAndExitsAndScoresOutliveARestart() throws Exception {
		final GameCanvas screen = newGame();
		// After many games the quit dialog still holds one line and two tabs, so a new game does
		// not add them again.
		assertEquals(1, ((Vector) get(TextDialog.getInstance(), "lines")).size());
		assertEquals(2, ((Vector) get(TextDialog.getInstance(), "tabs")).size());
		Framework.getInstance().settings.put("score:mytop", "4321");
		midlet.openPauseMenu();
		// Item 1 is Exit: commandAction destroys the MIDlet and notifies the phone.
		choose(midlet, 1);
		waitUntil("the MIDlet has left", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != midlet);
		// restart keeps the record stores, so the top score stored above outlives the MIDlet.
		midlet = restart(BMidlet.class);
		assertEquals(0, number(screen(midlet), "storyIndex"));
		assertEquals("4321", Framework.getInstance().settings.get("score:mytop"));
	}
	
}
