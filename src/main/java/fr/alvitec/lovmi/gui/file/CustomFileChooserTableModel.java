/*
 * A table model with a fixed row count, taken from the constructor or from setRows, and two
 * columns: a row number and a file path. Paths are kept in a map keyed by row index, so rows
 * without an entry show a "..." placeholder. When the table asks whether a cell in column 1 is
 * editable, the model opens a file chooser and records the chosen absolute path for that row.
 * Merely querying editability therefore shows a dialog.
 */
package fr.alvitec.lovmi.gui.file;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class CustomFileChooserTableModel extends DefaultTableModel implements TableModel {

    private static final long serialVersionUID = 1L;
    private int row;
    private Map<Integer, String> fileNames = new HashMap<Integer, String>();
    
    /**
     * Unlike setRows, the constructor does not check the row count.
     */
    public CustomFileChooserTableModel(int row) 
    {
        super();
        this.row = row;
    }
    /**
     * Returns the live map, so changes made by callers affect the values the table shows.
     */
    public Map<Integer, String> getFileNames()
    {
        return fileNames;
    }
    
    
    /**
     * Rejects counts below 1. Paths stored for rows beyond a smaller new count stay in the map.
     */
    public void setRows(int row)
    {
        if (row < 1)
        {
            throw new IllegalArgumentException("Number of row is not valid. It must be positive !");
        }
        this.row = row;
        super.fireTableStructureChanged();
    }
    
     
    @Override
    public int getRowCount() 
    {
        return this.row;
    }

    @Override
    public int getColumnCount() 
    {
        return 2;
    }

    @Override
    public String getColumnName(int columnIndex) 
    {
        switch(columnIndex)
        {
            case 0:
                // A blank header for the number column.
                return " ";
            case 1:
                return "Fichier ...";
            default :
                return "";
                
        }
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        switch(columnIndex)
        {
            case 0: return Integer.class;
            case 1: return String.class;
            default : return null;
        }
    }

    @Override
    public boolean isCellEditable(int rowIndex, int colIndex)
    {
        switch(colIndex)
        {
            case 0: return false;
            case 1:
                
                // The chooser opens each time editability of column 1 is queried. The method
                // returns true whether the user picks a file or cancels, and only a picked file is
                // stored.
                JFileChooser fileChooser = new JFileChooser();
                if (fileChooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION)
                {
                    fileNames.put(rowIndex, fileChooser.getSelectedFile().getAbsolutePath());
                }
                return true;
            default : return false;
        }
    }
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) 
    {
        if (columnIndex == 0)
        {
            // Row numbers are 1-based, so row index 0 shows 1.
            return rowIndex+1;
        }
        else
        {
            String fileName = fileNames.get(rowIndex);
            if (fileName == null)
            {
                return "...";
            }
            else
            {
                return fileName;
            }
            
        }
    }
    @Override
    public void setValueAt(Object value, int rowIndex, int vColIndex) 
    {
    }
    @Override
    public void addTableModelListener(TableModelListener listener) {}
    @Override
    public void removeTableModelListener(TableModelListener listener) {}

}
