/*
 * Runs an evolutionary experiment on its own thread: a population of Animat objects is placed one
 * at a time in a GridWorld, sorted by result, logged, cut to the survivors and refilled by
 * Crossover. The setters wire in the world, view and panels, and run needs all four set first.
 * setSimPanel copies the run parameters from the panel and recomputes childNum. run loops over
 * experiments, then epochs (each with its own prebuilt world), then generations per epoch, and
 * stops at the next loop check once simRunning is cleared. Genomes drawn by initializeAnimats are
 * kept in originalGenome so resetAnimats can rebuild the population.
 */
package diploma.animats.animatevolver5;

import diploma.animats.tools.DataLog;
import diploma.animats.tools.QuickSort;

import java.util.ListIterator;
import java.util.Vector;

/**
 * Class Simulator.
 * Simulator thread running the evolution experiments.
 */

public class Simulator implements Runnable{

  private GridWorld gridWorld;
  private GridWorldView gridWorldView;
  private SimulatorPanel simPanel;
  private AnimatPanel animatPanel;

  private int individualNum = 100;
  private Vector individualList;
  private int survivorNum = 20;
  /**
   * Computed from the initial field values, 100/20 = 5, and again by setSimPanel from the panel's
   * values.
   */
  private int childNum = individualNum/survivorNum;
  private int liveCycles= 500;
  private int epocheNum = 100;
  private int genPerEpoche = 1;
  private int totalGenerations = 0;
  private boolean learning = true;
  /**
   * Written from another thread through setSimRunning; volatile makes a cleared flag visible to
   * the loop checks in run.
   */
  private volatile boolean simRunning;
  /**
   * One genome per population index, filled by initializeAnimats; resetAnimats reads indexes 0 to
   * individualNum-1, so individualNum must not grow in between.
   */
  private double[][] originalGenome;
  /**
   * Built once per run, one world per epoch, and shared by every experiment, so each experiment
   * meets the same sequence of worlds.
   */
  private GridWorld[] gridWorlds;
  private double learningRate;


  /**
   * Called at the start of run: resets the shared world and view, the generation counter, and the
   * learning rate later handed to each animat.
   */
  public void initialize(){
    gridWorld.initialize2();
    gridWorldView.setTrajectory(null);
    gridWorldView.repaint();
    totalGenerations = 0;
    learningRate = 0.01;
  }

/**
 * Builds a fresh population of individualNum animats with random genomes and records each genome
 * at its index in originalGenome.
 */
public void initializeAnimats(){
    individualList = new Vector();
    originalGenome = new double[individualNum][];

    for(int i=0; i<individualNum; i++){
      Animat a = new Animat();
      // Learning
      if (learning) {
        a.randomGenome(2.0);
      }
      else {
        a.randomGenome(2.0);
      }
      originalGenome[i] = a.getGenome();
      a.initializeAnimat();
      a.setLearning(learning);
      individualList.add(a);
    }
  }

/**
 * Experiments in the first half run with learning on and those in the second half with learning
 * off. With experiments = 2, exp 0 and exp 1 (== 2/2) each start from a fresh population.
 * totalGenerations is not reset between experiments, so with 100 epochs the second experiment
 * counts generations 101 to 200.
 */
public void run() {
    int experiments = 2;
    int cycleMax = epocheNum*genPerEpoche;
    boolean doAdaptionTest = false;
    totalGenerations = 0;
    DataLog top20Log = new DataLog("animat_top20.txt");
    DataLog flop20Log = new DataLog("animat_flop20.txt");
    DataLog allLog = new DataLog("animat_all.txt");
    DataLog bestLog = new DataLog("animat_best.txt");
    new DataLog("animat_errors.txt");
    initialize();
    gridWorlds = initGridWorlds(epocheNum);

    // Run experiments
    for (int exp = 0; exp < experiments && simRunning; exp++) {
      if (exp < experiments / 2) {
        learning = true;
        if (exp == 0) initializeAnimats();
      }
      else
      {
        learning = false;
        if (exp == experiments/2) initializeAnimats(); // new population
      }

      top20Log.startLogging();
      flop20Log.startLogging();
      allLog.startLogging();
      bestLog.startLogging();

      simPanel.setSimProgressBounds(0, cycleMax);
      for (int epoch = 0; epoch < epocheNum && simRunning; epoch++) {
        // putAnimatInWorld and showTrajectory both use this field, so every animat of the epoch is
        // evaluated in the same world.
        gridWorld = gridWorlds[epoch];
        // for each epoche
        for (int gpe = 0; gpe < genPerEpoche && simRunning; gpe++) {
          totalGenerations++;
          // Total food eaten by every animat evaluated in this generation, read after each
          // putAnimatInWorld call returns.
          int all = 0;
          // Clearing simRunning stops this evaluation. Sorting, logging, selection and crossover
          // still run for this generation, and then the loops end.
          for (ListIterator it = individualList.listIterator(); it.hasNext() && simRunning; ) {
            Animat a = (Animat) it.next();
            putAnimatInWorld(a);
            all += a.getFoodEaten();
          }
          // Sort individualList descending
          QuickSort.quicksort(individualList, false);
          // take best 20 and logging
          int top20 = sumTopFitness(20);
          top20Log.logData(top20);
          // take flop 20 an logging
          int flop20 = sumFlopFitness(20);
          flop20Log.logData(flop20);
          // log sum of all animats
          allLog.logData(all);
          // take best and logging
          Animat a = (Animat) individualList.firstElement();
          // logging of best one
          bestLog.logData(a.getFoodEaten());
          System.out.println(totalGenerations + ". Generation: fitness=" + a.getFitness() + ", food_eaten=" + a.getFoodEaten());
          showTrajectory(a);
          // Adds the best when totalGenerations, counted from 1, is a multiple of genPerEpoche.
          // With 1 that is every generation; with 5 it is generations 5, 10, 15.
          if (totalGenerations % genPerEpoche == 0) {
            animatPanel.addAnimat(a, totalGenerations);
          }

          // Remove all but the best ones
          int size = individualList.size();
          // The size is taken before the loop because the list shrinks: with 100 animats and 20
          // survivors it removes 80 from the end, leaving the best 20 for Crossover.
          for (int i = 0; i < size - survivorNum; i++) {
            individualList.remove(individualList.lastElement());
          }

          // Do the crossover
          Crossover.crossAnimats(individualList, childNum);
          // update progress bar and epoche label
          simPanel.setEpocheLabel(totalGenerations / genPerEpoche + "/" + totalGenerations);
          // Built from the loop indices rather than totalGenerations, so the bar starts again for
          // each experiment; epoch 3, gpe 0 with one generation per epoch shows 4 of cycleMax.
          simPanel.setSimProgress(epoch * genPerEpoche + gpe + 1);
        } // gpe for
      } // epoch for

      // When enabled, the final population is evaluated, sorted and logged in 20 worlds with
      // sensor range 4, with no truncation or crossover.
      if (doAdaptionTest) {
        // changes worlds for adaption test
        int epoches = 20;
        GridWorld[] newWorlds = initChangedGridWorlds(epoches);
        for (int i = 0; i < epoches; i++) {
          gridWorld = newWorlds[i];
          int all = 0;
          for (ListIterator it = individualList.listIterator(); it.hasNext() && simRunning; ) {
            Animat a = (Animat) it.next();
            putAnimatInWorld(a);
            all += a.getFoodEaten();
          }
          // Sort individualList descending
          QuickSort.quicksort(individualList, false);
          // take best 20 and logging
          int top20 = sumTopFitness(20);
          top20Log.logData(top20);
          // take flop 20 an logging
          int flop20 = sumFlopFitness(20);
          flop20Log.logData(flop20);
          // log sum of all animats
          allLog.logData(all);
          // take best and logging
          Animat a = (Animat) individualList.firstElement();
          // logging of best one
          bestLog.logData(a.getFoodEaten());
          System.out.println("changes worlds of Experiment " + exp + ": " +  "fitness=" + a.getFitness() + ", food_eaten=" + a.getFoodEaten());
          showTrajectory(a);
          if ((totalGenerations + 1) % genPerEpoche == 0) {
            animatPanel.addAnimat(a, totalGenerations);
          }
        }
      }

      top20Log.stopLogging();
      flop20Log.stopLogging();
      allLog.stopLogging();
      bestLog.stopLogging();
      // Rebuilds the population from the stored initial genomes; with two experiments each one
      // calls initializeAnimats at its start and replaces this list.
      resetAnimats();
    } // experiments for
  }

  /**
   * Sums food eaten, not fitness, over the first num entries, capped at the list size; with 15
   * animats all 15 are summed.
   */
  private int sumTopFitness(int num){
    int sum = 0;
    for(int i = 0; i<num && i<individualList.size(); i++){
      Animat a = (Animat)individualList.get(i);
      sum += a.getFoodEaten();
    }
    return sum;
  }

  /**
   * Walks from the end: with 100 animats and num 20 it reads indexes 99 down to 80. With fewer
   * than 40 animats the top and flop sums share entries.
   */
  private int sumFlopFitness(int num){
    int sum = 0;
    for(int i = 0; i<num && i<individualList.size(); i++){
      Animat a = (Animat)individualList.get(individualList.size()-i-1);
      sum += a.getFoodEaten();
    }
    return sum;
  }

  public void resetAnimats(){
    individualList.clear();
    for(int i=0; i<individualNum; i++){
      Animat a = new Animat();
      a.setGenome(originalGenome[i]);
      individualList.add(a);
   }
  }

  /**
   * Both branches set range 5, so every world gets the same sensor range; each world runs its own
   * initialize2.
   */
  private GridWorld[] initGridWorlds(int num){
    GridWorld[] worlds = new GridWorld[num];
    for(int i=0; i<num; i++){
      worlds[i] = new GridWorld();
      if(i % 2 == 0)
        worlds[i].setSensorRange(5);
      else
        worlds[i].setSensorRange(5);
      worlds[i].initialize2();
    }
    return worlds;
  }

  private GridWorld[] initChangedGridWorlds(int num){
    GridWorld[] worlds = new GridWorld[num];
    for(int i=0; i<num; i++){
      worlds[i] = new GridWorld();
      if(i % 2 == 0)
        worlds[i].setSensorRange(4);
      else
        worlds[i].setSensorRange(4);
      worlds[i].initialize2();
    }
    return worlds;
  }

  /**
   * Resets the animat and applies the current learning flag and rate before handing it to the
   * world for liveCycles steps. The world is reset afterwards so the next animat is added to a
   * reset world.
   */
  public void putAnimatInWorld(Animat a){
    a.initializeAnimat();
    a.setLearning(learning);
    a.setLearningRate(learningRate);
    gridWorld.addAnimat(a, liveCycles);
    gridWorld.resetGridWorld();
  }

  /**
   * Sends the current world, the animat's trajectory and the grid net data to the view. It then
   * pauses this thread for 1 ms; an interrupt is printed and the run carries on.
   */
  public void showTrajectory(Animat a){
    gridWorldView.setGridWorld(gridWorld);
    gridWorldView.setTrajectory(a.getAnimatTrajectory());
    gridWorldView.setGridNetData(gridWorld.getGridNet(), gridWorld.getStartPosition());
    gridWorldView.repaint();
    try {
      Thread.sleep(1);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }

  public void setGridWorldView(GridWorldView gridWorldView) {
    this.gridWorldView = gridWorldView;
  }

  public void setGridWorld(GridWorld world) {
    this.gridWorld = world;
  }

  public int getIndividualNum() {
    return individualNum;
  }

  public void setIndividualNum(int individualNum) {
    this.individualNum = individualNum;
  }

  public int getLiveCycles() {
    return liveCycles;
  }

  public void setLiveCycles(int liveCycles) {
    this.liveCycles = liveCycles;
  }

  public int getSurvivorNum() {
    return survivorNum;
  }

  public void setSurvivorNum(int survivorNum) {
    this.survivorNum = survivorNum;
  }

  public int getGenPerEpoche() {
    return genPerEpoche;
  }

  public void setGenPerEpoche(int genPerEpoche) {
    this.genPerEpoche = genPerEpoche;
  }

  public void setEpocheNum(int epocheNum) {
    this.epocheNum = epocheNum;
  }

  public int getEpocheNum() {
    return epocheNum;
  }

  public boolean isLearning() {
    return learning;
  }

  public void setLearning(boolean learning) {
    this.learning = learning;
  }

  public void setSimPanel(SimulatorPanel simPanel) {
    this.simPanel = simPanel;
    this.setIndividualNum(simPanel.getIndividualNum());
    this.setSurvivorNum(simPanel.getSurvivorNum());
    // Integer division: 100/20 gives 5 and 90/20 gives 4; a survivor number of 0 from the panel
    // throws ArithmeticException.
    childNum = individualNum/survivorNum;
    this.setLiveCycles(simPanel.getLiveCycles());
    this.setEpocheNum(simPanel.getEpocheNum());
    this.setGenPerEpoche(simPanel.getGenPerEpoche());
    this.setLearning(simPanel.getLearning());
  }

/**
 * Clearing the flag ends run at its next loop check, after the current generation's bookkeeping.
 */
public void setSimRunning(boolean simRunning) {
    this.simRunning = simRunning;
  }

public void setAnimatPanel(AnimatPanel animatPanel) {
    this.animatPanel = animatPanel;
  }

}
