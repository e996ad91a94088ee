/*
 * Backs image pixels with memory-mapped files: empty() maps new temporary files read-write, open()
 * maps existing files read-only, and close() closes the channels behind them. The subclass
 * constructors set the type, channel count, height and width before calling empty or open. Those
 * two methods then fill buffer, tmp_channel and tmp_pixel for the pixel accessors to use. All four
 * arrays are sized to the channel count. In Bil and Bip mode only slot 0 is filled, because every
 * channel lives in one file. loadingState goes up by 11 per mapped file and is then set to 33.
 */
package fr.alvitec.lovmi.image.mapped;

import fr.alvitec.lovmi.image.AbstractImage;
import fr.alvitec.lovmi.types.FileMode;
import fr.alvitec.lovmi.types.ImageType;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Base class for every mapped image.
 */
public abstract class AbstractMappedImage extends AbstractImage {
	/**
	 * The buffer to store the image.
	 */
	protected MappedByteBuffer[] buffer;
	/**
	 * The Bil and Bip image contains just one file, so this table contains just
	 * one file.
	 */
	private RandomAccessFile[] rwFiles;
	/**
	 * The Bil and Bip image contains just one file, so this table contains just
	 * one file.
	 */
	private File[] files;
	/**
	 * The channels the buffers are mapped from.
	 */
	protected FileChannel[] tmp_channel;
	/**
	 * A scratch pixel reused by the pixel reads.
	 */
	protected byte[] tmp_pixel;
	/**
	 * The pixel returned for coordinates outside of the image.
	 */
	protected static final byte[] darkpixel = { 0, 0, 0, 0 };

	/**
	 * Each temporary file is marked deleteOnExit. A read-write map larger than the file grows the
	 * file, so each file gets nbChannels * nbByte * height * width bytes. For example, a 2x3 image
	 * with 3 one-byte channels maps 18 bytes.
	 */
	protected void empty(int height, int width, ImageType it, int nbChannels)
			throws IOException {
		buffer = new MappedByteBuffer[nbChannels];
		tmp_channel = new FileChannel[nbChannels];
		rwFiles = new RandomAccessFile[nbChannels];
		files = new File[nbChannels];
		int nbChannel = nbChannels;
		// Bil and Bip interleave every channel in one file, so a single file is created and the
		// other slots stay null.
		if (it.getFileMode().equals(FileMode.Bil)
				|| it.getFileMode().equals(FileMode.Bip)) {
			nbChannel = 1;
		}
		for (int i = 0; i < nbChannel; i++) {
			files[i] = File.createTempFile("tmp_new", "img");
			files[i].deleteOnExit();
			rwFiles[i] = new RandomAccessFile(files[i], "rw");
			loadingState += 11;
			tmp_channel[i] = rwFiles[i].getChannel();
			buffer[i] = tmp_channel[i].map(FileChannel.MapMode.READ_WRITE, 0,
					nbChannels * it.getType().getNbByte() * height * width);
		}
		// One pixel's worth of bytes is shared by every read, so each read overwrites the array
		// returned by the read before it.
		tmp_pixel = new byte[getImageType().getType().getNbByte()];
		loadingState = 33;
	}

	/**
	 * Each buffer spans the whole current size of its file. paths must hold at least one entry per
	 * mapped file, which is one entry in Bil or Bip mode.
	 */
	protected void open(String[] paths, int height, int width, ImageType it,
			int nbChannels) throws IOException {
		FileInputStream[] fis = new FileInputStream[nbChannels];
		buffer = new MappedByteBuffer[nbChannels];
		tmp_channel = new FileChannel[nbChannels];
		rwFiles = new RandomAccessFile[nbChannels];
		files = new File[nbChannels];
		int nbChannel = nbChannels;
		if (it.getFileMode().equals(FileMode.Bil)
				|| it.getFileMode().equals(FileMode.Bip)) {
			nbChannel = 1;
		}
		for (int i = 0; i < nbChannel; i++) {
			fis[i] = new FileInputStream(new File(paths[i]));
			tmp_channel[i] = fis[i].getChannel();
			loadingState += 11;
			buffer[i] = tmp_channel[i].map(FileChannel.MapMode.READ_ONLY, 0,
					tmp_channel[i].size());
		}
		loadingState = 33;
		tmp_pixel = new byte[getImageType().getType().getNbByte()];
	}

	/**
	 * The catch sits outside the loop, so an IOException is printed and any channels after the
	 * failing one are left open.
	 */
	protected void close() {
		try {
			for (int i = 0; i < tmp_channel.length; i++) {
				// Bil and Bip images only fill the first channel
				if (tmp_channel[i] != null && tmp_channel[i].isOpen())
					tmp_channel[i].close();
			}
		} catch (IOException e) {e.printStackTrace();}
	}
}
