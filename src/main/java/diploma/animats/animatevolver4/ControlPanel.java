/*
 * Swing panel that lays out the simulator, world view, grid settings and best-animat panels in a
 * 2x2 grid and handles their buttons. The setters for simulator, world and view must all run
 * before initialize(), which copies the current settings into the sub-panels and gives the animat
 * panel to the simulator. actionPerformed starts the simulator on a new thread, stops it, rebuilds
 * the world, replays a stored animat, or writes its genome to a file.
 */
package diploma.animats.animatevolver4;

import diploma.animats.tools.DataLog;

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
        private Simulator sim;
        private GridWorld gridWorld;
        private GridWorldView gridWorldView;
        
        private SimulatorPanel simPanel;
        private GridWorldPanel gridPanel;
        private AnimatPanel animatPanel;
        
        public ControlPanel()
        {
                // The four cells fill row by row in the order the panels are added in
                // initialize().
                setLayout(new GridLayout(2, 2));
        }
        
        public void initialize()
        {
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
                
                JPanel worldViewPanel = new JPanel();
                
                TitledBorder tborder = new TitledBorder("Animat Simulation");
                EmptyBorder eborder = new EmptyBorder(10, 10, 10, 10);
                CompoundBorder cborder = new CompoundBorder(tborder, eborder);

                worldViewPanel.setBorder(cborder);
                worldViewPanel.setLayout(new BorderLayout());
                // The same view object the simulator draws to fills the top-right cell.
                worldViewPanel.add(gridWorldView, BorderLayout.CENTER);
                
                this.add(simPanel);
                this.add(worldViewPanel);
                this.add(gridPanel);
                this.add(animatPanel);
        }

	/**
	 * Called when one of the panel buttons is pressed; responds
	 * according to the button's action command string.
	 */
	public void actionPerformed(ActionEvent e)
	{
	    Thread t;
	    Animat a;
	    
	    if (e.getActionCommand().equals("startsim"))
	    {
	    	// Each start runs the simulator on a new Thread, with the settings panel disabled
	    	// until stopsim.
	    	sim.setSimPanel(simPanel);
			
	    	simPanel.disableAll();
	    	sim.setSimRunning(true);
	    	t = new Thread(sim);
	    	t.start();
	    }
		
            if (e.getActionCommand().equals("stopsim"))
            {
                    simPanel.enableAll();
                    // This only clears the simulator's running flag; the thread is neither joined
                    // nor interrupted here.
                    sim.setSimRunning(false);
            }
		
            if (e.getActionCommand().equals("initworld"))
            {
		 // A fresh world replaces the old one in this panel, the simulator and the view, sized and
		 // stocked from the grid settings panel; the view's old trajectory is cleared.
		 gridWorld = new GridWorld();
                gridWorld.setFoodTokens(gridPanel.getFoodTokens());
                gridWorld.setGridWidth(gridPanel.getGridWidth());
                gridWorld.setGridHeight(gridPanel.getGridHeight());
                gridWorld.initialize2();

                sim.setGridWorld(gridWorld);

                gridWorldView.setGridWorld(gridWorld);
                gridWorldView.setTrajectory(null);
                gridWorldView.setGridNetData(gridWorld.getGridNet(), gridWorld.getStartPosition());
                gridWorldView.repaint();
            }

	    if (e.getActionCommand().equals("putinworld"))
	    {
	    	// initializeAnimat rebuilds the stored animat's net from its genome and zeroes its
	    	// fitness, so choosing the same entry again starts a fresh run.
	    	a = animatPanel.getSelectedAnimat();
	    	a.initializeAnimat();
	    	
	        sim.setSimPanel(simPanel);
	        sim.putAnimatInWorld(a);
	        sim.showTrajectory(a);
	    }

	        if (e.getActionCommand().equals("saveanimat"))
	        {
                    System.out.print("Save animat...");
                    a = animatPanel.getSelectedAnimat();
		    // Genes are written space-separated, in genome order, to saved_animats.txt.
		    DataLog dl = new DataLog("saved_animats.txt");
		    dl.startLogging();
		    double[] genome = a.getGenome();
		    for (int i=0; i<genome.length; i++)
		    {
			dl.logData(genome[i]," ");		
		    }
		    dl.stopLogging();
		    System.out.println(genome.length + " genes saved.");
		    
		}
	}
	
    public void setSimulator(Simulator mySim)
    {
        this.sim = mySim;
        // The simulator is initialized as soon as it is set, before initialize() reads its
        // settings.
        this.sim.initialize();    
    }
    
    public void setGridWorld(GridWorld gridWorld)
    {
        this.gridWorld = gridWorld;
    }
    
    public void setGridWorldView(GridWorldView gridWorldView)
    {
        this.gridWorldView = gridWorldView;
    }
}
