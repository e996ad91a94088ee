/*
 * Lists the ways pixel data can be laid out in a header or IMG file. Each constant carries a fixed
 * byte id that getId returns.
 */
package fr.alvitec.lovmi.types;

/**
 * Mode d'organisation du flux des donnees dans le fichier Header ou IMG
 */
public enum FileMode {
	/**Paramètre de type "Sans organisation" */
	None((byte) 0), 
	/**Paramètre de type "Interlaced par pixels" (Interleaved by pixel) */
	Bip((byte) 1), 
	/**Paramètre de type "Interlaced par ligne" (Interleaved by line) */
	Bil((byte) 2),
	/**Paramètre de type non "Interlaced par fichier" (Interleaved by file) */
	Bsq((byte) 3),
	/**Paramètre de type "Semi non Interlaced par fichier" */
	SBsq((byte) 4);
	
	/** Identifiant souuhaiter selon la norme */
	private byte id;
	
	/**
	 * Constructeur
	 * @param id Valeur numÃ©rique de votre type
	 */
	private FileMode(byte id){
		// Ids run from 0 to 4 in declaration order, so each id equals the constant's ordinal.
		this.id =  id;
	}

	/**
	 * Retourne la valeur numÃ©rique de votre type
	 * @return la valeur numÃ©rique de votre type
	 */
	public byte getId() {
		return id;
	}
	
}
