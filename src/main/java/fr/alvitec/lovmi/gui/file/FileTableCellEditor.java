/*
 * Table cell editor that reuses a FileTableCellRenderer for its component and asks for the new
 * value through a file chooser; only the chosen file's name is kept, not its path.
 */
package fr.alvitec.lovmi.gui.file;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class FileTableCellEditor extends AbstractCellEditor implements TableCellEditor {
  
	private static final long serialVersionUID = -6938612059765808172L;
	
	private final FileTableCellRenderer renderer;
	private  Component c;
	private String s;
	
	public FileTableCellEditor(FileTableCellRenderer renderer) {
		this.renderer = renderer;
	}
	
	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The edit component is the renderer's own panel, drawn without focus.
		return renderer.getTableCellRendererComponent(table, value, isSelected, false, row, column);
	}

	@Override
	public Object getCellEditorValue() {

		// Each call opens a modal chooser; if the user cancels, editing is cancelled and an empty
		// string is returned.
		JFileChooser fileChooser=new JFileChooser();
		fileChooser.setMultiSelectionEnabled(false);
		
		if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
			return fileChooser.getSelectedFile().getName();
		}
		fireEditingCanceled();
		return "";
	}
}
