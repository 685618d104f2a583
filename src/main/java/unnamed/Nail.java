/*
 * A 5-pixel nail obstacle: one cell of the nail image, appended to the course layers and placed at
 * x, y.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class Nail extends TiledLayer {
	public Nail(CourseLayers layers, int x, int y) throws IOException {
		super(1, 1, Image.createImage("/res/image/ingame/nail.png"), 5, 5);
		setCell(0, 0, 1);
		layers.append(this);
		setPosition(x, y);
	}
}
