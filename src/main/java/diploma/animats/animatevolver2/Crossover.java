package diploma.animats.animatevolver2;

import drasys.or.prob.NormalDistribution;

import java.util.Vector;

public class Crossover
{
    private static NormalDistribution distrib =
        new NormalDistribution(0.0 , 0.1 );


/*---------------------------------------------------------------------------*/
    /**
     * Backcrossing of animats
     * @param animats Animats of latest generation
     * @param childNum Number of children per animat
     */
    public static void crossAnimats(Vector animats, int childNum)
    {
        // The size is captured first, so children appended below are not themselves crossed in
        // this call.
        int size = animats.size();

        // do the crossover
        for (int i=0; i<size; i++) {
            Animat a = (Animat) animats.elementAt(i);

            double[] genome = a.getGenome();

            // creating new animats

            for (int k=0; k < childNum - 1; k++) {
                double[] copy = (double[]) genome.clone();

                double range = 0.1;
                // mutate the copy of the genome

                int mutatedGenes = 50;
                for (int j=0; j < mutatedGenes; j++) {
                    // 50 gene picks, drawn with replacement, so some genes may be hit more than
                    // once. Each mutation is taken from the parent gene, so repeated hits do not
                    // add up; the offset is in [-0.05, 0.05).
                    int r = (int) (Math.random()*genome.length);
                    copy[r] = genome[r] + (Math.random()*range - range/2);
                }

                // The child holds only a genome; its net exists after initializeAnimat.
                Animat child = new Animat();
                child.setGenome(copy);
                animats.add(child);
            }
        }
    }


/*---------------------------------------------------------------------------*/
    private static int[] calcRandomPerm(int num)
    {
        // Returns a random permutation of 0..num-1 by swapping each position with a random
        // position at or before it. num 0 yields an empty array.
        int[] result = new int[num];

        for (int i=0; i<num; i++) {
            result[i] = i;
        }

        for (int i=0; i<num; i++) {
            // r is between 0 and i
            int r = (int) (Math.random()*(i+1));

            // swap result[i] and result[r]
            int swap = result[r];
            result[r] = result[i];
            result[i] = swap;
        }

        return result;
    }

}
