/*
 * Base for filters that reports a loading state through getLoadState, read from loadingValue,
 * which subclasses update.
 */
package fr.alvitec.lovmi.filters;

/**
 * Cette classe sert d'abstraction pour certaines fonctions récurrentes aux
 * filtres.
 * 
 */
public abstract class AbstractFilter implements Filter {
	protected int loadingValue;

	public int getLoadState() {
		return this.loadingValue;
	}
}
