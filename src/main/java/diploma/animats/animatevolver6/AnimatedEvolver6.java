/*
 * Builds the application: it creates the simulator, the grid world, its view and the control
 * panel, and wires the same grid world into the simulator and the view. The control panel gets the
 * simulator first, and initialize() runs last because it reads their settings.
 */
package diploma.animats.animatevolver6;

import javax.swing.JFrame;

public class AnimatedEvolver6
{

	private ControlPanel controlPanel;
	private GridWorldView gridWorldView;
	private Simulator mySim = new Simulator();
	private GridWorld gridWorld;

	public AnimatedEvolver6()
	{
		// Setup all of the objects.
		controlPanel = new ControlPanel();
		gridWorldView = new GridWorldView();
		gridWorld = new GridWorld();
		mySim.setGridWorldView(gridWorldView);
		mySim.setGridWorld(gridWorld);
		gridWorldView.setGridWorld(gridWorld);

		// Initialize the control panel last.
        controlPanel.setSimulator(mySim);
        controlPanel.setGridWorld(gridWorld);
        controlPanel.setGridWorldView(gridWorldView);
        controlPanel.initialize();

		JFrame mainFrame = new JFrame("AnimatEvolver6");
        mainFrame.setSize(800, 600);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.getContentPane().add(controlPanel);
        // pack() resizes the frame to its contents' preferred sizes, replacing the 800x600 set
        // just above.
        mainFrame.pack();
        mainFrame.setVisible(true);

    }


	public static void main(String[] args)
	{
		new AnimatedEvolver6();
	}
}
