package diploma.animats.animatevolver;

import diploma.animats.tools.DataLog;
import diploma.animats.tools.QuickSort;

import java.util.ListIterator;
import java.util.Vector;

/**
 *  Simulator is responsible for:<br>
 *  	- To make a world list of different gridworlds for animats to be tested in.<br>
	- To initialize animats for with given "genes" to do sumulation.<br>
	- To make an artifical life cycle what evolves (learns) animats to do better and better.<br>
	- To allow the user to observe interactively what is going on.<br>
 */

public class Simulator implements Runnable {
	// GridWolrd for agent to be tested in 
	private GridWorld gridWorld;
	// view of the world
	private GridWorldView gridWorldView;
	// Pecific simulation panel for the framework
	private SimulatorPanel simPanel;
	// Pecific view for the trajectory that the world takes in gree area world
	private AnimatPanel animatPanel;
	// The number of animats participating the evolution.
	private int individualNum = 100;
	// The animats' genes representing their inner weights and patameters start from random values 
	// have better and better fitness as evolution goes on
	private Vector individualList;
	// The number of the same animats what are alive after selection at the end of a simulation cycle
	private int survivorNum = 20;
	// ChildNum is the factor of the indivNum/survNum.
	// The genes of individuals are changing thruogh crossing.
	private int childNum = individualNum / survivorNum;
	// Livecycles is the duration of a evaluation in a newly initialized world.
	// The animat take a trajetory in that time.
	// The longer this duration the bigger animats' genom can be evolved. 
	private int liveCycles = 500;
	// Simulation cycles is the number of evaluation episodes.
	private int simCycles = 20;
	// genperepoche is a delta number to generations counted.
	// Every <code>genperepoche</code> generation animats operate on the same world and the same genes 
	// and we archive the corresponding trajectory.	
	private int genPerEpoche = 5;

	private int totalGenerations = 0;

	private boolean learning = true;
	
	private volatile boolean simRunning;

	// this is for reseting animats
	private double[][] originalGenome;
	
	private GridWorld[] gridWorlds;

	private double learningRate;
	/**
	 * Simulator default constructor.
	 */
	public Simulator(){
		super();
	}

/** 
 * 
 * Initialize the simulation.
 * If a new simulation is to be done this step must be proceeded (every time).
 */
public void initialize() {
	individualList = new Vector();
	// Each animat has a 56-value genome, kept so that resetAnimats can rebuild the same starting
	// population.
	originalGenome = new double[individualNum][56];
	// Building the individualNum named vector of animats:
	for(int i=0; i< individualNum ; i++) {
		Animat a = new Animat();
		a.randomGenome(); // all animats' ancestors are most possibly are an empty or simple creature
		// Stored before initializeAnimat, so this is the genome as randomGenome produced it.
		originalGenome[i] = a.getGenome();
		a.initializeAnimat();
		a.setLearning(learning);
		individualList.add(a);
	}
	
	// setGridWorld and setGridWorldView must have been called first, or this throws
	// NullPointerException.
	gridWorld.initialize();
	
	gridWorldView.setTrajectory(null);
	gridWorldView.repaint();
	
	totalGenerations=0;
}

	/**
	 * thread excecutes simulation
	 */
	public void run(){
		int i, j, k;
		int count;
		int max;

		// run always starts with learning on and a rate of 0.1, whatever the panel's checkbox
		// says.
		this.learning = true;
		this.learningRate = 0.1;
		// number of experiments
		final int experiments = 10;
		// how many times running after generation is over
		final int loops_per_experiment = 10;
		
		DataLog errors = new DataLog("1animat_errors.txt");
		DataLog top20 = new DataLog("1animat_top20.txt");
		DataLog  flop20 = new DataLog("1animat_flop20.txt");
		DataLog  all = new DataLog("1animat_all.txt");
		
		// Each experiment clears gridWorlds and calls initialize, so it starts with a new random
		// population and new worlds.
		for(j=0; j < experiments && simRunning; j++){
			// go through one experiment
			gridWorlds	= null;
			initialize();
			
			// starting some experments on the same generation set 
			for(k=0; k < loops_per_experiment && simRunning; k++){
				// Odd loops run without learning and even loops with it. resetAnimats restores the
				// same genomes before every loop, so the two kinds of run start alike.
				if(k%2 == 1){
					// alternate learning and non-learning runs
					learning = false;
				}
				else
			learning = true;
			// Generations per loop, e.g. 20 * 5 = 100.
			count = simCycles * genPerEpoche;
			int cycleMax = count;
			
			simPanel.setSimProgressBounds(0,count);
			top20.startLogging();
			flop20.startLogging();
			all.startLogging();
			// Worlds are built once per experiment and shared by all its loops.
			if(gridWorlds== null)
				gridWorlds = initGridWorlds(simCycles);
			int gridWorldCounter=0;	
			while((count-- > 0) && simRunning) {
				// totalGenerations is reset only in initialize, so it keeps counting across the
				// loops of one experiment. The world changes every genPerEpoche generations.
				if(totalGenerations%genPerEpoche == 0) {
					gridWorld = gridWorlds[gridWorldCounter];
					gridWorldCounter++;
					if(gridWorldCounter > simCycles) {
						gridWorldCounter = 0;
					}
				}
				// movement of all animats is done in the maze
				max = 0;

				// simRunning is checked per animat, so a stop ends evaluation in the middle of a
				// generation.
				for(ListIterator l = individualList.listIterator(); l.hasNext() &&  simRunning;) {
					Animat a = (Animat)l.next();

					putAnimatInWorld(a);

					// max holds the total fitness of the population here, not a maximum.
					max += a.getFitness();
				}
				all.logData(max);
				
				// sorting the animats depending on their fitness function
				QuickSort.quicksort(individualList,false); 
				max = 0;
				// Sums the last survivorNum animats before trimming. This needs at least
				// survivorNum animats in the list.
				for(i = individualList.size()-survivorNum ; i < individualList.size(); i++){
					Animat ani = (Animat)individualList.get(i);
					max += ani.getFitness();
				}
				flop20.logData(max);	
				
				// The size is captured first because the list shrinks inside the loop.
				int size = individualList.size() ;
				for(i = 0; i < size-survivorNum; i++){
					individualList.remove(individualList.lastElement());
				}

				Animat a = (Animat)individualList.firstElement();
				System.out.println(totalGenerations + ". Generation: fitness=" + a.getFitness());
				errors.logData(a.errors);
				
				max = 0;
				for(i = 0; i < survivorNum; i++){
					Animat ani = (Animat)individualList.get(i);
					max += ani.getFitness();
				}
				top20.logData(max);
				simPanel.setEpocheLabel(totalGenerations/genPerEpoche + "/" + totalGenerations);
				// Fires on the last generation of each world's block, e.g. generations 4, 9, 14
				// with genPerEpoche 5.
				if((totalGenerations+1) % genPerEpoche == 0) {
					animatPanel.addAnimat(a, totalGenerations); 
					showTrajectory(a);
				}
				
				// childNum is individualNum / survivorNum as setSimPanel last computed it, e.g.
				// 100 / 20 = 5.
				Crossover.crossAnimats(individualList, childNum);

				// count was already decremented, so the first pass reports 1, e.g. 100 - 99.
				simPanel.setSimProgress(cycleMax- count);
				totalGenerations++;				
			}
			simPanel.setEpocheLabel(totalGenerations/genPerEpoche + "/" + totalGenerations);
			simPanel.setSimProgress(cycleMax);
			top20.stopLogging();
			flop20.stopLogging();
			all.stopLogging();
			
			// Restores the starting genomes so the next loop begins from the same population.
			resetAnimats();
	}}
	simPanel.enableAll();
}

public void resetAnimats() {
	individualList.clear();
	for(int i=0; i< individualNum ; i++) {
		Animat a = new Animat();
		// No learning flag is set here. putAnimatInWorld sets it on every evaluation.
		a.setGenome(originalGenome[i]); // restore the genome the animat started the experiment with
		a.initializeAnimat();
		individualList.add(a);
	}		
}
	/**
	 * gives back array of gridworlds
	 * @param i	the size of the array
	 * @return array of newly initialized gridworlds
	 */
	private GridWorld[] initGridWorlds(int i) {
		GridWorld[] gw = new GridWorld[i];
		
		for(int j = 0 ; j < i; j++){
			gw[j] = new GridWorld();
			gw[j].initialize();	
		}
		
		return gw;
	}

	/**
	 * Evaluates an animat's the performance for the given world.
	 * @param a Animat whose performance is to be evaluated.
	 */
	public void putAnimatInWorld(Animat a) {
		//		put animat in a world 
		a.initializeAnimat();
		// Set on every evaluation, so the learning flag chosen for the current loop applies to
		// every animat.
		a.setLearning(learning);
		a.setLearningRate(learningRate);
		gridWorld.addAnimat(a,	liveCycles);
		// The world is reset after each animat so the next one does not start from the state the
		// previous one left.
		gridWorld.resetGridWorld();
	}

	
	public void showTrajectory(Animat a){
		gridWorldView.setTrajectory(a.getAnimatTrajectory());
		gridWorldView.setGridNetData(gridWorld.getGridNet(), gridWorld.getStartPosition());
		gridWorldView.repaint();
		
		try {
			// Pauses the simulation thread so each shown trajectory stays visible for a moment.
			Thread.sleep(100);
		} catch (InterruptedException e) {
			// An interrupt is only printed; the run continues.
			e.printStackTrace();
		}
	}
	
	/**
	 * sets GridWorldView
	 * @param gwv
	 */
	public void setGridWorldView(GridWorldView gwv) {
		gridWorldView	=	gwv;
	}

	public void setGridWorld(GridWorld g) {
		gridWorld = g;
	}

	public int getIndividualNum() {
		return individualNum;
	}

	public void setIndividualNum(int i) {
		individualNum = i;
	}

	public int getLiveCycles() {
		return liveCycles;
	}

	public void setLiveCycles(int i) {
		liveCycles = i;
	}

	public int getSurvivorNum() {
		return survivorNum;
	}

	public void setSurvivorNum(int i) {
		survivorNum = i;
	}

	public int getGenPerEpoche() {
		return genPerEpoche;
	}

	public void setGenPerEpoche(int i) {
		genPerEpoche = i;
	}

	public int getSimCycles() {
		return simCycles;
	}

	public void setSimCycles(int i) {
		simCycles = i;
	}

	public boolean isLearning() {
		return learning;
	}

	public void setLearning(boolean b) {
		learning = b;
	}

	/**
	 * @param simPanel
	 */
	public void setSimPanel(SimulatorPanel simPanel) {
		// Overwrites every setting from the panel's fields. Their initial text "0" gives zero
		// animats unless edited, and non-numeric text throws NumberFormatException.
		this.simPanel = simPanel;
		
		setIndividualNum( simPanel.getIndividualNum());
		setSurvivorNum( simPanel.getSurvivorNum());
		childNum = individualNum / survivorNum;
		setLiveCycles( simPanel.getLiveCycles());
		setSimCycles( simPanel.getSimCycles());
		setGenPerEpoche( simPanel.getGenPerEpoche());
		setLearning( simPanel.getLearning());
	}

	
	public void setSimRunning(boolean b) {
		simRunning = b;
	}

	
	public void setAnimatPanel(AnimatPanel animatPanel) {
		this.animatPanel = animatPanel;
	}

}
