/*
 * Turns mouse input on the scaled overview into either a moving selection square or a set of
 * picked points. In square mode, press and drag move the square centred on the cursor, and release
 * also has the full-resolution panel compute a 512 by 512 region, mapping panel coordinates to
 * image coordinates through the width and height ratios. In point mode, press and release each add
 * a point to the PointHandler, and drag moves the live corner drawn by the panel. The point
 * handler must be set before point mode is turned on.
 */
package fr.alvitec.lovmi.gui.frames;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Mouse adapter which adds a listener on the scaled image, so that we can transfer 
 * the rectangle in the desktop pane where the full resolution is displayed
 * 
 *
 */
public class ScaledImageMouseAdapter extends MouseAdapter implements MouseMotionListener{
	
	private ScaledImagePanel scaledImgPanel;	//scaled image panel
	private FullResolutionImagePanel fullResolutionImagePanel;	//full resolution image panel
	/**
	 * Side of the square in panel pixels, read once from the panel at construction.
	 */
	private int selectionSquare;	//selection square
	
	private int panelWidth;	//panel width
	private int panelHeight;	//panel height
	
	/**
	 * Image pixels per panel pixel; a 2048-wide image shown 512 wide gives coeffX 4.
	 */
	private double coeffX;	//x coefficiant
	private double coeffY;	//y coefficiant
	
	/**
	 * Read directly by ScaledImagePanel.paintComponent to choose what to draw.
	 */
	protected boolean selectPointMode;	//mode of points selection
	
	private PointHandler pointHandler;	//points handler
	private ScaledImageMouseAdapter reference;	//refers to the scaled image mouse adapter
	
	/**
	 * Constructor
	 * @param scaledImgPanel the scaled image panel
	 * @param fullResolutionImagePanel the internal frame in which is showed the selected zone
	 */
	public ScaledImageMouseAdapter (ScaledImagePanel scaledImgPanel,FullResolutionImagePanel fullResolutionImagePanel) {
		this.scaledImgPanel=scaledImgPanel;
		this.fullResolutionImagePanel=fullResolutionImagePanel;
		this.selectionSquare=scaledImgPanel.getSizeOfSelectionSquare();
		
		// The panel's preferred size is the scaled image size, so these ratios are fixed here and
		// not updated later.
		Dimension d=scaledImgPanel.getPreferredSize();
		this.panelWidth=d.width;
		this.panelHeight=d.height;
		this.coeffX=(double)scaledImgPanel.fullImage.getWidth()/panelWidth;
		this.coeffY=(double)scaledImgPanel.fullImage.getHeight()/panelHeight;
	}
	
	/**
	 * Set the point handler
	 * @param handler the point handler to set
	 */
	public void setPointHandler(PointHandler handler) {
		this.pointHandler=handler;
	}
	
	/**
	 * Test if mouse pressed
	 * This method manages when mouse pressed to informs scaled image panel the new rectangle location, or to fill the new coordinates of high resolution
	 * rectangle selection
	 * @param e the mouse event
	 */
	public void mousePressed(final MouseEvent e) {
		final int x=e.getX();
		final int y=e.getY();
		if (selectPointMode) {
			// Press and release both add a point, so one click stores two points.
			pointHandler.addPoint(new Point(x,y));
			return;
		}
		// Subtracting half the side centres the square on the cursor; a 64 square clicked at
		// (100,100) gets its corner at (68,68), and near an edge the corner can go negative.
		int rectX= x-selectionSquare/2;
		int rectY = y-selectionSquare/2;
		scaledImgPanel.setRectangleCoordinate(rectX, rectY);
	}

	/**
	 * Method managing when the mouse is released on the scaled image panel
	 * @param e the mouse event
	 */
	public void mouseReleased(final MouseEvent e) {
		final int x=e.getX();
		final int y=e.getY();
		if (selectPointMode) {
			pointHandler.addPoint(new Point(x,y));
			return;
		}
		int rectX= x-selectionSquare/2;
		int rectY = y-selectionSquare/2;
		scaledImgPanel.setRectangleCoordinate(rectX,rectY);
		// The corner is scaled to image pixels; with coeffX 4 and rectX 68 the region starts at x
		// 272, and its size stays 512 by 512 whatever the ratios.
		fullResolutionImagePanel.computeImage(fullResolutionImagePanel.getFullImage(),(int)(rectX*coeffX),(int)(rectY*coeffY),FrameHandler.WIDTH,FrameHandler.HEIGHT);
	}
	
	/**
	 * Method managing a new coordinate of the rectangle which localizes the selection of the full resolution image viewer
	 * @param e the mouse position
	 */
	public void mouseDragged(final MouseEvent e) {
		final int x=e.getX();
		final int y=e.getY();
		if (selectPointMode) {
			// In point mode dragging only moves the live corner; nothing is stored until release.
			scaledImgPanel.setMovingCoordinates(x, y);
			return;
		}
		
		int rectX= x-selectionSquare/2;
		int rectY = y-selectionSquare/2;
		
		scaledImgPanel.setRectangleCoordinate(rectX,rectY);
	}
	
	/**
	 * Not used
	 */
	public void mouseMoved(final MouseEvent e) {
	}
	
	/**
	 * Test the coordinates to see if the new position of the rectangle is in the bounds
	 * @param x the new x position of the rectangle
	 * @param y the new y position of the rectangle
	 * @return true if new position is out of bound of the panel false otherwise
	 */
	private boolean isOutOfBound(int x,int y) {
		// True when a square centred on (x, y) would cross any panel edge.
		if (x-selectionSquare/2<0 || y-selectionSquare/2<0 || x+selectionSquare/2>panelWidth || y+selectionSquare/2>panelHeight)
			return true;
		else
			return false;
	}
	
	/**
	 * Set the selection point mode
	 * @param selectMode, the selection mode
	 */
	public void setSelectPointMode(boolean selectMode) {
		this.selectPointMode=selectMode;
	}
	
}
