/*
 * Replacement for the outside library class drasys.or.prob.NormalDistribution,
 * which no package registry serves. It holds only the members that this
 * project calls; the drawing is handed on to java.util.Random.
 */
package drasys.or.prob;

import java.util.Random;

/**
 * A normal distribution with a given mean and variance.
 */
public class NormalDistribution
{
	private static Random random = new Random();

	private double mean;
	private double variance;

	/**
	 * @param mean the mean of the distribution
	 * @param variance the variance (the square of the standard deviation)
	 */
	public NormalDistribution(double mean, double variance)
	{
		this.mean = mean;
		this.variance = variance;
	}

	/**
	 * Returns one random draw of this distribution.
	 */
	public double getRandomScaler()
	{
		return mean + Math.sqrt(variance) * random.nextGaussian();
	}
}
