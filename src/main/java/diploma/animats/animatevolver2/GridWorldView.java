package diploma.animats.animatevolver2;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Visualization of Grid World
 * 
 * The visualization needs some data from the GridWorld class to draw the grid 
 * world to a panel. Additionally, it is possible to input a trajectory of an 
 * animat to visualize it's way. The code is inefficient, since some parameters 
 * could be stored temporarily, to avoid unnecessary calculations.  
 * 
 */
public class GridWorldView extends JPanel
{
    private GridWorld gridWorld;   // The GridWorld object
    private int[] gridNet;         // An array of the grid containing info about food, walls etc.
    private Vector animatTrajectory;  // The trajectory of an animat to be visualized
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
        Graphics2D g = (Graphics2D)graph;
        
        if(gridWorld != null)
        {
            int width = getSize().width;
            int height = getSize().height;

            // Both axes use the shorter panel side. On a grid that is not square, cellWidth and
            // cellHeight therefore differ.
            if(width < height) height = width;
            else width = height;

            // This is integer division: a 300 px side and 10 columns give 30 px cells.
            int cellWidth = width / gridWorld.getGridWidth();
            int cellHeight = height / gridWorld.getGridHeight();

            // Centres the cells in the panel. Example: a 420x300 panel with a 10x10 grid gives
            // side 300 and cell 30, so startX = (420 - 300) / 2 = 60 and startY = 0.
            int startX = (getSize().width - cellWidth*gridWorld.getGridWidth())/2;
            int startY = (getSize().height - cellHeight*gridWorld.getGridHeight())/2;
            
            // clear the panel and draw the background
            g.setColor(getBackground());
            g.fillRect(0,0, getSize().width, getSize().height);
            g.setColor(new Color(240,240,255));
            g.fillRect(startX, startY, cellWidth * gridWorld.getGridWidth(), cellHeight * gridWorld.getGridHeight());
            g.setColor(new Color(180,180,200));
            for(int x = 0; x < gridWorld.getGridWidth() + 1; x++) 
                g.drawLine(x * cellWidth + startX, startY, x * cellWidth + startX, cellHeight * gridWorld.getGridHeight() + startY);
            for(int y = 0; y < gridWorld.getGridHeight() + 1; y++) 
                g.drawLine(startX, y * cellHeight + startY, cellWidth * gridWorld.getGridWidth() + startX, y * cellHeight + startY);

            // fill the cells, given by the grid world
            if(gridNet != null)
                for(int i = 0; i < gridNet.length; i++)
                {
                    // gridNet is row-major: index i is column i % width, row i / width. Only the
                    // value 1 is painted, and every other value leaves the cell empty.
                    if(gridNet[i] == 1)   // food
                    {
                        g.setColor(new Color(50,255,50));
                        int x = i % gridWorld.getGridWidth();
                        int y = i / gridWorld.getGridWidth();
                        // Inset by one pixel so the grid lines stay visible between cells.
                        g.fillRect(x * cellWidth + startX + 1, y * cellHeight + startY + 1, cellWidth -1 , cellHeight -1);
                    }
                }

            // draw a red point at the animat's starting position
            int actualPos = startPosition;
            int x1 = actualPos % gridWorld.getGridWidth();
            int y1 = actualPos / gridWorld.getGridWidth();
            g.setColor(Color.red);
            // A 6x6 square whose corner sits two pixels left of and above the cell centre.
            g.fillRect(x1 * cellWidth + startX + cellWidth/2-2, y1 * cellHeight + startY + cellHeight/2-2, 6,6);
            
            // draw the trajectory of an animat
            if(animatTrajectory != null)
            {
                int gridWidth = gridWorld.getGridWidth();
                
                // draw a red line across the grid world, following the "move" instructions of an animat
                g.setColor(new Color(150,0,0));
                g.setStroke(new BasicStroke(1f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
                // Every element must be an Integer action, or the cast fails. The path is replayed
                // from startPosition, and a blocked move keeps the position, which draws a
                // zero-length segment.
                ListIterator it = animatTrajectory.listIterator();
                while(it.hasNext()) 
                {
                    int action = (Integer)it.next();

                    // Values other than 1 to 4 leave the position unchanged.
                    switch(action)
                    {
                        case Animat.NORTH:   // up
                            if(actualPos - gridWidth >= 0) 
                                actualPos = actualPos - gridWidth;
                            break;
                        case Animat.EAST:   // right
                            // The modulo test stops right and left moves at the row ends, so the
                            // line never wraps into the next row. The bounds use gridWorld's own
                            // grid net, not the stored gridNet.
                            if((actualPos < (gridWorld.getGridNet().length-1))&&
                                    ((actualPos + 1) % gridWidth != 0))
                                actualPos = actualPos + 1;
                            break;
                        case Animat.SOUTH:   // down
                            if((actualPos + gridWidth)<=(gridWorld.getGridNet().length-1))
                                actualPos = actualPos + gridWidth;
                            break;
                        case Animat.WEST:   // left
                            if((actualPos > 0)&&
                                    (actualPos % gridWidth != 0))
                                actualPos = actualPos - 1;
                            break;
                    }
                    
                    int x2 = actualPos % gridWorld.getGridWidth();
                    int y2 = actualPos / gridWorld.getGridWidth();
                    g.drawLine(x1 * cellWidth + startX + cellWidth/2, y1 * cellHeight + startY + cellHeight/2,
                            x2 * cellWidth + startX + cellWidth/2, y2 * cellHeight + startY + cellHeight/2);
                    x1 = x2;
                    y1 = y2;
                }

                g.setColor(Color.black);
            }
        }
    }

    /**
     * Stores the array reference, so the next repaint reads whatever the array holds at that time.
     * Call repaint afterwards to show it.
     */
    public void setGridNetData(int[] gridNet, int startPosition)
    {
        this.gridNet = gridNet;
        this.startPosition = startPosition;
    }
}
