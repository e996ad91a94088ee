/*
 * Converts between little-endian byte arrays, whose last byte is the most significant, and double
 * values. The byte count comes from a Type.
 */
package fr.alvitec.lovmi.tools;

import fr.alvitec.lovmi.types.Type;

/**
 * Tool class to gather some useful methods.
 */
public class Tools {

	/**
	 * Return the positive integral value represented by a byte.
	 * 
	 * @param pixel the byte to convert
	 * @return the integral value
	 */
	public static int getPositiveByteValue(byte pixel) {
		int val = 0;

		// OR-ing in bits 0 to 7 one by one drops the sign extension of the byte. For example, -1
		// (0xFF) gives 255 rather than -1.
		for (int i = 0; i < 8; i++) {
			int mask = 1 << i;
			val = val | (pixel & mask);
		}
		return val;
	}

	/**
	 * Return the value represented by a byte array, the last byte being the
	 * most significant one.
	 * 
	 * @param pixel the pixel
	 * @param type the type of the number to create
	 * @return the value of the byte array
	 */
	public static double getDoubleValueFromPixel(byte[] pixel, Type type) {
		double val = 0;

		// Walks from the most significant byte down. A signed type takes its top byte with its
		// sign. For example, {0x10, 0xFF} gives -1 * 256 + 16 = -240 when signed and 255 * 256 +
		// 16 = 65296 when unsigned.
		for (int i = type.getNbByte() - 1; i >= 0; i--) {
			if (i == type.getNbByte() - 1 && type.isSigned()) {
				val = pixel[i];
			} else {
				val = val * 256 + getPositiveByteValue(pixel[i]);
			}
		}
		return val;
	}

	/**
	 * Converts a integral number to a byte array.
	 * @param val the number
	 * @param type the type of the number
	 * @return the byte array corresponding to this number
	 */
	public static byte[] getPixelFromDoubleValue(double val, Type type) {
		byte[] pixel = new byte[type.getNbByte()];

		for (int i = 0; i < type.getNbByte(); i++) {
			if (i == type.getNbByte() && type.isSigned()) {
				pixel[i] = (byte) Math.floor(val);
			} else {
				// Emits the least significant byte first, then shifts val down. For example, 300
				// gives 44 and then 1. For -1, Java's remainder gives -1 and floor(-1/256) stays
				// -1, so every byte becomes 0xFF.
				pixel[i] = (byte) (val % 256);
				val = Math.floor(val / 256.);
			}
		}
		return pixel;
	}

	public static void main(String[] args) {
	}
}
