/*
 * Builds the window menu and tracks each open image as an ImageInformation, which pairs a scaled
 * frame and a full-resolution internal frame with two check-box menu entries. openWindow registers
 * an image under a unique display name in a static map shared by every instance. The closing paths
 * ask whether to save and then remove the entry. The show-all and hide-all actions and the
 * ActionHandler's actions are kept in step with what is open and visible. createActionHandler must
 * run before any image is opened or shown, because those paths call into actionHandler.
 */
package fr.alvitec.lovmi.gui.frames;

import fr.alvitec.lovmi.filters.parser.FilterConfiguration;
import fr.alvitec.lovmi.gui.file.FileSaver;
import fr.alvitec.lovmi.image.Image;
import fr.alvitec.lovmi.types.ImageType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * La classe qui creee le menu fenetre et associe les fenetres internes au menu
 *
 */

public class FrameHandler
{
  /**
   * Lets the anonymous and inner-class code hand this handler to the point handler and to
   * FileSaver.
   */
  private FrameHandler self;
  protected static final int WIDTH = 512;
  protected static final int HEIGHT = 512;

  protected JFrame mainFrame;
  /**
   * Static, so every FrameHandler and getImageInformationFromImage see the same open images, keyed
   * by display name.
   */
  private static Map<String, ImageInformation> map = new HashMap<String, ImageInformation>();

  protected JMenu menu;
  private JDesktopPane desktop;
  protected ActionHandler actionHandler;
  public SaveHandler saveHandler;

  private Action showAll;
  private Action hideAll;
  /**
   * Number of image entry pairs above the separator. addMenu uses it to place the next pair, and
   * closeWindow decrements it.
   */
  private int loadedWindows = 0;

  /*** Getter ***/
  public static Map<String, ImageInformation> getFrameMap(){
    return map;
  }

  /**
   * Constructeur
   * @param desktop
   * Desktop pane contenant les fenetres
   * @param mainFrame
   * Fenetre principale de l'application
   */

  public FrameHandler(JDesktopPane desktop, JFrame mainFrame)
  {
    menu = new JMenu("Fenêtre");
    menu.setMnemonic(KeyEvent.VK_F);
    this.desktop = desktop;
    this.mainFrame = mainFrame;
    self = this;

    showAll = new AbstractAction("Afficher toutes les fenêtres")
    {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent e)
      {
        showAllWindows();
      }
    };

    hideAll = new AbstractAction("Réduire toutes les fenêtres")
    {
      private static final long serialVersionUID = 1L;

      public void actionPerformed(ActionEvent e)
      {
        hideAllWindows();
      }
    };
    // Both actions start disabled because no image is open; openWindow enables hide-all.
    showAll.setEnabled(false);
    hideAll.setEnabled(false);

    saveHandler = new SaveHandler();

    // Image entries are inserted later at positions counted from the top, so they always land
    // above this separator and the two global actions.
    menu.addSeparator();
    menu.add(showAll);
    menu.add(hideAll);
  }

  /**
   * Active ou desactive la fenetre principale en fonction de la valeur passee en parametre
   * @param value
   * Valeur
   */

  public void setEnabledMainFrame(boolean value)
  {
    this.mainFrame.setEnabled(value);
  }

  /**
   * Cree une ActionHandler en fonction d'un tableau d'actions et desactive les actions liees aux fenetres
   * @param actions
   * Actions
   */

  public void createActionHandler(Action [][] actions, List<FilterConfiguration> filtersConf)
  {
    actionHandler = new ActionHandler(actions, filtersConf);
    // Passing null disables save, close, histogram and filter actions until an image is opened.
    actionHandler.setEnabledInternalFrameRelatedActions(null);
  }

  /**
   * Affiche toutes les fenetres
   */

  public void showAllWindows()
  {
    ImageInformation img = null;
    // After the loop, img holds the entry the map yielded last, and its image decides which
    // actions are enabled. With an empty map, the actions are left unchanged.
    for(Entry<String, ImageInformation> entry : map.entrySet())
    {
      img = entry.getValue();
      img.showScaledImage();
      img.showFullResolution();
    }
    showAll.setEnabled(false);
    hideAll.setEnabled(true);

    if(img != null)
    {
      actionHandler.setEnabledInternalFrameRelatedActions(img.getImage());
    }
    desktop.repaint();
  }

  /**
   * Cache toutes les fenetres
   */

  public void hideAllWindows()
  {
    for(Entry<String, ImageInformation> entry : map.entrySet())
    {
      ImageInformation img = entry.getValue();
      img.hideScaledImage();
      img.hideFullResolution();
    }
    showAll.setEnabled(true);
    hideAll.setEnabled(false);
    // With everything hidden, no image is treated as current, so the frame-related actions are
    // turned off.
    actionHandler.setEnabledInternalFrameRelatedActions(null);
    desktop.repaint();
  }

  /**
   * Ajoute un menu de fenetre
   * @param scaledImgMenu
   * image miniature en fenetre
   * @param fullSizeImgMenu
   * image en pleine resolution
   */

  private void addMenu(JMenuItem scaledImgMenu, JMenuItem fullSizeImgMenu)
  {
    // With n pairs already listed, the new pair goes at indexes 2n and 2n+1. For example, with one
    // image open the entries land at 2 and 3, just above the separator.
    this.menu.insert(scaledImgMenu, loadedWindows * 2);
    this.menu.insert(fullSizeImgMenu, loadedWindows * 2 + 1);
    loadedWindows++;
  }

  /**
   * Creee un nom en fonction d'un tableau de nom
   * @param nameList
   * le tableau de noms
   * @return
   * Un nom en fonction d'un tableau de noms.
   */

  private static String createName(String[] nameList)
  {
    // Joins the last path element of each name, each followed by a space. For example,
    // {"/a/x.png", "b.raw"} gives "x.png b.raw " with a trailing space, and an empty array gives
    // "".
    String newName = "";
    for(int i = 0; i < nameList.length; i++)
    {
      final File tempFile = new File(nameList[i]);
      newName = newName + tempFile.getName() + " ";
    }
    return newName;
  }

  /**
   * Ouvre une fenetre contenant une image en fonction d'un tableau de noms
   * @param image
   * Image
   * @param nameList
   * Le tableau de noms
   */

  public void openWindow(Image image, String [] nameList)
  {
    String newName = createName(nameList);
    // Appends stars until the key is free, so opening the same file twice gives "x.png " and then
    // "x.png *".
    while(map.containsKey(newName))
    {
      newName += "*";
    }
    // The constructor builds both frames and inserts the menu entries before the map entry exists.
    ImageInformation imgInfo = new ImageInformation(newName, image, nameList);
    map.put(newName, imgInfo);
    actionHandler.setEnabledInternalFrameRelatedActions(image);
    hideAll.setEnabled(true);
    saveHandler.addElement(image);
  }


  /**
   * Ferme la fenetre selectionnee
   */

  public void closeSelectedWindow()
  {
    ImageInformation imgInfo = getSelectedImage();
    // With no frame selected there is nothing to close.
    if(imgInfo == null) {return;}
    closeGivenWindow(imgInfo);
  }

  /**
   * Returns false only when the user picks cancel on the save prompt. It returns true when the
   * window closes, when the user declines the close confirmation, when a save is started, or when
   * the dialog is dismissed.
   */
  private boolean closeGivenWindow(ImageInformation imgInfo)
  {
    // An image already recorded as saved only gets a yes/no close confirmation.
    if(saveHandler.isElementSaved(imgInfo))
    {
      int response = JOptionPane.showConfirmDialog(null, "Voulez vous fermer l'image " + imgInfo.name + "?", "Confirmation", JOptionPane.YES_NO_OPTION);
      if(response == JOptionPane.YES_OPTION)
      {
        saveHandler.elementSaved(imgInfo);
        closeWindow(imgInfo);
      }
      return true;
    }
    else
    {
      int response = JOptionPane.showConfirmDialog(null, "Voulez vous sauvegarder l'image " + imgInfo.name + "?", "Fermeture"
          ,JOptionPane.YES_NO_CANCEL_OPTION);

      switch(response)
      {
        case JOptionPane.YES_OPTION:
          // The main frame is disabled while the save runs. The window is not closed on this path;
          // the handler, save state and image go to FileSaver instead.
          mainFrame.setEnabled(false);
          FileSaver.init(mainFrame, self, saveHandler, imgInfo);
          break;
        case JOptionPane.NO_OPTION:
          saveHandler.elementSaved(imgInfo);
          closeWindow(imgInfo);
          break;
        // Dismissing the dialog yields CLOSED_OPTION, which matches no case and reaches return
        // true without closing anything.
        case JOptionPane.CANCEL_OPTION:
          return false;
      }
    }
    return true;
  }

  private void closeWindow(ImageInformation imgInfo)
  {
    // A null argument is ignored.
    if(imgInfo == null) {return;}
    imgInfo.unload();
    loadedWindows--;
    map.remove(imgInfo.name);

    // Once the last image is gone, the frame-related actions and both global actions are disabled.
    if(map.size() == 0)
    {
      this.actionHandler.setEnabledInternalFrameRelatedActions(null);
      this.showAll.setEnabled(false);
      this.hideAll.setEnabled(false);
    }
  }

  /**
   * Donne la JMenu
   * @return
   * La JMenu associee a cette classe
   */

  public JMenu getMenu()
  {
    return this.menu;
  }

  /**
   * Donne l'image information de la fenetre selectionnee
   * @return
   * L'image information de la fenetre selectionnee
   */

  public ImageInformation getSelectedImage()
  {
    // Returns the first image whose full-resolution frame or scaled frame reports selected, in
    // HashMap order, or null when none is selected.
    for(Entry<String, ImageInformation> entry : map.entrySet())
    {
      ImageInformation tmp = entry.getValue();
      if(tmp.getSelectedFrame() != null)
        return tmp;
    }
    return null;
  }

  /**
   * Donne le DesktopPane associe a cette classe
   * @return
   * le DesktopPane associee a cette classe
   */

  public JDesktopPane getDesktop()
  {
    return desktop;
  }

  /**
   * Ferme toutes les fenetres
   */

  public boolean closeAllWindows()
  {
    // Iterates over a copy because closeWindow removes entries from map during the loop.
    Map<String, ImageInformation> tempMap = new HashMap<String, ImageInformation>(map);
    // Turns false if any save prompt is cancelled. The loop still visits the remaining images, so
    // one cancel does not skip the other prompts.
    boolean closeMainFrame = true;

    for(Entry<String, ImageInformation> entry : tempMap.entrySet())
    {
      if(!closeGivenWindow(entry.getValue()))
        closeMainFrame = false;
    }
    System.gc();
    return closeMainFrame;
  }

  /**
   * True when both frames of every image have isShowing equal to value; with no images it returns
   * true for either value.
   */
  private boolean allFramesAreVisible(boolean value)
  {
    for(Entry<String, ImageInformation> entry : map.entrySet())
    {
      if(entry.getValue().scaledImageFrame.isShowing() != value) {return false;}
      if(entry.getValue().fullResolutionFrame.isShowing() != value) {return false;}
    }
    return true;
  }

  /**
   * Active le mode de selection de points sur l'image selectionnee
   */

  public void setCurrentImageClickable()
  {
    ImageInformation imgInfo = getSelectedImage();
    if(imgInfo == null) {return;}
    // Does nothing when no frame is selected.
    imgInfo.scaledImgMouseAdapter.setSelectPointMode(true);
  }

  /**
   * Donne l'image information associee a une image
   * @param image
   * Image
   * @return
   * L'image information associee, ou null si aucune ne correspond
   */

  public static ImageInformation getImageInformationFromImage(Image image)
  {
    for(Entry<String, ImageInformation> entry : map.entrySet())
    {
      ImageInformation tmp = entry.getValue();
      // Calls equals on the argument, so image must not be null; returns the first match in map
      // order.
      if(image.equals(tmp.image))
        return tmp;
    }
    return null;
  }



  /*************************************
   * Inner class
   ************************************/

  /**
   * Donne les informations relatives a une image
   *
   */

  public class ImageInformation
  {
    /**
     * Key of this entry in map, made unique by openWindow appending stars.
     */
    String name;
    JInternalFrame fullResolutionFrame;
    JInternalFrame scaledImageFrame;

    Image image;

    ScaledImagePanel scaledImagePanel;
    FullResolutionImagePanel fullResolutionImagePanel;

    JCheckBoxMenuItem scaledMenu;
    JCheckBoxMenuItem fullImgMenu;

    ScaledImageMouseAdapter scaledImgMouseAdapter;

    String[] filenames;


    private PointHandler pointHandler;

    public PointHandler getPointHandler()
    {
      return pointHandler;
    }

    /**
     * Constructeur
     * @param name
     * Nom de la fenetre correspond a l'image
     * @param image
     * Image
     * @param filenames
     * Tableau de noms de l'image
     */

    public ImageInformation(String name, Image image, String[] filenames)
    {
      this.name = name;
      this.image = image;
      this.filenames = filenames;
      // One point handler is shared by the scaled panel and the mouse adapter, both wired to it
      // below.
      this.pointHandler = new PointHandler(2, self);

      FullResolutionImagePanel fullResolutionImagePanel = new FullResolutionImagePanel(image);
      ScaledImagePanel scaledImagePanel = new ScaledImagePanel(image, this.pointHandler);

      this.fullResolutionImagePanel = fullResolutionImagePanel;
      this.scaledImagePanel = scaledImagePanel;

      scaledImgMouseAdapter = new ScaledImageMouseAdapter(scaledImagePanel, fullResolutionImagePanel);
      scaledImgMouseAdapter.setPointHandler(this.pointHandler);
      // The adapter knows both panels but listens for clicks and motion on the scaled panel only.
      scaledImagePanel.addMouseListener(scaledImgMouseAdapter);
      scaledImagePanel.addMouseMotionListener(scaledImgMouseAdapter);
      this.pointHandler.setMouseAdapter(scaledImgMouseAdapter);
      this.pointHandler.setScaledImagePanel(this.scaledImagePanel);

      this.scaledImageFrame = ScaledDisplayer.init(name, desktop, image, scaledImagePanel, actionHandler);

      // The full-resolution displayer adds its frame to the desktop and makes it visible; the
      // check boxes below start selected to match.
      this.fullResolutionFrame = FullResolutionDisplayer.init(name, desktop, image, fullResolutionImagePanel, actionHandler);

      this.scaledMenu = new JCheckBoxMenuItem(name + " - Image Compléte", true);
      this.scaledMenu.addActionListener(new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e){
            // Toggles the frame from its current visibility and then updates the global actions.
            // Show-all turns off only when every frame is showing, and hide-all turns off only
            // when none is.
            if(!scaledImageFrame.isShowing())
            {
              showScaledImage();
              hideAll.setEnabled(true);
              if(allFramesAreVisible(true))
              {
                showAll.setEnabled(false);
              }
            }
            else
            {
              hideScaledImage();
              showAll.setEnabled(true);
              if(allFramesAreVisible(false))
              {
                hideAll.setEnabled(false);
              }
            }
            desktop.repaint();
        }
      });

      this.fullImgMenu = new JCheckBoxMenuItem(name + " - Pleine Résolution", true);
      this.fullImgMenu.addActionListener(new ActionListener(){
        @Override
        public void actionPerformed(ActionEvent e){
            // Same toggle logic as the scaled entry, applied to the full-resolution frame.
            if(!fullResolutionFrame.isShowing())
            {
              showFullResolution();
              hideAll.setEnabled(true);
              if(allFramesAreVisible(true))
              {
                showAll.setEnabled(false);
              }
            }
            else
            {
              hideFullResolution();
              showAll.setEnabled(true);
              if(allFramesAreVisible(false))
              {
                hideAll.setEnabled(false);
              }
            }
            desktop.repaint();
        }
      });

      // Inserts the two check boxes into the window menu as soon as the frames exist.
      addMenu(this.scaledMenu, this.fullImgMenu);
    }

    /**
     * Active le mode selection
     * @param sel
     * Le mode selection
     */

    public void setSelectionMode(boolean sel)
    {
      this.scaledImgMouseAdapter.setSelectPointMode(sel);
    }




    /**
     * Affiche l'image en pleine resolution
     */

    public void showFullResolution()
    {
      // The check box is updated together with the frame so that the menu mirrors visibility.
      this.fullResolutionFrame.show();
      this.fullImgMenu.setSelected(true);
      this.fullResolutionFrame.requestFocusInWindow();
    }

    /**
     * Affiche l'image miniature
     */

    public void showScaledImage()
    {
      this.scaledImageFrame.show();
      this.scaledMenu.setSelected(true);
      this.scaledImageFrame.requestFocusInWindow();
    }

    /**
     * Cache l'image en pleine resolution
     */

    public void hideFullResolution()
    {
      this.fullResolutionFrame.hide();
      this.fullImgMenu.setSelected(false);
    }

    /**
     * Cache l'image miniature
     */

    public void hideScaledImage()
    {
      this.scaledImageFrame.hide();
      this.scaledMenu.setSelected(false);
    }

    /**
     * Ferme l'image information et l'image associee
     */

    public void unload()
    {
      // Disposes both frames and removes their menu entries; closeWindow handles loadedWindows and
      // the map.
      this.fullResolutionFrame.dispose();
      this.scaledImageFrame.dispose();
      menu.remove(this.scaledMenu);
      menu.remove(this.fullImgMenu);
    }

    /**
     * Donne la sous-fenetre selectionnee
     * @return
     * La fenetre selectionnee
     */

    public JInternalFrame getSelectedFrame ()
    {
      // The full-resolution frame is checked first, so it is returned if both report selected.
      if(fullResolutionFrame.isSelected())
      {
        return fullResolutionFrame;
      }
      else if (scaledImageFrame.isSelected())
      {
        return scaledImageFrame;
      }
      else
      {
        return null;
      }
    }

    /**
     * Retourne la largeur de l'image
     * @return
     * La largeur de l'image
     */

    public int getWidth()
    {
      return image.getWidth();
    }

    /**
     * Retourne la hauteur de l'image
     * @return
     * La hauteur de l'image
     */

    public int getHeight()
    {
      return image.getHeight();
    }

    /**
     * Retourne le tableau de noms de l'image
     * @return
     * Le tableau de noms de l'image
     */

    public String[] getFileNames()
    {
      return filenames;
    }

    /**
     * Retourne l'image
     * @return
     * L'image
     */

    public Image getImage()
    {
      return image;
    }


    /**
     * Ne fait rien
     * @param name
     * Nom du fichier
     */
    public void saveFullResolution(String name)
    {
    }

    /**
     * Ne fait rien
     * @param names
     * Noms des fichiers
     * @param type
     * Type de l'image
     */

    public void saveScaledImage(String[] names, ImageType type)
    {
    }

    /**
     * Rebuilds the name from the file names, so any stars added by openWindow are absent.
     */
    @Override
    public String toString()
    {
      return FrameHandler.createName(this.getFileNames());
    }

  }
}
