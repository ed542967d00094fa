package boone;

/**
 * A weighted connection from a source neuron to a sink neuron.
 * A link only counts among its sink's inputs once it is added to the net
 * with <code>NeuralNet.addLink</code>.
 */
public class Link extends BrainPart {

	protected Neuron source;
	protected Neuron sink;
	protected double weight = 0;


	public Neuron getSource() {
		return source;
	}

	public void setSource(Neuron source) {
		this.source = source;
	}

	public Neuron getSink() {
		return sink;
	}

	public void setSink(Neuron sink) {
		this.sink = sink;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

	/**
	* Adds the given change to the weight.
	*/
	public void addToWeight(double change) {
		weight += change;
	}

}
