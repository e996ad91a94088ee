/*
 * Reads a LOVMI XML configuration file with SAX as soon as the parser is constructed, passing the
 * events to LovmiConfigurationParserHandler, which writes into the single LovmiConfiguration held
 * here. External entities are switched off before parsing. A SAX error, a missing file or an I/O
 * error is only printed to stderr, so the constructor still returns. getLovmiConfiguration then
 * yields whatever was filled before the failure, with defaults for the rest.
 */
package fr.alvitec.lovmi.configuration;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Classe en charge de la lecture d'un fichier décrivant la configuration de
 * LOVMI par le biais d'un flux XML
 * 
 */
public class LovmiConfigurationParser {

    /**
     * Created before parsing so that the handler can fill it in place; the getter returns this
     * same instance.
     */
    private final LovmiConfiguration lc = new LovmiConfiguration();

    /**
     * Instancie le lecteur de configuration et analyse le fichier en entrée
     * 
     * @param path
     *            le chemin vers le fichier décrivant la configuration
     */
    public LovmiConfigurationParser(String path) {
        try {
            final XMLReader xr = XMLReaderFactory.createXMLReader();
            // Les entités externes ne sont pas résolues
            xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
            xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // The handler must be attached before parse, or the events would not reach lc.
            xr.setContentHandler(new LovmiConfigurationParserHandler(lc));
            // The file is closed once read, whether the parse succeeds or not.
            try (FileInputStream in = new FileInputStream(path)) {
                xr.parse(new InputSource(in));
            }
        } catch (SAXException e) {
            System.err.println("Erreur SAX");
        } catch (FileNotFoundException e) {
            // This catch must come before IOException because FileNotFoundException is a subclass
            // of it, and it gives a more precise message.
            System.err.println(path + " introuvable");
        } catch (IOException e) {
            System.err.println("Impossible d'ouvrir " + path);
        }
    }

    /**
     * Renvoie la configuration une fois le fichier de configuration lu
     * 
     * @return la configuration une fois le fichier de configuration lu
     */
    public LovmiConfiguration getLovmiConfiguration() {
        return lc;
    }
}
