/*
 * Provides shared image behaviour on top of the subclass's getPixelValue and setPixelValue,
 * keeping size, channel count and sample type in protected fields. Histograms are counted lazily
 * per channel and cached, and a reduced display copy is built once and cached. Filters are driven
 * pixel by pixel, and a rectangle can be exported as 3-byte pixels for display.
 */
package fr.alvitec.lovmi.image;

import fr.alvitec.lovmi.filters.Filter;
import fr.alvitec.lovmi.gui.frames.LoaderAnimation;
import fr.alvitec.lovmi.tools.Tools;
import fr.alvitec.lovmi.types.ImageType;

public abstract class AbstractImage implements Image {

	protected int height;
	protected int width;
	protected int loadingState;
	private LoaderAnimation animation;
	private Image resizedImage;
	private int[][] histogram;
	/**
	 * One flag per channel marks its cached histogram as already counted; only channels 0 to 2
	 * have a flag.
	 */
	private boolean[] precalculatedHistogram = new boolean[3];	// ByChannel
	public static final int MAXSIZEOFHISTO = (int) Math.pow(2, 16);	// 32768 * 2
	protected int numberOfChannels;
	protected ImageType type;

	public int getLoadinState() {
		return loadingState;
	}

	public int getHeight() {
		return height;
	}

	public int getWidth() {
		return width;
	}

	public int getNumberOfChannels() {
		return numberOfChannels;
	}

	public ImageType getImageType() {
		return type;
	}

	public int[] getHistogram(int channel) {
		if (channel > getNumberOfChannels())
			throw new IllegalArgumentException("int channel > " + this.getNumberOfChannels());
		if (histogram == null) {
			if (type.getType().getNbByte() < 4) {
				// There are 2^(8·bytes) bins, so 256 for one-byte samples and 65536 for two; types
				// of four or more bytes use 65537 bins.
				histogram = new int[this.getNumberOfChannels()][(int) Math.pow(2, this.getImageType().getType().getNbByte() * 8)];
			} else {
				histogram = new int[this.getNumberOfChannels()][this.MAXSIZEOFHISTO + 1];
			}
		}
		if (!precalculatedHistogram[channel]) {
			if (type.getType().getNbByte() <= 2) {
				for (int i = 0; i < this.getWidth(); i++) {
					for (int j = 0; j < this.getHeight(); j++) {
						if (type.getType().isSigned()) {
							// Signed samples are shifted up by the type's maximum plus one so
							// negative values get non-negative bins, -32768 landing in bin 0.
							histogram[channel][(int) (this.getImageType().getType().getMaxValOfType() + 1 + Tools.getDoubleValueFromPixel(getPixelValue(j, i, channel), type.getType()))] += 1;
						} else {
							histogram[channel][(int) Tools.getDoubleValueFromPixel(getPixelValue(j, i, channel), type.getType())] += 1;
						}
					}
				}
				precalculatedHistogram[channel] = true;
			} else {
				for (int i = 0; i < this.getWidth(); i++) {
					for (int j = 0; j < this.getHeight(); j++) {
						double value = Tools.getDoubleValueFromPixel(getPixelValue(j, i, channel), type.getType());
						if (type.getType().isSigned()) {
							// Signed wide samples are shifted up by 2^31, then scaled like unsigned ones.
							value = ((value - Integer.MIN_VALUE) * (this.MAXSIZEOFHISTO - 1)) / 4294967295d;
							histogram[channel][(int) value] += 1;
						} else {
							// Unsigned wide samples are scaled onto 0..65535, so 4294967295 goes
							// to bin 65535 and 2147483648 to bin 32767.
							value = (value / 4294967295d) * (this.MAXSIZEOFHISTO - 1);
							histogram[channel][(int) value] += 1;
						}
					}
				}
				precalculatedHistogram[channel] = true;
			}
		}
		return histogram[channel];
	}

	/**
	 * The result is rebuilt on each call and not cached; i runs from x0 to x1−1 and j from y0 to
	 * y1−1. The bins are those of getHistogram(int).
	 */
	public int[] getHistogram(int channel, int x0, int y0, int x1, int y1) {
		int[] tmp;
		if (type.getType().getNbByte() <= 2) {
			tmp = new int[(int) Math.pow(2, this.type.getType().getNbByte() * 8)];
			for (int i = 0; i < tmp.length;i++) {
				tmp[i] = 0;
			}
			for (int i = x0; i < x1; i++) {
				for (int j = y0; j < y1; j++) {
					tmp[(int) (Math.floor(Tools.getDoubleValueFromPixel(getPixelValue(j, i, channel), type.getType()))
							+ (type.getType().isSigned() ? type.getType().getMaxValOfType() + 1 : 0))] += 1;
				}
			}
		} else { 
			tmp = new int[this.MAXSIZEOFHISTO];
			for (int i = 0; i < tmp.length; i++) {
				tmp[i] = 0;
			}
			for (int i = x0; i < x1; i++) {
				for (int j = y0; j <y1; j++) {
					tmp[(int) ((Tools.getDoubleValueFromPixel(getPixelValue(j, i, channel), type.getType())
							- (type.getType().isSigned() ? Integer.MIN_VALUE : 0)) / 4294967295d * (this.MAXSIZEOFHISTO - 1))] += 1;
				}
			}
		}
		return tmp;
	}
	
	public Image getResizedImage() {
		if (resizedImage == null) {
			double tools = 1;
			// The scale factor is the longer side divided by 512, so a 2048 × 1024 image gives 4
			// and a 512 × 256 copy; sides under 512 give a factor below 1.
			if (width > height) {
				tools = this.width / 512d;
			} else {
				tools = this.height / 512d;
			}
			
			int newWidth = (int) (this.width / tools);
			int newHeight = (int) (this.height / tools);
			
			this.resizedImage = ImageFactory.createEmptyImage(newHeight, newWidth, this.getImageType());
			int ite = 0;
			ite -= 33;
			for (int i = 0; i < newHeight; i++) {
				loadingState = (int) (((double)ite)/((newWidth*newHeight*this.getNumberOfChannels()))*100);
				for (int j = 0; j < newWidth; j++) {
					for (int k = 0; k < this.numberOfChannels; k++) {
						ite += 1;
						// Nearest-neighbour sampling: each target sample copies the source sample
						// at its indices times the factor, truncated.
						resizedImage.setPixelValue(this.getPixelValue((int) (i * tools),(int) (j  * tools), k), i, j, k);

					}
				}
			}
		}
		return resizedImage;
	}
	
	/**
	 * Filters need start, then every pixel, then terminate, in that order.
	 */
	public void applyFilter(Filter f) {
		f.start(this, 0, 0, height, width);
		for (int i = 0; i < this.width; i++) {
			for (int j = 0; j < this.height; j++) {
				f.applyToPixel( j, i);
			}
		}
		f.terminate();
	}

	/**
	 * x0, y0 are the zone's first column and line, width and height its exclusive end column and
	 * line; the filter gets lines first, as in applyFilter(Filter).
	 */
	public void applyFilter(Filter f, int x0, int y0, int width, int height) {
		f.start(this, y0, x0, height, width);
		for (int i = x0; i < width; i++) {
			for (int j = y0; j < height; j++) {
				f.applyToPixel( j, i);
			}
		}
		f.terminate();
	}
	
	public void getDisplayableImage(byte[] buf, int x0, int y0, int x1,
			int y1) {
		// Both ends are inclusive, so buf needs 3·(x1−x0+1)·(y1−y0+1) bytes, for example 150 for
		// x0=0, x1=9, y0=0, y1=4.
		int newWidth = x1 - x0 + 1;
		for (int j = y0; j <= y1; j++) {
			for (int i = x0; i <= x1; i++) {
				// Channel k fills byte 2−k of each triple, which puts channel 0 in the red slot of
				// the blue, green, red layout.
				for (int k = 0; k < 3; k++) {
					if (!type.getType().isSigned()) {
						// A single channel is copied into all three bytes to give grey; missing
						// channels are written as 0, and only sample byte nbByte−1 is shown.
						if (this.numberOfChannels == 1) {
							buf[(3 * (((j - y0) * newWidth) + (i - x0))) + 2 - k] = getPixelValue(j, i, 0)[type.getType().getNbByte() - 1];
						} else {
							if (k < this.numberOfChannels) {
								buf[(3 * (((j - y0) * newWidth) + (i - x0))) + 2 - k] = getPixelValue(j, i, k)[type.getType().getNbByte() - 1];
							} else {
								buf[(3 * (((j - y0) * newWidth) + (i - x0))) + 2 - k] = 0;
							}
						}
					} else {
						if (this.numberOfChannels == 1) {
							// Adding 128 maps signed −128..127 onto display bytes 0..255, so −128
							// becomes 0 and 127 becomes 0xFF.
							buf[(3 * (((j - y0) * newWidth) + (i - x0))) + 2 - k] = (byte) (128 + getPixelValue(j, i, 0)[type.getType().getNbByte() - 1]);
						} else {
							if (k < this.numberOfChannels) {
								buf[(3 * (((j - y0) * newWidth) + (i - x0))) + 2 - k] = (byte) (128 + getPixelValue(j, i, k)[type.getType().getNbByte() - 1]);
							} else {
								buf[(3 * (((j - y0) * newWidth) + (i -x0))) + 2 - k] = 0;
							}
						}
					}
				}
			}
		}
	}
}
