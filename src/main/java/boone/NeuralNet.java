package boone;

import boone.util.VarArray;

/**
 * A neural net: its neurons in forward order, its links, and the trainer
 * attached to it. Nets are built by <code>NetFactory</code>.
 */
public class NeuralNet {

	/**
	* All neurons in the order they were created, which is the forward order.
	*/
	protected VarArray neurons = new VarArray();

	protected VarArray links = new VarArray();
	protected VarArray inputNeurons = new VarArray();
	protected VarArray outputNeurons = new VarArray();
	protected Trainer trainer;


	/**
	* Adds a neuron after all neurons added before it.
	*/
	protected void addNeuron(Neuron neuron, boolean outputNeuron) {
		neurons.add(neuron);
		if (neuron.isInputNeuron()) inputNeurons.add(neuron);
		if (outputNeuron) outputNeurons.add(neuron);
	}


	/**
	* Adds a link whose source and sink are set; it becomes an input link of its sink.
	*/
	public void addLink(Link link) {
		links.add(link);
		link.getSink().inputLinks.add(link);
	}


	/**
	* Attaches the trainer to this net.
	*/
	protected void setTrainer(Trainer trainer) {
		this.trainer = trainer;
		trainer.net = this;
	}


	public Trainer getTrainer() {
		return trainer;
	}

	public int getNeuronCount() {
		return neurons.size;
	}

	public Neuron getNeuron(int i) {
		return (Neuron) neurons.get(i);
	}

	public int getLinkCount() {
		return links.size;
	}

	public Link getLink(int i) {
		return (Link) links.get(i);
	}

	public Neuron getInputNeuron(int i) {
		return (Neuron) inputNeurons.get(i);
	}


	/**
	* Sets the values of the input neurons.
	*/
	public void setInput(double[] input) {
		for (int i = 0; i < inputNeurons.size; i++) {
			((Neuron) inputNeurons.array[i]).setValue(input[i]);
		}
	}


	/**
	* Runs one forward pass through the neurons in tick order.
	*/
	public void innervate() {
		for (int i = 0; i < neurons.size; i++) {
			Neuron neuron = (Neuron) neurons.array[i];
			if (!neuron.isInputNeuron()) neuron.innervate();
		}
	}


	/**
	* Returns the outputs of the output neurons in the given buffer,
	* or in a new array if the buffer is null.
	*/
	public double[] getOutput(double[] buffer) {
		if (buffer == null) buffer = new double[outputNeurons.size];
		for (int i = 0; i < outputNeurons.size; i++) {
			buffer[i] = ((Neuron) outputNeurons.array[i]).getOutput();
		}
		return buffer;
	}


	/**
	* Returns the neurons in forward order. Trainers walk it backwards.
	*/
	public VarArray getTickList() {
		return neurons;
	}

}
