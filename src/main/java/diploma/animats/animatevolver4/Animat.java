/*
 * Wraps an evolvable neural-net controller for a grid agent: a flat double genome supplies every
 * link weight and then the biases of non-input neurons when createNeuralNet builds the net. Each
 * step, the caller passes three sensor readings to setSensoryInformation. nextStep then feeds
 * those readings plus three error values through the net, turns the two motor neuron outputs into
 * a turn or a move, and, while learning, stores the net's three outputs. The next
 * setSensoryInformation trains the net to map the previous input to the new readings, and turns
 * the stored outputs into error values by subtracting those readings. Eating food adds to fitness
 * and clears this learning state, and compareTo orders animats by fitness.
 */
package diploma.animats.animatevolver4;

import boone.Function;
import boone.Link;
import boone.NetFactory;
import boone.NeuralNet;
import boone.Neuron;
import boone.training.BackpropTrainer;

import diploma.animats.tools.IComparable;

import java.util.Vector;

public class Animat implements IComparable
{
    private double[] genome;
    /**
     * Used only by the two random genome generators; setGenome accepts an array of any length, but
     * createNeuralNet needs at least link count plus neuron count entries.
     */
    private int genomeLength = 117;
    private NeuralNet animatController;
    private int fitness = 0;
    private int foodEaten = 0;
    /**
     * Holds NORTH to WEST once a turn or setter has run; it starts at 0 (NOTHING), and the first
     * turn moves it to NORTH or WEST.
     */
    private int animatDirection;
    
    private SensoryInformation sensoryInformation;
    /**
     * Three values fed as inputs 4 to 6: after nextStep they hold the net's outputs, after
     * setSensoryInformation those outputs minus the sensors just read, and eating or initializing
     * resets them to 0.
     */
    private SensoryInformation errorInformation;
    
    private double motorValue1;
    private double motorValue2;
    
    private Neuron motorNeuron1;
    private Neuron motorNeuron2;
    
    /**
     * Input vector of the last nextStep, used as the training pattern on the next
     * setSensoryInformation; null means there is nothing to train on yet.
     */
    private double[] oldInput;
    
    /**
     * Direction of each forward move, in order, stored as Integer.
     */
    private Vector animatTrajectory;
    
    private boolean learning;
    private double learningRate;
    private double absoluteError;
    
    public Vector errors;
    
    public static final int NOTHING = 0;
    public static final int NORTH = 1;
    public static final int EAST = 2;
    public static final int SOUTH = 3;
    public static final int WEST = 4;
    
    public void randomGenome()
    {
        // Genes are uniform in [-range/2, range/2), here [-0.55, 0.55).
        double range = 1.1;
        System.out.println("old_func.range="+range);
        this.genome = new double[this.genomeLength];
        
        for (int i=0; i<this.genomeLength; i++)
        {
            this.genome[i] = Math.random()*range-range/2;
        }
    }
    
    /**
     * Same as randomGenome() with a caller-supplied width; range 2.0 gives genes in [-1, 1).
     */
    public void randomGenome(double range)
    {
        System.out.println("new_func.range="+range);
        this.genome = new double[this.genomeLength];
        
        for (int i=0; i<this.genomeLength; i++)
        {
            this.genome[i] = Math.random()*range-range/2;
        }
    }
    
    /**
     * The genome must be set first, since createNeuralNet reads it. Rebuilds the net and resets
     * fitness, food count, error inputs and trajectory so one genome can be rerun from scratch;
     * animatDirection, learningRate and positions keep their values.
     */
    public void initializeAnimat()
    {
        this.createNeuralNet();
        
        errorInformation = new SensoryInformation();
        
        errorInformation.left = 0.0;
        errorInformation.right = 0.0;
        errorInformation.straight = 0.0;
        
        this.motorValue2 = 0.0d;
        this.motorValue1 = 0.0d;
        
        this.fitness = 0;
        this.foodEaten = 0;
        this.absoluteError = 0;
        
        this.errors = new Vector(); 
        
        this.animatTrajectory = new Vector();
        
        // Learning is switched on here regardless of any earlier setLearning call, so
        // setLearning(false) only takes effect if called after this.
        this.learning = true;
        
        // With no last input, the first setSensoryInformation does not train on a pattern from a
        // previous run.
        this.oldInput = null;
        
    }
    
    public void createNeuralNet()
    {
        // Layer sizes 6-5-2-5-3 match the six-value input built in nextStep and the three outputs
        // copied into errorInformation.
        this.animatController = NetFactory.createFeedForward(new int[]{6, 5, 2, 5, 3}, false, new Function.TanHyp(), new BackpropTrainer(), null, new Link());
        
        Vector layer1 = new Vector();
        
        // Neurons are picked by their toString text: characters 1 and 2 must read "L1".
        for(int i = 0; i < animatController.getNeuronCount(); i++)
        {
            if(animatController.getNeuron(i).toString().substring(1,3).equals("L1"))
                layer1.add(animatController.getNeuron(i));
        }
        
        Vector layer3 = new Vector();
        
        for(int i = 0; i < animatController.getNeuronCount(); i++)
        {
            if(animatController.getNeuron(i).toString().substring(1,3).equals("L3"))
                layer3.add(animatController.getNeuron(i));
        }
        
        // shortcut links from layer 1 directly to layer 3
        for(int i = 0; i < layer1.size(); i++)
        {
            Neuron source = (Neuron) layer1.get(i);
            
            for(int j = 0; j < layer3.size(); j++)
            {
                Neuron sink = (Neuron) layer3.get(j);
                
                // Each added link gets a part trainer created by the net's trainer and a name
                // built from its L1 and L3 positions.
                Link link = new Link();
                
                link.setSource(source);
                link.setSink(sink);
                
                link.setPartTrainer(animatController.getTrainer().createPartTrainer(link));
                
                link.setName("Link L1_"+i+"-L3_"+j);
                
                animatController.addLink(link);
            }
        }
        
        // Motor neurons are found by the name text "L2 Neuron 0" and "L2 Neuron 1"; if neither
        // matches, the fields keep their previous value, or null on first build, and nextStep
        // fails.
        for(int i = 0; i < this.animatController.getNeuronCount(); i++)
        {
            if(this.animatController.getNeuron(i).toString().substring(1,12).equals("L2 Neuron 0"))
                motorNeuron1 = this.animatController.getNeuron(i);
            if(this.animatController.getNeuron(i).toString().substring(1,12).equals("L2 Neuron 1"))
                motorNeuron2 = this.animatController.getNeuron(i);           
        }
        
        // Weights come from the genome in link order, which includes the shortcut links added
        // above.
        for(int i = 0; i < this.animatController.getLinkCount(); i++)
        {
            Link l = this.animatController.getLink(i);
            
            l.setWeight(this.genome[i]);
            
            l.setName("Link "+i+", weight="+this.genome[i]);
        }
        
        // Biases use the genes after the weights, indexed by neuron position: neuron i takes gene
        // linkCount+i, so genes at input-neuron positions are skipped and the genome needs
        // linkCount+neuronCount entries.
        for(int i = 0; i < this.animatController.getNeuronCount(); i++)
        {
            if(!this.animatController.getNeuron(i).isInputNeuron())
            {
                this.animatController.getNeuron(i).setBias(this.genome[this.animatController.getLinkCount()+i]);
            }
        }
        
    }
    
    /**
     * Must be called before each nextStep, which reads the stored sensors. The generations
     * argument is not used.
     */
    public void setSensoryInformation(SensoryInformation sensors, int generations)
    {
        // The new readings are the target output for the previous step's input, so the net learns
        // to predict the next sensors.
        double[] teach = {sensors.left, sensors.right, sensors.straight};
        
        // No training happens on the first call after initializing or eating, because oldInput is
        // null then.
        if(oldInput != null && learning)
        {
            
            for(int i = 0; i < 1; i++)
            {
                this.animatController.getTrainer().setLearnRate(this.learningRate);
                this.animatController.getTrainer().train(oldInput, teach);
            }
            // errorInformation still holds the net's prediction from nextStep, so this leaves
            // prediction minus actual: a predicted left of 0.4 with a sensed 0.1 gives 0.3 as the
            // next left error input.
            this.errorInformation.left -= sensors.left;
            this.errorInformation.right -= sensors.right;
            this.errorInformation.straight -= sensors.straight;
        }
        
        // The object is kept by reference, not copied.
        this.sensoryInformation = sensors;
        
    }
    
    private double errorInputFunc(double x)
    {
        return 1/(1+5*Math.abs(x));
    }
    
    /**
     * A turn returns NOTHING and only changes animatDirection; a forward move returns the current
     * direction and logs it to the trajectory.
     */
    public int nextStep()
    {
        double[] input = {this.sensoryInformation.left, this.sensoryInformation.right, this.sensoryInformation.straight,
                          errorInformation.left, errorInformation.right, errorInformation.straight};
        
        this.animatController.setInput(input);
        
        this.animatController.innervate();
        
        // Kept as the training pattern for the next setSensoryInformation.
        oldInput = input;
        
        motorValue1 = motorNeuron1.getOutput();
        motorValue2 = motorNeuron2.getOutput();
        
        if(learning)
        {
            // The three net outputs become the next error inputs until setSensoryInformation
            // subtracts the real readings.
            double[] output = this.animatController.getOutput(null);
            errorInformation.left = output[0];
            errorInformation.right = output[1];
            errorInformation.straight = output[2];
        }
        
        int result = NOTHING;
        
        double diff = motorValue1-motorValue2;
        
        // Both start at -1, which matches no branch below, so a diff between -0.5 and 0.5 with a
        // motor value of 0.25 or less returns NOTHING.
        int neuron1 = -1;
        int neuron2 = -1;
        
        // Checks run in order and the last match wins: motors 0.3 and 0.9 give diff -0.6, a
        // decrementing turn, but both exceed 0.25, so the third check makes it a forward move.
        if(diff < -0.5)
        {
            neuron1 = 1;
            neuron2 = -1;
        }
        if(diff > 0.5)
        {
            neuron1 = -1;
            neuron2 = 1;
        }
        if(diff < 0.25 && motorValue1 > 0.25 && motorValue2 > 0.25)
        {
            neuron1 = 1;
            neuron2 = 1;
        }    
        
        if (neuron1 == 0 && neuron2 == 0)
            result = NOTHING;
        // Increments direction and wraps WEST to NORTH: EAST becomes SOUTH, and 0 becomes NORTH.
        if (neuron1 == -1 && neuron2 == 1)
        {
            this.animatDirection++;
            if (animatDirection > WEST)
                animatDirection = NORTH;
            result = NOTHING;
        }
        // Decrements direction and wraps anything below NORTH to WEST, which also covers a start
        // value of 0.
        if (neuron1 == 1 && neuron2 == -1)
        {
            this.animatDirection--;
            if (animatDirection < NORTH)
                animatDirection = WEST;
            result = NOTHING;
        }
        // While direction is still 0, this returns NOTHING yet still logs 0 in the trajectory.
        if (neuron1 == 1 && neuron2 == 1)
        {
            result = animatDirection;
            this.animatTrajectory.add(new Integer(animatDirection));
        }
            
        return result;    
    }
        
    /**
     * Orders by fitness, ascending; anything that is not an Animat compares as equal.
     */
    public int compareTo(IComparable c)
    {
        if (c instanceof Animat)
        {
            Animat a = (Animat) c;
            
            if (this.getFitness() < a.getFitness())
                return -1;
            if (this.getFitness() > a.getFitness())
                return 1;
            else
                return 0;
        }
        else
            return 0;
    }
    
    /**
     * Any amount is added to fitness, but only a positive one clears oldInput and zeroes the error
     * inputs, so no training pair spans the step where food was eaten. foodEaten is not changed.
     */
    public void eatFood(int amount)
    {
        this.fitness += amount;
        
        if(amount > 0)
        {
            this.oldInput = null;
            this.errorInformation.left = 0.0;
            this.errorInformation.right = 0.0;
            this.errorInformation.straight = 0.0;
        }
        
    }
    
    /**
     * Positions where a positive amount was eaten, in order; initializeAnimat does not clear this
     * list.
     */
    public Vector positions = new Vector();
    
    /**
     * Same as eatFood(int), but also records pos when the amount is positive.
     */
    public void eatFood(int amount, int pos)
    {
        this.fitness += amount;
        
        if(amount > 0)
        {
            positions.add(new Integer(pos));
            this.oldInput = null; 
            this.errorInformation.left = 0.0;
            this.errorInformation.right = 0.0;
            this.errorInformation.straight = 0.0;
        }
        
    }
    
    public Vector getAnimatTrajectory()
    {
        return this.animatTrajectory;
    }
        
    public NeuralNet getAnimatController()
    {
        return this.animatController;
    }
    
    /**
     * Returns the live array, so changes made by the caller alter this genome.
     */
    public double[] getGenome()
    {
        return this.genome;
    }
    
    public void setGenome(double[] genome)
    {
        this.genome = genome;
    }
    
    public void setFitness(int fitness)
    {
        this.fitness = fitness;
    }
    
    public int getFitness()
    {
        return this.fitness;
    }
    
    public int getFoodEaten()
    {
        return this.foodEaten;
    }
    
    public void setFoodEaten(int foodEaten)
    {
        this.foodEaten = foodEaten;
    }
    
    public int getAnimatDirection()
    {
        return this.animatDirection;
    }
    
    public void setAnimatDirection(int direction)
    {
        animatDirection = direction;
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
    
    /**
     * Applied on every training call in setSensoryInformation; it is 0.0 until set.
     */
    public void setLearningRate(double learningRate)
    {
        this.learningRate = learningRate;
    }
     
     public double getAbsoluteError()
     {
         return this.absoluteError;
     }   

}
