/*
 * Builds a wall of 10x10 tiles, w/10 by h/10, adds it to the course layer and resolves ball
 * collisions against its bounding box. A one-column wall is tiled vertically with caps at top and
 * bottom; a wider wall is tiled horizontally with ends at left and right, whatever its height.
 * checkCollision does a pixel-level test. resolveCollision then undoes the ball's last step and
 * bounces it off the side, top or bottom where an edge midpoint lies inside, or else away from the
 * nearest corner.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class WallLayer extends TiledLayer {
    private static final Vector2D LEFT = new Vector2D(-1, 0);
    private static final Vector2D RIGHT = new Vector2D(1, 0);
    private static final Vector2D DOWN = new Vector2D(0, 1);
    private static final Vector2D UP = new Vector2D(0, -1);

    public WallLayer(CourseLayers courseLayer, int w, int h, int x, int y) throws IOException {
        // Sizes are truncated to whole tiles; w 35 gives 3 columns.
        super(w / 10, h / 10, Image.createImage("/res/image/ingame/wall.png"), 10, 10);

        int columns = w / 10;
        int rows = h / 10;
        int row;
        int column;
        if (columns == 1) {
            for (int i = columns * rows - 1; i >= 0; i--) {
                // row is i divided by columns. Tile 6 caps the top and 10 the bottom, and middle
                // rows cycle through tiles 7 to 9 by distance from the bottom.
                if ((row = (i - i % columns) / columns) == 0)
                    setCell(0, 0, 6);
                else if (row == rows - 1)
                    setCell(0, row, 10);
                else
                    setCell(0, row, (rows - row) % 3 + 7);
            }

        } else {
            // The left column uses tile 1 and the right tile 5, and middle columns cycle through
            // tiles 2 to 4; 5 columns give 1, 3, 2, 4, 5.
            for (int i = columns * rows - 1; i >= 0; i--) {
                column = i % columns;
                row = (i - column) / columns;
                if (column == 0)
                    setCell(column, row, 1);
                else if (column == columns - 1)
                    setCell(column, row, 5);
                else
                    setCell(column, row, (columns - column) % 3 + 2);
            }
        }

        courseLayer.append(this);
        setPosition(x, y);
    }

    /**
     * The bounds are half-open, so the pixel at getX()+getWidth() is outside.
     */
    private boolean containsPoint(int x, int y) {
        if (x >= getX() && x < getX() + getWidth() && y >= getY() && y < getY() + getHeight())
            return true;
        return false;
    }

    public final boolean checkCollision(Ball ball) {
        return ball.collidesWith(this, true);
    }

    public final boolean resolveCollision(Ball ball, boolean result) {
        int centerX = ball.getX() + ball.getWidth() / 2;
        int centerY = ball.getY() + ball.getHeight() / 2;

        // The horizontal checks test the ball's right and left edge pixels at its vertical centre.
        // The normals are unit vectors, as Ball.bounce needs.
        if (containsPoint(ball.getX() + ball.getWidth() - 1, centerY)) { // If the ball's right edge is inside the block
            ball.undoMove();
            result = true;
            ball.bounce(LEFT);
        } else if (containsPoint(ball.getX(), centerY)) { // If the ball's left edge is inside the block
            ball.undoMove();
            result = true;
            ball.bounce(RIGHT);
        }

        // A vertical hit after a horizontal one bounces again without a second undo, reversing
        // both components at 81% of the speed.
        if (containsPoint(centerX, ball.getY() + ball.getHeight() - 1)) { // If the bottom is colliding with block
            if (!result) { // if not already collided at a corner, then UNSTUCK
                ball.undoMove();
                result = true;
            }
            ball.bounce(DOWN);
        } else if (containsPoint(centerX, ball.getY())) { // If the top is colliding with block
            if (!result) { // if not already collided at a corner, then UNSTUCK
                ball.undoMove();
                result = true;
            }
            ball.bounce(UP);
        }

        // Reached when no edge midpoint lies inside the block and the caller passed false, so the
        // contact is taken to be near a corner.
        if (!result) {
            // corner hit: bounce away from the nearest corner of the block
            ball.undoMove();
            result = true;

            int[] nearestXPos = {getX(), getX() + getWidth() - 1};
            int[] nearestYPos = {getY(), getY() + getHeight() - 1};

            int nearestX = 0, nearestY = 0;
            int xDist = Integer.MAX_VALUE, yDist = Integer.MAX_VALUE;
            int currentDist;

            // The loop visits every pairing of j%2 and j/2 and keeps the nearest x edge and
            // nearest y edge separately; a block spanning x 100 to 149 with centreX 95 picks 100.
            for (int j = 3; j >= 0; j--) {
                if (xDist > (currentDist = Math.abs(nearestXPos[j % 2] - centerX))) {
                    nearestX = nearestXPos[j % 2];
                    xDist = currentDist;
                }

                if (yDist > (currentDist = Math.abs(nearestYPos[j / 2] - centerY))) {
                    nearestY = nearestYPos[j / 2];
                    yDist = currentDist;
                }
            }

            // The normal points from the chosen corner to the ball centre; corner (100,50) and
            // centre (95,45) give about (-0.71,-0.71).
            ball.bounce((new Vector2D(centerX - nearestX, centerY - nearestY).normalize()));
        }

        return result;
    }
}
