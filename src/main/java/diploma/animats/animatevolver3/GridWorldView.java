/*
 * Paints a grid world as a square board: a light grid sized to the smaller panel side, filled
 * cells for food, a red marker at the animat's start cell and a dark red path replayed from a list
 * of moves. The grid dimensions come from the GridWorld given to setGridWorld. The food cells and
 * start cell come from the array and index passed to setGridNetData, and the moves come from
 * setTrajectory. Nothing is drawn until a GridWorld is set, and callers set the data and then call
 * repaint.
 */
package diploma.animats.animatevolver3;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPanel;

public class GridWorldView extends JPanel
{
    private GridWorld gridWorld;
    /**
     * Row-major cell array; a value of 1 is drawn as food, and any other value is drawn as an
     * empty cell.
     */
    private int[] gridNet;
    private Vector animatTrajectory;
    /**
     * Index of the cell where the marker and the trajectory start; it stays 0 until setGridNetData
     * is called.
     */
    private int startPosition;

    public void setGridWorld(GridWorld gridWorld)
    {
        this.gridWorld = gridWorld;
    }

    public void setTrajectory(Vector trajectory)
    {
        animatTrajectory = trajectory;
    }

    public void paintComponent(Graphics graph)
    {
        Graphics2D g = (Graphics2D) graph;

        if (gridWorld != null)
        {
            int width = getSize().width;
            int height = getSize().height;

            // set width and length of simulation square to the smaller value
            if (width < height)
            {
                height = width;
            }
            else
            {
                width = height;
            }
            // Integer division, e.g. side 405 px and 20 cells gives 20 px cells with 5 px left
            // over.
            int cellWidth = (width / gridWorld.getGridWidth());
            int cellHeight = (height / gridWorld.getGridHeight());

            // Centres the cells in the panel. E.g. panel 500x405, 20 cells of 20 px:
            // startX = (500 - 400) / 2 = 50, startY = 5 / 2 = 2.
            int startX = (getSize().width - cellWidth * gridWorld.getGridWidth()) / 2;
            int startY = (getSize().height - cellHeight * gridWorld.getGridHeight()) / 2;

            // The whole panel is cleared with the background colour here, because
            // super.paintComponent is not called.
            g.setColor(getBackground());
            g.fillRect(0,0, getSize().width, getSize().height);

            g.setColor(new Color(240, 240, 255));
            g.fillRect (startX, startY,
                    cellWidth * gridWorld.getGridWidth(), cellHeight * gridWorld.getGridHeight());

            g.setColor(new Color(180, 180, 200));

            // Width + 1 vertical lines are needed to close the right border; the same holds for
            // the horizontal lines below.
            for (int x=0; x<gridWorld.getGridWidth()+1; x++)
            {
                g.drawLine((x * cellWidth + startX), startY, 
                        (x * cellWidth + startX), (cellHeight * gridWorld.getGridHeight() + startY));

            }
            for (int y=0; y<gridWorld.getGridHeight()+1; y++)
            {
                g.drawLine(startX, (y * cellHeight+startY), 
                        (cellWidth * gridWorld.getGridWidth() + startX), (y * cellHeight + startY));

            }

            if (gridNet != null)
            {
                for (int i=0; i<gridNet.length; i++)
                {
                    // cells holding food
                    if (gridNet[i] == 1)
                    {
                        g.setColor(new Color(50, 255, 50));

                        // Converts the cell index to a column and a row, e.g. width 20 and index
                        // 45 give column 5, row 2.
                        int x = i%gridWorld.getGridWidth();
                        int y = i/gridWorld.getGridWidth();

                        // The 1 px inset keeps the grid lines visible around each food cell.
                        g.fillRect ((x * cellWidth + startX + 1), (y * cellHeight + startY + 1), 
                                (cellWidth - 1 ), (cellHeight -1));
                    }
                }
            }

            // animat position
            int actualPos = startPosition;
            int x1 = actualPos % gridWorld.getGridWidth();
            int y1 = actualPos / gridWorld.getGridWidth();
            g.setColor(Color.red);
            g.fillRect ((x1 * cellWidth + startX + cellWidth/2 - 2),
                    (y1 * cellHeight + startY + cellHeight/2 - 2), 6, 6);

            // animatTrajectory
            if (animatTrajectory != null)
            {
                int gridWidth = gridWorld.getGridWidth();
                g.setColor(new Color(150, 0, 0));
                g.setStroke (new BasicStroke (1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
                // Each element is cast to Integer without a check, so any other element type
                // throws ClassCastException.
                ListIterator it = animatTrajectory.listIterator();

                while(it.hasNext())
                {
                    int action = ((Integer) it.next()).intValue();

                    // A move is applied only if it stays on the grid, with bounds taken from
                    // gridWorld's own array rather than the stored gridNet. A blocked move leaves
                    // actualPos unchanged and draws a zero-length segment, e.g. width 10 at index
                    // 19 blocks EAST because 20 % 10 == 0.
                    switch(action)
                    {
                        case Animat.NORTH: // up
                            if (actualPos - gridWidth >= 0)
                                actualPos -= gridWidth;
                            break;
                        case Animat.EAST: // right
                            if (actualPos < (gridWorld.getGridNet().length-1) && ((actualPos +1 )% gridWidth)!=0)
                                actualPos++;
                            break;
                        case Animat.SOUTH: // down
                            if (actualPos + gridWidth <= (gridWorld.getGridNet().length -1))
                                actualPos += gridWidth;
                            break;
                        case Animat.WEST: // left
                            if (actualPos > 0 && (actualPos % gridWidth) != 0)
                                actualPos--;
                            break;
                        // Unknown codes are ignored, so the path does not advance for them.
                        default:
                            break;
                    }
                    int x2 = actualPos % gridWorld.getGridWidth();
                    int y2 = actualPos / gridWorld.getGridWidth();
                    g.drawLine ((x1 * cellWidth + startX + cellWidth/2),
                            (y1 * cellHeight + startY + cellHeight/2),
                            (x2 * cellWidth + startX + cellWidth/2),
                            (y2 * cellHeight + startY + cellHeight/2));
                    // The end of this segment becomes the start of the next one, which chains the
                    // segments into one path.
                    x1 = x2;
                    y1 = y2;
                }
                g.setColor(Color.black);
            }
        }

    }

    public void setGridNetData(int[] gridNet, int startPosition)
    {
        this.gridNet = gridNet;
        this.startPosition = startPosition;
    }

}
