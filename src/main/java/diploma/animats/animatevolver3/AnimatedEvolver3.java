package diploma.animats.animatevolver3;

import javax.swing.JFrame;

/**
 * This class creates all needed objects and connects them
 * together. It also creates the main GUI of the animat simulation.
 *
 * @see Simulator
 * @see ControlPanel
 * @see GridWorldView
 * @see GridWorld
 * @see Animat
 */
public class AnimatedEvolver3
{
	/**
	 * The control panel of the GUI.
	 */
	private ControlPanel controlPanel;
	/**
	 * The view of the grid world environment.
	 */
	private GridWorldView gridWorldView;
	/**
	 * The simulator.
	 */
	private Simulator mySim;
	/**
	 * The grid world environment of the animats.
	 */
	private GridWorld gridWorld;

	/**
	 * Creates a new GUI.
	 */
	public AnimatedEvolver3()
	{
		mySim = new Simulator();
		controlPanel = new ControlPanel();
		gridWorldView = new GridWorldView();
		gridWorld = new GridWorld();
		// All references must be set before controlPanel.initialize, which reads the simulator and
		// grid world. setSimulator also initializes the simulator.
		mySim.setGridWorldView(gridWorldView);
		mySim.setGridWorld(gridWorld);
		gridWorldView.setGridWorld(gridWorld);
		controlPanel.setSimulator(mySim);
		controlPanel.setGridWorld(gridWorld);
		controlPanel.setGridWorldView(gridWorldView);
		controlPanel.initialize();
		JFrame mainFrame = new JFrame("AnimatEvolver3");
		mainFrame.setSize(800, 600);
		mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		mainFrame.getContentPane().add(controlPanel);
		// pack resizes the frame to its preferred size, replacing the 800x600 set above.
		mainFrame.pack();
		mainFrame.setVisible(true);
	}

	/**
	 * Starts the animat simulation GUI.
	 *
	 * @param args currently unused
	 */
	public static void main(String[] args)
	{
		new AnimatedEvolver3();
	}
}
