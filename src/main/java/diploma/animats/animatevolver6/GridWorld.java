package diploma.animats.animatevolver6;

import boone.NeuralNet;
import boone.Neuron;

import diploma.animats.animatevolver4.SensoryInformation;
import drasys.or.prob.NormalDistribution;

/**
 * Class GridWorld initiates a grid-like evironment for an animat.
 * Grid World is settled on a 2D rectangular lattice (30 x 30 by default).
 * Food characters (15 food tokens by default) occupy a subset of the grid locations. 
 * An animat can run through such an evironment. When the animat hits any position where food is located, 
 * food is eaten.
 * It's possible to set
 * - grid width
 * - grid height
 * - food tokens.
 * 
 * public methods:  initialize     - generates the random drop of the food.
 *                  resetGridWorld - restores the food placed by the last initialization
 *                  addAnimat      - injects an animat in the environment.
 */


public class GridWorld {

	/**
	 * Cells are stored row by row: index = y * gridWidth + x. A cell holds 0 when empty, 1 when it
	 * has food, and -1 once the animat has visited it.
	 */
	protected int gridWidth = 30;
	protected int gridHeight = 30;
	protected int [] gridNet;
	/**
	 * Holds the food layout from the last initialization. resetGridWorld and getGridNet read it
	 * and nothing overwrites it until the next initialize call.
	 */
	protected int [] gridNetSave;
	protected int foodTokens = 15;
	protected int startPosition;
	protected int animatDirection;
	/**
	 * Half the side of the square the sensors scan. With 5 the scan covers up to 11 x 11 cells
	 * around the animat.
	 */
	protected int sensorRange = 5;
	
	//noise in sensors is Normal Distributed.
	private double [][] noiseValues = null;
	
	/**
	 * The constructor 
	 */
	public GridWorld() {

	}

	/**
	 * Initialize the grid world. 
	 * Place the food tokens in clusters around random places on the map.
	 */
	public void initialize2() {

		//first position for tokens is randomly chosen, 
		//up to 4 neighbouring places are filled as well
		
		this.gridNet = new int[gridWidth * gridHeight];
		// Both arrays are reallocated on every call, so a reset only ever restores this latest
		// drop.
		this.gridNetSave = new int[gridWidth * gridHeight];
		
		for(int i = 0; i < gridNet.length; i++) {
			gridNet[i] = 0;
			gridNetSave[i] = 0;
		}
		
		// Capping at the cell count keeps the placement loop from spinning forever when more
		// tokens are requested than cells exist.
		int count = foodTokens;
		if (count > gridHeight * gridWidth) {
			count = gridHeight * gridWidth;
		}
		
		int r = 0;
		while (count > 0) {
			
			r = (int) (Math.random() * (gridHeight * gridWidth));
			if (gridNet[r] == 0 && count > 0) {
				gridNet[r] = 1;
				gridNetSave[r] = 1;
				count--;
				// Neighbours are tried left, right, up, down. Each one takes a token only while
				// count is still above zero.
				if (r - 1 > 0 && gridNet[r - 1] == 0 && count > 0) {
					gridNet[r - 1] = 1;
					gridNetSave[r - 1] = 1;
					count--;
				}
				if (r + 1 < (gridHeight * gridWidth) - 1 && gridNet[r + 1] == 0 && count > 0) {
					gridNet[r + 1] = 1;
					gridNetSave[r + 1] = 1;
					count--;
				}	
				if (r - gridWidth > 0 && gridNet[r - gridWidth] == 0 && count > 0) {
					gridNet[r - gridWidth] = 1;
					gridNetSave[r - gridWidth] = 1;
					count--;
				}
				if (r + gridWidth < (gridHeight * gridWidth) - 1 && gridNet[r + gridWidth] == 0 && count > 0) {
					gridNet[r + gridWidth] = 1;
					gridNetSave[r + gridWidth] = 1;
					count--;
				}
			}
		}
		//some random start positon
		this.startPosition = (int) (Math.random() * gridNet.length);
		//Random direction
		this.animatDirection = (int) (Math.random() * 4) + 1;		
	}


	/**
	 * Places tokens one at a time on uniformly random empty cells. Occupied picks are simply drawn
	 * again.
	 */
	public void initialize() {

		// place the game grid
		this.gridNet = new int[gridWidth * gridHeight];
		this.gridNetSave = new int[gridWidth * gridHeight];
		
		for(int i = 0; i < gridNet.length; i++) {
			gridNet[i] = 0;
			gridNetSave[i] = 0;
		}
		
		int count = foodTokens;
		if (count > gridHeight * gridWidth) {
			count = gridHeight * gridWidth;
		}
		
		while(count > 0) {
			int r = (int) (Math.random() * (gridHeight * gridWidth));
			if (gridNet[r] == 0) {
				gridNet[r] = 1;
				gridNetSave[r] = 1;
				count--;
			}
		}
		//some random start positon
		this.startPosition = (int) (Math.random() * gridNet.length);
		//Random direction
		this.animatDirection = (int) (Math.random() * 4) + 1;		
	}
		
	/**
	 * Restore the food tokens placed by the last initialization
	 */
	
	public void resetGridWorld() {
		// Also clears the -1 visit marks. Call initialize first, because before that gridNet is
		// null.
		for(int i=0;i<gridNet.length;i++) gridNet[i] = gridNetSave[i];
	}

	/**
	 * Give an AI object the access to the Grid World.
	 * Inject the animat in the game grid at the start position and direction.
	 * Run the game for 'cycle' number of steps.
	 */
	public void addAnimat(Animat animat, int cycles) {

		// Running an animat changes gridNet in place. Call resetGridWorld before running another
		// animat on the same drop.
		int actualPos = this.startPosition;
		int foodEaten = 0;
		
		// set animat direction
		animat.setAnimatDirection(this.animatDirection);
		for(int i=0;i<cycles;i++) {
			//eat the food if there is some in the spot; if all eaten quit the simulation.
			if (gridNet[actualPos] > 0) {
				animat.eatFood(gridNet[actualPos]);
				foodEaten++;
			}
			// Marking the cell before sensing means food is counted only once. It also means the
			// animat's own cell never counts as food, which keeps the distance in the sensor math
			// from being zero.
			gridNet[actualPos] = -1;
			// This compares against foodTokens, not the capped count. If more tokens were
			// requested than cells exist, the run always lasts the full number of cycles.
			if(foodEaten == foodTokens) break;
				
			//set sensor values
			animat.setSensoryInformation(
				getSensoryInformation(animat.getAnimatDirection(), actualPos, i),i);
			//get next move for an animat
			int step = animat.nextStep();
			//recalculate new position on move
			switch(step) {
				//up
				case Animat.NORTH:
					//an animat hits ceiling
					if((actualPos-gridWidth)>=0) actualPos = actualPos-gridWidth;
				break;
				//right
				case Animat.EAST:
					//an animat hits right wall
					if((actualPos<gridNet.length-1) && ((actualPos+1)%gridWidth!=0)) actualPos = actualPos+1;
				break;
				//down
				case Animat.SOUTH:
					//an animat hits floor
					if((actualPos+gridWidth)<=(gridNet.length-1)) actualPos = actualPos+gridWidth;
				break;
				//left
				case Animat.WEST:
					//an animat hits left wall
					if((actualPos>0) && (actualPos%gridWidth!=0)) actualPos = actualPos-1;
				break;
				
				// Any other step value, and any move blocked by a wall, leaves the position
				// unchanged.
				default:
			}//switch end

	}//for cycles
	
	//setting stats for later and view
	animat.setFoodEaten(foodEaten);
	printNet(animat.getAnimatController());
	}
	

/**
 * Print the neuron outputs, the biases of non-input neurons
 * and the link weights of the net.
 */
 
private void printNet(NeuralNet net) {

	int count = 0;
	for(int i=0;i<net.getNeuronCount();i++) {
		Neuron n = net.getNeuron(i);
		// Output order is: for each neuron, its output, then its bias if it is not an input
		// neuron. All link weights follow. Values are space-separated, one line per call.
		System.out.print(n.getOutput() + " ");
		count++;
		if(!n.isInputNeuron()) {
			System.out.print(n.getBias() + " ");
			count++;
		}
	}
	for(int i=0;i<net.getLinkCount();i++) {
		System.out.print(net.getLink(i).getWeight() + " ");
		count++;
	}
	System.out.println();
	
}

/**
 * Trace where Animat has been and generate SensoryInformation vector.
 * 
 * It takes into account animat's current direction, position
 * and cycle in the animat existence.
 *  
 * Values of the virtual sensors for the nearby food.
 * 
 * The virtual sensors for nearby food items are designed thus...
 * The virtual sensors are based on the inverse square 
 * of the distance between 
 * the animat and food source. So the sensor values for food items 
 * close to the animat
 * will be higher than the sensor values for far away food items.
 * 
 * The virtual sensor values are computed as tripartite (three values) 
 * for
 * left, center, and right,
 * depending on the position of the food source relative to the animat. 
 * The angle between the line of sight of the animat and the food source 
 * is used to determine the position of the food source.
 * 
 * Angles between 0 and 45 degrees, relative to the forward direction of 
 * the animat
 * put the food source in the center position, i.e. contributes to 
 * center sensor value.
 */

private SensoryInformation getSensoryInformation(int animatDirection, int actualPos, int cycle) {

	// For example, with width 30, position 95 gives x = 5, y = 3.
	int animat_x = actualPos % gridWidth;
	int animat_y = actualPos / gridWidth;
	
	//these variable will give us 'best seen' for an animat lookup the gridnet
	int range = sensorRange;
	// The window is clipped to the grid. For example, x = 2 with range 5 scans x from 0 to 7.
	int x_min = animat_x - range;
	int y_min = animat_y - range;
	int x_max = animat_x + range;
	int y_max = animat_y + range;
	
	if(x_min<0) x_min = 0;
	if(y_min<0) y_min = 0;
	if(x_max>gridWidth-1) x_max = gridWidth-1;
	if(y_max>gridHeight-1) y_max = gridHeight-1;
	//vectors
	double view_x = 0;
	double view_y = 0;
	//in this version is up = 1,right = 2,down = 3,left = 4
		switch(animatDirection) {
		// Row index grows downwards, so "up" is (0, -1).
		case Animat.NORTH: 
			view_x = 0; 
			view_y = -1;
		break;
		case Animat.EAST: 
			view_x = 1; 
			view_y = 0;			
		break;
		case Animat.SOUTH: 
			view_x = 0; 
			view_y = 1;			
		break;
		case Animat.WEST:
			view_x = -1;
			view_y = 0;
		break;
	}
	/*
	 * f(x) = a/ x^2
	 * a - number of food tokens at this place.
	 * x - the Euclidean distance between animat and the food source.
	 * 
	 * Sum all the food tokens weighted by inverse distance squared and keep 
	 * the tripartite separation.
	 */	
	 
 	double straight = 0;
	double left = 0;
	double right = 0;
	

	for(int i=x_min; i<=x_max; i++) {
		for(int j=y_min; j<=y_max; j++) {
			// Only cells holding food count. Empty cells (0) and visited cells (-1) are skipped.
			if (gridNet[(gridWidth * j) + i] > 0) {
				int food = gridNet[(gridWidth * j) + i];
				//distance for an animat
				double d = Math.pow((i - animat_x),2) + Math.pow((j - animat_y),2);
				//return a vector going from the animat to the food tokens
				//this vector then is used for calculation of the cosine with view vector
				int food_x = (i - animat_x);
				int food_y = (j - animat_y);
				
				//cosine the angle between the animat's view line and the vector to the food.
				double angle = ((view_x * food_x + view_y * food_y) /
				(Math.sqrt(Math.pow(food_x,2) + Math.pow(food_y,2))));
				//arccosine
				angle = Math.acos(angle);
				
				//add to straight sensor values
				if(angle<=(Math.PI/4)){
					straight = straight + (1/d)*food;
					//add to left or right sensor values
				}else if(((Math.PI/4) < angle) && (angle <= 3*(Math.PI/4))) {
					//check animat direction in the Grid to determine the left or right sensor value
					if(animatDirection == Animat.NORTH) {
						// Facing up, negative x is on the left. Facing down, the sides swap.
						// Facing left, negative y (above) is on the right. Facing right, above is
						// on the left.
						if(food_x < 0) {
							left = left + (1/d)*food;
						}else {
							right = right + (1/d)*food;
						}
					}else if(animatDirection == Animat.SOUTH) {			
						if(food_x < 0) {
							right = right + (1/d)*food;
						}else {
							left = left + (1/d)*food;
						}
					}else if(animatDirection == Animat.WEST) {
						if(food_y < 0) {
							right = right + (1/d)*food;
						}else {
							left = left + (1/d)*food;
						}
					}else if (animatDirection == Animat.EAST) {
						if(food_y < 0) {
							left = left + (1/d)*food;
						}else {
							right = right + (1/d)*food;
						}
					}
				}
			} //if food exist at this place					
		} //for j - loop through gridnet
	} //for i - loop through gridnet
	
	/*********************************************************/
	//real world scenario - sensors are influenced by the noise 	
	if(cycle > 1999) cycle %= 2000;
	// The table is built once per GridWorld and reused. Every run on this instance therefore sees
	// the same noise for the same cycle.
	if (noiseValues == null) {
		double noise = 0.1;
		NormalDistribution distrib = new NormalDistribution(0.0,0.1);
		noiseValues = new double[2000][3];
		for(int i=0;i<noiseValues.length;i++) {
			noiseValues[i][0] = distrib.getRandomScaler();
			noiseValues[i][1] = distrib.getRandomScaler();
			noiseValues[i][2] = distrib.getRandomScaler();
		}
	}
	straight = straight + noiseValues[cycle][0];
	left = left + noiseValues[cycle][1];
	right = right + noiseValues[cycle][2];
	//boundry conditions from (0,1) to be the range
	if(straight > 1) straight = 1;
	if(left > 1) left = 1;
	if(right > 1) right = 1;

	if(straight < 0) straight = 0;
	if(left < 0) left = 0;
	if(right < 0) right = 0;
									
	SensoryInformation si = new SensoryInformation();
	si.straight = straight;
	si.left = left;
	si.right = right;
	return si;
	
	}//getSensoryInformation

	/* GET THE STUFF */
	public int getGridHeight() {
		return this.gridHeight;
	}

	public int getGridWidth() {
		return this.gridWidth;
	}

	public int [] getGridNet() {
		// Returns a copy of the saved layout, not the current state with eaten cells.
		int [] copy = new int[this.gridNetSave.length];
		for(int i=0;i<copy.length;i++) copy[i] = this.gridNetSave[i];
		return copy;
	}
	public int getStartPosition() {
		return this.startPosition;
	}
	public void setSensorRange(int range) {
		this.sensorRange = range;
	}	
	
	public int getFoodTokens() {
		return this.foodTokens;
	}


	/*			SET STUFF 			*/
	
	public void setFoodTokens(int foodTokens) {
		this.foodTokens = foodTokens;
	}

	/**
	 * The arrays are sized only in initialize, so call it after changing this.
	 */
	public void setGridHeight(int gridHeight) {
		this.gridHeight = gridHeight;
	}

	/**
	 * The arrays are sized only in initialize, so call it after changing this.
	 */
	public void setGridWidth(int gridWidth) {
		this.gridWidth = gridWidth;
	}

}
