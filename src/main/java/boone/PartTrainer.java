package boone;

/**
 * Trains one part of a net, a neuron or a link, for a trainer.
 */
public abstract class PartTrainer {

	protected BrainPart part;
	protected Trainer trainer;


	public PartTrainer() {
	}

	public PartTrainer(BrainPart part, Trainer trainer) {
		this.part = part;
		this.trainer = trainer;
	}


	/**
	* Trains the part.
	*/
	public abstract void train();


	/**
	* Receives the error signal of an output neuron from the training signal
	* generator. Part trainers that use it override this.
	*/
	public void setErrorSignal(double errorSignal) {
	}

}
