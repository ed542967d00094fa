/*
 * Starts the application by creating the simulator, grid world, its view and the control panel,
 * wiring them together and showing the panel in a window.
 */
package diploma.animats.animatevolver5;

import javax.swing.JFrame;

// The main program
public class AnimatedEvolver5 {
    private ControlPanel controlPanel;
    private GridWorldView gridWorldView;
    private Simulator mySim;
    private GridWorld gridWorld;

    public AnimatedEvolver5() {
        mySim = new Simulator();
        controlPanel = new ControlPanel();
        gridWorldView = new GridWorldView();
        gridWorld = new GridWorld();
        mySim.setGridWorldView(gridWorldView);
        mySim.setGridWorld(gridWorld);
        gridWorldView.setGridWorld(gridWorld);
        // setSimulator also initializes the simulator, and the world and view must be set before
        // controlPanel.initialize, which reads the world's sizes and embeds the view.
        controlPanel.setSimulator(mySim);
        controlPanel.setGridWorld(gridWorld);
        controlPanel.setGridWorldView(gridWorldView);
        controlPanel.initialize();
        JFrame mainFrame = new JFrame("AnimatEvolver5");
        mainFrame.setSize(800, 600);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.getContentPane().add(controlPanel);
        // pack resizes the frame to its contents' preferred size, replacing the 800x600 set above.
        mainFrame.pack();
        mainFrame.setVisible(true);
    }

    public static void main(String a[]) {
        new AnimatedEvolver5();
    }
}
