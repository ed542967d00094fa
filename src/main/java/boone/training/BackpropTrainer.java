package boone.training;

import diploma.animats.tools.BackModellingTrainer;

/**
 * Plain online back-propagation: each training turn is one step along the
 * gradient at the learn rate. It uses the neuron and link part trainers of
 * <code>BackModellingTrainer</code> without shifting the input.
 */
public class BackpropTrainer extends BackModellingTrainer {

	public void trainTurn(double[] input, double[] target) {
		setTraining(true);
		learning = true;
		backpropagateError(input, target);
		setTraining(false);
	}

}
