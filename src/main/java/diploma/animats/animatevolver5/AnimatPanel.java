package diploma.animats.animatevolver5;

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
 * Lists the best animats reported during a run and lets the user pick one to put into the world.
 * addAnimat appends a label to listData and a copy of the animat to animatData, so a row index
 * also indexes the stored copy. The Put in World button sends the putinworld command to the
 * constructor's listener, which then calls getSelectedAnimat.
 */
public class AnimatPanel extends JPanel implements ListSelectionListener {

    private ActionListener actionListener;
    private JList animatList;
    private JButton putInWorld;
    private Vector listData;
    private Vector animatData;

    public AnimatPanel(ActionListener ae) {
        actionListener = ae;

        setLayout(new BorderLayout());

        TitledBorder tborder = new TitledBorder("Best Animats");
        EmptyBorder eborder = new EmptyBorder(10, 10, 10, 10);
        CompoundBorder cborder = new CompoundBorder(tborder, eborder);
        setBorder(cborder);

        listData = new Vector();

        animatList = new JList();
        animatList.setListData(listData);
        animatList.addListSelectionListener(this);

        JScrollPane scroller = new JScrollPane(animatList);

        add(scroller, BorderLayout.CENTER);

        // putInWorld button
        putInWorld = new JButton("Put in World");
        putInWorld.addActionListener(actionListener);
        putInWorld.setActionCommand("putinworld");
        putInWorld.setEnabled(false);
        add(putInWorld, BorderLayout.SOUTH);
    }

    public void addAnimat(Animat a, int generation) {
        int fitness = a.getFitness();
        // Generation 12 with fitness 40 is labelled "12. Generation (40)".
        String s = new String(generation + ". Generation (" + fitness + ")");
        listData.add(s);
        animatList.setListData(listData);

        Animat copy = new Animat();
        // Cloning the genome array and building a fresh network means later changes to the source
        // animat's genome don't reach the stored entry.
        copy.setGenome((double[]) a.getGenome().clone());
        copy.setLearning(a.isLearning());
        copy.initializeAnimat();
        // Created on the first add; the button stays disabled until a row exists and is selected,
        // so getSelectedAnimat never sees it null.
        if (animatData == null) {
            animatData = new Vector();
        }
        animatData.add(copy);
    }

    public void valueChanged(ListSelectionEvent e) {
        // The button is only enabled while a row is selected, which keeps getSelectedAnimat from
        // seeing index -1. A new list from addAnimat clears the selection.
        putInWorld.setEnabled(!animatList.isSelectionEmpty());
    }

    public Animat getSelectedAnimat() {
        int index = animatList.getSelectedIndex();
        // Returns the stored copy itself, not a new one, so the caller reinitializes it before a
        // run.
        return (Animat) animatData.elementAt(index);
    }
}
