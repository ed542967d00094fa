package diploma.animats.animatevolver3;

import drasys.or.prob.NormalDistribution;

import java.util.Vector;

/**
 * This class implements methods used for the genetic crossover
 * of the genomes of the animats. The actual crossover procedure
 * takes place here.
 */
public class Crossover
{
	private static NormalDistribution distrib = new NormalDistribution(0, 0.2);

	/**
	 * Performs the rewiring of the neural net. The genome of each
	 * animat is randomly changed in order to build up childNum - 1
	 * new childs of each animat.
	 *
	 * @param animats the animats to perform the crossing on
	 * @param childNum the number of childs of each animat
	 */
	public static void crossAnimats(Vector animats, int childNum)
	{
		// The size is taken before the loop, so appended children are not crossed again. The
		// result holds size * childNum animats, and childNum <= 1 adds none.
		int size = animats.size();
		for(int i = 0; i < size; i++)
		{
			Animat a = (Animat)animats.elementAt(i);
			double genome[] = a.getGenome();
			for(int k = 0; k < childNum - 1; k++)
			{
				double copy[] = (double[])genome.clone();

				double range = 0.1;
				// 50 random positions, repeats allowed, each set to the parent's value ±0.05. A
				// repeated index is recomputed from the parent, so deviations never add up beyond
				// 0.05.
				for(int j = 0; j < 50; j++)
				{
					int r = (int)( Math.random() * copy.length );
					copy[r] = genome[r] + ( Math.random() * range - (range/2) );
				}

				Animat child = new Animat();
				child.setGenome(copy);
				animats.add(child);
			}
		}
	}
}
