/*
 * Prints one hundred samples from a normal distribution built with parameters 0 and 0.3 to
 * standard output, one per line.
 */
package diploma.animats.tools;

import drasys.or.prob.NormalDistribution;

public class BackModellingTester
{
	public BackModellingTester()
	{
		
	}
		
	public static void main(String[] args)
	{
		//Check the normal distribution
		NormalDistribution distrib = new NormalDistribution(0,0.3);
		for(int i = 0 ; i < 100 ; ++i) {
			System.out.println(distrib.getRandomScaler());
		};
	}
}
