/*
 * Opens a viewer window for a URL and disables the given action while it is open, so the action
 * cannot open a second viewer. The page loads into a read-only editor pane, links are followed
 * inside the same pane, and both the window close and the Ok button dispose the window and
 * re-enable the action. If the first page fails to load, an error dialog is shown, the action is
 * re-enabled and no window appears.
 */
package fr.alvitec.lovmi.gui.frames;

import fr.alvitec.lovmi.gui.ressources.GetIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

public class WebPageOpener {
	public static void init(final Action action, final String title, final String url) {
		final JFrame pageViewer = new JFrame(title);
		// Disabled before loading, so each exit path below re-enables it.
		action.setEnabled(false);
		pageViewer.setSize(650, 500);
		pageViewer.setLocationRelativeTo(null);
	
		pageViewer.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				pageViewer.dispose();
				action.setEnabled(true);
			}
		});

	       
		JEditorPane htmlPane;
		try {
			htmlPane = GetIcon.createEditorPane(url);
			htmlPane.setEditable(false);
			htmlPane.addHyperlinkListener(new HyperlinkListener() {
				public void hyperlinkUpdate(HyperlinkEvent e) {
					// Only clicks are handled; hover entry and exit events are ignored.
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						final JEditorPane pane = (JEditorPane) e.getSource();
						// Links aimed at an HTML frame go to the document so only that frame
						// changes; other links replace the whole page.
						if (e instanceof HTMLFrameHyperlinkEvent) {
							HTMLFrameHyperlinkEvent  evt = (HTMLFrameHyperlinkEvent)e;
							HTMLDocument doc = (HTMLDocument)pane.getDocument();
							doc.processHTMLFrameHyperlinkEvent(evt);
						} else {
							try {
								pane.setPage(e.getURL());
							} catch (IOException e1) {
								// A failed link keeps the current page and reports the message.
								JOptionPane.showMessageDialog(null,
										e1.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
							}
						}
					}
				}
	       	});
		} catch (IOException e) {
			JOptionPane.showMessageDialog(null,
					e.getMessage(), "Erreur", JOptionPane.ERROR_MESSAGE);
			action.setEnabled(true);
			// The frame was never made visible, so disposing it only releases it.
			pageViewer.dispose();
			return;
		}
		
		final JScrollPane editorScrollPane = new JScrollPane(htmlPane);
		editorScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		editorScrollPane.setPreferredSize(new Dimension(250, 145));
		editorScrollPane.setMinimumSize(new Dimension(10, 10));
		final JPanel container=new JPanel();
		final JButton thanks = new JButton("Ok");
		thanks.setMnemonic(KeyEvent.VK_O);
		thanks.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				pageViewer.dispose();
				action.setEnabled(true);
			}
		});
		container.add(thanks);
		pageViewer.getContentPane().add(container,BorderLayout.SOUTH);
		pageViewer.getContentPane().add(editorScrollPane,BorderLayout.CENTER);
		pageViewer.setVisible(true);
	}
}
