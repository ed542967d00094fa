/*
 * Builds a Swing form with three labelled text fields for food tokens, grid width and grid height,
 * placed above an "Init World" button. The button forwards its click, with the action command
 * "initworld", to the listener given to the constructor. The setters write integers into the
 * fields, and the getters parse the current text back into integers.
 */
package diploma.animats.animatevolver6;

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

	public GridWorldPanel(ActionListener ae) {

		this.actionListener = ae;
		setLayout(new BorderLayout());

        TitledBorder tborder = new TitledBorder("Grid World");

        EmptyBorder eborder = new EmptyBorder(10, 10, 10, 10);

        // The titled border is drawn outside, and the empty border adds 10 pixels of padding
        // inside it.
        CompoundBorder cborder = new CompoundBorder(tborder, eborder);

        setBorder(cborder);
        
        JPanel top = new JPanel();
        // Three rows by two columns pair each label with its field, filled in row order by the add
        // calls below.
        top.setLayout(new GridLayout(3,2));
        
		JLabel foodLabel = new JLabel("Food Tokens ");
		this.foodField = new JTextField();
		this.foodField.setHorizontalAlignment(SwingConstants.RIGHT);
		top.add(foodLabel);
		top.add(this.foodField);
		
		JLabel widthLabel = new JLabel("Width ");
		this.widthField = new JTextField();
		this.widthField.setHorizontalAlignment(SwingConstants.RIGHT);
		top.add(widthLabel);
		top.add(this.widthField);
		
		JLabel heightLabel = new JLabel("Height ");
		this.heightField = new JTextField();
		this.heightField.setHorizontalAlignment(SwingConstants.RIGHT);
		top.add(heightLabel);
		top.add(this.heightField);
		
		add(top,BorderLayout.NORTH);
		
		JPanel bottom = new JPanel();
		bottom.setLayout(new GridLayout(1,1));

		this.initWorld = new JButton("Init World");
		// The listener receives this command string in the event, so one handler can tell this
		// button apart from other sources.
		this.initWorld.setActionCommand("initworld");
		this.initWorld.addActionListener(actionListener);
		
		bottom.add(initWorld);
		
		add(bottom, BorderLayout.SOUTH);
	}
	
	public int getFoodTokens() {
		// Integer.parseInt throws NumberFormatException on empty or non-numeric text, so a blank
		// or mistyped field makes this call fail.
		return Integer.parseInt(this.foodField.getText());
	}
	public void setFoodTokens(int foodTokens) {
		this.foodField.setText(Integer.toString(foodTokens));
	}

	public void setGridHeight(int gridHeight) {
		this.heightField.setText(Integer.toString(gridHeight));
	}

	public void setGridWidth(int gridWidth) {
		this.widthField.setText(Integer.toString(gridWidth));
	}
	
	/**
	 * Same parsing rule as getFoodTokens.
	 */
	public int getGridHeight() {
		return Integer.parseInt(this.heightField.getText());
	}
	
	public int getGridWidth() {
		return Integer.parseInt(this.widthField.getText());
	}
}
