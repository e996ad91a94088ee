/*
 * Keeps the filter actions in step with focus: when a listened-to component gains focus, the frame
 * handler's selected image goes to the action handler's setFiltersActionsEnabled.
 */
package fr.alvitec.lovmi.gui.frames;

import fr.alvitec.lovmi.image.Image;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

/**
 * Internal Frame listener
 * All Actions transfers to Filters
 * 
 *
 */
public class InternalFrameListener implements FocusListener {
	
	FrameHandler handler;
	
	public InternalFrameListener(FrameHandler frameHandler) {
		handler=frameHandler;
	}

	public void focusGained(FocusEvent e) {
		// getSelectedImage is dereferenced directly, so focus must only arrive while an image is
		// selected.
		Image img = handler.getSelectedImage().getImage();
		handler.actionHandler.setFiltersActionsEnabled(img);
	}

	public void focusLost(FocusEvent e) {}

}
