package diploma.animats.animatevolver2;

/**
 * Neural networks receive 3 inputs (see AnimatSensor)
 * 
 */
public class SensoryInformation
{
    /**
     * Plain holder, read and written by field. Each value defaults to 0.0.
     */
    public double left;
    public double right;
    public double straight;
}
