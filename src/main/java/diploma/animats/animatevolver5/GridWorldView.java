/*
 * Draws a grid world and replays one animat's path on it. setGridWorld supplies the dimensions,
 * setGridNetData the food layout and start cell, and setTrajectory the list of moves. Nothing is
 * drawn until a world is set, and none of the setters calls repaint. Painting fills a square grid
 * centred in the panel, colours the food cells and marks the start cell. It then walks the moves
 * from the start cell with the same edge rules as GridWorld.addAnimat and joins consecutive cell
 * centres with lines.
 */
package diploma.animats.animatevolver5;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPanel;

/** The GridWorldView class
  */
public class GridWorldView extends JPanel {
    
    private GridWorld gridWorld;
    /**
     * Food layout drawn by this view, held as given and separate from the world; only cells above
     * 0 are coloured.
     */
    private int[] gridNet;
    /**
     * Moves as Integer direction codes, in the order they were taken.
     */
    private Vector animatTrajectory;
    private int startPosition;
    
    /** Creates a new instance of GridWorldView */
    public GridWorldView() {
    }

    public void setGridWorld(GridWorld gridWorld) {
      this.gridWorld = gridWorld;
    }
    
    public void setTrajectory(Vector trajectory) {
      animatTrajectory = trajectory;
    }
    
    public void paintComponent(Graphics graph) {
      Graphics2D g = (Graphics2D)graph;
      if (gridWorld != null) {
        int width = getSize().width;
        int height = getSize().height;
        // Uses the shorter side so that cells are square when the grid is. For example, a 400x300
        // panel with a 30x30 grid gives 10-pixel cells and startX = (400 - 300)/2 = 50.
        if (width < height) height = width; else width = height;
        int cellWidth = (width)/gridWorld.getGridWidth();
        int cellHeight = (height)/gridWorld.getGridHeight();
        // Integer division can leave a few spare pixels, so the offset centres the grid in the
        // full panel, not only in the square.
        int startX = (getSize().width-(cellWidth*gridWorld.getGridWidth()))/2;
        int startY = (getSize().height-(cellHeight*gridWorld.getGridHeight()))/2;
        // clear view
        g.setColor( getBackground() );
        g.fillRect( 0, 0, getSize().width, getSize().height);
        // draw grid
        g.setColor(new Color(240,240,255));
        g.fillRect (startX, startY, cellWidth*gridWorld.getGridWidth(), cellHeight*gridWorld.getGridHeight());
        g.setColor(new Color(180,180,200));
        for (int x=0; x<gridWorld.getGridWidth()+1; x++)
          g.drawLine(x*cellWidth+startX, startY, x*cellWidth+startX, cellHeight*gridWorld.getGridHeight() + startY);
        for (int y=0; y<gridWorld.getGridHeight()+1; y++)
          g.drawLine(startX,y*cellHeight+startY, cellWidth*gridWorld.getGridWidth()+startX,y*cellHeight+startY);
        // draw food net
        if (gridNet != null) {
          for (int i=0; i<gridNet.length; i++)
            if (gridNet[i]>0) {
              g.setColor(new Color(50,255,50));
              int x = i%gridWorld.getGridWidth();
              int y = i/gridWorld.getGridWidth();
              // Insetting by one pixel keeps the grid lines visible around a food cell.
              g.fillRect(x*cellWidth+startX+1,y*cellHeight+startY+1,cellWidth-1,cellHeight-1);
            }
        }
        int actualPos = startPosition;
        int x1 = actualPos%gridWorld.getGridWidth();
        int y1 = actualPos/gridWorld.getGridWidth();
        // draw start position
        g.setColor(Color.red);
        // A 6-pixel marker placed roughly in the centre of the start cell.
        g.fillRect(x1*cellWidth + startX +cellWidth/2-2, y1*cellHeight + startY +cellHeight/2-2,6,6);
        if (animatTrajectory!=null) {
          // draw animat's trajectory
          int gridWidth = gridWorld.getGridWidth();
          g.setColor(new Color(150,0,0));
          g.setStroke(new BasicStroke(1.0F,BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER));
          ListIterator it = animatTrajectory.listIterator();
          while (it.hasNext()) {
            // The move is replayed against the grid edges: a blocked move or an unknown code keeps
            // the position and draws a zero-length segment.
            int action = ((Integer)it.next()).intValue();
            switch (action) {
              case Animat.NORTH: if (actualPos - gridWidth >= 0)
              actualPos = actualPos - gridWidth;
              break; // move up
              case Animat.EAST: if (actualPos < (gridWorld.getGridNet().length-1))
              if (((actualPos+1)%gridWidth)!=0)
                actualPos = actualPos+1;
              break; // move right
              case Animat.SOUTH: if ((actualPos + gridWidth) <= (gridWorld.getGridNet().length-1))
              actualPos= actualPos+gridWidth;
              break; // move down
              case Animat.WEST: if (actualPos > 0)
              if (((actualPos)%gridWidth)!=0)
                actualPos = actualPos-1;
              break; // move left
            }
            int x2  = actualPos%gridWorld.getGridWidth();
            int y2 = actualPos/gridWorld.getGridWidth();
            // draw line
            g.drawLine( x1*cellWidth+startX+cellWidth/2, y1*cellHeight+startY+cellHeight/2,
                    x2*cellWidth+startX+cellWidth/2,y2*cellHeight+startY+cellHeight/2);
            x1 = x2; y1 = y2;
          }
          g.setColor(Color.black);
        }
      }
    }
    
    public void setGridNetData(int[] gridNet, int startPosition) {
      this.gridNet = gridNet;
      this.startPosition = startPosition;
    }
    
    
}
