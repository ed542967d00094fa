/*
 * Lays out four panels in a 2x2 grid and handles all their buttons, dispatching on the action
 * command string. "startsim" runs the simulator on a new thread, "stopsim" clears its running
 * flag, "initworld" builds a new grid world from the panel values and hands it to the simulator
 * and the view, and "putinworld" replays the animat selected in the animat panel. setSimulator,
 * setGridWorld and setGridWorldView must be called before initialize, which reads all three.
 */
package diploma.animats.animatevolver2;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class ControlPanel extends JPanel implements ActionListener
{

    /**
     * controlling the simulation run
     */
    private Simulator sim;

    /**
     * the gridworld
     */
    private GridWorld gridWorld;

    /**
     * for representing the gridworld
     */
    private GridWorldView gridWorldView;

    /**
     * parameters of the simulation
     */
    private SimulatorPanel simPanel;

    /**
     * parameters of the gridworld
     */
    private GridWorldPanel gridPanel;

    /**
     * Animat panel
     */
    private AnimatPanel animatPanel;


/*---------------------------------------------------------------------------*/
    /**
     * Constructor
     */
    public ControlPanel()
    {
        // Panels fill the grid row by row in the order initialize adds them: simulator parameters
        // at top left, world view at top right, grid parameters at bottom left, animat list at
        // bottom right.
        setLayout(new GridLayout(2, 2));
    }


/*---------------------------------------------------------------------------*/
    /**
     * Initializes the GUI
     */
    public void initialize()
    {
        // The panel fields start from the simulator's current settings.
        simPanel = new SimulatorPanel(this);
        simPanel.setIndividualNum(sim.getIndividualNum());
        simPanel.setSurvivorNum(sim.getSurvivorNum());
        simPanel.setLiveCycles(sim.getLiveCycles());
        simPanel.setSimCycles(sim.getSimCycles());
        simPanel.setGenPerEpoche(sim.getGenPerEpoche());
        simPanel.setLearning(sim.isLearning());

        gridPanel = new GridWorldPanel(this);
        gridPanel.setGridHeight(gridWorld.getGridHeight());
        gridPanel.setGridWidth(gridWorld.getGridWidth());
        gridPanel.setFoodTokens(gridWorld.getFoodTokens());

        animatPanel = new AnimatPanel(this);
        // The simulator receives the panel so it can add animats to the list.
        sim.setAnimatPanel(animatPanel);

        JPanel worldViewPanel = new JPanel();
        TitledBorder tborder = new TitledBorder("Animat Simulation");
        EmptyBorder eborder = new EmptyBorder(10, 10, 10, 10);
        CompoundBorder cborder = new CompoundBorder(tborder, eborder);

        worldViewPanel.setBorder(cborder);
        worldViewPanel.setLayout(new BorderLayout());
        worldViewPanel.add(gridWorldView, BorderLayout.CENTER);

        add(simPanel);
        add(worldViewPanel);
        add(gridPanel);
        add(animatPanel);
    }


/*---------------------------------------------------------------------------*/
    /**
     * Listens to button actions
     * @param e
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals("startsim")) {
            sim.setSimPanel(simPanel);
            // The parameter fields stay disabled until "stopsim" re-enables them.
            simPanel.disableAll();
            sim.setSimRunning(true);
            // Each start launches a new thread that runs the simulator.
            Thread t = new Thread(sim);
            t.start();
        }

        if (e.getActionCommand().equals("stopsim")) {
            simPanel.enableAll();
            // Only clears the flag; the thread is not interrupted or joined here.
            sim.setSimRunning(false);
        }

        if (e.getActionCommand().equals("initworld")) {
            gridWorld = new GridWorld();
            // Sizes and food count must be set before initialize2, because it sizes the arrays and
            // places tokens from them.
            gridWorld.setFoodTokens(gridPanel.getFoodTokens());
            gridWorld.setGridWidth(gridPanel.getGridWidth());
            gridWorld.setGridHeight(gridPanel.getGridHeight());
            gridWorld.initialize2();
            sim.setGridWorld(gridWorld);
            gridWorldView.setGridWorld(gridWorld);
            // Clears any trajectory drawn for the previous world.
            gridWorldView.setTrajectory(null);
            // Passes a copy of the saved food layout together with the start cell.
            gridWorldView.setGridNetData(gridWorld.getGridNet(), gridWorld.getStartPosition());
            gridWorldView.repaint();
        }

        if (e.getActionCommand().equals("putinworld")) {
            Animat a = animatPanel.getSelectedAnimat();
            // Rebuilds the net from the genome and resets fitness, sensors and trajectory, so
            // replaying the same animat starts fresh each time.
            a.initializeAnimat();
            sim.setSimPanel(simPanel);
            sim.putAnimatInWorld(a);
            sim.showTrajectory(a);
        }
    }

/*---------------------------------------------------------------------------*/
    public void setSimulator(Simulator mySim)
    {
        sim = mySim;
        // Also initializes the simulator, which must happen before initialize reads its settings.
        sim.initialize();
    }

/*---------------------------------------------------------------------------*/
    public void setGridWorld(GridWorld gridWorld)
    {
        this.gridWorld = gridWorld;
    }

/*---------------------------------------------------------------------------*/
    public void setGridWorldView(GridWorldView gridWorldView)
    {
        this.gridWorldView = gridWorldView;
    }


}
