/*
 * Swing form that holds the simulation parameters, a running epoch/generation label, a progress
 * bar and one button that both starts and stops a run. The button sends its current action command
 * to the listener given to the constructor. disableAll switches the button to a stop command and
 * locks the inputs, and enableAll switches it back, so the listener can tell the two presses
 * apart. The getters parse the text fields on each call, and the setters write numbers back as
 * decimal text. The simulator drives the label and the progress bar through setEpocheLabel and
 * setSimProgress.
 */
package diploma.animats.animatevolver3;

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

public class SimulatorPanel extends JPanel
{
    private ActionListener actionListener;

    /**
     * Backs getSimCycles; Simulator multiplies it by genPerEpoche to get the regular generation
     * count.
     */
    private JTextField epocheField;
    /**
     * Backs getGenPerEpoche, the number of generations per epoch.
     */
    private JTextField generationField;
    private JTextField livecycleField;
    private JTextField individualnumField;
    private JTextField survivornumField;
    private JCheckBox learningSwitch;
    private JLabel epocheLabel;
    private JButton startSim;
    private JProgressBar simProgress;

    public SimulatorPanel(ActionListener ae)
    {
        actionListener = ae;
        setLayout(new BorderLayout());

        TitledBorder tborder = new TitledBorder("Simulation");
        EmptyBorder eborder = new EmptyBorder(10,10,10,10);
        CompoundBorder cborder = new CompoundBorder(tborder,eborder);
        setBorder(cborder);

        // upper panel: Meta Information and Simulation Parameters
        JPanel top = new JPanel();
        // Seven label and value rows are added below into this two-column grid.
        top.setLayout(new GridLayout(8,2));

        // current epoche / generation
        JLabel countDescription = new JLabel("Epoche/Generation");
        // Shows the epoch and the generation; the simulator writes generation / genPerEpoche and
        // then the generation count, e.g. 7/37 with 5 generations per epoch.
        epocheLabel = new JLabel("0/0");
        epocheLabel.setHorizontalAlignment(JTextField.RIGHT);
        top.add( countDescription );
        top.add( epocheLabel );

        // simulation parameters
        JLabel epocheDescription = new JLabel("Epoche");
        // All fields start at "0"; a survivor number left at 0 makes Simulator.setSimPanel divide
        // by zero.
        epocheField = new JTextField("0");
        epocheField.setHorizontalAlignment(JTextField.RIGHT);
        top.add( epocheDescription );
        top.add( epocheField );

        JLabel genepocheDescription = new JLabel("Generations/Epoche ");
        generationField = new JTextField("0");
        generationField.setHorizontalAlignment(JTextField.RIGHT);
        top.add( genepocheDescription );
        top.add( generationField );

        JLabel  livecycleDescription = new JLabel("Live cycles");
        livecycleField = new JTextField("0");
        livecycleField.setHorizontalAlignment(JTextField.RIGHT);
        top.add( livecycleDescription );
        top.add( livecycleField );

        JLabel  learningDescription = new JLabel("Enable Learning");
        learningSwitch = new JCheckBox();
        learningSwitch.setSelected(true);
        top.add( learningDescription );
        top.add( learningSwitch );

        JLabel individualnumDescription = new JLabel("Animat Number ");
        individualnumField = new JTextField("0");
        individualnumField.setHorizontalAlignment(JTextField.RIGHT);
        top.add( individualnumDescription );
        top.add( individualnumField );

        JLabel survivornumDescription = new JLabel("Survivor Number ");
        survivornumField = new JTextField("0");
        survivornumField.setHorizontalAlignment(JTextField.RIGHT);
        top.add( survivornumDescription );
        top.add( survivornumField );

        add(top, BorderLayout.NORTH);

        // lower panel: Progress bar and Button
        JPanel bottom = new JPanel();
        // Places the progress bar above the button, one per row.
        bottom.setLayout(new GridLayout(2,1));
        simProgress = new JProgressBar();

        // The first label reads Start Simulation, but enableAll later sets it to Start; both
        // labels use the startsim command.
        startSim = new JButton("Start Simulation");
        startSim.setActionCommand("startsim");
        startSim.addActionListener(actionListener);

        bottom.add(simProgress);
        bottom.add(startSim);

        add(bottom,BorderLayout.SOUTH);
    }

    /**
     * Locks every input field and the learning box; the button keeps working and now sends
     * stopsim.
     */
    public void disableAll()
    {
        epocheField.setEnabled(false);
        generationField.setEnabled(false);
        livecycleField.setEnabled(false);
        individualnumField.setEnabled(false);
        survivornumField.setEnabled(false);
        learningSwitch.setEnabled(false);
        startSim.setText("Stop");
        startSim.setActionCommand("stopsim");
    }

    public void enableAll()
    {
        epocheField.setEnabled(true);
        generationField.setEnabled(true);
        livecycleField.setEnabled(true);
        individualnumField.setEnabled(true);
        survivornumField.setEnabled(true);
        learningSwitch.setEnabled(true);
        startSim.setText("Start");
        startSim.setActionCommand("startsim");
    }

    /**
     * Parses on every call, so empty or non-numeric text throws NumberFormatException.
     */
    public int getIndividualNum()
    {
        return Integer.parseInt(individualnumField.getText());
    }

    public void setIndividualNum(int individualNum)
    {
        individualnumField.setText(Integer.toString(individualNum));
    }

    public int getLiveCycles()
    {
        return Integer.parseInt(livecycleField.getText());
    }

    public void setLiveCycles(int liveCycles)
    {
        livecycleField.setText(Integer.toString(liveCycles));
    }

    public int getSurvivorNum()
    {
        return Integer.parseInt(survivornumField.getText());
    }

    public void setSurvivorNum(int survivorNum)
    {
        survivornumField.setText(Integer.toString(survivorNum));
    }

    public int getGenPerEpoche()
    {
        return Integer.parseInt(generationField.getText());
    }

    public void setGenPerEpoche(int genPerEpoche)
    {
        generationField.setText(Integer.toString(genPerEpoche));
    }

    public int getSimCycles()
    {
        return Integer.parseInt(epocheField.getText());
    }

    public void setSimCycles(int simCycles)
    {
        epocheField.setText(Integer.toString(simCycles));
    }

    /**
     * Read by Simulator.setSimPanel, although run then sets learning itself for each pass.
     */
    public boolean getLearning()
    {
        return learningSwitch.isSelected();
    }

    public void setLearning(boolean learning)
    {
        learningSwitch.setSelected(learning);
    }

    /**
     * The progress bar's model clamps values that fall outside the bounds set below.
     */
    public void setSimProgress(int p)
    {
        simProgress.setValue(p);
    }

    /**
     * Simulator sets the bounds to 0 and cycleMax before each pass, so the progress shows the
     * number of completed generations.
     */
    public void setSimProgressBounds(int min, int max)
    {
        simProgress.setMinimum(min);
        simProgress.setMaximum(max);
    }

    public void setEpocheLabel(String s)
    {
        epocheLabel.setText(s);
    }

}
