/*
 * Holds LOVMI's configuration: the native libraries to load, a general path that defaults to "/",
 * the class name of the resize filter, and the size limit above which streams are used instead of
 * memory mapping. LovmiConfigurationParserHandler fills it through the setters and addLibrary
 * while parsing. Callers then read the values or call loadAllLibraries, which loads the libraries
 * in the order they were added. The resize filter class is resolved from its name only when
 * getResizeFilter is called, so a bad name goes unnoticed until then.
 */
package fr.alvitec.lovmi.configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cette classe contient les informations de la configuration de LOVMI
 **/
public class LovmiConfiguration {

    /**
     * Keeps insertion order and accepts duplicates; callers only see it through the read-only view
     * from getLibraries.
     */
    private final List<LovmiLibrary> libs = new ArrayList<LovmiLibrary>();
    private String resizefiltername;
    private String path;
    /**
     * The default 10 * 1024 * 1024 is 10 485 760 bytes; a long lets the parser or callers set
     * larger limits.
     */
    private long limitForMapping = 10 * 1024 * 1024;// en octets = 10 Mo

    /**
     * Renvoie la limite au-delà de laquelle des streams sont utilisés plutôt
     * que le mapping mémoire
     * 
     * @return la limite au-delà de laquelle des streams sont utilisés plutôt
     *         que le mapping mémoire
     */
    public long getLimitForMapping() {
        return limitForMapping;
    }

    /**
     * Modifie la limite au-delà de laquelle des streams sont utilisés plutôt
     * que le mapping mémoire
     * 
     * @param limit
     *            la nouvelle limite
     */
    public void setLimitForMapping(long limit) {
        this.limitForMapping = limit;
    }

    /**
     * Construit une configuration vierge
     */
    public LovmiConfiguration() {
        this.path = "/";
    }

    /**
     * Ajoute une librairie au tableau
     * 
     * @param lib
     *            la librairie à ajouter
     */
    public void addLibrary(LovmiLibrary lib) {
        this.libs.add(lib);
    }

    /**
     * Renvoie les informations des librairies à charger
     * 
     * @return la liste des librairies à charger
     */
    public List<LovmiLibrary> getLibraries() {
        // Returns an unmodifiable view rather than a copy, so libraries added later still show
        // through it, but callers cannot add or remove entries.
        return Collections.unmodifiableList(libs);
    }

    /**
     * Renvoie le chemin général
     * 
     * @return le chemin général
     */
    public String getPath() {
        return path;
    }

    /**
     * Actualise le chemin général
     * 
     * @param path
     *            le nouveau chemin à attribuer
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Renvoie la classe du filtre de redimensionnement
     * 
     * @return Class
     */
    @SuppressWarnings("unchecked")
    public Class getResizeFilter() throws ClassNotFoundException {
        // The name is looked up again with Class.forName on every call, so an unknown name only
        // surfaces here, as ClassNotFoundException, and never when it is set.
        return Class.forName(resizefiltername);
    }

    /**
     * Enregistre la classe du filtre de redimensionnement
     * 
     * @param filtername
     *            le nom de la classe
     */
    public void setResizeFilterName(String filtername) {
        this.resizefiltername = filtername;
    }

    /**
     * Charge toutes les librairies natives enregistrées
     */
    public void loadAllLibraries() {
        for (LovmiLibrary l : getLibraries()) {
            // Each library skips itself if already loaded, so calling this twice is harmless. If
            // one System.load throws, the loop stops and the libraries after it stay unloaded.
            l.load();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Chemin général : ").append(path).append("\n");
        // A filter name that was never set prints as "null".
        sb.append("Filtre de redimentionnement : ").append(resizefiltername)
                .append("\n");
        for (LovmiLibrary l : this.getLibraries()) {
            // Each entry comes from LovmiLibrary.toString ("name, chargée : bool") with nothing
            // between entries.
            sb.append(l);
        }
        sb.append("\n");
        return sb.toString();
    }

}
