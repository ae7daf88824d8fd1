/*
 * Holds a Writer and a canonical flag, both set beforehand, and serialises each node through a new
 * identity Transformer whose declaration and indent settings follow the flag. setOutput must be
 * called before writeNode. close closes the writer only when one was set.
 */
package jet.xml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/**
 * Writes DOM nodes as XML text. Canonical output has no XML declaration and no indenting. A write
 * failure is an UncheckedIOException.
 */
public class XMLWriter {
    private Writer out;
    private boolean canonical;

    public void setOutput(Writer w) {
        out = w;
    }

    public void setCanonical(boolean b) {
        canonical = b;
    }

    public void writeNode(Node node) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // Canonical output turns both off, with no declaration and no indenting. Otherwise
            // there is a declaration and the text is indented.
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, canonical ? "yes" : "no");
            t.setOutputProperty(OutputKeys.INDENT, canonical ? "no" : "yes");
            t.transform(new DOMSource(node), new StreamResult(out));
            // Flushing after each node puts the text through to the writer even if close is never
            // called.
            out.flush();
        } catch (TransformerException e) {
            // A transformer failure is wrapped in an IOException and then made unchecked, so
            // callers see one exception type for any write failure.
            throw new UncheckedIOException(new IOException(e));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void close() throws IOException {
        if (out != null) {
            out.close();
        }
    }
}
