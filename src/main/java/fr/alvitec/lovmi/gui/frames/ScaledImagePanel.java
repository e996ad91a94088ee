/*
 * Shows a whole image shrunk so its longer side is 512 pixels, and draws over it either a white
 * selection square or, in point mode, a rectangle from the first picked point to the current drag
 * position. The constructor sizes the panel from the image's aspect ratio, copies the resized
 * image into a BGR buffer once, and sizes the square to stand for 512 image pixels. The mouse
 * adapter moves the square and the drag corner through setRectangleCoordinate and
 * setMovingCoordinates, both of which repaint. Painting reads the mode and points straight from
 * the PointHandler and its adapter.
 */
package fr.alvitec.lovmi.gui.frames;

import fr.alvitec.lovmi.image.Image;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.WritableRaster;

import javax.swing.JComponent;

/**
 * Panel used to display the scaled Image
 * 
 *
 */

public class ScaledImagePanel extends JComponent {
	
	private static final long serialVersionUID = 4676538618382807289L;
	
	private int width;	//image width
	private int height;	//image height
	private int x;	//selection x position
	private int y;	//selection y position
	private int size;	//size of selection square
	private PointHandler pointHandler;
	private int movingX;
	private int movingY;
	

	private BufferedImage image;	//the buffered image which will be displayed
	private FullResolutionImagePanel panel;	//the full resolution internal frame
	
	protected Image fullImage;

	private final Stroke stroke=new BasicStroke(3);
	/**
	 * Constructor
	 * @param fullImage the model of image which will be displayed scaled
	 * @param handler the points handler
	 */

	ScaledImagePanel(Image fullImage, PointHandler handler) {
		super();
		this.fullImage=fullImage;
		this.pointHandler=handler;
		// Taller images get height 512 and a proportional width; others, squares included, get
		// width 512. Integer division rounds down, so 1000 by 3000 gives width 170.
		if (fullImage.getWidth()<fullImage.getHeight()) {
			height=512;
			width=(512*fullImage.getWidth())/fullImage.getHeight();
		} else {
			width=512;
			height=(512*fullImage.getHeight())/fullImage.getWidth();
		}
		this.setPreferredSize(new Dimension(width,height));	//creation of panel
		image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);	
		x=0;
		y=0;
		// Square side in panel pixels covering 512 image pixels; a 2048 by 1024 image gives
		// 512*512/2048 = 128.
		this.size=512*512/Math.max(fullImage.getWidth(), fullImage.getHeight());	//compute the scaled selection
		
		computeImage(fullImage); // add image
	}

	
	/**
	 * This method sets a new location to the selection, and repaint the component
	 * @param x the new x position of the selection
	 * @param y the new y position of the selection
	 */
	protected void setRectangleCoordinate(final int x,final int y) {
		this.x=x;
		this.y=y;
		repaint();
	}
	
	
	/**
	 * Paint the component : the image and the selection square
	 * @param g the graphics to draw on
	 */
	protected void paintComponent(final Graphics g) {
		super.paintComponent(g);
		final Graphics2D g2d = (Graphics2D) g;
		g2d.drawImage(image, 0, 0,null);
		// The point handler and its mouse adapter must both be set before the first paint, since
		// both are dereferenced here.
		if (!pointHandler.mouseAdapter.selectPointMode) {
			g2d.setColor(Color.WHITE);
		
			
			g2d.setStroke(stroke);
			g2d.drawRect(x-1, y-1, size, size);
		} else {
			g2d.setColor(Color.WHITE);
			g2d.setStroke(stroke);
			// Read before the switch; the slot is null with no points, but it is only used in the
			// one-point case.
			Point firstPoint=pointHandler.p[0];
			// Only one stored point draws a rectangle; with zero or two points only the image is
			// painted.
			switch (pointHandler.nbrElt) {
			case 0 : return;
			
			case 1 :
				int x1=(int)firstPoint.getX();
				int y1=(int)firstPoint.getY();
				int rectX;
				int rectRight;
				int rectY;
				int rectBottom;
				
				// Ordering the corners lets the drag go in any direction; first point (50,80) and
				// cursor (20,100) give a rectangle at (20,80), 30 wide and 20 high.
				if (x1<movingX) {
					rectX=x1;
					rectRight=movingX;
				} else {
					rectX=movingX;
					rectRight=x1;
				}
				
				if (y1<movingY) {
					rectY=y1;
					rectBottom=movingY;
				} else {
					rectY=movingY;
					rectBottom=y1;
				}
				g2d.drawRect(rectX-1, rectY-1, rectRight-rectX,rectBottom-rectY);
				
				
			}
			
		}
	}
	
	public void setMovingCoordinates(int x, int y) {
		movingX=x;
		movingY=y;
		repaint();
	}
	/**
	 * Computes the new image
	 * @param img the model of image which has to be displayed
	 */
	private void computeImage(final Image img) {
		final int area = width * height;
		final int byteNbr = area * 4;

		final byte[] imageData = new byte[byteNbr];
		new DataBufferByte(imageData, byteNbr);
		// Draws the image's resized version, not fullImage itself.
		drawImage(img.getResizedImage());
	}
	

	/**
	 * Draw the new scaled image on the buffered image displayed, then repaints
	 * @param img the scaled image displayed
	 */
	private void drawImage(final Image img) {
		final byte[] rgbArray = new byte[3 * width * height];
		final WritableRaster raster = image.getRaster();
		new DataBufferByte(rgbArray, width * height * 3);
		
		
		img.getDisplayableImage(rgbArray, x, y, width-1, height-1);

		final int imageWidth = width;
		final int[] imagePixel = new int[4];
		imagePixel[3] = 0;
		// Copies every pixel into the raster, reading its three bytes at (i + j*width)*3 and
		// reversing their order into the samples.
		for (int i = 0; i < imageWidth; ++i) {
			for (int j = 0, imageHeight = height; j < imageHeight; ++j) {
				imagePixel[2] = rgbArray[((i + j * imageWidth) * 3) + 0];
				imagePixel[1] = rgbArray[((i + j * imageWidth) * 3) + 1];
				imagePixel[0] = rgbArray[((i + j * imageWidth) * 3) + 2];
				raster.setPixel(i,j,imagePixel);
			}
		}
		

		repaint();
	}
	
	protected void setFullImagePanel(final FullResolutionImagePanel panel) {
		this.panel=panel;
	}
	
	public Image getFullImage() {
		return fullImage;
	}
	
	public int getSizeOfSelectionSquare() {
		return this.size;
	}
	
	
	
	
}
