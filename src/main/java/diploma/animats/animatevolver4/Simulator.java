/*
 * Runs a genetic algorithm over a population of Animat objects, meant to execute on its own thread
 * through run(). run builds one GridWorld per epoch. For each experiment it evaluates every animat
 * in the current epoch's world, sorts the list and logs food sums. It then trims the population to
 * the survivors and hands them to Crossover. The panels, view and grid world must be supplied
 * through the setters before run starts, because initialize and each generation use them. The
 * individualList, the current gridWorld and the learning flag are shared state read by
 * putAnimatInWorld and the summing helpers.
 */
package diploma.animats.animatevolver4;

import diploma.animats.tools.DataLog;
import diploma.animats.tools.QuickSort;

import java.util.ListIterator;
import java.util.Vector;

public class Simulator implements Runnable {
	
	private GridWorld gridWorld;
	private GridWorldView gridWorldView;
	
	private SimulatorPanel simPanel;
	private AnimatPanel animatPanel;
	
	private int individualNum = 100;
	private Vector individualList;
	private int survivorNum = 20;
	/**
	 * Derived once from the defaults, 100 / 20 = 5; only setSimPanel recomputes it, so later calls
	 * to setIndividualNum or setSurvivorNum alone leave it unchanged.
	 */
	private int childNum = individualNum / survivorNum;
	private int liveCycles = 500;
	
	private int epocheNum = 100;
	private int genPerEpoche = 1;
	private int totalGenerations = 0;
	
	private boolean learning = true;
	/**
	 * Volatile so that a write through setSimRunning from another thread is seen by the loops in
	 * run, which check it before each experiment, epoch, generation and animat.
	 */
	private volatile boolean simRunning;
	
	/**
	 * One genome per animat as returned by getGenome at creation; resetAnimats rebuilds the
	 * population from these, so it relies on individualNum being unchanged since initializeAnimats
	 * ran.
	 */
	private double[][] originalGenome;
	
	/**
	 * Built once per run and reused by every experiment, so the learning and non-learning phases
	 * face the same sequence of worlds.
	 */
	private GridWorld[] gridWorlds;
	
	private double learningRate;
	
	/**
	 * Needs gridWorld and gridWorldView set beforehand. The learning rate set here is passed to
	 * every animat in putAnimatInWorld.
	 */
	public void initialize() {
		gridWorld.initialize2();
		gridWorldView.setTrajectory(null);
		gridWorldView.repaint();
		totalGenerations = 0;
		learningRate = 0.01;
	}
	
	/**
	 * Replaces the whole population, so any evolved animats in the old list are dropped.
	 */
	public void initializeAnimats() {
		individualList = new Vector();
		originalGenome = new double[individualNum][];
		for (int i = 0; i < individualNum; i++) {
			Animat a = new Animat();
			if (learning)
				a.randomGenome(2);
			else
				a.randomGenome(2);
			originalGenome[i] = a.getGenome();
			a.initializeAnimat();
			a.setLearning(learning);
			individualList.add(a);		
		}
	}
	
	public void run() {
		int experiments = 2;
		// Upper bound of the progress bar, e.g. 100 epochs times 1 generation per epoch gives 100.
		int cycleMax = epocheNum * genPerEpoche;
		boolean doAdaptionTest = false;
		
		totalGenerations = 0;
		DataLog top20Log = new DataLog("animat_top20.txt");
		DataLog flop20Log = new DataLog("animat_flop20.txt");
		DataLog allLog = new DataLog("animat_all.txt");
		DataLog bestLog = new DataLog("animat_best.txt");
		new DataLog("animat_errors.txt");

		initialize();
		gridWorlds = initGridWorlds(epocheNum);
		
		// With experiments = 2, experiments / 2 is 1: exp 0 runs with learning and exp 1 without.
		// Each phase calls initializeAnimats at its first experiment, so each starts from a fresh
		// random population.
		for (int exp = 0; exp < experiments && simRunning; exp++) {
			
			if (exp < experiments / 2) {
				learning = true;
				if (exp == 0) //initializeAnimats only once at beginning
				initializeAnimats();
			} else {
				learning = false;
				if (exp == experiments / 2)
				initializeAnimats();
			}
			
			top20Log.startLogging();
			flop20Log.startLogging();
			allLog.startLogging();
			bestLog.startLogging();
			simPanel.setSimProgressBounds(0, cycleMax);
			/**
			 * Run evolutionary algorithm with current populationnum
			 * and number of generations 
			 */
			for (int epoch = 0; epoch < epocheNum && simRunning; epoch++) {
				// Epoch i always uses world i, so the same index means the same world in every
				// experiment.
				gridWorld = gridWorlds[epoch];
				for (int gpe = 0; gpe < genPerEpoche && simRunning; gpe++) {
					totalGenerations++;	
					int all = 0;
					ListIterator it = individualList.listIterator();
					// The sum "all" adds food eaten across the whole population and is logged as
					// the population total.
					while (it.hasNext() && simRunning) {
						Animat a = (Animat) it.next();
						putAnimatInWorld(a);
						all += a.getFoodEaten();
					}
					// After this sort the code treats the first element as the best animat and the
					// last elements as the worst, which sumTopFitness, sumFlopFitness and the
					// trimming below rely on.
					QuickSort.quicksort(individualList, false);
					
					int top20 = sumTopFitness(20);
					top20Log.logData(top20);
					
					int flop20 = sumFlopFitness(20);
					flop20Log.logData(flop20);
					
					allLog.logData(all);
					
					Animat a = (Animat) individualList.firstElement();
					bestLog.logData(a.getFoodEaten());
					System.out.println(totalGenerations + ". Generation: " + "fitness="+ a.getFitness()+", food_eaten="+ a.getFoodEaten());

					showTrajectory(a);

					// With genPerEpoche = 1 this holds on every generation, so every generation's
					// best animat is added to the panel.
					if (totalGenerations % genPerEpoche == 0){
						animatPanel.addAnimat(a, totalGenerations);
					}

					
					//Crossover
					
					int size = individualList.size();
				
					// Trims from the end until survivorNum animats remain, e.g. 100 animats and 20
					// survivors means 80 removals. Crossover then works on the survivors with
					// childNum (individualNum / survivorNum, e.g. 100 / 20 = 5).
					for (int i = 0; i < size - survivorNum; i++) {
						individualList.remove(individualList.lastElement());
					}
					Crossover.crossAnimats(individualList, childNum);

					// Shows completed epochs over total generations, e.g. genPerEpoche 2 and
					// totalGenerations 6 gives "3/6"; totalGenerations keeps counting across
					// experiments.
					simPanel.setEpocheLabel(
						(totalGenerations / genPerEpoche)
							+ "/"
							+ totalGenerations);
					// Counts generations within the current experiment, e.g. epoch 3, gpe 0,
					// genPerEpoche 1 gives 4, so the bar reaches cycleMax on the last generation;
					// setSimProgressBounds resets the range for each experiment.
					simPanel.setSimProgress(epoch * genPerEpoche + gpe + 1);
				}
			}
			
			/**
			 * Adaption test of the evolved animats in changed grid worlds.
			 */
			if (doAdaptionTest) {
				int epoches = 20;
				GridWorld[] newWorlds =	initChangedGridWorlds(epoches);
				for (int i = 0; i < epoches; i++) {
					gridWorld = newWorlds[i];
					int all = 0;
					ListIterator it = individualList.listIterator();
					while (it.hasNext() && simRunning) {
						Animat a = (Animat) it.next();
						putAnimatInWorld(a);
						all += a.getFoodEaten();
					}
					QuickSort.quicksort(individualList, false);
					
					int top20 = sumTopFitness(20);
					top20Log.logData(top20);
					
					int flop20 = sumFlopFitness(20);
					flop20Log.logData(flop20);
					
					allLog.logData(all);
					
					Animat a = (Animat) individualList.firstElement();
					bestLog.logData(a.getFoodEaten());
					System.out.println("changes worlds of Experiment " + exp + ": " + "fitness="+ a.getFitness()+", food_eaten="+ a.getFoodEaten());

					showTrajectory(a);

					if ((totalGenerations + 1) % genPerEpoche == 0){
						animatPanel.addAnimat(a, totalGenerations);
					}
				}
			}
			top20Log.stopLogging();
			flop20Log.stopLogging();
			allLog.stopLogging();
			bestLog.stopLogging();
			//resetGenomes
			resetAnimats();
	}//for experiments
	}
	

	/**
	 * Sums food eaten, not fitness, of the first num animats, or of all when the list holds fewer.
	 */
	private int sumTopFitness(int num) {
		int sum = 0;
		for (int i = 0; i < num && i < individualList.size(); i++) {
			Animat a = (Animat)individualList.get(i);
			sum += a.getFoodEaten();
		}
		return sum;
	}

	/**
	 * Sums the last num animats, counting back from the end, or all when the list holds fewer.
	 */
	private int sumFlopFitness(int num) {
		int sum = 0;
		for (int i = 0; i < num && i < individualList.size(); i++) {
			// Walks from the end: with 100 animats, i = 0 reads index 99 and i = 19 reads index
			// 80.
			Animat a = (Animat)individualList.get((individualList.size() - i) - 1);
			sum += a.getFoodEaten();
		}
		return sum;
	}
	
	/**
	 * Builds fresh Animat objects from the stored genomes. They are not initialized here, because
	 * putAnimatInWorld calls initializeAnimat before each evaluation.
	 */
	public void resetAnimats() {
			
		//clear individualList for next experiment
		individualList.clear();
		
		
		//reset children to original genome
		for (int i = 0; i < individualNum; i++) {
			Animat a = new Animat();
			a.setGenome(originalGenome[i]);		
			individualList.add(a);
		}
		
		
	}
	
	/**
	 * Each world gets sensor range 5 before initialize2, so the range is in place when the world
	 * is set up.
	 */
	private GridWorld[] initGridWorlds(int num) {
		GridWorld[] worlds = new GridWorld[num];
		for (int i = 0; i < num; i++) {
			worlds[i] = new GridWorld();
			if (i % 2 == 0)
			   worlds[i].setSensorRange(5); //make a fixed sensor range first, pairwise for all gridworld
			else
			   worlds[i].setSensorRange(5);
			worlds[i].initialize2();
		}
		return worlds;
	}
	
	private GridWorld[] initChangedGridWorlds(int num) {
		GridWorld[] worlds = new GridWorld[num];
		for (int i = 0; i < num; i++) {
			worlds[i] = new GridWorld();
			if (i % 2 == 0)
			   worlds[i].setSensorRange(4); //change basic conditions for adaption test
			else
			   worlds[i].setSensorRange(4);
			worlds[i].initialize2();
		}
		return worlds;
	}
	

	/**
	 * Resets the animat, applies the current learning flag and rate, and gives it to the current
	 * world for liveCycles cycles. It then calls resetGridWorld, so the next animat is placed in a
	 * reset world.
	 */
	public void putAnimatInWorld(Animat a) {
		a.initializeAnimat();
		a.setLearning(learning);
		a.setLearningRate(learningRate);
		gridWorld.addAnimat(a, liveCycles);
		gridWorld.resetGridWorld();
	}
	
	public void showTrajectory(Animat a) {
		gridWorldView.setGridWorld(gridWorld);
		gridWorldView.setTrajectory(a.getAnimatTrajectory());
		gridWorldView.setGridNetData(gridWorld.getGridNet(), gridWorld.getStartPosition());
		gridWorldView.repaint();
			
		try {
			// A 1 ms sleep briefly pauses the simulation thread after each repaint request; an
			// interrupt is only printed and the run continues.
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

	/**
	 * Pulls every setting from the panel's text fields, so non-numeric text throws
	 * NumberFormatException here. childNum is recomputed after both counts are read; a survivor
	 * number of 0 throws ArithmeticException.
	 */
	public void setSimPanel(SimulatorPanel simPanel) {
		this.simPanel = simPanel;
		
		setIndividualNum(simPanel.getIndividualNum());
		setSurvivorNum(simPanel.getSurvivorNum());
		childNum = individualNum / survivorNum;
		setLiveCycles(simPanel.getLiveCycles());
		setEpocheNum(simPanel.getEpocheNum());
		setGenPerEpoche(simPanel.getGenPerEpoche());
		setLearning(simPanel.getLearning());
	}

	public void setSimRunning(boolean simRunning) {
		this.simRunning = simRunning;
	}
	public void setAnimatPanel(AnimatPanel animatPanel) {
		this.animatPanel = animatPanel;
	}
}
