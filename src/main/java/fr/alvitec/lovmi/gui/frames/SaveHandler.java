/*
 * Tracks which opened images have unsaved changes as a list of FrameHandler.ImageInformation
 * entries. An entry is added when an image changes and removed when it is saved, and an image
 * counts as saved exactly when it is absent from the list.
 */
package fr.alvitec.lovmi.gui.frames;

import fr.alvitec.lovmi.image.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to auto-manage modifications which are not saved
 * By looking if there is an unsaved element in the list or not
 * 
 *
 */
public class SaveHandler {
	List<FrameHandler.ImageInformation> unsavedImages; //unsaved images list

	public SaveHandler() {
		unsavedImages=new ArrayList<FrameHandler.ImageInformation>();
	}
	
	/**
	 * Add the image information in the unsaved images list
	 * @param img the image information to add
	 */
	public void addElement(FrameHandler.ImageInformation img) {
		// An image already listed is not added twice, so one elementSaved call marks it saved.
		if (!unsavedImages.contains(img))
			unsavedImages.add(img);
	}
	
	/**
	 * Add image in the unsaved images list
	 * @param img the image
	 */
	public void addElement(Image img) {
		// Looks up the image's ImageInformation through FrameHandler, then records that entry.
		addElement(FrameHandler.getImageInformationFromImage(img));
	}
	
	/**
	 * Remove element from unsaved images list
	 * @param img the saved image
	 */
	public void elementSaved(FrameHandler.ImageInformation img) {
		unsavedImages.remove(img);
	}

	/**
	 * Test if an image information is not in the unsaved images list
	 * @param img the image information
	 * @return image's saving state
	 */	
	public boolean isElementSaved(FrameHandler.ImageInformation img) {
		// Uses contains, so matching follows ImageInformation's equals.
		return !unsavedImages.contains(img);
	}
	
}
