/*
 * Lays out the four parts of the main window and turns their button presses into calls on the
 * simulator, the grid world and its view. setSimulator, setGridWorld and setGridWorldView must be
 * called before initialize. initialize copies their current settings into the simulator and grid
 * panels and hands the animat panel to the simulator. Each child panel gets this object as its
 * ActionListener, so actionPerformed handles "startsim", "stopsim", "initworld" and "putinworld"
 * by comparing the action command.
 */
package diploma.animats.animatevolver;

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
    
    public ControlPanel () {
        // Two rows by two columns, filled in the order initialize adds the panels: simulator
        // settings top left, world view top right, grid settings bottom left, best animats bottom
        // right.
        setLayout(new GridLayout(2,2));        
    }
    
    // Initializes the controls on the control panel.
    public void initialize () {
        simPanel = new SimulatorPanel( this );
        // Set the initial values of the simulation
        simPanel.setIndividualNum(sim.getIndividualNum());
        simPanel.setSurvivorNum(sim.getSurvivorNum());
        simPanel.setLiveCycles(sim.getLiveCycles());
        simPanel.setSimCycles(sim.getSimCycles());
        simPanel.setGenPerEpoche(sim.getGenPerEpoche());
        simPanel.setLearning(sim.isLearning());
        
        gridPanel = new GridWorldPanel( this );
        // Set the initial values of the grid world
        gridPanel.setGridHeight(gridWorld.getGridHeight());
        gridPanel.setGridWidth(gridWorld.getGridWidth());
        gridPanel.setFoodTokens(gridWorld.getFoodTokens());
        
        animatPanel = new AnimatPanel( this );
        sim.setAnimatPanel( animatPanel );
        
        JPanel worldViewPanel = new JPanel();
        TitledBorder tborder = new TitledBorder("Animat Simulation");
        EmptyBorder eborder = new EmptyBorder(10, 10, 10, 10);
        CompoundBorder cborder = new CompoundBorder(tborder, eborder);
        worldViewPanel.setBorder(cborder);
        worldViewPanel.setLayout(new BorderLayout());
        // add in center
        worldViewPanel.add( gridWorldView, BorderLayout.CENTER);
        
        add( simPanel );
        add( worldViewPanel );
        add( gridPanel );
        add( animatPanel );
    }
    
    // When any of the buttons are pressed, this method
    // gets called.
    public void actionPerformed( ActionEvent e ) {
        if ( e.getActionCommand().equals("startsim") ) {
            // Start the simulator
            sim.setSimPanel( simPanel );
            simPanel.disableAll();
            // The running flag is set before the thread starts, and the simulator runs on its own
            // thread rather than on the Swing event thread that called this method.
            sim.setSimRunning( true );
            Thread t = new Thread( sim );
            t.start();
        }
        if ( e.getActionCommand().equals("stopsim") ) {
            // Stop the simulator
        	simPanel.enableAll();
            sim.setSimRunning( false );
        }
        if ( e.getActionCommand().equals("initworld") ) {
            // Recreate the grid world net.
            gridWorld.setFoodTokens( gridPanel.getFoodTokens() );
            gridWorld.setGridWidth( gridPanel.getGridWidth() );
            gridWorld.setGridHeight( gridPanel.getGridHeight() );
            gridWorld.initialize();
            sim.setGridWorld( gridWorld );
            gridWorldView.setTrajectory( null );
            gridWorldView.setGridNetData
              (gridWorld.getGridNet(), gridWorld.getStartPosition());
            gridWorldView.repaint();
        }
        if ( e.getActionCommand().equals("putinworld") ) {
        	// reinitialize the selected animat and show it in the world
        	Animat a = animatPanel.getSelectedAnimat();
        	// Resets fitness, trajectory and errors and rebuilds the net from the stored genome,
        	// so replaying the same row starts from the same state each time.
        	a.initializeAnimat();
        	sim.setSimPanel( simPanel );
          sim.putAnimatInWorld( a );
          sim.showTrajectory( a );
        }
    }
    
    public void setSimulator( Simulator mySim ) {
        this.sim = mySim;
        sim.initialize();
    }
    
    public void setGridWorld( GridWorld gridWorld ) {
        this.gridWorld = gridWorld;
    }
    
    public void setGridWorldView( GridWorldView gridWorldView ) {
        this.gridWorldView = gridWorldView;
    }
    
}
