/*
 * Holds an image entirely in memory as one byte array per channel, each filled row by row with
 * width * nbBytes bytes per row. It reads and writes a single file in which each image row is
 * stored once per channel in turn: row 0 of channel 0, then row 0 of channel 1, and so on. The
 * file constructor allocates the arrays and then calls open to fill them. save writes in the same
 * order, so a saved file can be reopened with the same type and size.
 */
package fr.alvitec.lovmi.image.fullmemory;

import fr.alvitec.lovmi.types.ImageType;

import java.io.FileInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bil is an implementation of ImageFullMemory which reads and write an image
 * with width * height * nb_bytes bytes on each bands.
 * 
 */
public class ImageBil extends ImageFullMemory {

	/**
	 * Channel count from the image type; it sets how many channel rows open and save handle for
	 * each image row.
	 */
	private int nbChannels;
	/**
	 * Bytes per sample from the type's pixel type, and the step between columns within a row.
	 */
	private int nbBytes;

	public ImageBil(ImageType im_type, int width, int height) {
		nbChannels = im_type.getNumberOfChannels();
		nbBytes = im_type.getType().getNbByte();
		this.numberOfChannels = im_type.getNumberOfChannels();
		this.type = im_type;
		this.width = width;
		this.height = height;
		image = new byte[im_type.getNumberOfChannels()][this.height * this.width
				* nbBytes];
	}

	
	public ImageBil(ImageType im_type, String[] filepath, int width, int height) throws IOException {
		nbChannels = im_type.getNumberOfChannels();
		nbBytes = im_type.getType().getNbByte();
		this.numberOfChannels = im_type.getNumberOfChannels();
		this.type = im_type;
		this.width = width;
		this.height = height;
		image = new byte[im_type.getNumberOfChannels()][this.height * this.width * nbBytes];
		open(im_type, filepath);
	}
	
	
	
	private void open(ImageType im_type, String[] filepath) throws IOException {
		int w = super.getWidth();
		int h = super.getHeight();

		// One full channel row, w * nbBytes bytes; for example, 3 columns of 2-byte samples give 6
		// bytes.
		byte[] scanline_buffer = new byte[w * nbBytes];

		FileInputStream infile = null;
		// Only the first path is used, since every channel comes from this one file.
		infile = new FileInputStream(filepath[0]);
		
		
		// Row outer and channel inner fixes the file layout, and save must keep the same order.
		for (int row = 0; row < h; row++) {
			
			for (int channel = 0; channel < nbChannels; channel++) {
				
				if (infile.read(scanline_buffer) < scanline_buffer.length) {
					infile.close();
					throw new EOFException(filepath[0]);
				}
				
				for (int i = 0; i < w * nbBytes; i++) {
					image[channel][row * w * nbBytes + i] = scanline_buffer[i];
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

		byte[] scanline_buffer = new byte[w * nbBytes];

		FileOutputStream outfile = null;

		outfile = new FileOutputStream(filepath[0]);

		for (int row = 0; row < h; row++) {

			for (int channel = 0; channel < nbChannels; channel++) {

				for (int i = 0; i < w * nbBytes; i++) {
					scanline_buffer[i] = image[channel][row * w * nbBytes + i];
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

	

	/**
	 * Row i, column j: with width 3 and nbBytes 2, i = 1 and j = 2 start at 1*3*2 + 2*2 = 10. Any
	 * out-of-range index returns the shared four-byte darkpixel, whose length need not match
	 * nbBytes.
	 */
	public byte[] getPixelValue(int i, int j, int channel) {

		byte[] buf = new byte[nbBytes];

		if (i < 0 || j < 0 || j >= this.getWidth() || i >= this.getHeight() || channel < 0 || channel >= this.getNumberOfChannels()) {
			return darkpixel;
		}

		for (int a = 0; a < nbBytes; a++) {
			buf[a] = this.image[channel][i * this.width * nbBytes + j * nbBytes + a];
		}

		return buf;

	}

	/**
	 * Copies the first nbBytes of pixel_value, and does nothing when the position or channel is
	 * out of range.
	 */
	public void setPixelValue(byte[] pixel_value, int i, int j, int channel) {
		
		if (i < 0 || j < 0 || j >= this.getWidth() || i >= this.getHeight() || channel < 0 || channel >= this.getNumberOfChannels()) {
			return;
		}
		
		for (int a = 0; a < nbBytes; a++) {
			this.image[channel][i * this.width * nbBytes + j * nbBytes + a] = pixel_value[a];
		}
		
	}

}
