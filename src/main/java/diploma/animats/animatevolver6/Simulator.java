package diploma.animats.animatevolver6;

import diploma.animats.tools.DataLog;
import diploma.animats.tools.QuickSort;

import java.util.ListIterator;
import java.util.Vector;

/**
 * Runnable whose run() uses simPanel, gridWorld, gridWorldView and animatPanel, so their setters
 * must be called before the thread starts.
 */
public class Simulator implements Runnable{

	/*  This class runs and manages the whole simulation.
		There are two experiments: the first runs with learning enabled, the second without.
		Each half of the experiments starts from a new population of random genomes.
	*/

	private GridWorld gridWorld;
	private GridWorldView gridWorldView;
	private SimulatorPanel simPanel;
	private AnimatPanel animatPanel;//set by setAnimatPanel()
	
	private int individualNum = 100;
	private Vector individualList;
	private int survivorNum = 20;
	/**
	 * Computed from the default values (100 / 20 = 5), and again by setSimPanel from the panel's
	 * values.
	 */
	private int childNum = individualNum / survivorNum;
	private int liveCycles = 500;
	private int epocheNum = 100;
	private int genPerEpoche = 1;
	private int totalGenerations = 0;
	private boolean learning = true;
	private volatile boolean simRunning;

	private double[][] originalGenome;//set in initializeAnimats()
	private GridWorld[] gridWorlds; //set in run(), one world per epoch

	private double learningRate;// will be set in initialize()


	/**
	 * Needs gridWorld and gridWorldView set beforehand.
	 */
	public void initialize(){
		gridWorld.initialize2();
		gridWorldView.setTrajectory(null);
		gridWorldView.repaint();
		totalGenerations = 0;
		learningRate = 0.01;
	}

	public void initializeAnimats(){
		individualList = new Vector();
		originalGenome = new double[individualNum][];
		for(int i=0;i<individualNum;i++) {
			Animat a = new Animat();
			if(learning) {
			a.randomGenome(2.0);
			} else {
			a.randomGenome(2.0);
			}
			// Kept so that resetAnimats can rebuild the population from these genomes after an
			// experiment.
			originalGenome[i]=a.getGenome();
			a.initializeAnimat();
			a.setLearning(learning);
			individualList.add(a);
		}
	}

	public void run(){
		int experiments = 2;
		// Maximum of the progress bar, e.g. 100 epochs * 1 generation = 100.
		int cycleMax = epocheNum*genPerEpoche;
		boolean doAdaptionTest=false;

		totalGenerations = 0;
		DataLog top20Log = new DataLog("animat_top20.txt");
		DataLog flop20Log = new DataLog("animat_flop20.txt");
		DataLog allLog = new DataLog("animat_all.txt");
		DataLog bestLog = new DataLog("animat_best.txt");
		new DataLog("animat_errors.txt");
		initialize();
		// Created once before the experiment loop, so every experiment runs through the same
		// sequence of worlds.
		gridWorlds = initGridWorlds(epocheNum);
		for(int exp=0;exp<experiments && simRunning;exp++) {//exp loop

			// the first half of the experiments runs with learning, the second half without
			if (exp<experiments/2){
				learning=true;
				if (exp==(0)) {initializeAnimats();
				}
			}
			else 
          {learning=false;
				if (exp==(experiments/2)){
					initializeAnimats();
				}
			}

			top20Log.startLogging();
			flop20Log.startLogging();
			allLog.startLogging();
			bestLog.startLogging();
			simPanel.setSimProgressBounds(0,cycleMax);
			for(int i=0;i<epocheNum && simRunning;i++) {
				// All generations of one epoch share this world.
				gridWorld = gridWorlds[i];
				for(int j=0;j<genPerEpoche && simRunning;j++) {
					totalGenerations++;
					int all = 0;
					ListIterator it = individualList.listIterator();
					Animat a;
					// Clearing simRunning stops evaluating further animats; this generation is still
					// sorted, logged and crossed, and then the loops end.
					while(it.hasNext() && simRunning) {
						a = (Animat) it.next();
						putAnimatInWorld(a);
						all+=a.getFoodEaten();
					}

					// sort so that the best animat comes first
					QuickSort.quicksort(individualList,false);
					// Both sums need the list sorted; a list of fewer than 20 is summed whole.
					int top20 = sumTopFitness(20);
					top20Log.logData(top20);
					int flop20 = sumFlopFitness(20);
					flop20Log.logData(flop20);
					allLog.logData(all);
					a = (Animat) individualList.firstElement();
					bestLog.logData(a.getFoodEaten());

					System.out.println(totalGenerations+". Generation: "+"fitness="+a.getFitness()+", food_eaten="+a.getFoodEaten());
					showTrajectory(a);
					// With genPerEpoche 1 this holds every generation; with 5 it holds at
					// generations 5, 10, 15 and so on, the last of each epoch.
					if (totalGenerations%genPerEpoche == 0) 
						animatPanel.addAnimat(a,totalGenerations);
					//keep only the survivorNum best animats
					int size = individualList.size();
					// size is read before removing, so exactly size - survivorNum animats are
					// dropped from the tail, e.g. 100 - 20 = 80; nothing is dropped when size <=
					// survivorNum.
					for(int k=0;k<size-survivorNum;k++){
						individualList.remove(individualList.lastElement());
					}
					//crossing the survivors
					Crossover.crossAnimats(individualList,childNum);
					// Shows "epoch/generation", e.g. 7 generations at 2 per epoch gives "3/7".
					simPanel.setEpocheLabel((totalGenerations/genPerEpoche)+"/"+totalGenerations);
					// Runs from 1 to cycleMax; the bounds are set again for each experiment.
					simPanel.setSimProgress(i*genPerEpoche+j+1);
				}
			}
			// Evaluates and logs only, with no selection or crossover, on worlds with sensor range
			// 4.
			if(doAdaptionTest) {
				int epoches = 20;
				GridWorld[] newWorlds = initChangedGridWorlds(epoches);
				for(int i=0;i<epoches;i++) {
					gridWorld = newWorlds[i];
					int all = 0;
					for(ListIterator it = individualList.listIterator();it.hasNext() && simRunning;) {
						Animat a = (Animat) it.next();
						putAnimatInWorld(a);
						all+=a.getFoodEaten();//summing all foods
					}
					QuickSort.quicksort(individualList,false);
					int top20 = sumTopFitness(20);
					top20Log.logData(top20);
					int flop20 = sumFlopFitness(20);
					flop20Log.logData(flop20);
					allLog.logData(all);
					Animat a = (Animat) individualList.firstElement();
					bestLog.logData(a.getFoodEaten());
					System.out.println("changes worlds of Experiment "+exp+": "+"fitness="+a.getFitness()+", food_eaten="+a.getFoodEaten());
					showTrajectory(a);
					if ((totalGenerations+1)%genPerEpoche == 0) 
						animatPanel.addAnimat(a,totalGenerations);
				}
			}
			top20Log.stopLogging();
			flop20Log.stopLogging();
			allLog.stopLogging();
			bestLog.stopLogging();
			resetAnimats();
		}//exp loop
	}


	/*
	 * This method calculates the food eaten by the num best animats.
	 */
	private int sumTopFitness(int num){
		int sum = 0;
		for(int i=0;i<num && i<individualList.size();i++){
			Animat a = (Animat)individualList.get(i);
			sum += a.getFoodEaten();
		}
		return sum;
	}

	/*
	 * This method calculates the food eaten by the num worst animats.
	 */
	private int sumFlopFitness(int num){
		int sum = 0;
		for(int i=0;i<num && i<individualList.size();i++){
			// Counts from the tail, e.g. size 100 and i 0 gives index 99.
			Animat a = (Animat)individualList.get(individualList.size()-i-1);
			sum += a.getFoodEaten();
		}
		return sum;
	}

	/*
	 * Recreates the population from the original genomes.
	 */	
	public void resetAnimats(){
		// individualNum must not exceed originalGenome.length; animat state is set up later in
		// putAnimatInWorld.
		individualList.clear();
		for(int i=0;i<individualNum;i++) {
			Animat a = new Animat();
			a.setGenome(originalGenome[i]);
			individualList.add(a);
		}
	}

	private GridWorld[] initGridWorlds(int num) {
		GridWorld[] worlds = new GridWorld[num];
		for(int i=0;i<num;i++) {
			worlds[i] = new GridWorld();
			if ((i%2)==0){
				worlds[i].setSensorRange(5);
			}
			else {
				worlds[i].setSensorRange(5);
			}
			worlds[i].initialize2();
		}
		return worlds;
	}

	/*
	 * Creates the worlds for the adaption test.
	 */
	private GridWorld[] initChangedGridWorlds(int num) {
		GridWorld[] worlds = new GridWorld[num];
		for(int i=0;i<num;i++) {
			worlds[i] = new GridWorld();
			if ((i%2)==0){
			worlds[i].setSensorRange(4);
			}
			else {
				worlds[i].setSensorRange(4);
			}
			worlds[i].initialize2();
			}
		return worlds;
	}
	
	/*
	 * Put the animat into the gridWorld for running.
	 */
	public void putAnimatInWorld(Animat a){
		// State and learning settings are reset for every run, so an animat carries nothing over
		// from the previous world.
		a.initializeAnimat();
		a.setLearning(learning);
		a.setLearningRate(learningRate);
		gridWorld.addAnimat(a,liveCycles);
		// The world is reset after each animat, so the next animat placed here starts from the
		// reset state.
		gridWorld.resetGridWorld();
	}
	
	/*
	 * Show the track of the best animat in the grid world graphically.
	 */
	public void showTrajectory(Animat a){
		gridWorldView.setGridWorld(gridWorld);
		gridWorldView.setTrajectory(a.getAnimatTrajectory());
		gridWorldView.setGridNetData(gridWorld.getGridNet(),gridWorld.getStartPosition());
		gridWorldView.repaint();
			// An interrupt is only printed; the simulation continues.
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	}
	
	/*
	 * Initialize the GridWorldView for displaying the animat track.
	 */
	public void setGridWorldView(GridWorldView gridWorldView) {
		this.gridWorldView = gridWorldView;
	}

	/*
	 * Initialize the GridWorld for testing the neural nets.
	 */
	public void setGridWorld(GridWorld world) {
		gridWorld = world;
	}
	
	
	/*
	 * Methods for setting different simulation parameters.
	 */
	public int getIndividualNum(){
		return individualNum;
	}
	public void setIndividualNum(int individualNum){
		this.individualNum = individualNum;
	}
	
	public int getLiveCycles() {
		return liveCycles;
	}
	public void setLiveCycles(int liveCycles) {
		this.liveCycles = liveCycles;
		simPanel.setLiveCycles(liveCycles);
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
	
	public boolean isLearning(){
		return learning;
	}
	public void setLearning(boolean learning){
		this.learning = learning;
	}
	
	/*
	 * Initialize the main simulation window content. 
	 */
	public void setSimPanel(SimulatorPanel simPanel){
		// simPanel is assigned first because setLiveCycles writes back to it.
		this.simPanel = simPanel;
		// Each getter parses text, so a non-numeric field throws NumberFormatException here.
		setIndividualNum(simPanel.getIndividualNum());
		setSurvivorNum(simPanel.getSurvivorNum());
		childNum = individualNum / survivorNum;
		setLiveCycles(simPanel.getLiveCycles());
		setEpocheNum(simPanel.getEpocheNum());
		setGenPerEpoche(simPanel.getGenPerEpoche());
		setLearning(simPanel.getLearning());
	}

	public void setSimRunning(boolean simRunning){
		this.simRunning = simRunning;
	}
	
	public void setAnimatPanel(AnimatPanel animatPanel) {
		this.animatPanel = animatPanel;
	}

}
