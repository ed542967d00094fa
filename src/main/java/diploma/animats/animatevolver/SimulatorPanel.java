/*
 * Builds the Swing control panel for the evolution run: a grid of label and input pairs for the
 * run's parameters, a learning checkbox, an epoch/generation readout, a progress bar and a single
 * start/stop button. The button sends its action command to the listener given to the constructor.
 * disableAll and enableAll lock or unlock the inputs and switch that command between "stopsim" and
 * "startsim". Simulator.setSimPanel reads the parameters through the getters. Simulator.run then
 * drives the progress bar and readout and calls enableAll when it finishes.
 */
package diploma.animats.animatevolver;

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

/**
 * enabling user to control the simulation
 */
public class SimulatorPanel extends JPanel {

	
	//simulation panel with buttons (start, stop) and some other inputs
	private ActionListener actionListener;
	
	/**
	 * epocheField backs getSimCycles and generationField backs getGenPerEpoche, so the labels
	 * "Epoche" and "Generations/Epoche" map to those two simulator settings.
	 */
	private JTextField epocheField;
	private JTextField generationField;
	private JTextField livecycleField;
	private JTextField individualnumField;
	private JTextField survivornumField;
	private JLabel epocheLabel;
	
	private JCheckBox learningSwitch;
	
	private JButton startSim;
	private JProgressBar simProgress;
		
	public SimulatorPanel(ActionListener ae) {
		actionListener = ae;
	
		setLayout(new BorderLayout());
		TitledBorder tborder = new TitledBorder("Simulation");
		EmptyBorder eborder = new EmptyBorder(10,10,10,10);
		CompoundBorder cborder = new CompoundBorder(tborder,eborder);
		setBorder(cborder);
		
		//		input fields part of simpanel (for GridWorld control)
		JPanel top = new JPanel();
		// Seven label/control pairs are added below, so the eighth row of this 8x2 grid stays
		// empty.
		top.setLayout(new GridLayout(8,2));
	
		JLabel countDescription = new JLabel("Epoche/Generation");
		epocheLabel = new JLabel("0/0");
		epocheLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		top.add(countDescription);
		top.add(epocheLabel);
		
		JLabel epocheDescription = new JLabel("Epoche");
		// Every numeric field starts at "0". Simulator.setSimPanel computes individualNum /
		// survivorNum, so the survivor field must hold a nonzero value before that call.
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
		
		JLabel survivornumDescription = new JLabel("Survivor Number ");
		survivornumField = new JTextField("0");
		survivornumField.setHorizontalAlignment(SwingConstants.RIGHT);
		top.add(survivornumDescription);
		top.add(survivornumField);
			
		add(top, BorderLayout.NORTH);
		// bottom panel for controls
		JPanel bottom = new JPanel();
		bottom.setLayout(new GridLayout(2,1));
		simProgress = new JProgressBar();
		startSim = new JButton("Start Simulation");
		// The shared listener tells start from stop by this command string, not by the button
		// text.
		startSim.setActionCommand("startsim");
		startSim.addActionListener(actionListener);
		bottom.add(simProgress);
		bottom.add(startSim);
		
		add(bottom, BorderLayout.SOUTH);
	}
	
	
	/**
	 * disables controlls while simulation is running
	 */
	public void disableAll() {
		epocheField.setEnabled(false);
		generationField.setEnabled(false);
		livecycleField.setEnabled(false);
		individualnumField.setEnabled(false);
		survivornumField.setEnabled(false);
		learningSwitch.setEnabled(false);

		// From here on, the same button reports "stopsim" until enableAll switches it back.
		startSim.setText("Stop");
		startSim.setActionCommand("stopsim");
	}
	
	
	/**
	 * enables controlls when simulation has stopped
	 */
	public void enableAll() {
		epocheField.setEnabled(true);
		generationField.setEnabled(true);
		livecycleField.setEnabled(true);
		individualnumField.setEnabled(true);
		survivornumField.setEnabled(true);
		learningSwitch.setEnabled(true);

		// The text becomes "Start", not the constructor's "Start Simulation". Only the command
		// string is restored exactly.
		startSim.setText("Start");
		startSim.setActionCommand("startsim");
	}
	
	public int getIndividualNum() {
		// Integer.parseInt throws NumberFormatException on empty text, on non-numeric text and on
		// surrounding spaces. The same holds for every numeric getter below.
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
		return Integer.parseInt(epocheField.getText());
	}

	public void setSimCycles(int simCycles) {
		epocheField.setText(Integer.toString(simCycles));
	}

	public boolean getLearning() {
		return learningSwitch.isSelected();
	}

	public void setLearning(boolean learning) {
		learningSwitch.setSelected(learning);
	}

	public void setSimProgress(int p) {
		// JProgressBar's default model clamps values outside the bounds set by
		// setSimProgressBounds. Simulator passes cycleMax - count, the number of generations done
		// so far.
		simProgress.setValue(p);
	}
	
	/**
	 * sets the progressbar parameters 
	 * @param min
	 * @param max
	 */
	public void setSimProgressBounds(int min, int max){
		simProgress.setMinimum(min);
		// Simulator sets 0 to simCycles * genPerEpoche before each loop, e.g. 20 * 5 = 100
		// generations.
		simProgress.setMaximum(max);
	}
	/**
	 * consistent label for time of simulation
	 * @param s
	 */
	public void setEpocheLabel(String s) {
		// Simulator passes totalGenerations / genPerEpoche + "/" + totalGenerations, so generation
		// 12 with 5 generations per epoch shows "2/12".
		epocheLabel.setText(s);
	}

}
