/*
 * Starts the program as its main does and checks the main window's menus, the filter list read
 * from filters.xml and the help actions.
 */
package fr.alvitec.lovmi.gui.mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

public class MainFrameTest {
	static JFrame frame(String title) {
		for (Frame f : Frame.getFrames())
			if (f.isDisplayable() && title.equals(f.getTitle()))
				return (JFrame) f;
		return null;
	}

	static AbstractButton button(java.awt.Container c, String text) {
		for (java.awt.Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
				return (AbstractButton) child;
			if (child instanceof java.awt.Container) {
				AbstractButton b = button((java.awt.Container) child, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	@Test
	public void startBuildsMainWindowWithMenusAndFilters() {
		MainFrame.main(new String[0]);
		JMenuBar bar = frame("LOVMI").getJMenuBar();
		assertEquals("Fichier", bar.getMenu(0).getText());
		assertEquals("Filtres", bar.getMenu(1).getText());
		assertEquals("Images", bar.getMenu(2).getText());
		assertEquals("Aide", bar.getMenu(4).getText());
		assertEquals(4, bar.getMenu(1).getItemCount());
		assertEquals("Stretching", bar.getMenu(1).getItem(3).getText());
		assertEquals(1048576, MainFrame.MAPPING_LIMIT);
	}

	@Test
	public void helpActionsOpenTheirWindowsAndComeBackEnabled() {
		Action[] help = Help.initActions(new Action[5][]);
		String[] titles = { "Aide", "Licence d'utilisation", "A propos" };
		for (int i = 0; i < 3; i++) {
			help[i].actionPerformed(null);
			assertFalse(help[i].isEnabled());
			JFrame window = frame(titles[i]);
			button(window.getContentPane(), "Ok").doClick();
			assertFalse(window.isDisplayable());
			assertTrue(help[i].isEnabled());
		}
	}
}
