package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A font that draws a line of text into an image.
 */
public interface ImageSource {
    /**
     * GameApp.createImage calls this one call at a time, under its lock.
     */
    Image render(String text);
}
