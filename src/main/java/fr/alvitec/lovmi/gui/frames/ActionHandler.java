/*
 * Enables and disables menu actions stored in a two-dimensional array, indexed by menu group,
 * according to the current image. The constructor creates one Filter per configuration entry
 * through its public no-argument constructor. The filter at index i drives the action at the same
 * index in the filters row, so the two must be aligned. A null image turns off save, close, both
 * histograms and every filter action. A non-null image turns the first four on and asks each
 * filter whether it can apply.
 */
package fr.alvitec.lovmi.gui.frames;

import fr.alvitec.lovmi.filters.Filter;
import fr.alvitec.lovmi.filters.parser.FilterConfiguration;
import fr.alvitec.lovmi.image.Image;

import java.lang.reflect.Constructor;
import java.util.List;

import javax.swing.Action;

/**
 * Classe possédant toutes les actions contenues dans les menus et/ou sous menus a activer ou
 * desactiver en fonction des evenements.
 *
 */


public class ActionHandler
{
  /**
   * Rows are indexed by FILE, FILTERS and IMAGE. HISTOGRAM and LOCAL_HISTOGRAM index columns of
   * the IMAGE row only, which is why they reuse 0 and 1.
   */
  Action action [][];
  Filter[] filters;

  private static final int FILE = 0;

  private static final int FILTERS = 1;
  private static final int IMAGE = 2;
  private static final int HISTOGRAM = 0;
  private static final int LOCAL_HISTOGRAM = 1;

  /**
   * Constructeur;
   * @param actions
   * La liste d'actions a activer ou a desactiver en fonction des evenements
   */

  public ActionHandler(Action [][] actions, List<FilterConfiguration> filtersConf)
  {

    this.action = actions;
    filters = new Filter[filtersConf.size()];

    for(int i = 0; i < filtersConf.size(); i++)
    {
      try
      {
        Constructor<?> constructor = filtersConf.get(i).getFilterClass().getConstructor();
        // If this fails, the filter stays null and its action is later kept disabled rather than
        // stopping the other filters from loading.
        filters[i] = (Filter) constructor.newInstance();
      }
      catch(Exception e)
      {
        e.printStackTrace();
        filters[i] = null;
      }
    }
  }

  /**
   * Active ou desactive les actions en fonction d'une fenetre qui etait selectionnee
   * @param image
   * Image de la fenetre
   */

  public void setEnabledInternalFrameRelatedActions(Image image)
  {
    boolean value = true;
    
    if(image == null)
    {
      value = false;
    }

    // Sauvegarder
    action[FILE][1].setEnabled(value);
    // Fermer
    action[FILE][3].setEnabled(value);


    if(!value)
    {
      // Bounded by the action row, not by filters.length, so every filter action is disabled
      // whatever the filter count.
      for(int i = 0; i < action[FILTERS].length; i++)
        action[FILTERS][i].setEnabled(false);
    }
    else
    {
      setFiltersActionsEnabled(image);
    }
    
    // Histogramme
    action[IMAGE][HISTOGRAM].setEnabled(value);
    // Histogramme local
    action[IMAGE][LOCAL_HISTOGRAM].setEnabled(value);
  }

  /**
   * Active ou desactive les filtres en fonction de l'image
   * @param image
   * Image
   */

  public void setFiltersActionsEnabled(Image image)
  {
    for (int i = 0; i < filters.length; i++)
    {
      if(filters[i] == null) // Filtre qui n'a pas pu etre instancie
      {
        action[FILTERS][i].setEnabled(false);
      }
      else
      {
        // The filters row of actions must have at least as many entries as filters, since it is
        // indexed with the same i.
        action[FILTERS][i].setEnabled(filters[i].canApply(image));
      }
    }
  }

  /**
   * Active ou desactive les actions par fichier et a une image
   * @param image
   * Image
   */

  public void setFileAndImageActionsEnabled(Image image)
  {
    // Same as setEnabledInternalFrameRelatedActions for save, close and the histograms, but filter
    // actions are left as they are.
    boolean value = true;

    if(image == null)
    {
      value = false;
    }

    // Sauvegarder dans le menu fichier
    action[FILE][1].setEnabled(value);
    // Fermer
    action[FILE][3].setEnabled(value);

    // Histogramme
    action[IMAGE][HISTOGRAM].setEnabled(value);
    // Histogramme local
    action[IMAGE][LOCAL_HISTOGRAM].setEnabled(value);

  }
}
