/*
 * Describes one native library by a full file name built from its path and name. It loads that
 * file with System.load at most once, recording success in isLoaded so that repeated load calls do
 * nothing.
 */
package fr.alvitec.lovmi.configuration;

/**
 * Cette classe décrit le nom et le chemin vers une librairie native
 */
public class LovmiLibrary {

    private final String libName;
    private boolean isLoaded;

    /**
     * Initialise une nouvelle librairie en indiquant le chemin et son nom
     * 
     * @param path
     *            le chemin d'accès
     * @param name
     *            le nom de la librairie
     */
    public LovmiLibrary(String path, String name) {
        // Plain concatenation, so the path must end with a separator: "lib/" + "a.so" gives
        // "lib/a.so", but "lib" + "a.so" gives "liba.so".
        this.libName = path + name;
    }

    /**
     * Charge la librairie
     */
    public void load() {
        if (!isLoaded && libName != null) {
            System.load(libName);
            // Set only after System.load returns. If it throws, the flag stays false and a later
            // load call tries again.
            isLoaded = true;
        }
    }

    /**
     * Renvoie true si la librairie a été chargée, false sinon
     * 
     * @return true si la librairie a été chargée, false sinon
     */
    public boolean isLoaded() {
        return isLoaded;
    }

    /**
     * Renvoie le nom complet de la librairie
     * 
     * @return le nom complet de la librairie
     */
    public String getLibName() {
        return libName;
    }

    @Override
    public String toString() {
        return libName + ", chargée : " + isLoaded;
    }
}
