package game;

/**
 * SNAKE and COIN share values with RIGHT and LEFT, so compare each only within its own group.
 */
public interface Values
{
    //Used by Segment to know in which direction it is moving.
    public final int NULL = 0;
    public final int RIGHT = 1;
    public final int LEFT = 2;
    public final int UP = 3;
    public final int DOWN = 4;
    
    //Used by Grid to know what each point stores.
    public final int SNAKE = 1;
    public final int COIN = 2;
}
