/*
 * Full-screen message screen: text lines are rendered to images and stacked, with optional icons,
 * over a tiled background and a centred logo. show starts a thread that repaints every 250 ms
 * until a key or tap sets state 2. The screen then returns to returnDisplayable, which defaults to
 * whatever was current when the canvas was built. State 1 makes the screen ignore input until
 * setState changes it.
 */
package unnamed;

import com.rennolix.jbf.GameApp;
import com.rennolix.mgsu.game.MiniGolfMidlet;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class MessageCanvas extends Canvas implements Runnable {
	private MiniGolfMidlet midlet;
	private Displayable returnDisplayable;
	private Thread thread;
	private Image logoImage;
	private Image icon;
	private int lineSpacing = 10;
	/**
	 * Parallel to messageKinds by index; messageIcons is keyed by these image objects.
	 */
	private Vector messageImages;
	private Vector messageKinds;
	private Hashtable messageIcons;
	private TiledLayer background;
	private int centerX;
	private int centerY;
	private int state = 0;
	private boolean blink = false;

	public MessageCanvas(MiniGolfMidlet midlet) {
		this.midlet = midlet;
		setFullScreenMode(true);
		returnDisplayable = Display.getDisplay(midlet).getCurrent();
		try {
			logoImage = Image.createImage("/res/image/framework/bg3.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		Image image = null;
		try {
			image = Image.createImage("/res/image/ingame/background.png");
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// One extra column and row cover a partial tile, e.g. a 176-pixel width with 20-pixel
		// tiles gives 9 columns, 180 pixels.
		int columns = getWidth() / image.getWidth() + 1;
		int rows = getHeight() / image.getHeight() + 1;
		background = new TiledLayer(columns, rows, image, image.getWidth(), image.getHeight());
		background.fillCells(0, 0, columns, rows, 1);
		messageImages = new Vector();
		messageKinds = new Vector();
		messageIcons = new Hashtable();
		centerX = getWidth() / 2;
		centerY = getHeight() / 2;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final void setReturnDisplayable(Displayable displayable) {
		returnDisplayable = displayable;
	}

	public final void setLargeLineSpacing(int i) {
		lineSpacing = 14;
	}

	public final void setIcon(Image image) {
		icon = image;
	}

	public final void addMessage(String text) {
		addEntry(text, 0, null);
	}

	public final void addMessageOfKind(String text, int kind) {
		addEntry(text, kind, null);
	}

	public final void addMessageWithIcon(String text, Image image) {
		addEntry(text, 0, image);
	}

	private void addEntry(String text, int kind, Image image) {
		messageKinds.addElement(new Integer(kind));
		messageImages.addElement(GameApp.getInstance().createImage(text, "10x10"));
		if (image != null)
			messageIcons.put(messageImages.lastElement(), image);
	}

	public final void removeLastMessages(int count) {
		for (int i = 1; i >= 0; i--) {
			messageIcons.remove(messageImages.lastElement());
			messageKinds.removeElementAt(messageKinds.size() - 1);
			messageImages.removeElement(messageImages.lastElement());
		}
	}

	/**
	 * Also returns the line spacing to 10 and removes the block icon, so the next set of messages
	 * starts from the defaults.
	 */
	public final void clearMessages() {
		lineSpacing = 10;
		icon = null;
		messageImages.removeAllElements();
		messageKinds.removeAllElements();
		messageIcons.clear();
	}

	public final void show() {
		thread = new Thread(this);
		thread.start();
		Display.getDisplay(midlet).setCurrent(this);
	}

	/**
	 * Waits for run to finish leaving the screen; show must have been called first so that thread
	 * is set.
	 */
	public final void joinThread() {
		try {
			thread.join();
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	public final void paint(Graphics g) {
		background.paint(g);

		g.drawImage(logoImage, centerX, centerY, Graphics.VCENTER | Graphics.HCENTER);

		int iconHeight = icon != null ? icon.getHeight() : 0;

		// iconHeight now holds the whole block height: spacing times (lines + 1), plus the icon.
		// E.g. two lines, spacing 10 and a 20-pixel icon give 50, so the icon's top is centerY -
		// 25 and the lines' tops are centerY + 5 and centerY + 15.
		iconHeight = lineSpacing * (messageImages.size() + 1) + iconHeight;

		for (int i = messageImages.size() - 1; i >= 0; i--) {
			switch (((Integer) messageKinds.elementAt(i)).intValue()) {
				case 0:
					Image image = (Image) messageImages.elementAt(i);
					// This local icon shadows the field; the block icon drawn after the loop is
					// the field.
					Image icon = (Image) messageIcons.get(image);
					int y = centerY - lineSpacing * (messageImages.size() - i) + iconHeight / 2;

					int x = 0;

					if (icon != null) {
						// A line's icon sits just left of the text, and the text shifts right by
						// half the icon's width.
						x = icon.getWidth() / 2;
						g.drawImage(icon, centerX - image.getWidth() / 2 - 2, y - 2,
								Graphics.TOP | Graphics.HCENTER);
					}
					g.drawImage(image, centerX + x, y, Graphics.TOP | Graphics.HCENTER);
					break;
				case 1:
					// blinking line, drawn every other frame
					if (!blink)
						g.drawImage((Image) messageImages.elementAt(i), centerX,
								centerY - lineSpacing * (messageImages.size() - i) + iconHeight / 2,
								Graphics.TOP | Graphics.HCENTER);
			}
		}
		if (icon != null) {
			g.drawImage(icon, centerX, centerY - iconHeight / 2, Graphics.TOP | Graphics.HCENTER);
		}
		// Toggled on every paint, so kind 1 lines appear on alternate repaints.
		blink = !blink;
	}

	protected final void keyPressed(int keyCode) {
		// Any key or tap leaves the screen unless state is 1.
		if (state != 1)
			state = 2;
	}

	protected final void pointerPressed(int x, int y) {
		if (state != 1)
			state = 2;
	}

	public final void run() {
		while (true) {
			if (state == 2) {
				// The switch back happens on this thread, which then ends, letting joinThread
				// return.
				Display.getDisplay(midlet).setCurrent(returnDisplayable);
				break;
			}
			repaint();

			try {
				Thread.sleep(250L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

}
