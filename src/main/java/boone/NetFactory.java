package boone;

import boone.util.ClassHelper;

/**
 * Builds neural nets.
 */
public class NetFactory {

	/**
	* Creates a feed-forward net. The neurons are created layer by layer,
	* the input layer first, and named <code>L&lt;layer&gt; Neuron &lt;index&gt;</code>.
	* Every neuron of one layer is linked to every neuron of the next.
	* Every neuron and link gets its part trainer from the trainer,
	* and the trainer is attached to the net.
	*
	* @param layerSizes	the number of neurons in each layer
	* @param option	not used; every caller passes false
	* @param activationFn	the activation function of all neurons
	* @param trainer	the trainer of the net
	* @param neuronPrototype	not used; every caller passes null
	* @param linkPrototype	the links are instances of its class
	*/
	public static NeuralNet createFeedForward(int[] layerSizes, boolean option,
		Function activationFn, Trainer trainer, Neuron neuronPrototype, Link linkPrototype)
	{
		NeuralNet net = new NeuralNet();
		net.setTrainer(trainer);
		Neuron[] previous = null;
		for (int l = 0; l < layerSizes.length; l++) {
			Neuron[] layer = new Neuron[layerSizes[l]];
			for (int i = 0; i < layer.length; i++) {
				layer[i] = new Neuron("L" + l + " Neuron " + i, activationFn, l == 0);
				layer[i].setPartTrainer(trainer.createPartTrainer(layer[i]));
				net.addNeuron(layer[i], l == layerSizes.length - 1);
			}
			for (int j = 0; previous != null && j < previous.length; j++) {
				for (int i = 0; i < layer.length; i++) {
					Link link = (Link) ClassHelper.newInstance(linkPrototype.getClass());
					link.setSource(previous[j]);
					link.setSink(layer[i]);
					link.setPartTrainer(trainer.createPartTrainer(link));
					net.addLink(link);
				}
			}
			previous = layer;
		}
		return net;
	}

}
