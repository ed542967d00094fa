package diploma.animats.animatevolver4;

import static org.junit.Assert.assertEquals;

import boone.NeuralNet;

import java.util.Vector;

import org.junit.Test;

public class AnimatTest {

	/** An animat whose motor neurons put out these values: every weight is 0, only their biases are set. */
	private static Animat animat(double motor1, double motor2, int direction) {
		double[] genome = new double[117];
		genome[90 + 11] = atanh(motor1);
		genome[90 + 12] = atanh(motor2);
		Animat a = new Animat();
		a.setGenome(genome);
		a.initializeAnimat();
		a.setAnimatDirection(direction);
		a.setSensoryInformation(new SensoryInformation(), 0);
		return a;
	}

	private static double atanh(double x) {
		return 0.5 * Math.log((1 + x) / (1 - x));
	}

	private static void assertStep(double motor1, double motor2, int direction, int move, int newDirection) {
		Animat a = animat(motor1, motor2, direction);
		assertEquals(move, a.nextStep());
		assertEquals(newDirection, a.getAnimatDirection());
		assertEquals(move == Animat.NOTHING ? 0 : 1, a.getAnimatTrajectory().size());
	}

	@Test
	public void motorValuesDecideTheStep() {
		// both above 0.25 and close: forward
		assertStep(0.5, 0.6, Animat.EAST, Animat.EAST, Animat.EAST);
		// motor 1 more than 0.5 above motor 2: turn, WEST wraps to NORTH
		assertStep(0.9, 0.1, Animat.WEST, Animat.NOTHING, Animat.NORTH);
		// motor 2 more than 0.5 above motor 1: turn back, NORTH wraps to WEST
		assertStep(0.1, 0.9, Animat.NORTH, Animat.NOTHING, Animat.WEST);
		// that turn is overridden when both are above 0.25
		assertStep(0.3, 0.9, Animat.SOUTH, Animat.SOUTH, Animat.SOUTH);
		// anything else stands still
		assertStep(0.0, 0.2, Animat.NORTH, Animat.NOTHING, Animat.NORTH);
	}

	@Test
	public void netHasShortcutLinksFromLayer1ToLayer3() {
		NeuralNet net = animat(0, 0, Animat.NORTH).getAnimatController();
		assertEquals(21, net.getNeuronCount());
		assertEquals(90, net.getLinkCount());
		assertEquals("[L3 Neuron 0]", net.getNeuron(13).toString());
		assertEquals(2 + 5, net.getNeuron(13).getInputLinkCount());
		assertEquals(net.getNeuron(10), net.getLink(89).getSource());
		assertEquals(net.getNeuron(17), net.getLink(89).getSink());
	}

	@Test
	public void crossoverKeepsFiveTimesTheSurvivors() {
		Vector animats = new Vector();
		for (int i = 0; i < 4; i++) {
			Animat a = new Animat();
			a.randomGenome(1.1);
			animats.add(a);
		}
		Crossover.crossAnimats(animats, 5);
		assertEquals(20, animats.size());
	}
}
