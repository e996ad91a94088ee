/*
 * Describes each supported image layout by pairing a pixel value Type with a FileMode, a declared
 * channel count and a set of channel labels. All of these are fixed on the constants and exposed
 * through getters. getTypeByChannelNumber scans every constant and keeps those whose declared
 * channel count is the requested one.
 */
package fr.alvitec.lovmi.types;

import java.util.ArrayList;
import java.util.List;

/**
 * Type correspond a une organisation d'une image pour i-logiciel. En plus d'un type de valeur(compris dans le type {@link Type}), vous trouverez
 * le nombre de canaux de celle-ci, le mode de flux des donnees qui rassemble toute les valeurs de vos canaux et ceux-ci.
 */
public enum ImageType {
	/**
	 * SBsq layouts give one label per channel. The others give a single label, mostly "Fichier",
	 * so the label count can differ from the declared channel count.
	 */
	SLC_16S(Type.Type_16S,FileMode.SBsq,2,"Imaginaire","Réel"), 
	Amplitude_16U(Type.Type_16U,FileMode.Bsq,1,"Fichier"), 
	Intensite_32U(Type.Type_32U,FileMode.Bsq,1,"Fichier"),
	Phase_8U(Type.Type_8U,FileMode.Bsq,1,"Fichier"),
	RVB_SBSQ_8U(Type.Type_8U,FileMode.SBsq,3,"Rouge","Vert","Bleu"),
	RVB_BIP_8U(Type.Type_8U,FileMode.Bip,3,"Fichier"),
	Gris_8U(Type.Type_8U,FileMode.Bsq,1,"Gris"),
	Integer_16S(Type.Type_16S,FileMode.Bsq,1,"Fichier");

	/**
	 * Filled from the varargs labels, independently of numberOfChannels, which is passed
	 * separately.
	 */
	private String[] channels;
	private Type type;
	private FileMode mode;
	private int numberOfChannels;

	/**
	 * Constructeur
	 * @param type	Type de valeur de votre image
	 * @param mode Mode de flux des donnees dans votre fichier Header ou Img
	 * @param numberOfChannels Nombre de cannal de votre image
	 * @param channels	String correspondant a chacun de vos canaux
	 */
	private ImageType(Type type, FileMode mode,int numberOfChannels, String... channels){
		this.mode = mode;
		this.type = type;
		this.channels = channels;
		this.numberOfChannels = numberOfChannels;
	}
	
	/**
	 * Retourne le tableau de ses chaines de charactere correspondant aux canaux
	 * @return le tableau de ses chaines de charactere correspondant aux canaux
	 */
	public String[] getChannelsName(){
		return channels;
	}
	
	/**
	 * Retourne le type de la valeur de ses pixels
	 * @return le type de la valeur de ses pixels
	 */
	public Type getType(){
		return type;
	}
	
	/**
	 * Retourne le moded d'organisation du flux des donnees de valeurs pour ses donnees
	 * @return le moded d'organisation du flux des donnees de valeurs pour ses donnees
	 */
	public FileMode getFileMode(){
		return mode;
	}
	
	/**
	 * Retourne un tableau de ses types possible avec un nombre de canaux defini en entree
	 * Le tableau retourne est vide si aucun type ne convient a ce nombre de canaux
	 * @param channelNumber Nombre de canaux souhaiter dans le type retourne
	 * @return Un tableau de ses types possible avec un nombre de canaux defini en entree
	 */
	public ImageType[] getTypeByChannelNumber(int channelNumber) {
		// Filters on the declared numberOfChannels, not on the label array length. With 3,
		// RVB_SBSQ_8U and RVB_BIP_8U match; with 1, the five single-channel layouts match. An
		// unmatched count returns an empty array.
		List<ImageType> list = new ArrayList<>();
		// The receiver plays no part; every constant is tested in declaration order, which the
		// result keeps.
		for(ImageType type :values()){
			if(type.getNumberOfChannels() == channelNumber){
				list.add(type);
			}
		}
		// Copies the matches into an array of exactly the matched size.
		ImageType[] types = new ImageType[list.size()];
		for(int i = 0; i< list.size(); ++i){
			types[i] = list.get(i);
		}
		return types;
	}
	
	/**
	 * Retourne le nombre de cannal du type
	 * @return le nombre de cannal du type
	 */
	public int getNumberOfChannels() {
		// Declared count, which for RVB_BIP_8U is 3 although getChannelsName holds one entry.
		return numberOfChannels;
	}

}
