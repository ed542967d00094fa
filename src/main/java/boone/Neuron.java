package boone;

import boone.util.VarArray;

/**
 * A neuron of a neural net. An input neuron passes on the value the net
 * sets; any other neuron sums the bias and its weighted input links and
 * passes that net input through its activation function.
 */
public class Neuron extends BrainPart {

	/**
	* The net input of the last forward pass, or the set value of an input neuron.
	*/
	protected double input = 0;

	/**
	* The output of the last forward pass.
	*/
	protected double output = 0;

	protected double bias = 0;
	protected Function activationFn;
	protected boolean inputNeuron;

	/**
	* The links whose sink this neuron is.
	*/
	protected VarArray inputLinks = new VarArray();


	/**
	* Creates a neuron.
	* @param name	the name, such as <code>L1 Neuron 0</code>
	* @param activationFn	the activation function
	* @param inputNeuron	true for a neuron of the input layer
	*/
	public Neuron(String name, Function activationFn, boolean inputNeuron) {
		this.name = name;
		this.activationFn = activationFn;
		this.inputNeuron = inputNeuron;
	}


	/**
	* Sets the value of an input neuron: both its input and its output.
	*/
	protected void setValue(double value) {
		input = value;
		output = value;
	}


	/**
	* Computes the net input from the bias and the input links, and the output from it.
	*/
	protected void innervate() {
		input = bias;
		for (int i = 0; i < inputLinks.size; i++) {
			Link link = (Link) inputLinks.array[i];
			input += link.getWeight() * link.getSource().getOutput();
		}
		output = activationFn.map(input);
	}


	public double getInput() {
		return input;
	}

	public double getOutput() {
		return output;
	}

	public boolean isInputNeuron() {
		return inputNeuron;
	}

	/**
	* Input neurons use no bias; all others do.
	*/
	public boolean isUsingBias() {
		return !inputNeuron;
	}

	public double getBias() {
		return bias;
	}

	public void setBias(double bias) {
		this.bias = bias;
	}

	/**
	* Adds the given change to the bias.
	*/
	public void addToBias(double change) {
		bias += change;
	}

	public Function getActivationFn() {
		return activationFn;
	}

	public int getInputLinkCount() {
		return inputLinks.size;
	}

	public Link getInputLink(int i) {
		return (Link) inputLinks.get(i);
	}

	/**
	* Returns the name in brackets, e.g. <code>[L2 Neuron 0]</code>.
	*/
	public String toString() {
		return "[" + name + "]";
	}

}
