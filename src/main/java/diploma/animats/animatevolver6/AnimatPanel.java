package diploma.animats.animatevolver6;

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
 *
 * The animatPanel contains the GUI components that govern animats. <br>
 * The JList animatList contains information about every animat in the current
 * animat data, and is made scrollable by a JScrollPane. <br>
 * The JButton putInWorld forwards the event to send an animat to
 * be run in the grid world. <br>
 * The animatData contains all animats that live in the current animat data.
 *
 */
public class AnimatPanel extends JPanel implements ListSelectionListener
{
	private ActionListener actionListener;
	private JList animatList;
	private JButton putInWorld;

	private Vector listData;
	private Vector animatData;

	/**
	 * The constructor. Initializes a new Animat Panel.
	 *
	 */
	public AnimatPanel(ActionListener ae)
	{
		actionListener = ae;
		//Layout the components.
		this.setLayout(new BorderLayout());
		//Set the border for this panel.
		TitledBorder tborder = new TitledBorder("Best Animats");
		EmptyBorder eborder = new EmptyBorder(10,10,10,10);
		CompoundBorder cborder = new CompoundBorder(tborder,eborder);
		this.setBorder(cborder);
		//Create the list of available animat descriptions.
		listData = new Vector();
		animatList = new JList();
		animatList.setListData(listData);
		animatList.addListSelectionListener(this);
		//Make the animatList scrollable.
		JScrollPane scroller = new JScrollPane(animatList);
		this.add(scroller, BorderLayout.CENTER);
		//Make the "put in world" button.
		putInWorld = new JButton("Put in World");
		putInWorld.addActionListener(actionListener);
		putInWorld.setActionCommand("putinworld");
		putInWorld.setEnabled(false);
		this.add(putInWorld, BorderLayout.SOUTH);
	}

	/**
	 * This method adds a new animat to the JList display as well as to the AnimatData vector.
	 *
	 */
	public void addAnimat(Animat a, int generation)
	{
		int fitness = a.getFitness();

		// The label shows the original's fitness, while the stored copy starts again at 0.
		String s = new String(generation + ". Generation ("
			+ fitness + ")");
		listData.add(s);
		animatList.setListData(listData);

		// The copy gets its own genome array, so later changes to the original's genes don't reach
		// it.
		Animat copy = new Animat();
		copy.setGenome((double[]) a.getGenome().clone());
		copy.setLearning(a.isLearning());
		copy.initializeAnimat();
		if (animatData == null)
			animatData = new Vector();
		// animatData and listData grow together, so list index i selects element i here.
		animatData.add(copy);
	}

	/**
	 * A valueChanged event occurs when the user selects an animat in the animatList JList.
	 *
	 */
	public void valueChanged(ListSelectionEvent e)
	{
		// Enabled while a row is selected; a new list from addAnimat clears the selection.
		putInWorld.setEnabled(!animatList.isSelectionEmpty());
	}

	/**
	 * The getSelectedAnimat method returns the selected animat.
	 *
	 */
	public Animat getSelectedAnimat()
	{
		// Call only with a selection: with none the index is -1 and elementAt throws.
		int index = animatList.getSelectedIndex();
		return ((Animat)animatData.elementAt(index));
	}
}
