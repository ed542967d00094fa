package diploma.animats.animatevolver6;

import boone.Function;
import boone.Link;
import boone.NetFactory;
import boone.NeuralNet;
import boone.Neuron;
import boone.training.BackpropTrainer;

import diploma.animats.animatevolver4.SensoryInformation;
import diploma.animats.tools.IComparable;

import java.util.Vector;

/**
 *
 * The animat's genotype is a vector of 115 double values. These values define the
 * synaptic weights and biases of the feed-forward neural network which forms the
 * animat's controller.
 *
 */
public class Animat implements IComparable
{
	// the animat's genotype
	private double[] genome;
	// the number of genes the genome is composed of
	private int genomeLength = 115;
	// the animat's "brain", containing its neural network
	private NeuralNet animatController;
	// the animat's fitness
	private int fitness = 0;
	// the number of food tokens the animat has eaten during its "life"
	private int foodEaten = 0;
	// what direction the animat is heading
	private int animatDirection;
	// the animat gets 3 sensory signals (left, right, straight)
	private SensoryInformation sensoryInformation;
	// the error between the animat's expected and actual sensory information
	private SensoryInformation errorInformation;
	// the outputs of the output neurons
	private double motorValue1, motorValue2;
	//the 2 output neurons
	private Neuron motorNeuron1, motorNeuron2;
	
	// the input of the previous step, used as training input
	private double[] oldInput;

	
	// the animat's movements throughout its "life"
	private Vector animatTrajectory;
	
	// signals if the animat is still learning about food locations
	private boolean learning;
	// the learning rate used when training the network on each step
	private double learningRate;
	// absolute difference between the animat's present and expected sensory information
	private double absoluteError;

	public Vector errors;

	// Directions in the grid world.
	public static final int NOTHING = 0;
	/**
	 * Numbered clockwise, so nextStep turns clockwise by adding 1 and anticlockwise by subtracting
	 * 1, wrapping within 1..4.
	 */
	public static final int NORTH = 1;
	public static final int EAST = 2;
	public static final int SOUTH = 3;
	public static final int WEST = 4;

	/**
	 * The animat's genome is initialized with random values.
	 *
	 */
	 
	//values are between -0.55 and 0.55
	public void randomGenome () {
	double range;
	range = 1.1;
	System.out.println("old_func.range="+range);
	genome = new double[genomeLength];
	for (int i = 0; i < genomeLength; i++)
		genome[i] = Math.random()*range - range/2;
	}
	
	/**
	 * Genes are uniform in [-range/2, range/2); with range 1.1 that is [-0.55, 0.55).
	 */
	public void randomGenome (double range) {
	System.out.println("new_func.range="+range);
	genome = new double[genomeLength];
	for (int i = 0; i < genomeLength; i++)
		genome[i] = Math.random()*range - range/2;
	}
	
	/**
	 * This method initializes animat state for its next generation of existence.
	 *
	 */
	public void initializeAnimat()
	{
		// Needs the genome set first, because the net's weights and biases are read from it.
		// animatDirection is not reset here.
		createNeuralNet();
		errorInformation = new SensoryInformation();	
		errorInformation.left = 0;
		errorInformation.right = 0;
		errorInformation.straight = 0;
		motorValue2 = 0;
		motorValue1 = 0;
		fitness = 0;
		foodEaten = 0;
		
		absoluteError = 0;
		errors = new Vector();

		animatTrajectory = new Vector();
		learning = true;
		
		// A null oldInput makes the next setSensoryInformation skip training, since no step has
		// been taken yet.
		oldInput = null;
	}
	
	/**
	 * The animat's controller is a feed-forward neural network with layer sizes
	 * 6, 5, 2, 5, 3 and additional links from layer 1 to layer 3.
	 *
	 */
	public void createNeuralNet()
	{
		// Weights come from the genome by link index, so the order in which links are created here
		// fixes the meaning of every gene. Changing layer sizes or link order makes saved genomes
		// mean something else.
		animatController = NetFactory.createFeedForward(new int[]{6,5,2,5,3},false,new Function.TanHyp(),new BackpropTrainer(), null, new Link());
		Vector layer1 = new Vector();
		for (int i=0; i<animatController.getNeuronCount(); i++) 
			if ((animatController.getNeuron(i).toString().substring(1,3).equals("L1"))) 
				layer1.add(animatController.getNeuron(i));
		Vector layer3 = new Vector();
		for (int i=0; i<animatController.getNeuronCount(); i++) 
			if ((animatController.getNeuron(i).toString().substring(1,3).equals("L3"))) 
				layer3.add(animatController.getNeuron(i));
		// Every L1 neuron is linked to every L3 neuron. These links are appended after the
		// factory's links, so they take the next genome indices.
		for (int i=0; i<layer1.size(); i++){
			Neuron source = (Neuron)layer1.get(i);
			for (int j=0; j<layer3.size(); j++){
				Neuron sink = (Neuron)layer3.get(j);
				Link link = new Link();
				link.setSource(source);
				link.setSink(sink);
				link.setPartTrainer(animatController.getTrainer().createPartTrainer(link));
				link.setName("Link "+"L1_"+i+"-"+"L3_"+j);
				animatController.addLink(link);	
				}
			}
		// The two L2 neurons drive movement. nextStep reads their outputs, not the net's final
		// outputs.
		for (int i=0; i<animatController.getNeuronCount(); i++){
			if (animatController.getNeuron(i).toString().substring(1,12).equals("L2 Neuron 0")) motorNeuron1 = animatController.getNeuron(i);
			if (animatController.getNeuron(i).toString().substring(1,12).equals("L2 Neuron 1")) motorNeuron2 = animatController.getNeuron(i);
			}
		
		// initializing the neural network with the genome's values
		for (int i = 0; i < animatController.getLinkCount(); i++)
		{
			Link l = animatController.getLink(i);
			l.setWeight(genome[i]);
			l.setName("Link "+i+", weight="+genome[i]);
		}
		// Biases follow the link weights: neuron i uses genome[linkCount + i]. Input neurons leave
		// their slot unused, so the genome needs at least linkCount + neuronCount values.
		for (int i = 0; i < animatController.getNeuronCount(); i++)
		{
			if (!animatController.getNeuron(i).isInputNeuron()){
				animatController.getNeuron(i).setBias(genome[animatController.getLinkCount()+i]);
				}
		}
	}

	/**
	 * The sensory information is sent to the animat.
	 *
	 * @param sensors The sensory information.
	 * @param generations The number of generations.
	 */
	public void setSensoryInformation(SensoryInformation sensors, int generations)
	{
		// The current sensors are the target for the previous step's input, so the net learns to
		// predict what it will sense next.
		double target[] = {sensors.left, sensors.right, sensors.straight };
			
			int epochs = 1;
			
			// Skipped on the first step after initialization or after eating, and whenever
			// learning is off.
			if((oldInput!=null)&&(learning)){
			for (int i=0; i<epochs; i++){
				animatController.getTrainer().setLearnRate(learningRate);
				animatController.getTrainer().train(oldInput, target);
				}
			// errorInformation still holds the prediction from nextStep. Subtracting the sensed
			// values leaves prediction minus actual, e.g. predicted 0.3 and sensed 1.0 give -0.7.
			// These become inputs 3..5 on the next step.
			errorInformation.left-=sensors.left;
			errorInformation.right-=sensors.right;
			errorInformation.straight-=sensors.straight;
			}
			
		sensoryInformation = sensors;
	}

	private double errorInputFunc(double x)
	{
		return 1.0 / (5.0*Math.abs(x) + 1.0);
	}
	
	/**
	 * The animat controller makes its next move.
	 *
	 * @return the animat direction
	 *
	 */
	public int nextStep()
{
		
		// Sensors first, then the last prediction errors, matching the 6 input neurons.
		double[] input = new double[] {sensoryInformation.left, sensoryInformation.right, sensoryInformation.straight, errorInformation.left, errorInformation.right, errorInformation.straight };
		double[] output;
		animatController.setInput(input);
		
		animatController.innervate();

		// Kept so it can be trained once the resulting sensors arrive in setSensoryInformation.
		oldInput = input;
		
		motorValue1 = motorNeuron1.getOutput();
		motorValue2 = motorNeuron2.getOutput();

		// The spontaneous guess is updated.
		if (learning){
			// With learning off the error inputs are not updated and stay at their last value
			// (zero after initialization or eating).
			output = animatController.getOutput(null);
			
			errorInformation.left = output[0];
			errorInformation.right = output[1];
			errorInformation.straight = output[2];
		}

		// default - do nothing
		int result = NOTHING;
		// The default neuron1 = neuron2 = -1 matches none of the cases below, so the animat does
		// nothing. Motors 0.9 and 0.1 give diff 0.8 and turn clockwise. Motors 0.6 and 0.5 give
		// diff 0.1, both above 0.25, and move forward.
		double diff = motorValue1 - motorValue2;
		int neuron2 = -1, neuron1 = -1;
		if (diff < -0.5)	
		{
			neuron1 = +1;
			neuron2 = -1;
		}
		if (diff > 0.5)	
		{
			neuron1 = -1;
			neuron2 = +1;
		}
		// Checked last, so it overrides an anticlockwise turn when diff < -0.5 but both motors
		// exceed 0.25.
		if ((diff < 0.25)&&(motorValue1>0.25)&&(motorValue2>0.25))	
		{
			neuron1 = +1;
			neuron2 = +1;
		}
		
		if (neuron1 == 0 && neuron2 == 0) result = NOTHING; 
		if (neuron1 == -1 && neuron2 == +1)
		{
			// Turns happen in place and return NOTHING.
			animatDirection += 1;
			if (animatDirection > WEST) animatDirection = NORTH;
			result = NOTHING;
		}
		if (neuron1 == +1 && neuron2 == -1)
		{
			animatDirection -= 1;
			if (animatDirection < NORTH) animatDirection = WEST;
			result = NOTHING;
		}
		if (neuron1 == +1 && neuron2 == +1)	
		{
			// Only forward moves enter the trajectory. While animatDirection is still 0 this
			// returns NOTHING.
			result = animatDirection;
			animatTrajectory.add(new Integer(animatDirection));
		}

		return result;
	}
	/**
	 * Animats are compared by fitness.
	 *
	 * @param c Another animat for comparison.
	 *
	 * @return Its result: either -1, 0 or +1.
	 */
	public int compareTo(IComparable c)
	{
		Animat a;

		// Anything that is not an Animat compares as equal.
		if (c instanceof Animat)
		{
			a = (Animat) c;
			if (this.getFitness() < a.getFitness())
				return -1;
			else if (this.getFitness() > a.getFitness())
				return +1;
			else // eq
				return 0;
		}
		else
			return 0;
	}

	/**
	 * This method increases animat's fitness.
	 *
	 * @param amount The amount of fitness to be added.
	 *
	 */
	public void eatFood(int amount)
	{
		
		// foodEaten is not changed here.
		this.fitness = this.fitness + amount;
		// Eating breaks the prediction chain: the step across it is not trained, and the error
		// inputs restart at zero. Zero or negative amounts only change fitness.
		if (amount>0){
			
			oldInput = null;
			errorInformation.left = 0;
			errorInformation.right = 0;
			errorInformation.straight = 0;
			
			}
	}
	
	/**
	 * Holds the positions of eaten food. initializeAnimat does not clear it, so it grows across
	 * lives.
	 */
	public Vector positions = new Vector();
	public void eatFood(int amount, int pos)
	{
		this.fitness = this.fitness + amount;
		
		if (amount>0){
			positions.add(new Integer(pos));
			
			oldInput = null;
			errorInformation.left = 0;
			errorInformation.right = 0;
			errorInformation.straight = 0;
			}
	}

	/**
	 * This method returns animat's trajectory.
	 *
	 */
	public Vector getAnimatTrajectory()
	{
		return (this.animatTrajectory);
	}

	/**
	 * This method returns animat's controller, i.e., its neural network.
	 *
	 */
	public NeuralNet getAnimatController()
	{
		return (this.animatController);
	}

	/**
	 * This method returns animat's genome.
	 *
	 */
	public double[] getGenome()
	{
		// Returns the array itself, not a copy, so changing it changes this animat's genes.
		return (this.genome);
	}

	/**
	 * This method sets animat's genome.
	 *
	 */
	public void setGenome(double[] genome)
	{
		// Stored, not copied. createNeuralNet reads it on the next initializeAnimat.
		this.genome = genome;
	}

	/**
	 * This method sets animat's fitness.
	 *
	 * @param fitness Animat's fitness level.
	 */
	public void setFitness(int fitness)
	{
		this.fitness = fitness;
	}

	/**
	 * This method returns animat's fitness level.
	 *
	 */
	public int getFitness()
	{
		return (this.fitness);
	}

	/**
	 * Returns the amount of food eaten by this Animat.
	 *
	 */
	public int getFoodEaten()
	{
		return (this.foodEaten);
	}

	/**
	 * Sets the amount of food eaten by this Animat.
	 *
	 * @param foodEaten The amount of food eaten.
	 */
	public void setFoodEaten(int foodEaten)
	{
		this.foodEaten = foodEaten;
	}

	/**
	 * Returns animat's present direction.
	 *
	 */
	public int getAnimatDirection()
	{
		return (this.animatDirection);
	}

	/**
	 * This method sets animat's present direction
	 *
	 * @param direction One of the 4 directions in the grid world.
	 */
	public void setAnimatDirection(int direction)
	{
		this.animatDirection = direction;
	}
	
	/**
	 * Returns a bool value, definig if an animat is still learning or not.
	 * 
	 * @return true if animat is still learning, false otherwise.
	 */
	public boolean isLearning()
	{
		return learning;
	}
	
	/**
	 * Sets the value defining if this animat is still learning or not.
	 * 
	 * @param learning animat's learning state.
	 */
	public void setLearning(boolean learning)
	{
		this.learning = learning;
	}

	public double getLearningRate()
	{
		return learningRate;
	}

	public void setLearningRate(double learningRate)
	{
		this.learningRate = learningRate;
	}
	
	/**
	 * Returns the absolute error.
	 * 
	 * @return the absolute error.
	 */
	public double getAbsoluteError()
	{
		return this.absoluteError;
	}
}
