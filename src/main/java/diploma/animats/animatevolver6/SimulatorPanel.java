/*
 * A Swing panel holding the simulation's parameter fields, an epoch/generation counter, a progress
 * bar and a start/stop button. Simulator.setSimPanel reads the parameters through the getters, and
 * during a run the Simulator calls setEpocheLabel, setSimProgressBounds and setSimProgress. The
 * button passes its action command to the listener given to the constructor. disableAll and
 * enableAll lock or unlock the inputs and switch that command between "stopsim" and "startsim", so
 * one listener can tell a start from a stop.
 */
package diploma.animats.animatevolver6;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class SimulatorPanel extends JPanel {

	/*  This panel holds the simulation parameters, the counters and the progress bar.
		The Simulator reads the parameters from the text fields in setSimPanel().
	*/
	
	private ActionListener actionListener;

	private JTextField epocheField;
	private JTextField generationField;
	private JTextField livecycleField;
	private JTextField individualnumField;
	private JTextField survivornumField;
	private JCheckBox learningSwitch;
	private JLabel epocheLabel;
	private JButton startSim;
	private JProgressBar simProgress;

	public SimulatorPanel(ActionListener ae){

		actionListener = ae;

		setLayout(new BorderLayout());
		TitledBorder tborder = new TitledBorder("Simulation");
		EmptyBorder eborder = new EmptyBorder(10,10,10,10);
		CompoundBorder cborder = new CompoundBorder(tborder,eborder);
		setBorder(cborder);

		JPanel top = new JPanel();
		// Seven label/value pairs are added below, so the eighth row of this grid stays empty.
		top.setLayout(new GridLayout(8,2));

		JLabel countDescription = new JLabel("Epoche/Generation");
		// The Simulator writes this as completed epochs and total generations; with genPerEpoche
		// 5, generation 12 shows "2/12".
		epocheLabel = new JLabel("0/0");
		epocheLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		top.add(countDescription);		
		top.add(epocheLabel);		

		JLabel epocheDescription = new JLabel("Epoche");
		// All numeric fields start at "0", and Simulator.setSimPanel divides the animat number by
		// the survivor number, so the survivor field must hold a nonzero value before that call.
		epocheField = new JTextField("0");		
		epocheField.setHorizontalAlignment(SwingConstants.RIGHT);
		top.add(epocheDescription);		
		top.add(epocheField);		

		JLabel genepocheDescription = new JLabel("Generations/Epoche ");		
		generationField = new JTextField("0");
		generationField.setHorizontalAlignment(SwingConstants.RIGHT);
		top.add(genepocheDescription);		
		top.add(generationField);		
		
		JLabel livecycleDescription = new JLabel("Live cycles");
		livecycleField = new JTextField("0");
		livecycleField.setHorizontalAlignment(SwingConstants.RIGHT);
		top.add(livecycleDescription);
		top.add(livecycleField);

		JLabel learningDescription = new JLabel("Enable Learning");
		learningSwitch = new JCheckBox();
		learningSwitch.setSelected(true);
		top.add(learningDescription);
		top.add(learningSwitch);
		
		JLabel individualnumDescription = new JLabel("Animat Number ");
		individualnumField = new JTextField("0");
		individualnumField.setHorizontalAlignment(SwingConstants.RIGHT);
		top.add(individualnumDescription);		
		top.add(individualnumField);
		
		JLabel survivornumDescription = new JLabel("Survivor Number " );
		survivornumField = new JTextField("0");
		survivornumField.setHorizontalAlignment(SwingConstants.RIGHT);
		top.add(survivornumDescription);
		top.add(survivornumField);

		add(top,BorderLayout.NORTH);

		JPanel bottom = new JPanel();
		bottom.setLayout(new GridLayout(2,1));
		simProgress = new JProgressBar();
		startSim = new JButton("Start Simulation");		
		// The command string, not the button text, is what the listener checks; disableAll and
		// enableAll keep the two in step.
		startSim.setActionCommand("startsim");
		startSim.addActionListener(actionListener);
		
		bottom.add(simProgress);
		bottom.add(startSim);
		add(bottom,BorderLayout.SOUTH);
	}
	
	public void disableAll(){
		epocheField.setEnabled(false);
		generationField.setEnabled(false);
		livecycleField.setEnabled(false);
		individualnumField.setEnabled(false);
		survivornumField.setEnabled(false);
		learningSwitch.setEnabled(false);
		startSim.setText("Stop");
		startSim.setActionCommand("stopsim");
	}

	public void enableAll(){
		epocheField.setEnabled(true);
		generationField.setEnabled(true);
		livecycleField.setEnabled(true);
		individualnumField.setEnabled(true);
		survivornumField.setEnabled(true);
		learningSwitch.setEnabled(true);
		startSim.setText("Start");
		startSim.setActionCommand("startsim");
	}

	public int getIndividualNum() {
		// Integer.parseInt throws NumberFormatException for empty text, letters or surrounding
		// spaces, so each getter needs a plain integer in its field.
		return Integer.parseInt(individualnumField.getText());
	}

	public void setIndividualNum(int individualNum) {
		individualnumField.setText(Integer.toString(individualNum));
	}

	public int getLiveCycles() {
		return Integer.parseInt(livecycleField.getText());
	}

	public void setLiveCycles(int liveCycles) {
		livecycleField.setText(Integer.toString(liveCycles));
	}

	public int getSurvivorNum() {
		return Integer.parseInt(survivornumField.getText());
	}

	public void setSurvivorNum(int survivorNum) {
		survivornumField.setText(Integer.toString(survivorNum));
	}

	public int getGenPerEpoche() {
		return Integer.parseInt(generationField.getText());
	}
	
	public void setGenPerEpoche(int genPerEpoche) {
		generationField.setText(Integer.toString(genPerEpoche));
	}
	
	public int getSimCycles() {
		// getSimCycles and getEpocheNum both read the epoch field, and setSimCycles writes it.
		return Integer.parseInt(epocheField.getText());
	}
	public int getEpocheNum() {
		return Integer.parseInt(epocheField.getText());
	}

	public void setSimCycles(int simCycles) {
		epocheField.setText(Integer.toString(simCycles));
	}
	
	public boolean getLearning(){
		return learningSwitch.isSelected();
	}
	public void setLearning(boolean learning){
		learningSwitch.setSelected(learning);
	}
	
	public void setSimProgress(int p){
		simProgress.setValue(p);	
	}

	/**
	 * The Simulator sets 0 to epocheNum*genPerEpoche and then reports i*genPerEpoche+j+1 after
	 * each generation; with 100 epochs of 1 generation the bar runs from 0 to 100 and is full
	 * after the last generation.
	 */
	public void setSimProgressBounds(int min, int max){
		simProgress.setMinimum(min);	
		simProgress.setMaximum(max);	
	}
	public void setEpocheLabel(String s){
		epocheLabel.setText(s);	
	}
	
}
