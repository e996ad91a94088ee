/*
 * Opens a window with one histogram tab per channel of the selected image, or shows an error
 * message when no image frame is selected. In the error case the main frame is re-enabled and
 * focused, so a caller that disabled it before calling init gets it back.
 */
package fr.alvitec.lovmi.gui.frames;

import fr.alvitec.lovmi.gui.ressources.GetIcon;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

/**
 * Affiche les histogrammes
 *
 */

public class HistogramDisplayer
{

  /**
   * Creee une sous-fenetre et y ajoute les histogrammes
   * @param frameHandler
   * Le FrameHandler contenant l'image selectionnee
   * @param mainFrame
   * La fenetre parent
   */

  public static void init(FrameHandler frameHandler, JFrame mainFrame)
  {
    FrameHandler.ImageInformation imgInfo = frameHandler.getSelectedImage();

    if(imgInfo == null)
    {
      JOptionPane.showMessageDialog(null, "Veuillez sélectionner une image.", "Impossible de charger l'histogramme", JOptionPane.ERROR_MESSAGE);
      mainFrame.setEnabled(true);
      mainFrame.requestFocus();
      return;
    }

    final JFrame dialog = new JFrame("Histogramme de " + imgInfo.name);
    dialog.setSize(800, 600);
    // The title-bar close does nothing; the Fermer button added below disposes the window.
    dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    dialog.setResizable(false);
    JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);


    // Tab i is inserted at index i and holds a HistogramPanel for channel i. For example, a
    // three-channel image gives tabs Canal 0, Canal 1 and Canal 2.
    for(int i = 0; i < imgInfo.getImage().getNumberOfChannels(); i++)
    {
      tabbedPane.insertTab("Canal " + i, GetIcon.getIcon("icone16x16.gif"), new HistogramPanel(frameHandler, i, dialog), "Canal " + i , i);
    }

    dialog.add(tabbedPane);


      JButton buttonClose=new JButton("Fermer");
      buttonClose.setMnemonic(KeyEvent.VK_F);

      buttonClose.addActionListener(new ActionListener() {
          public void actionPerformed( ActionEvent e )
          {
            dialog.dispose();
          }
      });

      dialog.getContentPane().add(buttonClose, BorderLayout.SOUTH);
      // pack resizes the window to fit its contents, replacing the 800 by 600 set above.
      dialog.pack();
      dialog.setLocationRelativeTo(null);
      dialog.setVisible(true);
  }
}
