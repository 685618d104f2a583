package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The hole of a course, with its flag on it.
 */
public final class GameController extends Sprite {
    private final FlagSprite flag;

    public GameController(CourseLayers layers, int x, int y, boolean flagVisible) throws IOException {
        super(Image.createImage("/res/image/ingame/hole.png"));
        layers.append(this);
        setPosition(x, y);
        flag = new FlagSprite(this);
        // The flag is placed 8 pixels right of the hole, with its bottom 6 pixels below the hole's
        // top. E.g. a 20-pixel flag on a hole at (40, 60) goes to (48, 46).
        flag.setPosition(x + 8, y + 6 - flag.getHeight());
        flag.setVisible(flagVisible);
        layers.append(flag);
    }

    /**
     * The ball has dropped: the flag is taken out.
     */
    public final void reset() {
        flag.setVisible(false);
    }
}
