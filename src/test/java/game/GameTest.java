/*
 * Tests the Snake game by building it through Game.main and then driving it without real input or
 * real timing. Key presses and focus loss go straight to the canvas's first listeners, and ticks
 * call the timer's first action listener, each inside invokeAndWait so the test thread sees the
 * finished state. Setup pauses the timer, so the board changes only when a test calls tick. Board
 * state is read from the reflected grid by scanning its 40 by 30 cells, and colours are read by
 * painting the canvas into an image. The game-over test runs this class's main in a second JVM,
 * because it expects a collision to end that whole process with status 0.
 */
package game;

import static game.Values.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Drives the game as main builds it: its canvas's key and focus listeners and its timer's listener, on the event thread. */
class GameTest
{
    private Game game;
    private JComponent canvas;
    private Timer timer;
    private Grid grid;
    /**
     * Whether the timer was running straight after Game.main, captured before the setup's P press
     * stops it.
     */
    private boolean runningAtStart;

    @BeforeEach
    void start() throws Exception
    {
        // Started and paused in one event-thread task, so no tick of the running timer slips in.
        SwingUtilities.invokeAndWait(() -> {
            Game.main(new String[0]);
            // Frame.getFrames also returns frames that earlier tests disposed, so only the
            // displayable Game frame is taken.
            for(Frame f : Frame.getFrames())
                if(f instanceof Game && f.isDisplayable()) game = (Game) f;
            // The canvas is the content pane's first component, and its own first child is the
            // score label.
            canvas = (JComponent) game.getContentPane().getComponent(0);
            timer = (Timer) field("timer");
            grid = (Grid) field("gameGrid");
            runningAtStart = timer.isRunning();
            press(canvas, KeyEvent.VK_P);
        });
    }

    @AfterEach
    void close() throws Exception
    {
        SwingUtilities.invokeAndWait(game::dispose);
    }

    private Object field(String name)
    {
        try
        {
            Field f = Game.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(game);
        }
        catch(ReflectiveOperationException e)
        {
            // A missing or inaccessible field fails the test as an assertion rather than as a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private static void press(Component canvas, int code)
    {
        // Only the first key listener is called, and it is called directly, bypassing the event
        // queue and focus, so a press works even when the window lacks keyboard focus.
        KeyListener keys = canvas.getKeyListeners()[0];
        keys.keyPressed(new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
    }

    private void key(int code) throws Exception
    {
        // Runs the press on the event thread and waits for it to finish before the test reads any
        // state.
        SwingUtilities.invokeAndWait(() -> press(canvas, code));
    }

    /** Runs one tick through the timer's listener and returns the cell that became SNAKE: the head's. */
    private Point tick() throws Exception
    {
        List<Point> added = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            List<Point> before = cells(SNAKE);
            // The listener gets a null event and runs as the timer would, but at a moment the test
            // chooses.
            timer.getActionListeners()[0].actionPerformed(null);
            added.addAll(cells(SNAKE));
            added.removeAll(before);
        });
        // (-1, -1) means no cell newly became SNAKE, and any new cell after the first is ignored.
        return added.isEmpty() ? new Point(-1, -1) : added.get(0);
    }

    private List<Point> cells(int mark)
    {
        List<Point> found = new ArrayList<>();
        // Columns are the outer loop and rows the inner one, so coin() picks the COIN with the
        // smallest x, then the smallest y.
        for(int x = 0; x < 40; x++)
            for(int y = 0; y < 30; y++)
                if(grid.getPoint(x, y) == mark) found.add(new Point(x, y));
        return found;
    }

    private int count(int mark)
    {
        return cells(mark).size();
    }

    private Point coin()
    {
        return cells(COIN).get(0);
    }

    private JLabel score()
    {
        return (JLabel) canvas.getComponent(0);
    }

    @Test
    void startShowsBoardSnakeCoinAndScore()
    {
        assertEquals("Snake - Game", game.getTitle());
        assertEquals(567, game.getWidth());
        assertEquals(489, game.getHeight());
        // The window's centre must lie within one pixel of the screen's horizontal centre, which
        // allows for integer halving.
        assertEquals(Toolkit.getDefaultToolkit().getScreenSize().width / 2, game.getX() + game.getWidth() / 2, 1);
        assertEquals(JFrame.EXIT_ON_CLOSE, game.getDefaultCloseOperation());
        assertTrue(game.getIconImage().getWidth(null) > 0, "SnakeIcon.png loaded");
        assertEquals("Score : 0000", score().getText());
        assertTrue(score().getWidth() >= score().getPreferredSize().width, "score label wide enough for its text");
        for(int x = 2; x <= 5; x++)
            assertEquals(SNAKE, grid.getPoint(x, 4));
        assertEquals(4, count(SNAKE));
        assertEquals(1, count(COIN));
        assertTrue(runningAtStart);
        assertEquals(100, timer.getDelay());
    }

    @Test
    void arrowKeysSteerIgnoreReverseAndWrap() throws Exception
    {
        // The snake starts heading right, so left is a reversal and the head still steps from (5,
        // 4) to (6, 4).
        key(KeyEvent.VK_LEFT);
        assertEquals(new Point(6, 4), tick());
        // Left within the same tick as up is still straight back against the last move.
        key(KeyEvent.VK_UP);
        key(KeyEvent.VK_LEFT);
        for(int y = 3; y >= 0; y--)
            assertEquals(new Point(6, y), tick());
        // Moving up from row 0 wraps to row 29, the last of the 30 rows.
        assertEquals(new Point(6, 29), tick());
    }

    @Test
    void eatingCoinGrowsSnakeAndScores() throws Exception
    {
        Point coin = coin(), head = new Point(5, 4);
        List<Point> path = new ArrayList<>(List.of(new Point(2, 4), new Point(3, 4), new Point(4, 4), head));
        key(KeyEvent.VK_UP);
        while(head.y != coin.y) path.add(head = tick());
        key(KeyEvent.VK_RIGHT);
        while(!head.equals(coin)) path.add(head = tick());
        assertEquals("Score : 0001", score().getText());
        assertEquals(5, count(SNAKE));
        assertEquals(1, count(COIN));
        // One tick on, the five cells the head entered last are still the snake.
        path.add(tick());
        for(Point p : path.subList(path.size() - 5, path.size()))
            assertEquals(SNAKE, grid.getPoint(p.x, p.y), p.toString());
    }

    @Test
    void pKeyAndFocusLossPause() throws Exception
    {
        // The P press in setup left the timer stopped.
        assertFalse(timer.isRunning());
        key(KeyEvent.VK_P);
        assertTrue(timer.isRunning());
        key(KeyEvent.VK_P);
        assertFalse(timer.isRunning());
        // P resumes first, so the next assertion shows that focus loss alone stops a running
        // timer.
        key(KeyEvent.VK_P);
        SwingUtilities.invokeAndWait(() ->
            canvas.getFocusListeners()[0].focusLost(new FocusEvent(canvas, FocusEvent.FOCUS_LOST)));
        assertFalse(timer.isRunning());
    }

    /** Run in a child JVM by the game-over test: starts the game and steers up, left and down into its body. */
    public static void main(String[] args) throws Exception
    {
        GameTest test = new GameTest();
        // start pauses the game, so only the explicit ticks below move it.
        test.start();
        // From (2..5, 4) heading right, the head goes to (5, 3), then (4, 3), then (4, 4), a cell
        // the body held at the start. If the game did not end, the window stays open and keeps
        // this JVM alive until the parent's timeout.
        for(int code : new int[] {KeyEvent.VK_UP, KeyEvent.VK_LEFT, KeyEvent.VK_DOWN})
        {
            test.key(code);
            test.tick();
        }
    }

    @Test
    void runningIntoItselfEndsProgram() throws Exception
    {
        // The child uses the same Java installation and classpath, so it loads the same Game and
        // GameTest classes.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), GameTest.class.getName())
            .inheritIO().start();
        // Waits at most 60 seconds, and destroyForcibly then ends a hung child. ended is asserted
        // before exitValue is read.
        boolean ended = child.waitFor(60, TimeUnit.SECONDS);
        child.destroyForcibly();
        assertTrue(ended, "the game did not end");
        assertEquals(0, child.exitValue());
    }

    /** Paints the canvas on the event thread, where the window's own paints run, and reads a cell's colour. */
    private int[] pixel(Point cell) throws Exception
    {
        BufferedImage shot = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> canvas.paint(shot.getGraphics()));
        // At 10 pixels per cell plus 77, cell (6, 4) is sampled at pixel (137, 117).
        int rgb = shot.getRGB(cell.x * 10 + 77, cell.y * 10 + 77);
        // Splits the packed RGB into its three bytes, so 0xC83214 gives {200, 50, 20}.
        return new int[] {(rgb >> 16) & 255, (rgb >> 8) & 255, rgb & 255};
    }

    private static String channels(int[] rgb)
    {
        // A channel above 128 counts as on, so {200, 50, 20} gives "R--" and {200, 200, 20} gives
        // "RG-".
        return (rgb[0] > 128 ? "R" : "-") + (rgb[1] > 128 ? "G" : "-") + (rgb[2] > 128 ? "B" : "-");
    }

    @Test
    void headCyclesColoursBodyKeepsThemCoinPulses() throws Exception
    {
        String seen = "";
        Point last = null;
        int[] lastColour = null;
        // With no key pressed, the head runs right along row 4 and wraps at column 39. Samples at
        // t = 1, 16, 31, 46, 61 and 76 give six colours, and the first and last both read as red
        // only.
        for(int t = 1; t <= 76; t++)
        {
            Point head = tick();
            int[] colour = pixel(head);
            if(last != null)
            {
                // The previous head is now body and must still show the colour it had as head.
                assertArrayEquals(lastColour, pixel(last), "a body cell keeps its colour");
                assertFalse(Arrays.equals(lastColour, colour), "the head changes colour each tick");
            }
            if(t % 15 == 1) seen += channels(colour) + " ";
            last = head;
            lastColour = colour;
        }
        assertEquals("R-- RG- -G- --B R-B R-- ", seen);
        Point coin = coin();
        int[] shade = pixel(coin);
        tick();
        assertFalse(Arrays.equals(shade, pixel(coin)), "the coin's shade changes each tick");
    }

    @Test
    void segmentWrapsOnEachEdge()
    {
        // Each case is {heading, start x, start y, expected x, expected y}, one for each edge of
        // the 40 by 30 board.
        int[][] cases = {{RIGHT, 39, 7, 0, 7}, {LEFT, 0, 7, 39, 7}, {UP, 7, 0, 7, 29}, {DOWN, 7, 29, 7, 0}};
        for(int[] c : cases)
        {
            Segment seg = new Segment(c[0], c[1], c[2]);
            seg.move();
            assertEquals(new Point(c[3], c[4]), new Point(seg.getX(), seg.getY()));
        }
    }

    @Test
    void reverseTurnIgnoredForEachHeading() throws Exception
    {
        // Each side of a small square: turn, tick, press the reverse key, tick; the head goes on straight.
        int[][] turns = {{KeyEvent.VK_UP, KeyEvent.VK_DOWN, 0, -1}, {KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, -1, 0},
                         {KeyEvent.VK_DOWN, KeyEvent.VK_UP, 0, 1}, {KeyEvent.VK_RIGHT, KeyEvent.VK_LEFT, 1, 0}};
        // Each row is {turn key, reverse key, dx, dy}, and the turns run up, left, down, right.
        // The second tick must repeat the step of the first.
        for(int[] t : turns)
        {
            key(t[0]);
            Point head = tick();
            key(t[1]);
            assertEquals(new Point(head.x + t[2], head.y + t[3]), tick());
        }
    }

    @Test
    void newCoinOnTheCellTheTailLeftStays() throws Exception
    {
        // With only (6, 4), just ahead of the head, free, the coin goes there; then with only (1, 4),
        // the cell the tail last left, free, eating it must put the next coin there.
        for(int x = 0; x < 40; x++)
            for(int y = 0; y < 30; y++)
                grid.addSeg(new Segment(NULL, x, y));
        grid.removeSeg(new Segment(NULL, 6, 4));
        grid.addCoin();
        grid.removeSeg(new Segment(NULL, 1, 4));
        tick();
        assertEquals(COIN, grid.getPoint(1, 4));
    }
}
