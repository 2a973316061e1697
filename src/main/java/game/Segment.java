package game;

import java.awt.Color;

/**
 * A cell on the 40 by 30 board plus a heading and a draw color.
 */
public class Segment implements Values
{
    private int x;
    private int y;
    private int direction;
    
    private Color color = Color.red;

    public Segment(int direction, int x, int y)
    {
        // Out-of-range values leave x, y and direction at 0; direction 0 is NULL, which move
        // ignores.
        if(x >= 0 && x < 40 && y >= 0 && y < 30) //To insure that the values are correct. Also, 40 and 30 are the sizes of the grid.
        {
            this.x = x;
            this.y = y;
            this.direction = direction;
        }
        else
        {
            System.out.print("ERROR");
        }
        
        
    }
//------------------------------------------------------------------------------
    
    public Color getColor()
    {
        return color;
    }
   
    public void setColor(Color color)
    {
        this.color = color;
    }
    
    //Returns a new segment with the same position and direction.
    public Segment copy()
    { 
        // The color is not copied; the copy starts red.
        return new Segment(direction, x, y);
    }
//------------------------------------------------------------------------------
    
    //Sets itself equal to another segment.
    public void copyFrom(Segment seg)
    {
        // Copies all four fields, color included.
        this.x = seg.x;
        this.y = seg.y;
        this.direction = seg.direction;
        this.color = seg.color;
    }
//------------------------------------------------------------------------------
    
    @Override
    public String toString() //Method mainly for debug purposes.
    {
        return this.x + "," + this.y + ", Direction = " + this.direction;
    }
//------------------------------------------------------------------------------
    
    //Takes one step forward toward the direction the segment is facing.
    public void move()
    {
        // Stepping past an edge reappears on the opposite one, e.g. RIGHT from x = 39 goes to 0;
        // UP lowers y because screen y grows downward.
        switch(direction)
        {
            case RIGHT:
                if(x == 39) x = 0;
                else x++;
            break;
            
            case LEFT:
                if(x == 0) x = 39;
                else x--;
            break;
            
            case UP:
                if(y == 0) y = 29;
                else y--;
                
            break;
            
            case DOWN:
                if(y == 29) y = 0;
                else y++;
            break;
            
        }
    }
//------------------------------------------------------------------------------
    
    public void changeDirection(int direction)
    {
        // Same effect as setDirection.
        this.direction = direction;
    }
//------------------------------------------------------------------------------

    public int getX()
    {
        return x;
    }
    
    public int getY()
    {
        return y;
    }
    
    public int getDirection()
    {
        return direction;
    }
    
    public void setDirection(int direction)
    {
        this.direction = direction;
    }
//------------------------------------------------------------------------------
}
