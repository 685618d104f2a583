/*
 * Plain holder of a position, a size and an image, used for both props and map bounds.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Prop {
	public int x;
	public int y;
	public int width;
	public int height;
	public Image image;
}
