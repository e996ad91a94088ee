/*
 * Looks up resources relative to this class on the classpath and turns them into a Swing icon, a
 * URL, or a read-only editor pane showing the resource's content. A missing resource gives null
 * from the first two and an exception from the third.
 */
package fr.alvitec.lovmi.gui.ressources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JEditorPane;

/**
 * Outil permettant de récupérer une icon
 * 
 */
public class GetIcon {

	/**
	 * Crée et renvoie une icon
	 * 
	 * @return l'icon
	 * @param la
	 *            localisation de l'icon
	 */
	public static Icon getIcon(String url) {
		// Without a leading slash the name is resolved against this class's package; with one it
		// is resolved against the classpath root.
		URL imgURL = GetIcon.class.getResource(url);

		if (imgURL != null) {
			Icon icon = new ImageIcon(imgURL);
			return icon;
		} else {
			return null;
		}
	}
	
	/**
	 * Renvoie l'URL d'une ressource
	 * 
	 * @return l'URL, ou null si la ressource est introuvable
	 * @param la
	 *            localisation de la ressource
	 */
	public static URL getUrl(String url) {
		URL imgURL = GetIcon.class.getResource(url);

		if (imgURL != null) {
			return imgURL;
		} else {
			return null;
		}
	}
	
	/**
	 * Crée une fenetre doté du contenu du fichier donné en argument
	 * 
	 * @param nom
	 *            du fichier à lire
	 * @return un nouveau JEditorPane doté du contenu à afficher
	 */
	public static JEditorPane createEditorPane(String file) throws IOException, FileNotFoundException {
		JEditorPane htmlPane = new JEditorPane();
		// Display only: the user cannot edit the loaded page.
		htmlPane.setEditable(false);
		URL imgURL = getUrl(file);
		if (imgURL != null) {
			try {
				htmlPane.setPage(imgURL);
			} catch (IOException e) {
				throw new IOException("Attempted to read a bad URL: " + imgURL);
			}
		} else {
			// A missing resource is reported as an exception instead of returning an empty pane.
			throw new FileNotFoundException("Couldn't find file: " + file);
		}
		return htmlPane;
	}

}
