/*
 * Timer task that steps a sprite one frame per run. On the sequence's last frame it removes the
 * sprite from WaterLayer.getScreen's result and cancels itself, so the animation plays once.
 */
package unnamed;

import java.util.TimerTask;

import javax.microedition.lcdui.game.Sprite;

final class FrameAdvanceTask extends TimerTask {
    private final Sprite sprite;
    private final WaterLayer screen;

    FrameAdvanceTask(WaterLayer screen, Sprite sprite) {
        this.screen = screen;
        this.sprite = sprite;
    }

    public final void run() {
        // The sprite's frame sequence must hold at least one frame.
        if (sprite.getFrame() != sprite.getFrameSequenceLength() - 1)
            sprite.nextFrame();
        else {
            WaterLayer.getScreen(screen).remove(sprite);
            cancel();
        }
    }
}
