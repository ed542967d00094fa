/*
 * Tests BackModellingTrainer on a small 3-4-2 tanh feed-forward net: that training lowers the
 * error, that a high minimum error blocks training, how adaptStepWidth scales its result, and that
 * the settings survive storing to and loading from XML. The trainer is handed to the net factory,
 * after which test() and train() are called on the trainer alone, so it must be tied to that net.
 * Link weights are set to fixed values so every run starts from the same net.
 */
package diploma.animats.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import boone.Function;
import boone.Link;
import boone.NetFactory;
import boone.NeuralNet;
import boone.io.IOElement;
import boone.util.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BackModellingTrainerTest {

	private static final double[] INPUT = {0.5, -0.2, 0.1};
	private static final double[] TARGET = {0.3, -0.6};

	private static NeuralNet net(BackModellingTrainer trainer) {
		NeuralNet net = NetFactory.createFeedForward(new int[] {3, 4, 2}, false, new Function.TanHyp(),
			trainer, null, new Link());
		for (int i = 0; i < net.getLinkCount(); i++) {
			// Weights fall from 0.3 by 0.05 a link: link 0 gets 0.3, link 1 0.25, link 2 0.2.
			net.getLink(i).setWeight(0.3 - 0.05 * i);
		}
		return net;
	}

	/** A trainer with learn rate 0.25, minError 0.01 and momentum 0.9. */
	private static BackModellingTrainer configured() {
		BackModellingTrainer trainer = new BackModellingTrainer();
		trainer.setLearnRate(0.25);
		trainer.setMinError(0.01);
		trainer.setMomentum(0.9);
		return trainer;
	}

	@Test
	public void trainLowersTheErrorOnThePair() {
		BackModellingTrainer trainer = new BackModellingTrainer();
		net(trainer);
		trainer.setLearnRate(0.1);
		double before = trainer.test(INPUT, TARGET);
		trainer.train(INPUT, TARGET);
		double after = trainer.test(INPUT, TARGET);
		// One step with learn rate 0.1 must lower the error on this one pair, and a second step
		// must lower it again.
		assertTrue(after < before);
		trainer.train(INPUT, TARGET);
		assertTrue(trainer.test(INPUT, TARGET) < after);
	}

	@Test
	public void errorsBelowMinErrorTrainNothing() {
		BackModellingTrainer trainer = new BackModellingTrainer();
		NeuralNet net = net(trainer);
		double before = trainer.test(INPUT, TARGET);
		// A minimum error of 2 lies above the error of this net, so train() must leave it
		// unchanged.
		trainer.setMinError(2);
		trainer.train(INPUT, TARGET);
		assertEquals(before, trainer.test(INPUT, TARGET), 0);
		// Link 0 keeps exactly the 0.3 that net() gave it.
		assertEquals(0.3, net.getLink(0).getWeight(), 0);
	}

	@Test
	public void adaptStepWidthFollowsTheErrorRatioWithinBounds() {
		BackModellingTrainer trainer = new BackModellingTrainer();
		// A ratio of 0.9 keeps the width at 0.5; a ratio of 0.8 on width 1 gives exp(-0.2), about
		// 0.819.
		assertEquals(0.5, trainer.adaptStepWidth(0.5, 0.9), 1e-12);
		assertEquals(Math.exp(-0.2), trainer.adaptStepWidth(1, 0.8), 1e-12);
		// Width 1 with ratio 1.4 gives exactly 2, and width 0.01 with ratio 0 gives exactly 0.005,
		// the bounds the test name refers to.
		assertEquals(2, trainer.adaptStepWidth(1, 1.4), 0);
		assertEquals(0.005, trainer.adaptStepWidth(0.01, 0), 0);
	}

	@Test
	public void settingsSurviveStoringToXmlAndLoadingBack() throws Exception {
		BackModellingTrainer trainer = configured();
		Document doc = XMLUtils.createXMLDoc();
		// Stores under an animat/trainer element, created because the last argument is true, then
		// writes the document to bytes.
		trainer.store(new IOElement(XMLUtils.getElement(doc, "animat/trainer", true)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLUtils.writeXML(out, doc, true);

		Document read = XMLUtils.readXML(new ByteArrayInputStream(out.toByteArray()), true);
		BackModellingTrainer loaded = new BackModellingTrainer();
		// The element is looked up with false here, since it should already exist in the document
		// that was read back.
		loaded.load(new IOElement(XMLUtils.getElement(read, "animat/trainer", false)));
		assertEquals(0.01, loaded.getMinError(), 0);
		assertEquals(0.9, loaded.getMomentum(), 0);
		Element stored = XMLUtils.createXMLDoc().createElement("trainer");
		loaded.store(new IOElement(stored));
		// The learn rate has no getter here, so it is checked through the attribute the loaded
		// trainer stores.
		assertEquals("0.25", stored.getAttribute("learnRate"));
	}

	@Test
	public void missingAttributesLeaveTheSettings() throws Exception {
		BackModellingTrainer trainer = configured();
		Element element = XMLUtils.createXMLDoc().createElement("trainer");
		// Only momentum is present, so only momentum should change on load.
		element.setAttribute("momentum", "0.5");
		trainer.load(new IOElement(element));
		assertEquals(0.01, trainer.getMinError(), 0);
		assertEquals(0.5, trainer.getMomentum(), 0);
		trainer.store(new IOElement(element));
		// Storing again writes the learn rate that the load left untouched.
		assertEquals("0.25", element.getAttribute("learnRate"));
	}
}
