/*
 * Creates the overview window for an image: a SpecialJInternalFrame titled from the image name,
 * whose content is the given scaled panel, added to the desktop pane and shown. Because it is a
 * SpecialJInternalFrame, selecting it refreshes the filter actions for that image.
 */
package fr.alvitec.lovmi.gui.frames;

import fr.alvitec.lovmi.image.Image;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;

/**
 * Class that displays the Scaled image on a JInternalFrame to resize
 * 
 *
 */
public class ScaledDisplayer {
	
	/**
	 * This method instantiates a new JInternalFrame and adds a JPanel to it which shows
	 * the scaled image, and which gives you a scaled image of the selected zone in full
	 * resolution
	 * @param name the name of the image in which you are selecting a zone of high resolution
	 * @param desktopPane the JDESKTOPPANE on which you will add a new internal frame
	 * @param img the image you want to apply filters on
	 * @param panel panel which displays the scaled image, in which you will set a listener
	 * @param handler the main action handler
	 * @return the new created internal frame
	 */
	public static JInternalFrame init(final String name, final JDesktopPane desktopPane, final Image img, final ScaledImagePanel panel, final ActionHandler handler) {		
		JInternalFrame scaledDisplay = new SpecialJInternalFrame("" + name +"- Image Complète", img, handler);
		// The title-bar close does nothing, so this overview stays open.
		scaledDisplay.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
		scaledDisplay.setSize(512,512);
		scaledDisplay.setContentPane(panel);
		desktopPane.add(scaledDisplay);
		scaledDisplay.setVisible(true);
		// pack runs after setSize, so the final size follows the panel's preferred size rather
		// than 512 by 512.
		scaledDisplay.pack();
		return scaledDisplay;
	}
}
