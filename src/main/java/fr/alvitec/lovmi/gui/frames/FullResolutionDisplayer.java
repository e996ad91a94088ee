/*
 * Creates the internal frame that shows an image at full resolution and adds it, visible, to the
 * desktop.
 */
package fr.alvitec.lovmi.gui.frames;

import fr.alvitec.lovmi.image.Image;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.WindowConstants;

/**
 * Ouvre la fenetre en pleine resolution
 *
 */

public class FullResolutionDisplayer
{
  /**
   * Creee la sous fenetre en pleine resolution
   * @param name
   * Le nom de la sous fenetre
   * @param desktop
   * Le desktop pane contenant la sous fenetre
   * @param image
   * L'image a affiche
   * @param fullResolutionImagePanel
   * JPanel contenant l'image en pleine resolution
   * @param actionHandler
   * ActionHandler contenant toutes les actions a activer/desactiver en fonction de l'image
   * @return
   * La sous fenetre
   */

  public static JInternalFrame init(String name, JDesktopPane desktop, Image image, FullResolutionImagePanel fullResolutionImagePanel, ActionHandler actionHandler)
  {
    JInternalFrame frame = new SpecialJInternalFrame(name + "- Pleine Résolution", image, actionHandler);
    // The title-bar close does nothing; hiding goes through the window menu, and disposal through
    // FrameHandler.
    frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    frame.setSize(FrameHandler.WIDTH, FrameHandler.HEIGHT);
    frame.setContentPane(fullResolutionImagePanel);
    desktop.add(frame);
    frame.setVisible(true);
    // Packing after setContentPane sizes the frame to the panel's preferred 512 by 512 plus
    // decorations, overriding setSize.
    frame.pack();

    return frame;
  }

}
