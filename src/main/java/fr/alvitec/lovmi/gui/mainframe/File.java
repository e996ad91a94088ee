/*
 * Builds the actions of the Fichier menu: open, save as, close and quit, with a null slot that
 * becomes a menu separator. The static arrays describe each slot by index, and initActions builds
 * the matching actions in the same order before handing all four arrays to
 * CommonGUI.setActionParam. The open and save actions disable the main frame before starting their
 * dialogs. Quit asks for confirmation when no image window is open, and otherwise exits only if
 * every window closes.
 */
package fr.alvitec.lovmi.gui.mainframe;

import fr.alvitec.lovmi.gui.file.FileOpener;
import fr.alvitec.lovmi.gui.file.FileSaver;
import fr.alvitec.lovmi.gui.frames.FrameHandler;
import fr.alvitec.lovmi.gui.ressources.GetIcon;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Gestionnaire des actions liées au menu Fichier
 * 
 * 
 */
public class File
{
	/*
	 * les champs stockant les paramètres de la GUI pour l'application ou non
	 * dans la toolbar, le nom (info bulle, menu), ainsi que le mnemonic et le
	 * masque de KeyEvent à utiliser
	 */
	protected static final String[] name = { "Ouvrir", "Enregistrer Sous",
		"sep", "Fermer", "Quitter" };
	/**
	 * An empty icon name keeps the slot out of the toolbar (see MainFrame.initToolBar), so the
	 * separator and Quit appear only in the menu.
	 */
	protected static final String[] icons = { "Open24.gif", "SaveAs24.gif", "",
		"Close24.gif", "" };
	/**
	 * Index 2 is the separator and has no shortcut; Quit uses Alt+F4 through the Alt mask below,
	 * the others use Ctrl.
	 */
	protected static final int[] mnemonic = { KeyEvent.VK_O, KeyEvent.VK_S, 0,
		KeyEvent.VK_C, KeyEvent.VK_F4 };
	protected static final int[] mask = { ActionEvent.CTRL_MASK,
		ActionEvent.CTRL_MASK, 0, ActionEvent.CTRL_MASK, ActionEvent.ALT_MASK };

	/**
	 * Initialise les actions liées au menu File
	 * 
	 * @param frameHandler
	 *            le gestionnaire de DesktopFrame (fourni aux actions et
	 *            s'occupant d ajouter les images)
	 * @param frame
	 *            le MainFrame (utilisé pour la désactivation)
	 * @return la liste d'actions liées au menu File
	 */
	public static Action[] initActions(final FrameHandler frameHandler,
			final JFrame frame)
	{
		// Slots must stay in the same order as name, icons, mnemonic and mask, since
		// setActionParam and the toolbar pair them by index.
		Action[] action = new Action[] {
				new AbstractAction(name[0], GetIcon.getIcon(icons[0]))
				{
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e)
					{
						// The main frame is disabled before the opener dialog starts, which
						// receives the frame.
						frame.setEnabled(false); // désactivation du MainFrame
						FileOpener.init(frame, frameHandler);
					}
				},
				new AbstractAction(name[1], GetIcon.getIcon(icons[1]))
				{
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e)
					{
						frame.setEnabled(false); // désactivation du MainFrame
						// Saves the currently selected image using the handler's saveHandler.
						FileSaver.init(frame, frameHandler,
										frameHandler.saveHandler, frameHandler
										.getSelectedImage());
					}
				},
				null,
				new AbstractAction(name[3], GetIcon.getIcon(icons[3]))
				{
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e)
					{
						frameHandler.closeSelectedWindow();
					}
				},
				new AbstractAction(name[4])
				{
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e)
					{
						// With no image window open, option 0 (Yes) exits and any other answer
						// returns; with windows open, the program exits only if closeAllWindows
						// reports that all of them closed.
						if (FrameHandler.getFrameMap().size() == 0)
						{
							if (0 != JOptionPane
									.showConfirmDialog(
											null,
											"Etes vous sûr de vouloir quitter le programme?",
											"Confirmation",
											JOptionPane.YES_NO_OPTION))
								return;
							System.exit(0);
						}
						else if (frameHandler.closeAllWindows()) System.exit(0);
					}
				} };

		// Applies shortcuts and tooltips; the null separator slot is skipped.
		CommonGUI.setActionParam(name, mnemonic, mask, action);
		return action;
	}
}
