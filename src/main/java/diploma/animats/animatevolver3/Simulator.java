/*
 * Evolves a population of animats generation by generation on the thread that calls run. Each
 * animat is evaluated in the current grid world, the list is sorted, and fitness sums go to four
 * logs; during the regular cycles the worst animats are dropped and Crossover is applied to the
 * survivors. Worlds come from a pre-built array and are switched every genPerEpoche generations,
 * then every generation in the extra phase, and each epoch's best animat goes to the animat panel
 * and the grid view. One pass learns, and the next replays the same starting genomes without
 * learning. setGridWorld, setGridWorldView, setAnimatPanel, setSimPanel and setSimRunning(true)
 * must all precede run.
 */
package diploma.animats.animatevolver3;

import diploma.animats.tools.DataLog;
import diploma.animats.tools.QuickSort;

import java.util.ListIterator;
import java.util.Vector;

public class Simulator implements Runnable
{
    private GridWorld gridWorld;
    private GridWorldView gridWorldView;
    private SimulatorPanel simPanel;
    private AnimatPanel animatPanel;

    private int individualNum = 100;
    private Vector individualList;
    private int survivorNum = 20;
    /**
     * Computed from the defaults (100 / 20 = 5), and again by setSimPanel from the panel's values.
     */
    private int childNum = individualNum / survivorNum;
    private int liveCycles = 500;
    private int simCycles = 20;
    private int genPerEpoche = 5;
    private int totalGenerations = 0;
    private boolean learning = true;
    /**
     * It is volatile so that a change made through setSimRunning by another thread is seen by the
     * loop checks in run.
     */
    private volatile boolean simRunning;
    /**
     * Genomes of the first random population, kept so that resetAnimats can rebuild the same
     * starting population for the next pass.
     */
    private double originalGenome[][];
    /**
     * One world per environment switch, built once per experiment and shared by both passes, so
     * the learning and non-learning passes meet the same environments.
     */
    private GridWorld[] gridWorlds;

    private double learningRate;

    /**
     * Needs gridWorld and gridWorldView to be set already. It replaces the population with
     * individualNum random animats and restarts the generation count.
     */
    public void initialize()
    {
        individualList = new Vector();
        originalGenome = new double[individualNum][];
        for (int i=0; i < individualNum; i++)
        {
            Animat a = new Animat();
            a.randomGenome();
            originalGenome[i] = a.getGenome();
            a.initializeAnimat();
            a.setLearning(learning);

            // store animat in individualList
            individualList.add(a);
        }

        gridWorld.initialize2();
        gridWorldView.setTrajectory(null);
        gridWorldView.repaint();
        totalGenerations = 0;
    }

    public void run()
    {
        // These values overwrite any learning flag set through setLearning or setSimPanel.
        learning = true;
        learningRate = 0.1;
        int experiments = 1;
        int loops_per_experiment = 2;

//  data is stored in files
        DataLog top20 = new DataLog("animat_top20.txt");
        DataLog flop20 = new DataLog("animat_flop20.txt");
        DataLog all = new DataLog("animat_all.txt");
        DataLog best = new DataLog("animat_best.txt");

        int j,k;
        for (j=0; j<experiments && simRunning; j++)
        {
            gridWorlds = null;
            initialize();

            for (k=0; k<loops_per_experiment && simRunning; k++)
            {
                // odd loops run without learning
                if (k % 2 == 1)
                {
                    learning = false;
                }
                else
                {
                    learning = true;
                }

                // With the defaults, 20 * 5 = 100 regular generations plus c = 50 extra ones give
                // cycleMax = 150.
                int cycles = simCycles * genPerEpoche;
                int c = 50;

                // progressbar's total cycles include the 50 additional generations without selection
                int cycleMax = cycles + c;

                simPanel.setSimProgressBounds(0, cycleMax);

                top20.startLogging();
                flop20.startLogging();
                all.startLogging();
                best.startLogging();

                if (gridWorlds == null)
                {
                    // Builds simCycles + c worlds; with the defaults that is 20 switches during
                    // the regular generations and 50 in the extra ones, 70 in all.
                    gridWorlds = initGridWorlds(simCycles + c);
                }

                // The counter restarts at 0 for each pass, so both passes walk the worlds in the
                // same order.
                int gridWorldCounter = 0;
                // cycles is decremented in the test itself, so inside the body it runs from cycles
                // - 1 down to -c, e.g. 99 to -50, which gives cycleMax passes. cycles > 0 marks
                // the regular phase, and the single pass at 0 already neither removes nor breeds.
                while (c+cycles-- > 0 && simRunning)
                {
                    // start with another environment after genPerEpoche generations
                    // (after every generation once the regular cycles are used up)
                    if (totalGenerations%genPerEpoche == 0 || cycles < 0)
                    {
                        gridWorld = gridWorlds[gridWorldCounter];
                        gridWorldCounter++;
                        if (gridWorldCounter > simCycles + c)
                            gridWorldCounter = 0;
                    }

                    // move population into environment
                    int max = 0;
                    ListIterator  it = individualList.listIterator();
                    while (it.hasNext() && simRunning)
                    {
                        Animat a = (Animat) it.next();
                        putAnimatInWorld(a);
                        max += a.getFitness();
                    }

                    // population's fitness
                    all.logData(max);

                    // sort by fitness
                    QuickSort.quicksort(individualList, false);

                    // survivorNum worst
                    int sum=0;
                    // Takes the last survivorNum animats after sorting as the worst, so the list
                    // must hold at least that many. It relies on the sort putting the best first,
                    // as the firstElement read below also does.
                    for (int i = individualList.size()-survivorNum; i < individualList.size(); i++)
                    {
                        Animat ani = (Animat) individualList.get(i);
                        sum += ani.getFitness();
                    }
                    flop20.logData(sum);

                    // kill worst (neglect elite)
                    if (cycles > 0)
                    {
                        int size = individualList.size();
                        // Removing from the end keeps the first survivorNum animats, the fittest
                        // after sorting, and Crossover then receives them with childNum. In the
                        // extra generations the full population is kept and not bred.
                        for (int i = 0; i < size - survivorNum; i++)
                        {
                            individualList.remove(individualList.lastElement());
                        }
                    }

                    Animat a = (Animat) individualList.firstElement();
                    System.out.println (totalGenerations + ". Generation: fitness=" + a.getFitness());

                    // fitness of best animat in generation
                    best.logData(a.getFitness());

                    // survivorNum best
                    sum = 0;
                    for (int i = 0; i < survivorNum; i++)
                    {
                        Animat ani = (Animat) individualList.get(i);
                        sum += ani.getFitness();
                    }
                    top20.logData(sum);

                    // update epoche label
                    simPanel.setEpocheLabel((totalGenerations/genPerEpoche) + "/" + totalGenerations);
                    // True on the last generation of each epoch, e.g. generations 4, 9 and 14 when
                    // genPerEpoche is 5.
                    if ((totalGenerations+1)%genPerEpoche == 0)
                    {
                        // avatar animat
                        animatPanel.addAnimat(a, totalGenerations);

                        // trajectory
                        showTrajectory(a);
                    }

                    // mutate / crossover survivors
                    if (cycles > 0)
                        Crossover.crossAnimats(individualList, childNum);

                    // Counts the passes already done: at cycles 99 this gives 150 - 99 - 50 = 1,
                    // and at -50 it gives 150.
                    simPanel.setSimProgress(cycleMax - cycles - c);
                    totalGenerations++;
                }
                simPanel.setEpocheLabel((totalGenerations/genPerEpoche) + "/" + totalGenerations);
                simPanel.setSimProgress(cycleMax);

                top20.stopLogging();
                flop20.stopLogging();
                all.stopLogging();
                best.stopLogging();

                // Restores the original genomes, so the next pass starts from the same population
                // with learning flipped.
                resetAnimats();
            }
        }
        // Reached when the loops end or when simRunning is cleared, and returns the controls to
        // the user.
        simPanel.enableAll();
    }

    public void resetAnimats()
    {
        individualList.clear();
        for (int i=0; i < individualNum; i++)
        {
            Animat a = new Animat();
            a.setGenome(originalGenome[i]);
            a.initializeAnimat();
            individualList.add(a);
        }
    }

    private GridWorld[] initGridWorlds(int num)
    {
        GridWorld[] worlds = new GridWorld[num];
        for (int i=0; i < num; i++)
        {
            worlds[i] = new GridWorld();
            worlds[i].initialize2();
        }
        return worlds;
    }

    /**
     * Re-initialises the animat and applies the current learning flag and rate. It then hands the
     * animat to the current world with liveCycles and resets that world, once per animat.
     */
    public void putAnimatInWorld(Animat a)
    {
        a.initializeAnimat();
        a.setLearning(learning);
        a.setLearningRate(learningRate);
        gridWorld.addAnimat(a, liveCycles);
        gridWorld.resetGridWorld();
    }

    /**
     * Shows the animat's move list over the current world's grid and start cell. It then sleeps
     * the calling thread for 100 ms; an interrupt is only printed.
     */
    public void showTrajectory(Animat a)
    {
        gridWorldView.setTrajectory(a.getAnimatTrajectory());
        gridWorldView.setGridNetData(gridWorld.getGridNet(), gridWorld.getStartPosition());
        gridWorldView.repaint();
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setGridWorldView(GridWorldView gridWorldView)
    {
        this.gridWorldView = gridWorldView;
    }

    public void setGridWorld(GridWorld world)
    {
        this.gridWorld = world;
    }

    public int getIndividualNum()
    {
        return individualNum;
    }

    /**
     * Does not update childNum; only setSimPanel recomputes it.
     */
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

    /**
     * Copies every parameter from the panel, so a non-numeric field throws here, and recomputes
     * childNum.
     */
    public void setSimPanel(SimulatorPanel simPanel)
    {
        this.simPanel = simPanel;

        setIndividualNum(simPanel.getIndividualNum());
        setSurvivorNum(simPanel.getSurvivorNum());
        // individualNum and survivorNum must be set first, and a survivor number of 0 throws
        // ArithmeticException here.
        childNum = individualNum / survivorNum;
        setLiveCycles(simPanel.getLiveCycles());
        setSimCycles(simPanel.getSimCycles());
        setGenPerEpoche(simPanel.getGenPerEpoche());
        setLearning(simPanel.getLearning());
    }

    public void setSimRunning(boolean simRunning)
    {
        this.simRunning = simRunning;
    }

    public void setAnimatPanel(AnimatPanel animatPanel)
    {
        this.animatPanel = animatPanel;
    }

}
