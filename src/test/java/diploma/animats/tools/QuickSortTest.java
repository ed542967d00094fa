/*
 * Tests that QuickSort.quicksort reorders a Vector of Animats by fitness in place, fittest first
 * when the flag is false and ascending when it is true. Duplicated fitness values 9 and 3 must
 * stay next to each other.
 */
package diploma.animats.tools;

import static org.junit.Assert.assertEquals;

import diploma.animats.animatevolver.Animat;

import java.util.Vector;

import org.junit.Test;

public class QuickSortTest {

	private static Vector animats(int[] fitness)
	{
		Vector list = new Vector();
		for(int i = 0; i < fitness.length; i++) {
			Animat a = new Animat();
			a.setFitness(fitness[i]);
			list.add(a);
		}
		return list;
	}

	private static String fitnessOf(Vector list)
	{
		StringBuffer s = new StringBuffer();
		for(int i = 0; i < list.size(); i++) {
			s.append(((Animat)list.get(i)).getFitness()).append(' ');
		}
		// trim drops the space after the last value.
		return s.toString().trim();
	}

	@Test
	public void sortsInPlaceFittestFirstOrAscending()
	{
		int[] fitness = {3, 9, 0, 9, 5, 1, 7, 3, 2};
		Vector list = animats(fitness);
		QuickSort.quicksort(list, false);
		assertEquals("9 9 7 5 3 3 2 1 0", fitnessOf(list));

		// The list is rebuilt because the first sort already reordered it.
		list = animats(fitness);
		QuickSort.quicksort(list, true);
		assertEquals("0 1 2 3 3 5 7 9 9", fitnessOf(list));
	}
}
