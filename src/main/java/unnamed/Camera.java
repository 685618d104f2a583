/*
 * Keeps a scroll position (x, y) for a LayerManager's view window over a world of worldWidth by
 * worldHeight pixels. setViewport must run before setTarget or setFocus, since both clamp with the
 * half-view sizes it stores. In mode 0 with a target sprite, setTarget picks a clamped goal for
 * the view centre, and update slides toward it 5 pixels per call, then keeps the sprite centred
 * inside the world. setFocus jumps straight to a point instead.
 */
package unnamed;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class Camera
{

    /**
     * 0 makes update follow the target sprite; any other value leaves x and y where they are.
     */
    private int mode;
    public int x;
    public int y;
    public int viewWidth;
    public int viewHeight;
    public int offsetX;
    public int offsetY;
    /**
     * True while update is still sliding toward targetX; set only by setTarget and cleared by
     * update once the gap is under 5 pixels.
     */
    private boolean scrollX;
    private boolean scrollY;
    /**
     * World coordinate the view centre should reach, clamped so the view stays inside the world.
     */
    private int targetX;
    private int targetY;
    private int halfWidth;
    private int halfHeight;
    private int centerX;
    private int centerY;
    private LayerManager layerManager;
    private int worldWidth;
    private int worldHeight;
    private Sprite target;

    public Camera(LayerManager layerManager, int worldWidth, int worldHeight)
    {
        x = 0;
        y = 0;
        viewWidth = 0;
        viewHeight = 0;
        offsetX = 0;
        offsetY = 0;
        scrollX = false;
        scrollY = false;
        targetX = 0;
        targetY = 0;
        setBounds(layerManager, worldWidth, worldHeight);
    }

    public final void setBounds(LayerManager layerManager, int worldWidth, int worldHeight)
    {
        this.layerManager = layerManager;
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
    }

    public final void setViewport(int width, int height)
    {
        viewWidth = width;
        viewHeight = height;
        halfWidth = width / 2;
        halfHeight = height / 2;
    }

    public final int getMode()
    {
        return mode;
    }

    public final void setMode(int mode)
    {
        setTarget(1, null);
    }

    public final void setTarget(int mode, Sprite sprite)
    {
        this.mode = mode;
        target = sprite;
        if(target == null)
            return;
        // Clamp example with a 176 pixel view (halfWidth 88) on a 400 pixel world: a sprite centre
        // of 30 gives targetX 88, 350 gives 312, and 200 stays 200.
        centerX = sprite.getX() + sprite.getWidth() / 2;
        centerY = sprite.getY() + sprite.getHeight() / 2;
        if(worldWidth > viewWidth)
        {
            scrollX = true;
            if(centerX < halfWidth)
                targetX = halfWidth;
            else
            if(centerX > worldWidth - halfWidth)
                targetX = worldWidth - halfWidth;
            else
                targetX = centerX;
        }
        if(worldHeight > viewHeight)
        {
            scrollY = true;
            if(centerY < halfHeight)
                targetY = halfHeight;
            else
            if(centerY > worldHeight - halfHeight)
                targetY = worldHeight - halfHeight;
            else
                targetY = centerY;
        }
    }

    public final void setFocus(int x, int y)
    {
        // Picks the top-left corner that centres (x, y), clamped to the world; e.g. x 200 in a 400
        // wide world with halfWidth 88 gives this.x 112, and a world no wider than the view pins x
        // to 0.
        if(x < halfWidth || worldWidth <= viewWidth)
            this.x = 0;
        else
        if(x > worldWidth - halfWidth)
            this.x = worldWidth - viewWidth;
        else
            this.x = x - halfWidth;
        if(y < halfHeight || worldHeight <= viewHeight)
            this.y = 0;
        else
        if(y > worldHeight - halfHeight)
            this.y = worldHeight - viewHeight;
        else
            this.y = y - halfHeight;
    }

    public final void update()
    {
        if(mode == 0 && target != null)
        {
            centerX = target.getX() + target.getWidth() / 2;
            centerY = target.getY() + target.getHeight() / 2;
            if(worldWidth > viewWidth)
                if(scrollX)
                {
                    int dx;
                    // dx is the gap between the current view centre and targetX; stepping 5 per
                    // call, scrolling stops once the gap is between -4 and 4, and later calls snap
                    // to direct following.
                    if((dx = (x + viewWidth / 2) - targetX) <= -5)
                        x += 5;
                    else
                    if(dx >= 5)
                        x -= 5;
                    else
                        scrollX = false;
                } else
                if(centerX < halfWidth)
                    x = 0;
                else
                if(centerX > worldWidth - halfWidth)
                    x = worldWidth - viewWidth;
                else
                    x = centerX - halfWidth;
            if(worldHeight > viewHeight)
                if(scrollY)
                {
                    int dy;
                    if((dy = (y + viewHeight / 2) - targetY) <= -5)
                        y += 5;
                    else
                    if(dy >= 5)
                        y -= 5;
                    else
                        scrollY = false;
                } else
                if(centerY < halfHeight)
                    y = 0;
                else
                if(centerY > worldHeight - halfHeight)
                    y = worldHeight - viewHeight;
                else
                    y = centerY - halfHeight;
        }
        // Runs in every mode, so positions set by setFocus reach the LayerManager here too.
        layerManager.setViewWindow(x - offsetX, y - offsetY, viewWidth, viewHeight);
    }
}
