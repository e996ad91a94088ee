/*
 * Reads the filter configuration XML file with SAX as soon as it is constructed. The handler adds
 * one FilterConfiguration to the shared list for each filter element. Any I/O or parse error
 * therefore comes out of the constructor, and afterwards the collected entries are exposed
 * read-only.
 */
package fr.alvitec.lovmi.filters.parser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class FilterConfigurationParser 
{
    
    private List<FilterConfiguration> fc = new ArrayList<FilterConfiguration>();
    
    
    public FilterConfigurationParser(String filename) throws SAXException, FileNotFoundException, IOException
    {
        XMLReader xmlreader;
        
        xmlreader = XMLReaderFactory.createXMLReader();
        // external entities are never resolved
        xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        xmlreader.setContentHandler(new FilterConfigurationParserHandler(fc));
        // the file is closed once read
        try (FileInputStream in = new FileInputStream(filename))
        {
            xmlreader.parse(new InputSource(in));
        }
    }
    
    public List<FilterConfiguration> getFiltersConfiguration()
    {
        // A read-only view over the same list the handler filled, not a copy.
        return Collections.unmodifiableList(fc);
    }

}
