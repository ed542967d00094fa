/*
 * Holds a genome of weights, builds a feed-forward tanh network with 5 inputs, 7 hidden and 5
 * outputs from it, and steers a grid walker with that network. The genome must be set by
 * randomGenome or setGenome before initializeAnimat, because createNeuralNet copies it into the
 * link weights. On each cycle the grid world first calls setSensoryInformation, which may run one
 * backprop step on the previous input, and then calls nextStep. nextStep turns the two motor
 * outputs into a turn or a move, feeds the motor signs and sensors to the net, and keeps the
 * outputs for the next cycle. Fitness grows through eatFood, and compareTo orders animats by it.
 */
package diploma.animats.animatevolver2;

import boone.Function;
import boone.Link;
import boone.NetFactory;
import boone.NeuralNet;
import boone.training.BackpropTrainer;

import diploma.animats.tools.IComparable;

import java.util.Vector;

public class Animat implements IComparable {

    /**
     * Genome of the animat
     */
    private double[] genome;

    /**
     * Genom lenght
     */
    private int genomeLength = 70;

    /**
     * controller
     */
    private NeuralNet animatController;

    /**
     * Animat fitness
     */
    private int fitness = 0;

    /**
     * animat eats food
     */
    private int foodEaten = 0;

    /**
     * animat walks to (Nothing, North, East, South or West)
     */
    private int animatDirection;

    /**
     * Information gained by animat's sensors
     */
    private SensoryInformation sensoryInformation;

    /**
     * First motor neuron of animat controller
     */
    private double motorNeuron1;

    /**
     * Second motor neuron of animat controller
     */
    private double motorNeuron2;

    /**
     * Input from last "step"
     */
    private double[] oldInput;

    /**
     * Trajectory: Which direction did the animat take
     */
    private Vector animatTrajectory;

    private boolean learning;

    private double learningRate;

    private double absoluteError;

    public Vector errors;


    /**
     * Directions run clockwise as consecutive values 1 to 4; the wrap-around arithmetic in
     * nextStep depends on this order, and NOTHING (0) is outside the cycle.
     */
    public static final int NOTHING = 0;
    public static final int NORTH = 1;
    public static final int EAST = 2;
    public static final int SOUTH = 3;
    public static final int WEST = 4;

/*---------------------------------------------------------------------------*/
    public void randomGenome()
    {
        // Each weight is uniform in [-0.55, 0.55): Math.random()*1.1 lies in [0, 1.1), and
        // subtracting 0.55 centres it on zero.
        double range = 1.1;
        System.out.println("old_func.range=" + range);
        genome = new double[genomeLength];
        for (int i=0; i < genomeLength; i++) {
            genome[i] = Math.random()*range - range/2;
        }
    }

    /**
     * Same as the no-argument version but with a caller-chosen spread; for example, range 2 gives
     * weights in [-1, 1).
     */
    public void randomGenome(double range)
    {
        System.out.println("new_func.range=" + range);
        genome = new double[genomeLength];
        for (int i=0; i < genomeLength; i++) {
            genome[i] = Math.random()*range - range/2;
        }
    }

/*---------------------------------------------------------------------------*/
    /**
     * Initializes all values of the animat
     */
    public void initializeAnimat()
    {
        //create a net for the animat
        createNeuralNet();
        // Sensors start at zero so that the first nextStep builds a defined input vector.
        sensoryInformation = new SensoryInformation();
        sensoryInformation.left = 0;
        sensoryInformation.right = 0;
        sensoryInformation.straight = 0;
        motorNeuron2 = 0;
        motorNeuron1 = 0;
        fitness = 0;
        foodEaten = 0;
        absoluteError = 0;
        errors = new Vector();

        //delete all old trajectory data and create a new vector for trajectory points
        animatTrajectory = new Vector();
        // Turns learning on, replacing any value given earlier through setLearning.
        learning = true;
        // With no previous input, the first setSensoryInformation call of a run does no training.
        oldInput = null;
    }

/*---------------------------------------------------------------------------*/
    /**
     * Create a new neural net
     */
    public void createNeuralNet()
    {
        // Layer sizes are 5 inputs (two motor signs and three sensors), 7 hidden and 5 outputs
        // (two motor values and three sensor predictions).
        animatController = NetFactory.createFeedForward(new int[] {5,7,5},
                                                        false,
                                                        new Function.TanHyp(),
                                                        new BackpropTrainer(),
                                                        null,
                                                        new Link());

        // Link i gets genome[i], so the genome needs at least getLinkCount() entries or this loop
        // indexes past its end.
        for (int i=0; i<animatController.getLinkCount(); i++) {
            Link l = animatController.getLink(i);
            l.setWeight(genome[i]);
            l.setName("Link " + i + ", weight=" + genome[i]);
        }

        for (int i=0; i<animatController.getNeuronCount(); i++) {
            // Zero biases leave the genome weights as the only parameters of the net.
            animatController.getNeuron(i).setBias(0);
        }
    }


/*---------------------------------------------------------------------------*/
    /**
     * Animat eats a certain amount of food
     * @param amount Amount of food to eat
     */
    public void eatFood(int amount)
    {
        // Clearing oldInput when food is eaten makes the next setSensoryInformation call skip
        // training across that step.
        fitness = fitness + amount;
        if (amount > 0)
            oldInput = null;
    }

    /**
     * Grid indices where the two-argument eatFood saw food; initializeAnimat does not clear this
     * list.
     */
    public Vector positions = new Vector();

    public void eatFood(int amount, int pos)
    {
        fitness = fitness + amount;

        if (amount > 0) {
            positions.add(new Integer(pos));
            oldInput = null;
        }
    }


/*---------------------------------------------------------------------------*/
    /**
     * Sets the sensory input from the grid world
     * @param sensors Information gained by the three sensor neurons
     */
    public void setSensoryInformation(SensoryInformation sensors, int generations)
    {
        // Training target for the previous input: the net's own current motor values plus the
        // sensor readings actually measured now. Outputs 2 to 4 therefore learn to predict the
        // next sensor values.
        double[] target = new double[] {motorNeuron1, motorNeuron2,
                         sensors.left, sensors.right, sensors.straight};

        // GridWorld.addAnimat passes its cycle index as generations, so training stops from cycle
        // 500 of a run onward; it also needs learning on and a stored previous input.
        if ((oldInput != null) && (learning) && (generations < 500)) {
            for (int i = 0; i < 1; i++) {
                // The rate is the field's value, which stays 0.0 unless setLearningRate is called.
                animatController.getTrainer().setLearnRate(learningRate);
                animatController.getTrainer().train(oldInput, target);
            }
        }

        // Keeps the caller's object; nextStep later overwrites its fields with the net's sensor
        // predictions.
        sensoryInformation = sensors;
    }


/*---------------------------------------------------------------------------*/
    /**
     * Sets the animat ahead one step
     * @return Next direction the animat walks to
     */
    public int nextStep()
    {
        int result = NOTHING;

        // With probability 0.01, and only when learning is off, both motor values are replaced by
        // uniform values in [-1, 1).
        if (Math.random() < 0.01) {
            if (learning == false) {
                motorNeuron1 = Math.random()*2 -1;
                motorNeuron2 = Math.random()*2 -1;
            }
        }

        // discretize motorNeuron1
        int neuron1;
        // A value of exactly 0 counts as positive.
        if (motorNeuron1 < 0)
            neuron1 = -1;
        else
            neuron1 = 1;

        // discretize motorNeuron2
        int neuron2;
        if (motorNeuron2 < 0)
            neuron2 = -1;
        else
            neuron2 = 1;

        // Motor signs map to actions: (-1,-1) waits, (-1,1) turns clockwise, (1,-1) turns
        // anticlockwise, and (1,1) moves in the current direction and records it in the
        // trajectory.
        if ((neuron1 == -1) && (neuron2 == -1)) {
            // don't change animat direction
            result = NOTHING;
        }
        // Example: facing WEST (4), the increment gives 5, which wraps to NORTH (1).
        if ((neuron1 == -1) && (neuron2 == 1)) {
            // turn animat clockwise (when looking at grid from the top)
            if (++animatDirection > WEST)
                animatDirection = NORTH;
            result = NOTHING;
        }
        // Example: facing NORTH (1), the decrement gives 0, which wraps to WEST (4).
        if ((neuron1 == 1) && (neuron2 == -1)) {
            // turn animat anticlockwise (when looking at grid from the top)
            if (--animatDirection < NORTH)
                animatDirection = WEST;
            result = NOTHING;
        }
        if ((neuron1 == 1) && (neuron2 == 1)) {
            //let animat move to next direction
            result = animatDirection;
            animatTrajectory.add(new Integer(animatDirection));
        }


        //let's look at the environment
        double[] input = new double[5];
        // The motor signs, scaled to ±0.75, are fed back as the first two inputs next to the three
        // current sensor readings.
        input[0] = neuron1*0.75;
        input[1] = neuron2*0.75;
        input[2] = sensoryInformation.left;
        input[3] = sensoryInformation.right;
        input[4] = sensoryInformation.straight;
        animatController.setInput(input);
        animatController.innervate();
        // Kept so the next setSensoryInformation call can train the net on this input.
        oldInput = input;
        double[] output = animatController.getOutput(null);
        motorNeuron1 = output[0];
        motorNeuron2 = output[1];
        // Writes the predicted sensor values into the object last passed to setSensoryInformation.
        sensoryInformation.left = output[2];
        sensoryInformation.right = output[3];
        sensoryInformation.straight = output[4];

        return result;
    }


/*---------------------------------------------------------------------------*/
    // implementation of the IComparable interface
    public int compareTo(IComparable c)
    {
        // Orders by fitness, lowest first; anything that is not an Animat compares as equal.
        if (c instanceof Animat) {
            Animat a = (Animat) c;
            if (this.getFitness() < a.getFitness())
                return -1;
            else if (this.getFitness() > a.getFitness())
                return 1;
            else
                return 0;
        } else {
            return 0;
        }
    }

/*---------------------------------------------------------------------------*/
    public Vector getAnimatTrajectory()
    {
        // Returns the live list, not a copy.
        return animatTrajectory;
    }


/*---------------------------------------------------------------------------*/
    public NeuralNet getAnimatController()
    {
        return animatController;
    }


/*---------------------------------------------------------------------------*/
    public double[] getGenome()
    {
        // Returns the internal array; AnimatPanel clones it before reusing it.
        return genome;
    }

    public void setGenome(double[] genome)
    {
        // Stores the reference; the net takes the new weights only when createNeuralNet runs
        // again, for example through initializeAnimat.
        this.genome = genome;
    }


/*---------------------------------------------------------------------------*/
    public void setFitness(int fitness)
    {
        this.fitness = fitness;
    }

    public int getFitness()
    {
        return fitness;
    }


/*---------------------------------------------------------------------------*/
    public int getFoodEaten()
    {
        return foodEaten;
    }

    public void setFoodEaten(int foodEaten)
    {
        this.foodEaten = foodEaten;
    }


/*---------------------------------------------------------------------------*/
    public int getAnimatDirection()
    {
        return animatDirection;
    }

    /**
     * Expected to be 1 to 4; GridWorld.addAnimat sets it from its start direction.
     */
    public void setAnimatDirection(int direction)
    {
        animatDirection = direction;
    }

/*---------------------------------------------------------------------------*/
    public boolean isLearning()
    {
        return learning;
    }

    public void setLearning(boolean learning)
    {
        this.learning = learning;
    }


/*---------------------------------------------------------------------------*/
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
