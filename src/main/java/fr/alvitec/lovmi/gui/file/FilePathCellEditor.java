/*
 * Renders and edits file-path cells with one shared panel holding a label and a "..." button. A
 * click opens a file chooser that starts in the directory last used by any instance. It writes the
 * chosen absolute path into the FileTableModel at the clicked row, remembers it as the editor
 * value, and stops editing. FileSaver installs a single instance as both renderer and editor of
 * the file column, so the same components serve every cell.
 */
package fr.alvitec.lovmi.gui.file;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class FilePathCellEditor extends AbstractCellEditor
        implements TableCellRenderer, TableCellEditor {

    private static final long serialVersionUID = 5379468883835808172L;

    /**
     * Static, so the starting directory is shared by every instance and kept across dialogs.
     */
    private static String lastDirectory = "";

    private final JPanel panel = new JPanel(new GridBagLayout());

    private final JButton button = new JButton("...");

    private final JLabel label = new JLabel();

    /**
     * The edited cell's path, returned by getCellEditorValue: its value when editing starts, then
     * the path chosen with the button.
     */
    private String word;

    /**
     * The edited cell, where the button writes the chosen path whichever row was painted last.
     */
    private int editingRow, editingColumn;

    private FileTableModel model;

    public FilePathCellEditor(FileTableModel model) {
        this.model = model;
        label.setOpaque(true);
        button.setPreferredSize(new Dimension(15, 15));

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.weightx = 1;
        panel.add(label, gridBagConstraints);
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.weightx = 0;
        panel.add(button, gridBagConstraints);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, final int row, final int column) {
        if (value == null) {
            System.out.println("Value is Null");
        }

        // The cast requires String values in this column.
        label.setText((String) value);

        // Older listeners are removed below, so the button keeps only the listener of the cell
        // passed last; it writes to the edited cell, since painting other rows also passes here.
        ActionListener actionListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                JFileChooser fileChooser = new JFileChooser(lastDirectory);
                fileChooser.setMultiSelectionEnabled(false);

                if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) {
                    String stringValue = fileChooser.getSelectedFile().getAbsolutePath();
                    // getParent returns null when the file has no parent, so the field is reset to
                    // "" to stay non-null.
                    lastDirectory = fileChooser.getSelectedFile().getParent();
                    if (lastDirectory == null)
                        lastDirectory = "";
                    label.setText(stringValue);
                    word = stringValue;
                    // The model is updated directly. fireEditingStopped then makes the table read
                    // getCellEditorValue, which returns the same path, and write it to the model a
                    // second time.
                    model.setValueAt(stringValue, editingRow, editingColumn);
                    fireEditingStopped();
                }
            }
        };

        for (ActionListener li : button.getActionListeners()) {
            button.removeActionListener(li);
        }
        button.addActionListener(actionListener);

        if (isSelected) {
            label.setBackground(table.getSelectionBackground());
        } else {
            label.setBackground(table.getBackground());
        }
        return panel;
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column) {
        // Editing shows the same panel as rendering, drawn without focus.
        word = (String) value;
        editingRow = row;
        editingColumn = column;
        return getTableCellRendererComponent(table, value, isSelected, false, row,
                column);
    }

    @Override
    public Object getCellEditorValue() {
        return word;
    }
}
