/*
 * Runs a single-player snake game in a Swing window: the snake moves across a 40 by 30 cell grid,
 * collects coins that raise a four-digit score, and the program exits when the snake runs into
 * itself. A 100 ms Timer drives each tick, which moves the snake through Grid, steps the colour
 * cycles and repaints the Canvas. Key presses change the snake's heading or pause the game. Grid
 * is the shared board: Snake writes SNAKE cells and their colours into it, and Canvas reads every
 * cell back on each repaint.
 */
package game;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.LinkedList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

public class Game extends JFrame implements Values
{
    
    
    /**
     * Field initializers run in textual order, so gameGrid must come before player1, whose
     * constructor writes its starting cells into gameGrid.
     */
    private final Canvas image = new Canvas();
    private final Grid gameGrid = new Grid();
    private final Snake player1 = new Snake();
    
    private JLabel scoreDisplay = new JLabel("Score : 0000");

    /**
     * Swing timers fire on the event dispatch thread, the same thread as the key and focus
     * listeners, so ticks and input share this state without locking.
     */
    private final Timer timer = new Timer(100, new TimerListener());
    
    private int score = 0;
//------------------------------------------------------------------------------
    
    public Game()
    {
        add(image);
        image.add(scoreDisplay);
        // With no layout manager, the label keeps exactly the location and size set below.
        image.setLayout(null);
        
        scoreDisplay.setForeground(Color.white);
        // Places the label just above the grid's top edge at y = 75, toward its right side.
        scoreDisplay.setLocation(408, 59);
        scoreDisplay.setFont(new Font("Microsoft Sans Serif", Font.PLAIN, 11));
        // Sized to its text once the font is set, since the font's fallback may be wider.
        scoreDisplay.setSize(scoreDisplay.getPreferredSize());
        
        // By this point player1 already holds its cells, so the first coin can only land on a free
        // cell.
        gameGrid.addCoin();
       
        timer.start();
        // The panel has to be focusable to receive the key events handled by KeyActivated.
        image.setFocusable(true);
        image.addKeyListener(new KeyActivated());
        image.addFocusListener(new FocusChanged());
    }
//------------------------------------------------------------------------------
    
    public static void main(String[] args)
    {
        JFrame window = new Game();
        window.setTitle("Snake - Game");
        window.setSize(567, 489);
        window.setLocationRelativeTo(null);
        window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        
        ImageIcon icon = new ImageIcon("SnakeIcon.png");
        window.setIconImage(icon.getImage());
        
        window.setVisible(true);
    }
//------------------------------------------------------------------------------
    
    public class FocusChanged implements FocusListener
    {
        @Override
        public void focusGained(FocusEvent e) {}

        @Override
        public void focusLost(FocusEvent e)
        {
            // Losing focus pauses the game. focusGained does nothing, so play resumes only when P
            // is pressed.
            timer.stop();
        }
    }
//------------------------------------------------------------------------------
    
    public void close()
    {
        // Ends the whole JVM, so a collision closes the window without any game-over screen.
        System.exit(0);
    }
//------------------------------------------------------------------------------
    
    private int coinColor = 70;
    private boolean coinBrightening = true;
    
    private int snakeColor_R = 255;
    private int snakeColor_G = 0;
    private int snakeColor_B = 0;
    
    public void changeColor()
    {
        // The bounds are checked with equality, so the value must stay a multiple of 10. Starting
        // at 70 it rises to 210, falls back to 60 and rises again, for a 30-tick cycle.
        if(coinColor == 210) coinBrightening = false;
        if(coinColor == 60 ) coinBrightening = true;
        if(coinBrightening) coinColor += 10;
        else                coinColor -= 10;
        
        // Walks the rim of the colour wheel in steps of 17, which divides 255 exactly: red
        // (255,0,0) to yellow, to green, then straight to blue (0,0,255), to magenta, and back to
        // red. Each leg takes 15 ticks, so a full cycle is 75 ticks, or 7.5 seconds.
        if(snakeColor_R == 255 && snakeColor_G <  255 && snakeColor_B == 0  ) snakeColor_G += 17;
        else if(snakeColor_R >   0 && snakeColor_G == 255 && snakeColor_B == 0  ) snakeColor_R -= 17;
        else if(snakeColor_R ==   0 && snakeColor_G >   0 && snakeColor_B <  255) {snakeColor_G -= 17; snakeColor_B += 17;}
        else if(snakeColor_R <  255 && snakeColor_G == 0 && snakeColor_B == 255) snakeColor_R += 17;
        else if(snakeColor_R == 255 && snakeColor_G == 0 && snakeColor_B >   0) snakeColor_B -= 17;
    }
//------------------------------------------------------------------------------
    
    class Canvas extends JPanel
    {
        @Override
        protected void paintComponent(Graphics draw)
        {
            super.paintComponent(draw);
            Graphics2D draw2D =  (Graphics2D) draw;

            this.setBackground(Color.black);
            
            
            draw.setColor(new Color(20, 20, 20));
                                      
            for(int a = 0; a < 41; a++)
                draw.drawLine((a*10) + 75, 75, (a*10) + 75, 375);
            
            for(int b = 0; b < 31; b++)
                draw.drawLine(75, (b*10) + 75, 475, (b*10) + 75);
            
            
            // Cell (a,b) is filled as a 9 px square inside its grid lines. For example, cell (5,4)
            // starts at pixel (126,116).
            for(int a = 0; a < 40; a++)
                for(int b = 0; b < 30; b++)
                    switch (gameGrid.getPoint(a,b))
                    {
                        case(NULL):
                            draw.setColor(Color.black);
                            draw.fillRect((a*10) +76, (b*10) + 76, 9, 9);                                             
                        break;
                        
                        case(SNAKE):
                            // Fades from the colour the cell got when the head entered it, at the
                            // top-left corner, to black at the bottom-right corner.
                            GradientPaint gp = new GradientPaint((a*10) +76, (b*10) + 76, gameGrid.getColor(a, b), (a*10) +85, (b*10) + 85, Color.black);
                            draw2D.setPaint(gp);
                            draw2D.fillRect((a*10) +76, (b*10) + 76, 9, 9);
                        break;
                        
                        case(COIN):
                            draw.setColor(Color.blue);
                            
                            // The gradient paint replaces the blue set just above, so the coin
                            // shows as a pulsing gray square.
                            gp = new GradientPaint((a*10) +76, (b*10) + 76, new Color(coinColor , coinColor, coinColor), (a*10) +85, (b*10) + 85, Color.black);
                            draw2D.setPaint(gp);
                            draw2D.fillRect((a*10) +76, (b*10) + 76, 9, 9);
                        break; 
                    }
        }
    }
//------------------------------------------------------------------------------
    
    public class KeyActivated implements KeyListener
    {
        @Override
        public void keyPressed(KeyEvent key)
        {
            switch(key.getKeyCode())
            {
                case KeyEvent.VK_LEFT:
                    player1.setDirection(LEFT);
                break;
                
                case KeyEvent.VK_RIGHT:
                    player1.setDirection(RIGHT);
                break;

                case KeyEvent.VK_UP:
                    player1.setDirection(UP);
                break;
                
                case KeyEvent.VK_DOWN:
                    player1.setDirection(DOWN);
                break;
                
                // Pressing P again restarts the timer, and this is the only way to resume after a
                // focus loss.
                case KeyEvent.VK_P:
                    if(timer.isRunning()) timer.stop();
                    else timer.start();
                break;
            }
        }

        @Override
        public void keyTyped(KeyEvent key)
        {       
        }

        @Override
        public void keyReleased(KeyEvent key)
        {       
        }
    }
//------------------------------------------------------------------------------
    
    class TimerListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The snake moves before the colours step and the screen repaints, so each frame shows
            // the board after the move.
            player1.move();
            
            changeColor();
            
            image.repaint(); 
        }
    }
//------------------------------------------------------------------------------
    
    public class Snake implements Values
    {
        /**
         * Head is the moving cell on the board. Tail is never drawn: it records the cell the last
         * body segment has just left, so that the cell can be cleared.
         */
        private final Segment head;
        private final Segment tail;
        
        //The body is stored as a Segment linked list so that it can keep track of the order of the segments.
        private final LinkedList<Segment> body = new LinkedList<>();
        
        //After the user scores, the tail must stay at its position and the head move one step in the correct direction.
        private boolean justGotCoin = false;
//------------------------------------------------------------------------------
        
        public Snake()
        {
            head = new Segment(RIGHT, 5, 4);
            gameGrid.addSeg(head);
            
            body.add(new Segment(RIGHT, 4, 4));
            body.add(new Segment(RIGHT, 3, 4));
            body.add(new Segment(RIGHT, 2, 4));
            
            // Grid stores only values, so separate Segment objects are enough to mark these cells
            // as SNAKE.
            gameGrid.addSeg(new Segment(RIGHT, 4, 4));
            gameGrid.addSeg(new Segment(RIGHT, 3, 4));
            gameGrid.addSeg(new Segment(RIGHT, 2, 4));
           
            // Placed just behind the body and never added to the grid. The first shift overwrites
            // it before it is used.
            tail = new Segment(RIGHT, 1, 4);
        }
//------------------------------------------------------------------------------
        
        public void setDirection(int direction)
        {
            // A turn straight back against the last move is ignored. The first body segment holds
            // that move's heading, so a second key within one tick cannot turn the head back.
            switch(body.getFirst().getDirection())
            {
                case(RIGHT):
                    if(direction != LEFT) head.setDirection(direction);
                break;
                  
                case(LEFT):
                    if(direction != RIGHT) head.setDirection(direction);
                break;
                
                case(UP):
                    if(direction != DOWN) head.setDirection(direction);
                break;

                case(DOWN):
                    if(direction != UP) head.setDirection(direction);
                break;
            }
        }
//------------------------------------------------------------------------------    
        
        public void move()
        {
            // Checks the target cell before moving, with wrap-around at the edges done by
            // Segment.move. The cell the last segment is about to leave still reads SNAKE at this
            // point, so moving into it ends the game.
            switch(gameGrid.getNext(head))
            {
                case(NULL):
                    shift();
                    
                    // After shift, tail holds the old position of the last segment, which is now
                    // free.
                    gameGrid.removeSeg(tail);
                    gameGrid.addSeg(head);
                break;
            
                case(SNAKE):
                    hitSelf();
                break;
            
                case(COIN):
                    // Runs before shift so the extra segment exists and the tail keeps its cell;
                    // the old last cell is then not cleared and the snake grows by one. The tail's
                    // cell is already clear and may hold the new coin, so it is not cleared again.
                    gotCoin();
                    
                    shift();
                                      
                    gameGrid.addSeg(head);
                break;
                    
            }
        }
//------------------------------------------------------------------------------
        
        private void shift()
        {
            if(justGotCoin) justGotCoin = false;
            else tail.copyFrom(body.getLast());
            
            // Runs from back to front so that each segment copies its predecessor's position
            // before that position is overwritten.
            for(int a = body.size() - 1; a > 0; a--)
                body.get(a).copyFrom(body.get(a-1));
            
            body.getFirst().copyFrom(head);

            // The head takes the current cycle colour before it moves. addSeg then stores that
            // colour for the new cell, so each body cell keeps the hue from when it was entered.
            head.setColor(new Color(snakeColor_R, snakeColor_G, snakeColor_B));
            
            head.move();
        }
//------------------------------------------------------------------------------
        
        private void gotCoin()
        {
            justGotCoin = true;
             
            // Makes the list one segment longer. The copy's own position is overwritten in shift
            // by the old last segment's position.
            body.add(tail.copy()); //Add a new segment to the end of the body.
            gameGrid.addCoin();
            
            score++;
            
            String s = "Score : ";
            // Pads the score with zeros to four digits: a score of 7 gives "Score : 0007". From
            // 10000 on, no zeros are added and five digits are shown.
            for(int a = 0; a < 4 - Integer.valueOf(score).toString().length(); a++)
                s = s + "0";
            scoreDisplay.setText(s + score);
        }
//------------------------------------------------------------------------------
        
        private void hitSelf()
        {
            close();
        }
    }
}
