/*
 * Runs the shared EvolverJobs tests against the animatevolver package, with its four expected log
 * file names.
 */
package diploma.animats.animatevolver;

import diploma.animats.EvolverJobs;

public class AnimatedEvolverTest extends EvolverJobs {

	protected String program() {
		return "diploma.animats.animatevolver";
	}

	protected String[] logFiles() {
		return new String[] {"1animat_all.txt", "1animat_top20.txt", "1animat_flop20.txt", "1animat_errors.txt"};
	}
}
