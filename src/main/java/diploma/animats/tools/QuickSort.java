package diploma.animats.tools;

import java.util.Vector;

/**
 * Sorts a Vector of IComparable objects in place.
 */
public class QuickSort
{
	/**
	 * Sorts the list in place by compareTo.
	 * @param list Vector of IComparable objects
	 * @param ascending true puts the smallest first, false the largest
	 */
	public static void quicksort(Vector list, boolean ascending)
	{
		quicksort(list, 0, list.size() - 1, ascending ? 1 : -1);
	}

	private static void quicksort(Vector list, int low, int high, int sign)
	{
		if(low >= high) return;
		IComparable pivot = (IComparable)list.get((low + high) / 2);
		int i = low;
		int j = high;
		while(i <= j) {
			while(sign * ((IComparable)list.get(i)).compareTo(pivot) < 0) i++;
			while(sign * ((IComparable)list.get(j)).compareTo(pivot) > 0) j--;
			if(i <= j) {
				Object tmp = list.get(i);
				list.set(i, list.get(j));
				list.set(j, tmp);
				i++;
				j--;
			}
		}
		quicksort(list, low, j, sign);
		quicksort(list, i, high, sign);
	}
}
