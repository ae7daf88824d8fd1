/*
 * Writes a template tree to a file or stream: a header with the current build number and a root
 * name, then the tree through BinaryJetC.writeObject; I/O failures become WriteFailureException.
 */
package jet.jetc;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import jet.ReportEnv;
import jet.controls.JetObject;

/**
 * Saves a template tree (report set, report, catalog) in the form JetCReader reads.
 */
public class JetCWriter {
    public void write(JetObject root, String file, String rootName) throws WriteFailureException {
        try (OutputStream out = new FileOutputStream(file)) {
            write(root, out, rootName);
        } catch (IOException e) {
            throw new WriteFailureException(200064, new String[]{file}, e);
        }
    }

    public void write(JetObject root, OutputStream stream, String rootName) throws WriteFailureException {
        try {
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(stream));
            // With no root name given, the root's own instance name goes into the header.
            BinaryJetC.writeHeader(out, ReportEnv.BuildNumber, rootName != null ? rootName : root.getInstNameDirectly());
            BinaryJetC.writeObject(out, root);
            // The buffer must be flushed here; the stream itself is not closed, except by the
            // try-with-resources in the file form.
            out.flush();
        } catch (IOException e) {
            throw new WriteFailureException(200063, e);
        }
    }
}
