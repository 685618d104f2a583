/*
 * Moves a 10x10 ball sprite by a slowly decaying speed along a heading in degrees, and appends it
 * to the given course layer when it is built. update is meant to run once per frame. Each call
 * lowers the speed by 0.01, gathers the sub-pixel displacement and moves only by whole pixels. It
 * remembers that step so undoMove can reverse it. bounce reflects the heading about a unit normal
 * and keeps 90% of the speed; WallLayer calls undoMove before bounce, so the ball leaves the wall
 * before turning.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * A game sprite representing a ball.
 */
public final class Ball extends Sprite {
    public double speed = 0; // pixels per frame
    public double angle = 0; // in degrees
    private double fracX = 0; // x displacement not accounted for yet
    private double fracY = 0; // y displacement not accounted for yet
    private int lastDx = 0;
    private int lastDy = 0;

    public Ball(CourseLayers courseLayer, int x, int y) throws IOException {
        super(Image.createImage("/res/image/ingame/ball.png"), 10, 10);
        courseLayer.append(this);
        setPosition(x, y);
        setFrame(0);
    }

    /**
     * Treats the sprite as a circle of radius 5 centred at (getX()+5, getY()+5); a point exactly 5
     * pixels from the centre counts as inside.
     */
    public final boolean isInside(int x, int y) {
        double dx = x - getX() - 5;
        double dy = y - getY() - 5;
        if (Math.sqrt(dx * dx + dy * dy) <= 5)
            return true;
        return false;
    }

    public final void update() {
        // update speed
        if (speed > .01)
            speed -= .01;
        else
            speed = 0;

        // update position
        fracX += speed * Math.cos(Math.toRadians(angle));
        fracY += speed * Math.sin(Math.toRadians(angle));
        // The int cast truncates toward zero, so fracX 1.7 gives dx 1 and -1.7 gives -1. The
        // remainder stays in fracX after % 1, which keeps its sign.
        int dx = (int) fracX;
        int dy = (int) fracY;
        // lastDx and lastDy change only on a real move, so undoMove reverses the most recent
        // nonzero step even after frames with no movement.
        if (dx != 0 || dy != 0) {
            lastDx = dx;
            lastDy = dy;
            move(dx, dy);
            fracX %= 1;
            fracY %= 1;
        }
    }

    public final void undoMove() {
        move(-lastDx, -lastDy);
    }

    public final void bounce(Vector2D normal) {
        Vector2D vector = new Vector2D(speed, angle, true);
        // Reflection is r = v - 2(v·n)n. Here angle1 briefly holds the dot product v·n, which
        // works as a reflection only if normal has unit length.
        double angle1 = vector.x * normal.x + vector.y * normal.y;
        Vector2D vector1 = new Vector2D(2 * angle1 * normal.x, 2 * angle1 * normal.y);
        vector = new Vector2D(vector.x - vector1.x, vector.y - vector1.y);
        double a = vector.y;
        double b = vector.x;
        double absA = Math.abs(a);

        // approximate atan2 of the reflected vector
        if (b >= 0) {
            // For b >= 0, the ratio (b-|a|)/(b+|a|) runs from 1 to -1, and this maps it to 0 to
            // pi/2. For example b=1, a=0 gives 0, and b=0, |a|=1 gives pi/2.
            angle1 = Math.PI / 4 - (b - absA) / (b + absA) * (Math.PI / 4);
        } else {
            // For b < 0 the result covers pi/2 to pi; for example b=-1, a=0 gives 3pi/4 -
            // (-1/1)(pi/4) = pi.
            angle1 = 3 * Math.PI / 4 - (b + absA) / (absA - b) * (Math.PI / 4);
        }

        // A negative y component puts the heading in the lower half-plane, and the result is then
        // shifted into 0 to 360 degrees.
        angle = Math.toDegrees(a < 0 ? -angle1 : angle1);
        if (angle < 0)
            angle += 360;

        // Each bounce loses 10% of the speed, so two bounces in one collision leave 81%.
        speed *= .9;
    }
}
