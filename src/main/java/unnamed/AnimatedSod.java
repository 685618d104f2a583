/*
 * Animated sloped turf: a grid of 10-pixel cells whose seven animated tiles cycle through one
 * variant's frames, plus a rule that turns a ball's heading toward the variant's slope direction
 * and changes its speed. The constructor fills the grid and appends itself to the course layers.
 * advanceFrame then steps the animation, and each applyTerrainEffect call changes a ball by one
 * step.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class AnimatedSod extends TiledLayer {
    /**
     * These are variant 1's frame tiles; the constructor adds variant - 1 to each, so e.g. variant
     * 3 uses tiles 3, 7, ..., 27.
     */
    private int[] frameIndices = {1, 5, 9, 13, 17, 21, 25};
    private int frame = 0;
    private int[] tileIds;
    private int variant;

    public AnimatedSod(CourseLayers layers, int w, int h, int x, int y, int variant) throws IOException {
        super(w / 10, h / 10, Image.createImage("/res/image/ingame/specialsod.png"), 10, 10);
        this.variant = variant;
        for (int i = frameIndices.length - 1; i >= 0; i--) {
            frameIndices[i] += variant - 1;
        }
        tileIds = new int[frameIndices.length];
        for (int j = frameIndices.length - 1; j >= 0; j--) {
            // frame is 0 here, so animated tile j starts on frame j, one step ahead of tile j - 1.
            tileIds[j] = createAnimatedTile(frameIndices[frame + j]);
        }
        for (int k = getColumns() * getRows() - 1; k >= 0; k--) {
            int col;
            int row = (col = k % getColumns()) == 0 ? k / getColumns() : (k - col) / getColumns();
            // Only even columns (variants 3 and 4) or even rows (variants 1 and 2) get turf. E.g.
            // variant 4 at column 2, row 1 uses tile (2 + 2) % 7 = 4; all other cells stay empty.
            if (col % 2 == 0 && variant == 4) {
                setCell(col, row, tileIds[(col + row * 2) % frameIndices.length]);
            } else if (col % 2 == 0 && variant == 3) {
                setCell(col, row, tileIds[(col + row * 5) % frameIndices.length]);
            } else if (row % 2 == 0 && variant == 1) {
                setCell(col, row, tileIds[(row + col * 2) % frameIndices.length]);
            } else if (row % 2 == 0 && variant == 2) {
                setCell(col, row, tileIds[(row + col * 5) % frameIndices.length]);
            }
        }
        layers.append(this);
        setPosition(x, y);
    }

    public final void advanceFrame() {
        frame = (frame + 1) % frameIndices.length;
        for (int i = frameIndices.length - 1; i >= 0; i--) {
            setAnimatedTile(tileIds[i], frameIndices[(frame + i) % frameIndices.length]);
        }
    }

    public final void applyTerrainEffect(Ball ball) {
        // This is the heading the angle is turned toward by 1 degree per call: variant 1 to 0, 2
        // to 180, 3 to 270 and 4 to 90. A ball exactly at the target or directly opposite is not
        // turned.
        int target = 0;
        switch (variant) {
            case 1: {
                if (ball.angle > 0.0 && ball.angle < 180.0) {
                    ball.angle -= 1.0;
                } else if (ball.angle < 0.0 || ball.angle > 180.0) {
                    ball.angle += 1.0;
                }
                break;
            }
            case 2: {
                target = 180;
                if (ball.angle > 0.0 && ball.angle < 180.0) {
                    ball.angle += 1.0;
                } else if (ball.angle < 0.0 || ball.angle > 180.0) {
                    ball.angle -= 1.0;
                }
                break;
            }
            case 3: {
                target = 270;
                if (ball.angle > 90.0 && ball.angle < 270.0) {
                    ball.angle += 1.0;
                } else if (ball.angle < 90.0 || ball.angle > 270.0) {
                    ball.angle -= 1.0;
                }
                break;
            }
            case 4: {
                target = 90;
                if (ball.angle > 90.0 && ball.angle < 270.0) {
                    ball.angle -= 1.0;
                } else if (ball.angle < 90.0 || ball.angle > 270.0) {
                    ball.angle += 1.0;
                }
                break;
            }
        }
        // Folds the one-degree step back into 0..360, e.g. 359.5 + 1 = 360.5 becomes 0.5.
        if (ball.angle < 0.0) {
            ball.angle += 360.0;
        } else if (ball.angle >= 360.0) {
            ball.angle -= 360.0;
        }
        // moving against the slope slows the ball, moving along it speeds it up
        double diff = Math.abs(target - ball.angle);
        if (diff > 180.0) {
            diff = 360.0 - diff;
        }
        // Worked case: variant 2 with the ball at angle 0 is not turned and diff is 180, so speed
        // falls by 0.005, or drops to 0 if it is smaller; at angle 180, diff is 0 and speed rises
        // by 0.005.
        if (diff > 179.0) {
            if (ball.speed > 0.005) {
                ball.speed -= 0.005;
            } else {
                ball.speed = 0.0;
            }
        } else if (diff < 1.0) {
            ball.speed += 0.005;
        }
    }
}
