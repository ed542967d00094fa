/*
 * Connects Swing input to the simulation: it lays out the simulator settings, world view, grid
 * settings and saved-animat list in a 2x2 grid, and routes button commands and mouse clicks to the
 * Simulator, GridWorld and GridWorldView it is given. The three setters must run before
 * initialize(), which reads their settings and shares the animat panel with the simulator. After
 * "putinworld", clicks on the world view replay the selected animat with one life cycle more or
 * fewer.
 */
package diploma.animats.animatevolver6;

import boone.NeuralNet;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * This class connects the Simulator, GridWorld and GridWorldView with the GUI panels.
 *
 */
public class ControlPanel extends JPanel implements ActionListener, MouseListener
{
	private Simulator sim;
	private GridWorld gridWorld;
	private GridWorldView gridWorldView;
	private SimulatorPanel simPanel;
	private GridWorldPanel gridPanel;
	private AnimatPanel animatPanel;
	/**
	 * Life-cycle count applied when "putinworld" is chosen; it is reset to zero there.
	 */
	private int simCycles = 0;


	public ControlPanel()
	{
		this.setLayout(new GridLayout(2, 2));
	}

	/**
	 * Reads saved_animats.txt from the working directory, one genome per line as numbers split on
	 * single spaces, and adds each as an animat numbered by its order among accepted lines. Any
	 * exception, such as a missing file or a non-numeric field (consecutive spaces produce empty
	 * fields), is printed and ends the loading.
	 */
	private void loadAnimats ()
	{
		try
		{
        	int count = 0;
        	BufferedReader dataReader = new BufferedReader( new InputStreamReader( new FileInputStream("saved_animats.txt") ) );
			while ( dataReader.ready() )
        	{
    			String s = dataReader.readLine();
				String values[] = s.trim().split(" ");//values array
				double[] genome = new double[values.length];//genome array
				// Lines with fewer than five fields are skipped without using up a number.
				if (genome.length<5) continue;
				for (int i=0; i< values.length; i++)
				{
					genome[i] = Double.parseDouble(values[i]);
				}
						
				Animat a = new Animat();
				a.setGenome(genome);
				a.initializeAnimat();
				animatPanel.addAnimat(a, count++);
        	}
			dataReader.close();
			
       } catch (Exception e)
		{	
        	e.printStackTrace();
		}
	}

	/**
	 * This method creates the sim panel, grid world panel and animat panel.
	 *
	 */
	public void initialize()
	{

		// The form starts out showing the simulator's current settings.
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
		// Must follow the creation of animatPanel, which loadAnimats fills.
		loadAnimats();

		sim.setAnimatPanel(animatPanel);

		JPanel worldViewPanel = new JPanel();
		TitledBorder tborder = new TitledBorder("Animat Simulation");
		EmptyBorder eborder = new EmptyBorder(10,10,10,10);
		CompoundBorder cborder = new CompoundBorder(tborder,eborder);
		worldViewPanel.setBorder(cborder);
		worldViewPanel.setLayout(new BorderLayout());
		worldViewPanel.add(gridWorldView, BorderLayout.CENTER);

		// Add order fills the 2x2 grid row by row: settings and world view on top, grid settings
		// and animat list below.
		add(simPanel);
		add(worldViewPanel);
		add(gridPanel);
		add(animatPanel);
	}

	/**
	 * Control panel passes actionPerformed events down to child panes.
	 *
	 * @param e The event.  Must be one of the following action commands:<br>
     *   startsim - Run the simulator. <br>
     *   stopsim - Stop the simulator.  <br>
     *   initworld - Initialize the grid world. <br>
	 * 	 putinworld - put animat from the best animats panel into the
	 *                world and observe its movements
	 */
	public void actionPerformed(ActionEvent e)
	{
		if (e.getActionCommand().equals("startsim"))
		{
			sim.setSimPanel(simPanel);
			simPanel.disableAll();
			sim.setSimRunning(true);
			// The simulator runs on its own thread, so the event thread keeps handling clicks such
			// as "stopsim".
			Thread t = new Thread(sim);
			t.start();
		}


		if (e.getActionCommand().equals("stopsim"))
		{
			simPanel.enableAll();
			// Only clears the running flag; the simulator thread is not waited for here.
			sim.setSimRunning(false);
		}

		if (e.getActionCommand().equals("initworld"))
		{
			// A fresh world is built from the panel's values and replaces the reference in this
			// panel, the simulator and the view, so all three share it; the old trajectory is
			// cleared.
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
			Animat a = animatPanel.getSelectedAnimat();
			a.initializeAnimat();
			simCycles = 0;
			sim.setSimPanel(simPanel);
			sim.setLiveCycles(simCycles);
			
			printNetworkDescription(a.getAnimatController());
			
			// Registers this panel only while the view has no mouse listeners, so repeated
			// "putinworld" commands do not make each click count twice.
			if (gridWorldView.getMouseListeners().length==0) gridWorldView.addMouseListener(this);
		}
	}
	
	
	/**
	 * prints the description of the ANN
	 *
	 */
	private void printNetworkDescription(NeuralNet net){
		// Prints "#N" lines for each layer change, neuron and link, then one "#C" line of neuron
		// names, "b" labels for non-input neurons, and link names. Neurons and links are renamed
		// to the printed labels; indices 0-2, 11 and 12 get fixed names.
		System.out.println("#N neural_net animat");
		String actualLayer = "";
		for (int i=0; i<net.getNeuronCount(); i++){
			// The layer tag is characters 1-3 of the neuron's toString; a header prints whenever
			// consecutive neurons differ in it.
			if (!actualLayer.equals(net.getNeuron(i).toString().substring(1,4))){
				actualLayer=net.getNeuron(i).toString().substring(1,4);
				System.out.println("#N layer "+actualLayer);
				}
			if (i==0) {
				System.out.println("#N neuron left b"+i);
				net.getNeuron(i).setName("left");
				}
			else if (i==1) {System.out.println("#N neuron right b"+i); net.getNeuron(i).setName("right");}
			else if (i==2) {System.out.println("#N neuron straight b"+i); net.getNeuron(i).setName("straight");}
			else if (i==11) {System.out.println("#N neuron mleft b"+i); net.getNeuron(i).setName("mleft");}
			else if (i==12) {System.out.println("#N neuron mright b"+i);  net.getNeuron(i).setName("mright");}
			else {System.out.println ("#N neuron n"+i+" b"+i); net.getNeuron(i).setName("n"+i);}
			}
		// Neurons were renamed above, so each connection line uses their new names.
		for (int i=0; i<net.getLinkCount(); i++){
			System.out.println ("#N connection c"+i+" "+net.getLink(i).getSource().getName()+" "+net.getLink(i).getSink().getName());
			net.getLink(i).setName("c"+i);
			}
		System.out.println("#N nn_end");
		System.out.print("#C ");
		int count = 0;
		for (int i=0; i<net.getNeuronCount(); i++) {
				System.out.print(net.getNeuron(i).getName()+" ");
				count++;
			if (!net.getNeuron(i).isInputNeuron()) {
				System.out.print("b"+i+" ");
				count++;
				}
			}
		for (int i=0; i<net.getLinkCount(); i++){
			System.out.print(net.getLink(i).getName()+" ");
			count++;
			}
		System.out.println();
		}

	/**
	 * This method sets the simulator.
	 *
	 */
	public void setSimulator(Simulator mySim)
	{
		this.sim = mySim;
		// Setting the simulator also initializes it, which is why this setter must come before
		// initialize().
		this.sim.initialize();
	}

	/**
	 * This method sets the grid world.
	 *
	 */
	public void setGridWorld(GridWorld gridWorld)
	{
		this.gridWorld = gridWorld;
	}

	/**
	 * This method sets the grid world view.
	 *
	 */
	public void setGridWorldView(GridWorldView gridWorldView)
	{
		this.gridWorldView = gridWorldView;
	}

	public void mouseClicked(MouseEvent e){}
	/**
	 * Each click reruns the selected animat's whole life from a reset: the left button adds one
	 * life cycle, the right removes one. Example: after "putinworld" sets 0, three left clicks run
	 * 3 cycles.
	 */
	public void mousePressed(MouseEvent e)
	{
		e.consume();
        int stepsPerClick = 1;

		if (e.getButton() == MouseEvent.BUTTON1){
			Animat a = animatPanel.getSelectedAnimat();
			if (a == null) return;
			a.initializeAnimat();
			sim.setSimPanel(simPanel);
			sim.setLiveCycles(sim.getLiveCycles()+stepsPerClick);
			sim.putAnimatInWorld(a);
			sim.showTrajectory(a);
			}
		else if (e.getButton() == MouseEvent.BUTTON3){
			Animat a = animatPanel.getSelectedAnimat();
			if (a == null) return;
			a.initializeAnimat();
			sim.setSimPanel(simPanel);
			// Decrements only when at least one step remains, so the count never drops below zero.
			if (sim.getLiveCycles()>=stepsPerClick)sim.setLiveCycles(sim.getLiveCycles()-stepsPerClick);
			sim.putAnimatInWorld(a);
			sim.showTrajectory(a);
			}
	}
	public void mouseReleased(MouseEvent e){}
	public void mouseEntered(MouseEvent e){}
	public void mouseExited(MouseEvent e){}
}
