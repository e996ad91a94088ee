/*
 * Table model with three columns, channel name, average and standard deviation, and one row per
 * file name of the image information. Row i holds file name i and the average and standard
 * deviation of channel i over the whole image, computed as HistogramPanel computes its statistics.
 */
package fr.alvitec.lovmi.gui.frames;

import javax.swing.table.AbstractTableModel;

public class StatsTableModel extends AbstractTableModel {

	
	TableInformation[] information;
	
	private static final long serialVersionUID = 3618695322872919857L;

	public StatsTableModel(FrameHandler.ImageInformation img) {
		information = new TableInformation[img.filenames.length];	
		for (int i = 0; i < information.length; i++) {
			final double[] stats = HistogramPanel.getStatistics(img.image, img.image.getHistogram(i));
			information[i] = new TableInformation(img.filenames[i], (int) stats[0], (int) Math.sqrt(stats[1]));
		}
	}
	
	public String getColumnName(int col) {
		switch (col) {
		case 0 : return "Canal";
		case 1 : return "Moyenne";
		case 2 : return "Ecart-Type";
		// Columns past the third get no name.
		default : return null;
		}
		
	}
	
	public int getRowCount() {
		return information.length;
	}

	public int getColumnCount() {
		return 3;
	}

	public Object getValueAt(int row, int col) {
		switch (col) {
		case 0 : return information[row].name;
		case 1 : return information[row].average;
		case 2 : return information[row].ecart_type;
		default : return null;
		}
	}

	public class TableInformation {
		protected String name;
		protected int average;
		protected int ecart_type;
		
		TableInformation(String name,int moyenne, int ecartType) {
			this.name=name;
			this.average=moyenne;
			this.ecart_type=ecartType;
		}
	
	}
}
