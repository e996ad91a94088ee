package fr.alvitec.lovmi.filters;

import fr.alvitec.lovmi.image.Image;

/**
 * Interface qui prend en compte le nécessaire à la création d'un filtre.
 * Le filtre doit être coder de manière atomique afin d'être appliquer
 * pixel par pixel
 * 
 */
public interface Filter {
	/**
	 * Initialise le filtre
	 * @param in
	 * @param xs
	 * @param ys
	 * @param xe
	 * @param ye
	 */
	public void start(Image in, int xs, int ys, int xe, int ye);
	/**
	 * applique le filtre au pixel en position (x,y)
	 * @param x
	 * @param y
	 */
	public void applyToPixel(int x, int y);
	/**
	 * Libere certaines ressources si besoin
	 */
	public void terminate();
	/**
	 * Récupet l'image applique par le filtre
	 * @return
	 */
	public Image getResult();
	/**
	 * Renvoie vrai si le filtre produit une image, faux si il le modifie sur place
	 * @return
	 */
	public boolean produceResult();
	/**
	 * Renvoi vrai si l'image peut appliquer le filtre
	 * @param image
	 * @return
	 */
	public boolean canApply(Image image);
	/**
	 * Initialise les arguments que doit recevoir le filtre
	 * @return
	 */
	public boolean init();
}
