/*
 * Builds a 20x33 flag sprite at frame 0 and animates it with an AnimationTask for the game, every
 * 140 ms on the sprite's own Timer. The package-level constructor delegates with marker 0.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

final class FlagSprite extends Sprite {
    private Timer timer;

    private FlagSprite(GameController game, byte marker) throws IOException {
        super(Image.createImage("/res/image/ingame/flag.png"), 20, 33);
        setFrame(0);
        timer = new Timer();
        timer.scheduleAtFixedRate(new AnimationTask(this, game), 140, 140);
    }

    FlagSprite(GameController game) throws IOException {
        this(game, (byte) 0);
    }
}
