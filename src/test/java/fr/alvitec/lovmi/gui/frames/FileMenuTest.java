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
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

public class FileMenuTest {
	/**
	 * Shared by the tests below for files they write or expect to be absent; the separator is
	 * appended because the property's value may not end with one.
	 */
	static final String TMP = System.getProperty("java.io.tmpdir") + "/";

	/**
	 * Paints c off screen at its current size and reads band 0 (red) at (x, y); for a grey pixel
	 * that is its grey level. c must already be laid out, as a zero width or height makes the
	 * BufferedImage constructor throw.
	 */
	static int grey(Component c, int x, int y) {
		BufferedImage shot = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(shot.getGraphics());
		return shot.getRaster().getSample(x, y, 0);
	}

	@Test
	public void openShowsANonSquareImageTheRightWayRoundInBothFrames() throws Exception {
		// A 300 x 200 image is used so that any swap of width and height shows: Gui.write puts (c
		// % 100) + k at column c, and Gui.open fills the dialog's width field before its height
		// field.
		FrameHandler.ImageInformation info = Gui.open(ImageType.Gris_8U, 300, 200, Gui.write(ImageType.Gris_8U, 300, 200, "open"));
		assertEquals(300, info.getWidth());
		assertEquals(200, info.getHeight());
		// column 260 holds 60; below row 200 there is no image
		assertEquals(60, grey(info.fullResolutionFrame.getContentPane(), 260, 10));
		// y 300 is inside the pane but past the 200 image lines, so the pane's own background is
		// read there; if the lines were laid out 300 high, this pixel would hold image data.
		assertEquals(0, grey(info.fullResolutionFrame.getContentPane(), 260, 300));
		// the scaled frame is 512 x 341: x 256 stands for column 150
		assertEquals(50, grey(info.scaledImageFrame.getContentPane(), 256, 300));
		// 200 × 512 / 300 = 341.3, kept as 341, so the scaled frame keeps the 3:2 ratio; column
		// 150 holds 150 % 100 = 50, the value read at x 256 above.
		assertEquals(341, info.scaledImageFrame.getContentPane().getHeight());
	}

	@Test
	public void everyTypeOpensInMemoryAndMappedAndSavesTheSamePixels() throws Exception {
		Gui.start(); // reads the mapping limit
		ImageFactory.setNewLoadindAnimation(new LoaderAnimation());
		// MAPPING_LIMIT is a static shared by every test in the JVM, so it is saved here and put
		// back once both passes are done.
		long limit = MainFrame.MAPPING_LIMIT;
		// First pass with the program's own limit (1048576, as MainFrameTest checks), which a 30 x
		// 20 image stays under whatever its sample size. Second pass with 10, which the image's
		// 600 samples exceed, so the image is mapped.
		for (long mapping : new long[] { limit, 10 }) {
			MainFrame.MAPPING_LIMIT = mapping;
			for (ImageType t : ImageType.values()) {
				// createImage takes the line count before the column count, so 20, 30 matches the
				// 30 x 20 files written just before; the getWidth check below confirms this.
				Image img = ImageFactory.createImage(Gui.write(t, 30, 20, "type"), 20, 30, t);
				// Mapped and in-memory images are told apart only by their class's package name.
				assertEquals(mapping == 10, img.getClass().getName().contains(".mapped."), t.toString());
				assertEquals(30, img.getWidth());
				// In a one-file-per-channel type, Gui.write gives file f the value c + f;
				// otherwise it gives channel k the value c + k. Either way, channel k of column 27
				// holds 27 + k.
				for (int k = 0; k < t.getNumberOfChannels(); k++)
					assertEquals(27 + k, Tools.getDoubleValueFromPixel(img.getPixelValue(19, 27, k), t.getType()), t.toString());
				// Writing a 1 x 1 image here only yields output paths, one per file of the type's
				// file mode; save then fills them with the full image, as the 20 x 30 read back
				// shows.
				String[] out = Gui.write(t, 1, 1, "out");
				img.save(out);
				// The second save to the same paths must still leave files that read back with the
				// same pixels.
				img.save(out);
				Image back = ImageFactory.createImage(out, 20, 30, t);
				for (int k = 0; k < t.getNumberOfChannels(); k++)
					assertArrayEquals(img.getPixelValue(13, 29, k), back.getPixelValue(13, 29, k), t.toString());
			}
		}
		// The last check runs with the limit restored. 50000 × 50000 = 2 500 000 000 is more than
		// 2 147 483 647; computed in int it would wrap to a negative number and fall below the
		// limit.
		MainFrame.MAPPING_LIMIT = limit;
		// 50000 x 50000 bytes is past the limit, though the product overflows an int
		assertTrue(ImageFactory.createImage(Gui.write(ImageType.Gris_8U, 1, 1, "big"), 50000, 50000, ImageType.Gris_8U).getClass().getName().contains(".mapped."));
	}

	@Test
	public void inMemoryBilReadsEachLineChannelByChannel() throws Exception {
		// the Bip writer puts column c, channel k at byte 3c + k, holding c + k: channel 1 of
		// line 0 starts at byte 30, column 10, channel 0
		String[] in = Gui.write(ImageType.RVB_BIP_8U, 30, 20, "bil");
		Image bil = new fr.alvitec.lovmi.image.fullmemory.ImageBil(ImageType.RVB_BIP_8U, in, 30, 20);
		// In Bil order a line holds all 30 samples of channel 0 before channel 1, so channel 1 of
		// column 0 is byte 30 and reads 10; in Bip order it would read 0 + 1 = 1.
		assertEquals(10, Tools.getDoubleValueFromPixel(bil.getPixelValue(0, 0, 1), bil.getImageType().getType()));
	}

	@Test
	public void openReportsAMissingFileInMemoryAndMapped() throws Exception {
		long limit = MainFrame.MAPPING_LIMIT;
		for (long mapping : new long[] { limit, 10 }) {
			MainFrame.MAPPING_LIMIT = mapping;
			// The size taken before the attempt shows that a failed open adds no entry.
			int before = FrameHandler.getFrameMap().size();
			Gui.menu(0, "Ouvrir");
			JFrame dialog = Gui.frame("Ouvrir");
			Gui.all(dialog, JComboBox.class).get(0).setSelectedItem(ImageType.Gris_8U);
			Gui.all(dialog, JTextField.class).get(0).setText("30");
			Gui.all(dialog, JTextField.class).get(1).setText("20");
			// Column 1 of the file table holds the path, and row 0 is the only file of a grey
			// image.
			Gui.all(dialog, JTable.class).get(0).setValueAt(TMP + "absent.raw", 0, 1);
			assertEquals("Les fichiers de l'image n'ont pas pu être lus",
					Gui.answer(JOptionPane.OK_OPTION, Gui.button(dialog.getContentPane(), "Ouvrir")::doClick));
			// After the error is answered, the Ouvrir dialog goes away and the main frame is
			// enabled again; both must happen before the next pass.
			Gui.waitFor(() -> Gui.start().isEnabled() && Gui.frame("Ouvrir") == null);
			assertEquals(before, FrameHandler.getFrameMap().size());
		}
		MainFrame.MAPPING_LIMIT = limit;
	}

	@Test
	public void saveAsWritesFilesThatOpenWithTheSamePixels() throws Exception {
		// SLC_16S has two channels, one file each: two rows in the save table, two output paths
		// and k up to 1 below.
		ImageType t = ImageType.SLC_16S;
		FrameHandler.ImageInformation info = Gui.open(t, 30, 20, Gui.write(t, 30, 20, "save"));
		// The File menu's actions work on the selected image frame, so a frame is selected before
		// each of them.
		info.fullResolutionFrame.setSelected(true);
		Gui.menu(0, "Enregistrer Sous");
		JFrame saver = Gui.frame("Enregistrer Sous");
		String[] out = { TMP + "saved0.raw", TMP + "saved1.raw" };
		for (int i = 0; i < out.length; i++)
			Gui.all(saver, JTable.class).get(0).setValueAt(out[i], i, 1);
		Gui.button(saver.getContentPane(), "Enregistrer").doClick();
		// The save has finished once its dialog is gone and the main frame is enabled again.
		Gui.waitFor(() -> Gui.frame("Enregistrer Sous") == null && Gui.start().isEnabled());
		Image back = Gui.open(t, 30, 20, out).getImage();
		for (int i = 0; i < 20; i++)
			for (int j = 0; j < 30; j++)
				for (int k = 0; k < 2; k++)
					assertArrayEquals(info.getImage().getPixelValue(i, j, k), back.getPixelValue(i, j, k));
		// Opening the saved copy may change which frame is selected, so the first image is
		// selected again. Because it was saved, Fermer asks about closing rather than about
		// saving.
		info.fullResolutionFrame.setSelected(true);
		assertEquals("Voulez vous fermer l'image " + info.name + "?", Gui.answer(JOptionPane.NO_OPTION, () -> Gui.menu(0, "Fermer")));
	}

	@Test
	public void saveAsIntoAMissingFolderIsReportedAndLeavesTheImageUnsaved() throws Exception {
		FrameHandler.ImageInformation info = Gui.open(ImageType.Gris_8U, 30, 20, Gui.write(ImageType.Gris_8U, 30, 20, "unsaved"));
		info.fullResolutionFrame.setSelected(true);
		Gui.menu(0, "Enregistrer Sous");
		JFrame saver = Gui.frame("Enregistrer Sous");
		// The folder named absent is expected not to exist under the temporary directory, so the
		// write fails.
		Gui.all(saver, JTable.class).get(0).setValueAt(TMP + "absent/saved.raw", 0, 1);
		// Only the start of the message is fixed; it may carry more text after it.
		assertTrue(Gui.answer(JOptionPane.OK_OPTION, Gui.button(saver.getContentPane(), "Enregistrer")::doClick)
				.startsWith("L'image n'a pas pu être enregistrée"));
		assertTrue(Gui.start().isEnabled());
		// The failed save leaves the image counted as unsaved, so Fermer asks to save it; the
		// answer is Cancel.
		assertEquals("Voulez vous sauvegarder l'image " + info.name + "?", Gui.answer(JOptionPane.CANCEL_OPTION, () -> Gui.menu(0, "Fermer")));
	}

	@Test
	public void closeRemovesTheSelectedImageItsFramesAndMenuEntries() throws Exception {
		FrameHandler.ImageInformation info = Gui.open(ImageType.Phase_8U, 30, 20, Gui.write(ImageType.Phase_8U, 30, 20, "close"));
		// Selecting the scaled frame instead of the full-resolution one shows that either frame
		// selects the image for Fermer.
		info.scaledImageFrame.setSelected(true);
		assertEquals("Voulez vous sauvegarder l'image " + info.name + "?",
				Gui.answer(JOptionPane.NO_OPTION, () -> Gui.menu(0, "Fermer")));
		assertFalse(FrameHandler.getFrameMap().containsValue(info));
		// A null parent means the frame was taken off its container, not only hidden.
		assertNull(info.fullResolutionFrame.getParent());
		assertNull(info.scaledImageFrame.getParent());
		assertFalse(Arrays.asList(Gui.start().getJMenuBar().getMenu(3).getMenuComponents()).contains(info.fullImgMenu));
	}

	@Test
	public void closeWithNoSelectedFrameClosesNothing() throws Exception {
		FrameHandler.ImageInformation info = Gui.open(ImageType.Gris_8U, 30, 20, Gui.write(ImageType.Gris_8U, 30, 20, "none"));
		// The frame map holds the images of every test run so far in this JVM, so all their frames
		// are unselected, not only this one's.
		for (FrameHandler.ImageInformation open : FrameHandler.getFrameMap().values()) {
			open.fullResolutionFrame.setSelected(false);
			open.scaledImageFrame.setSelected(false);
		}
		Gui.menu(0, "Fermer");
		// With no frame selected, Fermer acts on no image and this entry stays in the map.
		assertTrue(FrameHandler.getFrameMap().containsValue(info));
	}

	@Test
	public void anImageAddedTwiceIsSavedByOneSave() throws Exception {
		FrameHandler.ImageInformation info = Gui.open(ImageType.Gris_8U, 30, 20, Gui.write(ImageType.Gris_8U, 30, 20, "twice"));
		SaveHandler handler = new SaveHandler();
		handler.addElement(info);
		// The same entry is added twice, yet a single elementSaved marks it saved: duplicates need
		// no second save.
		handler.addElement(info);
		handler.elementSaved(info);
		assertTrue(handler.isElementSaved(info));
	}

	@Test
	public void windowMenuHidesAndShowsEachFrame() throws Exception {
		FrameHandler.ImageInformation info = Gui.open(ImageType.Gris_8U, 30, 20, Gui.write(ImageType.Gris_8U, 30, 20, "window"));
		// Each window menu entry is found by the start of its text and switches its frame's
		// visibility and its check mark together. The first two clicks hide both frames; the third
		// shows only the full-resolution frame again.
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
		// The checks come in a fixed order: non-numeric text, then negative numbers, then empty
		// file rows. After each answer the dialog stays open, so the same button is clicked again.
		assertEquals("Dimensions de l'image incorrecte", Gui.answer(JOptionPane.OK_OPTION, open::doClick));
		width.setText("-5");
		assertEquals("Les dimensions doivent être positives", Gui.answer(JOptionPane.OK_OPTION, open::doClick));
		width.setText("30");
		// With width 30, the height field's initial content passes, and the error moves on to the
		// file rows left empty.
		assertEquals("Certains fichiers n'ont pas été saisis", Gui.answer(JOptionPane.OK_OPTION, open::doClick));
		Gui.button(dialog.getContentPane(), "Annuler").doClick();
		assertTrue(Gui.start().isEnabled());
	}

	/**
	 * Finds a showing dialog that holds a file chooser, or returns null; the helper thread in the
	 * next test polls it until the chooser is up.
	 */
	static JFileChooser chooser() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && !Gui.all((JDialog) w, JFileChooser.class).isEmpty())
				return Gui.all((JDialog) w, JFileChooser.class).get(0);
		return null;
	}

	@Test
	public void fileCellKeepsItsValueAndTakesTheChosenFileInTheEditedRow() throws Exception {
		Gui.menu(0, "Ouvrir");
		JFrame dialog = Gui.frame("Ouvrir");
		// SLC_16S gives the table two file rows, so row 0 can be painted while row 1 is edited.
		Gui.all(dialog, JComboBox.class).get(0).setSelectedItem(ImageType.SLC_16S);
		JTable table = Gui.all(dialog, JTable.class).get(0);
		table.setValueAt("a", 0, 1);
		table.setValueAt("b", 1, 1);
		table.editCellAt(1, 1);
		// Ending an edit with no change must keep the value already in the cell, not clear it.
		table.getCellEditor().stopCellEditing();
		assertEquals("b", table.getValueAt(1, 1));
		// row 0 is painted while row 1 is edited, then a file is chosen with the edited cell's button
		table.editCellAt(1, 1);
		AbstractButton choose = Gui.button((Container) table.getEditorComponent(), "...");
		// The renderer is prepared for row 0 while row 1's editor is open; the chosen file must
		// still go to row 1.
		table.prepareRenderer(table.getCellRenderer(0, 1), 0, 1);
		// doClick on the test thread blocks while the chooser is shown, so another thread waits
		// for it and approves it on the event thread.
		Thread user = new Thread(() -> {
			Gui.waitFor(() -> chooser() != null);
			SwingUtilities.invokeLater(() -> {
				chooser().setSelectedFile(new File(TMP + "chosen.raw"));
				chooser().approveSelection();
			});
		});
		user.start();
		choose.doClick();
		user.join();
		// The cell receives the chosen file's absolute path.
		assertEquals(new File(TMP + "chosen.raw").getAbsolutePath(), table.getValueAt(1, 1));
		assertEquals("a", table.getValueAt(0, 1));
		// Annuler closes the dialog so that later tests find no Ouvrir frame.
		Gui.button(dialog.getContentPane(), "Annuler").doClick();
	}
}
