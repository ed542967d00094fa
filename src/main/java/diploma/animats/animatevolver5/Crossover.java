package diploma.animats.animatevolver5;

import drasys.or.prob.NormalDistribution;

import java.util.Vector;

public class Crossover {

    private static NormalDistribution distrib = new NormalDistribution(0.0, 0.05);

    /**
     * Each parent appends childNum - 1 mutated children to the same vector, so n parents become n
     * * childNum. With childNum of 1 or less, nothing is added.
     */
    public static void crossAnimats(Vector animats, int childNum) {
        int size = animats.size();
        // size is taken before the loop so the appended children are not themselves bred.
        for (int i = 0; i < size; i++) {
            Animat a = (Animat) animats.elementAt(i);
            double[] genome = a.getGenome();
            for (int k = 0; k < childNum - 1; k++) {

                // make copy of genome
                double[] copy = (double[]) genome.clone();

                // MUTATION: CHANGE NUMBER (=constant) OF ALLELES PER GENOME
                double range = 0.5;
                int mutatedGenes = 117;// number of genes that mutate
                // Genes are drawn with replacement, and each draw resets from the parent's value,
                // so repeats do not accumulate. About 63% of the 117 genes change on average.
                for (int j = 0; j < mutatedGenes; j++) {
                    // find a random allele
                    int r = (int) (Math.random() * genome.length);
                    // modify it
                    copy[r] = genome[r] + distrib.getRandomScaler();
                }

                Animat child = new Animat();
                child.setGenome(copy);
                animats.add(child);
            }
        }
    }

    // calc a random permutation with the size "num"
    private static int[] calcRandomPerm(int num) {
        int result[] = new int[num];

        // first: initialize with continuous numbers
        for (int i = 0; i < num; i++)
            result[i] = i;
        // now: change mapping randomly
        for (int i = 0; i < num; i++) {
            // Swaps each position with a random earlier or same position, which gives a uniformly
            // random permutation of 0..num-1.
            int r = (int) (Math.random() * (i + 1));
            int swap = result[r];
            result[r] = result[i];
            result[i] = swap;
        }
        return result;
    }

}
