/*
 * Builds and shows the application's main window. createFrame shows a splash screen, creates the
 * desktop pane and its FrameHandler, then calls loadLibs to read the main configuration and the
 * filter list. It builds the action matrix from the File, Filters, Picture and Help classes, then
 * derives the menu bar and the toolbar from it. Index i of the matrix, of MENU_NAME and of the
 * icon matrix describe the same menu, and a null group marks where the window menu from
 * FrameHandler goes. The splash screen is removed two seconds after the main window appears.
 */
package fr.alvitec.lovmi.gui.mainframe;

import com.jgoodies.looks.plastic.Plastic3DLookAndFeel;
import com.jgoodies.looks.windows.WindowsLookAndFeel;

import fr.alvitec.lovmi.configuration.LovmiConfiguration;
import fr.alvitec.lovmi.configuration.LovmiConfigurationParser;
import fr.alvitec.lovmi.filters.parser.FilterConfiguration;
import fr.alvitec.lovmi.gui.frames.FrameHandler;
import fr.alvitec.lovmi.gui.ressources.GetIcon;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.xml.sax.SAXException;

/**
 * Classe principale contenant la structure principale de la GUI Elle crée donc
 * le DeskTopFrame, le gestionnaire de DeskTopFrame et le ActionHandler et
 * appelle toutes les classes de gestion d'actions pour organiser le contenu de
 * ces derniers sur la GUI ainsi que générer le menu et la toolbar
 * 
 * 
 */
public class MainFrame
{
	/* le nom des entrée du menu principal */
	private static final String[] MENU_NAME = { "Fichier", "Filtres", "Images",
		null, "Aide" };
	/* l'espace entre chaques groupes de boutons dans la toolbar */
	private final static int INTER_TOOLBAR_SPACE = 24;
	/* le titre du MainFrame */
	private static final String FRAME_TITLE = "LOVMI";
	/* l'icone du MainFrame */
	private static final String FRAME_ICON = "icone16x16.gif";
	/* l'image du splashscreen */
	private static final String SPLASH_SCREEN_PICTURE = "bootsplash.jpg";

	/* la limite au dessus de laquelle il faut utiliser les mmap */
	public static long MAPPING_LIMIT;

	/**
	 * Initialise toutes les classes de gestion d'actions, ce qui permet d'avoir
	 * une matrice de bouttons d'action:
	 * 
	 * groupActions = la matrice contenant les bouttons à utiliser
	 * groupActions.lenght = le nombre de groupe d'entrée du menu le jeme
	 * boutton du ieme groupe est dans groupActions[i][j] tout objet à null est
	 * un séparateur dans le menu, un groupe à null correspond au menu des
	 * fenêtres
	 * 
	 * @return la matrice d'action
	 */
	private static Action[][] initActions(FrameHandler frameHandler,
			JFrame frame, List<FilterConfiguration> configList)
	{
		/* la matrice contenant les bouttons de base de l'application */
		Action[][] groupActions = new Action[MENU_NAME.length][];

		// Group indices must line up with MENU_NAME and initMenuVerifier; CommonGUI.disableActions
		// also relies on 0, 1 and 2 being the file, filter and image groups.
		groupActions[0] = File.initActions(frameHandler, frame);

		// configList is null when filter loading failed, which gives an empty Filtres menu.
		groupActions[1] = Filters.initActions(frameHandler, configList, frame);

		groupActions[2] = Picture.initActions(frameHandler, frame);

		// This null group makes initMenu insert FrameHandler's window menu and initToolBar skip
		// the slot.
		groupActions[3] = null;

		groupActions[4] = Help.initActions(groupActions);

		return groupActions;
	}

	/**
	 * Initialise la matrice d'IconPath associées à chaque entrée de menus pour
	 * vérification
	 * 
	 * @return la matrice de String
	 */
	private static String[][] initMenuVerifier()
	{
		// Must be called after initActions, because Filters.icons is only filled there; if the
		// filters failed to load it stays null, but the filter group then has no actions, so the
		// toolbar never reads it.
		return new String[][] { File.icons, Filters.icons, Picture.icons, null,
			Help.icons };
	}

	/**
	 * Initialise le menu à partir des actions
	 * 
	 * @param actions
	 *            cf initAction
	 * @param frameHandler
	 *            le gestionnaire de DesktopFrame associé au DeskTopFrame
	 * @return le MenuBar pour le DesktopFrame
	 */
	private static JMenuBar initMenu(Action[][] actions,
			FrameHandler frameHandler)
	{
		JMenuBar menubar = new JMenuBar();

		if (actions == null) throw new NullPointerException();

		for (int i = 0; i < actions.length; i++)
			if (actions[i] != null)
			{
				// si les actions ne sont pas nuls
				// créée un nouveau menu
				JMenu m = new JMenu(MENU_NAME[i]);

				// Null actions become separators, such as slot 2 of the file group.
				for (Action e : actions[i])
					if (e != null) // et y ajoute les actions associées
						m.add(e);
					else
						// sépare chaque menu avec un séparateur
						m.addSeparator();
				menubar.add(m); // et l'ajoute à la barre des menus
			}
			else
				menubar.add(frameHandler.getMenu());// si les actions sont
													// vides, c'est le menu
													// windows

		return menubar;
	}

	/**
	 * Initialise le ToolBar à partir des actions
	 * 
	 * @param actions
	 *            cf initAction
	 * @param infoBulle
	 *            les icones associées aux actions (cf initMenuVerifier)
	 * @return le ToolBar pour le DesktopFrame
	 */
	private static JToolBar initToolBar(Action[][] actions, String[][] infoBulle)
	{
		JToolBar toolbar = new JToolBar();
		for (int i = 0; i < actions.length; i++)
		{
			// si les actions ne sont pas nuls
			if (actions[i] != null)
			{
				// et y ajoute les actions associées si l'infoBulle n'est
				// pas vide
				final int actLen = actions[i].length;
				// Only actions with a non-empty icon name get a button, and each icon array must
				// be at least as long as its action group, since it is indexed with j.
				for (int j = 0; j < actLen; j++)
					if (!infoBulle[i][j].equals("") && actions[i][j] != null)
						toolbar.add(actions[i][j]);
				// A fixed gap follows every non-null group, including the last one and an empty
				// filter group.
				toolbar.add(Box.createHorizontalStrut(INTER_TOOLBAR_SPACE));
			}
		}
		toolbar.setFloatable(false);
		toolbar.setRollover(true);
		return toolbar;
	}

	/**
	 * charge les filtres
	 * 
	 * @return la liste des filtres à appliquer
	 */
	private static List<FilterConfiguration> loadLibs()
	{
		// The main configuration is read first to set MAPPING_LIMIT and load all libraries before
		// the filter list is parsed.
		LovmiConfiguration config = new LovmiConfigurationParser("lovmi.config.xml").getLovmiConfiguration();
		MAPPING_LIMIT = config.getLimitForMapping();
		config.loadAllLibraries();
		String error = null;
		List<FilterConfiguration> configList = null;
		try
		{
			// If initFilters throws, configList stays null; a failure is reported in a single
			// dialog, and the null list then yields an empty filter menu.
			configList = Filters.initFilters();
			for (FilterConfiguration element : configList)
				element.loadLib();
		}
		catch (FileNotFoundException e)
		{
			error = e.toString();
		}
		catch (IOException ioexc)
		{
			error = "Erreur de lecture";
		}
		catch (SAXException ioexc)
		{
			error = "Erreur dans le parsing";
		}
		if (error != null)
			JOptionPane.showMessageDialog(null, error,
					"Erreur de chargement d'un filtre", JOptionPane.ERROR_MESSAGE);
		return configList;
	}

	/**
	 * Appelle tous les constructeur pour créer l'application
	 */
	private static void createFrame()
	{
		/* affiche le splash screen */
		final JFrame splashscreen = splashscreen();

		/* creation du conteneur de l'application */
		final JFrame frame = new JFrame(FRAME_TITLE);
		// This size is used when the window is not maximized.
		frame.setSize(1024, 750);
		frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setLocationRelativeTo(null);
		frame.setIconImage(new ImageIcon(GetIcon.getUrl(FRAME_ICON))
				.getImage());

		/* Creation du DesktopPane de l'application */
		final JDesktopPane desktop = new JDesktopPane();
		desktop.setBorder(BorderFactory.createEtchedBorder());

		/* Creation du gestionnaire de DesktopFrame de l'application */
		final FrameHandler frameHandler = new FrameHandler(desktop,
				frame);

		/* charge tout les filtres */
		List<FilterConfiguration> configList = loadLibs();

		/* Creation de la liste d'actions de l'application */
		final Action[][] actions = initActions(frameHandler, frame, configList);

		/* initialise le verifier pour les icones du menu/ToolBar */
		final String[][] verif = initMenuVerifier();

		/* crée le gestionnaire d'actions */
		frameHandler.createActionHandler(actions, configList);

		/* ajoute le menu au desktop en fonction des actions */
		frame.setJMenuBar(initMenu(actions, frameHandler));

		/* ajoute la toolbar au desktop en fonction des actions */
		frame.getContentPane().add(initToolBar(actions, verif),
				BorderLayout.NORTH);

		frame.getContentPane().add(desktop, BorderLayout.CENTER);

		// The main window becomes visible while the splash screen, which is always on top, is
		// still shown.
		frame.setVisible(true);
		
		try {
			// Blocks the calling thread for two seconds so the splash screen stays up; an
			// interrupt only shortens the wait.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			// Ne devrait pas arriver
		}
		
		// The splash frame is disposed here even if a click already hid it.
		splashscreen.dispose();
	}

	/**
	 * Créé et affiche le splashScreen
	 * @return la Frame créée
	 */
	private static JFrame splashscreen()
	{
		final JFrame frame = new JFrame();
		frame.setUndecorated(true);

		JPanel panel = new JPanel()
		{
			private static final long serialVersionUID = 3256441387187909431L;

			@Override
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				// The splash image is reloaded from its resource on each repaint and drawn at the
				// top-left corner.
				g
						.drawImage(new ImageIcon(GetIcon
								.getUrl(SPLASH_SCREEN_PICTURE)).getImage(), 0,
								0, null);
			}
		};
		panel.setPreferredSize(new Dimension(500, 313));
		panel.setBorder(null);

		frame.setContentPane(panel);
		frame.setSize(panel.getPreferredSize());
		frame.setLocationRelativeTo(null);
		frame.setAlwaysOnTop(true);
		// pack resizes the frame to the panel's 500x313 preferred size.
		frame.pack();
		frame.setVisible(true);

		// A click only hides the splash screen; disposal still happens in createFrame.
		frame.addMouseListener(new MouseListener()
		{
			public void mouseClicked(MouseEvent event)
			{
				frame.setVisible(false);
			}

			public void mouseEntered(MouseEvent e)
			{
			}

			public void mouseExited(MouseEvent e)
			{
			}

			public void mousePressed(MouseEvent e)
			{
			}

			public void mouseReleased(MouseEvent e)
			{
			}
		});
		return frame;
	}

	public static void main(String[] args)
	{
		// Picks the Windows look on systems whose name contains "Windows" and Plastic3D elsewhere;
		// if the look is unsupported, the default stays.
		if (System.getProperty("os.name").contains("Windows")) try
		{
			// By class name: its JDK superclass exists only in Windows builds of the JDK.
			UIManager.setLookAndFeel(WindowsLookAndFeel.class.getName());
		}
		catch (Exception e1)
		{}
		else
			try
			{
				UIManager.setLookAndFeel(new Plastic3DLookAndFeel());
			}
			catch (UnsupportedLookAndFeelException e)
			{
			}
		// createFrame is called directly on the main thread.
		createFrame();
	}
}
