/*
 * Builds images either from raw files or empty, choosing the class by size and by band layout.
 * When width × height × bytes per sample exceeds MainFrame.MAPPING_LIMIT, a class from the mapped
 * package is used; otherwise one from fullmemory is used. The file mode (Bsq, SBsq, Bil, Bip) then
 * picks the class within that package. Every new image is handed to the shared loading animation,
 * so setNewLoadindAnimation must be called before either factory method.
 */
package fr.alvitec.lovmi.image;

import fr.alvitec.lovmi.gui.frames.LoaderAnimation;
import fr.alvitec.lovmi.gui.mainframe.MainFrame;
import fr.alvitec.lovmi.image.mapped.ImageBil;
import fr.alvitec.lovmi.image.mapped.ImageBip;
import fr.alvitec.lovmi.image.mapped.ImageBsq;
import fr.alvitec.lovmi.image.mapped.ImageSBsq;
import fr.alvitec.lovmi.types.ImageType;

import java.io.IOException;

public class ImageFactory {

	/**
	 * Shared by every call, and replaced rather than stacked by setNewLoadindAnimation.
	 */
	private static LoaderAnimation anim;

	public static void setNewLoadindAnimation(LoaderAnimation anim) {
		ImageFactory.anim = anim;
	}

	public static Image createImage(String[] fileNames, int width, int height,
			ImageType type) {
		try {
			// For example, a 1000 × 1000 image with 2-byte samples counts as 2,000,000 bytes
			// against the limit; the channel count is not part of the product.
			if ((long) width * height * type.getType().getNbByte() > MainFrame.MAPPING_LIMIT) {
				switch (type.getFileMode()) {
					case Bsq:
						// Mapped Bsq, Bil and Bip readers get only the first file name, while
						// mapped SBsq gets the whole array.
						ImageBsq bsq = new ImageBsq(fileNames[0], width, height,
								type);
						anim.readImageState(bsq);
						return bsq;
					case SBsq:
						ImageSBsq sbsq = new ImageSBsq(fileNames, width,
								height, type);
						anim.readImageState(sbsq);
						return sbsq;
					case Bil:
						// Mapped Bil takes its columns first from a file.
						ImageBil bil = new ImageBil(fileNames[0], height, width,
								type);
						anim.readImageState(bil);
						return bil;
					case Bip:
						ImageBip bip = new ImageBip(fileNames[0], width, height,
								type);
						anim.readImageState(bip);
						return bip;

					// An unlisted file mode falls back to an empty image rather than failing.
					default:
						return createEmptyImage(width, height, type);
				}
			} else {
				switch (type.getFileMode()) {
					case Bsq:
						// The fullmemory constructors take the file list and then height before
						// width, the reverse of the mapped ones.
						fr.alvitec.lovmi.image.fullmemory.ImageBsq fbsq = new fr.alvitec.lovmi.image.fullmemory.ImageBsq(
								type, fileNames, height, width);
						anim.readImageState(fbsq);
						return fbsq;
					case SBsq:
						fr.alvitec.lovmi.image.fullmemory.ImageSBsq fsbsq = new fr.alvitec.lovmi.image.fullmemory.ImageSBsq(
								type, fileNames, height, width);
						anim.readImageState(fsbsq);
						return fsbsq;
					case Bil:
						fr.alvitec.lovmi.image.fullmemory.ImageBil fbil = new fr.alvitec.lovmi.image.fullmemory.ImageBil(
								type, fileNames, height, width);
						anim.readImageState(fbil);
						return fbil;
					case Bip:
						fr.alvitec.lovmi.image.fullmemory.ImageBip fbip = new fr.alvitec.lovmi.image.fullmemory.ImageBip(
								type, fileNames, height, width);
						anim.readImageState(fbip);
						return fbip;

					default:
						return createEmptyImage(width, height, type);
				}
			}
		} catch (IOException e) {
			// A missing or unreadable file is printed and the method returns null, so callers
			// must check for null.
			e.printStackTrace();
		}
		return null;
	}

	public static Image createEmptyImage(int width, int height, ImageType type) {

		if ((long) width * height * type.getType().getNbByte() > MainFrame.MAPPING_LIMIT) {
			switch (type.getFileMode()) {
				case Bsq:
					ImageBsq bsq = new ImageBsq(width, height, type);
					anim.readImageState(bsq);
					return bsq;
				case SBsq:
					ImageSBsq sbsq = new ImageSBsq(width, height, type);
					anim.readImageState(sbsq);
					return sbsq;
				case Bil:
					ImageBil bil = new ImageBil(width, height, type);
					anim.readImageState(bil);
					return bil;
				case Bip:
					ImageBip bip = new ImageBip(width, height, type);
					anim.readImageState(bip);
					return bip;
				default:
					// Unlike createImage, an unlisted file mode here is an error.
					throw new IllegalArgumentException("Type Non Référencé");
			}
		} else {
			switch (type.getFileMode()) {
				case Bsq:
					fr.alvitec.lovmi.image.fullmemory.ImageBsq fbsq = new fr.alvitec.lovmi.image.fullmemory.ImageBsq(
							type, height, width);
					anim.readImageState(fbsq);
					return fbsq;
				case SBsq:
					fr.alvitec.lovmi.image.fullmemory.ImageSBsq fsbsq = new fr.alvitec.lovmi.image.fullmemory.ImageSBsq(
							type, height, width);
					anim.readImageState(fsbsq);
					return fsbsq;
				case Bil:
					fr.alvitec.lovmi.image.fullmemory.ImageBil fbil = new fr.alvitec.lovmi.image.fullmemory.ImageBil(
							type, height, width);
					anim.readImageState(fbil);
					return fbil;
				case Bip:
					fr.alvitec.lovmi.image.fullmemory.ImageBip fbip = new fr.alvitec.lovmi.image.fullmemory.ImageBip(
							type, height, width);
					anim.readImageState(fbip);
					return fbip;
				default:
					throw new IllegalArgumentException("Type Non Référencé");
			}
		}

	}
}
