package jet.export.xml;

import java.io.IOException;

import jet.jetc.ReadFailureException;
import jet.xml.XMLTools;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a formatted information object back from XML. The schema it is read with is made from
 * the file: an element with a type attribute is an object, any other child element holds a
 * property value.
 */
public class XMLToFormatInfo extends OutputFormatInfo {
    public XMLToFormatInfo() {
        super(new XSSerializer(XMLTools.createDocument(), false));
    }

    public Object loadFrom(String xmlFile) throws ReadFailureException, LoadXSDException {
        Document doc;
        try {
            doc = XMLTools.getDocument(xmlFile);
        } catch (IOException e) {
            throw new ReadFailureException(200084, e);
        }
        Element root = doc.getDocumentElement();
        // The schema is built from the whole tree before any object is loaded.
        describe(root);
        return loadObject(root);
    }

    private void describe(Element object) {
        String tag = object.getNodeName();
        // The tag name doubles as the element's type name.
        xs.createElement(tag, tag);
        // A tag met again reuses its type, which gains any new property names.
        if (xs.getComplexType(tag) == null)
            xs.createComplexType(tag);
        NodeList list = object.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node n = list.item(i);
            // Text and comment nodes between elements are skipped.
            if (!(n instanceof Element))
                continue;
            Element c = (Element) n;
            if (c.hasAttribute(jet.export.xml.xs.SchemaSymbols.ATT_TYPE)) {
                describe(c);
                // Declared first, then linked under its parent.
                xs.appendChild(object, c);
            } else {
                // All property values are declared as strings.
                xs.addSimpleElement(xs.getComplexType(tag), c.getNodeName(), "string", false, "", false);
            }
        }
    }
}
