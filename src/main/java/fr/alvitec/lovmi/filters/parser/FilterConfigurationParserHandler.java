/*
 * A SAX content handler that appends a FilterConfiguration to the caller's list for each filter
 * element. Each entry is filled from the class, icon, lib and name attributes as soon as the start
 * tag is seen. Character data is accumulated with newlines removed and reset at every end tag. The
 * temporary fields and the isFilter flag are cleared when a filter element ends.
 */
package fr.alvitec.lovmi.filters.parser;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class FilterConfigurationParserHandler extends DefaultHandler
{
    
    private boolean isFilter=false;
    private List<FilterConfiguration> fc;
    private String currentString="";
    private String name;
    private String lib;
    private String icon;
    private String clazz;
    
    public FilterConfigurationParserHandler(List<FilterConfiguration> fc)
    {
        this.fc = fc;
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
    {
        // A parser may deliver one text node in several chunks, so the chunks are concatenated
        // rather than replacing each other.
        String s = new String(ch, start, length).replace("\n", "");
        currentString+=s;
    }

    @Override
    public void endElement(String uri,
            String localName,
            String qName)
{
        if ("filter".equals(qName))
        {
            currentString="";
            clazz="";
            name="";
            lib="";
            icon="";
            isFilter=false;
        }
        currentString="";
    }
    
    @Override
    public void startElement(String uri, String localName,
            String qName, Attributes atts){
        if ("filter".equals(qName))
        {
            isFilter=true;
            
            // getValue returns null for a missing attribute, so an absent lib reaches
            // FilterConfiguration as null, and loadLib then loads nothing.
            clazz = atts.getValue("class");
            icon = atts.getValue("icon");
            lib = atts.getValue("lib");
            name = atts.getValue("name");
            
            FilterConfiguration configuration = new FilterConfiguration();
            configuration.setIconName(icon);
            configuration.setName(name);
            configuration.setLib(lib);
            configuration.setFilterClassName(clazz);
            
            // The entry is added at the start tag, so its position in the list follows document
            // order.
            this.fc.add(configuration);
        }
    }
      
}
