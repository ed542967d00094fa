/*
 * Models one evolving agent whose genome supplies every link weight and bias of a small tanh
 * feed-forward network that also has extra links from layer L1 to layer L3. After initializeAnimat
 * builds the net, each step calls setSensoryInformation with new readings and then nextStep. The
 * first trains the net to predict those readings from the previous input and turns the prediction
 * error into per-sensor belief factors. The second feeds belief-scaled sensors plus the errors
 * forward, reads two motor neurons to turn or advance, and keeps the input for the next training.
 * Fitness added by eatFood orders animats in compareTo.
 */
package diploma.animats.animatevolver5;

import boone.Function;
import boone.Link;
import boone.NetFactory;
import boone.NeuralNet;
import boone.Neuron;
import boone.training.BackpropTrainer;

import diploma.animats.animatevolver4.SensoryInformation;
import diploma.animats.tools.IComparable;

import java.util.Vector;

public class Animat implements IComparable {
    private double[] genome;
    /**
     * Number of genes; it must cover every link weight plus the bias slots indexed in
     * createNeuralNet, or the weight and bias loops run past the array.
     */
    private int genomeLength = 117;
    private NeuralNet animatController;
    private int fitness = 0;
    private int foodEaten = 0;
    private int animatDirection;
    private SensoryInformation sensoryInformation;
    private SensoryInformation errorInformation;
    /**
     * Per-sensor factors between 0 and 1 that scale raw sensors while learning; they start at 0.
     */
    private SensoryInformation beliefInformation;
    private SensoryInformation predictedInformation;
    private double motorValue1;
    private double motorValue2;
    private Neuron motorNeuron1;
    private Neuron motorNeuron2;
    /**
     * Network input of the latest nextStep, used as the training input of the next
     * setSensoryInformation; null means that call skips training.
     */
    private double[] oldInput;
    /**
     * Heading of each forward move, in order.
     */
    private Vector animatTrajectory;
    private boolean learning;
    private double learningRate;
    private double absoluteError;

    /**
     * Fills a fresh genome with values uniform in [-0.55, 0.55), a width of 1.1 centred on zero.
     */
    public void randomGenome() {
        double range = 1.1;
        System.out.println("old_func.range=" + range);
        genome = new double[genomeLength];
        for (int i = 0; i < genomeLength; i++) {
            genome[i] = Math.random() * range - range / 2.0;
        }
    }

    /**
     * Same with a caller-chosen width: range 2.0 gives genes in [-1.0, 1.0).
     */
    public void randomGenome(double range) {
        System.out.println("new_func.range=" + range);
        genome = new double[genomeLength];
        for (int i = 0; i < genomeLength; i++) {
            genome[i] = Math.random() * range - range / 2.0;
        }
    }

    /**
     * Rebuilds the network from the current genome, so a genome must be set first, and resets all
     * per-run state; learning is switched back on here, so a setLearning call only takes effect
     * after this one.
     */
    public void initializeAnimat() {
        createNeuralNet();

        // errorInformation
        errorInformation = new SensoryInformation();
        errorInformation.left = 0.0;
        errorInformation.right = 0.0;
        errorInformation.straight = 0.0;

        // beliefInformation
        beliefInformation = new SensoryInformation();
        beliefInformation.left = 0.0;
        beliefInformation.right = 0.0;
        beliefInformation.straight = 0.0;

        // predictedInformation
        predictedInformation = new SensoryInformation();
        predictedInformation.left = 0.0;
        predictedInformation.right = 0.0;
        predictedInformation.straight = 0.0;

        // motorValue
        motorValue2 = 0.0;
        motorValue1 = 0.0;

        // fitness
        fitness = 0;
        // foodEaten
        foodEaten = 0;

        // absoluteError
        absoluteError = 0.0;

        // errors
        errors = new Vector();

        // animatTrajectory
        animatTrajectory = new Vector();

        // learning
        learning = true;

        // oldInput
        oldInput = null;
    }

    // CREATE NEURAL NET
    public void createNeuralNet() {
        // The 6 inputs match the six values nextStep feeds in, and the 3 outputs match the three
        // predicted sensors.
        animatController = NetFactory.createFeedForward(new int[]{6, 5, 2, 5, 3},
                false, new Function.TanHyp(), new BackpropTrainer(), null, new Link());
        // get the neurons in layer 1
        Vector layer1 = new Vector();
        for (int i = 0; i < animatController.getNeuronCount(); i++) {
            // Layer membership is read from characters 1-2 of the neuron's string form, so this
            // depends on the label format of the network library.
            if (animatController.getNeuron(i).toString().substring(1, 3).equals("L1"))
                layer1.add(animatController.getNeuron(i));
        }
        // get the neurons in layer 3
        Vector layer3 = new Vector();
        for (int i = 0; i < animatController.getNeuronCount(); i++) {
            if (animatController.getNeuron(i).toString().substring(1, 3).equals("L3"))
                layer3.add(animatController.getNeuron(i));
        }
        // connect layer1-neurons with layer3-neurons
        for (int i = 0; i < layer1.size(); i++) {
            Neuron source = (Neuron) layer1.get(i);
            for (int j = 0; j < layer3.size(); j++) {
                Neuron sink = (Neuron) layer3.get(j);
                Link link = new Link();
                link.setSource(source);
                link.setSink(sink);
                // Each added link gets a part trainer from the net's trainer, so backprop adjusts
                // these links too.
                link.setPartTrainer(animatController.getTrainer().createPartTrainer(link));
                link.setName("Link L1_" + i + "-L3_" + j);
                animatController.addLink(link);
            }
        }

        // set motor neurons
        for (int i = 0; i < animatController.getNeuronCount(); i++) {
            // The motor neurons are found by label prefix; if none matches, the fields stay null
            // and nextStep throws a NullPointerException.
            if (animatController.getNeuron(i).toString().substring(1, 12).equals("L2 Neuron 0")) {
                motorNeuron1 = animatController.getNeuron(i);
            }
            if (animatController.getNeuron(i).toString().substring(1, 12).equals("L2 Neuron 1")) {
                motorNeuron2 = animatController.getNeuron(i);
            }
        }

        // set link weights according to genome
        for (int i = 0; i < animatController.getLinkCount(); i++) {
            // This loop runs after the extra links are added, so the genome sets their weights
            // too; gene i is the weight of link i in the net's link order.
            Link l = animatController.getLink(i);
            l.setWeight(genome[i]);
            l.setName("Link " + i + ", weight=" + genome[i]);
        }
        // set neuron bias according to genome
        for (int i = 0; i < animatController.getNeuronCount(); i++) {
            if (!animatController.getNeuron(i).isInputNeuron()) {
                // Bias genes follow the link genes and are indexed by the neuron's position among
                // all neurons, so slots of input neurons stay unused; with L links, neuron 7 takes
                // gene L + 7.
                animatController.getNeuron(i).setBias(genome[animatController.getLinkCount() + i]);
            }
        }
    }

    /**
     * The resulting sensoryInformation holds the readings scaled by belief while learning, or the
     * raw readings otherwise.
     */
    public void setSensoryInformation(SensoryInformation sensors, int generations) {
        double[] target = new double[]{sensors.left, sensors.right, sensors.straight};

        // No training on the first step or right after eating, when oldInput is null; belief then
        // keeps its value, and since it starts at 0 the scaled sensors of the first step are all
        // zero.
        if ((oldInput != null) && learning) {
            int repeats = 1;
            for (int i = 0; i < repeats; i++) {

                // The rate is set before every train call, so setLearningRate takes effect on the
                // next step.
                animatController.getTrainer().setLearnRate(learningRate);
                animatController.getTrainer().train(oldInput, target);
            }
            // calculate the error information
            errorInformation.left = predictedInformation.left - sensors.left;
            errorInformation.right = predictedInformation.right - sensors.right;
            errorInformation.straight = predictedInformation.straight - sensors.straight;

            calcBelief();
        }
        if (learning) {
            // calculate the final sensory information
            sensoryInformation = new SensoryInformation();
            sensoryInformation.left = beliefInformation.left * sensors.left;
            sensoryInformation.right = beliefInformation.right * sensors.right;
            sensoryInformation.straight = beliefInformation.straight * sensors.straight;
        } else {
            sensoryInformation = sensors;
        }

    }

    private void calcBelief() {
        double weight = 0.5;

        // Smoothing with equal weights: belief 0 and error 0 give 0.5*0 + 0.5*1 = 0.5, then error
        // 1 gives 0.5*0.5 + 0.5*0.368 ≈ 0.434.
        beliefInformation.left = weight * beliefInformation.left + (1 - weight) * beliefFunc(errorInformation.left);
        beliefInformation.right = weight * beliefInformation.right + (1 - weight) * beliefFunc(errorInformation.right);
        beliefInformation.straight = weight * beliefInformation.straight + (1 - weight) * beliefFunc(errorInformation.straight);
    }

    private double beliefFunc(double x) {
        // Gaussian of the error: 1 at zero error, about 0.37 at error ±1, near 0 for large errors.
        return Math.exp(-(x * x));
    }

    private double errorInputFunc(double x) {
        return 1.0 / (5 * Math.abs(x) + 1);
    }

    /**
     * Must follow setSensoryInformation, which sets sensoryInformation; returns NOTHING after a
     * turn or no move, or the current heading when moving forward.
     */
    public int nextStep() {
        double[] input;
        // NEURAL NETWORK: SET INPUTS (FIRST LAYER) FROM SENSORY DATA AND INNERVATE
        input = new double[]{sensoryInformation.left, sensoryInformation.right,
                sensoryInformation.straight, errorInformation.left, errorInformation.right,
                errorInformation.straight};
        animatController.setInput(input);
        animatController.innervate();

        oldInput = input;
        // NEURAL NETWORK: GET VALUES FROM MOTOR NEURONS
        motorValue1 = motorNeuron1.getOutput();
        motorValue2 = motorNeuron2.getOutput();

        // GET PREDICTION
        if (learning) {
            double[] output = animatController.getOutput(null);
            predictedInformation.left = output[0];
            predictedInformation.right = output[1];
            predictedInformation.straight = output[2];
        }

        // FOUR CASES FOR MOTOR VALUES

        // NEURON VALUES...
        // ...TRANSLATED TO MOVE +1.0...-1.0
        int result = NOTHING;
        // Example: 0.1 and 0.8 give diff -0.7, a left turn; 0.5 and 0.4 give diff 0.1 with both
        // above 0.25, a forward move; 0.5 and 0.1 give diff 0.4, matching no case, so the defaults
        // -1 and -1 leave the animat still.
        double diff = motorValue1 - motorValue2;

        int neuron2 = -1;
        int neuron1 = -1;
        // ...AND TRANSFORMED TO LOGICAL (BINARY) VALUES
        if (diff < -0.5) {
            neuron1 = 1;
            neuron2 = -1;
        }
        if (diff > 0.5) {
            neuron1 = -1;
            neuron2 = 1;
        }
        // This check comes after the two above, so when both values exceed 0.25 it overrides a
        // left turn: 0.3 and 0.9 give diff -0.6 yet move forward.
        if (diff < 0.25) { // nearly no difference between two values
            if (motorValue1 > 0.25 && motorValue2 > 0.25) { // and both values
                // > 0.25
                neuron1 = 1;
                neuron2 = 1;
            }
        } // 0:no movement
        if ((neuron1 == 0) && (neuron2 == 0))
            result = NOTHING;
        // 1:move right
        if ((neuron1 == -1) && (neuron2 == 1)) {
            // Headings run from NORTH 1 to WEST 4 and wrap, so turning right from WEST gives
            // NORTH.
            animatDirection++;
            if (animatDirection > WEST)
                animatDirection = NORTH;
            result = NOTHING;
        }
        // 2:move left
        if ((neuron1 == 1) && (neuron2 == -1)) {
            animatDirection--;
            // Turning left from NORTH wraps to WEST.
            if (animatDirection < NORTH)
                animatDirection = WEST;
            result = NOTHING;
        }
        // 3:move forward; go in new direction
        if ((neuron1 == 1) && (neuron2 == 1)) {
            // Only a forward move returns a heading and is recorded; turns change the heading in
            // place.
            result = animatDirection;
            animatTrajectory.add(new Integer(animatDirection));
        }

        return result;
    }

    // IComparable
    public int compareTo(IComparable c) {
        // Orders animats by fitness ascending; anything that is not an Animat compares as equal.
        if (c instanceof Animat) {
            Animat a = (Animat) c;
            if (this.getFitness() < a.getFitness())
                return -1;
            if (this.getFitness() > a.getFitness())
                return +1;
            return 0;
        } else {
            return 0;
        }
    }

    public void eatFood(int amount) {
        // foodEaten is left unchanged. A positive amount clears oldInput and the error, so the
        // next setSensoryInformation skips training and the next input carries zero error.
        fitness += amount;
        if ((amount > 0)) {
            oldInput = null;
            errorInformation.left = 0.0;
            errorInformation.right = 0.0;
            errorInformation.straight = 0.0;
        }
    }

    public Vector positions = new Vector();

    /**
     * Same as eatFood(int), and also records pos in positions for each positive amount.
     */
    public void eatFood(int amount, int pos) {
        fitness += amount;
        if ((amount > 0)) {
            positions.add(new Integer(pos));
            oldInput = null;
            errorInformation.left = 0.0;
            errorInformation.right = 0.0;
            errorInformation.straight = 0.0;
        }
    }

    /**
     * Replaced by an empty Vector on every initializeAnimat.
     */
    public Vector errors;

    // getters/setters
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

    public int getFoodEaten() {
        return foodEaten;
    }

    public void setFoodEaten(int foodEaten) {
        this.foodEaten = foodEaten;
    }

    public int getAnimatDirection() {
        return animatDirection;
    }

    public void setAnimatDirection(int direction) {
        this.animatDirection = direction;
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

    /**
     * nextStep returns NOTHING or one of the four heading constants, which are also the values
     * cycled when turning.
     */
    public final static int NOTHING = 0;
    public final static int NORTH = 1;
    public final static int EAST = 2;
    public final static int SOUTH = 3;
    public final static int WEST = 4;

}
