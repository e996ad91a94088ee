/*
 * Holds an image entirely in memory as one row-major byte array per channel. It reads and writes a
 * single file in which, for each pixel in row order, the samples of every channel follow one
 * another. The file constructor allocates the arrays and then calls open. save walks the same row,
 * pixel and channel order, so a file it writes reads back in the same layout. Pixel access uses
 * one offset formula for every channel, so the interleaving exists only in the file.
 */
package fr.alvitec.lovmi.image.fullmemory;

import fr.alvitec.lovmi.types.ImageType;

import java.io.FileInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bip is an implementation of ImageFullMemory which reads and write an image
 * with width * height * nb_bytes bytes on each bands.
 * 
 */
public class ImageBip extends ImageFullMemory {

	/**
	 * Number of channel samples stored one after another for each pixel in the file.
	 */
	private int nbChannels;
	private int nbBytes;

	public ImageBip(ImageType im_type, int width, int height) {
		nbChannels = im_type.getNumberOfChannels();
		nbBytes = im_type.getType().getNbByte();
		this.numberOfChannels = im_type.getNumberOfChannels();
		this.type = im_type;
		this.width = width;
		this.height = height;
		image = new byte[im_type.getNumberOfChannels()][this.height * this.width
				* nbBytes];
	}

	public ImageBip(ImageType im_type, String[] filepath, int width, int height) throws IOException {
		nbChannels = im_type.getNumberOfChannels();
		nbBytes = im_type.getType().getNbByte();
		this.numberOfChannels = im_type.getNumberOfChannels();
		this.type = im_type;
		this.width = width;
		this.height = height;
		image = new byte[im_type.getNumberOfChannels()][this.height * this.width
				* nbBytes];
		open(im_type, filepath);
	}

	private void open(ImageType im_type, String[] filepath) throws IOException {
		int w = super.getWidth();
		int h = super.getHeight();

		// Holds a single sample of nbBytes bytes, because each read moves one channel of one
		// pixel.
		byte[] scanline_buffer = new byte[nbBytes];

		FileInputStream infile = null;

		infile = new FileInputStream(filepath[0]);

		// With 2 channels, width 2 and 1-byte samples, the file is read as r0p0c0, r0p0c1, r0p1c0,
		// r0p1c1, and then row 1 follows.
		for (int row = 0; row < h; row++) {
			for (int pixel = 0; pixel < w; pixel++) {

				for (int channel = 0; channel < nbChannels; channel++) {

					if (infile.read(scanline_buffer) < scanline_buffer.length) {
						infile.close();
						throw new EOFException(filepath[0]);
					}

					for (int a = 0; a < nbBytes; a++) {

						// Separates the interleaved file samples into each channel's own array at
						// the same row-major offset.
						image[channel][row * w * nbBytes + pixel * nbBytes + a] = scanline_buffer[a];

					}

				}

			}
		}

		try {
			infile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public void save(String[] filepath) throws IOException {
		int w = super.getWidth();
		int h = super.getHeight();

		byte[] scanline_buffer = new byte[nbBytes];

		FileOutputStream outfile = null;

		outfile = new FileOutputStream(filepath[0]);

		for (int row = 0; row < h; row++) {

			// Here pixel counts bytes and steps by nbBytes, so row * w * nbBytes + pixel + i is
			// the same offset that open fills.
			for (int pixel = 0; pixel < w * nbBytes; pixel = pixel + nbBytes) {

				for (int channel = 0; channel < nbChannels; channel++) {

					for (int i = 0; i < nbBytes; i++) {
						scanline_buffer[i] = image[channel][row * w * nbBytes
								+ pixel + i];
					}

					outfile.write(scanline_buffer);
				}
			}
		}

		try {
			outfile.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns a new copy of the sample at row i, column j, or the shared darkpixel when any index
	 * is out of range.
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
	 * Writes the first nbBytes of pixel_value, and returns without change for an out-of-range
	 * position or channel.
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
