/*
 * Program entry point that creates the simulator, grid world, view and control panel, connects
 * them and opens the main window. Every setter runs before controlPanel.initialize, because
 * initialize reads the simulator and grid world to fill its panels.
 */
package diploma.animats.animatevolver2;

import javax.swing.JFrame;

public class AnimatedEvolver2
{
    private ControlPanel controlPanel;

    private GridWorldView gridWorldView;

    private Simulator mySim;

    private GridWorld gridWorld;

/*---------------------------------------------------------------------------*/
    public AnimatedEvolver2()
    {
        mySim = new Simulator();
        controlPanel = new ControlPanel();
        gridWorldView = new GridWorldView();

        gridWorld = new GridWorld();

        mySim.setGridWorldView(gridWorldView);
        mySim.setGridWorld(gridWorld);
        gridWorldView.setGridWorld(gridWorld);
        controlPanel.setSimulator(mySim);
        controlPanel.setGridWorld(gridWorld);
        controlPanel.setGridWorldView(gridWorldView);
        // Builds the sub-panels only after the simulator, world and view have been set.
        controlPanel.initialize();

        JFrame mainFrame = new JFrame("AnimatEvolver2");
        mainFrame.setSize(800,600);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.getContentPane().add(controlPanel);
        // pack resizes the frame to its components' preferred sizes, replacing the 800x600 set
        // above.
        mainFrame.pack();
        mainFrame.setVisible(true);
    }


/*---------------------------------------------------------------------------*/
    public static void main(String[] args)
    {
        new AnimatedEvolver2();
    }

}
