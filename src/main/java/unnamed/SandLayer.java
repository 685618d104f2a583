/*
 * Sand tile layer that covers the course in 10-pixel tiles, with width/10 columns and height/10
 * rows; it adds itself to the given course layers at the origin.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class SandLayer extends TiledLayer {
    public SandLayer(final CourseLayers screen) throws IOException {
        super(CourseLayers.getWidthPixels() / 10, CourseLayers.getHeightPixels() / 10, Image.createImage("/res/image/ingame/sand.png"), 10, 10);
        screen.append(this);
        this.setPosition(0, 0);
    }
}
