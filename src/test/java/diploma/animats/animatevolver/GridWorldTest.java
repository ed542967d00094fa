/*
 * Tests GridWorld sensing and Crossover of the first animat program. A Probe animat is added to a
 * 10 x 10 world whose food grid, start cell and heading are written straight into private fields,
 * and the sensory information that adding it produces is checked. The expected values imply that
 * angles are scaled so 1 is half a turn, with negative meaning left of the heading, and that
 * distance is the reciprocal of the cell distance.
 */
package diploma.animats.animatevolver;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

public class GridWorldTest {

	/** Records what the world senses for it, and never moves. */
	static class Probe extends Animat {
		SensoryInformation sensed;

		/**
		 * Keeps only the last sensing; the generation count is ignored.
		 */
		public void setSensoryInformation(SensoryInformation sensors, int generations) {
			sensed = sensors;
		}

		public int nextStep() {
			return NOTHING;
		}
	}

	/** Senses once for an animat at (2, 2) heading east in a 10 x 10 world with one food token. */
	private static SensoryInformation sense(int foodX, int foodY) throws Exception {
		GridWorld world = new GridWorld();
		world.setGridWidth(10);
		world.setGridHeight(10);
		world.initialize();
		int[] gridNet = new int[100];
		// Food cells are indexed row by row, y * 10 + x; the start position 22 is therefore cell
		// (2, 2).
		gridNet[foodY * 10 + foodX] = 1;
		set(world, "gridNet", gridNet);
		set(world, "startPosition", 22);
		set(world, "animatDirection", Animat.EAST);
		Probe probe = new Probe();
		// The private fields are overwritten after initialize() and before this call, whose
		// sensing the probe records.
		world.addAnimat(probe, 1);
		return probe.sensed;
	}

	private static void set(Object target, String name, Object value) throws Exception {
		// getDeclaredField looks only at the target's own class, so each field named must be
		// declared in GridWorld itself.
		Field f = target.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(target, value);
	}

	@Test
	public void seesTheNearestFoodUpToThreeCellsOnEverySide() throws Exception {
		// Food three cells straight ahead: angle 0 and distance 1 / 3.
		SensoryInformation ahead = sense(5, 2);
		assertEquals(0.0, ahead.angleToFood, 1e-12);
		assertEquals(1 / 3.0, ahead.distanceToFood, 1e-12);

		// to the south, on the right of an animat heading east
		SensoryInformation right = sense(2, 5);
		assertEquals(0.5, right.angleToFood, 1e-12);

		// Food at (1, 1) lies north-west, three eighths of a turn to the left of east, hence
		// -0.75; it is sqrt(2) cells away.
		SensoryInformation left = sense(1, 1);
		assertEquals(-0.75, left.angleToFood, 1e-12);
		assertEquals(1 / Math.sqrt(2), left.distanceToFood, 1e-12);
	}

	@Test
	public void noFoodInViewGivesAngleZero() throws Exception {
		// Cell (9, 9) is seven cells off in each direction, so outside the view; the distance then
		// reads 0.01 rather than 0.
		SensoryInformation none = sense(9, 9);
		assertEquals(0.0, none.angleToFood, 0);
		assertEquals(0.01, none.distanceToFood, 1e-12);
	}

	@Test
	public void crossoverAddsChildNumMutantsPerParent() {
		Vector animats = new Vector();
		for (int i = 0; i < 4; i++) {
			Animat a = new Animat();
			a.randomGenome();
			animats.add(a);
		}
		Crossover.crossAnimats(animats, 5);

		// Four parents plus five mutants each: 4 + 4 * 5 = 24.
		assertEquals(24, animats.size());
		double[] parent = ((Animat) animats.get(0)).getGenome();
		// The first child, at index 4, is compared with parent 0: between one and five genes may
		// differ, each by at most 0.05.
		double[] child = ((Animat) animats.get(4)).getGenome();
		int changed = 0;
		for (int i = 0; i < parent.length; i++) {
			if (child[i] != parent[i]) changed++;
			assertEquals(parent[i], child[i], 0.05);
		}
		assertEquals(true, changed >= 1 && changed <= 5);
	}
}
