/*
 * Stores points picked on a scaled image in a fixed-size array filled from index 0, with nbrElt
 * counting the filled slots. The panel and mouse adapter are set after construction and used by
 * emptyPoint, so both setters must run before any reset or overflow. ScaledImagePanel reads the
 * array and count directly to draw the pending selection.
 */
package fr.alvitec.lovmi.gui.frames;

import java.awt.Point;

/**
 * Points recovering class
 * This class takes care of points recovery (point array, displaying, etc ...)
 * 
 *
 */
public class PointHandler {
	Point[] p;	//points array
	int nbrElt;	//number of points
	ScaledImageMouseAdapter mouseAdapter;	//scaled image mouse adapter
	FrameHandler handler;	//the frame handler
	ScaledImagePanel scaledImagePanel;	//scaled image panel
	
	/**
	 * Constructor
	 * @param size the size of the points list
	 * @param frame the frame handler
	 */
	public PointHandler(int size,FrameHandler frame) {
		this.p=new Point[size];
		this.nbrElt=0;
		this.handler=frame;
	}
	
	/**
	 * Set the mouse adapter
	 * @param mouseAdapter the mouse adapter to set
	 */
	public void setMouseAdapter(final ScaledImageMouseAdapter mouseAdapter) {
		this.mouseAdapter=mouseAdapter;
	}
	
	/**
	 * Set the scaled image panel
	 * @param scaledImagePanel the scaled image panel to set
	 */
	public void setScaledImagePanel(final ScaledImagePanel scaledImagePanel) {
		this.scaledImagePanel=scaledImagePanel;
	}
	
	/**
	 * Returns the number of allocated points
	 * @return the number of points
	 */
	public int allocatedPoints() {
		return nbrElt;
	}

	/**
	 * Empty the points, the scaled image and the mouse adapter on the scaled image
	 */
	public void emptyPoint() {
		for (int i=0;i<p.length;i++) {
			p[i]=null;
		}
		nbrElt=0;
		scaledImagePanel.repaint();
		// Leaving point mode here means the panel switches back to drawing the selection square.
		mouseAdapter.setSelectPointMode(false);
	}
	
	/**
	 * Add a point in the points list
	 * @param newP the points to add
	 */
	public void addPoint(Point newP) {
		// When the array is full, the new point is dropped and everything is reset; with size 2,
		// the third point empties the list and leaves point mode.
		if (nbrElt>=p.length) {
			emptyPoint();
			scaledImagePanel.repaint();
			return;
		}
		p[nbrElt++]=newP;
	}
	
	public Point[] getPoints() {
		// Returns the internal array itself, including null slots past nbrElt.
		return p;
	}
	
	public int getNbrElt() {
		return nbrElt;
	}


}
