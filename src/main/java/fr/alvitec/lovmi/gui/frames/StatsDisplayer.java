/*
 * Opens a statistics window for the image selected in the frame handler, or shows an error dialog
 * when none is selected. The window holds a table of per-channel rows from StatsTableModel and a
 * close button. Both the error path and the close button re-enable the main frame, so the caller
 * is expected to have disabled it. The title-bar close does nothing, so the button is the only way
 * out.
 */
package fr.alvitec.lovmi.gui.frames;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * The StatsDisplayer class displays a table with all channels Average and ecart type computed for the selected image
 * 
 *
 */

public class StatsDisplayer {

	
	/**
	 * Show a JTable with the images infos
	 * @param mainFrame Mainframe of Application
	 * @param handler the frame handler
	 */
	public static void init(final JFrame mainFrame, final FrameHandler handler) {
		final FrameHandler.ImageInformation img = handler.getSelectedImage();
	
		if (img==null) {
			JOptionPane.showMessageDialog(null,"Veuillez sélectionner une image.","Impossible de charger les statistiques",JOptionPane.ERROR_MESSAGE);
			// Re-enables and refocuses the main frame here, since no window will be opened to do
			// it later.
			mainFrame.setEnabled(true);
			mainFrame.requestFocus();
			return;
		}
			
		
		final JFrame statsWindow=new JFrame("Statistiques de "+img.name);
		statsWindow.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		statsWindow.setResizable(false);
		statsWindow.setSize(400,300);
		
		
		final JPanel container=new JPanel(new BorderLayout());
		statsWindow.setContentPane(container);
		
		final JPanel southPanel=new JPanel();
		final JButton closeButton=new JButton("Fermer");
		closeButton.setMnemonic(KeyEvent.VK_F);
		
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// Disposing the window and re-enabling the main frame hands control back to it.
				statsWindow.dispose();
				mainFrame.setEnabled(true);
			}
		});
		southPanel.add(closeButton);
		container.add(southPanel,BorderLayout.SOUTH);
		container.add(createTable(statsWindow,img,handler),BorderLayout.CENTER);
		statsWindow.setVisible(true);	
	}
	
	/**
	 * This method prepares a table to display infos about stats in the new frame
	 * @param statsWindow a new JFrame
	 * @param img the image
	 * @param handler the frame handler
	 * @return a scroll pane holding the table, to display in the new frame
	 */
	private static Component createTable(final JFrame statsWindow,final FrameHandler.ImageInformation img,final FrameHandler handler) {
		//Creation of the JTable
		StatsTableModel model=new StatsTableModel(img);
		// A scroll pane shows the column headers and scrolls when the rows do not fit.
		final JTable table=new JTable(model);
		return new JScrollPane(table);
	}
}
