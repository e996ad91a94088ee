/*
 * Base for images held entirely in memory, sharing the per-channel sample arrays and the default
 * out-of-range pixel.
 */
package fr.alvitec.lovmi.image.fullmemory;

import fr.alvitec.lovmi.image.AbstractImage;

/**
 * ImageFullMemory is an abstract class, where load the image fully in memory.
 * 
 */
public abstract class ImageFullMemory extends AbstractImage {

	byte[][] image; // Image data, one byte array per channel
	protected static final byte[] darkpixel = { 0, 0, 0, 0 };

}
