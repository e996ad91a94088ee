/*
 * Holds an image entirely in memory as one row-major byte array per channel, and stores each
 * channel in its own file with samples one after another in row order. The constructor that takes
 * paths allocates every channel the type declares, then open reads path k into channel k. save
 * writes channel k to path k. The number of files handled comes from the path array, not from the
 * type, so channels without a path stay zero after loading and are not saved.
 */
package fr.alvitec.lovmi.image.fullmemory;

import fr.alvitec.lovmi.types.ImageType;

import java.io.FileInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bsq is an implementation of ImageFullMemory which reads and write an image
 * with width * height * nb_bytes bytes on each bands.
 * 
 */
public class ImageBsq extends ImageFullMemory {

	/**
	 * Bytes per sample, and also the step between columns within a row.
	 */
	private int nbBytes;

	public ImageBsq(ImageType imagetype, int width, int height) {

		nbBytes = imagetype.getType().getNbByte();
		this.type = imagetype;
		this.numberOfChannels = imagetype.getNumberOfChannels();
		this.width = width;
		this.height = height;

		image = new byte[imagetype.getNumberOfChannels()][this.height
				* this.width * nbBytes];
	}

	/**
	 * This Constructor builds the array and loads each channel from its own
	 * file.
	 * 
	 * @param filepaths
	 */
	public ImageBsq(ImageType imagetype, String[] filepaths, int width,
			int height) throws IOException {
		nbBytes = imagetype.getType().getNbByte();
		this.type = imagetype;
		this.numberOfChannels = imagetype.getNumberOfChannels();
		this.width = width;
		this.height = height;

		image = new byte[imagetype.getNumberOfChannels()][this.height
				* this.width * nbBytes];
		open(imagetype, filepaths, width, height);
	}

	private void open(ImageType imagetype, String[] filepaths, int width,
			int height) throws IOException {
		// More paths than the type has channels would push the channel index past the array and
		// throw ArrayIndexOutOfBoundsException.
		int nbChannels = filepaths.length;

		byte[] scanline_buffer = new byte[nbBytes];

		FileInputStream infile = null;

		// A new stream is opened and closed for each channel, so each file is read from its start.
		for (int channel = 0; channel < nbChannels; channel++) {

			infile = new FileInputStream(filepaths[channel]);

			int w = width;
			int h = height;

			for (int row = 0; row < h; row++) {

				for (int pixel = 0; pixel < w; pixel++) {

					if (infile.read(scanline_buffer) < scanline_buffer.length) {
						infile.close();
						throw new EOFException(filepaths[channel]);
					}

					for (int a = 0; a < nbBytes; a++) {

						// With width 4 and 2-byte samples, row 1 and pixel 3 start at 1*2*4 + 3*2
						// = 14.
						image[channel][row * nbBytes * w + pixel * nbBytes + a] = scanline_buffer[a];

					}

				}

			}

			try {
				infile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public void save(String[] filepaths) throws IOException {
		// Only as many channels as there are paths are written, starting from channel 0.
		int nbChannels = filepaths.length;

		byte[] scanline_buffer = new byte[nbBytes];

		FileOutputStream outfile = null;

		for (int channel = 0; channel < nbChannels; channel++) {

			outfile = new FileOutputStream(filepaths[channel]);

			int h = super.getHeight();
			int w = super.getWidth();

			for (int row = 0; row < h; row++) {

				// pixel is a byte offset within the row that advances one sample at a time.
				for (int pixel = 0; pixel < w * nbBytes; pixel = pixel + nbBytes) {

					for (int i = 0; i < nbBytes; i++) {

						scanline_buffer[i] = image[channel][row * nbBytes * w
								+ pixel + i];

					}

					outfile.write(scanline_buffer);

				}

			}

			try {
				outfile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Returns a new copy of the sample at row i, column j; out-of-range input gives darkpixel
	 * instead of an exception.
	 */
	public byte[] getPixelValue(int i, int j, int channel) {

		byte[] buf = new byte[nbBytes];

		if (i < 0 || j < 0 || j >= this.getWidth() || i >= this.getHeight()
				|| channel < 0 || channel >= this.getNumberOfChannels()) {
			return darkpixel;
		}

		for (int a = 0; a < nbBytes; a++) {
			buf[a] = this.image[channel][i * this.width * nbBytes + j * nbBytes
					+ a];
		}

		return buf;
	}

	/**
	 * Copies nbBytes from pixel_value, and does nothing for an out-of-range position or channel.
	 */
	public void setPixelValue(byte[] pixel_value, int i, int j, int channel) {
		if (i < 0 || j < 0 || j >= this.getWidth() || i >= this.getHeight()
				|| channel < 0 || channel >= this.getNumberOfChannels()) {
			return;
		}

		for (int a = 0; a < nbBytes; a++) {

			this.image[channel][i * this.width * nbBytes + j * nbBytes + a] = pixel_value[a];
		}

	}

}
