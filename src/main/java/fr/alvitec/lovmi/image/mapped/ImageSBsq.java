/*
 * Holds an image with one mapped file per channel, each laid out like a single-channel image with
 * nbByte bytes per pixel in row-major order. The channel argument picks which buffer to use, and
 * the pixel offset inside it is the same for every channel. Coordinates or channels out of range
 * read as darkpixel and are ignored on write. save writes each channel's buffer back to its own
 * path.
 */
package fr.alvitec.lovmi.image.mapped;

import fr.alvitec.lovmi.types.ImageType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implementation of a Multiple Bsq image.
 * The mapped image is stored in one file per channel.
 */
public class ImageSBsq extends AbstractMappedImage {

	/**
	 * Constructor of an empty image.
	 * @param height the height
	 * @param width the width
	 * @param it the image type
	 */
	public ImageSBsq(int height, int width, ImageType it) {
		type = it;
		numberOfChannels = it.getNumberOfChannels();
		this.height = height;
		this.width = width;
		try {
			// empty maps one temporary file per channel here, each sized nbChannels * nbByte *
			// height * width bytes.
			empty(height, width, it, numberOfChannels);
		} catch (IOException e) {e.printStackTrace();}
	}
	
	/**
	 * Constructor of an image from one file per channel.
	 * @param paths the paths of the channel files
	 * @param height the height
	 * @param width the width
	 * @param it the image type
	 * @throws IOException if a problem occurred during the read
	 */
	public ImageSBsq(String[] paths, int height, int width, ImageType it) throws IOException {
		type = it;
		numberOfChannels = it.getNumberOfChannels();
		this.height = height;
		this.width = width;
		open(paths, height, width, it, numberOfChannels);
	}

	@Override
	public byte[] getPixelValue(int y, int x, int channel) {
		if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()
				|| channel < 0
				|| channel >= getNumberOfChannels())
			return darkpixel;
		
		for (int i = 0; i < getImageType().getType().getNbByte(); i++) {
			// The channel picks the buffer, and the offset inside it ignores the channel. For
			// example, with width 5 and a one-byte type, channel 2 at y=1, x=4 reads buffer[2] at
			// index 9.
			tmp_pixel[i] = buffer[channel].get((x + y * getWidth())
					* getImageType().getType().getNbByte() + i);
		}
		return tmp_pixel;
	}

	@Override
	public void setPixelValue(byte[] pixel, int y, int x, int channel) {
		if (y < 0 || x < 0 || x >= getWidth() || y >= getHeight()
				|| channel < 0
				|| channel >= getNumberOfChannels())
			return;
		
		for (int i = 0; i < getImageType().getType().getNbByte(); i++) {
			buffer[channel].put((x + y * getWidth())
					* getImageType().getType().getNbByte() + i, pixel[i]);
		}
	}

	public void save(String[] paths) throws IOException {
		// paths needs at least numberOfChannels entries. A failure on one file stops the save and
		// reaches the caller.
		for (int i = 0; i < numberOfChannels; i++) {
			File f = new File(paths[i]);
			try (FileOutputStream fout = new FileOutputStream(f)) {
				// A write leaves the position at the end, so each save starts from the beginning.
				buffer[i].rewind();
				fout.getChannel().write(buffer[i]);
			}
		}
	}

	@Override
	public void finalize() {
		super.close();
	}
}
