/*
 * Builds the Images menu actions: one opens the histogram display, one makes the current image
 * clickable for a selection and one opens the statistics window. They are created in the order of
 * the static arrays and receive Ctrl+H, Ctrl+L and Ctrl+T shortcuts and their tooltips through
 * CommonGUI.setActionParam.
 */
package fr.alvitec.lovmi.gui.mainframe;

import fr.alvitec.lovmi.gui.frames.FrameHandler;
import fr.alvitec.lovmi.gui.frames.HistogramDisplayer;
import fr.alvitec.lovmi.gui.frames.StatsDisplayer;
import fr.alvitec.lovmi.gui.ressources.GetIcon;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;

public class Picture
{
	/*
	 * les champs stockant les paramètres de la GUI pour l'application ou non
	 * dans la toolbar, le nom (info bulle, menu), ainsi que le mnemonic et le
	 * masque de KeyEvent à utiliser
	 */
	protected static final String[] name = { "Histogramme",
		"Sélection sur pleine image", "Statistiques" };
	/**
	 * Every entry has an icon, so every action appears in the toolbar.
	 */
	protected static final String[] icons = { "Histogram24.gif",
		"HistogramLocal24.gif", "Stats24.gif" };
	protected static final int[] mnemonic = { KeyEvent.VK_H, KeyEvent.VK_L,
		KeyEvent.VK_T };
	protected static final int[] mask = { ActionEvent.CTRL_MASK,
		ActionEvent.CTRL_MASK, ActionEvent.CTRL_MASK };

	/**
	 * Initialise les actions liées au menu Images
	 * 
	 * @param frameHandler
	 *            le gestionnaire de DesktopFrame de la GUI
	 * @param frame
	 *            la frame principale de la GUI
	 * @return la liste des Actions liées à cette classe
	 */
	public static Action[] initActions(final FrameHandler frameHandler,
			final JFrame frame)
	{
		Action[] a = new Action[] {
				new AbstractAction(name[0], GetIcon.getIcon(icons[0]))
				{
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e)
					{
						// The histogram display receives the handler and the main frame.
						HistogramDisplayer.init(frameHandler, frame);
					}
				},
				new AbstractAction(name[1], GetIcon.getIcon(icons[1]))
				{
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e)
					{

						// Makes the selected image clickable through the handler.
						frameHandler.setCurrentImageClickable();
					}
				},
				new AbstractAction(name[2], GetIcon.getIcon(icons[2]))
				{
					private static final long serialVersionUID = 1L;

					public void actionPerformed(ActionEvent e)
					{
						frame.setEnabled(false); // désactivation du MainFrame
						StatsDisplayer.init(frame, frameHandler);
					}
				} };

		CommonGUI.setActionParam(name, mnemonic, mask, a);

		return a;
	}
}
