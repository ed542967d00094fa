package diploma.animats.animatevolver3;

/**
 * Contains the 2dimensional grid array, which represents the "environment"
 * of the animats.
 *
 * @see GridWorldView
 * @see AnimatedEvolver3
 */
public class GridWorld
{
	/**
	 * The width of the grid.
	 */
	protected int gridWidth = 30;
	/**
	 * The height of the grid.
	 */
	protected int gridHeight = 30;
	/**
	 * The array containing the grid. The data of this array is obtained
	 * from the GridWorld parameters with the initialize() method.
	 *
	 * @see #initialize()
	 */
	protected int gridNet[];
	/**
	 * Holds the initial layout. resetGridWorld restores from it, and getGridNet returns a copy of
	 * it.
	 */
	protected int gridNetSave[];
	/**
	 * This number determines how many food items appear in a new
	 * GridWorld.
	 */
	protected int foodTokens = 15;
	/**
	 * Start cell and direction are shared by every animat run on this grid, so all start from the
	 * same state.
	 */
	protected int startPosition;
	protected int animatDirection;

	/**
	 * Initializes the GridWorld. Food tokens are placed in clusters together
	 * with their free neighbour fields.
	 */
	public void initialize2()
	{
		// A cell (x, y) has index y * gridWidth + x.
		gridNet = new int[gridWidth * gridHeight];
		gridNetSave = new int[gridWidth * gridHeight];
		for(int i = 0; i < gridNet.length; i++)
		{
			gridNet[i] = 0;
			gridNetSave[i] = 0;
		}
		int count = foodTokens;
		// Capping at the cell count ends the loop even when foodTokens exceeds the grid size.
		if(count > gridHeight * gridWidth)
			count = gridHeight * gridWidth;
		int r = 0;
		while(count > 0)
		{
			r = (int)(Math.random() * (gridHeight * gridWidth));
			// Each pick adds a cluster of up to 5 cells, the chosen cell plus up to four
			// neighbours, while count lasts. 15 tokens therefore need at least 3 clusters.
			if(gridNet[r] == 0 && count > 0)
			{
				gridNet[r] = 1;
				gridNetSave[r] = 1;
				count--;
				// Adding neighbour fields
				if(r - 1 > 0 && gridNet[r-1] == 0 && count > 0 )
				{
					gridNet[r-1] = 1;
					gridNetSave[r-1] = 1;
					count--;
				}
				if(r + 1 < (gridHeight * gridWidth) - 1 && gridNet[r+1] == 0 && count > 0)
				{
					gridNet[r+1] = 1;
					gridNetSave[r+1] = 1;
					count--;
				}
				if(r - gridWidth > 0 && gridNet[r-gridWidth] == 0 && count > 0 )
				{
					gridNet[r-gridWidth] = 1;
					gridNetSave[r-gridWidth] = 1;
					count--;
				}
				if(r + gridWidth < (gridHeight * gridWidth) - 1 && gridNet[r+gridWidth] == 0 && count > 0)
				{
					gridNet[r+gridWidth] = 1;
					gridNetSave[r+gridWidth] = 1;
					count--;
				}
			}
		}
		// The start cell may hold food, which is then collected on the first cycle.
		startPosition = (int)(Math.random() * gridNet.length);
		// Direction is drawn from 1 to 4, never NOTHING.
		animatDirection = (int)(Math.random() * 4) + 1;
	}

	/**
	 * Initializes the GridWorld. One foodToken has one array element.
	 */
	public void initialize()
	{
		gridNet = new int[gridWidth * gridHeight];
		gridNetSave = new int[gridWidth * gridHeight];
		for(int i = 0; i < gridNet.length; i++)
		{
			gridNet[i] = 0;
			gridNetSave[i] = 0;
		}
		int count = foodTokens;
		if(count > gridHeight * gridWidth)
			count = gridHeight * gridWidth;
		while(count > 0)
		{
			int r = (int)(Math.random() * (gridHeight * gridWidth));
			if(gridNet[r] == 0)
			{
				gridNet[r] = 1;
				gridNetSave[r] = 1;
				count--;
			}
		}
		startPosition = (int)(Math.random() * gridNet.length);
		animatDirection = (int)(Math.random() * 4) + 1;
	}

	public void resetGridWorld()
	{
		for(int i = 0; i < gridNet.length; i++)
		{
			gridNet[i] = gridNetSave[i];
		}
	}

	/**
	 * Places an animat at a defined position at the grid and lets it walk through
	 * the grid for a number of cycles.
	 *
	 * @param animat	the animat to put into the world
	 * @param cycles the number of cycles, the animat should walk in the world
	 */
	public void addAnimat(Animat animat, int cycles)
	{
		int actualPos = startPosition;
		animat.setAnimatDirection(animatDirection);
		for(int i = 0; i < cycles; i++)
		{
			// Food on the current cell is eaten before sensing. Eaten cells stay empty until
			// resetGridWorld, so the grid must be reset between animats.
			animat.eatFood(gridNet[actualPos]);
			gridNet[actualPos] = 0;
			// The run stops early once fitness equals the number of food tokens. Wall penalties
			// make this harder to reach.
			if(animat.getFitness() == foodTokens)
				break;
			animat.setSensoryInformation(getSensoryInformation(animat.getAnimatDirection(), actualPos), i);
			int step = animat.nextStep();
			switch(step)
			{
			case Animat.NORTH:
				// Moving into a wall leaves the position unchanged and costs one fitness point.
				if(actualPos - gridWidth >= 0)
				{
					actualPos -= gridWidth;
				}
				else
				{
					// hit the wall: fitness punishment
					animat.eatFood(-1);
				}
				break;
			case Animat.EAST:
				// (actualPos + 1) % gridWidth == 0 means the animat is in the rightmost column.
				if(actualPos < gridNet.length - 1 && ((actualPos + 1) % gridWidth != 0))
				{
					actualPos++;
				}
				else
				{
					animat.eatFood(-1);
				}
				break;
			case Animat.SOUTH:
				if(actualPos + gridWidth <= gridNet.length - 1)
				{
					actualPos += gridWidth;
				}
				else
				{
					animat.eatFood(-1);
				}
				break;
			case Animat.WEST:
				if(actualPos > 0 && (actualPos % gridWidth != 0))
				{
					actualPos--;
				}
				else
				{
					animat.eatFood(-1);
				}
			default:
				break;
			}
		}
	}

	private SensoryInformation getSensoryInformation(int animatDirection, int actualPos)
	{
		// animat_x and animat_y are the coordinates inside the array, where the position of
		// the animat is marked (with animat_x being the column and animat_y being the row of
		// the GridNet)
		int animat_x = actualPos % gridWidth;
		// Cells within 5 in each direction are scanned, clipped at the edges. That is at most an
		// 11x11 window.
		int animat_y = actualPos / gridWidth;
		// the region within which the animat sees the food in the GridWorld:
		// range determines how many cells the animat sees in each direction
		int range = 5;
		int x_min = animat_x - range;
		int y_min = animat_y - range;
		int x_max = animat_x + range;
		int y_max = animat_y + range;
		// When in Edge:
		if(x_min < 0)
		{
			x_min = 0;
		}
		if(y_min < 0)
		{
			y_min = 0;
		}
		if(x_max > gridWidth - 1)
		{
			x_max = gridWidth - 1;
		}
		if(y_max > gridHeight - 1)
		{
			y_max = gridHeight - 1;
		}
		// view determines the x,y Vector for the direction of view
		double view_x = 0;
		double view_y = 0;
		switch(animatDirection)
		{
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
		default:
			break;
		}
		// iterates over all horizontal squares in view
		double straight = 0;
		double left = 0;
		double right = 0;
		for(int i = x_min; i <= x_max; i++)
		{
			// iterates over all vertical squares in view
			for(int j = y_min; j <= y_max; j++)
			{
				// addAnimat clears the animat's own cell before sensing, so d is never 0 here.
				if(gridNet[gridWidth * j + i] != 0)
				{
					double d = Math.pow(i - animat_x, 2) + Math.pow(j - animat_y, 2);
					int food_x = i - animat_x;
					int food_y = j - animat_y;
					// This is the cosine of the angle between the view vector and the food offset.
					// acos gives 0 to π. Up to π/4 counts as straight, up to 3π/4 as a side, and
					// food further behind is ignored. Example: facing north with food at (+1, -2),
					// cos = 2/√5 ≈ 0.89, angle ≈ 0.46 rad, so straight gains 1/5 = 0.2.
					double angle = (view_x * food_x + view_y * food_y)/(Math.sqrt( Math.pow(food_x, 2) + Math.pow(food_y, 2) ));
					angle = Math.acos(angle);
					if(angle <= (Math.PI / 4))
					{
						straight = straight + (1 / d);
					}
					else if( (Math.PI / 4) < angle && angle <= ( (3 * Math.PI) / 4) )
					{
						if(animatDirection == Animat.NORTH)
						{
							if(food_x < 0)
							{
								left = left + (1 / d);
							}
							else
							{
								right = right + (1 / d);
							}
						}
						else if(animatDirection == Animat.SOUTH)
						{
							if(food_x < 0)
							{
								right = right + (1 / d);
							}
							else
							{
								left = left + (1 / d);
							}
						}
						else if(animatDirection == Animat.WEST)
						{
							if(food_y < 0)
							{
								right = right + (1 / d);
							}
							else
							{
								left = left + (1 / d);
							}
						}
						else if(animatDirection == Animat.EAST)
						{
							if(food_y < 0)
							{
								left = left + (1 / d);
							}
							else
							{
								right = right + (1 / d);
							}
						}
					}
				}
			}
		}
		// Each sense is capped at 1. A single food item on an adjacent cell (d = 1) already
		// saturates it.
		if(straight > 1)
		{
			straight = 1;
		}
		if(left > 1)
		{
			left = 1;
		}
		if(right > 1)
		{
			right = 1;
		}
		SensoryInformation si = new SensoryInformation();
		si.straight = straight;
		si.left = left;
		si.right = right;
		// Contextual Information for Animat (Orientation inside environment)
		// Coded into posx and posy
		si.posx = 0;
		si.posy = 0;
		// Edge flags are ±0.7 on the border and 0 inside. A corner sets both.
		if(animat_x == 0)
		{
			si.posx = -0.7;
		}
		if(animat_x == gridWidth-1)
		{
			si.posx = 0.7;
		}
		if(animat_y == 0)
		{
			si.posy = -0.7;
		}
		if(animat_y == gridHeight-1)
		{
			si.posy = 0.7;
		}
		return si;
	}

	/** Gets the gridHeight attribute of the GridWorld Object
	 *
	 *@return    The gridHeight value
	 */
	public int getGridHeight()
	{
		return gridHeight;
	}
	/**
	 *  Gets the gridWidth attribute of the GridWorld Object
	 *
	 *@return    The gridWidth value
	 */
	public int getGridWidth()
	{
		return gridWidth;
	}
	/**
	 *  Gets a copy of the saved initial grid of the GridWorld Object
	 *
	 *@return    The gridNet array
	 */
	public int[] getGridNet()
	{
		int copy[] = new int[gridNetSave.length];
		for(int i = 0; i < copy.length; i++)
		{
			copy[i] = gridNetSave[i];
		}
		return copy;
	}

	public int getStartPosition()
	{
		return startPosition;
	}

	public int getFoodTokens()
	{
		return foodTokens;
	}

	public void setFoodTokens(int foodTokens)
	{
		this.foodTokens = foodTokens;
	}

	public void setGridHeight(int gridHeight)
	{
		this.gridHeight = gridHeight;
	}

	public void setGridWidth(int gridWidth)
	{
		this.gridWidth = gridWidth;
	}
}
