package unnamed;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class Camera
{

    private int mode;
    public int x;
    public int y;
    public int viewWidth;
    public int viewHeight;
    public int offsetX;
    public int offsetY;
    private boolean scrollX;
    private boolean scrollY;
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

    public Camera(LayerManager layermanager, int i, int j)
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
        setBounds(layermanager, i, j);
    }

    public final void setBounds(LayerManager layermanager, int i, int j)
    {
        layerManager = layermanager;
        worldWidth = i;
        worldHeight = j;
    }

    public final void setViewport(int i, int j)
    {
        viewWidth = i;
        viewHeight = j;
        halfWidth = i / 2;
        halfHeight = j / 2;
    }

    public final int getMode()
    {
        return mode;
    }

    public final void setMode(int camera_mode)
    {
        setTarget(1, null);
    }

    public final void setTarget(int camera_mode, Sprite sprite)
    {
        mode = camera_mode;
        target = sprite;
        if(target == null)
            return;
        Sprite sprite1 = sprite;
        Camera camera = this;
        camera.centerX = sprite1.getX() + sprite1.getWidth() / 2;
        camera.centerY = sprite1.getY() + sprite1.getHeight() / 2;
        if(camera.worldWidth > camera.viewWidth)
        {
            camera.scrollX = true;
            if(camera.centerX < camera.halfWidth)
                camera.targetX = camera.halfWidth;
            else
            if(camera.centerX > camera.worldWidth - camera.halfWidth)
                camera.targetX = camera.worldWidth - camera.halfWidth;
            else
                camera.targetX = camera.centerX;
        }
        if(camera.worldHeight > camera.viewHeight)
        {
            camera.scrollY = true;
            if(camera.centerY < camera.halfHeight)
                camera.targetY = camera.halfHeight;
            else
            if(camera.centerY > camera.worldHeight - camera.halfHeight)
                camera.targetY = camera.worldHeight - camera.halfHeight;
            else
                camera.targetY = camera.centerY;
        }
    }

    public final void setFocus(int x, int y)
    {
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
                    int i1;
                    if((i1 = (x + viewWidth / 2) - targetX) <= -5)
                        x += 5;
                    else
                    if(i1 >= 5)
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
                    int j1;
                    if((j1 = (y + viewHeight / 2) - targetY) <= -5)
                        y += 5;
                    else
                    if(j1 >= 5)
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
        layerManager.setViewWindow(x - offsetX, y - offsetY, viewWidth, viewHeight);
    }
}
