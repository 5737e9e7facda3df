/*
 * Provides one shared text box. Callers add lines and tab labels, which grow its size; open then
 * centres it in the area given to setArea and lays the tabs out right-aligned along its bottom.
 * getTabAt hit-tests a point against the tabs, records the choice and hides the box. Font and area
 * must be set before content is added or the box is opened, since every size and place is computed
 * from them.
 */
package com.rennolix.nbnc;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextDialog extends Sprite {
	
	private static final TextDialog instance = new TextDialog();
	
	private int[] savedClip;
	private Font font;
	private Vector lines;
	private Vector tabs;
	
	private int areaWidth;
	private int areaHeight;
	
	private int[] tabX;
	private int tabY;
	private int selected;
	
	private TextDialog() {
		// Starts 10 px tall, giving 5 px of padding at top and bottom.
		setSize(getWidth(), 10);
		setVisible(false);
		lines = new Vector();
		tabs = new Vector();
		savedClip = new int[4];
	}
	
	public static TextDialog getInstance() {
		return instance;
	}
	
	public final void setFont(final Font font) {
		this.font = font;
	}
	
	public final void setArea(final int width, final int height) {
		areaWidth = width;
		areaHeight = height;
	}
	
	public final void setPosition(final int x, final int y) {
		// Only the right and bottom edges are clamped to the area; x and y are not raised when
		// negative.
		super.setPosition(Math.min(areaWidth - getWidth(), x), Math.min(areaHeight - getHeight(), y));
	}
	
	public final String getTabAt(final int x, final int y) {
		// tabX exists only after open, so hits are tested against the layout from the last open.
		if (tabs.size() <= 0) {
			return null;
		}
		// The first tab found to contain the point wins. Its left edge is exclusive and its right
		// edge inclusive, and a hit also hides the box.
		for (int i = tabs.size() - 1; i >= 0; --i) {
			if (x > tabX[i] && x <= tabX[i] + font.stringWidth((String) tabs.elementAt(i))) {
				if (y > tabY && y <= tabY + font.getHeight()) {
					selected = i;
					setVisible(false);
					return (String) tabs.elementAt(i);
				}
			}
		}
		return null;
	}
	
	public final void addLine(final String line) {
		if (line == null) {
			// A null line is a blank row: it adds a row's height and draws nothing.
			lines.addElement(null);
			setSize(getWidth(), getHeight() + font.getHeight() + 5);
			return;
		}
		lines.addElement(line);
		// Width grows to the widest line plus 10, and each row adds the font height plus 5. With a
		// 12 px font, three lines give a height of 10 + 3 × 17 = 61.
		setSize(Math.max(getWidth(), font.stringWidth(line) + 10), getHeight() + font.getHeight() + 5);
	}
	
	public final void insertTab(final String label, final int position) {
		if (label == null) {
			throw new NullPointerException();
		}
		// Vector requires position to be between 0 and the current tab count.
		tabs.insertElementAt(label, position);
		// Width of all tabs side by side with 5 px gaps. Tabs 20 and 30 wide need 5 + 25 + 35 =
		// 65.
		int newWidth = 5;
		for (int i = 0; i < tabs.size(); ++i) {
			newWidth += font.stringWidth((String) tabs.elementAt(i)) + 5;
		}
		// Only the first tab adds height, for the tab row; later tabs share that row.
		if (tabs.size() == 1) {
			setSize(Math.max(getWidth(), newWidth), getHeight() + font.getHeight());
			return;
		}
		setSize(Math.max(getWidth(), newWidth), getHeight());
	}
	
	public final void open(final boolean checkForDismiss) {
		setPosition((areaWidth - getWidth()) / 2, (areaHeight - getHeight()) / 2);
		if (tabs.size() > 0) {
			tabX = new int[tabs.size()];
			// The tab row sits the font height plus 5 above the bottom edge.
			tabY = getY() + getHeight() - font.getHeight() - 5;
			// Places tabs from right to left. With the right edge at 200 and a last tab 30 wide,
			// that tab starts at 165.
			int xPos = getX() + getWidth();
			for (int i = tabs.size() - 1; i >= 0; --i) {
				xPos -= font.stringWidth((String) tabs.elementAt(i)) + 5;
				tabX[i] = xPos;
			}
		}
		// The first tab is highlighted on each open.
		selected = 0;
		setVisible(true);
	}
	
	public final void close() {
		setVisible(false);
	}
	
	public final boolean isOpen() {
		return isVisible();
	}
	
	/**
	 * Deactivating closes the dialog and empties it, so that the next screen can add its own
	 * lines and tabs to the shared instance.
	 */
	public final void setActive(final boolean active) {
		if (!active) {
			close();
			lines.removeAllElements();
			tabs.removeAllElements();
			// Width goes back to 0, so the next content sets it fresh.
			setSize(0, 10);
		}
	}
	
	public final void draw(final Graphics g) {
		if (!isVisible()) {
			return;
		}
		// The caller's clip is saved so it can be restored on both return paths.
		savedClip[0] = g.getClipX();
		savedClip[1] = g.getClipY();
		savedClip[2] = g.getClipWidth();
		savedClip[3] = g.getClipHeight();
		g.setClip(getX(), getY(), getWidth(), getHeight());
		g.setColor(0xFFFF00);
		g.drawRect(getX(), getY(), getWidth() - 1, getHeight() - 1);
		g.setColor(0x000000);
		g.fillRect(getX() + 1, getY() + 1, getWidth() - 2, getHeight() - 2);
		g.setColor(0xFFFFFF);
		g.setFont(font);
		for (int i = 0; i < lines.size(); ++i) {
			if (lines.elementAt(i) == null) {
				continue;
			}
			// Row i is drawn at y + 5 + (font height + 5) × i, so a null row still keeps its slot.
			g.drawString((String) lines.elementAt(i), getX() + 5, getY() + 5 + (font.getHeight() + 5) * i, Graphics.LEFT | Graphics.TOP);
		}
		if (tabs.size() <= 0) {
			g.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
			return;
		}
		for (int i = tabs.size() - 1; i >= 0; --i) {
			if (i == selected) {
				g.setColor(0xFF0000);
			} else {
				g.setColor(0xFFFFFF);
			}
			g.drawString((String) tabs.elementAt(i), tabX[i], tabY, Graphics.LEFT | Graphics.TOP);
			// Frames each tab 2 px outside its text.
			g.drawRect(tabX[i] - 2, tabY - 2, font.stringWidth((String) tabs.elementAt(i)) + 2, font.getHeight() + 2);
		}
		g.setClip(savedClip[0], savedClip[1], savedClip[2], savedClip[3]);
	}
	
}
