/*
 * Draws an in-game status strip: a PowerBar panel with the score text at its left, an optional
 * centred controls hint, and a menu icon with its label at the right. Text is held as images made
 * by GameApp.createImage. The score image is rebuilt only by updateScore, so callers must call it
 * after the score changes or paint keeps showing the old value. setPosition moves the panel, and
 * paint takes every position from it.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameApp;
import com.rennolix.mgsu.game.GameEngine;

public final class HudOverlay
{
	private PowerBar panel;

	private Image menuIcon = null;

	private final Image menuLabel;

	private Image scoreTextImage;

	private Image additionalTextImage;

	public HudOverlay(final int width)
	{
		try {
			// An IOException from either line is only printed, and panel or menuIcon may then stay
			// null.
			panel = new PowerBar(width);
			menuIcon = Image.createImage("/res/image/ingame/menu.png");
		}
		catch (final IOException e) {
			e.printStackTrace();
		}

		// The hint image is created only on this platform; elsewhere it stays null and paint skips
		// it.
		if (Platform.getInstance().getPlatformName().equals("blackberry")) {
			this.additionalTextImage = GameApp.getInstance().createImage("[4] CW - [5] CCW - [SPACE] Fire", "10x10");
			this.menuLabel = GameApp.getInstance().createImage("Menu (p)", "10x10");
		}
		else {
			this.menuLabel = GameApp.getInstance().createImage("Menu", "10x10");
		}

		this.updateScore();
	}

	public final void setPosition(final int x, final int y)
	{
		this.panel.setPosition(x, y);
	}

	public final void updateScore()
	{
		this.scoreTextImage = GameApp.getInstance().createImage("Score: " + GameEngine.getInstance().score, "10x10");
	}

	public final void paint(final Graphics g)
	{
		this.panel.paint(g);
		// ty is the shared vertical centre line, so a panel at y 300 gives 308; the icon and label
		// are right-anchored from the panel width rather than its x, with the icon kept 7 px left
		// of the label and 1 px higher.
		final int ty = this.panel.getY() + 8;

		// score
		g.drawImage(this.scoreTextImage, 5, ty, Graphics.LEFT | Graphics.VCENTER);

		// center
		if (this.additionalTextImage != null) {
			g.drawImage(this.additionalTextImage, this.panel.getX() + this.panel.getPanelWidth() / 2, ty, Graphics.HCENTER
					| Graphics.VCENTER);
		}

		// arrow
		g.drawImage(this.menuIcon, this.panel.getPanelWidth() - this.menuLabel.getWidth() - 5 - 2, ty - 1, Graphics.RIGHT
				| Graphics.VCENTER);

		// right
		g.drawImage(this.menuLabel, this.panel.getPanelWidth() - 5, ty, Graphics.RIGHT | Graphics.VCENTER);
	}
}
