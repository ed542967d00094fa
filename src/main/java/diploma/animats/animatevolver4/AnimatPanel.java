package diploma.animats.animatevolver4;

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
 * Lists the best animat of each generation. List rows and animatData share indices, so row i
 * selects stored copy i.
 */
public class AnimatPanel extends JPanel implements ListSelectionListener
{
    private ActionListener actionListener;
    
    private JList animatList;
    
    private JButton putInWorld;
    private JButton saveAnimat;
    
    private Vector listData;
    private Vector animatData;

    
    public AnimatPanel(ActionListener ae)
    {
        actionListener = ae;
        
        this.setLayout(new BorderLayout());
        
        TitledBorder tborder = new TitledBorder("Best Animats");
        EmptyBorder eborder = new EmptyBorder(10, 10, 10, 10);
        CompoundBorder cborder = new CompoundBorder(tborder, eborder);     
        
        this.setBorder(cborder);    
        
        listData = new Vector();
        
        animatList = new JList();
        
        animatList.setListData(listData);
        
        animatList.addListSelectionListener(this);
        
        JScrollPane scroller = new JScrollPane(animatList);
        
        this.add(scroller, BorderLayout.CENTER);
        
        putInWorld = new JButton("Put in World");
        putInWorld.addActionListener(actionListener);
        putInWorld.setActionCommand("putinworld");
        
        // only enable when a generation is selected from the list
        putInWorld.setEnabled(false);
        
        this.add(putInWorld, BorderLayout.SOUTH);
        
        saveAnimat = new JButton("Save Animat");
        saveAnimat.addActionListener(actionListener);
        saveAnimat.setActionCommand("saveanimat");
        
        // only enable when a generation is selected from the list
        saveAnimat.setEnabled(false);
        
        this.add(saveAnimat, BorderLayout.NORTH);
        
    }
    
    public void addAnimat(Animat a, int generation)
    {
        int fitness = a.getFitness();
        
        String s = new String(generation + ". Generation ("+fitness+")");
        
        // add entry to the list
        this.listData.add(s);
        // Setting the data again makes the list show the new row.
        this.animatList.setListData(listData);
        
        // save animat data
        Animat copy = new Animat();
        
        // deep copy of genome
        copy.setGenome((double[]) a.getGenome().clone());
        
        // copy additional information
        copy.setLearning(a.isLearning());
        // Only the genome and the learning flag carry over. The copy gets a new net and zero
        // fitness, so the label keeps the fitness the animat had when added.
        copy.initializeAnimat();
        
        if (animatData == null)
            animatData = new Vector();
        
        animatData.add(copy);
    }
    
    public void valueChanged(ListSelectionEvent e)
    {
        // enable putInWorld and saveAnimat buttons while a row is selected; a new list from
        // addAnimat clears the selection
        putInWorld.setEnabled(!animatList.isSelectionEmpty());
        saveAnimat.setEnabled(!animatList.isSelectionEmpty());
    }
    
    public Animat getSelectedAnimat()
    {
        int index = animatList.getSelectedIndex();
        
        // The index is -1 with no selection, and elementAt then throws. The buttons that call this
        // are disabled while nothing is selected.
        return (Animat) animatData.elementAt(index);
    }
}
