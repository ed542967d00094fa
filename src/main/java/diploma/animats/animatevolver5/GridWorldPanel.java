/*
 * Builds a Swing form for entering a grid world's food count, width and height, with an Init World
 * button. A click sends an action event with command "initworld" to the listener passed to the
 * constructor. The form holds no world of its own: values pass only as field text, written by the
 * setters and parsed back by the getters.
 */
package diploma.animats.animatevolver5;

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

/** The GridWorldPanel class
  */
public class GridWorldPanel extends JPanel {
    
    private ActionListener actionListener;
    private JTextField foodField;
    private JTextField widthField;
    private JTextField heightField;
    
    private JButton initWorld;
    
    public GridWorldPanel(ActionListener ae) {
        super();
        actionListener = ae;
        setLayout(new BorderLayout());
        TitledBorder tborder = new TitledBorder("Grid World");
		EmptyBorder eborder = new EmptyBorder(10, 10, 10, 10);
		CompoundBorder cborder = new CompoundBorder(tborder, eborder);
		setBorder(cborder);
        JPanel top = new JPanel();
        // Three rows of label-field pairs, filled left to right in the order they are added below.
        top.setLayout(new GridLayout(3,2));
        JLabel foodLabel = new JLabel("Food Tokens ");
        foodField = new JTextField();
        foodField.setHorizontalAlignment(SwingConstants.RIGHT);
        top.add(foodLabel); top.add(foodField);
        JLabel widthLabel = new JLabel("Width ");
        widthField = new JTextField();
        widthField.setHorizontalAlignment(SwingConstants.RIGHT);
        top.add(widthLabel); top.add(widthField);
        JLabel heightLabel = new JLabel("Height ");
        heightField = new JTextField();
        heightField.setHorizontalAlignment(SwingConstants.RIGHT);
        top.add(heightLabel); top.add(heightField);
        add(top, BorderLayout.NORTH);
        // buttons
        JPanel bottom = new JPanel();
        bottom.setLayout(new GridLayout(1,1));
        initWorld = new JButton("Init World");
        initWorld.setActionCommand("initworld");
        // The panel does not handle the click itself; the shared listener tells this button apart
        // by its action command.
        initWorld.addActionListener(actionListener);
        bottom.add(initWorld);
        add(bottom, BorderLayout.SOUTH);
    }

    /**
     * Each of the three getters parses the field text on every call, so empty or non-numeric text
     * makes Integer.parseInt throw a NumberFormatException, which the getter passes on to its
     * caller.
     */
    public int getFoodTokens() {
      return Integer.parseInt(foodField.getText());
    }
    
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
