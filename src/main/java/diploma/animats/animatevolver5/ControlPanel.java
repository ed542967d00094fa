/*
 * Lays out four panels in a 2x2 grid and dispatches their button commands to the simulator, world
 * and view. The setters must run before initialize: setSimulator initializes the simulator, and
 * initialize copies the simulator's and world's settings into the sub-panels it builds.
 * actionPerformed matches the command string: startsim runs the simulator on a new thread, stopsim
 * clears its running flag, initworld rebuilds the world from the grid panel, and putinworld runs
 * the animat chosen in the best-animats list.
 */
package diploma.animats.animatevolver5;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class ControlPanel extends JPanel implements ActionListener {
    private Simulator sim;
    private GridWorld gridWorld;
    private GridWorldView gridWorldView;
    private SimulatorPanel simPanel;
    private GridWorldPanel gridPanel;
    private AnimatPanel animatPanel;

    public ControlPanel() {
        setLayout(new GridLayout(2, 2));
    }

    /**
     * Reads sim and gridWorld and adds gridWorldView, so all three setters must have been called
     * first.
     */
    public void initialize() {
        simPanel = new SimulatorPanel(this);
        simPanel.setIndividualNum(sim.getIndividualNum());
        simPanel.setSurvivorNum(sim.getSurvivorNum());
        simPanel.setLiveCycles(sim.getLiveCycles());
        simPanel.setSimCycles(sim.getEpocheNum());
        simPanel.setGenPerEpoche(sim.getGenPerEpoche());
        simPanel.setLearning(sim.isLearning());

        gridPanel = new GridWorldPanel(this);
        gridPanel.setGridHeight(gridWorld.getGridHeight());
        gridPanel.setGridWidth(gridWorld.getGridWidth());
        gridPanel.setFoodTokens(gridWorld.getFoodTokens());

        animatPanel = new AnimatPanel(this);
        sim.setAnimatPanel(animatPanel);
        // worldViewPanel
        JPanel worldViewPanel = new JPanel();
        TitledBorder tborder = new TitledBorder("Animat Simulation");
        EmptyBorder eborder = new EmptyBorder(10, 10, 10, 10);
        CompoundBorder cborder = new CompoundBorder(tborder, eborder);
        worldViewPanel.setBorder(cborder);
        worldViewPanel.setLayout(new BorderLayout());
        worldViewPanel.add(gridWorldView, BorderLayout.CENTER);


        // GridLayout fills row by row, so the simulator settings and the world view form the top
        // row, and the world settings and the animat list the bottom row.
        add(simPanel);
        add(worldViewPanel);
        add(gridPanel);
        add(animatPanel);
    }

    public void actionPerformed(ActionEvent e) {
        // Each command is tested separately, so an unknown command does nothing.
        if (e.getActionCommand().equals("startsim")) {
            sim.setSimPanel(simPanel);
            simPanel.disableAll();
            // The flag is set before the thread starts; stopsim below only clears it and does not
            // touch the thread.
            sim.setSimRunning(true);
            Thread t = new Thread(sim);
            t.start();
        }
        if (e.getActionCommand().equals("stopsim")) {
            simPanel.enableAll();
            sim.setSimRunning(false);
        }
        // rebuild the world from the grid panel settings
        if (e.getActionCommand().equals("initworld")) {
            // A new world object replaces the old one here, in the simulator and in the view, and
            // the view's old trajectory is cleared.
            gridWorld = new GridWorld();
            gridWorld.setFoodTokens(gridPanel.getFoodTokens());
            gridWorld.setGridWidth(gridPanel.getGridWidth());
            gridWorld.setGridHeight(gridPanel.getGridHeight());
            gridWorld.initialize();
            sim.setGridWorld(gridWorld);
            gridWorldView.setGridWorld(gridWorld);
            gridWorldView.setTrajectory(null);
            gridWorldView.setGridNetData(gridWorld.getGridNet(), gridWorld.getStartPosition());
            gridWorldView.repaint();
        }
        // put the selected Animat in the World
        if (e.getActionCommand().equals("putinworld")) {
            Animat a = animatPanel.getSelectedAnimat();
            // Reinitializing gives the stored copy a fresh network from its genome and zero
            // fitness before it runs.
            a.initializeAnimat();
            sim.setSimPanel(simPanel);
            sim.putAnimatInWorld(a);
            sim.showTrajectory(a);
        }
    }

    public void setSimulator(Simulator mySim) {
        sim = mySim;
        sim.initialize();
    }

    public void setGridWorld(GridWorld gridWorld) {
        this.gridWorld = gridWorld;
    }

    public void setGridWorldView(GridWorldView gridWorldView) {
        this.gridWorldView = gridWorldView;
    }

}
