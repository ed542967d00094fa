/*
 * Simulates a grid of food tokens that an animat explores. initialize or initialize2 fills the
 * live array gridNet and a saved copy gridNetSave, and picks a random start cell and heading.
 * addAnimat then drives an Animat step by step, feeding it readings from getSensoryInformation,
 * eating food and marking visited cells -1. Since each run alters gridNet, resetGridWorld must
 * restore it before another animat runs. Cells are stored row-major, so cell (x, y) sits at index
 * y * gridWidth + x.
 */
package diploma.animats.animatevolver4;

import drasys.or.prob.NormalDistribution;

public class GridWorld {
    protected int gridWidth = 30;
    protected int gridHeight = 30;
    
    /**
     * Live grid: 1 is food, 0 is empty, and -1 is a cell the animat has stood on.
     */
    protected int[] gridNet; 
    /**
     * Layout as it was initialized; runs never write to it, so resetGridWorld and getGridNet can
     * return to it.
     */
    protected int[] gridNetSave;
    protected int foodTokens = 15;
    protected int startPosition;
    /**
     * Heading handed to each animat in addAnimat; (int)(Math.random() * 4) + 1 gives a value from
     * 1 to 4.
     */
    protected int animatDirection;
    protected int sensorRange = 5;

    // Initializes grid world. Food tokens are placed in small clusters
    // (a random cell plus its free neighbours).
    public void initialize2() {
        // The arrays are sized from the current width and height, so setGridWidth, setGridHeight
        // and setFoodTokens only take effect at the next initialize call.
        gridNet = new int[gridWidth * gridHeight];
        gridNetSave = new int[gridWidth * gridHeight];
                
        for (int i = 0; i < gridNet.length; i++) {
            gridNet[i] = 0;
            gridNetSave[i] = 0;
        }
        
        int count = foodTokens;
        
        // Capping at the cell count lets the placement loop end when more tokens are asked for
        // than there are cells.
        if (count > gridHeight*gridWidth) count = gridHeight*gridWidth;
        
        int r = 0;
        // Each free random cell gets food, then its flat-index neighbours r - 1, r + 1, r -
        // gridWidth and r + gridWidth get food while tokens remain. So 15 tokens need at least
        // three clusters of up to five cells; occupied picks are retried.
        while(count > 0) {
        	r = (int)(Math.random() * (gridHeight * gridWidth));
        	if (gridNet[r] == 0 && count > 0) {
        		gridNet[r] = 1;
        		gridNetSave[r] = 1;
        		count--;
        		if ((r - 1 > 0) && gridNet[r - 1] == 0 && count > 0) {
        			gridNet[r - 1] = 1;
        			gridNetSave[r - 1] = 1;
        			count--;
        		}
        		if ((r + 1 < (gridHeight * gridWidth) - 1) && gridNet[r + 1] == 0 && count > 0) {
        			gridNet[r + 1] = 1;
            		gridNetSave[r + 1] = 1;
            		count--;
        		}
        		if ((r - gridWidth > 0) && gridNet[r - gridWidth] == 0 && count > 0) {
        			gridNet[r - gridWidth] = 1;
        			gridNetSave[r - gridWidth] = 1;
        			count--;
        		}
        		if ((r + gridWidth < (gridHeight * gridWidth) - 1) && gridNet[r + gridWidth] == 0 && count > 0) {
        			gridNet[r + gridWidth] = 1;
        			gridNetSave[r + gridWidth] = 1;
        			count--;
        		}
        	}
        }

        // The start cell is drawn independently of the food, so the animat may start on food,
        // which addAnimat counts in its first cycle.
        startPosition = (int)(Math.random() * gridNet.length);

        animatDirection = ((int)(Math.random() * 4) + 1);
    }
    
    // Initializes grid world. Food tokens distributed randomly.
    public void initialize() {
        gridNet = new int[gridWidth * gridHeight];
        gridNetSave = new int[gridWidth * gridHeight];
                
        for (int i = 0; i < gridNet.length; i++) {
            gridNet[i] = 0;
            gridNetSave[i] = 0;
        }
        
        int count = foodTokens;
        
        if (count > gridHeight*gridWidth) count = gridHeight*gridWidth;
        
        // Places one cell per token and retries occupied picks, so food is scattered rather than
        // clustered.
        while(count > 0) {
        	int r = (int)(Math.random() * (gridHeight * gridWidth));
        	if (gridNet[r] == 0) {
        		gridNet[r] = 1;
        		gridNetSave[r] = 1;
        		count--;
        	}
        }

        startPosition = (int)(Math.random() * gridNet.length);
        animatDirection = ((int)(Math.random() * 4) + 1);
    }
    public void resetGridWorld(){
        // Grid może być zmieniany przez animat'a więc warto jest resetować gridWorld
        for (int i = 0; i < gridNet.length; i++) 
        	gridNet[i] = gridNetSave[i];
    }
    /**
     * Reports through setFoodEaten how many food cells the animat stood on within at most cycles
     * steps. The heading is read back from the animat every step, so the animat may turn between
     * moves.
     */
    public void addAnimat(Animat animat, int cycles){
        int actualPos = startPosition;
        int actualAction = 0;
        int foodEaten = 0;

        animat.setAnimatDirection(animatDirection);
        
        for(int i = 0; i < cycles; i++) {

            // The -1 written next stops a revisited cell from being counted twice and keeps
            // sensing from meeting food at distance zero.
            if(gridNet[actualPos] > 0) {
                animat.eatFood(gridNet[actualPos]);
                foodEaten++;
            }
            gridNet[actualPos] = -1;
            // Stops before sensing once every placed token has been eaten.
            if (foodEaten == foodTokens) break;
            
            animat.setSensoryInformation(getSensoryInformation(animat.getAnimatDirection(), actualPos), i);
            actualAction = animat.nextStep();

            // A move off the grid, or an unknown action, leaves actualPos unchanged; with width
            // 30, EAST from index 59 is refused because 60 % 30 == 0.
            switch( actualAction ) {
                case Animat.NORTH: // north
                    if ( (actualPos - gridWidth) >= 0)
                        actualPos = actualPos - gridWidth;
                    break;
                case Animat.EAST: // east
                    if ((actualPos < (gridNet.length - 1)) &&
                       ((actualPos+1) % gridWidth != 0))
                        actualPos = actualPos + 1;
                    break;
                case Animat.SOUTH: // south
                    if ((actualPos + gridWidth) <= (gridNet.length - 1))
                        actualPos = actualPos + gridWidth;
                    break;
                case Animat.WEST: // west
                    if ((actualPos > 0) && (actualPos % gridWidth != 0))
                        actualPos = actualPos - 1;
                    break;
                default:
                    break;
            }
        }
        animat.setFoodEaten(foodEaten);
    }
    
    /**
     * Sums 1 / squared distance over food in a window of sensorRange cells around the animat,
     * split into straight, left and right sectors, then adds noise and clips each sum to 0..1.
     */
    private SensoryInformation getSensoryInformation(int animatDirection, int actualPos) {
    	int animat_x = actualPos % gridWidth;
        int animat_y = actualPos / gridWidth;
        int x_min = animat_x - sensorRange;
        int y_min = animat_y - sensorRange;
        int x_max = animat_x + sensorRange;
        int y_max = animat_y + sensorRange;
        if (x_min < 0) x_min = 0;
        if (y_min < 0) y_min = 0;
        if (x_max > gridWidth - 1) x_max = gridWidth - 1;
        if (y_max > gridHeight - 1) y_max = gridHeight - 1;
        
        double view_x = 0.0;
        double view_y = 0.0;
        // Unit heading vector with y growing downward, so north is (0, -1). An unknown direction
        // leaves (0, 0); every food cell then gets angle pi / 2 and no side matches, so only noise
        // is returned.
        switch( animatDirection ) {
        case Animat.NORTH: // north
        	view_x = 0.0;
        	view_y = -1.0;
            break;
        case Animat.EAST: // east
        	view_x = 1.0;
        	view_y = 0.0;
            break;
        case Animat.SOUTH: // south
        	view_x = 0.0;
        	view_y = 1.0;
            break;
        case Animat.WEST: // west
        	view_x = -1.0;
        	view_y = 0.0;
            break;
        default:
        	break;
        }
    	
        double straight = 0.0;
        double left = 0.0;
        double right = 0.0;
        
        for (int i = x_min; i <= x_max; i++) 
            for (int j = y_min; j <= y_max; j++) 
                // cells with food (the animat's own cell is already marked -1)
                if (gridNet[gridWidth*j+i] > 0) {
                	// Because d is the squared distance, an adjacent cell adds 1 and a cell two
                	// steps ahead adds 0.25.
                	double d = (Math.pow(i - animat_x, 2.0) +
                			Math.pow(j - animat_y, 2.0));
                	
                	int food_x = i - animat_x;
                	int food_y = j - animat_y;
                	
                	double angle = (view_x * food_x + view_y * food_y) /
                			Math.sqrt(Math.pow(food_x, 2.0) +
                			Math.pow(food_y, 2.0));
                	
                	angle = Math.acos(angle);
                	
                	// Food up to 45 degrees off the heading counts as straight, 45 to 135 degrees
                	// as a side, and food further behind is ignored.
                	if (angle <= Math.PI / 4.0) {
                		// straight
                		straight += 1.0 / d;
                	}
                	else if (Math.PI / 4.0 < angle && angle <= 3.0 * Math.PI / 4.0) {
                		// left or right
                		if (animatDirection == Animat.NORTH) {
                			// Heading north, food at offset (-1, 0) has angle pi / 2 and food_x <
                			// 0, so it adds 1 to left; south mirrors this, and east and west use
                			// the sign of food_y.
                			if (food_x < 0) {
                				left += 1.0 / d;
                			}
                			else {
                				right += 1.0 / d;
                			}
                		}
                		else if (animatDirection == Animat.SOUTH) {
                			if (food_x < 0) {
                				right += 1.0 / d;
                			}
                			else {
                				left += 1.0 / d;
                			}
                		}
                		else if (animatDirection == Animat.WEST) {
                			if (food_y < 0) {
                				right += 1.0 / d;
                			}
                			else {
                				left += 1.0 / d;
                			}
                		}
                		else if (animatDirection == Animat.EAST) {
                			if (food_y < 0) {
                				left += 1.0 / d;
                			}
                			else {
                				right += 1.0 / d;
                			}
                		}
                	}
                }
        
        // Noise is drawn separately for each reading, so readings vary even with no food in range.
        NormalDistribution distrib = new NormalDistribution(0.0, 0.4);
        straight += distrib.getRandomScaler();
        left += distrib.getRandomScaler();
        right += distrib.getRandomScaler();
        // Two adjacent food cells ahead would give 2, which the upper clamp cuts to 1.
        if (straight > 1.0)
        	straight = 1.0;
        if (left > 1.0)
        	left = 1.0;
        if (right > 1.0)
        	right = 1.0;
        if (straight < 0.0)
        	straight = 0.0;
        if (left < 0.0)
        	left = 0.0;
        if (right < 0.0)
        	right = 0.0;
        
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
     * Returns a fresh copy of the initial layout, not the live grid, so no -1 marks appear and
     * callers cannot alter the world through it.
     */
    public int[] getGridNet() {
        int[] copy = new int[gridNetSave.length];
        for(int i = 0; i < copy.length; i++) {
            copy[i] = gridNetSave[i];
        }
        return copy;
    }

    public int getStartPosition() {
        return startPosition;
    }
    
    public void setSensorRange(int range) {
    	sensorRange = range;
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
