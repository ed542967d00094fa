/*
 * Runs the shared EvolverJobs tests against the animatevolver4 package and checks its Save Animat
 * button. The saved_animats.txt file is named as an input file of the program.
 */
package diploma.animats.animatevolver4;

import static org.junit.Assert.assertEquals;

import diploma.animats.EvolverJobs;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class AnimatedEvolver4Test extends EvolverJobs {

	protected String program() {
		return "diploma.animats.animatevolver4";
	}

	protected String[] logFiles() {
		return new String[] {"animat_all.txt", "animat_top20.txt", "animat_flop20.txt", "animat_best.txt"};
	}

	protected String[] inputFiles() {
		return new String[] {"saved_animats.txt"};
	}

	@Test
	public void saveAnimatAppendsTheSelectedGenome() throws Exception {
		runUntilBestAnimat();
		// Two saves of the same selection should append two identical genome lines.
		list().setSelectedIndex(0);
		click("Save Animat");
		click("Save Animat");

		List<String> lines = Files.readAllLines(Paths.get("saved_animats.txt"));
		// each save begins a new line: one genome a line, values separated by single spaces
		assertEquals(3, lines.size());
		// Each save writes its newline before the genome, so the file opens with an empty line.
		assertEquals("", lines.get(0));
		String[] genes = lines.get(1).trim().split(" ");
		assertEquals(117, genes.length);
		// The last gene must parse as a number, which fails if the line was cut short.
		Double.parseDouble(genes[116]);
		assertEquals(lines.get(1), lines.get(2));
	}
}
