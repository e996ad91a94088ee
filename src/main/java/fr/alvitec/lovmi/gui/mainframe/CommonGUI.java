/*
 * Helpers shared by the menu action groups. setActionParam copies shortcut and tooltip settings
 * from parallel arrays onto an array of actions, pairing them by index. disableActions turns off
 * actions in the matrix MainFrame builds, where group 0 holds the file actions, group 1 the
 * filters and group 2 the image actions.
 */
package fr.alvitec.lovmi.gui.mainframe;

import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * Boîte à outils pour l'interface graphique du logiciel
 * 
 * 
 */
public class CommonGUI
{
	/**
	 * Ajoute les paramètres liés à la GUI sur l'utilisation d'un menu, à une
	 * liste d'action
	 * 
	 * @param name
	 *            les noms d'actions
	 * @param mnemonic
	 *            les mnemonics correspondants
	 * @param mask
	 *            les masques correspondants
	 * @param action
	 *            la liste d'actions à changer
	 */
	protected static void setActionParam(String[] name, int[] mnemonic,
			int[] mask, Action[] action)
	{
		// The loop runs to name.length, so mnemonic, mask and action must be at least that long;
		// null actions are menu separators and are skipped.
		for (int i = 0; i < name.length; i++)
			if (action[i] != null)
			{
				// A zero mnemonic means no shortcut: neither accelerator nor mnemonic is set, only
				// the tooltip.
				if (mnemonic[i] != 0)
				{
					action[i].putValue(Action.ACCELERATOR_KEY,
							KeyStroke.getKeyStroke(mnemonic[i], mask[i]));
					action[i].putValue(Action.MNEMONIC_KEY,
							new Integer(mnemonic[i]));
				}
				action[i].putValue(Action.SHORT_DESCRIPTION, name[i]);
			}
	}

	/**
	 * Désactive certaines actions de la matrice : enregistrer sous, fermer,
	 * ainsi que toutes les actions des filtres et des images
	 * 
	 * @param actions
	 *            la matrice d'actions
	 */
	public static void disableActions(Action[][] actions)
	{
		actions[0][1].setEnabled(false);
		actions[0][3].setEnabled(false);
		actions[0][4].setEnabled(false);
		// Null entries in the filter and image groups are separators and are skipped.
		for (Action e : actions[1])
			if (e != null)
				e.setEnabled(false);

		for (Action e : actions[2])
			if (e != null)
				e.setEnabled(false);

	}
}
