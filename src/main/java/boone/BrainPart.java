package boone;

/**
 * A part of a neural net, a neuron or a link. Each part has a name
 * and may have a part trainer attached that trains it.
 */
public abstract class BrainPart {

	/**
	* The part trainer that trains this part, or null if it isn't trained.
	*/
	public PartTrainer partTrainer;

	/**
	* The name of this part.
	*/
	protected String name;


	public PartTrainer getPartTrainer() {
		return partTrainer;
	}

	public void setPartTrainer(PartTrainer partTrainer) {
		this.partTrainer = partTrainer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
