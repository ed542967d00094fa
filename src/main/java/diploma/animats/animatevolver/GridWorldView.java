package diploma.animats.animatevolver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * class for view with grid world 
 */
public class GridWorldView extends JPanel  {

	private GridWorld gridWorld;
	// values in grid
	private int[] gridNet;
	// the best animat in last epoch
	// or animat choosen by user
	private Vector animatTrajectory;
	// start position in world
	private int startPosition;
	
	public GridWorldView() {
		super();
	}
	
	/**
	 * set the reference to GridWorld
	 * @param g
	 */
	public void setGridWorld(GridWorld g) {
		gridWorld = g;
	}

	/**
	 * set trajectory the animat will go
	 * this vector consists of Integers which are movement actions (1 up, 2 right, 3 down, 4 left)
	 * @param v
	 */
	public void setTrajectory(Vector v) {
		animatTrajectory=v;
	}
	
	/**
	 * paint animat world 
	 */
	public void paintComponent(Graphics graph){
		Graphics2D g = (Graphics2D)graph;

		// Nothing is painted until setGridWorld has been called.
		if(gridWorld == null)
			return;

		int w = getSize().width;
		int h = getSize().height;
		// Fit the grid into a square of the shorter side, e.g. a 400x300 panel gives a 300x300
		// area.
		if(w<h)h=w;else w=h;
		// Integer division leaves spare pixels, e.g. 300 / 20 columns gives 15 px tiles.
		int tilewidth = w / (gridWorld.getGridWidth());
		int tileheight =h / (gridWorld.getGridHeight());
		// Centres the tiled grid in the panel, e.g. width 400, 20 tiles of 15: (400 - 300) / 2 = 50.
		int xoffset = (getSize().width-tilewidth*gridWorld.getGridWidth())/2; 
		int yoffset = (getSize().height-tileheight*gridWorld.getGridHeight())/2;
		g.setColor(getBackground());
		g.fillRect(0,0,getSize().width, getSize().height);
		g.setColor(new Color(240,240,255));
		g.fillRect(xoffset,yoffset, tilewidth*gridWorld.getGridWidth(),tileheight*gridWorld.getGridHeight());
		// draw the grid
		g.setColor(new Color(180,180,200));
		for(int i = 0; i<gridWorld.getGridWidth()+1;i++)
			g.drawLine(i*tilewidth+xoffset,yoffset,i*tilewidth+xoffset, tileheight*gridWorld.getGridHeight()+yoffset);
		for(int i = 0; i<gridWorld.getGridHeight()+1;i++)
			g.drawLine(xoffset,i*tileheight+yoffset,tilewidth*gridWorld.getGridWidth()+xoffset,i*tileheight+yoffset);
		// draw food blocks
		if(gridNet != null){
			for(int i = 0; i<gridNet.length; i++){
				if(gridNet[i]==1){
					g.setColor(new Color(50,255,50));
					// gridNet is row-major: with width 10, index 23 is column 3, row 2.
					int x = i % gridWorld.getGridWidth();
					int y = i /	gridWorld.getGridWidth();
					// The 1 px inset keeps the grid lines visible around food tiles.
					g.fillRect(x*tilewidth+xoffset+1,y*tileheight+yoffset+1,tilewidth-1,tileheight-1);
				}
			}
		}
		{ 
			// startposition
			int pos = startPosition;
			// draw start
			int x = pos % gridWorld.getGridWidth();
			int y = pos /	gridWorld.getGridWidth();
			int tx = x;
			int ty = y;
			g.setColor(Color.red);
			// 6x6 marker placed 2 px up and left of the tile centre.
			g.fillRect(x*tilewidth+xoffset + tilewidth/2-2,y*tileheight+yoffset + tileheight/2-2,6,6);
			// draw animat's trajectory is exists
			if(animatTrajectory != null){
				int gridWidth = gridWorld.getGridWidth();
				g.setColor(new Color(150,0,0));
				BasicStroke stroke =	new BasicStroke(1.0f,BasicStroke.CAP_ROUND,BasicStroke.JOIN_MITER);
				g.setStroke(stroke);

				// Replays the moves from startPosition. A move that fails its bound check leaves
				// pos unchanged and draws a zero-length segment.
				for(ListIterator l = animatTrajectory.listIterator(); l.hasNext();){
					// Elements must be Integer, otherwise the cast throws ClassCastException.
					int action = ((Integer)l.next()).intValue();

					switch (action){
						case Animat.NORTH: if(pos - gridWidth >= 0) pos-=gridWidth; break;
						case Animat.EAST: if(pos < gridWorld.getGridNet().length-1 &&  (pos+1)%gridWidth != 0) pos++; break;
						case Animat.SOUTH: if(pos + gridWidth <= gridWorld.getGridNet().length-1) pos+=gridWidth; break;
						case Animat.WEST: if(pos > 0 && pos%gridWidth != 0) pos--; break;
						default:
							break;
					}
					x = pos % gridWorld.getGridWidth();
					y = pos /	gridWorld.getGridWidth();

					g.drawLine(tx*tilewidth+xoffset + tilewidth/2, ty*tileheight+yoffset + tileheight/2,
							x*tilewidth+xoffset + tilewidth/2, y*tileheight+yoffset + tileheight/2);
					tx = x;
					ty = y;
				}
				g.setColor(Color.black);
			}
		}
	}


	/**
	 * The array is assigned, not copied. startPosition stays 0 until this is called.
	 */
	public void setGridNetData(int[] gridNet, int startPosition) {
		this.gridNet = gridNet;
		this.startPosition = startPosition;
	}
}
