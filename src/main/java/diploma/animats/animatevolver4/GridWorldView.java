/*
 * Paints a GridWorld as a square of cells: grid lines, food from the array given to
 * setGridNetData, a red start marker, and the animat's path replayed from a vector of actions.
 * Nothing is drawn until setGridWorld supplies the dimensions; food and path are optional and are
 * skipped while null.
 */
package diploma.animats.animatevolver4;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPanel;

public class GridWorldView extends JPanel {
    private GridWorld gridWorld;
    /**
     * Food layout to draw; only cells equal to 1 are filled.
     */
    private int[] gridNet;
    /**
     * Sequence of Integer actions replayed from startPosition; elements of any other type fail the
     * cast in paintComponent.
     */
    private Vector animatTrajectory;
    private int startPosition;
	
    public void setGridWorld(GridWorld gridWorld) {
        this.gridWorld = gridWorld;
    }
	
    public void setTrajectory(Vector trajectory) {
        animatTrajectory = trajectory;
    }
     
    
    public void paintComponent(Graphics graph) {        
        Graphics2D g = (Graphics2D)graph;
        if(gridWorld != null) {
            int width = getSize().width;
            int height = getSize().height;
            // Uses the smaller side so the drawn area is square. A 400 by 300 panel with a 30 by
            // 30 grid gives 10-pixel cells, startX = (400 - 300) / 2 = 50 and startY = 0, which
            // centres the grid.
            if(width < height) height = width;
            else width = height;
		
            // Calculate size of one cell
            int cellWidth = width/gridWorld.getGridWidth();
            int cellHeight = height/gridWorld.getGridHeight();
		
            // Calculate start position
            int startX = (getSize().width - cellWidth*gridWorld.getGridWidth())/2;
            int startY = (getSize().height - cellHeight*gridWorld.getGridHeight())/2;
		
            // Clear background
            g.setColor(getBackground());
            g.fillRect(0,0,getSize().width,getSize().height);
		
            // Draw background of grid world
            g.setColor(new Color(240,240,255));
            g.fillRect(startX,startY,cellWidth*gridWorld.getGridWidth(),cellHeight*gridWorld.getGridHeight());
		
            // Draw grid lines
            g.setColor(new Color(180,180,200));
            for(int x = 0; x < gridWorld.getGridWidth()+1; x++) 
                g.drawLine(x*cellWidth+startX, startY, x*cellWidth+startX, cellHeight*gridWorld.getGridHeight()+startY);
            for(int y = 0; y < gridWorld.getGridHeight()+1; y++) 
                g.drawLine(startX, y*cellHeight+startY, cellWidth*gridWorld.getGridWidth()+startX, y*cellHeight+startY);
            
            // Draw food
            if(gridNet != null) {
                for(int i = 0; i < gridNet.length; i++) 
                    if(gridNet[i] == 1) {
                        g.setColor(new Color(50,255,50));
                        int x = i%gridWorld.getGridWidth();
                        int y = i/gridWorld.getGridWidth();
                        // Offsetting by one pixel and shrinking by one keeps the grid lines
                        // visible around food.
                        g.fillRect(x*cellWidth+startX+1, y*cellHeight+startY+1, cellWidth-1, cellHeight-1);
                    }
            }
            
            // Animat start position
            int actualPos = startPosition;
            int x1 = actualPos%gridWorld.getGridWidth();
            int y1 = actualPos/gridWorld.getGridWidth();
            g.setColor(Color.red);
            // A 6-pixel square near the centre of the start cell; the trajectory is drawn from
            // this same cell.
            g.fillRect(x1*cellWidth+startX+cellWidth/2-2, y1*cellHeight+startY+cellHeight/2-2, 6,6);
                
            if(animatTrajectory != null) {
                int gridWidth = gridWorld.getGridWidth();
                int x2,y2;
        
                g.setColor(new Color(150,0,0));
                g.setStroke(new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
        
                // Replays each action with the same bounds rules as GridWorld.addAnimat, so a
                // refused move keeps the position and draws a zero-length segment. If the two sets
                // of rules differ, the drawn path no longer matches the run.
                for(ListIterator it = animatTrajectory.listIterator(); it.hasNext(); ) {
                    int action = ((Integer)it.next()).intValue();
                    switch( action ) {
                        case Animat.NORTH: // north
                            if ( (actualPos - gridWidth) >= 0)
                                actualPos = actualPos - gridWidth;
                            break;
                        case Animat.EAST: // east
                            if ((actualPos < (gridWorld.getGridNet().length - 1)) &&
                               ((actualPos+1) % gridWidth != 0))
                                actualPos = actualPos + 1;
                            break;
                        case Animat.SOUTH: // south
                            if ((actualPos + gridWidth) <= (gridWorld.getGridNet().length - 1))
                                actualPos = actualPos + gridWidth;
                            break;
                        case Animat.WEST: // west
                            if ((actualPos > 0) && (actualPos % gridWidth != 0))
                                actualPos = actualPos - 1;
                            break;
                        default:
                            break;
                    }
                    x2 = actualPos%gridWorld.getGridWidth();
                    y2 = actualPos/gridWorld.getGridWidth();
                    // Each segment joins the centre of the previous cell to the centre of the new
                    // one, and x1, y1 then advance.
                    g.drawLine(x1*cellWidth+startX+cellWidth/2, y1*cellHeight+startY+cellHeight/2,
                    			x2*cellWidth+startX+cellWidth/2, y2*cellHeight+startY+cellHeight/2);
        
                    x1 = x2;
                    y1 = y2;
                }
                g.setColor(Color.black);
            }
        
        }
    }
    
    /**
     * Both values are stored as given and used at the next paint; this method does not request a
     * repaint itself.
     */
    public void setGridNetData(int[] gridNet, int startPosition) {
        this.gridNet = gridNet;
        this.startPosition = startPosition;
    }
}
