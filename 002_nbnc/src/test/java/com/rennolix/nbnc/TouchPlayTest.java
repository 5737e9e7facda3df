/*
 * Drives the babies game on a 176x220 touch screen through the static Phone helpers, which read
 * its state by field name and wait on conditions. One MIDlet, started once before all tests, is
 * shared; each test takes a fresh screen from play() or newGame() and taps coordinates or presses
 * key codes such as -5, -6 and -7. Several tests cancel the screen's timer or run a GameTicker by
 * hand so that scores and levels change only when the test says.
 */
package com.rennolix.nbnc;

import static com.rennolix.jbf.Phone.*;
import static org.junit.Assert.*;

import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.jbf.Framework;
import com.rennolix.jbf.JBMIDlet;

/**
 * The babies game played by touch on MicroEmulator's default device, which has pointer motion.
 */
public class TouchPlayTest {
	
	/**
	 * Shared by every test; the last test replaces it with a restarted MIDlet, so any test that
	 * runs after it uses the new instance.
	 */
	static JBMIDlet midlet;
	
	@BeforeClass
	public static void startPhone() {
		midlet = start("com.rennolix.nbnc.BMidlet", false);
	}
	
	static GameScreen play() throws Exception {
		return (GameScreen) com.rennolix.jbf.Phone.play(midlet);
	}
	
	static GameScreen newGame() throws Exception {
		return (GameScreen) com.rennolix.jbf.Phone.newGame(midlet);
	}
	
	/**
	 * Reads the screen's "babies" sprite array and returns the avatar at index i.
	 */
	static Avatar baby(final GameScreen screen, final int i) {
		return ((ClickableSprite[]) get(screen, "babies"))[i].getAvatar();
	}
	
	/** Taps a tray item's hit box, then drags onto the first baby and releases there. */
	static void feed(final GameScreen screen, final int col, final int overlay) {
		// POSITIONS[0] holds the tray slots and POSITIONS[1] the babies. Each entry is an x, y
		// pair, and the offsets of 10 and 20 land inside the hit box. The release at (0, 0) still
		// feeds the baby, so the drop is judged at the last drag point. The overlay shows 1 for
		// the wanted item and 2 for any other.
		screen.pointerPressed(SlotLayout.POSITIONS[0][col][0] + 10, SlotLayout.POSITIONS[0][col][1] + 10);
		assertEquals(col, ((MenuCursor) get(screen, "selector")).getItemId());
		screen.pointerDragged(SlotLayout.POSITIONS[1][0][0] + 20, SlotLayout.POSITIONS[1][0][1] + 20);
		assertEquals(overlay, number(baby(screen, 0), "overlayIndex"));
		screen.pointerReleased(0, 0);
		assertEquals(-1, ((MenuCursor) get(screen, "selector")).getItemId());
	}
	
	@Test
	public void startOpensStoryPageZeroFadingIn() throws Exception {
		final GameScreen screen = newGame();
		// Any new game opens on the first story page with both buttons loaded.
		assertEquals(0, number(screen, "storyPage"));
		assertNotNull(get(screen, "skipImage"));
		assertNotNull(get(screen, "nextImage"));
		waitUntil("the page has faded in", () -> flag(screen, "fadeDone"));
	}
	
	@Test
	public void nextTurnsPagesAndSkipEndsTheStory() throws Exception {
		GameScreen screen = newGame();
		// Key -5, key '5' and a tap at (88, 210) each turn one page: 0 to 1 to 2 to 3. Then -5 on
		// page 3 ends the story with -1.
		screen.keyPressed(-5);
		screen.keyPressed('5');
		screen.pointerPressed(88, 210);
		assertEquals(3, number(screen, "storyPage"));
		screen.keyPressed(-5);
		assertEquals(-1, number(screen, "storyPage"));
		// Each skip is either a single key code or an x, y tap, and each ends the story from page
		// 0.
		final int[][] skips = { { -7 }, { '3' }, { 170, 210 } };
		for (int i = 0; i < skips.length; ++i) {
			screen = newGame();
			if (skips[i].length == 1) {
				screen.keyPressed(skips[i][0]);
			} else {
				screen.pointerPressed(skips[i][0], skips[i][1]);
			}
			assertEquals(-1, number(screen, "storyPage"));
		}
	}
	
	@Test
	public void imagesLoadAfterTheStoryThenTheBoardStarts() throws Exception {
		// Clearing the cache makes the pictures load after the story is skipped, so the board is
		// not started at once.
		ImageCache.getInstance().clear();
		final GameScreen screen = newGame();
		screen.keyPressed(-7);
		assertFalse(flag(screen, "started"));
		waitUntil("the board is built", () -> flag(screen, "started"));
		assertEquals(100, ImageCache.getInstance().getLoadedPercent());
		final int score = number(screen, "score");
		waitUntil("the ticker scores", () -> number(screen, "score") > score);
	}
	
	/** The open quit dialog's pixels, drawn over a Graphics that last held the given font. */
	static int[] drawnDialog(final Font font) {
		// Same size as the game screen. Both calls must give equal pixels, so the dialog's drawing
		// must not depend on the font left on the Graphics.
		final Image image = Image.createImage(176, 220);
		final Graphics graphics = image.getGraphics();
		graphics.setFont(font);
		TextDialog.getInstance().draw(graphics);
		final int[] pixels = new int[176 * 220];
		image.getRGB(pixels, 0, 176, 0, 0, 176, 220);
		return pixels;
	}
	
	@Test
	public void dragAndDropScoresTenForAMatchAndCostsTenForAMiss() throws Exception {
		final GameScreen screen = play();
		((Timer) get(screen, "timer")).cancel();
		baby(screen, 0).setState(4);
		final int wanted = baby(screen, 0).getVariant();
		// Two matches add 10 each. Starting from 50, it becomes 70 after the matches and 60 after
		// the miss.
		final int score = number(screen, "score") + 20;
		feed(screen, wanted, 1);
		feed(screen, wanted, 1);
		assertEquals(4, baby(screen, 0).getState());
		assertEquals(score, number(screen, "score"));
		// (wanted + 1) % 6 always picks a different one of the six tray items.
		feed(screen, (wanted + 1) % 6, 2);
		assertEquals(score - 10, number(screen, "score"));
		// A tap with nothing held, and a tray item let go on the tray, score nothing.
		screen.pointerPressed(88, 100);
		screen.pointerReleased(88, 100);
		screen.pointerPressed(SlotLayout.POSITIONS[0][0][0] + 10, SlotLayout.POSITIONS[0][0][1] + 10);
		screen.pointerReleased(0, 0);
		assertEquals(-1, ((MenuCursor) get(screen, "selector")).getItemId());
		assertEquals(score - 10, number(screen, "score"));
		// The second baby was never fed and stays in state 0.
		assertEquals(0, baby(screen, 1).getState());
	}
	
	@Test
	public void missesTakeTheScoreBelowZeroAndTheBoardStillDraws() throws Exception {
		final GameScreen screen = play();
		((Timer) get(screen, "timer")).cancel();
		baby(screen, 0).setState(4);
		// Each miss costs 10, so score / 10 + 2 misses always go below zero. For example, a score
		// of 35 takes 5 misses and ends at -15.
		for (int i = number(screen, "score") / 10 + 2; i > 0; --i) {
			feed(screen, (baby(screen, 0).getVariant() + 1) % 6, 2);
		}
		assertTrue(number(screen, "score") < 0);
		// Painting must not throw while the score is negative.
		screen.paint(Image.createImage(176, 220).getGraphics());
	}
	
	@Test
	public void cryingBabiesDrainTheMeterAndContentOnesRefillIt() throws Exception {
		final GameScreen screen = play();
		final Avatar baby = baby(screen, 0);
		// The timer keeps running here, so the baby's state and the meter change on their own.
		waitUntil("the baby cries on its own", () -> baby.getState() == 3);
		final ProgressBar meter = (ProgressBar) get(screen, "meter");
		final int crying = meter.getValue();
		Thread.sleep(300);
		assertTrue(meter.getValue() < crying);
		baby.setState(4);
		final int content = meter.getValue();
		Thread.sleep(300);
		assertTrue(meter.getValue() > content);
	}
	
	@Test
	public void levelsRiseEvery350TicksAfterTheBannerUpToSix() throws Exception {
		final GameScreen screen = play();
		// A separate ticker run by hand counts ticks exactly: 325 ticks show the banner and 350
		// reach level 2.
		final GameTicker ticker = new GameTicker(screen);
		for (int i = 0; i < 325; ++i) {
			ticker.run();
		}
		assertTrue(flag(screen, "bannerVisible"));
		for (int i = 0; i < 25; ++i) {
			ticker.run();
		}
		assertEquals(2, number(screen, "level"));
		assertTrue(flag(((ClickableSprite[]) get(screen, "babies"))[1], "visible"));
		// Level 2 shows the second baby and widens the tray selector to 8 slots.
		assertEquals(8, ((MenuCursor) get(screen, "selector")).getSlotCount());
		for (int i = 0; i < 350 * 6; ++i) {
			ticker.run();
		}
		// Six more levels from 2 would reach 8, so the level stops at 6.
		assertEquals(6, number(screen, "level"));
	}
	
	@Test
	public void softKeyAndBottomLeftTapTogglePauseAndStopTheScore() throws Exception {
		final GameScreen screen = play();
		// Key -6 pauses, and the score must not move while paused.
		screen.keyPressed(-6);
		assertTrue(paused(screen));
		final int score = number(screen, "score");
		Thread.sleep(300);
		assertEquals(score, number(screen, "score"));
		// A tap at (10, 215) toggles the pause both ways.
		screen.pointerPressed(10, 215);
		assertFalse(paused(screen));
		screen.pointerPressed(10, 215);
		assertTrue(paused(screen));
	}
	
	@Test
	public void quitDialogNoPlaysOnAndYesLeavesToTheMenu() throws Exception {
		final GameScreen screen = play();
		final TextDialog dialog = TextDialog.getInstance();
		// A tap at (170, 215) opens the quit dialog and pauses the game.
		screen.pointerPressed(170, 215);
		assertTrue(paused(screen));
		assertTrue(dialog.isOpen());
		// The dialog draws in the font that it measures with, whatever the screen set last.
		assertArrayEquals(drawnDialog((Font) get(dialog, "font")), drawnDialog(Font.getDefaultFont()));
		final int[] tabX = (int[]) get(dialog, "tabX");
		final int tabY = number(dialog, "tabY");
		// Tab 1 closes the dialog and resumes play. A point 2 px left of tab 0 hits no tab. Tab 0
		// leaves to the menu.
		screen.pointerPressed(tabX[1] + 2, tabY + 2);
		assertFalse(dialog.isOpen());
		assertFalse(paused(screen));
		assertNull(dialog.getTabAt(tabX[0] - 2, tabY + 2));
		screen.pointerPressed(170, 215);
		screen.pointerPressed(tabX[0] + 2, tabY + 2);
		menu(midlet);
		// Yes also leaves while the pictures load, before the ticker exists.
		ImageCache.getInstance().clear();
		final GameScreen loading = newGame();
		loading.keyPressed(-7);
		loading.pointerPressed(170, 215);
		waitUntil("the pictures are loaded", () -> ImageCache.getInstance().getLoadedPercent() == 100);
		// The loading still finishes while the dialog is open, but the board does not start.
		assertFalse(flag(loading, "started"));
		loading.pointerPressed(tabX[0] + 2, tabY + 2);
		menu(midlet);
		// A blank line adds its row to the box, so the line under it stays above the tabs.
		dialog.addLine(null);
		dialog.addLine("Really?");
		dialog.open(true);
		final Font font = (Font) get(dialog, "font");
		assertTrue(dialog.getY() + 5 + (font.getHeight() + 5) * 2 + font.getHeight() <= number(dialog, "tabY"));
		dialog.close();
	}
	
	@Test
	public void groundAndMeterDrawWhereTheyArePlaced() throws Exception {
		// A white 4x4 image goes at (10, 2) and the meter at (3, 12) on a black 20x20 image. Each
		// pixel index is y * 20 + x, and the mask drops the alpha.
		final Image white = Image.createImage(4, 4);
		final Image image = Image.createImage(20, 20);
		final Graphics graphics = image.getGraphics();
		graphics.setColor(0);
		graphics.fillRect(0, 0, 20, 20);
		final ImageView ground = new ImageView();
		ground.setImage(white);
		ground.setPosition(10, 2);
		ground.draw(graphics);
		final ProgressBar meter = new ProgressBar();
		meter.setBackground(white);
		meter.setFill(white);
		meter.setMaxValue(100);
		meter.setOrigin(3, 12);
		meter.draw(graphics);
		final int[] rgb = new int[20 * 20];
		image.getRGB(rgb, 0, 20, 0, 0, 20, 20);
		assertEquals(0xFFFFFF, rgb[2 * 20 + 10] & 0xFFFFFF);
		assertEquals(0, rgb[2 * 20] & 0xFFFFFF);
		assertEquals(0xFFFFFF, rgb[12 * 20 + 3] & 0xFFFFFF);
		assertEquals(0, rgb[0] & 0xFFFFFF);
	}
	
	@Test
	public void backSoftKeyLeavesToTheMenu() throws Exception {
		play().keyPressed(-7);
		menu(midlet);
	}
	
	@Test
	public void gameOverStoresTheScoresAndShowsThemOnTheMenu() throws Exception {
		// The stored top of 999999 is kept above the game's score. The top of -1 is replaced by
		// the last score.
		final String[] tops = { "999999", "-1" };
		for (int i = 0; i < tops.length; ++i) {
			Framework.getInstance().settings.put("score:mytop", tops[i]);
			final GameScreen screen = play();
			((Timer) get(screen, "timer")).cancel();
			((ProgressBar) get(screen, "meter")).setValue(1);
			baby(screen, 0).setState(3);
			waitUntil("the game is over", () -> flag(screen, "gameOver"));
			final String last = Integer.toString(number(screen, "score"));
			assertTrue(ticker(midlet).indexOf("Last: " + last) >= 0);
			assertEquals(last, Framework.getInstance().settings.get("score:mylast"));
			assertEquals(i == 0 ? "999999" : last, Framework.getInstance().settings.get("score:mytop"));
		}
	}
	
	@Test
	public void menuStartsANewGameWithOneQuitQuestionAndExitsAndScoresOutliveARestart() throws Exception {
		play().keyPressed(-7);
		choose(midlet, 0);
		final GameScreen screen = (GameScreen) screen(midlet);
		assertEquals(0, number(screen, "storyPage"));
		// Coming back from the menu must not add a second question or more tabs to the shared
		// dialog.
		assertEquals(1, ((Vector) get(TextDialog.getInstance(), "lines")).size());
		assertEquals(2, ((Vector) get(TextDialog.getInstance(), "tabs")).size());
		Framework.getInstance().settings.put("score:mytop", "4321");
		screen.keyPressed(-7);
		waitUntil("the board is built", () -> flag(screen, "started"));
		screen.keyPressed(-7);
		// Menu item 1 exits. After a restart the new game opens on story page 0, and the stored
		// top score is kept.
		choose(midlet, 1);
		waitUntil("the MIDlet has left", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != midlet);
		midlet = restart(BMidlet.class);
		assertEquals(0, number(screen(midlet), "storyPage"));
		assertEquals("4321", Framework.getInstance().settings.get("score:mytop"));
	}
	
}
