/*
 * Declares one method that compares an IComparable with another and returns an int.
 */
package diploma.animats.tools;

public interface IComparable
{
    public int compareTo(IComparable obj);

}
