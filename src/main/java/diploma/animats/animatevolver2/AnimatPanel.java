/*
 * Shows a list of animats, each labelled with its generation and fitness, and lets the user send
 * the selected one back into the world. addAnimat appends a label and a fresh copy built from a
 * clone of the genome, always to both vectors together, so a list row index is also the index of
 * its copy. Selecting a row enables the button, whose "putinworld" command goes to the listener
 * passed to the constructor, which then calls getSelectedAnimat.
 */
package diploma.animats.animatevolver2;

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
 * GUI panel showing the best animat genomes of this if the epoche/s
 */
public class AnimatPanel extends JPanel implements ListSelectionListener
{

    /**
     * Action listener
     */
    private ActionListener actionListener;

    /**
     * List box
     */
    private JList animatList;

    private JButton putInWorld;

    /**
     * Labels shown in the list, in the same order as animatData.
     */
    private Vector listData;

    /**
     * Copies of the listed animats; created on the first addAnimat.
     */
    private Vector animatData;

/*---------------------------------------------------------------------------*/
    public AnimatPanel(ActionListener ae)
    {
        actionListener = ae;

        setLayout(new BorderLayout());

        TitledBorder tborder = new TitledBorder("Best Animats");
        EmptyBorder eborder = new EmptyBorder(10, 10, 10, 10);

        CompoundBorder cborder = new CompoundBorder(tborder, eborder);

        setBorder(cborder);

        listData = new Vector();
        animatList = new JList();
        // The list shows this vector, and addAnimat passes it again after each append so the list
        // picks up the new row.
        animatList.setListData(listData);
        animatList.addListSelectionListener(this);

        JScrollPane scroller = new JScrollPane(animatList);
        add(scroller, BorderLayout.CENTER);

        putInWorld = new JButton("Put in World");
        putInWorld.addActionListener(actionListener);
        // This command string must match the one ControlPanel.actionPerformed checks for.
        putInWorld.setActionCommand("putinworld");
        // Disabled until a row is selected, so getSelectedAnimat is not reached with index -1
        // through this button.
        putInWorld.setEnabled(false);
        add(putInWorld, BorderLayout.SOUTH);
    }


/*---------------------------------------------------------------------------*/
    public void addAnimat(Animat a, int generation)
    {
        int fitness = a.getFitness();

        String s = new String(generation + ". Generation (" + fitness + ")");

        listData.add(s);

        animatList.setListData(listData);

        Animat copy = new Animat();
        // Cloning the genome keeps the stored copy unaffected by later changes to the original's
        // array.
        copy.setGenome( (double[]) a.getGenome().clone());
        copy.setLearning(a.isLearning());
        // Builds the copy's net from its genome; this also sets learning back to true after the
        // line above.
        copy.initializeAnimat();

        if (animatData == null)
            animatData = new Vector();
        animatData.add(copy);
    }


/*---------------------------------------------------------------------------*/
    // Implementation of the ListSelectionListener
    public void valueChanged(ListSelectionEvent e)
    {
        // Enabled while a row is selected; a new list from addAnimat clears the selection.
        putInWorld.setEnabled(!animatList.isSelectionEmpty());
    }


/*---------------------------------------------------------------------------*/
    public Animat getSelectedAnimat()
    {
        // Returns -1 when nothing is selected, and elementAt then throws.
        int index = animatList.getSelectedIndex();
        return (Animat) animatData.elementAt(index);
    }

}
