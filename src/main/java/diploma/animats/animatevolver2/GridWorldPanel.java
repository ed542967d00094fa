/*
 * Builds a titled Swing panel with three labelled text fields for the food-token count, grid width
 * and grid height, plus an "Init World" button that reports clicks to the listener given to the
 * constructor. The panel keeps no numbers of its own: the text fields are the only store. Each
 * getter parses the current field text on every call, so empty or non-integer text throws
 * NumberFormatException. Each setter writes the value back as decimal text.
 */
package diploma.animats.animatevolver2;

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

    /**
     * Constructor of GridWorldPanel: Produces the lower left panel with
     * some basic grid world settings.
     * 
     * @param ae The actionListener receiving the mouse inputs
     */
    public GridWorldPanel(ActionListener ae)
    {
        super();
        actionListener = ae;
        setLayout(new BorderLayout());
        TitledBorder tborder = new TitledBorder("Grid World");
        EmptyBorder eborder = new EmptyBorder(10, 10, 10, 10);
        CompoundBorder cborder = new CompoundBorder(tborder, eborder);
        setBorder(cborder);

        JPanel top = new JPanel();
        // A 3x2 grid fills left to right, row by row, so each label is added just before its field
        // to sit beside it; changing the add order would pair labels with the wrong fields.
        top.setLayout(new GridLayout(3, 2));
        JLabel foodLabel = new JLabel("Food Tokens ");
        foodField = new JTextField();
        foodField.setHorizontalAlignment(JTextField.RIGHT);
        top.add(foodLabel);
        top.add(foodField);
        JLabel widthLabel = new JLabel("Width ");
        widthField = new JTextField();
        widthField.setHorizontalAlignment(JTextField.RIGHT);
        top.add(widthLabel);
        top.add(widthField);
        JLabel heightLabel = new JLabel("Height ");
        heightField = new JTextField();
        heightField.setHorizontalAlignment(JTextField.RIGHT);
        top.add(heightLabel);
        top.add(heightField);
        add(top, BorderLayout.NORTH);

        JPanel bottom = new JPanel();
        bottom.setLayout(new GridLayout(1, 1));
        initWorld = new JButton("Init World");
        // The listener gets this string from the event's getActionCommand and uses it to tell this
        // button apart from other sources it serves.
        initWorld.setActionCommand("initworld");
        initWorld.addActionListener(actionListener);
        bottom.add(initWorld);
        add(bottom, BorderLayout.SOUTH);
    }

    public int getFoodTokens()
    {
        // Parsing happens at call time, so this returns whatever the user last typed, not a value
        // cached when the panel was built.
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
