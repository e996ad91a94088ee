/*
 * Contract for a multi-channel raster image: sample access by column, row and channel, filtering,
 * histograms, a reduced copy and a byte buffer for screen display.
 */
package fr.alvitec.lovmi.image;

import fr.alvitec.lovmi.filters.Filter;
import fr.alvitec.lovmi.types.ImageType;

import java.io.IOException;

public interface Image {

	public int getHeight();

	public int getWidth();

	public int getNumberOfChannels();

	/**
	 * 
	 * @param j
	 *            Colonne, 0 étant le bord gauche, croissant vers la droite
	 * @param i
	 *            Ligne, 0 étant le bord supérieur, croissant vers le bord
	 *            inférieur
	 * @param k
	 *            Canal, commençant à 0, puis croissant.
	 */
	public byte[] getPixelValue(int j, int i, int k);

	/**
	 * Takes the sample bytes first, then the same column, row and channel order as getPixelValue.
	 */
	public void setPixelValue(byte[] buf, int j, int i, int k);

	public void save(String[] args) throws IOException;

	public void applyFilter(Filter f);

	public void applyFilter(Filter f, int x0, int y0, int width, int height);

	/**
	 * Place dans buf l'image correspondant aux caractéristiques passées en
	 * arguments sous la forme tableau : bleu, vert, rouge, bleu, vert, rouge,
	 * etc ...
	 * 
	 * @param buf
	 *            Tableau des pixels, sous la forme ...
	 * @param x0
	 *            Limite orientée vers le bord gauche
	 * @param y0
	 *            Limite extrème orientée vers le haut
	 * @param x1
	 *            Limite orientée vers le bord droit
	 * @param y1
	 *            Limite extrème orientée vers le bas
	 */
	public void getDisplayableImage(byte[] buf, int x0, int y0, int x1, int y1);

	/**
	 * AbstractImage builds this once and caches it, with the longer side scaled to 512 pixels.
	 */
	public Image getResizedImage();
	
	public ImageType getImageType();
	
	public int[] getHistogram(int channel);
	
	/**
	 * AbstractImage treats the last two arguments as exclusive end coordinates.
	 */
	public int[] getHistogram(int channel, int x0, int y0, int width, int height);
	
}
