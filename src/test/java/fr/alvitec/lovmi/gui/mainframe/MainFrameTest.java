/*
 * Starts the program as its main does and checks the main window's menus, the filter list read
 * from filters.xml and the help actions.
 */
package fr.alvitec.lovmi.gui.mainframe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.alvitec.lovmi.Gui;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

public class MainFrameTest {
	@Test
	public void startBuildsMainWindowWithMenusAndFilters() {
		// Gui.start reuses the running program if its LOVMI frame is already displayable, so every
		// test class shares one instance.
		JMenuBar bar = Gui.start().getJMenuBar();
		assertEquals("Fichier", bar.getMenu(0).getText());
		assertEquals("Filtres", bar.getMenu(1).getText());
		assertEquals("Images", bar.getMenu(2).getText());
		assertEquals("Aide", bar.getMenu(4).getText());
		// The four entries of Filtres come from filters.xml, with Stretching last.
		assertEquals(4, bar.getMenu(1).getItemCount());
		assertEquals("Stretching", bar.getMenu(1).getItem(3).getText());
		// 1048576 is 2^20, the mapping limit read at start that FileMenuTest restores after
		// changing it.
		assertEquals(1048576, MainFrame.MAPPING_LIMIT);
	}

	@Test
	public void helpActionsOpenTheirWindowsAndComeBackEnabled() {
		Action[] help = Help.initActions(new Action[5][]);
		String[] titles = { "Aide", "Licence d'utilisation", "A propos" };
		for (int i = 0; i < 3; i++) {
			help[i].actionPerformed(null);
			// Each help action stays disabled while its window is open, and the window's Ok button
			// disposes it and enables the action again.
			assertFalse(help[i].isEnabled());
			JFrame window = Gui.frame(titles[i]);
			Gui.button(window.getContentPane(), "Ok").doClick();
			assertFalse(window.isDisplayable());
			assertTrue(help[i].isEnabled());
		}
	}

	@Test
	public void disableActionsTurnsOffSaveCloseFiltersAndPictures() {
		Action[][] actions = { File.initActions(null, null), Picture.initActions(null, null), Picture.initActions(null, null) };
		CommonGUI.disableActions(actions);
		// After disableActions, the second and fourth File actions and the first action of the
		// third row are off, while the first File action stays on.
		assertFalse(actions[0][1].isEnabled() || actions[0][3].isEnabled() || actions[2][0].isEnabled());
		assertTrue(actions[0][0].isEnabled());
	}
}
