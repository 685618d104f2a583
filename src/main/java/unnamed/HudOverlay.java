package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.rennolix.jbf.GameApp;
import com.rennolix.mgsu.game.GameEngine;

public final class HudOverlay
{
	private PowerBar cursor;

	private Image arrowIcon = null;

	private final Image menuLabel;

	private Image scoreTextImage;

	private Image additionalTextImage;

	public HudOverlay(final int firstArrowsOffset)
	{
		try {
			cursor = new PowerBar(firstArrowsOffset);
			arrowIcon = Image.createImage("/res/image/ingame/menu.png");
		}
		catch (final IOException e) {
			e.printStackTrace();
		}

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
		this.cursor.setPosition(x, y);
	}

	public final void updateScore()
	{
		this.scoreTextImage = GameApp.getInstance().createImage("Score: " + GameEngine.getInstance().score, "10x10");
	}

	public final void paint(final Graphics g)
	{
		this.cursor.paint(g);
		final int ty = this.cursor.getY() + 8;

		// score
		g.drawImage(this.scoreTextImage, 5, ty, Graphics.LEFT | Graphics.VCENTER);

		// center
		if (this.additionalTextImage != null) {
			g.drawImage(this.additionalTextImage, this.cursor.getX() + this.cursor.getPower() / 2, ty, Graphics.HCENTER
					| Graphics.VCENTER);
		}

		// arrow
		g.drawImage(this.arrowIcon, this.cursor.getPower() - this.menuLabel.getWidth() - 5 - 2, ty - 1, Graphics.RIGHT
				| Graphics.VCENTER);

		// right
		g.drawImage(this.menuLabel, this.cursor.getPower() - 5, ty, Graphics.RIGHT | Graphics.VCENTER);
	}
}
