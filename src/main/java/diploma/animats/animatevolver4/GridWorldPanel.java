/*
 * Swing form for grid world settings, with labelled text fields for food tokens, width and height,
 * and an Init World button. The button posts action command "initworld" to the listener passed to
 * the constructor, which can then read the fields through the getters.
 */
package diploma.animats.animatevolver4;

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
    
    /**
     * The listener is fixed here and attached to the button once.
     */
    public GridWorldPanel(ActionListener ae) {
        super();
        actionListener = ae;
        
        setLayout(new BorderLayout());
        
        TitledBorder tborder = new TitledBorder("Grid World");
        EmptyBorder eborder = new EmptyBorder(10,10,10,10);
        CompoundBorder cborder = new CompoundBorder(tborder, eborder);
        setBorder(cborder);
        
        JPanel top = new JPanel();
        // Three rows of label-field pairs, filled left to right.
        top.setLayout(new GridLayout(3,2));
        
        JLabel foodLabel = new JLabel("Food Tokens ");
        foodField = new JTextField();
        foodField.setHorizontalAlignment(SwingConstants.RIGHT);
        
        top.add(foodLabel);
        top.add(foodField);
        
        JLabel widthLabel = new JLabel("Width ");
        widthField = new JTextField();
        widthField.setHorizontalAlignment(SwingConstants.RIGHT);
        
        top.add(widthLabel);
        top.add(widthField);
        
        JLabel heightLabel = new JLabel("Height ");
        heightField = new JTextField();
        heightField.setHorizontalAlignment(SwingConstants.RIGHT);
        
        top.add(heightLabel);
        top.add(heightField);
                
        add(top, BorderLayout.NORTH);
        
        JPanel bottom = new JPanel();
        bottom.setLayout(new GridLayout(1,1));
        
        initWorld = new JButton("Init World");
        initWorld.setActionCommand("initworld");
        initWorld.addActionListener(actionListener);
        
        bottom.add(initWorld);
        
        add(bottom, BorderLayout.SOUTH);
        
    }
    
    /**
     * Empty or non-numeric text makes Integer.parseInt throw NumberFormatException; the width and
     * height getters behave the same way.
     */
    public int getFoodTokens() {
        return Integer.parseInt(foodField.getText());
    }
    
    /**
     * The setters overwrite the field text, so the values they write parse back unchanged through
     * the getters.
     */
    public void setFoodTokens(int foodTokens) {
        foodField.setText(Integer.toString(foodTokens));
    }
    
    public void setGridHeight(int gridHeight) {
        heightField.setText(Integer.toString(gridHeight));
    }
    
    public void setGridWidth(int gridWidth) {
        widthField.setText(Integer.toString(gridWidth));
    }
    
    public int getGridHeight() {
        return Integer.parseInt(heightField.getText());
    }
    
    public int getGridWidth() {
        return Integer.parseInt(widthField.getText());
    }

}
