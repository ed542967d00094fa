/*
 * Holds three food readings, each clipped to 0..1 by GridWorld.
 */
package diploma.animats.animatevolver4;

public class SensoryInformation {
	public double straight;
	public double left;
	public double right;
}
