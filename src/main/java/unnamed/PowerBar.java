package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class PowerBar extends TiledLayer {
	private int power;

	public PowerBar(int power) throws IOException {
		super(power / 80 + 1, 1, Image.createImage("/res/image/ingame/bar.png"), 80, 16);
		this.power = power;
		fillCells(0, 0, getColumns(), getRows(), 1);
	}

	public final int getPower() {
		return power;
	}
}
