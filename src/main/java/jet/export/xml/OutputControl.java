package jet.export.xml;

import com.mirevo.resstore.DiskStore;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.xml.XMLTools;
import jet.xml.XMLWriter;

/**
 * What an XML output or input works with: its files and their encoding, its schema, the writer of
 * its objects and the files it produced.
 */
public class OutputControl {
    protected DiskStore diskStore;
    protected Communicator commu;
    protected String fileName;
    protected String filePath;
    /**
     * Written paths, XML pushed before schema; returned as a Vector since Stack is one.
     */
    protected Stack outPuts = new Stack();
    protected String encoding = "UTF-8";
    protected String fileExt = ".xml";
    protected String schemaExt = XSSerializer.schemaExt;
    protected String PUBLIC_ID;
    /**
     * Given both to a newly built schema and to the report writer.
     */
    protected String VERSION = "1.2";
    protected int serial;
    protected XSSerializer xs;
    protected OutputReport outputRpt;

    protected OutputControl() {
    }

    protected OutputControl(DiskStore diskStore) {
        this.diskStore = diskStore;
    }

    /** the files written, XML first */
    public Vector getOutputs() {
        return outPuts;
    }

    /** Uses the schema of the file; returns false when it cannot be read. */
    protected boolean setExistXSFile(String path) {
        try {
            // A read failure is logged, not thrown, and leaves xs null so setOutputRpt builds a
            // new schema.
            xs = XSSerializer.setExistXSFile(path, false);
        } catch (IOException e) {
            if (JRLog.isError(2))
                JRLog.error(2, 2200071, path, e);
            xs = null;
        }
        return xs != null;
    }

    protected void setExistXSInputStream(InputStream in) throws LoadXSDException {
        try {
            xs = XSSerializer.setExistXSInputStream(in, false);
        } catch (IOException e) {
            // Unlike setExistXSFile, a failure here is thrown to the caller.
            throw new LoadXSDException(200070, e);
        }
    }

    /** Makes the object writer on a new document; without a schema read, a new one is built. */
    protected void setOutputRpt() {
        // A schema read earlier is kept, so the output is written against it.
        if (xs == null) {
            xs = new XSSerializer(XMLTools.createDocument(), false, VERSION);
            xs.setNotation(PUBLIC_ID);
        }
        outputRpt = new OutputReport(this, diskStore);
        outputRpt.setSchema(xs);
        outputRpt.setCurDocument(XMLTools.createDocument());
        outputRpt.VERSION = VERSION;
    }

    /** Takes the folder and the name, without the extension, of the file to write. */
    protected void setOutputFile(String outFile) {
        File f = new File(outFile);
        // A bare file name has no parent; the current folder is used.
        filePath = f.getParent() == null ? "." : f.getParent();
        String name = f.getName();
        // Only the .xml extension is removed: "a.xml" gives "a", while "a.txt" stays "a.txt".
        if (name.endsWith(fileExt))
            name = name.substring(0, name.length() - fileExt.length());
        fileName = name;
        // setOutputRpt must run first for the writer to get these values.
        if (outputRpt != null) {
            outputRpt.fileName = fileName;
            outputRpt.filePath = filePath;
        }
    }

    /** Writes the new schema beside the XML file; returns its path. */
    protected String createXSD() throws OutOfSpaceException, FileNotFoundException, IOException {
        // xs must be set by setOutputRpt or a schema read before this is called.
        xs.addAllNodes();
        File f = new File(filePath, fileName + schemaExt);
        // Written in the output encoding, UTF-8 unless changed.
        Writer out = new OutputStreamWriter(new FileOutputStream(f), encoding);
        try {
            XMLWriter w = new XMLWriter();
            w.setOutput(out);
            w.setCanonical(true);
            w.writeNode(xs.getDoc());
            w.close();
        } finally {
            out.close();
        }
        if (diskStore != null)
            diskStore.fileUpdated(f);
        return f.getAbsolutePath();
    }
}
