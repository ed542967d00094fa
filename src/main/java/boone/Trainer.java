package boone;

import boone.io.IOElement;

/**
 * Trains a neural net on pairs of input and target. A trainer is attached
 * to one net and creates the part trainers of its neurons and links.
 */
public abstract class Trainer {

	/**
	* The net this trainer is attached to.
	*/
	protected NeuralNet net;

	protected double learnRate = 0.1;

	/**
	* Gives the output neurons their error signals.
	*/
	protected TrainingSignalGenerator trainingSignalGenerator;

	/**
	* True while a training turn runs.
	*/
	protected boolean training = false;


	public void setLearnRate(double learnRate) {
		this.learnRate = learnRate;
	}

	public void setTrainingSignalGenerator(TrainingSignalGenerator trainingSignalGenerator) {
		this.trainingSignalGenerator = trainingSignalGenerator;
	}

	public void setTraining(boolean training) {
		this.training = training;
	}


	/**
	* Trains the net on one pair: one training turn.
	*/
	public void train(double[] input, double[] target) {
		trainTurn(input, target);
	}


	/**
	* Runs the input forward and returns the mean squared difference
	* between output and target. No weight is changed.
	*/
	public double test(double[] input, double[] target) {
		net.setInput(input);
		net.innervate();
		double[] output = net.getOutput(null);
		double sum = 0;
		for (int i = 0; i < output.length; i++) {
			sum += (output[i] - target[i]) * (output[i] - target[i]);
		}
		return sum / output.length;
	}


	/**
	* Applies one training turn to the net.
	*/
	public abstract void trainTurn(double[] input, double[] target);

	/**
	* Creates the part trainer of a neuron or a link of the net.
	*/
	public abstract PartTrainer createPartTrainer(BrainPart part);


	/**
	* Stores the learn rate to an IO element.
	*/
	public void store(IOElement node) {
		node.putAttribute("learnRate", learnRate);
	}

	/**
	* Loads the learn rate from an IO element; without the attribute it stays as it is.
	*/
	public void load(IOElement node) throws IOElement.LoadException {
		learnRate = node.getDoubleAttribute("learnRate", learnRate);
	}

}
