/*
 * Triangular wall obstacle: a one-cell 10-pixel layer whose cell and orientation (1 to 4) select
 * which diagonal half is tested. bounceOff probes points on the ball with isBeyondDiagonal to pick
 * a diagonal, horizontal or vertical bounce direction. If no probe hits, it falls back to a
 * direction away from the wall's nearest corner.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

public final class TriangleWall extends TiledLayer {
	private static final Vector2D LEFT = new Vector2D(-1.0, 0.0);
	private static final Vector2D RIGHT = new Vector2D(1.0, 0.0);
	private static final Vector2D DOWN = new Vector2D(0.0, 1.0);
	private static final Vector2D UP = new Vector2D(0.0, -1.0);
	private static final Vector2D UP_RIGHT = new Vector2D(1.0, -1.0).normalize();
	private static final Vector2D UP_LEFT = new Vector2D(-1.0, -1.0).normalize();
	private static final Vector2D DOWN_RIGHT = new Vector2D(1.0, 1.0).normalize();
	private static final Vector2D DOWN_LEFT = new Vector2D(-1.0, 1.0).normalize();
	private int orientation;

	public TriangleWall(CourseLayers layers, int x, int y, int orientation) throws IOException {
		super(1, 1, Image.createImage("/res/image/ingame/trianglewall.png"), 10, 10);
		this.setCell(0, 0, orientation);
		this.orientation = orientation;
		layers.append(this);
		setPosition(x, y);
	}

	private boolean isBeyondDiagonal(int x, int y) {
		// Compares squared distances from the point to two opposite corners. Orientation 1 is true
		// on or above-right of the top-left to bottom-right diagonal, 2 on or above-left of the
		// other diagonal, 3 on or below-right of it, and 4 on or below-left of the first. E.g. for
		// orientation 1 on a wall at 0, 0, point (9, 0) gives 162 >= 0, true, and (0, 9) gives 0
		// >= 162, false.
		switch (orientation) {
			case 1:
				double d1 = getX() - x;
				double d2 = getY() + getHeight() - 1 - y;

				double d3 = getX() + getWidth() - 1 - x;
				double d4 = getY() - y;
				if (d1 * d1 + d2 * d2 >= d3 * d3 + d4 * d4)
					return true;
				break;
			case 2:
				double d5 = getX() + getWidth() - 1 - x;
				double d6 = getY() + getHeight() - 1 - y;

				double d7 = getX() - x;
				double d8 = getY() - y;
				if (d5 * d5 + d6 * d6 >= d7 * d7 + d8 * d8)
					return true;
				break;
			case 3:
				double d9 = getX() + getWidth() - 1 - x;
				double d10 = getY() + getHeight() - 1 - y;

				double d11 = getX() - x;
				double d12 = getY() - y;
				if (d9 * d9 + d10 * d10 <= d11 * d11 + d12 * d12)
					return true;
				break;
			case 4:
				double d13 = getX() - x;
				double d14 = getY() + getHeight() - 1 - y;

				double d15 = getX() + getWidth() - 1 - x;
				double d16 = getY() - y;
				if (d13 * d13 + d14 * d14 <= d15 * d15 + d16 * d16)
					return true;
				break;
		}
		// Coordinates are absolute, like getX and getY; any other orientation returns false.
		return false;
	}

	public final boolean collidesWithBall(Ball ball) {
		return ball.collidesWith(this, true);
	}

	public final boolean bounceOff(Ball ball, boolean bounced) {
		int centerX = ball.getX() + ball.getWidth() / 2;
		int centerY = ball.getY() + ball.getHeight() / 2;
		// For each orientation, three probes are tried in order, and only the first that lies
		// beyond the diagonal bounces. A point 2 pixels in from one ball corner gives a diagonal
		// direction, then a side midpoint gives a horizontal one, then a top or bottom midpoint
		// gives a vertical one. undoMove runs at most once, and a caller passing bounced as true
		// skips both it and the fallback.
		switch (orientation) {
			case 1:
				if (isBeyondDiagonal(ball.getX() + 2, ball.getY() + ball.getHeight() - 3)) {
					if (!bounced) {
						ball.undoMove();
						bounced = true;
					}
					ball.bounce(UP_RIGHT);
				} else if (isBeyondDiagonal(ball.getX() + ball.getWidth() - 1, centerY)) {
					if (!bounced) {
						ball.undoMove();
						bounced = true;
					}
					ball.bounce(LEFT);
				} else if (isBeyondDiagonal(centerX, ball.getY())) {
					if (!bounced) {
						ball.undoMove();
						bounced = true;
					}
					ball.bounce(UP);
				}
				break;
			case 2:
				if (isBeyondDiagonal(ball.getX() + ball.getWidth() - 3, ball.getY() + ball.getHeight() - 3)) {
					if (!bounced) {
						ball.undoMove();
						bounced = true;
					}
					ball.bounce(UP_LEFT);
				} else if (isBeyondDiagonal(ball.getX(), centerY)) {
					if (!bounced) {
						ball.undoMove();
						bounced = true;
					}
					ball.bounce(RIGHT);
				} else if (isBeyondDiagonal(centerX, ball.getY())) {
					if (!bounced) {
						ball.undoMove();
						bounced = true;
					}
					ball.bounce(UP);
				}
				break;
			case 3:
				if (isBeyondDiagonal(ball.getX() + 2, ball.getY() + 2)) {
					if (!bounced) {
						ball.undoMove();
						bounced = true;
					}
					ball.bounce(DOWN_RIGHT);
				} else if (isBeyondDiagonal(ball.getX() + ball.getWidth() - 1, centerY)) {
					if (!bounced) {
						ball.undoMove();
						bounced = true;
					}
					ball.bounce(LEFT);
				} else if (isBeyondDiagonal(centerX, ball.getY() + ball.getHeight() - 1)) {
					if (!bounced) {
						ball.undoMove();
						bounced = true;
					}
					ball.bounce(DOWN);
				}
				break;
			case 4:
				if (isBeyondDiagonal(ball.getX() + ball.getWidth() - 3, ball.getY() + 2)) {
					if (!bounced) {
						ball.undoMove();
						bounced = true;
					}
					ball.bounce(DOWN_LEFT);
				} else if (isBeyondDiagonal(ball.getX(), centerY)) {
					if (!bounced) {
						ball.undoMove();
						bounced = true;
					}
					ball.bounce(RIGHT);
				} else if (isBeyondDiagonal(centerX, ball.getY() + ball.getHeight() - 1)) {
					if (!bounced) {
						ball.undoMove();
						bounced = true;
					}
					ball.bounce(DOWN);
				}
				break;
		}
		if (!bounced) {
			// no edge hit: bounce away from the nearest corner of the wall
			ball.undoMove();
			bounced = true;

			int[] xCoords = new int[2];

			xCoords[0] = getX();
			xCoords[1] = getX() + getWidth() - 1;

			int[] yCoords = new int[2];

			yCoords[0] = getY();
			yCoords[1] = getY() + getHeight() - 1;

			int targetX = 0;
			int targetY = 0;

			// The nearest corner x and nearest corner y are chosen independently; the loop visits
			// index 1 first and compares strictly, so ties keep the right or bottom edge. E.g. a
			// wall at (50, 50) with ball centre (47, 62) gives corner (50, 59) and direction (-3,
			// 3), normalized.
			int minX = Integer.MAX_VALUE;

			int minY = Integer.MAX_VALUE;

			for (int k = 3; k >= 0; k--) {
				int x = Math.abs(xCoords[k % 2] - centerX);
				if (minX > x) {
					targetX = xCoords[k % 2];
					minX = x;
				}
				int y = Math.abs(yCoords[k / 2] - centerY);
				if (minY > y) {
					targetY = yCoords[k / 2];
					minY = y;
				}
			}

			ball.bounce(new Vector2D(centerX - targetX, centerY - targetY).normalize());
		}
		return bounced;
	}
}
