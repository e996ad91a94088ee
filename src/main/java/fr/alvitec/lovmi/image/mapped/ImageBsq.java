/*
 * Holds a single-channel image in one mapped buffer, where each pixel is nbByte consecutive bytes
 * in row-major order. Reads copy those bytes into the shared tmp_pixel. Writes take them from the
 * start of the caller's array. Coordinates outside the image give darkpixel, which has four bytes
 * whatever the type, and writes to them are ignored.
 */
package fr.alvitec.lovmi.image.mapped;

import fr.alvitec.lovmi.types.ImageType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implementation of a Bsq image.
 * The mapped image is stored in one file with a single channel.
 */
public class ImageBsq extends AbstractMappedImage {

	/**
	 * Constructor of an empty image.
	 * @param height the height
	 * @param width the width
	 * @param it the image type
	 */
	public ImageBsq(int height, int width, ImageType it) {
		type = it;
		// The channel count is fixed at 1 whatever the type says, so any channel other than 0
		// reads as darkpixel.
		numberOfChannels = 1;
		this.height = height;
		this.width = width;
		try {
			empty(height, width, it, numberOfChannels);
		}catch (IOException e) {e.printStackTrace();}
	}

	/**
	 * Constructor of an image from a file.
	 * @param path the path
	 * @param height the height
	 * @param width the width
	 * @param it the image type
	 */
	public ImageBsq(String path, int height, int width, ImageType it) throws IOException {
		type = it;
		numberOfChannels = 1;
		this.height = height;
		this.width = width;
		// Maps exactly one file, the one at path.
		open(new String[] { path }, height, width, it, 1);
	}

	@Override
	public byte[] getPixelValue(int y, int x, int channel){
		if (y < 0 || x < 0 || x >= getWidth() || y >= getHeight()
				|| channel < 0
				|| channel >= getNumberOfChannels())
			return darkpixel;
		
		// Pixel (x, y) starts at (x + y * width) * nbByte. For example, with width 5 and a
		// two-byte type, y=2, x=3 gives (3 + 10) * 2 = 26, so bytes 26 and 27 are read.
		for (int i = 0; i < getImageType().getType().getNbByte(); i++) {
			tmp_pixel[i] = buffer[0].get((x + y * getWidth())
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
		
		// pixel must hold at least nbByte entries, or the copy throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < getImageType().getType().getNbByte(); i++) {
			buffer[0].put((x + y * getWidth())
					* getImageType().getType().getNbByte() + i, pixel[i]);
		}
	}

	public void save(String[] paths) throws IOException {
		String path = paths[0];
		File f = new File(path);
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
