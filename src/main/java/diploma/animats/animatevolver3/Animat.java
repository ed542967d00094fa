package diploma.animats.animatevolver3;

import boone.Function;
import boone.Link;
import boone.NetFactory;
import boone.NeuralNet;
import boone.training.BackpropTrainer;

import diploma.animats.tools.IComparable;

import java.util.Vector;

/**
 * Represents the animat as a single encapsulated object. An animat has
 * a genome and a neural network, which is generated from this genome.
 */
public class Animat implements IComparable
{
	/**
	 * The genome of the animat, represented by an array of double values.
	 * Every value belongs to one link in the neural network.
	 * By the creation of a new neural network from the genome the weights
	 * of all links are set according to the values in this array.
	 */
	private double genome[];
	/**
	 * The lenght of the genome.
	 */
	private int genomeLength = 84;
	/**
	 * The neural network that controls the animat.
	 */
	private NeuralNet animatController;
	/**
	 * The fitness of the animat. (currently equal to the amount of
	 * food items collected by the animat)
	 */
	private int fitness = 0;
	/**
	 * The current direction the animat is facing.
	 */
	private int animatDirection;
	/**
	 * The current sensory information of an animat. The sensory information is a set of
	 * 3 values: Left, Right, Straight
	 */
	private SensoryInformation sensoryInformation;
	/**
	 * The left motor neuron of the animat.
	 */
	private double motorNeuron1;
	/**
	 * The right motor neuron of the animat.
	 */
	private double motorNeuron2;
	/**
	 * The old input vector to the animat controller. This is needed to train the
	 * neural network controller.
	 */
	private double oldInput[];
	/**
	 * This Vector keeps hold of the animat trajectory i.e. how it moved around the grid world.
	 * Since the actual position of the animat is not needed, only the direction of the moves
	 * is saved.
	 */
	private Vector animatTrajectory;

	/**
	 * The learning state of an animat.
	 */
	private boolean learning;
	/**
	 * The learning rate of an animat.
	 */
	private double learningRate;
	/**
	 * The absolute error the animat made during life.
	 */
	private double absoluteError;

	/**
	 * The errors of the animat during a lifetime (saved as a Vector seperate
	 * for each neuron).
	 */
	public Vector errors;


	/**
	 * Direction codes run clockwise from 1 to 4, so a turn only has to wrap between NORTH and
	 * WEST. NOTHING means the animat does not move this step.
	 */
	public static final int NOTHING = 0;
	public static final int NORTH = 1;
	public static final int EAST = 2;
	public static final int SOUTH = 3;
	public static final int WEST = 4;

	/**
	 * Initializes the genome of this animat with randomly generated values.
	 */
	public void randomGenome()
	{
		// Each weight is drawn uniformly from [-0.1, 0.1).
		double range = 0.2;
		// The length must equal the link count of the 7-7-5 net without bias links: 7*7 + 7*5 =
		// 84. createNeuralNet indexes genome by link number.
		genome = new double[genomeLength];
		for(int i = 0; i < genomeLength; i++)
		{
			genome[i] = Math.random() * range - (range/2);
		}
	}

	/**
	 * Initializes an animat with all values needed by the animat simulation.
	 */
	public void initializeAnimat()
	{
		// The genome must already be set, by randomGenome or setGenome, because the new net takes
		// its weights from it.
		createNeuralNet();
		sensoryInformation = new SensoryInformation();
		sensoryInformation.left = 0;
		sensoryInformation.right = 0;
		sensoryInformation.straight = 0;
		motorNeuron1 = 0;
		motorNeuron2 = 0;
		fitness = 0;
		absoluteError = 0;
		errors = new Vector();
		animatTrajectory = new Vector();
		learning = true;
		// With no previous input, the first setSensoryInformation call trains nothing.
		oldInput = null;
	}

	/**
	 * Creates a new neural network from the current genome setting. It also normalizes the
	 * bias value for all neurons in the neural network to 0.
	 */
	public void createNeuralNet()
	{
		// The net has 7 inputs, 7 hidden and 5 outputs with tanh, so every output lies in (-1, 1).
		animatController = NetFactory.createFeedForward(new int[] {7,7,5} , false, new Function.TanHyp() , new BackpropTrainer() , null , new Link());

		for(int i = 0; i < animatController.getLinkCount(); i++)
		{
			Link l = animatController.getLink(i);
			l.setWeight(genome[i]);
			l.setName("Link " + i + ", weight=" + genome[i]);
		}
		// Biases are forced to 0, so behaviour depends only on the genome weights.
		for(int i = 0; i < animatController.getNeuronCount(); i++)
		{
			animatController.getNeuron(i).setBias(0);
		}
	}

	// *************************************
	// ***         methods              ***
	// *************************************

	/**
	 * This method increments the fitness value of this animat by the
	 * given amount.
	 *
	 * @param amount amount to add to the fitness value
	 */
	public void eatFood(int amount)
	{
		fitness += amount;
		// Only a positive amount clears oldInput, so the step on which food was eaten is never
		// used as a training pair. Wall penalties of -1 keep it.
		if(amount > 0)
		{
			oldInput = null;
		}
	}

	public Vector positions = new Vector();
	/**
	 * This method increments the fitness value of this animat by the
	 * given amount.
	 *
	 * @param amount amount to add to the fitness value
	 */
	public void eatFood(int amount, int pos)
	{
		fitness += amount;
		if(amount > 0)
		{
			// Only cells where food was actually gained are recorded.
			positions.add(new Integer(pos));
			oldInput = null;
		}
	}

	/**
	 * Sets the current sensory information of this animat. The sensory information
	 * consists of Left, Right, Straight and the position values. The vector was calculated
	 * by the environment.
	 *
	 * @param sensors the sensory information.
	 */
	public void setSensoryInformation(SensoryInformation sensors, int generations)
	{
		// The target pairs the motor outputs produced last step with the sensor values that
		// actually followed. Outputs 2 to 4 are trained to predict the next sensor reading.
		double target[] = {motorNeuron1, motorNeuron2, sensors.left, sensors.right, sensors.straight};
		if(oldInput != null)
		{
			if(learning)
			{
				// The loop body runs exactly once per call.
				for(int i = 0; i < 1; i++)
				{
					animatController.getTrainer().setLearnRate(learningRate);
					animatController.getTrainer().train(oldInput, target);
				}
			}
		}
		// The object is kept by reference. nextStep later overwrites its left, right and straight
		// fields with the net's predictions.
		sensoryInformation = sensors;
	}

	/**
	 * Calculates the next step of a moving animat. This step will be encoded in a
	 * direction so that the animat knows how it has to move.
	 *
	 * @return the next step of an animat (direction)
	 */
	public int nextStep()
	{
		int result = NOTHING;
		int neuron1, neuron2;
		// The action comes from the motor values computed on the previous call, not the ones
		// computed below. Zero counts as positive. Both negative: stand still. Only left negative:
		// turn clockwise. Only right negative: turn counterclockwise. Both non-negative: step
		// forward.
		if(motorNeuron1 < 0)
		{
			neuron1 = -1;
		}
		else
		{
			neuron1 = 1;
		}
		if(motorNeuron2 < 0)
		{
			neuron2 = -1;
		}
		else
		{
			neuron2 = 1;
		}
		/****************/
		if(neuron1 == -1 && neuron2 == -1)
		{
			result = NOTHING;
		}
		if(neuron1 == -1 && neuron2 == 1 )
		{
			// turn 90 degrees clockwise
			animatDirection++;
			// WEST (4) + 1 wraps to NORTH (1).
			if(animatDirection > WEST)
			{
				animatDirection = NORTH;
			}
			result = NOTHING;
		}
		if(neuron1 == 1 && neuron2 == -1)
		{
			// turn 90 degrees counterclockwise
			animatDirection--;
			// NORTH (1) - 1 wraps to WEST (4).
			if(animatDirection < NORTH)
			{
				animatDirection = WEST;
			}
			result = NOTHING;
		}
		if(neuron1 == 1 && neuron2 == 1)
		{
			//go one step forward
			result = animatDirection;
			// Only forward moves enter the trajectory; turns and standing still are not recorded.
			animatTrajectory.add(new Integer(animatDirection));
		}

		// The signs of the action just chosen are fed back scaled to ±0.75, together with the
		// current sensors and edge position.
		double input[] = new double[] {neuron1 * 0.75, neuron2 * 0.75, sensoryInformation.left, sensoryInformation.right, sensoryInformation.straight, sensoryInformation.posx, sensoryInformation.posy};
		animatController.setInput( input );
		animatController.innervate();
		// Kept so the next setSensoryInformation call can train on this input.
		oldInput = input;
		double output[] = animatController.getOutput(null);
		motorNeuron1 = output[0];
		motorNeuron2 = output[1];
		// The predicted sensor values replace the stored reading. They serve as sensor input only
		// if no new reading arrives before the next step.
		sensoryInformation.left = output[2];
		sensoryInformation.right = output[3];
		sensoryInformation.straight = output[4];
		return result;
	}

	/**
	 * Comparison method needed for the sorting methods.
	 *
	 * @param c	Instance of a IComparable object. This parameter is object of class Animat individual
	 * @see Animat
	 */
	public int compareTo(IComparable c)
	{
		// Animats sort ascending by fitness. A non-Animat argument always compares as equal.
		if(c instanceof Animat)
		{
			Animat a = (Animat)c;
			if(getFitness() < a.getFitness())
			{
				return -1;
			}
			if(getFitness() > a.getFitness())
			{
				return 1;
			}
		}
		return 0;
	}

	public Vector getAnimatTrajectory()
	{
		return animatTrajectory;
	}

	public NeuralNet getAnimatController()
	{
		return animatController;
	}

	public double[] getGenome()
	{
		// Returns the internal array itself. Callers that mutate it must clone first.
		return genome;
	}

	public void setGenome(double[] genome)
	{
		// The array is stored without copying.
		this.genome = genome;
	}

	public void setFitness(int fitness)
	{
		this.fitness = fitness;
	}

	public int getFitness()
	{
		return fitness;
	}

	public int getAnimatDirection()
	{
		return animatDirection;
	}

	public void setAnimatDirection(int direction)
	{
		this.animatDirection = direction;
	}

	public boolean isLearning()
	{
		return learning;
	}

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

	public double getAbsoluteError()
	{
		return absoluteError;
	}
}
