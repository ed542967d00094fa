/*
 * Simulates a rectangular grid holding food tokens and runs an animat through it. The grid is a
 * flat row-major int array (index = y*width + x): 0 is empty, a positive value is food and -1
 * marks a visited cell, while a second array keeps the freshly generated layout. One of the
 * initialize methods must run first to size both arrays and to place the food, the start cell and
 * the heading. addAnimat then consumes the live grid and feeds the animat sensor readings each
 * cycle, and resetGridWorld restores the saved layout before the next animat runs on the same
 * world.
 */
package diploma.animats.animatevolver5;

import diploma.animats.animatevolver4.SensoryInformation;

import drasys.or.prob.NormalDistribution;

/** The GridWorld class defines the basic gridworld
  */
public class GridWorld {
  
  protected int gridWidth;
  protected int gridHeight;
  /**
   * Live grid changed by addAnimat; cells it has visited hold -1 until resetGridWorld.
   */
  protected int[] gridNet;
  /**
   * Untouched copy of the generated layout, used by resetGridWorld and getGridNet.
   */
  protected int[] gridNetSave;
  protected int foodTokens;
  protected int startPosition;
  /**
   * Heading given to every animat at the start of a run, a value from 1 to 4.
   */
  protected int animatDirection;
  /**
   * Half-width of the square sensing window, in cells.
   */
  protected int sensorRange;
  
  /** Creates new GridWorld */
  public GridWorld() {
    gridWidth = 30;
    gridHeight = 30;
    foodTokens = 15;
    sensorRange = 5;
  }
  
  /**
   * Places food in small clusters. Each draw that hits an empty cell fills it, then fills its
   * left, right, upper and lower neighbours in that order while they are empty and tokens remain,
   * so one draw can set up to five tokens. With the default 15 tokens, three draws on open ground
   * use them all. Capping the count at the number of cells lets the loop finish.
   */
  public void initialize2() {
    gridNet = new int[gridWidth*gridHeight];
    gridNetSave = new int[gridWidth*gridHeight];
    for (int i = 0; i < gridNet.length; i++) {
      gridNet[i] = 0;
      gridNetSave[i] = 0;
    }
    int count = foodTokens;
    if (count > (gridHeight*gridWidth))
      count = (gridHeight*gridWidth);
    int r = 0;
    while (count>0) {
      r = (int)(Math.random()*(gridHeight*gridWidth));
      if ((gridNet[r] == 0) && (count>0)) {
        gridNet[r] = 1;
        gridNetSave[r] = 1;
        count--;
        if ((r-1)>0)
          if ((gridNet[r-1] == 0) && (count>0)) {
        gridNet[r-1] = 1;
        gridNetSave[r-1] = 1;
        count--;
          }
        if ((r+1)<((gridHeight*gridWidth)-1))
          if ((gridNet[r+1] == 0) && (count>0)) {
        gridNet[r+1] = 1;
        gridNetSave[r+1] = 1;
        count--;
          }
        if ((r-gridWidth)>0)
          if ((gridNet[r-gridWidth] == 0) && (count>0)) {
        gridNet[r-gridWidth] = 1;
        gridNetSave[r-gridWidth] = 1;
        count--;
          }
        if ((r+gridWidth)<((gridHeight*gridWidth)-1))
          if ((gridNet[r+gridWidth] == 0) && (count>0)) {
        gridNet[r+gridWidth] = 1;
        gridNetSave[r+gridWidth] = 1;
        count--;
          }
      }
    }
    // The start cell is drawn independently of the food, so it may hold a token, which the animat
    // eats in its first cycle.
    startPosition = (int)(Math.random()*gridNet.length);
    animatDirection = (int)(Math.random()*4)+1;
  }
  
  /**
   * Scatters tokens uniformly by rejection: a draw that hits an occupied cell is retried, so
   * exactly min(foodTokens, width*height) cells end up holding 1.
   */
  public void initialize() {
    gridNet = new int[gridWidth*gridHeight];
    gridNetSave = new int[gridWidth*gridHeight];
    for (int i = 0; i < gridNet.length; i++) {
      gridNet[i] = 0;
      gridNetSave[i] = 0;
    }
    int count = foodTokens;
    if (count > (gridHeight*gridWidth))
      count = (gridHeight*gridWidth);
    while (count>0) {
      int r = (int)(Math.random()*(gridHeight*gridWidth));
      if (gridNet[r] == 0) {
        gridNet[r] = 1;
        gridNetSave[r] = 1;
        count--;
      }
    }
    startPosition = (int)(Math.random()*gridNet.length);
    animatDirection = (int)(Math.random()*4)+1;
  }
    
  /**
   * Undoes a run by copying the saved layout back, which restores eaten food and clears the -1
   * marks; call it between animats, since addAnimat changes the grid it reads.
   */
  public void resetGridWorld() {
    for (int i = 0; i < gridNet.length; i++)
      gridNet[i] = gridNetSave[i];
  }
  
  /**
   * Runs one animat for up to cycles steps from the shared start cell and heading. Each cycle it
   * eats what lies on the current cell, stops once foodTokens tokens are eaten, then hands the
   * animat its sensor readings and moves it in the direction it returns. The grid is not reset
   * here.
   */
  public void addAnimat(Animat animat, int cycles) {	  
		  int actualPos = startPosition;
		  int foodEaten = 0;
		  animat.setAnimatDirection(animatDirection);
		  for (int i=0;i<cycles;i++) {			  
			  // eat food in actual position
			  if (gridNet[actualPos]>0) {
				  animat.eatFood(gridNet[actualPos]);
				  foodEaten++;
		 	  }
			  // Marking the cell -1 keeps it from being eaten again or sensed, since only positive
			  // cells count.
			  gridNet[actualPos]= -1;
			  
			  if (foodEaten==foodTokens) break;

			  
			  animat.setSensoryInformation(getSensoryInformation(animat.getAnimatDirection(),actualPos),i); // Nahraj sensorickou informaci
			  
			  
			  // A move that would leave the grid is ignored and the animat stays put, and a step
			  // value matching no case also leaves it in place. For example, with width 30, EAST
			  // from cell 29 is blocked because (29+1)%30 is 0, and WEST from cell 30 is blocked
			  // because 30%30 is 0.
			  int step = animat.nextStep(); // Vypocitej dalsi krok
			  switch (step) {
			    case Animat.NORTH: if (actualPos - gridWidth >= 0)
			    	actualPos = actualPos - gridWidth;
			    	break; // move up
			    case Animat.EAST: if (actualPos < (gridNet.length-1))
			    	if (((actualPos+1)%gridWidth)!=0)
			    		actualPos = actualPos+1;
			    	break; // move right
			    case Animat.SOUTH: if (actualPos + gridWidth <= (gridNet.length-1))
			    	actualPos= actualPos+gridWidth;
			    	break; // move down
			    case Animat.WEST: if (actualPos > 0)
			    	if (((actualPos)%gridWidth)!=0)
			    		actualPos = actualPos-1;
			    	break; // move left
			  }
		  }
		  animat.setFoodEaten(foodEaten); // Pocet snedenych tokenu
  }
  
  /**
   * Sums the food in a clamped square window around the animat into three channels, each token
   * weighted by inverse squared distance as food/d. The angle between the heading vector and the
   * food offset picks the channel: up to 45 degrees counts as straight, 45 to 135 degrees as left
   * or right, and anything further behind is ignored. For example, heading NORTH with view (0,-1),
   * a token at offset (0,-2) has angle 0 and adds 1/4 to straight, while one at (-3,0) has angle
   * 90 degrees and adds 1/9 to left.
   */
  private SensoryInformation getSensoryInformation(int animatDirection, int actualPos) {
      
      int animat_x = actualPos%gridWidth;
      int animat_y = actualPos/gridWidth;
      
      int x_min = animat_x-sensorRange;
      int y_min = animat_y-sensorRange;
      int x_max = animat_x+sensorRange;
      int y_max = animat_y+sensorRange;
      
      // Clamping keeps the window inside the grid, so near an edge the window holds fewer cells.
      if (x_min<0) x_min = 0;
      if (y_min<0) y_min = 0;
      if (x_max>(gridWidth-1)) x_max = gridWidth-1;
      if (y_max>(gridHeight-1)) y_max = gridHeight-1;
     
      
          // 1-up, 2-right, 3-down, 4-left
      double view_x = 0;
      double view_y = 0;
      // 1-sever, 2-vychod, 3-jih, 4-zapad
      switch(animatDirection) {
          case Animat.NORTH: view_x = 0; view_y = -1; break;
          case Animat.EAST: view_x = 1; view_y = 0; break;
          case Animat.SOUTH: view_x = 0; view_y = 1; break;
          case Animat.WEST: view_x = -1; view_y = 0; break;
      }
      
      
      double straight = 0.0, left = 0.0, right = 0.0;
      
      for (int i=x_min;i<=x_max;i++) {
          for (int j=y_min;j<=y_max;j++) {
              // The animat's own cell was set to -1 by addAnimat before sensing, so it never
              // counts and d is never 0 here.
              if (gridNet[gridWidth*j + i]>0) {
                  int food = gridNet[gridWidth*j + i];
                  double d = Math.pow((i-animat_x),2) + Math.pow((j-animat_y),2);
                  int food_x = i-animat_x;
                  int food_y = j-animat_y;
                  double angle = (view_x*food_x+view_y*food_y)/(Math.sqrt(Math.pow(food_x,2)+Math.pow(food_y,2)));
                  angle = Math.acos(angle);
                  if (angle <= Math.PI/4) straight += (1/d)*food;
                  else if (Math.PI/4 < angle && angle <= 3*Math.PI/4) {
                      // With y growing downward, left is negative x when facing NORTH, positive x
                      // facing SOUTH, negative y facing EAST and positive y facing WEST.
                      if (animatDirection == Animat.NORTH) {
                          if (food_x<0) left += (1/d)*food;
                          else right += (1/d)*food;
                      }
                      else if (animatDirection == Animat.SOUTH) {
                          if (food_x<0) right += (1/d)*food;
                          else left += (1/d)*food;
                      }
                      else if (animatDirection == Animat.WEST) {
                          if (food_y<0) right += (1/d)*food;
                          else left += (1/d)*food;
                      }
                      else if (animatDirection == Animat.EAST) {
                          if (food_y<0) left += (1/d)*food;
                          else right += (1/d)*food;

                      }
                      
                  }
              }
          }
      }
      double noise = 0.1;
      // Each channel gets its own zero-mean normal noise draw and is then clamped to [0,1], so
      // even an empty window gives random readings and strong signals saturate at 1.
      NormalDistribution distrib = new NormalDistribution(0,0.4);
      
      straight += distrib.getRandomScaler();
      left += distrib.getRandomScaler();
      right += distrib.getRandomScaler();
      
      if (straight>1) straight = 1;
      if (left>1) left = 1;
      if (right>1) right = 1;
      if (straight<0) straight = 0;
      if (left<0) left = 0;
      if (right<0) right = 0;
      
      SensoryInformation si = new SensoryInformation();
      si.straight = straight;
      si.left = left;
      si.right = right;
      return si;
  }
  
  public int getGridHeight() {
    return gridHeight;
  }
  
  public int getGridWidth() {
    return gridWidth;
  }
  
  /**
   * Returns a fresh copy of the saved layout rather than the live grid, so eaten food still shows
   * and callers cannot alter the world through it.
   */
  public int[] getGridNet() {
    int[] copy = new int[gridNetSave.length];
    for (int i=0;i<copy.length;i++) {
      copy[i] = gridNetSave[i];
    }
    return copy;
  }
  
  public int getStartPosition() {
    return startPosition;
  }
  
  /**
   * Takes effect on the next sensor reading.
   */
  public void setSensorRange(int range) {sensorRange = range;}
  
  public int getFoodTokens() {
    return foodTokens;
  }
  
  /**
   * Used both by the next initialize call and by the early stop in addAnimat.
   */
  public void setFoodTokens(int foodTokens) {
    this.foodTokens = foodTokens;
  }
  
  /**
   * Width and height take effect only when an initialize method reallocates the arrays.
   */
  public void setGridHeight(int gridHeight) {this.gridHeight = gridHeight;}
  public void setGridWidth(int gridWidth) {this.gridWidth = gridWidth;}
  
}
