/*
 * Tests nets that NetFactory builds with tanh neurons and a BackpropTrainer: a forward pass
 * checked against hand-worked numbers, one training step that must lower the test error, and how
 * neurons and links are named, ordered and joined. Each test builds its own net through createNet,
 * so the tests share no state.
 */
package boone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import boone.training.BackpropTrainer;

import org.junit.Test;

public class NeuralNetTest {

	/**
	 * The two unused factory arguments get false and null; the Link only supplies the class of
	 * every link.
	 */
	private NeuralNet createNet(int[] layerSizes) {
		return NetFactory.createFeedForward(layerSizes, false, new Function.TanHyp(),
			new BackpropTrainer(), null, new Link());
	}

	@Test
	public void forwardPassMatchesHandWorkedNumbers() {
		NeuralNet net = createNet(new int[] {2, 1, 1});
		// For layers {2, 1, 1}, links 0 and 1 run from input neurons 0 and 1 to hidden neuron 2,
		// and link 2 runs from neuron 2 to output neuron 3.
		net.getLink(0).setWeight(0.5);
		net.getLink(1).setWeight(-1.0);
		net.getLink(2).setWeight(2.0);
		// Output neuron 3 keeps bias 0, so its net input is only 2 * tanh(0.4).
		net.getNeuron(2).setBias(0.1);

		net.setInput(new double[] {1.0, 0.2});
		net.innervate();

		// hidden: 0.1 + 0.5 * 1.0 - 1.0 * 0.2 = 0.4; output: 2 * tanh(0.4)
		assertEquals(1.0, net.getInputNeuron(0).getOutput(), 0);
		assertEquals(0.4, net.getNeuron(2).getInput(), 1e-12);
		assertEquals(Math.tanh(0.4), net.getNeuron(2).getOutput(), 1e-12);
		assertEquals(Math.tanh(2 * Math.tanh(0.4)), net.getOutput(null)[0], 1e-12);
		assertEquals(1 - Math.tanh(0.4) * Math.tanh(0.4),
			net.getNeuron(2).getActivationFn().mapDerivative(0.4), 1e-12);
	}

	@Test
	public void backpropStepLowersTheError() {
		NeuralNet net = createNet(new int[] {3, 4, 2});
		for (int i = 0; i < net.getLinkCount(); i++) {
			// This gives each of the 3*4 + 4*2 = 20 links its own weight, from 0.3 down to -0.65.
			net.getLink(i).setWeight(0.3 - 0.05 * i);
		}
		double[] input = {0.5, -0.2, 0.1};
		double[] target = {0.3, -0.6};
		Trainer trainer = net.getTrainer();
		trainer.setLearnRate(0.1);
		// test changes no weight, so before is the mean squared error over the 2 outputs at the
		// starting weights.
		double before = trainer.test(input, target);
		double weight = net.getLink(0).getWeight();

		trainer.train(input, target);

		assertTrue(trainer.test(input, target) < before);
		assertTrue(net.getLink(0).getWeight() != weight);
	}

	@Test
	public void neuronsAreNamedByLayerAndLinkedLayerToLayer() {
		// The count is the sum of the products of adjacent layer sizes: 4*7 + 7*4 = 56, 5*7 + 7*5
		// = 70, and 7*7 + 7*5 = 84.
		assertEquals(56, createNet(new int[] {4, 7, 4}).getLinkCount());
		assertEquals(70, createNet(new int[] {5, 7, 5}).getLinkCount());
		NeuralNet net = createNet(new int[] {7, 7, 5});
		assertEquals(84, net.getLinkCount());
		assertEquals("[L0 Neuron 0]", net.getNeuron(0).toString());
		// Neurons are numbered across layers in creation order, so 18 is the last of 7 + 7 + 5 =
		// 19 neurons.
		assertEquals("[L2 Neuron 4]", net.getNeuron(18).toString());
		assertTrue(net.getNeuron(6).isInputNeuron());
		assertTrue(net.getNeuron(7).isUsingBias());
		assertEquals(7, net.getNeuron(18).getInputLinkCount());
		// Links are created with the source in the outer loop, so the last link joins the last
		// hidden neuron, 7 + 6 = 13, to the last output neuron.
		assertEquals(net.getNeuron(18), net.getLink(83).getSink());
		assertEquals(net.getNeuron(13), net.getLink(83).getSource());
	}

}
