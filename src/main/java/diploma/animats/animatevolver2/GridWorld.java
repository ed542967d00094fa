package diploma.animats.animatevolver2;

/**
 * Food grid stored row-major: index = y * gridWidth + x.
 */
public class GridWorld
{
    /**
     * Width of the grid
     */
    protected int gridWidth = 30;

    /**
     * Height of the grid
     */
    protected int gridHeight = 30;

    /**
     * Grid world, representing the food
     */
    protected int[] gridNet;

    /**
     * The initial food layout. resetGridWorld restores from it, and getGridNet returns a copy of
     * it.
     */
    protected int[] gridNetSave;

    /**
     * Food tokens on the grid
     */
    protected int foodTokens = 15;

    /**
     * Start position of the animat
     */
    protected int startPosition;

    /**
     * starting direction of animat
     */
    protected int animatDirection;

/*---------------------------------------------------------------------------*/
    /**
     * Initializes the grid world
     */
    public void initialize2()
    {
        gridNet = new int[gridWidth * gridHeight];
        gridNetSave = new int[gridWidth * gridHeight];

        for (int i=0; i < gridNet.length; i++) {
            gridNet[i] = 0;
            gridNetSave[i] = 0;
        }

        int count = foodTokens;

        // The count is capped at the cell count, so the placement loop can always finish.
        if (count > gridHeight * gridWidth)
            count = gridHeight * gridWidth;

        int r = 0;

        while (count > 0) {
            // set a token on the grid
            r = (int) (Math.random()*(gridHeight * gridWidth));
            // initialize2 places tokens in clusters: each random empty cell also tries its four
            // neighbours. The count > 0 checks stop placement at exactly the requested number.
            if ((gridNet[r] == 0) && (count > 0)) {
                gridNet[r] = 1;
                gridNetSave[r] = 1;
                count--;

                // try to set tokens around this one
                if (r-1 > 0) {
                    if ((gridNet[r-1] == 0) && (count > 0)) {
                        gridNet[r-1] = 1;
                        gridNetSave[r-1] = 1;
                        count--;
                    }
                }

                // These bounds never place a neighbour token at index 0 or at the last index.
                if (r+1 < gridHeight*gridWidth-1) {
                    if ((gridNet[r+1] == 0) && (count > 0)) {
                        gridNet[r+1] = 1;
                        gridNetSave[r+1] = 1;
                        count--;
                    }
                }

                if (r-gridWidth > 0) {
                    if ((gridNet[r-gridWidth] == 0) && (count > 0)) {
                        gridNet[r-gridWidth] = 1;
                        gridNetSave[r-gridWidth] = 1;
                        count--;
                    }
                }

                if (r+gridWidth < gridHeight*gridWidth-1) {
                    if ((gridNet[r+gridWidth] == 0) && (count > 0)) {
                        gridNet[r+gridWidth] = 1;
                        gridNetSave[r+gridWidth] = 1;
                        count--;
                    }
                }
            }
        }

        // The start may be a food cell; it is eaten on the first cycle. The direction is uniform
        // over NORTH..WEST.
        startPosition = (int) (Math.random() * gridNet.length);
        animatDirection = (int) (Math.random() * 4) + 1;
    }


    /**
     * Scatters tokens uniformly at random, with no clustering.
     */
    public void initialize()
    {
        gridNet = new int[gridWidth * gridHeight];
        gridNetSave = new int[gridWidth * gridHeight];

        for (int i=0; i < gridNet.length; i++) {
            gridNet[i] = 0;
            gridNetSave[i] = 0;
        }

        int count = foodTokens;

        if (count > gridHeight * gridWidth)
            count = gridHeight * gridWidth;

        while (count > 0) {
            // set a token on the grid
            int r = (int) (Math.random()*(gridHeight * gridWidth));
            if (gridNet[r] == 0) {
                gridNet[r] =1;
                gridNetSave[r] = 1;
                count--;
            }
        }

        startPosition = (int) (Math.random() * gridNet.length);
        animatDirection = (int) (Math.random() * 4) + 1;
    }


/*---------------------------------------------------------------------------*/
    /**
     * Resets the gridworld for the next animat
     */
    public void resetGridWorld()
    {
        // Restores food that an earlier run marked as -1.
        for (int i=0; i < gridNet.length; i++)
            gridNet[i] = gridNetSave[i];
    }


/*---------------------------------------------------------------------------*/
    /**
     * Adds a new animat to the grid world and lets it walk around according to
     * the input
     * @param animat Animat to add to the grid
     */
    public void addAnimat(Animat animat, int cycles)
    {
        int actualPos = startPosition;

        int foodEaten = 0;

        animat.setAnimatDirection(animatDirection);

        for (int i = 0; i < cycles; i++)
        {
            // Food is eaten on the current cell before sensing and moving, so the start cell
            // counts too.
            if (gridNet[actualPos] > 0) {
                animat.eatFood(gridNet[actualPos]);
                foodEaten++;
            }
            // Visited cells become -1, so they are neither eaten again nor sensed (sensing checks
            // > 0). This also keeps the animat's own cell out of the distance sum, where d would
            // be 0.
            gridNet[actualPos] = -1;

            // foodEaten counts cells, not amounts. The run ends early once every token is gone.
            if (foodEaten == foodTokens)
                break;

            //receive sensory information
            animat.setSensoryInformation(getSensoryInformation(animat.
                getAnimatDirection(), actualPos), i);

            // Get next step from Animat
            int step = animat.nextStep();

            // Animat moves according to step
            switch (step)
            {
            case Animat.NORTH: // north
                // The bounds block moving off the grid.
                if (actualPos - gridWidth >= 0)
                    actualPos = actualPos - gridWidth;
                break;
            case Animat.EAST: // east
                // The modulo check stops an east move from wrapping into the next row.
                if ((actualPos < gridNet.length-1) &&
                    ((actualPos+1) % gridWidth != 0))
                    actualPos++;
                break;
            case Animat.SOUTH: // south
                if (actualPos + gridWidth <= gridNet.length-1)
                    actualPos = actualPos + gridWidth;
                break;
            case Animat.WEST: // west
                // The modulo check stops a west move from wrapping into the previous row.
                if ((actualPos > 0) && (actualPos % gridWidth != 0)) {
                    actualPos--;
                }
                break;
            }
        }

        // Store the number of food tokens eaten
        animat.setFoodEaten(foodEaten);
    }


/*---------------------------------------------------------------------------*/
    private SensoryInformation getSensoryInformation(int animatDirection, int
    actualPos)
    {
        int animat_x = actualPos % gridWidth;
        int animat_y = actualPos / gridWidth;
        // Scans an 11x11 window around the animat, clipped at the grid edges.
        int range = 5;
        int x_min = animat_x - range;
        int y_min = animat_y - range;
        int x_max = animat_x + range;
        int y_max = animat_y + range;

        if (x_min < 0)
            x_min = 0;
        if (y_min < 0)
            y_min = 0;
        if (x_max > gridWidth - 1)
            x_max = gridWidth - 1;
        if (y_max > gridHeight - 1)
            y_max = gridHeight - 1;

        // depending on which direction the animat walks to, use this direction
        // for comparison
        double view_x = 0;
        double view_y = 0;
        switch (animatDirection)
        {
        case Animat.NORTH: // north
            view_x = 0;
            view_y = -1;
            break;
        case Animat.EAST: // east
            view_x = 1;
            view_y = 0;
            break;
        case Animat.SOUTH: // south
            view_x = 0;
            view_y = 1;
            break;
        case Animat.WEST: // west
            view_x = -1;
            view_y = 0;
            break;
        }

        double straight = 0;
        double left = 0;
        double right = 0;

        for (int i = x_min; i <= x_max; i++)
        {
            for (int j = y_min; j <= y_max; j++)
            {
                // Is there food on the grid?
                if (gridNet[gridWidth * j + i] > 0)
                {
                    // score is 1/distance_to_animat^2
                    double d = Math.pow(i - animat_x, 2) + Math.pow(j - animat_y, 2);

                    // calculate the vector from the animat to the token
                    int food_x = i - animat_x;
                    int food_y = j - animat_y;

                    // get the angle between animat direction and the direction
                    // of the token
                    double angle = (view_x * food_x + view_y * food_y) / Math.
                        sqrt(Math.pow(food_x, 2) + Math.pow(food_y, 2));
                    angle = Math.acos(angle); // Range 0 to PI; 0 -> straight, PI -> backward

                    if (angle <= Math.PI/4) // 45 degrees
                    {
                        // token is straight forward of the animat
                        straight = straight + 1/d;
                    }
                    else {
                        // Tokens beyond 135 degrees, behind the animat, contribute nothing. Since
                        // y grows southward, facing east puts food_y > 0 on the right.
                        if ((Math.PI/4 < angle) && (angle <= 3*Math.PI/4)) // 135 degrees
                        {
                            if (animatDirection == Animat.NORTH) { // north
                                if (food_x < 0) {
                                    // token is to the west
                                    left = left + 1/d;
                                } else {
                                    //token is to the east
                                    right = right + 1/d;
                                }
                            }
                            else if (animatDirection == Animat.SOUTH) { // south
                                if (food_x < 0) {
                                    // token is to the west
                                    right = right + 1/d;
                                } else {
                                    //token is to the east
                                    left = left + 1/d;
                                }
                            }
                            else if (animatDirection == Animat.WEST) { // west
                                if (food_y < 0) {
                                    // token is to the north
                                    right = right + 1/d;
                                } else {
                                    //token is to the south
                                    left = left + 1/d;
                                }
                            }
                            else if (animatDirection == Animat.EAST) { // east
                                if (food_y < 0) {
                                    // token is to the north
                                    left = left + 1/d;
                                } else {
                                    //token is to the south
                                    right = right + 1/d;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Each sensor is clamped to 1, which a single adjacent token already reaches.
        if (straight > 1)
            straight = 1;
        if (left > 1)
            left = 1;
        if (right > 1)
            right = 1;

        SensoryInformation si = new SensoryInformation();
        si.straight = straight;
        si.left = left;
        si.right = right;

        return si;
    }


/*---------------------------------------------------------------------------*/
    public int getGridHeight()
    {
        return gridHeight;
    }

    public int getGridWidth()
    {
        return gridWidth;
    }

    public int[] getGridNet()
    {
        // A copy of the initial layout, not the current state with eaten cells.
        int[] copy = new int [gridNetSave.length];
        for (int i=0; i<copy.length; i++)
            copy[i] = gridNetSave[i];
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
        // Grid setters take effect only at the next initialize or initialize2.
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
