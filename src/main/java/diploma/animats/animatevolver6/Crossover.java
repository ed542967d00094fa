package diploma.animats.animatevolver6;

import drasys.or.prob.NormalDistribution;

import java.util.Vector;

/**
 *
 * This class provides the mechanism for creating a new population of
 * animats from mutated copies of the existing animats.
 *
 */
public class Crossover
{

	/**
	 * Normal noise centred on 0, with parameter 0.05.
	 */
	private static NormalDistribution distrib = new NormalDistribution(0, 0.05);

    /**
     * Adds childNum - 1 mutated copies of each animat to the vector.
     *
     * @param animats The vector containing all of the animats of
	 * the previous generation.
     * @param childNum The number of children per animat, including the parent.
     */
    public static void crossAnimats(Vector animats, int childNum)
    {
		// The size is taken before the loop, so children appended below are not copied again.
		// Afterwards the vector holds size × childNum animats, e.g. 10 × 5 = 50. A childNum of 1
		// or less adds none.
		int size = animats.size();
		for (int i = 0; i < size; i++)
		{
			Animat a = (Animat) animats.elementAt(i);

			double[] genome = a.getGenome();

			for (int k = 0; k < childNum-1; k++)
			{
				double[] copy = (double[]) genome.clone();
				double range = 0.5;	
				// mutation - random mutation in this generation
				int mutatedGenes = 117;
					
				// 117 draws with replacement. Each draw adds noise to the parent's value, so a
				// gene drawn twice keeps only its last draw.
				for (int j=0; j<mutatedGenes; j++){
					int r = (int)(Math.random()*genome.length);
					copy[r] = genome[r] + distrib.getRandomScaler();
					}
					
				// Only the genome is set; initializeAnimat must run before the child is used.
				Animat child = new Animat();
				
				
				child.setGenome(copy);

				animats.add(child);
			}
		}
    }

	/**
	 * This method generates a vector of random integers from
	 * 0 to n - 1 inclusive without duplication.
	 *
	 * @param n size of the array
	 *
	 * @return vector of random integers
	 */
	private static int[] calcRandomPerm(int n)
	{
		int[] v = new int[n];
		for (int i = 0; i < n; i++) // init the vector
			v[i] = i;
		for (int i = 0; i < n; i++)
		{
			int index = (int)(Math.random() * (i + 1));
			int value = v[index];
			v[index] = v[i];
			v[i] = value;
		}
		return v;
	}
}
