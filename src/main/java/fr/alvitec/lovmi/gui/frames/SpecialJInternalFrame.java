/*
 * Internal frame tied to one image that refreshes the filter actions for that image whenever its
 * selection state is set, on selection and deselection alike. The refresh runs only after the
 * superclass call returns; a veto exception propagates and skips it.
 */
package fr.alvitec.lovmi.gui.frames;

import fr.alvitec.lovmi.image.Image;

import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;

/**
 * Special Internal Frame of every click on it, it sets the new enabled actions
 * 
 *
 */
public class SpecialJInternalFrame extends JInternalFrame {
	private static final long serialVersionUID = 3257001064409870642L;
	Image img;
	ActionHandler handler;
	
	/**
	 * Constructor of Frame 
	 * @param title the title of frame
	 * @param image the image of the frame
	 * @param actionHandler the action handler
	 */
	public SpecialJInternalFrame(final String title, final Image image, final ActionHandler actionHandler) {
		super(title);
		img=image;
		handler=actionHandler;
	}

	/**
	 * Sets the frame as selected and sets all action enabled
	 * @param bln the new state of the selected frame
	 */
	public void setSelected(final boolean bln) throws PropertyVetoException {
		super.setSelected(bln);
		handler.setFiltersActionsEnabled(img);
	}

}
