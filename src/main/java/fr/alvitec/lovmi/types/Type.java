/*
 * Lists the pixel value encodings used in IMG files, each with an id, signedness, display name and
 * byte width. Value bounds are computed from width and signedness on first request and cached on
 * the constant. getTypeById maps a stored id back to its constant.
 */
package fr.alvitec.lovmi.types;

/**
 * Types utilises dans les fichier IMG
 */
public enum Type {
	Type_None(0,false,"Aucun",0),
	Type_8U(1,false,"8U",1),
	Type_16U(2,false,"16U",2),
	Type_16S(3,true,"16S",2),
	Type_32U(4,false,"32U",4);

	private int id;
	private boolean signed;
	private String name;
	private int nbByte;
	
	/** Valeur min du type */
	private long sizemin;
	/** Valeur max du type */
	private long sizemax;
	
	/**
	 * Constructeur
	 * @param id Identifiant du type
	 * @param signed donnees signe ou pas
	 * @param name Nom de votre type
	 * @param nbByte taille du type
	 */
	private Type(int id, boolean signed, String name,int nbByte){
		this.id = id;
		this.signed = signed;
		this.name = name;
		this.nbByte = nbByte;
		// -1 marks a bound not yet computed. No declared constant yields -1 as a bound.
		this.sizemax = -1;
		this.sizemin = -1;
	}

	/**
	 * Retourne la valeur max possible du type donnees
	 * @return la valeur max possible du type donnees
	 */
	public long getMaxValOfType() {
		if(sizemax == -1){
			if(isSigned()){
				// Half the range minus one: Type_16S gives 65536 / 2 - 1 = 32767.
				sizemax = ((long)Math.pow(2, nbByte*8))/2 - 1;
			}else{
				// Type_8U gives 256 - 1 = 255, Type_32U 4294967295; Type_None has zero bytes, so
				// 1 - 1 = 0.
				sizemax = (long)Math.pow(2, nbByte*8) - 1;
			}
		}
		return sizemax;
	}

	/**
	 * Retourne la valeur min possible du type donnees
	 * @return la valeur min possible du type donnees
	 */
	public long getMinValOfType() {
		if(sizemin == -1){
			if(isSigned()){
				// The negated half range, so Type_16S gives -32768.
				sizemin = ((long) ((Math.pow(2, nbByte*8))/2) )* -1;
			}else{
				sizemin = 0;
			}
		}
		return sizemin ;
	}

	/**
	 * Retourne le numero d'identifiant de ce type
	 * @return le numero d'identifiant de ce type
	 */
	public int getId() {
		return id;
	}

	/**
	 * Retourne <code>true</code> si le type est signe sinon <code>false</code>
	 * @return <code>true</code> si le type est signe sinon <code>false</code>
	 */
	public boolean isSigned() {
		return signed;
	}

	/**
	 * Retourne le nom de ce type
	 * @return le nom de ce type
	 */
	public String getName() {
		return name;
	}

	/**
	 * Retourne le nombre de byte d'un type
	 * @return le nombre de byte d'un type
	 */
	public int getNbByte(){
		return nbByte;
	}
	
	/**
	 * Retourne le type en fonction de son id
	 * @param id ID du type
	 * @return le type en fonction de son id
	 */
	public static Type getTypeById(int id){
		// Any id other than 0 to 4 falls back to Type_None, the same result as id 0.
		switch(id){
		case 0:
			return Type_None;
		case 1:
			return Type_8U;
		case 2:
			return Type_16U;
		case 3:
			return Type_16S;
		case 4:
			return Type_32U;
		}
		return Type_None;
	}
	

	
}
