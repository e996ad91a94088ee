/*
 * The File menu and the window menu, driven as a user would: open, save as, close, show and hide
 * the frames, the open dialog's errors, and the image classes the factory picks by size.
 */
package fr.alvitec.lovmi.gui.frames;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.alvitec.lovmi.Gui;
import fr.alvitec.lovmi.gui.mainframe.MainFrame;
import fr.alvitec.lovmi.image.Image;
import fr.alvitec.lovmi.image.ImageFactory;
import fr.alvitec.lovmi.tools.Tools;
import fr.alvitec.lovmi.types.ImageType;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

public class FileMenuTest {
	static final String TMP = System.getProperty("java.io.tmpdir") + "/";

	static int grey(Component c, int x, int y) {
		BufferedImage shot = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(shot.getGraphics());
		return shot.getRaster().getSample(x, y, 0);
	}

	@Test
	public void openShowsANonSquareImageTheRightWayRoundInBothFrames() throws Exception {
		FrameHandler.ImageInformation info = Gui.open(ImageType.Gris_8U, 300, 200, Gui.write(ImageType.Gris_8U, 300, 200, "open"));
		assertEquals(300, info.getWidth());
		assertEquals(200, info.getHeight());
		// column 260 holds 60; below row 200 there is no image
		assertEquals(60, grey(info.fullResolutionFrame.getContentPane(), 260, 10));
		assertEquals(0, grey(info.fullResolutionFrame.getContentPane(), 260, 300));
		// the scaled frame is 512 x 341: x 256 stands for column 150
		assertEquals(50, grey(info.scaledImageFrame.getContentPane(), 256, 300));
		assertEquals(341, info.scaledImageFrame.getContentPane().getHeight());
	}

	@Test
	public void everyTypeOpensInMemoryAndMappedAndSavesTheSamePixels() throws Exception {
		ImageFactory.setNewLoadindAnimation(new LoaderAnimation());
		long limit = MainFrame.MAPPING_LIMIT;
		for (long mapping : new long[] { limit, 10 }) {
			MainFrame.MAPPING_LIMIT = mapping;
			for (ImageType t : ImageType.values()) {
				Image img = ImageFactory.createImage(Gui.write(t, 30, 20, "type"), 20, 30, t);
				assertEquals(mapping == 10, img.getClass().getName().contains(".mapped."), t.toString());
				assertEquals(30, img.getWidth());
				for (int k = 0; k < t.getNumberOfChannels(); k++)
					assertEquals(27 + k, Tools.getDoubleValueFromPixel(img.getPixelValue(19, 27, k), t.getType()), t.toString());
				String[] out = Gui.write(t, 1, 1, "out");
				img.save(out);
				Image back = ImageFactory.createImage(out, 20, 30, t);
				for (int k = 0; k < t.getNumberOfChannels(); k++)
					assertArrayEquals(img.getPixelValue(13, 29, k), back.getPixelValue(13, 29, k), t.toString());
			}
		}
		MainFrame.MAPPING_LIMIT = limit;
	}

	@Test
	public void saveAsWritesFilesThatOpenWithTheSamePixels() throws Exception {
		ImageType t = ImageType.SLC_16S;
		FrameHandler.ImageInformation info = Gui.open(t, 30, 20, Gui.write(t, 30, 20, "save"));
		info.fullResolutionFrame.setSelected(true);
		Gui.menu(0, "Enregistrer Sous");
		JFrame saver = Gui.frame("Enregistrer Sous");
		String[] out = { TMP + "saved0.raw", TMP + "saved1.raw" };
		for (int i = 0; i < out.length; i++)
			Gui.all(saver, JTable.class).get(0).setValueAt(out[i], i, 1);
		Gui.button(saver.getContentPane(), "Enregistrer").doClick();
		Gui.waitFor(() -> Gui.frame("Enregistrer Sous") == null && Gui.start().isEnabled());
		Image back = Gui.open(t, 30, 20, out).getImage();
		for (int i = 0; i < 20; i++)
			for (int j = 0; j < 30; j++)
				for (int k = 0; k < 2; k++)
					assertArrayEquals(info.getImage().getPixelValue(i, j, k), back.getPixelValue(i, j, k));
	}

	@Test
	public void closeRemovesTheSelectedImageItsFramesAndMenuEntries() throws Exception {
		FrameHandler.ImageInformation info = Gui.open(ImageType.Phase_8U, 30, 20, Gui.write(ImageType.Phase_8U, 30, 20, "close"));
		info.scaledImageFrame.setSelected(true);
		assertEquals("Voulez vous sauvegarder l'image " + info.name + "?",
				Gui.answer(JOptionPane.NO_OPTION, () -> Gui.menu(0, "Fermer")));
		assertFalse(FrameHandler.getFrameMap().containsValue(info));
		assertNull(info.fullResolutionFrame.getParent());
		assertNull(info.scaledImageFrame.getParent());
		assertFalse(Arrays.asList(Gui.start().getJMenuBar().getMenu(3).getMenuComponents()).contains(info.fullImgMenu));
	}

	@Test
	public void windowMenuHidesAndShowsEachFrame() throws Exception {
		FrameHandler.ImageInformation info = Gui.open(ImageType.Gris_8U, 30, 20, Gui.write(ImageType.Gris_8U, 30, 20, "window"));
		Gui.menu(3, info.name + " - Pleine Résolution");
		Gui.menu(3, info.name + " - Image Compléte");
		assertFalse(info.fullResolutionFrame.isVisible() || info.fullImgMenu.isSelected());
		assertFalse(info.scaledImageFrame.isVisible() || info.scaledMenu.isSelected());
		Gui.menu(3, info.name + " - Pleine Résolution");
		assertTrue(info.fullResolutionFrame.isVisible() && info.fullImgMenu.isSelected());
		assertFalse(info.scaledImageFrame.isVisible());
	}

	@Test
	public void openDialogAnswersBadDimensionsAndMissingFiles() throws Exception {
		Gui.menu(0, "Ouvrir");
		JFrame dialog = Gui.frame("Ouvrir");
		JTextField width = Gui.all(dialog, JTextField.class).get(0);
		AbstractButton open = Gui.button(dialog.getContentPane(), "Ouvrir");
		width.setText("abc");
		assertEquals("Dimensions de l'image incorrecte", Gui.answer(JOptionPane.OK_OPTION, open::doClick));
		width.setText("-5");
		assertEquals("Les dimensions doivent être positives", Gui.answer(JOptionPane.OK_OPTION, open::doClick));
		width.setText("30");
		assertEquals("Certains fichiers n'ont pas été saisis", Gui.answer(JOptionPane.OK_OPTION, open::doClick));
		Gui.button(dialog.getContentPane(), "Annuler").doClick();
		assertTrue(Gui.start().isEnabled());
	}
}
