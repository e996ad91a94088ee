/*
 * The Filters menu (each filter of filters.xml, on the whole image and on a zone picked with
 * Picture > Sélection sur pleine image) and the Picture menu's histogram and statistics windows,
 * run on 30 x 20 images whose sample at column c of channel k is c + k.
 */
package fr.alvitec.lovmi.gui.frames;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.alvitec.lovmi.Gui;
import fr.alvitec.lovmi.filters.ReduceConvolution.ConvolutionMatrix;
import fr.alvitec.lovmi.image.Image;
import fr.alvitec.lovmi.tools.Tools;
import fr.alvitec.lovmi.types.ImageType;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Each test runs on its own thread with 60 seconds, so a dialog that never closes fails the test
 * instead of stalling the run.
 */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
public class FiltersAndPictureTest {
	/**
	 * Files are written with the prefix filter, and the full-resolution frame is selected so that
	 * the Filtres and Images menus act on this image.
	 */
	static FrameHandler.ImageInformation open(ImageType t) throws Exception {
		FrameHandler.ImageInformation info = Gui.open(t, 30, 20, Gui.write(t, 30, 20, "filter"));
		info.fullResolutionFrame.setSelected(true);
		return info;
	}

	/**
	 * Reads channel 0 at (row, column) as a double, using the image's own sample type.
	 */
	static double value(Image img, int row, int column) {
		return Tools.getDoubleValueFromPixel(img.getPixelValue(row, column, 0), img.getImageType().getType());
	}

	/** Runs a Filters menu entry, fills its dialog if it has one, and returns the opened result. */
	static Image filter(String name, String dialog, Consumer<JFrame> fill) {
		// Snapshot of the names before the run, so Gui.added can tell the result's entry from
		// those already open.
		Set<String> before = new HashSet<String>(FrameHandler.getFrameMap().keySet());
		Gui.menu(1, name);
		if (dialog != null) {
			// The filter's thread blocks in waitUntilClosed once its dialog is up; the fields are
			// filled only after that.
			Gui.waitForDialog();
			JFrame frame = Gui.frame(dialog);
			fill.accept(frame);
			// on the event thread, as a user's click: closing the dialog disposes it under its lock
			SwingUtilities.invokeLater(() -> Gui.button(frame.getContentPane(), "Démarrer").doClick());
		}
		// Waits for the new entry that the filter adds to the frame map.
		return Gui.added(before).getImage();
	}

	static Image stretch(String a, String b) {
		return filter("Stretching", "Stretching Manuel", d -> {
			// Field 0 holds a and field 1 holds b, the values mapped to 0 and to the type's
			// maximum.
			Gui.all(d, JTextField.class).get(0).setText(a);
			Gui.all(d, JTextField.class).get(1).setText(b);
		});
	}

	/** Selects the zone of columns 6 to 17 and lines 3 to 11 on the scaled image. */
	static void select(FrameHandler.ImageInformation info) {
		Gui.menu(2, "Sélection sur pleine image");
		// the scaled panel is 512 wide for 30 columns: (103, 52) is column 6, line 3 and
		// (308, 205) column 18, line 12
		info.scaledImagePanel.dispatchEvent(new MouseEvent(info.scaledImagePanel, MouseEvent.MOUSE_PRESSED, 0, 0, 103, 52, 1, false));
		// 512 / 30 ≈ 17.07 pixels per column or line: 103 gives 6.03, 308 gives 18.04, 52 gives
		// 3.05 and 205 gives 12.01. The release point is one past the zone, which is therefore 12
		// columns by 9 lines.
		info.scaledImagePanel.dispatchEvent(new MouseEvent(info.scaledImagePanel, MouseEvent.MOUSE_RELEASED, 0, 0, 308, 205, 1, false));
	}

	static HistogramPanel zoneHistogram(ImageType t) throws Exception {
		FrameHandler.ImageInformation info = open(t);
		select(info);
		Gui.menu(2, "Histogramme");
		return Gui.all(Gui.frame("Histogramme de " + info.name), HistogramPanel.class).get(0);
	}

	static void paint(Component c) {
		c.paint(new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
	}

	/**
	 * Clears the selection of every open image, so the Images menu finds no selected image.
	 */
	static void unselectAll() throws Exception {
		for (FrameHandler.ImageInformation info : FrameHandler.getFrameMap().values()) {
			info.fullResolutionFrame.setSelected(false);
			info.scaledImageFrame.setSelected(false);
		}
	}

	@Test
	public void amplitudeIsTheModulusOfAnSlcImageAndRefusesOtherTypes() throws Exception {
		open(ImageType.SLC_16S);
		Image res = filter("Amplitude", null, null);
		// SLC_16S writes column c as c and c + 1 in its two channels, and Amplitude returns a
		// single-channel 16-bit unsigned image of the same width.
		assertEquals(ImageType.Amplitude_16U, res.getImageType());
		assertEquals(30, res.getWidth());
		assertEquals(5, value(res, 19, 3)); // sqrt(3² + 4²)
		open(ImageType.Gris_8U);
		// Opening a grey image selects it, and item 0 of Filtres (Amplitude) is then disabled.
		assertFalse(Gui.start().getJMenuBar().getMenu(1).getItem(0).isEnabled());
	}

	@Test
	public void bicubicResizesByTheColumnRatio() throws Exception {
		open(ImageType.Amplitude_16U);
		Image res = filter("Bicubic", "Bicubic", d -> Gui.all(d, JTextField.class).get(0).setText("15"));
		assertEquals(15, res.getWidth());
		// The height follows the width's ratio: 15 / 30 of 20 lines gives 10.
		assertEquals(10, res.getHeight());
		assertEquals(12, value(res, 2, 6), 1); // column 6 of 15 stands for column 12 of 30
		open(ImageType.Intensite_32U);
		res = filter("Bicubic", "Bicubic", d -> Gui.all(d, JTextField.class).get(0).setText("15"));
		// The same check on 32-bit unsigned samples; the tolerance of 1 covers the bicubic
		// interpolation.
		assertEquals(12, value(res, 2, 6), 1);
	}

	@Test
	public void reduceConvolutionReducesByItsMatrix() throws Exception {
		open(ImageType.Gris_8U);
		Image res = filter("ReduceConvolution", "Initialisation du filtre de convolution", d -> {
			Gui.all(d, JComboBox.class).get(0).setSelectedItem(ConvolutionMatrix.Personnalisé);
			Gui.all(d, JTable.class).get(0).setValueAt(1, 0, 2); // line 0, column 2
			for (JTextField f : Gui.all(d, JTextField.class))
				if (f.getText().startsWith("0.111"))
					f.setText("1");
		});
		// Blocks of 3: 30 columns give 10, and 20 lines give 6, since the 2 leftover lines make no
		// block.
		assertEquals(10, res.getWidth());
		assertEquals(6, res.getHeight());
		assertEquals(8, value(res, 1, 2)); // block at line 3, column 6 takes column 6 + 2
	}

	@Test
	public void stretchingMapsAToZeroAndBToTheTypeMaximum() throws Exception {
		open(ImageType.Gris_8U);
		Image res = stretch("0", "30");
		assertEquals(30, res.getWidth());
		assertEquals(20, res.getHeight());
		// 20 × 255 / 30 = 170 exactly.
		assertEquals(170, value(res, 5, 20)); // 20 × 255 / 30
		open(ImageType.Intensite_32U);
		// 4294967295 is the largest 32-bit unsigned value; the tolerance of 1 covers double
		// rounding.
		assertEquals(20 * 4294967295d / 30, value(stretch("0", "30"), 5, 20), 1);
	}

	@Test
	public void selectionHandsItsZoneToTheFilter() throws Exception {
		select(open(ImageType.Gris_8U));
		Image res = stretch("0", "30");
		assertEquals(12, res.getWidth());
		// The zone is 12 columns by 9 lines, and the result's (0, 0) is the zone's first column,
		// column 6: 6 × 255 / 30 = 51.
		assertEquals(9, res.getHeight());
		assertEquals(51, value(res, 0, 0)); // column 6
		// 17 × 255 / 30 = 144.5, stored as 144.
		assertEquals(144, value(res, 8, 11)); // column 17
		select(open(ImageType.SLC_16S));
		res = filter("Amplitude", null, null);
		assertEquals(12, res.getWidth());
		// Column 6 of an SLC image holds 6 and 7, so the zone's first amplitude is about 9.22.
		assertEquals(Math.sqrt(6 * 6 + 7 * 7), value(res, 0, 0), 1);
	}

	@Test
	public void zoneHistogramsBinSignedAndWideSamplesAsTheWholeImageDoes() throws Exception {
		// A signed 16-bit sample v goes to bin v + 32768, so -32768 lands in bin 0. Only the
		// zone's 9 lines of column 7 hold 7 in channel 0.
		assertEquals(9, zoneHistogram(ImageType.Integer_16S).histogram[32768 + 7]); // 9 lines of column 7
		// All 12 × 9 samples of the zone (6 to 17) fall in bin 0: for a 32-bit type a bin spans
		// more than one value.
		assertEquals(12 * 9, zoneHistogram(ImageType.Intensite_32U).histogram[0]);
	}

	@Test
	public void histogramShowsEachChannelItsStatisticsAndAppliesTheZoomedStretching() throws Exception {
		FrameHandler.ImageInformation info = open(ImageType.Gris_8U);
		Gui.menu(2, "Histogramme");
		JFrame window = Gui.frame("Histogramme de " + info.name);
		HistogramPanel panel = Gui.all(window, HistogramPanel.class).get(0);
		// Over the whole image, column 7 holds 7 on all 20 lines.
		assertEquals(20, panel.histogram[7]);
		// The mean of columns 0 to 29 is 435 / 30 = 14.5.
		assertTrue(Gui.all(window, JLabel.class).stream().anyMatch(l -> l.getText().equals("Moyenne : 14.5")));
		// a press at the right edge keeps the selection inside the histogram
		panel.horigin.dispatchEvent(new MouseEvent(panel.horigin, MouseEvent.MOUSE_PRESSED, 0, 0, panel.horigin.getWidth() - 1, 10, 1, false));
		paint(panel.horigin);
		panel.horigin.setSelectStart(0);
		// The full view selects 0 to 29, and the zoom selects 5 to 20 within it; Appliquer
		// stretches with the zoom's bounds.
		panel.horigin.setSelectEnd(29);
		panel.horiginZoom.setSelectStart(5);
		panel.horiginZoom.setSelectEnd(20);
		// a repaint of the full view, as on a resize, keeps the zoom's selection
		paint(panel.horigin);
		Set<String> before = new HashSet<String>(FrameHandler.getFrameMap().keySet());
		Gui.button(window.getContentPane(), "Appliquer").doClick();
		assertEquals(85, value(Gui.added(before).getImage(), 4, 10)); // (10 - 5) × 255 / 15
		unselectAll();
		// With no image selected, Histogramme only reports it, and the main frame is enabled again
		// afterwards.
		assertEquals("Veuillez sélectionner une image.", Gui.answer(JOptionPane.OK_OPTION, () -> Gui.menu(2, "Histogramme")));
		assertTrue(Gui.start().isEnabled());
	}

	@Test
	public void statisticsListEachFileAverageAndStandardDeviation() throws Exception {
		FrameHandler.ImageInformation info = open(ImageType.SLC_16S);
		Gui.menu(2, "Statistiques");
		// The main frame stays disabled while the statistics window is open.
		assertFalse(Gui.start().isEnabled());
		JFrame window = Gui.frame("Statistiques de " + info.name);
		JTable table = Gui.all(window, JTable.class).get(0);
		// Each file has one row, with its name in column 0.
		assertEquals(info.filenames[1], table.getValueAt(1, 0));
		assertEquals(14, table.getValueAt(0, 1)); // columns 0 to 29
		// The cells hold whole numbers: channel 1's mean of 15.5 shows as 15.
		assertEquals(15, table.getValueAt(1, 1));
		// The deviation of 30 consecutive values is 8.66 with n as divisor and 8.80 with n − 1;
		// either is kept as 8.
		assertEquals(8, table.getValueAt(1, 2));
		Gui.button(window.getContentPane(), "Fermer").doClick();
		assertTrue(Gui.start().isEnabled());
		unselectAll();
		assertEquals("Veuillez sélectionner une image.", Gui.answer(JOptionPane.OK_OPTION, () -> Gui.menu(2, "Statistiques")));
		assertTrue(Gui.start().isEnabled());
	}
}
