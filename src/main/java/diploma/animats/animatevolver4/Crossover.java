/*
 * Grows a population by appending mutated copies of each existing genome; each child holds only a
 * genome, so it needs initializeAnimat before it can run.
 */
package diploma.animats.animatevolver4;

import drasys.or.prob.NormalDistribution;

import java.util.Vector;

public class Crossover
{
    private static NormalDistribution distrib = new NormalDistribution(0.0,0.1);
    
    public static void crossAnimats(Vector animats, int childNum)
    {
        Animat a;
        
        // Size is read once so appended children are not bred; 4 parents with childNum 3 add 8
        // children, giving 12, and childNum 1 or less adds none.
        int size = animats.size();
        
        for (int i=0; i<size; i++)
        {
            a = (Animat) animats.elementAt(i);
            
            double[] genome = a.getGenome();
            
            // each parent gets childNum-1 mutated children appended to the list
            for (int k=0; k<childNum-1; k++)
            {
                double[] newGenome = (double[]) genome.clone();
                
                double range = 0.5;
                int mutatedGenes = 50;
                // Fifty draws with replacement each add a uniform offset in [-0.25, 0.25) to the
                // parent's gene; a gene drawn twice keeps only its last offset.
                for (int j=0; j<mutatedGenes; j++)
                {
                    int r = (int) (Math.random()*genome.length);
                    newGenome[r] = genome[r] + (Math.random()*range-range/2);
                }

                Animat child = new Animat();
                child.setGenome(newGenome);
                
                animats.add(child);
            }
        }
    }
    
    /**
     * Builds the identity array, then swaps each position i with a random position in 0..i.
     */
    private static int[] calcRandomPerm(int num)
    {
        int[] result = new int[num];
        
        for (int i=0; i<num; i++)
            result[i] = i;
        
        for (int i=0; i<num; i++)
        {
            int r = (int) (Math.random()*(i+1));
            
            int swap = result[r];
            result[r] = result[i];
            result[i] = swap;
        }
        
        return result;
    }
    
}
