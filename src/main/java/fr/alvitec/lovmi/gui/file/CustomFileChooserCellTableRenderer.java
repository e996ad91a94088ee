/*
 * Renders a two-column file table. Column 0 shows a 1-based row number, and column 1 shows a label
 * that opens a file chooser when it gains focus. After a choice, the label shows the file's name
 * and the absolute path is passed to the table's model, which must be a
 * CustomFileChooserTableModel. Column 1 labels are cached per row index, so repeated rendering
 * returns the same component with its listener and text intact.
 */
package fr.alvitec.lovmi.gui.file;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

public class CustomFileChooserCellTableRenderer extends DefaultTableCellRenderer implements TableCellRenderer {

    private static final long serialVersionUID = 1L;
    private Map<Integer, JLabel> files = new HashMap<Integer, JLabel>();
    
    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, 
            boolean isSelected, 
            boolean hasFocus, 
            final int rowIndex, 
            final int columnIndex) 
    {
        final JTable ftable = table;
        final Integer iRow = new Integer(rowIndex);
        final Integer iColumn = new Integer(columnIndex);
        
        if (columnIndex == 1)
        {
            // The cache is keyed by row alone, which works because only column 1 uses it.
            JLabel label1 = files.get(rowIndex);
            if (label1 == null)
            {
                // The label starts with the cell value, such as the "..." placeholder from the
                // model.
                final JLabel label = new JLabel((String)value);
                label.addFocusListener(new FocusListener()
                { 
                    @Override
                    public void focusGained(FocusEvent event) 
                    {
                        JFileChooser fileChooser = new JFileChooser();
                        // Only the file's short name is shown, while the model is given the full
                        // absolute path.
                        if(fileChooser.showOpenDialog(label)==JFileChooser.APPROVE_OPTION){
                             label.setText(fileChooser.getSelectedFile().getName());
                             ((CustomFileChooserTableModel)ftable.getModel()).setValueAt(fileChooser.getSelectedFile().getAbsolutePath(), iRow, iColumn);
                        }
                        // Gray marks the focused label, and focusLost turns it back to white.
                        label.setBackground(Color.LIGHT_GRAY);
                    }
    
                    @Override
                    public void focusLost(FocusEvent event) 
                    {
                        label.setBackground(Color.WHITE);
                    }
                    
                });
                files.put(rowIndex, label);
                label1 = label;
            }
            
            return label1;
            
        }
        else
        {
            // A new label is built on each call; row 0 shows "1".
            JLabel label = new JLabel(""+(rowIndex+1));
            return label;
        }
        
    }

}
