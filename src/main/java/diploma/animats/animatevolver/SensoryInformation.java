package diploma.animats.animatevolver;

/**
 * Unified place to handle input data about animat's surrounding
 */
public class SensoryInformation {
	//	Distance to food 
	public double distanceToFood;
	//	Angle to food in postion where a spoke with food is near animat body
	public double angleToFood;
}
