/*
 * Reads the filter list from an XML file found next to the Filter class and turns each configured
 * filter into a menu action. initFilters is called first (from MainFrame) to parse the
 * configuration, then initActions builds one action per entry and fills the static name and icon
 * arrays that the toolbar reads. Each action creates a new filter instance by reflection, maps an
 * optional two-point selection from display to image coordinates, and runs the filter on a
 * background thread. When the filter produces a result, it opens in a new window titled after the
 * source file names.
 */
package fr.alvitec.lovmi.gui.mainframe;

import fr.alvitec.lovmi.filters.Filter;
import fr.alvitec.lovmi.filters.parser.FilterConfiguration;
import fr.alvitec.lovmi.filters.parser.FilterConfigurationParser;
import fr.alvitec.lovmi.gui.frames.FrameHandler;
import fr.alvitec.lovmi.gui.frames.LoaderAnimation;
import fr.alvitec.lovmi.image.Image;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.util.List;

import javax.management.RuntimeErrorException;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.xml.sax.SAXException;

/**
 * Classe gérant les filtres
 * 
 * 
 */
public class Filters
{
	/*
	 * les champs stockant les paramètres de la GUI pour l'application ou non
	 * dans la toolbar, le nom (info bulle, menu), ainsi que le mnemonic et le
	 * masque de KeyEvent à utiliser
	 */
	protected static String[] name;
	/**
	 * These arrays are rebuilt by each initActions call and stay null until then, or if the filter
	 * list is null.
	 */
	protected static String[] icons;
	protected static int[] mnemonic;
	protected static int[] mask;
	private final static String FILE = "filters.xml";

	/**
	 * Charge la liste depuis le fichier de config des filtres
	 * 
	 * @return la liste des filtres à appliquer
	 * @throws FileNotFoundException
	 * @throws IOException
	 * @throws SAXException
	 */
	protected static List<FilterConfiguration> initFilters()
			throws FileNotFoundException, IOException, SAXException
	{
		URL f = null;
		// The resource is looked up relative to the package of the Filter class.
		if ((f = Filter.class.getResource(FILE)) == null)
			throw new FileNotFoundException(
					"fichier de filtre \"" + FILE + "\" non trouvé");
		// The URL's path is decoded, so spaces and accented letters reach the parser as they are;
		// a file inside an archive still cannot be opened by its path.
		String path = URI.create(f.toString()).getSchemeSpecificPart();
		FilterConfigurationParser filtParse = new FilterConfigurationParser(
				path);
		return filtParse.getFiltersConfiguration();
	}

	/**
	 * Initialise les actions liées au menu Filters
	 * 
	 * @param frameHandler
	 *            le gestionnaire de DesktopFrame (fourni aux actions et
	 *            s'occupant d ajouter les images)
	 * @param frame
	 *            le MainFrame (utilisé pour la désactivation)
	 * @return la liste d'actions liées au menu Filters
	 */
	public static Action[] initActions(FrameHandler frameHandler,
			List<FilterConfiguration> list, JFrame frame)
	{
		// A null list, left when loading the filters failed, gives an empty filter group.
		if (list == null) return new Action[0];
		Action[] action = buildActionsFromList(list, frame, frameHandler);
		// The arrays follow the list order, matching the order of the actions built above.
		icons = new String[list.size()];
		name = new String[list.size()];
		mnemonic = new int[list.size()];
		mask = new int[list.size()];
		int i = 0;
		for (FilterConfiguration e : list)
		{
			icons[i] = e.getIconName();
			name[i] = e.getName();
			// Filters get no shortcut, so setActionParam only sets their tooltip.
			mnemonic[i] = 0;
			mask[i] = 0;
			i++;
		}
		CommonGUI.setActionParam(name, mnemonic, mask, action);

		return action;
	}

	/**
	 * Génère les actions à partir de la liste de filtres chargés depuis le
	 * fichier de config
	 */
	private static Action[] buildActionsFromList(
			List<FilterConfiguration> list, final JFrame frame,
			final FrameHandler frameHandler)
	{
		Action[] temp = new Action[list.size()];
		int i = 0;
		for (final FilterConfiguration element : list)
		{
			final String filterName = element.getName();
			// Error messages are built once per filter, when the action is created.
			final String filtExceptmas = "La classe \"" + element.getName()
					+ "\" n'a pas été trouvée";
			final String filtInstaexc = "Erreur lors de l'instanciation de "
					+ element.getName();
			final String filtIACexc = "Accés illégal au chargement de "
					+ element.getName();
			final String streamerror = "L'exécution du filtre " + filterName
					+ " a échouée";
			temp[i] = new AbstractAction(element.getName(), element.getIcon())
			{
				private static final long serialVersionUID = 3256441400139789621L;

				public void actionPerformed(ActionEvent e)
				{
					// A new loading window is created on each click and disposed by the worker
					// thread.
					JFrame isLoadingFrame = new JFrame();
					String errorMessage = null;
					try
					{
						frame.setEnabled(false); // désactivation du MainFrame

						// Each click builds a new filter instance through its no-argument
						// constructor; reflection failures land in the catch blocks below.
						final Filter f = (Filter) element.getFilterClass()
								.getConstructor().newInstance();
						final FrameHandler.ImageInformation currentImg = frameHandler
								.getSelectedImage();

						// The loading animation is prepared only when an image is selected;
						// otherwise the user is told, the main frame is enabled again, and the
						// method returns early.
						if (currentImg != null)
						{
							(new LoaderAnimation()).init(isLoadingFrame,
									"Exécution du filtre " + filterName,
									"Traitement en cours", f);
							isLoadingFrame.repaint();
						}
						else
						{
							JOptionPane
									.showMessageDialog(null,
											"Veuillez selectioner une image",
											"Erreur",
											JOptionPane.ERROR_MESSAGE);
							frame.setEnabled(true);
							frame.requestFocus();
							return;
						}

						Point[] zone = null;
						// Exactly two selected points define a rectangle; any other count applies
						// the filter to the whole image.
						if (currentImg.getPointHandler().getNbrElt() == 2)
						{
							final Image img = currentImg.getImage();
							// rapport entre la taille réelle et la taille affichée (512)
							final double dim = Math.max(img.getHeight(), img
									.getWidth())
									/ 512.0;
							Point[] thezone = currentImg.getPointHandler()
									.getPoints().clone();
							zone = new Point[thezone.length];
							for (int i = 0; i < thezone.length; i++)
								zone[i] = new Point((int) (thezone[i].x * dim),
										(int) (thezone[i].y * dim));
						}
						final Point[] zone2 = zone;
						// Selected points are cleared whether or not they were used.
						currentImg.getPointHandler().emptyPoint();

						// The filter runs off the event thread, so the code after start() enables
						// the main frame again while the filter is still working.
						new Thread(new Runnable()
						{
							public void run()
							{
								// A failing filter is reported, and the loading window is disposed
								// all the same.
								try
								{
									// If init returns false, nothing is applied, but the loading
									// window is still disposed.
									if (f.init())
									{
										isLoadingFrame.setVisible(true);
										if (zone2 == null)
											currentImg.getImage().applyFilter(f);
										else
											currentImg.getImage().applyFilter(f,
													zone2[0].x, zone2[0].y,
													zone2[1].x, zone2[1].y);
										if (f.produceResult())
										{
											String[] strtmp = currentImg
													.getFileNames();
											String[] str = new String[strtmp.length];

											// Each source file name gets the filter name appended, so
											// "a.png" run through a filter named "Flou" opens as
											// "a.png Flou".
											for (int i = 0; i < strtmp.length; i++)
												str[i] = strtmp[i] + " "
														+ element.getName();

											Image result = f.getResult();

											frameHandler.openWindow(result, str);

										}
									}
								}
								catch (RuntimeException exc)
								{
									exc.printStackTrace();
									JOptionPane.showMessageDialog(null, streamerror + "\n" + exc.toString(),
											"Erreur d'exécution du filtre " + filterName,
											JOptionPane.ERROR_MESSAGE);
								}
								isLoadingFrame.dispose();
							}
						}).start();
					}
					catch (ClassNotFoundException cnfexc)
					{
						errorMessage = filtExceptmas;
					}
					catch (NoSuchMethodException nsmexc)
					{
						errorMessage = "La méthode ou le constructeur "
								+ element.getName() + " n'a pas été trouvée";
					}
					catch (InstantiationException iexc)
					{
						errorMessage = filtInstaexc;
					}
					catch (IllegalAccessException iaexc)
					{
						errorMessage = filtIACexc;
					}
					catch (InvocationTargetException itexc)
					{
						errorMessage = "Erreur au chargement de "
								+ element.getName();
					}
					catch (RuntimeErrorException rterror)
					{
						errorMessage = streamerror + "\n" + rterror.toString();
					}
					catch (Exception exc)
					{
						exc.printStackTrace();
						errorMessage = "Erreur au chargement de "
								+ element.getName();
					}
					if (errorMessage != null)
						JOptionPane.showMessageDialog(null, errorMessage,
								"Erreur de chargement du filtre " + filterName,
								JOptionPane.ERROR_MESSAGE);
					// Reached after the thread starts and after any caught error, but not on the
					// no-image return above.
					frame.setEnabled(true); // réactivation du MainFrame
					frame.requestFocus();
				}
			};
			i++;
		}
		return temp;
	}
}
