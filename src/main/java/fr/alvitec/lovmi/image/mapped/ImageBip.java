/*
 * Holds a multi-channel image in one mapped buffer, stored row by row with all of a pixel's
 * channel bytes next to each other. Reads and writes move a single byte per sample through
 * tmp_pixel[0]. Coordinates or channels outside the image return darkpixel on a read and are
 * ignored on a write.
 */
package fr.alvitec.lovmi.image.mapped;

import fr.alvitec.lovmi.types.ImageType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageBip extends AbstractMappedImage {

	public ImageBip(int height, int width, ImageType it) {
		type = it;
		numberOfChannels = it.getNumberOfChannels();
		this.height = height;
		this.width = width;
		try {
			empty(height, width, it, numberOfChannels);
		} catch (IOException e) {e.printStackTrace();}
	}

	public ImageBip(String path, int height, int width, ImageType it) throws IOException {
		type = it;
		numberOfChannels = it.getNumberOfChannels();
		this.height = height;
		this.width = width;
		open(new String[] { path }, height, width, it, numberOfChannels);
	}

	@Override
	public byte[] getPixelValue(int y, int x, int channel) {
		if (y < 0 || x < 0 || x >= getWidth() || y >= getHeight()
				|| channel < 0
				|| channel >= getNumberOfChannels())
			return darkpixel;
		// The pixel index is x + y * width, and each pixel takes numberOfChannels bytes. For
		// example, with width 4 and 3 channels, y=1, x=2, channel 1 gives (2 + 4) * 3 + 1 = 19.
		tmp_pixel[0] = buffer[0].get((x + y * width) * numberOfChannels
				+ channel);
		return tmp_pixel;
	}

	@Override
	public void setPixelValue(byte[] pixel, int y, int x, int channel) {
		if (y < 0 || x < 0 || x >= getWidth() || y >= getHeight()
				|| channel < 0
				|| channel >= getNumberOfChannels())
			return;
		buffer[0].put((x + y * width) * numberOfChannels + channel,
				pixel[0]);
	}

	/**
	 * All channels share buffer[0], so the whole image goes to paths[0].
	 */
	public void save(String[] paths) throws IOException {
		File f = new File(paths[0]);
		try (FileOutputStream fout = new FileOutputStream(f)) {
			// A write leaves the position at the end, so each save starts from the beginning.
			buffer[0].rewind();
			fout.getChannel().write(buffer[0]);
		}
	}

	@Override
	public void finalize() {
		super.close();
	}
}
