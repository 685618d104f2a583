package unnamed;

public final class ActorStats
{
    public ActorStats(String _name)
    {
        level = 0;
        offset = 0;
        width = 4;
        height = 16;
        name = _name;
    }

    public final int getWidth()
    {
        return width;
    }

    public final void setWidth(int _width)
    {
        width = _width;
    }

    public final int getHeight()
    {
        return height;
    }

    public final void setHeight(int _height)
    {
        height = _height;
    }

    public final String getName()
    {
        return name;
    }

    public final int getLevel()
    {
        return level;
    }

    public final void setLevel(int _level)
    {
        level = _level;
    }

    public final int getOffset()
    {
        return offset;
    }

    public final void setOffset(int _offset)
    {
        offset = _offset;
    }

    private String name;
    private int level;
    private int offset;
    private int width;
    private int height;
}
