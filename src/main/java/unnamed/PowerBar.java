/*
 * Power bar strip of 80 by 16 tiles; panelWidth / 80 + 1 columns always span the panel, e.g. 176
 * gives 3 columns, 240 pixels.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class PowerBar extends TiledLayer {
	private int panelWidth;

	public PowerBar(int panelWidth) throws IOException {
		super(panelWidth / 80 + 1, 1, Image.createImage("/res/image/ingame/bar.png"), 80, 16);
		this.panelWidth = panelWidth;
		fillCells(0, 0, getColumns(), getRows(), 1);
	}

	public final int getPanelWidth() {
		return panelWidth;
	}
}
