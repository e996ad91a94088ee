/*
 * Shows the "A propos" dialog with the program's name and what it is, and disables the given
 * action while it is open. Both the window close and the Ok button dispose the dialog and
 * re-enable the action.
 */
package fr.alvitec.lovmi.gui.frames;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class About {
	public static void init(final Action action) {
		final JFrame about = new JFrame("A propos");
		action.setEnabled(false);
		about.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				about.dispose();
				action.setEnabled(true);
			}
		});
		final JLabel text = new JLabel("<html><center><b>LOVMI</b><br>"
				+ "Visualiseur d'images brutes multi-canaux</center></html>", SwingConstants.CENTER);
		final JPanel container = new JPanel();
		final JButton ok = new JButton("Ok");
		ok.setMnemonic(KeyEvent.VK_O);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				about.dispose();
				action.setEnabled(true);
			}
		});
		container.add(ok);
		about.getContentPane().add(text, BorderLayout.CENTER);
		about.getContentPane().add(container, BorderLayout.SOUTH);
		about.setSize(300, 150);
		about.setLocationRelativeTo(null);
		about.setVisible(true);
	}
}
