/*
 * Makes DOM documents from a new DocumentBuilderFactory on each call, either empty or parsed from
 * a file path or a stream. On parsing, both parser set-up errors and parse errors are logged and
 * give null. I/O errors still reach the caller as IOException.
 */
package jet.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import com.mirevo.util.JRLog;

/**
 * DOM documents: new ones, and ones read from files or streams. A document that cannot be parsed
 * is null.
 */
public class XMLTools {
    private static DocumentBuilder builder() throws ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }

    public static Document createDocument() {
        try {
            return builder().newDocument();
        } catch (ParserConfigurationException e) {
            // An empty document involves no parsing, so a configuration failure here is thrown
            // unchecked rather than returned as null.
            throw new IllegalStateException(e);
        }
    }

    public static Document getDocument(String file) throws IOException {
        try {
            return builder().parse(new File(file));
        } catch (ParserConfigurationException | SAXException e) {
            // The log message names the file path, which tells apart failures from different
            // files.
            JRLog.error(2, "XML " + file, e);
            return null;
        }
    }

    public static Document getDocument(InputStream in) throws IOException {
        try {
            return builder().parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            JRLog.error(2, "XML stream", e);
            return null;
        }
    }
}
