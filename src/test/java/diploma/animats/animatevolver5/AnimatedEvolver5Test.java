/*
 * Supplies the evolver job settings for the animatevolver5 package: its package name and the names
 * of its four log files.
 */
package diploma.animats.animatevolver5;

import diploma.animats.EvolverJobs;

public class AnimatedEvolver5Test extends EvolverJobs {

	protected String program() {
		return "diploma.animats.animatevolver5";
	}

	protected String[] logFiles() {
		return new String[] {"animat_all.txt", "animat_top20.txt", "animat_flop20.txt", "animat_best.txt"};
	}
}
