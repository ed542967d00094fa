package boone;

/**
 * An activation function of a neuron.
 */
public interface Function {

	/**
	* Maps the net input of a neuron to its output.
	*/
	public double map(double x);

	/**
	* Returns the slope of the function at the net input x.
	*/
	public double mapDerivative(double x);


	/**
	* The hyperbolic tangent, with outputs between -1 and 1.
	*/
	public static class TanHyp implements Function {

		public double map(double x) {
			return Math.tanh(x);
		}

		public double mapDerivative(double x) {
			double y = Math.tanh(x);
			return 1 - y * y;
		}

	}

}
