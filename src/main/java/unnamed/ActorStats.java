/*
 * Holds an actor's resource path, position and anchor settings for drawing. The path is fixed at
 * construction, while position and both anchors have setters, so callers read these values back
 * when placing the actor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ActorStats
{
    public ActorStats(String _path)
    {
        x = 0;
        y = 0;
        // Anchors start at the top-left, so a new actor is placed by its top-left point at the
        // origin.
        anchorH = Graphics.LEFT;
        anchorV = Graphics.TOP;
        path = _path;
    }

    public final int getAnchorH()
    {
        return anchorH;
    }

    public final void setAnchorH(int _anchorH)
    {
        anchorH = _anchorH;
    }

    public final int getAnchorV()
    {
        return anchorV;
    }

    public final void setAnchorV(int _anchorV)
    {
        anchorV = _anchorV;
    }

    public final String getPath()
    {
        return path;
    }

    public final int getX()
    {
        return x;
    }

    public final void setX(int _x)
    {
        x = _x;
    }

    public final int getY()
    {
        return y;
    }

    public final void setY(int _y)
    {
        y = _y;
    }

    private String path;
    private int x;
    private int y;
    private int anchorH;
    private int anchorV;
}
