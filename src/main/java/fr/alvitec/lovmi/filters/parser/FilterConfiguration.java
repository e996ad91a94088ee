/*
 * Holds one filter entry read from the configuration: a display name, an optional native library
 * path, a filter class name and an icon name. The class and the icon are resolved on the first
 * call to their getter and then cached. loadLib loads the native library when one was given and
 * records that loading happened.
 */
package fr.alvitec.lovmi.filters.parser;

import fr.alvitec.lovmi.gui.ressources.GetIcon;

import javax.swing.Icon;

public class FilterConfiguration 
{
    private String name;
    private String lib;
    private boolean libLoaded;
    private String filterClassName;
    private Class filterClass;
    private String iconName;
    private Icon icon;
    
    /**
     * The first call resolves the name with Class.forName and caches the result. An unknown name
     * throws ClassNotFoundException and leaves the cache empty.
     */
    public Class getFilterClass() throws ClassNotFoundException
    {
        if (filterClass == null)
        {
            filterClass = Class.forName(filterClassName);
        }
        return filterClass;
    }
    
    public String getFilterClassName() {
        return filterClassName;
    }
    public Icon getIcon() {
        // Caches the icon found for iconName; a null result is looked up again on the next call.
        if (icon == null)
        {
            icon=GetIcon.getIcon(iconName);
        }
        return icon;
    }
    public String getIconName() {
        return iconName;
    }
    public String getLib() {
        return lib;
    }
    public boolean isLibLoaded() {
        return libLoaded;
    }
    public String getName() {
        return name;
    }
    public void setFilterClassName(String filterClassName) {
        this.filterClassName = filterClassName;
    }
    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
    public void setLib(String lib) {
        this.lib = lib;
    }
    public void setName(String name) {
        this.name = name;
    }
    
    @Override
    public String toString()
    {
        return "Nom du filtre "+name+"\nLibrairie "+lib+"\nIcone "+iconName+"\nClasse "+filterClassName;
    }
    
    /**
     * System.load needs an absolute path and throws UnsatisfiedLinkError on failure, which leaves
     * libLoaded false. With no lib set, nothing is loaded, but the entry is still marked as
     * loaded.
     */
    public void loadLib() throws UnsatisfiedLinkError
    {
        if (lib != null)
        {
            System.load(lib);
        }
        libLoaded = true;
    }
}
