/*
 * Abstract base holding a position, a size and a visibility flag that starts true. Only
 * setPosition can be overridden. The size is set separately and is not derived from anything here.
 */
package com.rennolix.nbnc;

public abstract class Sprite 
{
    private int x, y;
    private int width, height;
    
    private boolean visible = true;
    
    public final boolean isVisible()
    {
        return visible;
    }
    
    public final void setVisible(boolean flag)
    {
        visible = flag;
    }   
           
    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
        
    public final int getX()
    {
        return x;
    }
    
    public final int getY()
    {
        return y;
    }
    
    public final void setSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
    
    public final int getHeight()
    {
        return height;
    }
    
    public final int getWidth()
    {
        return width;
    }
}
