/*
 * Holds a multi-channel image in one mapped buffer. Each image row is stored as one run of width
 * bytes per channel, and the runs follow each other channel by channel. Reads and writes move a
 * single byte per sample. Coordinates or channels outside the image return darkpixel on a read and
 * are ignored on a write.
 */
package fr.alvitec.lovmi.image.mapped;

import fr.alvitec.lovmi.types.ImageType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageBil extends AbstractMappedImage {

	public ImageBil(int height, int width, ImageType it) {
		type = it;
		numberOfChannels = it.getNumberOfChannels();
		this.height = height;
		this.width = width;
		try {
			empty(height, width, it, numberOfChannels);
		} catch (IOException e) {e.printStackTrace();}
	}

	/**
	 * This constructor takes width before height, unlike the empty-image constructor.
	 */
	public ImageBil(String path, int width, int height, ImageType it) throws IOException {
		type = it;
		numberOfChannels = it.getNumberOfChannels();
		this.height = height;
		this.width = width;
		open(new String[] { path }, height, width, it, numberOfChannels);
	}

	@Override
	public byte[] getPixelValue(int y, int x, int channel) {
		if (x < 0 || y < 0 || x >= getWidth() || y >= getHeight()
				|| channel < 0
				|| channel >= getNumberOfChannels())
			return darkpixel;
		
		// Row y starts at y * numberOfChannels * width, and each channel run inside it is width
		// bytes long. For example, with width 4 and 3 channels, y=1, x=2, channel 1 gives 2 + (3 +
		// 1) * 4 = 18.
		tmp_pixel[0] = buffer[0].get((x + (y * numberOfChannels + channel) * width));
		return tmp_pixel;
	}

	@Override
	public void setPixelValue(byte[] pixel, int y, int x, int channel) {
		 if (y < 0 || x < 0 || x >= getWidth() || y >= getHeight()
				|| channel < 0
				|| channel >= getNumberOfChannels())
					return;
		 buffer[0].put((x + (y * numberOfChannels + channel) * width), pixel[0]);
	}

	/**
	 * Every channel is in buffer[0], so only paths[0] is used.
	 */
	public void save(String[] paths) throws IOException {
		File f = new File(paths[0]);
		try (FileOutputStream fout = new FileOutputStream(f)) {
			// A write leaves the position at the end, so each save starts from the beginning.
			buffer[0].rewind();
			fout.getChannel().write(buffer[0]);
		}
	}

	/**
	 * Closes the mapped channels when the object is finalized.
	 */
	@Override
	public void finalize() {
		super.close();
	}
}
