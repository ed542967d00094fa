package diploma.animats.animatevolver3;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * This class displays the control panel. From here simulations can be
 * started and stopped and the environment can be changed. It is also
 * possible to change the controller of an individual and put it back
 * into the simulation environment.
 *
 * @see AnimatedEvolver3
 */
public class ControlPanel extends JPanel implements ActionListener
{
	/**
	 * The simulator controlled by this panel.
	 */
	private Simulator sim;
	/**
	 * The grid world of the simulation. All future changes in the simulation environment
	 * are made through this class.
	 */
	private GridWorld gridWorld;
	/**
	 * The GridWorldView related to this.gridWorld. Future changes are made in the
	 * gridWorld, followed by a repaint() call of the view.
	 * @see #gridWorld
	 */
	private GridWorldView gridWorldView;
	/**
	 * The Simulation Control panel. From here the Simulation can be controlled.
	 */
	private SimulatorPanel simPanel;
	/**
	 * The Grid World Control panel. From here the evironmental settings can be changed.
	 */
	private GridWorldPanel gridPanel;
	/**
	 * The Animat selection panel. All best animats are shown here.
	 */
	private AnimatPanel animatPanel;

	/**
	 * This method initializes the control panel.
	 */
	public ControlPanel()
	{
		// Children fill the 2x2 grid row by row in add order: simulator panel, world view, grid
		// panel, animat panel.
		setLayout(new GridLayout(2, 2));
	}

	/**
	 * Creates the control panel for the animat simulation GUI.
	 */
	public void initialize()
	{
		simPanel = new SimulatorPanel(this);
		// The panel fields are seeded from the simulator, so setSimulator and setGridWorld must be
		// called before this.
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
		// The simulator holds this panel so it can add the best animat of each generation.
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

	/**
	 * Performs a specified action from the comand string.
	 *
	 * @param e	event that has happened. The event holds an action command which is decoded in this method.
	 */
	public void actionPerformed(ActionEvent e)
	{
		if(e.getActionCommand().equals("startsim"))
		{
			sim.setSimPanel(simPanel);
			simPanel.disableAll();
			sim.setSimRunning(true);
			// Every start creates a new thread. stopsim only clears the running flag and does not
			// interrupt the thread.
			Thread t = new Thread(sim);
			t.start();
		}

		if(e.getActionCommand().equals("stopsim"))
		{
			simPanel.enableAll();
			sim.setSimRunning(false);
		}

		if(e.getActionCommand().equals("initworld"))
		{
			// Size and food count must be set before initialize2, which sizes the arrays from
			// them.
			gridWorld.setFoodTokens(gridPanel.getFoodTokens());
			gridWorld.setGridWidth(gridPanel.getGridWidth());
			gridWorld.setGridHeight(gridPanel.getGridHeight());
			gridWorld.initialize2();
			sim.setGridWorld(gridWorld);
			// The old trajectory belongs to the previous grid, so it is cleared.
			gridWorldView.setTrajectory(null);
			gridWorldView.setGridNetData(gridWorld.getGridNet(), gridWorld.getStartPosition());
			gridWorldView.repaint();
		}

		if(e.getActionCommand().equals("putinworld"))
		{
			Animat a = animatPanel.getSelectedAnimat();
			// Resets fitness, errors and trajectory, and rebuilds the net from the genome, before
			// the stored animat runs again.
			a.initializeAnimat();
			sim.setSimPanel(simPanel);
			sim.putAnimatInWorld(a);
			sim.showTrajectory(a);
		}
	}

	public void setSimulator(Simulator mySim)
	{
		this.sim = mySim;
		sim.initialize();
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
