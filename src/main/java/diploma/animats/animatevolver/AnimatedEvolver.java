/*
 * Starts the program: it builds the simulator, grid world, view and control panel, wires them
 * together, and shows the control panel in a window that exits on close.
 */
package diploma.animats.animatevolver;

import javax.swing.JFrame;

// Main class of the application. Creates Simulator, GridWorld, GridWorldView, 
// and ControlPanel and shows them in the main frame
public class AnimatedEvolver {
  
  private ControlPanel controlPanel;
  private GridWorldView gridWorldView;
  private Simulator mySim;
  private GridWorld gridWorld;
  
  public AnimatedEvolver() {
    
  	mySim = new Simulator();

    controlPanel = new ControlPanel();
    gridWorldView = new GridWorldView();
    gridWorld = new GridWorld();
    
    mySim.setGridWorldView( gridWorldView );
    mySim.setGridWorld( gridWorld );
    gridWorldView.setGridWorld( gridWorld );

    // Runs after the grid world is set, because setSimulator initializes the simulator and
    // initialize reads simulator and grid defaults.
    controlPanel.setSimulator( mySim );
    controlPanel.setGridWorld( gridWorld );
    controlPanel.setGridWorldView( gridWorldView );
    controlPanel.initialize();

    JFrame mainFrame = new JFrame( "AnimatEvolver" );
    mainFrame.setSize( 800, 600 );
    mainFrame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
    mainFrame.getContentPane().add( controlPanel );
    // pack resizes the frame to its contents' preferred size, replacing the 800x600 set above.
    mainFrame.pack();
    mainFrame.setVisible( true );  
    
  }
  
  public static void main (String args[]) {
    new AnimatedEvolver();
  }
  
}
