package diploma.animats.animatevolver;

import boone.Function;
import boone.Link;
import boone.NetFactory;
import boone.NeuralNet;
import boone.training.BackpropTrainer;

import diploma.animats.tools.IComparable;

import java.util.Vector;

/**
 * This is the animat object.
 * <p>
 * It has genome and uses it to create neural net as
 * controller. Each animat has start info and direction.
 * <p>
 * It has fitness for selecting best individuals on generations,
 * and Vector with all of its positions for displaying trajectory.
 */
public class Animat implements IComparable {

  // animat attributes
  private double[] genome;
  /**
   * 56 equals 4*7 + 7*4, the weights between adjacent layers of the {4, 7, 4} net. createNeuralNet
   * reads genome[i] for every link index, so this length must cover getLinkCount() if the layer
   * sizes change.
   */
  private int genomeLength = 56;

  // animat's neural network controller
  private NeuralNet animatController;

  // amount of food the animat has eaten
  private int fitness = 0;

  // animat orientation in grid world
  // may be N-north, E-east, S-south and W-west
  private int animatDirection;

  // information about food presence in the vision area
  private SensoryInformation sensoryInformation;

  // two motor neurons, bias 0 and only the sign of the output is used -1 / +1
  // it may be seen as having two binary value connected to each of them
  private double motorNeuron1;
  private double motorNeuron2;

  private double[] oldInput;

  // animat's trajectory may be followed with animatTrajectory Vector
  // animatTrajectory is filled depending on the motor neurons values
  private Vector animatTrajectory;

  // learning related attributes
  private boolean learning;
  private double learningRate;
  private double absoluteError;

  public Vector errors;

  // static motor neurons analysis
  public static final int NOTHING = 0;
  public static final int NORTH = 1;
  public static final int EAST = 2;
  public static final int SOUTH = 3;
  public static final int WEST = 4;

  public void randomGenome() {

    // genome is composed from values from -0.1 to + 0.1
    double range = 0.2;

    // 56 values network link's weight
    genome = new double[genomeLength];
    for (int i = 0; i < genomeLength; i++) {
      genome[i] = (Math.random() * range) - (range / 2);
    }

  }

  /**
   * Must run after the genome is set. It resets per-trial state so the same animat can run again.
   * It also forces learning to true, so setLearning only takes effect if called after this.
   */
  public void initializeAnimat() {
    
    // creates Neural Net from animat's genome
    createNeuralNet();
    // setting time start information
    sensoryInformation = new SensoryInformation();
    sensoryInformation.angleToFood = 0.0;
    sensoryInformation.distanceToFood = 0.0;
    motorNeuron2 = 0.0;
    motorNeuron1 = 0.0;
    // setting fitness
    fitness = 0;
    // absoluteError for learning
    absoluteError = 0.0;
    // every animat has vector of test errors for each step
    errors = new Vector();
    // every animat has vector trajectory with movement directions
    animatTrajectory = new Vector();

    // animat is created, but when learn property is true neural net
    // is trained for each motor neuron so simulation to adapt
    learning = true;
    // A null oldInput means there is no previous step. The next setSensoryInformation then skips
    // training and records -1 as the error.
    oldInput = null;

  }

  /**
   * Needs a non-null genome at least as long as the link count. Biases are zeroed so that only the
   * genome's weights shape the output.
   */
  public void createNeuralNet() {
    
    // network constructer build via create FeedForward method
    animatController = NetFactory.createFeedForward(
     new int[] {4, 7, 4},
     false,
     new Function.TanHyp(),
     new BackpropTrainer(),
     null,
     new Link()
    );

    // the weight values are set from animat's genome
    for (int i = 0; i < animatController.getLinkCount(); i++) {
    	Link l = animatController.getLink(i);
    	l.setWeight(genome[i]);
    	l.setName("Link "+ i +", weight=" + genome[i]);
    }

    // setting all neuron's bias to zero
    for (int i = 0; i < animatController.getNeuronCount(); i++) {
    	animatController.getNeuron(i).setBias(0.0);
    }

  }

  // animat eats food and adds it to his fitness
  public void eatFood(int amount) {
    fitness = fitness + amount;
    if (amount > 0) {
    	// Eating food clears oldInput, so the step after a meal is neither trained nor tested.
    	oldInput = null;
    }
  }
  
  // positions where food was eaten
  public Vector positions = new Vector();

  // animat eats food and adds it to his fitness
  public void eatFood(int amount, int pos) {
    fitness = fitness + amount;
    if (amount > 0) {
      // A position is recorded only when something was actually eaten.
      positions.add(new Integer(pos));
      oldInput = null;
    }
  }

  // sets new SensoryInformation and train neural net
  public void setSensoryInformation(SensoryInformation sensors, int generations) {
    // The training target is the previous motor outputs plus the sensor values that actually
    // followed. The net learns to map its last input to its own action and to the next sensors.
    double[] target = new double[]{this.motorNeuron1, this.motorNeuron2, sensors
        .angleToFood, sensors.distanceToFood};
    if (oldInput != null && learning) {
      for (int i = 0; i < 1; i++) {
        animatController.getTrainer().setLearnRate(learningRate);
        animatController.getTrainer().train(oldInput, target);
      }
    }
    // One entry is added per call, so errors stays aligned with the steps. -1 marks a step with no
    // previous input.
    if (oldInput != null)
    	errors.add(new Double(animatController.getTrainer().test(oldInput, target)));
    else errors.add(new Double(-1));
    sensoryInformation = sensors;
  }

  // returns static value:
  // NOTHING, NORTH, EAST, SOUTH, WEST
  public int nextStep() {
    // Only the output signs count, and exactly 0 counts as +1. (-,+) turns clockwise (4 wraps to
    // 1) and (+,-) turns the other way (1 wraps to 4); neither moves. Only (+,+) moves in the
    // current direction and logs it to the trajectory.
    int result = NOTHING;

    int neuron1;
    if (motorNeuron1 < 0)
      neuron1 = -1;
    else
      neuron1 = 1;
    int neuron2;
    if (motorNeuron2 < 0)
      neuron2 = -1;
    else
      neuron2 = 1;

    if (neuron1 == -1 && neuron2 == -1) {
      result = NOTHING;
    }
    if (neuron1 == -1 && neuron2 == 1) {
      animatDirection++;
      if (animatDirection > WEST)
        animatDirection = NORTH;
      result = NOTHING;
    }
    if (neuron1 == 1 && neuron2 == -1) {
      animatDirection--;
      if (animatDirection < NORTH)
        animatDirection = WEST;
      result = NOTHING;
    }
    if (neuron1 == 1 && neuron2 == 1) {
      result = animatDirection;
      animatTrajectory.add(new Integer(animatDirection));
    }
    
    // Signs are scaled to +/-0.75 to stay inside the tanh range. After the pass, outputs 2 and 3
    // overwrite the sensor fields as predictions until the next setSensoryInformation.
    double[] input = new double[] { neuron1 * 0.75, neuron2 * 0.75,
        sensoryInformation.angleToFood,
        sensoryInformation.distanceToFood };
    animatController.setInput(input);
    animatController.innervate();

    // Saved so the next setSensoryInformation trains on this exact input.
    oldInput = input;
    double[] output = animatController.getOutput(null);
    
    this.motorNeuron1 = (output[0]);
    this.motorNeuron2 = (output[1]);
    sensoryInformation.angleToFood = output[2];
    sensoryInformation.distanceToFood = output[3];

    return result;
  }

  // for sorting animats by their fitness
  public int compareTo(IComparable c) {

    // A non-Animat always compares as equal.
    if (c instanceof Animat) {
      Animat a = (Animat)c;
      if (getFitness() < a.getFitness()) {
        return -1;
      } else if (getFitness() > a.getFitness()) {
        return 1;
      } else {
        return 0;
      }
    } else {
      return 0;
    }
  }

  public Vector getAnimatTrajectory() {
    return animatTrajectory;
  }

  public NeuralNet getAnimatController() {
    return animatController;
  }

  public double[] getGenome() {
    return genome;
  }
  
  public void setGenome(double[] genome) {
	  this.genome = genome;
  }

  public void setFitness(int fitness) {
	  this.fitness = fitness;  
  }
  
  public int getFitness() {
    return fitness;
  }

  public int getAnimatDirection() {
    return animatDirection;
  }

  public void setAnimatDirection(int direction) {
    animatDirection = direction;
  }

  public boolean isLearning() {
    return learning;
  }

  public void setLearning(boolean learning) {
    this.learning = learning;
  }

  public double getLearningRate() {
    return learningRate;
  }

  public void setLearningRate(double learningRate) {
    this.learningRate = learningRate;
  }

  public double getAbsoluteError() {
    return absoluteError;
  }
}
