/*
 * Builds the histogram window for one channel of the selected image, taking counts from the whole
 * channel or, when exactly two points were picked, from the region they give. The counts feed four
 * linked HistogramView instances, a statistics block and the stretching controls. A selection in
 * the full view feeds its zoom, and the zoom's own selection drives the stretched preview and that
 * preview's zoom. getRealValue turns bin indices into pixel values, both for the statistics and
 * for the stretching bounds a and b. Applying runs a Stretching filter on the whole image, opens
 * the result in a new window and closes this histogram frame.
 */
package fr.alvitec.lovmi.gui.frames;

import fr.alvitec.lovmi.filters.Filter;
import fr.alvitec.lovmi.filters.Stretching;
import fr.alvitec.lovmi.image.Image;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class HistogramPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Counts per bin; must be set before the views are built, since each view copies it when
	 * constructed.
	 */
	int[] histogram;
	Point[] selectCoords = null;
	FrameHandler frameHandler;
	Image image;
	FrameHandler.ImageInformation imgInfo;
	/**
	 * Frame holding this panel; it is disposed once a stretch has been applied.
	 */
	JFrame frameHisto;
	int channel;
	
	/**
	 * Maps bin index i linearly onto the pixel type's range. scale is 2 to the power of the type's
	 * bit count, and for signed types it is halved and paired with a negative offset. For one
	 * unsigned byte with 256 bins, scale is 256 and offset 0, so i=255 gives 255*255/255 = 255.
	 * For one signed byte, scale is 128 and offset -128, so i=255 gives 255*255/255 - 128 = 127.
	 * The division is on longs, so it truncates before the offset is added.
	 */
	private long getRealValue(int i) {
		return getRealValue(image, histogram.length, i);
	}

	/**
	 * getRealValue for a histogram of bins bins of image.
	 */
	static long getRealValue(Image image, int bins, int i) {
		long scale = 1;
		long offset = 0;
		for(int j = 0; j < image.getImageType().getType().getNbByte()*8; j++) {
			scale*=2;
		}
		
		if(image.getImageType().getType().isSigned()) {
			scale /= 2;
			offset = offset - scale;
		}
		
		return (i * (scale-1-offset) / (bins-1) + offset);
	}
	
	HistogramView horigin;
	HistogramView horiginZoom;
	HistogramView hstreach;
	HistogramView hstreachZoom;
	
	/**
	 * Order matters: each set call at once pushes the parent's current bins into the child, so
	 * horiginZoom must hold its data before it becomes the parent of hstreach. The stretched
	 * preview is therefore built from the zoom view's bins and selection, not from the full
	 * histogram. Only the last zoom is not selectable.
	 */
	private void initHistogramViews(boolean signed) {
		horigin =      new HistogramView(histogram,true,signed,1);
		horiginZoom =  new HistogramView(histogram,true,signed,2);
		hstreach =     new HistogramView(histogram,true,signed,3);
		hstreachZoom = new HistogramView(histogram,false,signed,4);
		horigin.setZoomChild(horiginZoom);
		horiginZoom.setStreachingChild(hstreach);
		hstreach.setZoomChild(hstreachZoom);
	}
	
	/**
	 * Glue on both sides keeps the label centred on the given background.
	 */
	private Component createLabel(String s,Color foreground,Color background) {
		JLabel label = new JLabel(s);
		label.setForeground(foreground);
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel,BoxLayout.X_AXIS));
		panel.add(Box.createHorizontalGlue());
		panel.add(label);
		panel.add(Box.createHorizontalGlue());
		panel.setBackground(background);
		return panel;
	}
	
	private JPanel createPannel(String title,HistogramView pannel) {
		JPanel p = new JPanel(new BorderLayout());
		p.setBackground(Color.BLACK);
		p.add(createLabel(title,Color.WHITE,Color.BLACK), BorderLayout.NORTH);
		p.add(pannel);
		return p;
	}
	
	private JSplitPane createUpperPart(boolean signed) {
		initHistogramViews(signed);
		
		JSplitPane jsp1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		JSplitPane jsp2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		JSplitPane jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		jsp.add(jsp1);
		jsp.add(jsp2);
		jsp1.add(createPannel("Histogramme de l'image",horigin));
		jsp1.add(createPannel("Zoom",horiginZoom));
		
		jsp2.add(createPannel("Aperçu du Stretching", hstreach));
		jsp2.add(createPannel("Zoom",hstreachZoom));
		
		jsp.setDividerSize(4);
		jsp1.setDividerSize(4);
		jsp2.setDividerSize(4);
		
		return jsp;
	}
	
	/**
	 * Mean and variance are weighted by bin counts over the real pixel values, with variance taken
	 * as the mean of x squared minus the squared mean. If every count is zero, y stays 0 and the
	 * 0/0 divisions give NaN. Returns the mean and the variance.
	 */
	static double[] getStatistics(Image image, int[] histogram) {
		double moy = 0;
		double variance = 0; 
		double x = 0;
		double y = 0;
		
		
		for(int i = 0;i < histogram.length; ++i) {
			x = getRealValue(image, histogram.length, i);
			moy += x*histogram[i];
			variance += x*x*histogram[i];
			y += histogram[i];
		}
		moy = moy/y;
		variance = variance/y - moy*moy;
		return new double[] { moy, variance };
	}

	private JComponent createStats() {
		final double[] stats = getStatistics(image, histogram);
		final double moy = stats[0];
		final double variance = stats[1];
		// GridLayout ignores the BorderLayout constraints passed below, so the four rows appear in
		// the order they are added.
		JPanel jp = new JPanel(new GridLayout(0, 1,1,1));
		jp.setBorder(BorderFactory.createLineBorder(Color.BLACK,5));
		jp.setBackground(Color.BLACK);
		
		jp.add(createLabel("Statistiques", Color.WHITE, Color.BLACK),BorderLayout.NORTH);
		jp.add(createLabel("Moyenne : "+((float) moy),Color.WHITE, Color.BLACK),BorderLayout.CENTER);
		jp.add(createLabel("Variance : "+((float) variance),Color.WHITE, Color.BLACK),BorderLayout.CENTER);
		jp.add(createLabel("Écart type : "+((float) Math.sqrt(variance)),Color.WHITE, Color.BLACK),BorderLayout.SOUTH);
		return jp;
	} 
	
	private ActionListener createRefreshButtonActionListner(final JLabel aLabel,final JLabel bLabel) {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				
				// Zoom indices are relative to the start of the full view's selection, so that
				// start is added back. With the full selection starting at 100 and the zoom
				// selecting 5 to 20, a and b come from bins 105 and 120.
				aLabel.setText("a : "+getRealValue(horiginZoom.getSelectStart()+horigin.getSelectStart()));
				bLabel.setText("b : "+getRealValue(horiginZoom.getSelectEnd() +horigin.getSelectStart()));
				revalidate();
			}
		};
	}
	
	private ActionListener createApplyButtonActionListner() {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				// Nothing happens when no image is loaded.
				if(image == null) {
					return;
				} else {
					JFrame patientFrame = new JFrame();
					LoaderAnimation loadingAnimation = new LoaderAnimation();
					loadingAnimation.init(patientFrame, "Exécution du stretching", "Traitement en cours");
					patientFrame.repaint();
					// Uses the same bounds as the refresh button; the a and b labels change only
					// when that button is pressed.
					Filter f = new Stretching(getRealValue(horiginZoom.getSelectStart()+horigin.getSelectStart()),
							getRealValue(horiginZoom.getSelectEnd()+horigin.getSelectStart()));
					// The filter covers the full image bounds, and the result is read before
					// terminate is called.
					f.start(image, 0, 0, image.getWidth(), image.getHeight());
					image.applyFilter(f);
					Image result = f.getResult();											
					f.terminate();
					
					String[] stringTable = new String[imgInfo.getFileNames().length];
					for(int i = 0;i < stringTable.length; ++i) {
						stringTable[i] = imgInfo.getFileNames()[i] +" recalée";
					}
					frameHandler.openWindow(result,stringTable);				
					patientFrame.dispose();
					frameHisto.dispose();
				}
			}
		};
	}
	
	private JPanel createStreachingLauncher() {
		// Two-column grid: the buttons fill the first row and the a and b labels fill the second.
		JPanel jp = new JPanel(new GridLayout(0,2,15,15));
		jp.setBackground(Color.BLACK);
		jp.setBorder(BorderFactory.createLineBorder(Color.BLACK,5));
		
		JButton refreshButton = new JButton("Calculer Paramètres streaching");
		JButton applyButton = new JButton("Appliquer");
		JLabel a = new JLabel("a :");
		JLabel b = new JLabel("b :");
		a.setForeground(Color.WHITE);
		b.setForeground(Color.WHITE);
		
		refreshButton.addActionListener(createRefreshButtonActionListner(a, b));
		applyButton  .addActionListener(createApplyButtonActionListner()  );
		
		jp.add(refreshButton);
		jp.add(applyButton);
		jp.add(a);
		jp.add(b);
		return jp;
	}
	
	private JPanel createDownerPart() {
		JPanel jp = new JPanel(new BorderLayout());
		jp.add(createStats(),BorderLayout.CENTER);
		JPanel streachingPannel = createStreachingLauncher();
		jp.add(streachingPannel,BorderLayout.EAST);
		
		return jp;
	}
	
	public HistogramPanel(FrameHandler handler,int channel,JFrame frame) {
		super(new BorderLayout());
		this.frameHandler = handler;
		imgInfo = handler.getSelectedImage();
		image = imgInfo.getImage();
		this.channel = channel;
		this.frameHisto = frame;
		// The two picked points are scaled by the longer image side over 512. For a 1024 by 768
		// image the factor is 2.0, so (100, 50) becomes (200, 100). The histogram is then
		// requested for the region given by those two scaled points.
		if(imgInfo.getPointHandler().getNbrElt() == 2) {
            double scale = (double) Math.max(image.getHeight(),image.getWidth())/ 512.0;
            Point[] pt = imgInfo.getPointHandler().getPoints().clone();
            selectCoords = new Point[pt.length];
            for(int i = 0;i < pt.length; ++i) {
                    selectCoords[i] = new Point((int)(pt[i].x*scale),(int) (pt[i].y*scale) );
            }
            JFrame patientFrame = new JFrame();
            histogram = image.getHistogram(channel,selectCoords[0].x, selectCoords[0].y, selectCoords[1].x, selectCoords[1].y);
        } else {
            this.selectCoords = null;
            histogram = image.getHistogram(channel);
        }
		// Points are cleared whether or not they were used, so the next histogram starts with no
		// region.
		imgInfo.getPointHandler().emptyPoint();
		
		int max = 0;
		
		// Zone haute de l'image
		add(createUpperPart(image.getImageType().getType().isSigned()));
			
		// Zone basse de l'image
		add(createDownerPart(),BorderLayout.SOUTH);
	}
	
	public static void main(String[] args) {
		JFrame f = new JFrame();
		int[] h = {	0,0,0,11,65,111,164,261,308,431,537,682,846,912,1074,1350,1480,1681,1621,2064,
                1835,2048,1989,1911,2258,2129,1748,1776,1850,1687,1605,1661,1355,1360,1189,1278,1062,1027,1052,1084,1013,1026,915,926,1029,1013,1023,875,1110,1058,862,1120,927,1073,1069,
                1004,1276,1274,1129,1266,1495,1548,1591,2045,1706,1998,1704,2022,1705,1800,1674,1766,1593,1710,1474,1491,1566,1456,1445,1524,1371,1545,1278,1606,1364,1475,1513,1537,1812,
                1863,1681,1886,2170,1907,2008,1948,2325,2094,1713,2084,1670,1811,1720,1743,1603,1693,1386,1515,1638,1542,1588,1540,1784,1752,1425,1835,1605,1564,1581,1507,1762,1769,1448,
                1654,1872,1914,1844,2103,1925,2023,1811,2206,1907,1968,2026,2096,2032,2030,1730,1607,1666,1454,1341,1355,1247,1213,942,1151,931,1080,981,904,1006,1003,814,779,848,817,756,
                827,690,697,579,622,514,528,499,506,450,504,414,483,504,473,474,451,621,587,512,611,652,723,645,656,850,777,720,719,812,741,646,703,778,767,611,800,699,795,781,830,816,
                912,843,851,847,788,687,700,573,499,378,388,288,294,241,201,168,167,125,114,102,108,68,57,54,49,16,18,10,7,5,9,2,1,1,0,2,
                0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};	
	}
}
