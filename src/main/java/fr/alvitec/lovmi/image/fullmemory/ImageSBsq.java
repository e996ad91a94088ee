/*
 * Holds an image entirely in memory as one row-major byte array per channel, and stores each
 * channel in its own file with samples in row order. open fills channel k from path k, and save
 * writes channel k to path k, one sample at a time. The path constructor sets the reported channel
 * count to the number of paths but sizes the arrays from the type. As a result,
 * getNumberOfChannels and the bounds checks in getPixelValue and setPixelValue follow the files
 * given.
 */
package fr.alvitec.lovmi.image.fullmemory;

import fr.alvitec.lovmi.types.ImageType;

import java.io.FileInputStream;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageSBsq extends ImageFullMemory {
	
	
	/**
	 * Bytes per sample, used both as the read and write unit and as the column step.
	 */
	private int nbBytes;

	public ImageSBsq(ImageType im_type, int width, int height) {
		
		nbBytes = im_type.getType().getNbByte();
		this.type = im_type;
		this.numberOfChannels = im_type.getNumberOfChannels();
		this.width = width;
		this.height = height;
		super.image = new byte[im_type.getNumberOfChannels()][this.height * this.width * nbBytes];
		
	}
	
	/**
	 * This Constructor builds the array and loads each channel from its own file.
	 * @param filepath
	 */
	
	public ImageSBsq(ImageType im_type, String[] filepath, int width, int height) throws IOException {
		nbBytes = im_type.getType().getNbByte();
		this.type = im_type;
		// The count follows the files: with 2 paths and a 3-channel type, channel 2 exists in the
		// array but every access treats it as out of range.
		this.numberOfChannels = filepath.length;
		this.width = width;
		this.height = height;
	
		// The arrays are still sized by the type, so more paths than type channels make open throw
		// ArrayIndexOutOfBoundsException.
		image = new byte[im_type.getNumberOfChannels()][this.height * this.width * nbBytes];
		open(im_type, filepath, width, height);
	}
	
	
	
	private void open(ImageType im_type, String[] filepath, int width, int height) throws IOException {
		int nbChannels = filepath.length;

		
		// One sample per read, so each file is consumed in steps of nbBytes.
		byte[] scanline_buffer = new byte[nbBytes];
		
		FileInputStream infile = null;
		
		
		for (int channel = 0; channel < nbChannels; channel++) {
			
			infile = new FileInputStream(filepath[channel]);

			int w = width;
			int h = height;
			
			for (int row = 0; row < h; row++) {

				for (int pixel = 0; pixel < w; pixel++) {
					
					if (infile.read(scanline_buffer) < scanline_buffer.length) {
						infile.close();
						throw new EOFException(filepath[channel]);
					}

					for (int a = 0; a < nbBytes; a++) {

						// Row-major offset: with width 4 and 2-byte samples, row 1 and pixel 3
						// start at 1*2*4 + 3*2 = 14.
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
	

	public void save(String[] filepath) throws IOException {
		// Writes only as many channels as there are paths, each to its own file.
		int nbChannels = filepath.length;
		
		
		byte[] scanline_buffer = new byte[nbBytes];
		
		FileOutputStream outfile = null;		
		
		
		for (int channel = 0; channel < nbChannels; channel++) {
			
			outfile = new FileOutputStream(filepath[channel]);
			
			int h = super.getHeight();
			int w = super.getWidth();

			for (int row = 0; row < h; row++) {

				// pixel is a byte offset within the row that steps by nbBytes, so it matches the
				// offsets open uses.
				for (int pixel = 0; pixel < w * nbBytes; pixel = pixel + nbBytes) {

					for (int i = 0; i < nbBytes; i++) {
						
						scanline_buffer[i] = image[channel][row * nbBytes * w + pixel + i];
						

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
	 * Returns a new copy of the sample at row i, column j, or darkpixel when the row, column or
	 * channel is outside the reported bounds.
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
	 * Copies nbBytes from pixel_value; positions outside the reported bounds are ignored.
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
