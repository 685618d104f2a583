/*
 * Aiming indicator: a heading in degrees, turned in 3- or 90-degree steps, and drawn once ready is
 * set as a dotted 30-pixel line from the target ball's centre.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AimArrow {
	private double angle = 0.0D;
	private int centerX = 0;
	private int centerY = 0;
	public boolean ready = false;
	private Ball target;

	public final void setTarget(Ball newTarget) {
		target = newTarget;
		centerX = target.getX() + target.getWidth() / 2;
		centerY = target.getY() + target.getHeight() / 2;
	}

	public final double getAngle() {
		return angle;
	}

	public final void rotateRight() {
		angle += 3.0D;
	}

	public final void rotateCw() {
		angle += 90.0D;
	}

	public final void rotateLeft() {
		angle -= 3.0D;
		// A step past zero wraps back by adding 360, e.g. 1 - 3 = -2 becomes 358.
		if (angle < 0.0D)
			angle += 360.0D;
	}

	public final void rotateCcw() {
		angle -= 90.0D;
		if (angle < 0.0D)
			angle += 360.0D;
	}

	public final void drawArrow(Graphics g, int scrollX, int scrollY) {
		if (!ready)
			return;

		if (target != null) {
			// The centre is recomputed on each draw with the scroll offset, since setTarget stores
			// it without one.
			centerX = scrollX + target.getX() + target.getWidth() / 2;
			centerY = scrollY + target.getY() + target.getHeight() / 2;
		}

		double radians = Math.toRadians(angle);

		g.setStrokeStyle(Graphics.DOTTED);
		g.setColor(0);

		g.drawLine(centerX, centerY, centerX + (int) (30.0D * Math.cos(radians)),
				centerY + (int) (30.0D * Math.sin(radians)));
	}
}
