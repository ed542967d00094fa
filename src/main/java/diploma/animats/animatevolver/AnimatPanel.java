/*
 * Keeps a list of the best animats and lets the user pick one to replay. Each row label sits in
 * listData, and a fresh copy of that animat sits at the same index in animatData, so a selected
 * row index finds its animat. Selecting a row enables the "Put in World" button. The button sends
 * the action command "putinworld" to the listener given to the constructor, which then calls
 * getSelectedAnimat.
 */
package diploma.animats.animatevolver;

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

public class AnimatPanel extends JPanel implements ListSelectionListener {
  
  private ActionListener actionListener;
  private JList animatList;
  private JButton putInWorld;
  /**
   * Row labels, always the same length and order as animatData, because addAnimat appends to both.
   */
  private Vector listData;
  private Vector animatData;

  public AnimatPanel ( ActionListener ae) {
    actionListener = ae;
    setLayout( new BorderLayout() );
    
    TitledBorder tborder = new TitledBorder("Best Animats");
    EmptyBorder eborder = new EmptyBorder(10, 10, 10, 10);
    CompoundBorder cborder = new CompoundBorder(tborder, eborder);    
    setBorder( cborder );
    
    listData = new Vector();
    animatList = new JList();
    animatList.setListData(listData);
    animatList.addListSelectionListener( this );
    
    JScrollPane scroller = new JScrollPane(animatList);
    add( scroller, BorderLayout.CENTER);

    putInWorld = new JButton("Put in World");
    putInWorld.addActionListener( actionListener );
    putInWorld.setActionCommand("putinworld");
    putInWorld.setEnabled( false );

    add( putInWorld, BorderLayout.SOUTH );
  }
  
  public void addAnimat (Animat a, int generation ) {
    
    int fitness = a.getFitness();
    // For generation 3 and fitness 12 the row reads "3. Generation (12)".
    String s = new String( generation +". Generation (" + fitness + ")" );
    listData.add(s);
    animatList.setListData( listData );
    // The copy takes only a cloned genome and the learning flag; initializeAnimat then builds its
    // net from that genome and sets its fitness to 0, so later changes to the evolving animat do
    // not reach it.
    Animat copy = new Animat();
    copy.setGenome( (double[]) a.getGenome().clone());
    copy.setLearning( a.isLearning() );
    copy.initializeAnimat();
    if ( animatData == null ) {
      animatData = new Vector();      
    }
    animatData.add( copy );
  }
  
  public void valueChanged (ListSelectionEvent e ) {
    // Enabled while a row is selected; a new list from addAnimat clears the selection.
    putInWorld.setEnabled( !animatList.isSelectionEmpty() );
  }

  public Animat getSelectedAnimat () {
    int index = animatList.getSelectedIndex();
    return ( Animat ) animatData.elementAt( index );
  }
  
}
