/*
 * Writes a report result as an XML file plus its schema. The DOM is built first: a report root
 * that references the schema file, then one element per page of the communicator, each also passed
 * to xs for the schema. The document is written canonically in the set encoding. The XML path and
 * then the schema path are pushed onto the returned list.
 */
package jet.export.xml;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.xml.XMLWriter;

import org.w3c.dom.Element;

/**
 * Writes the result of a report as XML, page by page under the report element, with a new schema
 * beside it.
 */
public class ExportToXML extends OutputControl {
    public static final String PUBLIC_ID = "ResultToXML";

    public ExportToXML(DiskStore diskStore, Communicator commu) {
        super(diskStore);
        this.commu = commu;
        super.PUBLIC_ID = PUBLIC_ID;
    }

    /** Writes the XML and schema files; returns their paths. */
    public Vector exportToFile(String file) throws IOException, OutOfSpaceException, JRStopEngineException {
        setOutputRpt();
        setOutputFile(file);
        Element root = outputRpt.writeReportHeader();
        outputRpt.curDoc.appendChild(root);
        outputRpt.writeDocRootAttributes(root, fileName + schemaExt);
        for (int i = 0; i < commu.getPageNum(); i++) {
            Element page = outputRpt.writePage(commu.getPage(i), i + 1);
            // Pages that produce no element are left out of both the document and the schema.
            if (page != null) {
                root.appendChild(page);
                xs.appendChild(root, page);
            }
        }
        File out = new File(filePath, fileName + fileExt);
        Writer w = new OutputStreamWriter(new FileOutputStream(out), encoding);
        try {
            XMLWriter xw = new XMLWriter();
            xw.setOutput(w);
            xw.setCanonical(true);
            xw.writeNode(outputRpt.curDoc);
            xw.close();
        } finally {
            // The file stream is closed even when writing fails.
            w.close();
        }
        outPuts.push(out.getAbsolutePath());
        // The disk store is told of the XML file only when one was given.
        if (diskStore != null)
            diskStore.fileUpdated(out);
        outPuts.push(createXSD());
        return outPuts;
    }
}
