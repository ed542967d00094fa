package diploma.animats.tools;

import boone.BrainPart;
import boone.Link;
import boone.Neuron;
import boone.PartTrainer;
import boone.Trainer;
import boone.TrainingSignalGenerator;
import boone.io.IOElement;
import boone.util.VarArray;

/*
 * This class implements a back modelling variant of the backpropagation
 * algorithm: the input is iteratively shifted along the back-propagated
 * error before the weight changes are applied.
 */
public class BackModellingTrainer extends Trainer
{
	
	/**
	 * Stores the minimum change for learning
	 */
	protected double minError = 0;

	/**
	 * Stores the size of the momentum weight change term used
	 */
	public double momentum = 0;
	
	/**
	 * If true, weight changes are applied to the net. If false, no weight
	 *	changes are applied. This is used by <code>trainTurn</code> to
	 *	back-propagate the error without changing the net while the
	 *	input is being modelled.
	 */
	public boolean learning;
	
	/**
	 * Create a new back modelling trainer with default values.
	 */
	public BackModellingTrainer()
	{
		// Output error signals for backpropagateError come from this generator, which works on the
		// difference between output and target.
		setTrainingSignalGenerator(new TrainingSignalGenerator.DifferenceError());
	}

	/**
	 * Create a back modelling part trainer for a neuron. Overridden
	 * here to return back modelling part trainer instances.
	 */

	public PartTrainer createPartTrainer(BrainPart part)
	{
		// Any other part gets a null trainer, and every train loop here skips null trainers.
		if(part instanceof Neuron) {
			return new BackModellingNeuronTrainer((Neuron)part, this);
		} else if(part instanceof Link) {
			return new BackModellingLinkTrainer((Link)part, this);
		}
		return null;
	}

	/**
	 * Applies one training turn to the network. The input is repeatedly
	 * shifted by the error signals of the input neurons (without changing
	 * the weights) for at most 20 steps while the error stays within bounds.
	 * Afterwards the error is back-propagated with learning enabled, first
	 * for the modelled input and then for the original input.
	 */

	public void trainTurn(double[] input, double[] target)
	{
		setTraining(true);
		double[] v = new double[input.length];
		double[] dv = new double[input.length];
		double[] vInput = new double[input.length];
		// The step width is rescaled after every modelling pass and kept within 0.005 to 2 by
		// adaptStepWidth.
		double stepWidth = 1;
		
		// v holds the total shift added to the input so far, and vInput always equals input plus
		// v.
		int si = 0;
		for(si = 0 ; si < input.length; ++si){
			v[si] = 0;
			dv[si] = 0;
			vInput[si] = input[si];
		}
		
		// Every stop test compares against this error on the unshifted input.
		double startError = this.test(input, target);
		double e = startError;
		double e_old = 0;
		int vi;
		
		// Runs at most 20 passes. It stops early once the error falls to half of startError or
		// below, reaches 1.1 times startError or more, or grows by 1% or more over the previous
		// pass. If startError is 0, the ratios become NaN, every comparison is false, and the loop
		// ends after one pass.
		int cnt = 0;
		/*
		 * This is the core of the algorithm
		 * it is running while the error doesn't become good enough
		 */
		do{
			cnt++;
			//do not change weights of network
			learning = false;
			
			//back-propagate error
			this.backpropagateError(vInput, target);
			for(vi = 0 ; vi < dv.length ; ++vi){
				// This cast throws unless every input neuron uses a BackModellingNeuronTrainer.
				// Its error signal is the sum that the outgoing links sent back in this pass.
				double error = ((BackModellingNeuronTrainer)net.getInputNeuron(vi).getPartTrainer()).getErrorSignal();
				// With an error of 0.2 and a step width of 0.5, the input moves by 0.1.
				dv[vi] = error * stepWidth;
				v[vi] += dv[vi];
				vInput[vi] = input[vi] + v[vi];
			}
			e_old = e;
			e = this.test(vInput, target);
			
			// e/e_old below 1 means the last shift lowered the error.
			stepWidth = adaptStepWidth(stepWidth, e/e_old);
			
		}while(cnt<20&&e/startError>0.5&&e/startError<1.1&&e/e_old<1.01);
		
		//apply changes
		learning = true;
		// Two learning passes are applied, the modelled input first and then the original input.
		// The second one picks up momentum from the first.
		this.backpropagateError(vInput, target);
		this.backpropagateError(input, target);
		
		setTraining(false);
	}
	
	/** 
	 * Correction of stepWidth
	 */
	public double adaptStepWidth(double stepWidth, double errorRatio){
		// A ratio of 0.9 keeps the width the same, 0.8 multiplies it by exp(-0.2), about 0.82, and
		// 1.0 multiplies it by exp(0.2), about 1.22. A width of 1 with errorRatio = 1.4 gives
		// exp(1), about 2.72, which is clamped to 2.
		double newStepWidth;
		newStepWidth = stepWidth*Math.exp(2*(errorRatio-0.9));
		if(newStepWidth>2) newStepWidth = 2;
		if(newStepWidth<0.005) newStepWidth = 0.005;
		return newStepWidth;
	}
	
	/**
	 * Propagates the error signal backwards through the net.
	 * The error signal is calculated by the training signal generator.
	 * The part trainers for the neurons themselves don't perform any training,
	 * at most they just sum up the training signal from the outgoing weights.
	 * The link part trainers then apply the weight change and pass it on
	 * to the neuron trainers. The neuron trainers are <code>BackModellingNeuronTrainer</code>
	 * instances; the weight trainers are <code>BackModellingLinkTrainer</code> instances.
	 * @param input The input array supplied to the net
	 * @param target The target array to compare observed output against
	 */

	public void backpropagateError(double[] input, double[] target)
	{
		int i = 0;
		
		// Link trainers add to the error sums with +=, so every sum has to be zeroed first. The
		// cast requires every neuron to have a BackModellingNeuronTrainer.
		for(i = net.getNeuronCount()-1; i >= 0; --i) {
			((BackModellingNeuronTrainer)net.getNeuron(i).getPartTrainer()).beginTurn();
		}

		// The forward pass has to run first, so that the outputs and inputs read by the derivative
		// terms belong to this input.
		net.setInput(input);
		net.innervate();
		trainingSignalGenerator.calculateSignal(net, input, target, minError);
		
		// Train by tickList in reverse order
		VarArray tlist = net.getTickList();
		
		// Going through the tick list backwards visits later parts first, so error flows from the
		// output side toward the input.
		for(i = tlist.size-1; i >= 0; --i) {
			PartTrainer tt = ((BrainPart)(tlist.array[i])).partTrainer;
			if(tt != null)
				tt.train();
		}
		
	}
	
	/**
	 * Gets the minimum error for training.
	 * @return The minimum error (per part) for training.
	 */
	public double getMinError()
	{
		return minError;
	}

	/**
	 * Sets the minimum error for training.
	 * @param minError The minimum output error per part to accept
	 */
	public void setMinError(double minError)
	{
		this.minError = minError;
	}

	/**
	 * Gets the momentum for training.
	 *
	 * @return The momentum change term factor.
	 */
	public double getMomentum()
	{
		return momentum;
	}

	/**
	 * Sets the momentum for training.
	 *
	 * @param momentum The momentum change term factor.
	 */
	public void setMomentum(double momentum)
	{
		this.momentum = momentum;
	}

	/**
	 * Stores the back modelling trainer to an IO element. This appends the
	 * minimum error and momentum to the superclass-stored settings.
	 */
	public void store(IOElement node)
	{
		super.store(node);
		// These attribute names must match the ones read in load.
		node.putAttribute("minError", minError);
		node.putAttribute("momentum", momentum);
	}
	
	/**
	 * Loads the back modelling trainer from an IO element. This loads the
	 * minimum error and momentum, as well as the settings
	 * loaded by the superclass' IO methods.
	 */
	public void load(IOElement node) throws IOElement.LoadException
	{
		super.load(node);
		// An attribute that is missing leaves the current value in place.
		minError = node.getDoubleAttribute("minError", minError);
		momentum = node.getDoubleAttribute("momentum", momentum);
		
	}
		
	/**
	 * This neuron part trainer is used with the back modelling trainer.
	 * It collects the error signal sent back by the outgoing links,
	 * uses it to change the bias (if learning is enabled) and then
	 * trains its input links.
	 */
	public static class BackModellingNeuronTrainer extends PartTrainer
	{
		/**
		 * Stores the error signal calculated as the sum of the error
		 * signals (weight training signals) of all the outgoing weights,
		 * or if output, incoming weights.
		 */
		
		protected double errorSignal = 0;
		
		/**
		 * The change made in the last turn. The size of the momentum changes
		 * is stored here.
		 */
		
		protected double lastBiasChange = 0;
		
		/**
		 * Creates an empty, unconnected back modelling neuron trainer.
		 */
		
		public BackModellingNeuronTrainer()
		{
			
		}

		/**
		 * Creates a new back modelling neuron trainer connected to the
		 * specified neuron.
		 *
		 * @param neuron The neuron the trainer is to be attached to.
		 */
		
		public BackModellingNeuronTrainer(Neuron neuron, BackModellingTrainer trainer)
		{
			super(neuron, trainer);
		}

		/**
		 * Resets the trainer. This sets the last bias change to zero.
		 */
		
		public void resetTraining()
		{
			lastBiasChange = 0;
		}

		/**
		 * Sets the error signal back to zero.
		 */
		
		public void beginTurn()
		{
			errorSignal = 0;
		}

		/**
		 * Applies training signals calculated elsewhere to the bias,
		 * and then trains the neuron's input links.
		 */
		
		public void train()
		{
			Neuron neuron = (Neuron)part;
			
			if(neuron.isUsingBias()) {
				BackModellingTrainer bptrainer = (BackModellingTrainer)trainer;
				// This is the learn rate times the error times the activation derivative at the
				// neuron's input, plus momentum times the previous change.
				double biasChange = bptrainer.learnRate * errorSignal
							* neuron.getActivationFn().mapDerivative(neuron.getInput())
							+ bptrainer.momentum * lastBiasChange;
				
				if(bptrainer.learning)
					neuron.addToBias(biasChange);
			
				// The change is recorded even when learning is off, so momentum in later passes
				// includes changes that were never applied.
				lastBiasChange = biasChange;
			}
			
			int i;
			
			// Each input link trainer adds its weighted error to its source neuron.
			for(i = neuron.getInputLinkCount()-1; i >= 0; --i) {
				PartTrainer tt = neuron.getInputLink(i).partTrainer;
				if(tt != null)
					tt.train();
			}
		}
		
		/**
		 * Gets the error signal for this neuron.
		 * @return The error for this neuron calculated as the sum of errors
		 * its outputs sent back
		 */
		public double getErrorSignal()
		{
			return errorSignal;
		}
		
		/**
		 * Sets the error signal for this neuron.
		 * @param errorSignal The error signal, which should only be done
		 * internally.
		 */
		public void setErrorSignal(double errorSignal)
		{
			this.errorSignal = errorSignal;
		}
		
		/**
		 * Returns the last bias change. The returned value is the bias
		 * change calculated on the last training, including the effects
		 * of momentum factors. Setting the value to zero is
		 * equivalent to ignoring the value during training.
		 * @return The last bias change of this neuron
		 */
		public double getLastBiasChange()
		{
			return lastBiasChange;
		}
		
		/**
		 * Sets the last bias change applied. This is used to calculate
		 * momentum between successive training steps based on the previous
		 * traning step's values. The standard gradient descent code does
		 * this automatically, it should only be called by the trainer itself.
		 * @param changeVal The bias change applied to this neuron
		 */
		public void setLastBiasChange(double changeVal)
		{
			lastBiasChange = changeVal;
		}
		
		/**
		 * Stores the neuron part trainer's settings to an XML IO element.
		 * This currently stores the error signal and the last bias change.
		 */
		public void store(IOElement node)
		{
			// The error signal is saved together with the momentum state.
			node.putAttribute("errorSignal", errorSignal);
			node.putAttribute("lastBiasChange", lastBiasChange);
		}
		
		/**
		 * Loads the neuron part trainer's settings from an XML IO element.
		 * This loads the error signal and the last bias change.
		 */
		public void load(IOElement node)
		{
			errorSignal = node.getDoubleAttribute("errorSignal", errorSignal);
			lastBiasChange = node.getDoubleAttribute("lastBiasChange", lastBiasChange);
		}

	}
	
		
	/**
	 * The weight part trainer used with the back modelling
	 * trainer. This just uses the input signal and error signal to
	 * apply the standard error back-propagation step to a single
	 * weight. It also passes the error signal it calculates to the
	 * source neuron's training signal (for the neuron part trainer
	 * to use to train the bias).
	 */

	public static class BackModellingLinkTrainer extends PartTrainer
	{
		/**
		 * The change made in the last turn. The size of the momentum changes
		 * is stored here.
		 */
		
		protected double lastWeightChange = 0;
		
		/**
		 * Creates an empty, unconnected back modelling weight trainer.
		 */
		
		public BackModellingLinkTrainer()
		{
			
		}

		/**
		 * Creates a new back modelling weight trainer connected to the
		 * specified link.
		 *
		 * @param link The link the trainer is to be attached to.
		 */
		
		public BackModellingLinkTrainer(Link link, BackModellingTrainer trainer)
		{
			super(link, trainer);
		}
		
		/**
		 * Resets the trainer. This sets the last weight change to zero.
		 */
		
		public void resetTraining()
		{
			lastWeightChange = 0;
		}

		/**
		 * Applies the training signal of the sink neuron to the weight,
		 * and passes the weighted error signal on to the source neuron.
		 */
		
		public void train()
		{
			Link link = (Link)part;
			BackModellingTrainer bptrainer = (BackModellingTrainer)trainer;
			
			Neuron src = link.getSource();
			BackModellingNeuronTrainer srcTrainer = (BackModellingNeuronTrainer)src.partTrainer;
			Neuron sink = link.getSink();
			BackModellingNeuronTrainer sinkTrainer = (BackModellingNeuronTrainer)sink.partTrainer;
			// This is the sink's summed error scaled by the activation slope at the sink's net
			// input.
			double completeErrorSignal = sinkTrainer.getErrorSignal()
						* sink.getActivationFn().mapDerivative(sink.getInput());
			
			double weightedErrorSignal = completeErrorSignal
						* link.getWeight();
			// This only accumulates, and beginTurn is what resets the total before each pass.
			srcTrainer.errorSignal += weightedErrorSignal;
			
			// With learnRate 0.1, an error of 0.5, a source output of 0.8, momentum 0.9 and a last
			// change of 0.02, the result is 0.04 + 0.018 = 0.058.
			double weightChange = bptrainer.learnRate * completeErrorSignal
						* src.getOutput()
						+ bptrainer.momentum * lastWeightChange;
			
			if(bptrainer.learning) 
				link.addToWeight(weightChange);
			
			// Recorded even when the weight was not changed.
			lastWeightChange = weightChange;
		}
		
		/**
		 * Gets the most recent weight change made.
		 * @return The last weight change.
		 */
		public double getLastWeightChange()
		{
			return lastWeightChange;
		}
		
		/**
		 * Sets the last weight change made. This parameter is updated
		 * by the standard weight training methods: it only needs to
		 * be set manually if weight training is being done externally
		 * but is still to be uses in concert with weight training
		 * done internally.
		 * @param changeVal The last weight change made
		 */
		public void setLastWeightChange(double changeVal)
		{
			lastWeightChange = changeVal;
		}
		
		/**
		 * Stores the weight part trainer to an XML IO element. This
		 * stores the last weight change.
		 */
		public void store(IOElement node)
		{
			node.putAttribute("lastWeightChange", lastWeightChange);
		}
		
		/**
		 * Loads the weight part trainer from an XML IO element. This
		 * loads the last weight change.
		 */
		public void load(IOElement node)
		{
			lastWeightChange = node.getDoubleAttribute("lastWeightChange", lastWeightChange);
		}
		
	}
			
}
