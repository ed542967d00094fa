package boone;

/**
 * Calculates the error signals of the output neurons of a net after a forward pass
 * and hands them to the part trainers of those neurons.
 */
public interface TrainingSignalGenerator {

	public void calculateSignal(NeuralNet net, double[] input, double[] target, double minError);


	/**
	* The error signal of each output neuron is target minus output;
	* a difference smaller than <code>minError</code> counts as 0.
	*/
	public static class DifferenceError implements TrainingSignalGenerator {

		public void calculateSignal(NeuralNet net, double[] input, double[] target, double minError) {
			for (int i = 0; i < net.outputNeurons.size; i++) {
				Neuron neuron = (Neuron) net.outputNeurons.array[i];
				double error = target[i] - neuron.getOutput();
				if (Math.abs(error) < minError) error = 0;
				neuron.partTrainer.setErrorSignal(error);
			}
		}

	}

}
