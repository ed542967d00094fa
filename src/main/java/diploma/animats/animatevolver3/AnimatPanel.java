package diploma.animats.animatevolver3;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class encapsulates the animat selection panel for the GUI. It displays
 * a list of the selected animats from each generation and can put a selected
 * animat back into the simulation.
 *
 * @see ControlPanel
 * @see AnimatedEvolver3
 */
public class AnimatPanel extends JPanel implements ListSelectionListener
{
	/**
	 * Event listener for the actions in this panel.
	 */
	private ActionListener actionListener;
	/**
	 * List containing the animats.
	 */
	private JList animatList;
	/**
	 * Button for putting an animat back into the simulation environment.
	 */
	private JButton putInWorld;
	/**
	 * List data of the animat list.
	 */
	private Vector listData;
	/**
	 * Animat data of the animat list.
	 */
	private Vector animatData;

	/**
	 * Creates a new animat panel for displaying the best animats from each generation.
	 */
	public AnimatPanel(ActionListener ae)
	{
		actionListener = ae;
		setLayout(new BorderLayout());
		TitledBorder tborder = new TitledBorder("Best Animats");
		EmptyBorder eborder = new EmptyBorder(10, 10, 10, 10);
		CompoundBorder cborder = new CompoundBorder(tborder, eborder);
		setBorder(cborder);
		// animat list
		listData = new Vector();
		animatList = new JList();
		animatList.setListData(listData);
		animatList.addListSelectionListener(this);
		JScrollPane scroller = new JScrollPane(animatList);
		add(scroller, BorderLayout.CENTER);
		// put in World button
		putInWorld = new JButton("Put in World");
		putInWorld.addActionListener(actionListener);
		putInWorld.setActionCommand("putinworld");
		// Stays disabled until the first list selection event.
		putInWorld.setEnabled(false);
		add(putInWorld,  BorderLayout.SOUTH);
	}

	/**
	 * Adds an animat to the animat selection displayed in this panel. Together with the animat,
	 * the number of generation and the fitness value are passed to the method.
	 *
	 * @param a			the animat to add to the list of animats
	 * @param generation the number of the generation, from which the animat was selected
	 */
	public void addAnimat(Animat a, int generation)
	{
		int fitness = a.getFitness();
		// For example, generation 12 with fitness 7 gives the label "12. Generation (7)".
		String s = new String(generation + ". Generation (" + fitness + ")");
		listData.add(s);
		// The data is set again so the list shows the new entry.
		animatList.setListData(listData);
		// The stored copy gets a cloned genome, so later changes to the original array do not
		// reach it. Its fitness starts at 0 because initializeAnimat resets it.
		Animat copy = new Animat();
		copy.setGenome((double[])a.getGenome().clone());
		copy.setLearning(a.isLearning());
		copy.initializeAnimat();
		if(animatData == null)
		{
			animatData = new Vector();
		}
		// Entries in animatData line up by index with listData; getSelectedAnimat depends on that.
		animatData.add(copy);
	}

	/**
	 * Called whenever another entry of the list is selected. The putInWorld button is
	 * enabled in response to this.
	 *
	 * @see ListSelectionListener
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// Enabled while a row is selected; a new list from addAnimat clears the selection.
		putInWorld.setEnabled(!animatList.isSelectionEmpty());
	}

	public Animat getSelectedAnimat()
	{
		// With no selection the index is -1, and elementAt throws ArrayIndexOutOfBoundsException.
		int index = animatList.getSelectedIndex();
		// Returns the stored instance, not a copy. Putting it back into the world reinitializes
		// it.
		return (Animat)animatData.elementAt(index);
	}
}
