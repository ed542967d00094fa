/*
 * Program entry point: it builds the simulator, grid world, world view and control panel, wires
 * them together, and shows the control panel in a window.
 */
package diploma.animats.animatevolver4;

import javax.swing.JFrame;

public class AnimatedEvolver4
{
    private ControlPanel myCon;
    private GridWorldView myView;
    private Simulator mySim = new Simulator();
    private GridWorld myGridWorld;
    
    public AnimatedEvolver4()
    {
        myCon = new ControlPanel();
        myView = new GridWorldView();
        myGridWorld = new GridWorld();
        
        mySim.setGridWorldView(myView);
        mySim.setGridWorld(myGridWorld);
        myView.setGridWorld(myGridWorld);
        // setSimulator also initializes the simulator, and initialize() reads both the simulator
        // and the grid world, so it must run after all the setters.
        myCon.setSimulator(mySim);
        myCon.setGridWorld(myGridWorld);
        myCon.setGridWorldView(myView);
        myCon.initialize();
        
        JFrame mainFrame = new JFrame("AnimatEvolver4");
        mainFrame.setSize(800,600);
        mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        mainFrame.getContentPane().add(myCon);
        // pack() resizes the frame to its preferred size, replacing the 800x600 set above.
        mainFrame.pack();
        mainFrame.setVisible(true);
    }
    
    public static void main(String[] args)
    {
        new AnimatedEvolver4();
    }
}
