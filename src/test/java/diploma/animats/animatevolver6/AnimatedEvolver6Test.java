/*
 * Runs the shared EvolverJobs tests against the animatevolver6 package and tests loading saved
 * genomes and replaying them in the world view. openWithSavedAnimats writes the input file before
 * the program opens, so each test starts from the same two genomes. The inherited Put in World
 * test is replaced by one that checks the printed net description. Mouse presses are dispatched
 * straight onto the world view to add and remove live cycles.
 */
package diploma.animats.animatevolver6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import diploma.animats.EvolverJobs;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class AnimatedEvolver6Test extends EvolverJobs {

	protected String program() {
		return "diploma.animats.animatevolver6";
	}

	protected String[] logFiles() {
		return new String[] {"animat_all.txt", "animat_top20.txt", "animat_flop20.txt", "animat_best.txt"};
	}

	protected String[] inputFiles() {
		return new String[] {"saved_animats.txt"};
	}

	/** Restarts the program with two genomes saved as program 4's Save Animat writes them, and a short line. */
	private void openWithSavedAnimats() throws Exception {
		StringBuilder file = new StringBuilder();
		for (int g = 0; g < 2; g++) {
			// A newline before each genome, as Save Animat writes them; the values repeat with
			// period 7 and the second genome is shifted by 0.01.
			file.append('\n');
			for (int i = 0; i < 117; i++) file.append(0.1 * (i % 7 - 3) + 0.01 * g).append(' ');
		}
		// This line holds only two values instead of 117; the loading test expects it to add no
		// entry.
		file.append("\n1.0 2.0 \n");
		Files.write(Paths.get("saved_animats.txt"), file.toString().getBytes());
		open();
	}

	@Test
	public void loadsSavedAnimatsIntoBestAnimats() throws Exception {
		openWithSavedAnimats();
		assertEquals(2, list().getModel().getSize());
		// Index 1 is the second genome; its label reads generation 0.
		assertEquals("1. Generation (0)", list().getModel().getElementAt(1));
	}

	@Test
	@Override
	public void putInWorldReplaysTheSelectedAnimatInTheCurrentWorld() throws Exception {
		openWithSavedAnimats();
		list().setSelectedIndex(1);
		click("Put in World");

		String printed = out.toString();
		assertTrue(printed.contains("#N neural_net animat\n#N layer L0 \n#N neuron left b0\n#N neuron right b1\n"));
		assertTrue(printed.contains("#N layer L2 \n#N neuron mleft b11\n#N neuron mright b12\n"));
		// Splitting with limit -1 keeps trailing empty parts, so length - 1 counts every
		// occurrence: 90 connections.
		assertEquals(90, printed.split("#N connection c", -1).length - 1);
		assertTrue(printed.contains("#N connection c0 left n6\n"));
		// The last connection runs from n10 to n17, and after nn_end a column header line follows.
		assertTrue(printed.contains("#N connection c89 n10 n17\n#N nn_end\n#C left right straight n3 n4 n5 n6 b6 "));
		// Putting an animat in the world starts with no live cycles.
		assertEquals(0, call(sim, "getLiveCycles"));
	}

	@Test
	public void clicksOnTheWorldViewAddAndRemoveLiveCycles() throws Exception {
		openWithSavedAnimats();
		list().setSelectedIndex(0);
		click("Put in World");
		int lines = out.toString().split("\n").length;

		press(MouseEvent.BUTTON1);
		press(MouseEvent.BUTTON1);
		// Each left press adds a live cycle and the Live cycles field shows the count.
		assertEquals(2, call(sim, "getLiveCycles"));
		assertEquals("2", field("Live cycles").getText());
		assertNotNull(get(view, "animatTrajectory"));
		// A right press takes one live cycle away, from 2 down to 1.
		press(MouseEvent.BUTTON3);
		assertEquals(1, call(sim, "getLiveCycles"));
		// each replay prints one line of the net's values
		assertEquals(lines + 3, out.toString().split("\n").length);
		// Painting after the presses must not throw now that a trajectory is set.
		paintView();
	}

	private void press(int button) {
		// The modifier mask must match the button for the press to read as a left or right click;
		// the press lands at (5, 5) of the view.
		int mask = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, mask, 5, 5, 1, false, button));
	}
}
