/*
 * Draws a histogram as bars inside a 10-pixel margin and, when selectable, lets the user drag out
 * an inclusive range of bins. Views form a tree. After every selection change or repaint, a view
 * pushes the bins of its selection to its zoom child. It also pushes a remapped copy, in which the
 * selection fills the whole width, to its stretching child. Each push cascades further down. Axis
 * labels come from four static arrays shared by all instances and indexed by view number, so a
 * view's labels depend on what other views wrote during their last paint.
 */
package fr.alvitec.lovmi.gui.frames;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JSplitPane;

public class HistogramView extends JComponent {
	private static final long serialVersionUID = 1L;
	/**
	 * Also the index, minus one, into the shared static arrays, so it must be 1 to 4.
	 */
	private final int number; // 1 histo normal, 2 zoom histo normal, 3 histo stréché, 4 histo stréché zoomé.
	
	/**
	 * Static across every instance. Each paint stores its displayed maximum, minimum, selection
	 * end and selection start in slot number-1, and views 2 and 3 read slot 0, which view 1
	 * writes.
	 */
	private static long[] shmax = new long[4], shmin = new long[4],
						   selB = new long[4],  selA= new long[4];
	
	private final static Color histobackground = new Color(0,0,0);
	private final static Color histoforground = new Color(1.0f,0.0f,0.0f);
	private final static Color selecbackground = new Color(0.5f,0.5f,0.5f);
	private final static Color selecforground = new Color(1,0.5f,0.5f);

	/**
	 * Copied in the constructor, but refreshFromFather keeps the array it is given when its bins
	 * differ, so the child may then share the parent's array.
	 */
	int[] histogram;
	/**
	 * Kept at least 1 so the height scale never divides by zero, even for an all-zero histogram.
	 */
	int histogramMax = 1;
	final boolean selectable;
	/**
	 * Inclusive bin indices; mouseReleased keeps start no greater than end.
	 */
	int selectStart  = 0;
	int selectEnd    = 0;
	HistogramView strechedChild = null;
	HistogramView zoomedChild = null;
	boolean signed = false;
	
	public HistogramView(int[] histogram,boolean selectable,boolean signed,int numero) {
		
		this.signed = signed;
		this.number = numero;
		this.histogram = new int[histogram.length];
		this.histogramMax = 1;
		for(int i = 0;i < histogram.length;++i) {
			this.histogram[i] = histogram[i];
			if(histogram[i] > histogramMax) {
				this.histogramMax = histogram[i];
			}
		}
		
		
		this.selectable = selectable;
		selectStart = 0;
		selectEnd   = this.histogram.length-1;
		
		if(selectable) {
			addMouseListener(new HistogramMouseAdapater());
		}
		
	}
	
	@Override
	public Dimension getMinimumSize() {
		return new Dimension(20,20);
	}
	
	@Override
	public Dimension getPreferredSize() {
		return new Dimension(285,220);
	}
	
	/**
	 * Converts a mouse x to a bin index over a plot area that starts at x=10 and is the width
	 * minus 20. With width 276 and 256 bins the factor is 1, so x=110 selects bin 100. Indices are
	 * clamped to the histogram.
	 */
	private class HistogramMouseAdapater extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			
			int w = getWidth() - 20;
			double diviseurW = (double) histogram.length / (double)  w;
			
			selectStart = (int) ((e.getPoint().x - 10) * diviseurW);
			if(selectStart < 0) {
				selectStart = 0;
			}
			if(selectStart >= histogram.length) {
				selectStart = histogram.length - 1;
			}
			
			// Provisional end until release, kept inside the histogram; children are refreshed only
			// on release, so they update once per drag.
			selectEnd = Math.min(selectStart+1, histogram.length - 1);
			repaint();
		}
		
		@Override
		public void mouseReleased(MouseEvent e) {
			
			int w = getWidth() - 20;
			double diviseurW = (double) histogram.length / (double)  w;
			
			selectEnd = (int) ((e.getPoint().x - 10) * diviseurW);
			if(selectEnd < 0) {
				selectEnd = 0;
			}
			if(selectEnd >= histogram.length) {
				selectEnd = histogram.length - 1;
			}
			// A right-to-left drag is swapped so the range stays ordered.
			if(selectEnd <= selectStart) {
				int a = selectStart;
				selectStart = selectEnd;
				selectEnd = a;
			}
			
			repaint();
			refreshChild();
		}
	}
	
	/**
	 * A bin narrower than about one pixel is drawn as a single line; a wider one is drawn as a
	 * rectangle widened by one pixel to cover rounding gaps. With a 256-pixel plot and 512 bins
	 * the factor is 0.5, so bin 3 gives 1 against 2-1=1 and is drawn as a line.
	 */
	private void drawBar(Graphics g,int index) {
		int w = getWidth() - 20;
		int h = getHeight() - 20;
		double diviseurW = (double) w / (double) histogram.length;
		double diviseurH = (double) h / (double) histogramMax;
		if(selectable && index >= selectStart && index <= selectEnd) {
			g.setColor(selecforground);
		} else {
			g.setColor(histoforground);
		}
		
		if ((int) (index*diviseurW) >= ((int) ((index+1) * diviseurW)-1)) {
			g.drawLine( (int)(index*diviseurW+10) , (h+10), (int)(index*diviseurW+10), ((int) (h + 10 - histogram[index]* diviseurH)));
		} else {
			g.fillRect(
					(int)(index*diviseurW+10) , (int)(h - histogram[index]* diviseurH+10), 
					(int)(((index+1) * diviseurW + 1) - index*diviseurW), (int)(histogram[index]*diviseurH + 1)
			          );
		}
	}

	@Override
	protected void paintComponent(Graphics g) {
		// Children are rebuilt from the current selection before painting; a rebuild resets their
		// selection to their full range only when their bins change.
		refreshChild();
		
		// Bornes affichées : pour les entiers signés, la plage est centrée sur zéro
		int longueur = histogram.length;
		// For signed types the range is centred on zero: with 256 bins the published bounds become
		// 127 and -127.
		int minimum = 0;
		if(signed) {
			longueur /= 2;
			minimum  = ((histogram.length/2)-1) * (-1);
		}
		
		int fin = getSelectEnd();
		int debut = getSelectStart();
		
		int w = getWidth() ;
		int h = getHeight();
		int decalageMax = 20;
		w = getWidth() - decalageMax;
		h = getHeight() - decalageMax;
		double diviseurW = (double) w / (double) histogram.length;
		double diviseurH = (double) h / (double) histogramMax;
		
		g.setColor(histobackground);
		g.fillRect(0, 0, w + decalageMax, h + decalageMax);
		if(selectable) {
			g.setColor(selecbackground);
			g.fillRect((int) (selectStart*diviseurW + decalageMax/2), decalageMax/2
					, (int) ((selectEnd - selectStart)*diviseurW), h);
		}
		
		
		if(histogram != null || histogram.length > 0) {
			for(int i = 0;i < histogram.length;++i) {
				drawBar(g,i);
			}
		}
		
		// Each view publishes its own slot before reading the others, so view 2 uses whatever view
		// 1 stored in its most recent paint.
		shmax[number-1] = longueur -1 ;
		shmin[number-1] = minimum;
		selB [number-1]  = fin;
		selA [number-1]  = debut;
		long a = shmax[number-1];               // maximum selectionable   
		long b = shmin[number-1];               // minimum selctionable
		long c = selB[number-1];                // fin de la selection
		long d = selA[number-1];
		
		// Cas particuliers (à garder même si ils pourraient être mergés avec
		// le cas général (debuglisibilité))
		switch(number) {
			case 1: // image et histogramme en entier.
				a = shmax[0];
				b = shmin[0];
				c = selB[0];
				d = selA[0];
				break;
			case 2:	// zoom sur la zone selectionée (important pour les entiers signés)
				if(signed) {
					a = (selB[0] - (shmax[0]-shmin[0])/2) - 1;
					b = (selA[0] - (shmax[0]-shmin[0])/2);
				} else {
					a =  selB[0];
					b =  selA[0];
				}
				// View 2's selection is offset by view 1's selection start, giving indices in the
				// full histogram.
				c = (selA[0] + selB[1])   ;
				d = (selA[0] + selA[1] )   ;
				break;
			case 3:
				a = shmax[0];
				b = shmin[0];
				break;
			case 4:
				a = selB[3];
				b = selA[3];
				break;
			default:
				break;
		}
		
		// Décalage
		if(signed) {
			// Selection labels are shifted by half the full span. With 256 signed bins, shmax is
			// 127 and shmin is -127, so the shift is 127 and bin 127 shows as 0. The maximum label
			// is raised by one.
			c-= ((shmax[0]-shmin[0])/2);
			d-= ((shmax[0]-shmin[0])/2);
			a++;
		}
		
		int sizeLetter=10;
		
		g.setColor(Color.WHITE);
		g.drawLine( decalageMax/2-1 , decalageMax/2, (decalageMax/2-1), (h + decalageMax/2));
		g.drawLine( decalageMax/2 , (h+decalageMax/2), (decalageMax/2+w), (h + 10));		
		
		g.setColor(Color.YELLOW);
		
		g.setFont(new Font("Sans Serif", Font.BOLD, sizeLetter));
		// Bound labels are drawn for every view but 4; selection labels are drawn only for views 1
		// and 2.
		if(number!=4) {
			g.drawString(String.valueOf(a), w-20, h);
			g.drawString(String.valueOf(b),20, h);
		}
		if(signed && (number == 0 || number == 4)) {
			g.drawString("0", w/2, h);
		}
		
		g.drawString("Max : "+String.valueOf(histogramMax),20, 20);
		
		g.setFont(new Font("Sans Serif", Font.BOLD|Font.ITALIC, sizeLetter));
		g.setColor(Color.GREEN);
		if(number != 3 && number !=4) {
			g.drawString(String.valueOf(c), w-20, h-sizeLetter*2);
			g.drawString(String.valueOf(d),20, h-sizeLetter*2);
		}
		
	}
	
	public boolean isSelectable() {
		return selectable;
	}
	
	public int getSelectStart() {
		return selectStart;
	}
	
	public int getSelectEnd() {
		return selectEnd;
	}
	
	/**
	 * No clamping here: the caller must give an index inside the histogram and keep start no
	 * greater than end.
	 */
	public void setSelectStart(int s) {
		selectStart = s;
		repaint();
		refreshChild();
	}
	
	public void setSelectEnd(int e) {
		selectEnd = e;
		repaint();
		refreshChild();
	}
	
	/**
	 * Pushes this view's bins to the child at once, and the child's own children are refreshed in
	 * turn.
	 */
	public void setZoomChild(HistogramView child) {
		this.zoomedChild = child;
		child.refreshFromFather(histogram);
	}
	
	public void setStreachingChild(HistogramView child) {
		this.strechedChild = child;
		child.refreshFromFather(histogram);
	}
	
	/**
	 * Recomputes the maximum with a floor of 1 and resets the selection to the whole new range
	 * before cascading to this view's children. The same bins again, as every repaint of the
	 * father pushes, keep the selection.
	 */
	private void refreshFromFather(int[] h) {
		if(Arrays.equals(h, histogram)) {
			return;
		}
		this.histogram = h;
		histogramMax = 1;
		for(int i = 0;i < h.length;++i) {
			if(h[i] > histogramMax) {
				histogramMax = h[i];
			}
		}
		selectStart = 0;
		selectEnd   = h.length-1;
		refreshChild();
		repaint();		
	}
	
	private void refreshChild() {
		refreshStreachingChild();
		refrechZoomChild();
	}
	
	private void refrechZoomChild() {
		if(zoomedChild == null) {
			return;
		}
		// Copies the inclusive selection: start 100 and end 120 give 21 bins, and the zoom's index
		// 0 is bin 100 here.
		int[] h = new int[selectEnd - selectStart + 1];
		for(int i = 0;i < h.length;++i) {
			h[i] = histogram[i + selectStart];
		}
		
		zoomedChild.refreshFromFather(h);
	}
	
	/**
	 * Crer un vecteur (d'indices) de correspondance pour l'histogramme
	 * de tel facon à ce que l'intervale [a,b] soit étiré sur [0,h.length[.
	 * @param a : min de la sélection
	 * @param b : max de la sélection
	 * @return : le vecteur de coresspondance des indices.
	 */
	private int[] createLut(int a,int b) {
		int[] lut = new int[histogram.length];
		// When the interval is empty the mapping becomes a step: bins below a go to 0 and the rest
		// go to the last bin.
		if(a == b) {
			for(int i = 0;i < lut.length;++i) {
				if(i < a) {
					lut[i] = 0;
				} else {
					lut[i] = lut.length-1;
				}
			}
			return lut;
		}
		// Bin i maps to (i - a) times length/(b - a), clamped to the array. With 256 bins, a=64
		// and b=192, the ratio is 2, so bin 64 goes to 0, bin 100 to 72, and bin 192 to 256,
		// clamped to 255.
		double ratio = (double)(histogram.length) / (double) (b-a);
		double start = ratio * (-1) * a;
		for(int i = 0;i < lut.length;++i) {
			if(i*ratio + start >= lut.length) {
				lut[i] = lut.length - 1;
			} else if(i*ratio + start < 0) {
				lut[i] = 0;
			} else {
				lut[i] = (int) (i*ratio + start);
			}
		}			
		
		return lut;
	}
	
	/**
	 * Met à jour l'histogramme étiré associé.
	 */
	private void refreshStreachingChild() {
		if(strechedChild == null) {
			return;
		}
				
		int[] h = new int[histogram.length];
		int[] lut = createLut(selectStart, selectEnd);
		
		for(int i = 0;i < h.length;++i) {
			h[i] = 0;
		}
		
		// Counts are moved, not copied, so the total is kept. Bins outside the selection pile up
		// at the two ends, and a ratio above 1 leaves empty bins between the mapped ones.
		for(int i = 0;i < h.length;++i) {
			h[lut[i]] += histogram[i];
		}
		
		
		strechedChild.refreshFromFather(h);
	}

	/**
	 * Shows the four views in split panes for a sample histogram; here the stretched view is fed
	 * by the full view rather than by its zoom.
	 */
	public static void main(String[] args) {
		
		JFrame f = new JFrame();
		int[] h = {	0,0,0,11,65,111,164,261,308,431,537,682,846,912,1074,1350,1480,1681,1621,2064,
				1835,2048,1989,1911,2258,2129,1748,1776,1850,1687,1605,1661,1355,1360,1189,1278,1062,1027,1052,1084,1013,1026,915,926,1029,1013,1023,875,1110,1058,862,1120,927,1073,1069,
				1004,1276,1274,1129,1266,1495,1548,1591,2045,1706,1998,1704,2022,1705,1800,1674,1766,1593,1710,1474,1491,1566,1456,1445,1524,1371,1545,1278,1606,1364,1475,1513,1537,1812,
				1863,1681,1886,2170,1907,2008,1948,2325,2094,1713,2084,1670,1811,1720,1743,1603,1693,1386,1515,1638,1542,1588,1540,1784,1752,1425,1835,1605,1564,1581,1507,1762,1769,1448,
				1654,1872,1914,1844,2103,1925,2023,1811,2206,1907,1968,2026,2096,2032,2030,1730,1607,1666,1454,1341,1355,1247,1213,942,1151,931,1080,981,904,1006,1003,814,779,848,817,756,
				827,690,697,579,622,514,528,499,506,450,504,414,483,504,473,474,451,621,587,512,611,652,723,645,656,850,777,720,719,812,741,646,703,778,767,611,800,699,795,781,830,816,
				912,843,851,847,788,687,700,573,499,378,388,288,294,241,201,168,167,125,114,102,108,68,57,54,49,16,18,10,7,5,9,2,1,1,0,2,0,0,0,0
		};	
		
		
		
		HistogramView h1 = new HistogramView(h,true,false,1);
		HistogramView h2 = new HistogramView(h,false,false,2);
		HistogramView h3 = new HistogramView(h,true,false,3);
		HistogramView h4 = new HistogramView(h,false,false,4);
		h1.setZoomChild(h2);
		h1.setStreachingChild(h3);
		h3.setZoomChild(h4);
		JSplitPane jsp1 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		JSplitPane jsp2 = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		JSplitPane jsp = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		jsp.add(jsp1);
		jsp.add(jsp2);
		jsp1.add(h1);
		jsp1.add(h2);
		jsp2.add(h3);
		jsp2.add(h4);
		
		f.setContentPane(jsp);
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		f.pack();
		f.setVisible(true);
	}
}
