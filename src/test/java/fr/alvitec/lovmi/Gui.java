/*
 * Test helpers: starts the program once as its main does, finds its windows and components,
 * answers its option panes and writes raw gradient images.
 */
package fr.alvitec.lovmi;

import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.alvitec.lovmi.gui.frames.FrameHandler;
import fr.alvitec.lovmi.gui.mainframe.MainFrame;
import fr.alvitec.lovmi.tools.Tools;
import fr.alvitec.lovmi.types.FileMode;
import fr.alvitec.lovmi.types.ImageType;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class Gui {
	public static JFrame start() {
		if (frame("LOVMI") == null)
			MainFrame.main(new String[0]);
		return frame("LOVMI");
	}

	public static JFrame frame(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && title.equals(f.getTitle()))
				return (JFrame) f;
		return null;
	}

	/** The components of the given class under c, depth first. */
	public static <T> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : c.getComponents()) {
			if (type.isInstance(child))
				found.add(type.cast(child));
			if (child instanceof Container)
				found.addAll(all((Container) child, type));
		}
		return found;
	}

	public static AbstractButton button(Container c, String text) {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText()))
				return b;
		return null;
	}

	/** Clicks the item whose text starts with text in the main frame's menu of that index. */
	public static void menu(int index, String text) {
		JMenu menu = start().getJMenuBar().getMenu(index);
		for (int i = 0; i < menu.getItemCount(); i++) {
			JMenuItem item = menu.getItem(i);
			if (item != null && item.getText().startsWith(text)) {
				item.doClick();
				return;
			}
		}
		throw new AssertionError("pas d'entrée " + text);
	}

	/** Opens the files through File > Ouvrir as a user would and returns the new image's entry. */
	public static FrameHandler.ImageInformation open(ImageType t, int w, int h, String[] files) {
		final Set<String> before = new HashSet<String>(FrameHandler.getFrameMap().keySet());
		menu(0, "Ouvrir");
		JFrame dialog = frame("Ouvrir");
		all(dialog, JComboBox.class).get(0).setSelectedItem(t);
		all(dialog, JTextField.class).get(0).setText("" + w);
		all(dialog, JTextField.class).get(1).setText("" + h);
		for (int i = 0; i < files.length; i++)
			all(dialog, JTable.class).get(0).setValueAt(files[i], i, 1);
		button(dialog.getContentPane(), "Ouvrir").doClick();
		waitFor(() -> frame("Ouvrir") == null);
		return added(before);
	}

	/** Waits for the image opened after before was taken and returns its entry. */
	public static FrameHandler.ImageInformation added(final Set<String> before) {
		waitFor(() -> FrameHandler.getFrameMap().size() > before.size());
		for (String name : FrameHandler.getFrameMap().keySet())
			if (!before.contains(name))
				return FrameHandler.getFrameMap().get(name);
		return null;
	}

	/** Waits until a thread blocks in a filter dialog's waitUntilClosed. */
	public static void waitForDialog() {
		waitFor(() -> Thread.getAllStackTraces().entrySet().stream().anyMatch(e -> e.getKey().getState() == Thread.State.WAITING
				&& Arrays.stream(e.getValue()).anyMatch(f -> f.getMethodName().equals("waitUntilClosed"))));
	}

	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				return;
			}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Runs action while another thread waits for the option pane it shows, gives it answer and
	 * returns its message.
	 */
	public static String answer(final int answer, Runnable action) throws InterruptedException {
		final String[] message = new String[1];
		Thread watcher = new Thread(new Runnable() {
			public void run() {
				waitFor(() -> pane() != null);
				final JOptionPane pane = pane();
				message[0] = pane.getMessage().toString();
				// the pane clears its value when its shown event is handled: answer after that event
				try {
					Thread.sleep(200);
					SwingUtilities.invokeAndWait(() -> pane.setValue(answer));
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
		watcher.start();
		action.run();
		watcher.join();
		return message[0];
	}

	private static JOptionPane pane() {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && !all((JDialog) w, JOptionPane.class).isEmpty())
				return all((JDialog) w, JOptionPane.class).get(0);
		return null;
	}

	/**
	 * Writes the raw files of type t, width w and height h, where the sample of column c and
	 * channel k is (c % 100) + k; returns their paths.
	 */
	public static String[] write(ImageType t, int w, int h, String prefix) throws IOException {
		int files = t.getFileMode() == FileMode.SBsq ? t.getNumberOfChannels() : 1;
		int perFile = t.getNumberOfChannels() / files;
		String[] names = new String[files];
		for (int f = 0; f < files; f++) {
			names[f] = System.getProperty("java.io.tmpdir") + "/" + prefix + t + f + ".raw";
			try (OutputStream out = new FileOutputStream(names[f])) {
				for (int r = 0; r < h; r++)
					for (int c = 0; c < w; c++)
						for (int k = 0; k < perFile; k++)
							out.write(Tools.getPixelFromDoubleValue((c % 100) + f + k, t.getType()));
			}
		}
		return names;
	}
}
