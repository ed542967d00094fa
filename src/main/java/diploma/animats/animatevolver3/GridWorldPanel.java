/*
 * Swing form for three grid-world settings: a food token count, a width and a height, each typed
 * as text beside a label, above a single Init World button. Pressing the button sends the action
 * command "initworld" to the listener passed to the constructor, which can then read the values
 * back through the getters. The setters write numbers into the fields as decimal text, and the
 * getters parse that text again on every call.
 */
package diploma.animats.animatevolver3;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class GridWorldPanel extends JPanel
{
    private ActionListener actionListener;
    private JTextField foodField;
    private JTextField widthField;
    private JTextField heightField;
    private JButton initWorld;

    public GridWorldPanel(ActionListener ae)
    {
        // The listener is attached only to the button; the text fields send it no events.
        actionListener = ae;
        setLayout(new BorderLayout());

        TitledBorder tborder = new TitledBorder("Grid World");
        EmptyBorder eborder = new EmptyBorder(10,10,10,10);
        CompoundBorder cborder = new CompoundBorder(tborder,eborder);
        setBorder(cborder);

        // upper panel: grid world 
        JPanel top = new JPanel();
        // Three rows of label and field pairs, filled row by row in the order the components are
        // added below.
        top.setLayout(new GridLayout(3,2));

        // grid world data
        JLabel foodLabel = new JLabel("Food Tokens ");
        foodField = new JTextField();
        foodField.setHorizontalAlignment(JTextField.RIGHT);
        top.add( foodLabel );
        top.add( foodField );

        JLabel widthLabel = new JLabel("Width ");
        widthField = new JTextField();
        widthField.setHorizontalAlignment(JTextField.RIGHT);
        top.add( widthLabel );
        top.add( widthField );

        JLabel heightLabel = new JLabel("Height ");
        heightField = new JTextField();
        heightField.setHorizontalAlignment(JTextField.RIGHT);
        top.add( heightLabel );
        top.add( heightField );

        add(top, BorderLayout.NORTH);

        // lower panel: buttons
        JPanel bottom = new JPanel();
        bottom.setLayout(new GridLayout(1,1));

        initWorld = new JButton("Init World");
        initWorld.setActionCommand("initworld");
        initWorld.addActionListener(actionListener);
        bottom.add(initWorld);

        add(bottom,BorderLayout.SOUTH);
    }

    /**
     * Parses the field's current text, so an empty or non-numeric entry throws
     * NumberFormatException; the fields start empty until a setter has run.
     */
    public int getFoodTokens()
    {
        return Integer.parseInt(foodField.getText());
    }

    public void setFoodTokens(int foodTokens)
    {
        foodField.setText(Integer.toString(foodTokens));
    }

    public void setGridHeight(int gridHeight)
    {
        heightField.setText(Integer.toString(gridHeight));
    }
    public void setGridWidth(int gridWidth)
    {
        widthField.setText(Integer.toString(gridWidth));
    }

    public int getGridHeight()
    {
        return Integer.parseInt(heightField.getText()); 
    }
    public int getGridWidth()
    {
        return Integer.parseInt(widthField.getText()); 
    }

}
