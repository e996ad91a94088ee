/*
 * Builds the Aide menu actions: help page, licence page and about dialog. The three actions are
 * created in the order of the static name, icon and shortcut arrays, then receive their shortcuts
 * and tooltips from CommonGUI.setActionParam.
 */
package fr.alvitec.lovmi.gui.mainframe;

import fr.alvitec.lovmi.gui.frames.About;
import fr.alvitec.lovmi.gui.frames.WebPageOpener;
import fr.alvitec.lovmi.gui.ressources.GetIcon;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Classe gérant l'action d'aide
 * 
 * 
 */
public class Help
{
	/*
	 * les champs stockant les paramètres de la GUI pour l'application ou non
	 * dans la toolbar, le nom (info bulle, menu), ainsi que le mnemonic et le
	 * masque de KeyEvent à utiliser
	 */
	protected static final String[] name = { "Aide", "Licence", "A propos de..." };
	/**
	 * Every entry has an icon, so all three appear in the toolbar.
	 */
	protected static final String[] icons =
								{ "Help24.gif", "About24.gif", "Information24.gif" };
	protected static final int[] mnemonic = { KeyEvent.VK_A, KeyEvent.VK_P,
		KeyEvent.VK_V };
	protected static final int[] mask = { ActionEvent.CTRL_MASK,
		ActionEvent.CTRL_MASK, ActionEvent.CTRL_MASK };

	/**
	 * Initialise l'action d'aide
	 * 
	 * @param actions
	 *            la matrice d'actions du menu
	 * @return la liste d'actions
	 */
	public static Action[] initActions(final Action[][] actions)
	{
		final Action[] a = new Action[name.length];

		a[0] = new AbstractAction(name[0], GetIcon.getIcon(icons[0]))
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				// The action disables itself and passes itself to WebPageOpener with the window
				// title and page, so it cannot be triggered again while disabled.
				a[0].setEnabled(false);
				WebPageOpener.init(a[0], "Aide", "Help.html");
			}
		};
		a[1] = new AbstractAction(name[1], GetIcon.getIcon(icons[1]))
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				a[1].setEnabled(false);
				WebPageOpener.init(a[1], "Licence d'utilisation",
						"LGPLLicense.html");
			}
		};
		a[2] = new AbstractAction(name[2], GetIcon.getIcon(icons[2]))
		{
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e)
			{
				// Unlike the two page actions, this one is not disabled here before the dialog is
				// opened.
				About.init(a[2]);
			}
		};

		CommonGUI.setActionParam(name, mnemonic, mask, a);

		return a;
	}
}
