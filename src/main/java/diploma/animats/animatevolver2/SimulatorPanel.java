/*
 * Builds the "Simulation" control panel with a generation counter label, five integer text fields,
 * a learning checkbox, a progress bar and a single button that switches between start and stop.
 * The button starts with the action command "startsim". disableAll locks every input and changes
 * the command to "stopsim", and enableAll reverses this, so the listener can tell start from stop
 * by the command string alone. The getters parse field text on each call. The progress bar and
 * counter label are changed only through their setters, which lets a running simulation report
 * where it is.
 */
package diploma.animats.animatevolver2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Simulator Panel class
 * - Contains the control panel with all the parameters
 * - Provides a start/stop button
 */
public class SimulatorPanel extends JPanel
{
    private ActionListener actionListener;  // listener for user inputs
    
    private JTextField epocheField;
    private JTextField generationField;
    private JTextField livecycleField;
    private JTextField individualnumField;
    private JTextField survivornumField;
    private JCheckBox learningSwitch;
    
    private JLabel epocheLabel;

    private JButton startSim;

    private JProgressBar simProgress;
    
    /**
     * Constructor of class SimulatorPanel
     * 
     * Produces control panel with all the parameters needed for our
     * simulation process and a start button, whose actions are sent
     * to the given actionListener.
     * 
     * @param ae  The Actionlistener, getting the actions
     */
    public SimulatorPanel(ActionListener ae)
    {
        super();
        actionListener = ae;
        setLayout(new BorderLayout());
        TitledBorder tborder = new TitledBorder("Simulation");
        EmptyBorder eborder = new EmptyBorder(10,10,10,10);
        CompoundBorder cborder = new CompoundBorder(tborder, eborder);
        setBorder(cborder);

        JPanel top = new JPanel();
        // Seven label/control pairs are added, so they fill the first seven rows top to bottom and
        // the eighth row stays empty.
        top.setLayout(new GridLayout(8,2));
        JLabel countDescription = new JLabel("Epoche/Generation");
        
        epocheLabel = new JLabel("0/0" );
        epocheLabel.setHorizontalAlignment(JTextField.RIGHT);
        top.add(countDescription);
        top.add(epocheLabel);

        JLabel epocheDescription = new JLabel("Epoche");
        // Every numeric field starts as "0", so each getter returns 0 until the user types a
        // value.
        epocheField = new JTextField("0");
        epocheField.setHorizontalAlignment(JTextField.RIGHT);
        top.add(epocheDescription);
        top.add(epocheField);

        JLabel genepocheDescription = new JLabel("Generations/Epoche ");
        generationField = new JTextField("0");
        generationField.setHorizontalAlignment(JTextField.RIGHT);
        top.add(genepocheDescription);
        top.add(generationField);

        JLabel livecycleDescription = new JLabel("Live cycles");
        livecycleField = new JTextField("0");
        livecycleField.setHorizontalAlignment(JTextField.RIGHT);
        top.add(livecycleDescription);
        top.add(livecycleField);

        JLabel learningDescription = new JLabel("Enable Learning");
        learningSwitch = new JCheckBox();
        // Starts ticked, so getLearning returns true until the user clears it.
        learningSwitch.setSelected(true);
        top.add(learningDescription);
        top.add(learningSwitch);

        JLabel individualnumDescription = new JLabel("Animat Number ");
        individualnumField = new JTextField("0");
        individualnumField.setHorizontalAlignment(JTextField.RIGHT);
        top.add(individualnumDescription);
        top.add(individualnumField);

        JLabel survivornumDescription = new JLabel("Survivor Number ");
        survivornumField = new JTextField("0");
        survivornumField.setHorizontalAlignment(JTextField.RIGHT);
        top.add(survivornumDescription);
        top.add(survivornumField);
        add(top, BorderLayout.NORTH);

        JPanel bottom = new JPanel();
        bottom.setLayout(new GridLayout(2,1));
        simProgress = new JProgressBar();
        startSim = new JButton("Start Simulation");
        // The same button is later relabelled by disableAll and enableAll. The listener must read
        // this command string, not the button text, to decide what to do.
        startSim.setActionCommand("startsim");
        startSim.addActionListener(actionListener);
        bottom.add(simProgress);
        bottom.add(startSim);
        add(bottom, BorderLayout.SOUTH);
    }


    /**
     *  deactitates all the control elements, described in SimulatorPanel Class.
     *  This function is either used, if the simulations are running (or if the 
     *  user runs a new batch of simulations)
     */
    public void disableAll()
    {
        // Locks the inputs while a run is active. Simulator.setSimPanel copies the values only
        // once, so edits made during a run would have no effect anyway.
        epocheField.setEnabled(false);
        generationField.setEnabled(false);
        livecycleField.setEnabled(false);
        individualnumField.setEnabled(false);
        survivornumField.setEnabled(false);
        learningSwitch.setEnabled(false);
        startSim.setText("Stop");
        startSim.setActionCommand("stopsim");
    }

    /**
     *  enables all the control objects (see SimulatorPanel.java)
     */
    public void enableAll()
    {
        epocheField.setEnabled(true);
        generationField.setEnabled(true);
        livecycleField.setEnabled(true);
        individualnumField.setEnabled(true);
        survivornumField.setEnabled(true);
        learningSwitch.setEnabled(true);
        // After the first run the label reads "Start", not the constructor's "Start Simulation".
        startSim.setText("Start");
        startSim.setActionCommand("startsim");
    }


    public int getIndividualNum() {
        return(Integer.parseInt(individualnumField.getText()));
    }

    public void setIndividualNum(int individualNum)
    {
        individualnumField.setText(Integer.toString(individualNum));
    }

    public int getLiveCycles()
    {
        return(Integer.parseInt(livecycleField.getText()));
    }

    public void setLiveCycles(int liveCycles)
    {
        livecycleField.setText(Integer.toString(liveCycles));
    }

    public int getSurvivorNum()
    {
        // Simulator.setSimPanel divides the animat number by this value to get childNum. A value
        // of 0, including the field's initial "0", makes that division throw ArithmeticException.
        return(Integer.parseInt(survivornumField.getText()));
    }

    public void setSurvivorNum(int survivorNum)
    {
        survivornumField.setText(Integer.toString(survivorNum));
    }

    /**
     * This reads the "Generations/Epoche" field. The "Epoche" field is read by getSimCycles
     * instead.
     */
    public int getGenPerEpoche()
    {
        return(Integer.parseInt(generationField.getText()));
    }

    public void setGenPerEpoche(int genPerEpoche)
    {
        generationField.setText(Integer.toString(genPerEpoche));
    }

    public int getSimCycles()
    {
        // This returns the count of epochs. Simulator multiplies it by generations per epoch and
        // then adds 50 more generations.
        return(Integer.parseInt(epocheField.getText()));
    }

    public void setSimCycles(int simCycles)
    {
        epocheField.setText(Integer.toString(simCycles));
    }

    public boolean getLearning()
    {
        return(learningSwitch.isSelected());
    }

    public void setLearning(boolean learning)
    {
        learningSwitch.setSelected(learning);
    }

    public void setSimProgress(int p)
    {
        // JProgressBar clamps the value to the current bounds. Example: with bounds 0..150 (100
        // epochs, 1 generation each, plus 50), a value of 160 shows as 150.
        simProgress.setValue(p);
    }

    public void setSimProgressBounds(int min, int max)
    {
        simProgress.setMinimum(min);
        simProgress.setMaximum(max);
    }

    public void setEpocheLabel(String s)
    {
        // Simulator passes the epoch and the generation joined by "/". For example, 7 generations
        // done at 2 per epoch gives "3/7", because the epoch is found by integer division.
        epocheLabel.setText(s);
    }
}
