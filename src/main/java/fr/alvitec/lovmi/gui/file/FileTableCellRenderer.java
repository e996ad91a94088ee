/*
 * Draws a file cell as a disabled label next to a "..." button. The button opens a file chooser,
 * writes the chosen file's name straight into the FileTableModel at the cell's row, then prints
 * the model to standard output. One panel instance serves every cell.
 */
package fr.alvitec.lovmi.gui.file;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class FileTableCellRenderer extends JPanel implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	private FileTableModel model;

	private JLabel label;

	private JButton button;

	public FileTableCellRenderer(final FileTableModel model) {
		this.model=model;
		setLayout(new GridBagLayout());

		label=new JLabel();
		label.setOpaque(true);
		label.setEnabled(false);


		button=new JButton("...");
		button.setPreferredSize(new Dimension(15, 15));

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weighty = 1;
		gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
		gridBagConstraints.weightx = 1;
		add(label,gridBagConstraints);
		gridBagConstraints.gridwidth=GridBagConstraints.REMAINDER;
		gridBagConstraints.weightx=0;
		add(button,gridBagConstraints);
	}


	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, final int row, final int column) {
		if (value==null){
			System.out.println("Value is Null");
		}

		// value is cast to String, so the model must hold strings in the rendered column.
		label.setText((String)value);

		// The listener captures this call's row and column. Since one button is shared by all
		// cells, older listeners are removed below, so a click acts only on the cell rendered
		// last.
		ActionListener actionListener = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser test=new JFileChooser();
				test.setMultiSelectionEnabled(false);

				if (test.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
					String stringValue = test.getSelectedFile().getName();
					label.setText(stringValue);

					System.out.println("Add TO model: "+stringValue+" Row: "+row+" Col: "+column);
					// Only the file name, not its directory, reaches the model; setValueAt uses
					// just the row.
					model.setValueAt(stringValue, row, column);
					model.displayModel();
				}
			}
		};

		for (ActionListener li : button.getActionListeners()){
			button.removeActionListener(li);
		}
		button.addActionListener(actionListener);

		// Only the label's background follows the table selection; the panel and the button keep
		// their own colors.
		if (isSelected) {
			label.setBackground(table.getSelectionBackground());
		} else {
			label.setBackground(table.getBackground());
		}

		return this;
	}
}
