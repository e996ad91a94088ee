/*
 * SAX handler that turns start tags into configuration calls. It copies attributes of path,
 * resizefilter, mapping and library elements into the LovmiConfiguration given at construction. A
 * library element is accepted only after a libraries start tag, which the inLibs flag tracks until
 * the matching end tag. Text content is gathered into currentString, which is cleared at every end
 * tag.
 */
package fr.alvitec.lovmi.configuration;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Cette classe s'occupe de lire les événements de configuration de LOVMI via
 * des fichiers XML
 * 
 */
public class LovmiConfigurationParserHandler extends DefaultHandler {

    private LovmiConfiguration lc;
    private boolean inLibs;
    private boolean inLib;
    private String name;
    private String lib;
    private String currentString;

    /**
     * Construit le gestionnaire XML associé à la lecture du fichier de
     * configuration
     * 
     * @param lc
     *            la configuration de Lovmi à compléter
     */
    public LovmiConfigurationParserHandler(LovmiConfiguration lc) {
        this.lc = lc;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        final StringBuilder sb = new StringBuilder();
        // Newlines are removed. The text is appended rather than assigned because SAX may deliver
        // the text of one element across several characters calls.
        sb.append(new String(ch, start, length).replace("\n", ""));

        currentString += sb.toString();
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals("library")) {
            this.inLib = false;
        } else if (qName.equals("libraries")) {
            this.inLibs = false;
            this.inLib = false;
        }
        // Clearing on every end tag means the text only gathers between one end tag and the next.
        currentString = "";
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes atts) throws SAXException {
        if (qName.equals("libraries")) {
            this.inLibs = true;
        } else if (qName.equals("library")) {
            // Enforces nesting. Throwing aborts the whole parse, which the parser reports as
            // "Erreur SAX"; libraries added before that point are kept.
            if (!inLibs) {
                throw new SAXException(
                        "La balise <libraries> n'a pas été rencontrée alors que l'on tente d'analyser le contenu de la balise <library>");
            }
            // A missing attribute comes back as null, and LovmiLibrary concatenates it as text:
            // path null with name "a.so" gives "nulla.so".
            final LovmiLibrary l = new LovmiLibrary(atts.getValue("path"),
                    atts.getValue("name"));
            this.lc.addLibrary(l);
        } else if (qName.equals("path")) {
            this.lc.setPath(atts.getValue("name"));
        } else if (qName.equals("resizefilter")) {
            this.lc.setResizeFilterName(atts.getValue("class"));
        } else if (qName.equals("mapping")) {
            // The size is in bytes and is parsed as an int, so it must fit in the int range. A
            // missing or non-numeric value throws NumberFormatException, which propagates out of
            // parse.
            this.lc.setLimitForMapping(Integer.parseInt(atts.getValue("size")));
        }
    }
}
