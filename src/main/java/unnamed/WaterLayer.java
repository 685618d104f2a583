/*
 * Water tile layer that covers the course in 10-pixel tiles. handleSplash tests the tile under the
 * ball's centre; on water it shows a splash sprite animated by a timer task, stops the ball and
 * puts it back at the engine's stroke position.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

import com.rennolix.mgsu.game.GameEngine;

public final class WaterLayer extends TiledLayer {
    private CourseLayers screen;
    private Image splashImage;

    public WaterLayer(final CourseLayers screen) throws IOException {
        super(CourseLayers.getWidthPixels() / 10, CourseLayers.getHeightPixels() / 10, Image.createImage("/res/image/ingame/water.png"), 10, 10);
        this.splashImage = Image.createImage("/res/image/ingame/splash.png");
        this.screen = screen;
        screen.append(this);
        this.setPosition(0, 0);
    }

    public final void handleSplash(final Ball ball) {
        final int x = ball.getX() + ball.getWidth() / 2;
        final int y = ball.getY() + ball.getHeight() / 2;
        // The cell is the centre pixel divided by 10, e.g. a 10x10 ball at (95, 45) has centre
        // (100, 50) and tests column 10, row 5; empty cells are 0 and animated cells are negative,
        // so only static tiles count.
        if (this.getCell(x / 10, y / 10) > 0) {
            final Sprite splash = new Sprite(this.splashImage, 20, 20);
            splash.setPosition(x - splash.getWidth() / 2, y - splash.getHeight() / 2);
            this.screen.insert(splash, 0);
            final Timer timer = new Timer();
            // The task is given both the layer and the sprite, and runs at once and then every 100
            // ms.
            timer.schedule(new FrameAdvanceTask(this, splash), 0L, 100L);
            ball.speed = 0.0;
            ball.setPosition(GameEngine.getInstance().strokeX, GameEngine.getInstance().strokeY);
        }
    }

    // Lets the splash animation task reach the layer manager.
    static CourseLayers getScreen(final WaterLayer layer) {
        return layer.screen;
    }
}
