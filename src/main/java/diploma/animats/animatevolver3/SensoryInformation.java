/*
 * Mutable holder of five public double values, with no behaviour.
 */
package diploma.animats.animatevolver3;

public class SensoryInformation
{
    public double left;
    public double right;
    public double straight;
    public double posx;
    public double posy;
}
