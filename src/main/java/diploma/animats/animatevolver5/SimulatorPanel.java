/*
 * Swing control panel that holds the run parameters in text fields and a checkbox, and shows a
 * progress bar and an epoch/generation label. Its one button sends the action command "startsim"
 * or "stopsim" to the listener given to the constructor. disableAll and enableAll switch between
 * the two commands and lock or unlock the inputs. The getters parse field text with
 * Integer.parseInt, so empty or non-numeric text throws NumberFormatException. Simulator reads the
 * getters once in setSimPanel and calls the progress and label setters during a run.
 */
package diploma.animats.animatevolver5;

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
 * Class SimulatorPanel.
 * Panel for controlling the simulator.
 */

public class SimulatorPanel extends JPanel {

  /**
   * Attached only to the button, so the listener has to tell start from stop by the action
   * command.
   */
  private ActionListener actionListener;
  private JTextField epocheField, generationField, livecycleField, individualnumField, survivornumField;
  private JCheckBox learningSwitch;
  private JLabel epocheLabel;
  private JButton startSim;
  private JProgressBar simProgress;

  /**
   * Seven label/input rows fill an 8-by-2 grid, leaving the eighth row empty; the progress bar and
   * button sit below. Every numeric field starts at "0", so an unchanged survivor field leads to a
   * division by zero in Simulator.setSimPanel.
   */
  public SimulatorPanel(ActionListener ae) {
    this.actionListener = ae;
    setLayout(new BorderLayout());
    // Border
    TitledBorder tborder = new TitledBorder("Simulation");
    EmptyBorder eborder = new EmptyBorder(10, 10, 10, 10);
    CompoundBorder cborder = new CompoundBorder(tborder, eborder);
        this.setBorder(cborder);

    // components
    JPanel top = new JPanel();
    top.setLayout(new GridLayout(8, 2));

    // epoche labels
    JLabel countDescription = new JLabel("Epoche/Generation");
    // Shows the "epochs/generations" text that Simulator sets through setEpocheLabel after each
    // generation.
    epocheLabel = new JLabel("0/0");
    epocheLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    top.add(countDescription);
    top.add(epocheLabel);

	//  epoche
    JLabel epocheDescription = new JLabel("Epoche");
    epocheField = new JTextField("0");
    epocheField.setHorizontalAlignment(SwingConstants.RIGHT);
    top.add(epocheDescription);
    top.add(epocheField);

	// generations per epoche
    JLabel genepocheDescription = new JLabel("Generations/Epoche ");
    generationField = new JTextField("0");
    generationField.setHorizontalAlignment(SwingConstants.RIGHT);
    top.add(genepocheDescription);
    top.add(generationField);

	// Live cycles
    JLabel livecycleDescription = new JLabel("Live cycles");
    livecycleField = new JTextField("0");
    livecycleField.setHorizontalAlignment(SwingConstants.RIGHT);
    top.add(livecycleDescription);
    top.add(livecycleField);

    // Learning checkbox
    JLabel learningDescription = new JLabel("Enable Learning");
    learningSwitch = new JCheckBox();
    // Learning starts checked.
    learningSwitch.setSelected(true);
    top.add(learningDescription);
    top.add(learningSwitch);

    // Individual Number
    JLabel individualnumDescription = new JLabel("Animat Number ");
    individualnumField = new JTextField("0");
    individualnumField.setHorizontalAlignment(SwingConstants.RIGHT);
    top.add(individualnumDescription);
    top.add(individualnumField);

    // Survivor Number
    JLabel survivornumDescription = new JLabel("Survivor Number ");
    survivornumField = new JTextField("0");
    survivornumField.setHorizontalAlignment(SwingConstants.RIGHT);
    top.add(survivornumDescription);
    top.add(survivornumField);

    add(top, BorderLayout.NORTH);

    // bottom panel
    JPanel bottom = new JPanel();
    // Stacks the progress bar above the button.
    bottom.setLayout(new GridLayout(2, 1));

    // add sim progress bar
    simProgress = new JProgressBar();
    bottom.add(simProgress);

    startSim = new JButton("Start Simulation");
    // Matches the command that enableAll restores, so a fresh panel and a re-enabled panel both
    // start a run.
    startSim.setActionCommand("startsim");
    startSim.addActionListener(actionListener);
    bottom.add(startSim);

    add(bottom, BorderLayout.SOUTH);
  }

/**
 * Locks every input and turns the button into a stop control; the text becomes "Stop" here and
 * "Start" in enableAll, not the constructor's "Start Simulation".
 */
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

  /**
   * Reads the same field as getEpocheNum, so the two always return the same value.
   */
  public int getSimCycles() {
    return Integer.parseInt(epocheField.getText());
  }

  public int getEpocheNum() {
    return Integer.parseInt(epocheField.getText());
  }

  /**
   * Writes the field that getEpocheNum reads.
   */
  public void setSimCycles(int simCycles) {
    epocheField.setText(Integer.toString(simCycles));
  }

  public boolean getLearning() {
    return learningSwitch.isSelected();
  }

  public void setLearning(boolean learning) {
    learningSwitch.setSelected(learning);
  }

  /**
   * JProgressBar keeps the value inside the bounds from setSimProgressBounds, so a value past the
   * maximum shows as full.
   */
  public void setSimProgress(int p){
    simProgress.setValue(p);
  }

  /**
   * Simulator sets 0 to epochs times generations per epoch before each experiment.
   */
  public void setSimProgressBounds(int min, int max){
    simProgress.setMinimum(min);
    simProgress.setMaximum(max);
  }

  public void setEpocheLabel(String s){
    epocheLabel.setText(s);
  }
}
