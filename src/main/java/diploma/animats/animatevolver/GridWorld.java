package diploma.animats.animatevolver;

public class GridWorld {
  
  private int gridWidth = 30;
  private int gridHeight = 30;

  private int[] gridNet;
  // saved game is needed for each new individual to create new
  private int[] gridNetSave;
  private int foodTokens = 50;
  private int startPosition;
  
  // all children have same start direction
  private int animatDirection;
    

  // initialize random food in game(grid) nets
  public void initialize() {
    
    gridNet = new int[gridWidth * gridHeight];
    gridNetSave = new int[gridWidth * gridHeight];
    
    for (int i = 0; i < gridNet.length; i++) {
        gridNet[i] = 0;
        gridNetSave[i] = 0;
    }
    
    int count = foodTokens;
    // Clamped to the cell count so the random search below can always finish. It retries until it
    // hits an empty cell.
    if (count > (gridHeight * gridWidth))
        count = gridHeight * gridWidth;
      
    while (count > 0) {
        int r = (int)(Math.random() * (gridHeight * gridWidth));
        if (gridNet[r] == 0) {
            gridNet[r] = 1;
            gridNetSave[r] = 1;
            count--;
        }
    }
    
    // The start cell and heading are drawn once per initialize and shared by every animat in this
    // world.
    startPosition = (int) (Math.random() * gridNet.length);
    animatDirection = (int)(Math.random() * 4) + 1;
    
  }
  
  public void resetGridWorld () {
    for (int i = 0; i < gridNet.length; i++) {
      gridNet[i] = gridNetSave[i];
    }    
  }
  
  // sending animats to grid world
  public void addAnimat (Animat animat, int cycles) {
    
	// Needs initialize() first. Food eaten here stays removed, so call resetGridWorld before each
	// new animat.
	int actualPos = startPosition;
    int move;
    
    animat.setAnimatDirection( animatDirection );
  
    for(int i = 0; i < cycles; i++) {
      
    	// Food on the start cell is counted before the first move.
    	animat.eatFood(gridNet[actualPos]);
    	// eaten food is removed from the grid
      gridNet[actualPos] = 0; 

      // break simulation for particular animat when eaten all food
      if (animat.getFitness() == foodTokens)
        break;
  
      // consider only the nearest   
      animat.setSensoryInformation(
      	getSensoryInformation( 
      		animat.getAnimatDirection(),
      		actualPos
      	),
        i
      );
    
      move = animat.nextStep();
      
      // Cells are row-major: index = y * gridWidth + x. With width 30, cell 65 is x 5, y 2, and
      // NORTH leads to 35. EAST stops in the last column ((pos+1) % width == 0) and WEST in column
      // 0.
      switch( move ) {
    	  case Animat.NORTH:
    		  if (( actualPos - gridWidth) >= 0)
    			  actualPos = actualPos - gridWidth;
    		  break;
    	  case Animat.EAST:
    		  if (actualPos < (gridNet.length - 1) 
    			  && ((actualPos + 1) % gridWidth) != 0
    		  )
    			  actualPos = actualPos + 1;
    		  break;
    	  case Animat.SOUTH:
    		  if (( actualPos + gridWidth) <= (gridNet.length - 1))
    			  actualPos = actualPos + gridWidth;
    		  break;
    	  case Animat.WEST:
    		  if (actualPos > 0 && (actualPos % gridWidth) != 0)
    			  actualPos = actualPos - 1;
    		  break;
      }
      // This overload also records where the food was eaten.
      animat.eatFood(gridNet[actualPos], actualPos);
      gridNet[actualPos] = 0; 
      
    } // trial over
      
  }

  private SensoryInformation getSensoryInformation (int animatDirection, int actualPos) {

    // Example with width 30: position 65 gives x 5, y 2.
    int animat_x = actualPos % gridWidth;
    int animat_y = actualPos / gridWidth;

    // search only the nearest visible food texitels according vision area
    double min = gridNet.length; int minPos = actualPos;

    // The vision window is up to 3 cells each way, clamped to the grid edges.
    int range = 3;
    int x_min = animat_x - range; int y_min = animat_y - range;
    int x_max = animat_x + range; int y_max = animat_y + range;
    
    if (x_min < 0) x_min = 0;
    if (y_min < 0) y_min = 0;
    if (x_max > gridWidth - 1) x_max = gridWidth - 1;
    if (y_max > gridHeight - 1) y_max = gridHeight - 1;

    for (int i = x_min; i <= x_max; i++) {
      for (int j = y_min; j <= y_max; j++) {
        if (gridNet[ (gridWidth * j) + i ] != 0) {
          int food_x = i; int food_y = j;
          double d = 
            Math.sqrt( Math.pow((food_x - animat_x), 2) + Math.pow((food_y - animat_y), 2) );
          // Keeps the nearest food by Euclidean distance. On a tie the first one found wins.
          if ( d < min) {
        	min = d; minPos = (gridWidth * j) + i;
          }
        }
      }
    }
    
    // computes the angle between food and north, east, south or west
    // direction in the vision area - it's between +/-180 degrees
    
    // slope vector orientation along which animat is headed N-north, E-east, S-south and W-west
    // may be seen in as having negative(or positive) value for basic orientation
    // deltax > 0 animat points east; deltax < 0 animat points west
    // deltay > 0 animat points southth; deltay < 0 animat points north
    double view_x=0;
    double view_y=0;
    
    // animat's foodVector from animat to food:
    // deltax = food_x - x, deltay = food_y - y
    int food_x=(minPos % gridWidth) - animat_x;
    int food_y=(minPos / gridWidth) - animat_y;

    switch( animatDirection ) {
      case Animat.NORTH:
        view_x = 0.0; view_y = (-1.0);
    	  break;
      case Animat.EAST:
        view_x = 1.0; view_y = 0.0;
    	  break;
      case Animat.SOUTH:
        view_x = 0.0; view_y = 1.0;
    	  break;
      case Animat.WEST:
        view_x = (-1.0); view_y = 0.0;
    	  break;
    }
    
    // uses scalar product in view_directed vector by foodVector and
    // arcus cosinus
	  double angle = (view_x * food_x) + (view_y * food_y);
	  	angle = angle / Math.sqrt( Math.pow(food_x, 2.0) + Math.pow(food_y, 2.0) );
	  	angle = Math.acos(angle);
	  	// no food in view: the food vector is (0, 0) and the angle 0
	  	if (minPos == actualPos) angle = 0.0;

    // to the second (+,-)
    double direction = 0.0;
    if (animatDirection == Animat.NORTH) {
    	if (food_x < 0)
    		direction = (-1.0) * angle;
        else
        	direction = angle;
    }
    else if (animatDirection == Animat.SOUTH) {
    	if (food_x < 0)
    		direction = angle;
        else
        	direction = (-1.0) * angle;
    }
    else if (animatDirection == Animat.WEST) {
    	if (food_y < 0)
    		direction = angle;
        else
        	direction = (-1.0) * angle;
    }
    else if (animatDirection == Animat.EAST) {
        if (food_y < 0)
        	direction = (-1.0) * angle;
        else
        	direction = angle;
    }
      
    SensoryInformation si  = new SensoryInformation();
    // Dividing by pi keeps angleToFood in [-1, 1].
    si.angleToFood = direction / Math.PI;
    
    // inverse distance to the nearest food
    si.distanceToFood = 1.0 / min;
    
    return si;

  }

  public int getGridHeight() {
    return gridHeight;
  }

  public int getGridWidth() {
    return gridWidth;
  }

  /**
   * Returns a copy of the initial layout, not the current eaten state.
   */
  public int[] getGridNet() {
    int[] copy = new int[gridNetSave.length];
    for ( int i = 0; i < copy.length; i++ ) {
      copy[i] = gridNetSave[i];
    }
    return copy;
  }

  public int getStartPosition() {
    return startPosition;
  }

  public int getFoodTokens() {
    return foodTokens;
  }

  public void setFoodTokens(int foodTokens) {
    this.foodTokens = foodTokens;
  }

  public void setGridHeight(int gridHeight) {
    this.gridHeight = gridHeight;
  }

  public void setGridWidth(int gridWidth) {
    this.gridWidth = gridWidth;
  }
}
