package diploma.animats.animatevolver2;

import diploma.animats.tools.DataLog;
import diploma.animats.tools.QuickSort;

import java.util.ListIterator;
import java.util.Vector;

/**
 * The main class of the program: It takes care of:
 *    * populations of Animats (each animat is a neural network)
 *    * putting these animats into the grid world (and gathering their results)
 *    * doing the selection process
 *    * visualization of the results (with gridWorld.View obj, which it has as 
 *      a reference)
 * It runs in it's own thread in order to not disturb the Java GUI.
 */
public class Simulator implements Runnable
{
    private GridWorld gridWorld;            // The GridWorld object
    private GridWorldView gridWorldView;    // The GridWorldViev object (for visualization)
    private SimulatorPanel simPanel;        // The Control Panel: Getting the basic simulation parameters
    private AnimatPanel animatPanel;        // The Animat Panel: Drawing the fitness levels of animats

    private int individualNum = 100;        // The number of individuals (Animat objects)
    private Vector individualList;          // The list, containing the individuals
    private int survivorNum = 20;           // Number of survivors after each generation
    /**
     * Computed from the defaults as 100 / 20 = 5, and again by setSimPanel from the panel's values.
     */
    private int childNum = individualNum/survivorNum;         // number of offspring per survivor
    private int liveCycles = 500;           // number of grid world cycles (iterative sequence of animat moves)
    private int simCycles = 100;            // total number of generations that have to be simulated
    private int genPerEpoche = 1;           // generations per epoche
    private int totalGenerations = 0;
    private boolean learning = true;        // Does the Animat neural network learn (optimize it's weights)?
    private volatile boolean simRunning;    // We run the simulation in a thread which allows the simulation process to be stopped by the user

    private double[][] originalGenome;      // the set of synaptic weights of our animats (in the form of a genome)
    private GridWorld[] gridWorlds;         // An array of GridWorld objects

    private double learningRate;            // the learning rate determines how fast a neural network can learn/optimize its synaptic weights 

    /**
     *  Initialize: generate the initial animats and initialize the grid world
     */
    public void initialize()
    {
        initializeAnimats();
        gridWorld.initialize2();
        gridWorldView.setTrajectory(null);
        gridWorldView.repaint();
        totalGenerations = 0;                          // set the number of performed generations to zero
    }

    /**
     * Create individualNum animats. Before the animat objects are genereated, we generate a set
     * of randomly generated synaptic weights (originalGenome).
     */
    public void initializeAnimats()
    {
        individualList = new Vector();
        originalGenome = new double[individualNum][];
        for(int i=0; i < individualNum; i++)
        {
            Animat a = new Animat();
            if(learning)
                a.randomGenome(1.1);       // if we want to use a large initial weight range
            else
                a.randomGenome(0.5);       // if we want to use a small initial weight range
            originalGenome[i] = a.getGenome();
            a.initializeAnimat();
            a.setLearning(learning);

            individualList.add(a);
        }
    }

    /**
     * This function describes the core of our animat simulations, which 
     * works as follows:
     * 
     * at first an initial set of animats will be generated (initialize)
     * and each animat will be set into the grid world one by one, 
     * starting the iterative collecting of food (liveCycle).
     * After the whole population is simulated, the animats will be sorted
     * by their foodEaten property. The worst animats will get discarded,
     * so that the best animats, called survivors, will create offspring
     * with their genomes, by simple crossover (crossAnimats). 
     * 
     * this process will be repeated simCycles * genPerEpoche times, plus
     * 50 additional generations.
     * 
     * Additionally, this function is doing some data logging in order to 
     * get the fitness of our animals, described by the total food collected, 
     * which is then stored within a file. The animat_top20.txt contains the 
     * food collected by the survivors (the best animats). The animat_flop20.txt
     * contains the food collected by the same number of worst animats. 
     * 
     * The animat_best.txt contains the food collected by the best animat of
     * each generation. The animat_all.txt contains the food collected by the
     * whole population in each generation.
     * 
     */
    public void run()
    {
        learning = true;       // enable learning
    	// Overrides the learning value taken from the panel. Learning is set again for each loop
    	// below.
    	learningRate = 0.01;
        int experiments = 1;       // Do we want to run this experiment just once or 
                                   // multiple times to the data about the mean 
                                   // fitness of our model (and the discrepancy within
                                   // these data)
        int loops_per_experiment = 10;   // each batch consists of two parts,
                                         // one with enabled learning and one with
                                         // disabled (freezed) learning

        DataLog top20 = new DataLog("animat_top20.txt");
        DataLog flop20 = new DataLog("animat_flop20.txt");
        DataLog all = new DataLog("animat_all.txt");
        DataLog best = new DataLog("animat_best.txt");
        
        for(int j = 0; j < experiments && simRunning; j++)
    	{
            gridWorlds = null;
            initialize();            // an initial set of animats is generated and 
                                     // a new grid world is created at the beginning of
                                     // each simulation experiment
    	    for(int k = 0; k < loops_per_experiment && simRunning; k++)
    	    {
    	        // Loops 0 to 4 learn and loops 5 to 9 are frozen. New random genomes are drawn
    	        // only at k == 0 and k == 5, the latter with the 0.5 range because learning is
    	        // false by then. The other loops start from originalGenome through resetAnimats,
    	        // so each half restarts from one shared population.
    	        if(k >= 5)            // in the second part of our simulation, we'll 
    	        {                     // freeze the learning of the neural networks
    	            learning = false;
					
    	            if(k == 5)
    	                initializeAnimats();
    	        }
    	        else
    	        {
    	            learning = true;
    	            if(k == 0)
    	                initializeAnimats();
    	        }
                int cycles = simCycles * genPerEpoche;
                int c = 50;               // we use 50 additional generations, to give
                                          // the evolutionary process enough time to 
                                          // adjust the neural networks
                int cycleMax = cycles+c;

                simPanel.setSimProgressBounds(0, cycleMax);

                top20.startLogging();
                flop20.startLogging();
                all.startLogging();
                best.startLogging();
                // Built once per experiment and reused by all ten loops, so every loop sees the
                // same sequence of worlds. The array has simCycles + 50 entries whatever
                // genPerEpoche is.
                if(gridWorlds == null) gridWorlds = initGridWorlds(simCycles + c);
                int gridWorldCounter = 0;
                // cycles is decremented after the test, so the body runs N + 50 times and sees
                // cycles from N - 1 down to -50. With N = 100 that gives 150 generations, and the
                // cycles > 0 branches run only in the first 99. The stop flag is checked here and
                // between animats.
                while((c+cycles--) > 0 && simRunning)       // consider the 50 additional generations
                {
                    // Once cycles is negative, the world switches every generation regardless of
                    // genPerEpoche.
                    if(totalGenerations % genPerEpoche == 0 || cycles < 0)   // switch to the next grid world
                    {
                        gridWorld = gridWorlds[gridWorldCounter];
                        gridWorldView.setGridWorld(gridWorld);
                        gridWorldCounter++;
                        if(gridWorldCounter > (simCycles + c)) gridWorldCounter = 0;
                    }

                    // we iterate through the whole population of animats (one by one), generation by generation
                    // we'll add the food collected by a certain animat to the "max" variable
                    int max = 0;                                        // the variable max will contain the food of the whole population
                    ListIterator it = individualList.listIterator(); // for the whole population 
                    while(it.hasNext() && simRunning)               // until either no more animats are in our individualList list, 
                    {                                               // or (!) the simulation's stopped within the GUI
                        Animat a = (Animat)it.next();
                        putAnimatInWorld(a);
                        max += a.getFoodEaten();
                    }
                    all.logData(max);
                                              // our population a sorted by their attribute foodEaten
                    QuickSort.quicksort(individualList, false);   // sort in descending order, so that the best Animats have a low pointer in the individualList array
                    int sum = 0;
                    // Requires survivorNum to be no larger than the population, otherwise this
                    // start index or the survivor loop below falls out of range.
                    for(int i = individualList.size()-survivorNum; i < individualList.size(); i++)
                    {
                        Animat ani = (Animat)individualList.get(i);
                        sum += ani.getFoodEaten();
                    }
                    flop20.logData(sum);
    
                    // From cycles == 0 on, nothing is discarded or bred, so the remaining
                    // generations only re-evaluate the existing population.
                    if (cycles > 0)
                    { // discard all animats but the survivors
                        int size = individualList.size();
                        for(int i=0; i < (size-survivorNum); i++)
                        {
                            // Removes from the tail, leaving the survivorNum best animats at the
                            // front.
                            individualList.remove(individualList.lastElement());
                        }
                    }
    
                    Animat a = (Animat)individualList.firstElement(); // pick out the best animat
                    System.out.println(totalGenerations
                                       +". Generation: fitness="+a.getFitness()+", food_eaten="+a.getFoodEaten());
                    best.logData(a.getFoodEaten());

                    sum = 0;
                    for(int i = 0; i < survivorNum; i++)
                    {
                        Animat ani = (Animat)individualList.get(i);
                        sum += ani.getFoodEaten();
                    }
                    top20.logData(sum);

                    simPanel.setEpocheLabel(
                        (totalGenerations / genPerEpoche)+"/"+totalGenerations);
                    // Reports the last generation of each epoch. With genPerEpoche = 3 these are
                    // generations 2, 5, 8 and so on.
                    if((totalGenerations + 1)
                         % genPerEpoche == 0) animatPanel.addAnimat(a, totalGenerations);
                    showTrajectory(a);
    
                    // Runs after the best animat has been logged and shown, so what is logged
                    // always comes from this generation's evaluation.
                    if(cycles > 0) Crossover.crossAnimats(individualList, childNum);   
                    // This equals N - cycles: 1 after the first generation and cycleMax after the
                    // last one (cycles = -50).
                    simPanel.setSimProgress(cycleMax-cycles-c);
                    totalGenerations++;
                }

                simPanel.setEpocheLabel((totalGenerations / genPerEpoche)+"/"+totalGenerations);
                simPanel.setSimProgress(cycleMax);
    
                // After a stop, this block still closes the logs and resets the animats, and no
                // further loop starts.
                top20.stopLogging();
                flop20.stopLogging();
                all.stopLogging();
                best.stopLogging();
                resetAnimats();
    	    }
    	}
        simPanel.enableAll();
    }

    /**
     * reset all animats to their original genome
     */
    public void resetAnimats()
    {
        // Rebuilds individualNum animats from originalGenome, so individualNum must not exceed the
        // length originalGenome was created with. The learning flags are not set here;
        // putAnimatInWorld applies them before each run.
        individualList.clear();
        for(int i=0; i < individualNum; i++)
        {
            Animat a = new Animat();
            a.setGenome(originalGenome[i]);
            a.initializeAnimat();
            individualList.add(a);
        }
    }

    /**
     * Creates an array of grid worlds, one for each generation. The last 49
     * grid worlds are 50x50 cells large and contain 300 food tokens, the
     * others keep the default settings of GridWorld.
     * 
     * @param num the number of grid worlds to be created
     * @return    the new GridWorlds, we have used for our simulations
     */
    private GridWorld[] initGridWorlds(int num)
    {
        GridWorld[] worlds = new GridWorld[num];
        for(int i = 0; i < num; i++)
        {
            worlds[i] = new GridWorld();
            // Selects indices num-49 to num-1. With num = 150 these are worlds 101 to 149.
            if(i > (num-50))
            {
                worlds[i].setGridHeight(50);
                worlds[i].setGridWidth(50);
                worlds[i].setFoodTokens(300);
            }
            worlds[i].initialize2();
        }
        return(worlds);
    }

    /**
     * Set a single Animat a into the grid world and process the movements
     * within the grid world.
     * 
     * @param a the animat object, we want to add to the gridWorld
     */
    public void putAnimatInWorld(Animat a)
    {
        // The animat is re-initialised and gets the current loop's learning flag and rate before
        // every run, including animats built by resetAnimats. The world is reset after every
        // animat, before the next one is added.
        a.initializeAnimat();
        a.setLearning(learning);
        a.setLearningRate(learningRate);
        gridWorld.addAnimat(a, liveCycles);
        gridWorld.resetGridWorld();
    }

    /**
     * Visualize the trajectory of an animat (and show the details in 
     * the gridWorldView class)
     * 
     * @param a the animat, whose trajectory has to be graphically described
     */
    public void showTrajectory(Animat a)
    {
        gridWorldView.setTrajectory(a.getAnimatTrajectory());
        gridWorldView.setGridNetData(gridWorld.getGridNet(), gridWorld.getStartPosition());
        gridWorldView.repaint();
        
        // An interruption is only printed, and the simulation continues.
        try{Thread.sleep(1);} catch(InterruptedException e){e.printStackTrace();}
    }

    public void setGridWorldView(GridWorldView gridWorldView)
    {
        this.gridWorldView = gridWorldView;
    }

    public void setGridWorld(GridWorld gridWorld)
    {
        this.gridWorld = gridWorld;
    }

    public int getIndividualNum()
    {
        return individualNum;
    }

    public void setIndividualNum(int individualNum)
    {
        this.individualNum = individualNum;
    }

    public int getLiveCycles()
    {
        return liveCycles;
    }

    public void setLiveCycles(int liveCycles)
    {
        this.liveCycles = liveCycles;
    }

    public int getSurvivorNum()
    {
        return survivorNum;
    }

    public void setSurvivorNum(int survivorNum)
    {
        this.survivorNum = survivorNum;
    }

    public int getGenPerEpoche()
    {
        return genPerEpoche;
    }

    public void setGenPerEpoche(int genPerEpoche)
    {
        this.genPerEpoche = genPerEpoche;
    }

    public int getSimCycles()
    {
        return simCycles;
    }

    public void setSimCycles(int simCycles)
    {
        this.simCycles = simCycles;
    }

    public boolean isLearning()
    {
        return learning;
    }

    public void setLearning(boolean learning)
    {
        this.learning = learning;
    }

    public void setSimPanel(SimulatorPanel simPanel)
    {
        this.simPanel = simPanel;
        // Copies each value once, so later edits in the panel count only on the next call. A field
        // with non-integer text throws NumberFormatException and leaves the earlier setters
        // already applied.
        setIndividualNum(simPanel.getIndividualNum());
        setSurvivorNum(simPanel.getSurvivorNum());
        childNum = individualNum/survivorNum;
        setLiveCycles(simPanel.getLiveCycles());
        setSimCycles(simPanel.getSimCycles());
        setGenPerEpoche(simPanel.getGenPerEpoche());
        setLearning(simPanel.getLearning());
    }

    /**
     * Clearing the flag stops the run after the current animat, and the rest of that generation is
     * still sorted, culled and logged.
     */
    public void setSimRunning(boolean simRunning)
    {
        this.simRunning = simRunning;
    }

    public void setAnimatPanel(AnimatPanel animatPanel)
    {
        this.animatPanel = animatPanel;
    }

}
