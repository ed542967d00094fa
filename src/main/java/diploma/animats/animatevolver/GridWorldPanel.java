/*
 * Shows the grid world's food count, width and height as editable text fields, with an "Init
 * World" button below them. The button sends the action command "initworld" to the listener passed
 * in, which reads the three values back through the getters and rebuilds the world. The setters
 * only fill the fields for display.
 */
package diploma.animats.animatevolver;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class GridWorldPanel extends JPanel {
    
    private ActionListener actionListener;
    private JTextField foodField;
    private JTextField widthField;
    private JTextField heightField;
    private JButton initWorld;
    
    public GridWorldPanel( ActionListener ae ) {
        actionListener = ae;
        setLayout( new BorderLayout() );
        
        TitledBorder tborder = new TitledBorder("Grid World");
        EmptyBorder eborder = new EmptyBorder(10, 10, 10, 10);
        CompoundBorder cborder = new CompoundBorder(tborder, eborder);    
        setBorder( cborder );
        
        JPanel top = new JPanel();
        // Three rows of label and field, in the order food, width, height.
        top.setLayout( new GridLayout( 3, 2 ) );
        JLabel foodLabel = new JLabel("Food Tokens ");
        foodField = new JTextField();
        foodField.setHorizontalAlignment( SwingConstants.RIGHT );
        top.add( foodLabel );
        top.add( foodField );
        JLabel widthLabel = new JLabel("Width ");
        widthField = new JTextField();
        widthField.setHorizontalAlignment( SwingConstants.RIGHT );
        top.add( widthLabel );
        top.add( widthField );
        JLabel heightLabel = new JLabel("Height ");
        heightField = new JTextField();
        heightField.setHorizontalAlignment( SwingConstants.RIGHT );
        top.add( heightLabel );
        top.add( heightField );
        add( top, BorderLayout.NORTH );
        
        JPanel bottom = new JPanel();
        bottom.setLayout( new GridLayout( 1, 1 ));
        initWorld = new JButton("Init World");
        initWorld.setActionCommand("initworld");
        initWorld.addActionListener( actionListener );
        bottom.add( initWorld );
        add( bottom, BorderLayout.SOUTH );
    }
    
    /**
     * Parses the field text as given, so text that is not a whole number makes Integer.parseInt
     * throw NumberFormatException to the caller; no range check is made here, so 0 or negative
     * values pass through.
     */
    public int getFoodTokens() {
        return Integer.parseInt( foodField.getText() );
    }
    
    public void setFoodTokens( int foodTokens ) {
        foodField.setText( Integer.toString( foodTokens ) );
    }
    
    public void setGridHeight( int gridHeight ) {
        heightField.setText( Integer.toString( gridHeight ) );
    }

    public void setGridWidth( int gridWidth ) {
        widthField.setText( Integer.toString( gridWidth ) );
    }
    
    /**
     * Parsed the same way as getFoodTokens; ControlPanel reads food first, then width, then
     * height.
     */
    public int getGridHeight() {
        return Integer.parseInt( heightField.getText() );
    }

    public int getGridWidth() {
        return Integer.parseInt( widthField.getText() );
    }
    
}
