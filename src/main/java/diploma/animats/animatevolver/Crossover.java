package diploma.animats.animatevolver;

import drasys.or.prob.NormalDistribution;

import java.util.Vector;

public class Crossover {
    
    private static NormalDistribution distrib = new NormalDistribution(0, 0.25);
    
    // For each animat vector in vector animats will
    // make childNum new children and add them
    // to the vector.
    public static void crossAnimats (Vector animats, int childNum ) {
        // The size is read once, so children appended below are not bred in this call. The vector
        // ends with size * (1 + childNum) animats.
        int size = animats.size();
        double[] genome;
        // for each animat in animats
        for (int i = 0; i < size; i++) {
            Animat a = (Animat) animats.elementAt(i);
            genome = a.getGenome();
            for (int k = 0; k < childNum; k++) {
              // create new children nets
              double[] copy = (double[]) genome.clone();
              // mutation magnitude
              double range = 0.1;
              // Five random indices, which may repeat. Each adds a uniform offset in [-0.05, 0.05)
              // to the parent value, so a repeated index keeps only the last offset.
              for ( int j = 0; j < 5; j++ ) {
                  int r = (int)( Math.random() * genome.length );              
                  copy[r] = genome[r] + ( (Math.random() * range) - (range / 2) );
              }
              Animat child = new Animat();
              child.setGenome(copy);
              animats.add( child );
            }
        }
    }
    
}
