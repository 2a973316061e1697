package game;

import java.awt.Color;
import java.util.Random;

/**
 * Board state: a mark per cell, NULL by default, plus the color of the segment that last entered
 * it.
 */
public class Grid implements Values
{
    private final int[][] grid = new int[40][30];
    private final Color[][] colorGrid = new Color[40][30];
//------------------------------------------------------------------------------
    
    //Returns what is stored at the next position that a segment will move to. The method takes imaginary steps to get the next position, not moving an actual segment.
    //This method's purpose is to check whether a snake will advance to null/coin/snake.
    public int getNext(Segment seg)
    {
        // Moving a copy leaves the caller's segment untouched; the wrap in Segment.move keeps the
        // index in range.
        seg = seg.copy();
        seg.move();
        return grid[seg.getX()][seg.getY()];
    }
//------------------------------------------------------------------------------
    
    //Returns the point at a certain position on the grid.
    public int getPoint(int x, int y)
    {
        return grid[x][y];
    }
//------------------------------------------------------------------------------
    
    public Color getColor(int x, int y)
    {
        return colorGrid[x][y];
    }
//------------------------------------------------------------------------------

    //Adds a SNAKE segment to the grid
    public void addSeg(Segment seg)
    {
        grid[seg.getX()][seg.getY()] = SNAKE;
        // The color stays after removeSeg; it is only read for cells marked SNAKE.
        colorGrid[seg.getX()][seg.getY()] = seg.getColor();
    }
//------------------------------------------------------------------------------

    //Removes a SNAKE segment from the grid.
    public void removeSeg(Segment seg)
    {
        grid[seg.getX()][seg.getY()] = NULL;
    }
//------------------------------------------------------------------------------

    //Adds a COIN to an empty (NULL) spot of the grid. Chooses random x and y variables and checks to see if they are already occupied.
    public void addCoin()
    {
        // Keeps drawing random cells until one is empty, so it never returns if no cell is NULL.
        Random rnd = new Random();
        rnd.setSeed(System.nanoTime());

        int x = rnd.nextInt(40), y = rnd.nextInt(30);

        while(getPoint(x, y) != NULL)
        {
            x = rnd.nextInt(40);
            y = rnd.nextInt(30);
        }

        // Only the mark is set; coins use no stored color.
        grid[x][y] = COIN;
    }
//------------------------------------------------------------------------------
}
