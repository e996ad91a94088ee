/*
 * Two-column table model that pairs each channel name with a file entry: column 0 reads the
 * channel list and column 1 reads the parallel values list. The two lists must stay the same
 * length. setChannel pads or trims values to keep them aligned, and getRowCount throws if they
 * differ.
 */
package fr.alvitec.lovmi.gui.file;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class FileTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    private List<String> channel;
    private List<String>        values;


    public FileTableModel(Collection<String> channel) {
        // The channels are copied. values starts with "" for each channel, which isFilledProperly
        // treats as unfilled.
        this.channel = new ArrayList<>(channel);
        values = new ArrayList<>();
        for (int i = 0; i < this.channel.size(); i++) {
            values.add("");
        }
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int colIndex) {
        // Negative indices are ignored. The column is not otherwise checked, so any non-negative
        // column writes into values, and aValue must be a String or null.
        if (rowIndex < 0 || colIndex < 0)
            return;

        values.set(rowIndex, (String) aValue);
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    @Override
    public boolean isCellEditable(int row, int col) {
        // Only the file column is editable.
        return col == 1;
    }

    @Override
    public int getRowCount() {
        if (channel.size() != values.size()) {
            throw new RuntimeException("Channels and Values should have the same length");
        }
        return channel.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int colIndex) {
        if (colIndex == 0){
            return channel.get(rowIndex);
        }
        return values.get(rowIndex);
    }

    @Override
    public String getColumnName(int column) {
        return (column == 0) ? ("Canal") : ("Fichier");
    }

    /**
     * Keeps the existing entries for rows that survive. Example: going from 3 channels to 1, the
     * loop removes index 2 and then index 1, leaving values[0]; going from 1 to 3, it appends two
     * "". The given list is stored as is, not copied.
     */
    public void setChannel(List<String> channel) {
        if (this.channel.size() < channel.size()) {
            for (int i = this.channel.size(); i < channel.size(); i++) {
                values.add("");
            }
        } else {
            for (int i = this.channel.size(); i > channel.size(); i--) {
                values.remove(i - 1);
            }
        }

        this.channel = channel;
        fireTableDataChanged();
    }

	/**
	 * Returns false at the first null or empty entry; with no channels it returns true.
	 */
	public boolean isFilledProperly() {
		for (int i=0; i<channel.size(); i++) {
			String value = values.get(i);
			if (value == null || value.equals("")) {
				return false;
			}
		}
		return true;
	}

	public int getSize() {
        return values.size();
    }

    /**
     * The live list is returned, so callers see later edits and can change it themselves.
     */
    public List<String> getValues() {
        return values;
    }

    public void displayModel() {
        for (int i = 0; i < channel.size(); i++) {
            System.out.println(channel.get(i) + "\t" + values.get(i));
        }
    }
}
