package diploma.animats.animatevolver6;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Draws the grid and the food set through setGridNetData. It also draws the start cell and replays
 * the trajectory from step codes.
 */
public class GridWorldView extends JPanel {

	private GridWorld gridWorld;
	private int [] gridNet;
	private Vector animatTrajectory;
	private int startPosition;
	
	public GridWorldView() {
	
	}
	
	public void setGridWorld(GridWorld gridWorld) {
		this.gridWorld = gridWorld;
	}
	
	public void setTrajectory(Vector trajectory) {
		this.animatTrajectory = trajectory;
	}
	
	public void paintComponent(Graphics graph) {
		Graphics2D g = (Graphics2D) graph;
		if(gridWorld != null) {
			// should fill a game grid within the bounds of the view panel
           int width = getSize().width;
           int height = getSize().height;
            
            // Both sides use the smaller panel dimension, so the drawing area is square.
            if(width < height) {
               	height = width;
           	} else {
				width = height;            
        	}
        	//dimension - how big a grid cell is
        	int xWidth = width / gridWorld.getGridWidth();
			int yHeight = height / gridWorld.getGridHeight();
			// offset - center the grid in the view
			int xTrans = (getSize().width - xWidth * gridWorld.getGridWidth()) / 2;
			int yTrans = (getSize().height - yHeight * gridWorld.getGridHeight()) / 2;
            
			//set background for panel
            g.setColor(getBackground());
			g.fillRect(0, 0, getSize().width, getSize().height);
			
			//fill grid world
			g.setColor(new Color(240, 240, 255) );
			g.fillRect(xTrans, yTrans, (xWidth*gridWorld.getGridWidth()), (yHeight*gridWorld.getGridHeight()));

			//draw lines for grid world
			g.setColor(new Color(180, 180, 200) );
			//draw vertical lines
			for(int x = 0; x < gridWorld.getGridWidth()+1; x++) {
				g.drawLine(x*xWidth+xTrans, yTrans, x*xWidth+xTrans, yHeight*gridWorld.getGridHeight()+yTrans);
			}
			//draw horizontal lines
			for(int y=0; y < gridWorld.getGridHeight()+1; y++) {
				g.drawLine(xTrans, y*yHeight+yTrans, xWidth*gridWorld.getGridWidth()+xTrans, y*yHeight+yTrans);
			}

			// draw grid world
			if(gridNet != null)	{ 		
				for (int i = 0; i < gridNet.length; i++) {
					if (gridNet[i] > 0) {
						g.setColor(new Color(50,255,50) );
						int x = i % gridWorld.getGridWidth();
						int y = i / gridWorld.getGridWidth();
						// The one-pixel inset keeps the grid lines visible around the filled cell.
						g.fillRect((x*xWidth+xTrans)+1,(y*yHeight+yTrans)+1,xWidth-1, yHeight-1);
					} 
				}
			}
			//draw animat starting position
			int actualPos = this.startPosition;
			int x1 = actualPos % gridWorld.getGridWidth();
			int y1 = actualPos / gridWorld.getGridWidth();
			g.setColor(Color.red );
			g.fillRect((x1*xWidth+xTrans)+xWidth/2-2,(y1*yHeight+yTrans)+yHeight/2-2,6, 6);
			
			//draw the rest of animat 
			if(this.animatTrajectory != null) {
				int gridWidth = gridWorld.getGridWidth();
				g.setColor(new Color(150,0,0) );
				g.setStroke(new BasicStroke(1.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
				
				ListIterator it = this.animatTrajectory.listIterator();
				
				while(it.hasNext()) {
					// Steps are Integer codes replayed with the same wall rules as
					// GridWorld.addAnimat, so the drawn path matches the simulated one. Change
					// both places together.
					int step = ((Integer)it.next()).intValue();
					//recalculate new position on move
					switch(step) {
					//up
					case Animat.NORTH:
						//animat hits ceiling
						if((actualPos-gridWidth)>=0) actualPos = actualPos-gridWidth;
					break;
					//right
					case Animat.EAST:
						//animat hits right wall
						if((actualPos<gridWorld.getGridNet().length-1) && ((actualPos+1)%gridWidth!=0)) actualPos = actualPos+1;
					break;
					//down
					case Animat.SOUTH:
						//animat hits floor
						if((actualPos+gridWidth)<=(gridWorld.getGridNet().length-1)) actualPos = actualPos+gridWidth;
					break;
					//left
					case Animat.WEST:
						//animat hits left wall
						if((actualPos>0) && (actualPos%gridWidth!=0)) actualPos = actualPos-1;
					break;
					default:
					}//switch end
					
					int x2 = actualPos % gridWorld.getGridWidth();
					int y2 = actualPos / gridWorld.getGridWidth();
					g.drawLine(x1*xWidth+xTrans+xWidth/2,y1*yHeight+yTrans+yHeight/2,
								x2*xWidth+xTrans+xWidth/2,y2*yHeight+yTrans+yHeight/2);
					
					x1 = x2;
					y1 = y2;					
					//draw the last position of the animat
					if(!it.hasNext()) {
						g.fillOval((x1*xWidth+xTrans)+xWidth/2-2,(y1*yHeight+yTrans)+yHeight/2-2,4, 4);
					}
				}
				
			
				//set original color
				g.setColor(Color.black );
			}
		} //if(gridWorld != null) end
	} // paintComponent end
	
	/**
	 * The array is kept by reference. Later changes to it show on the next repaint.
	 */
	public void setGridNetData(int [] gridNet, int startPosition) {
		this.gridNet = gridNet;
		this.startPosition = startPosition;
	}
}
