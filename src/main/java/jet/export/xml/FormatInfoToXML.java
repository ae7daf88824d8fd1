package jet.export.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import jet.jetc.WriteFailureException;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

/**
 * Writes a formatted information object (a map's areas, say) as XML to a stream.
 */
public class FormatInfoToXML extends OutputFormatInfo {
    public FormatInfoToXML() {
        super(new XSSerializer(XMLTools.createDocument(), false));
    }

    /** Writes the object; the stream is flushed, not closed. */
    public void storeTo(Object info, OutputStream out) throws WriteFailureException {
        try {
            // Always UTF-8, whatever the platform charset.
            OutputStreamWriter w = new OutputStreamWriter(out, "UTF-8");
            XMLWriter xw = new XMLWriter();
            xw.setOutput(w);
            xw.setCanonical(true);
            xw.writeNode(putObject(info));
            // Flushes the buffered characters but leaves the stream open for the caller.
            w.flush();
        } catch (IOException e) {
            // An unsupported charset is also an IOException and is wrapped here.
            throw new WriteFailureException(200063, e);
        }
    }
}
