/*
 * Reads a binary template stream: checks magic number and version in the header, keeps serial,
 * build number and root name in fields, then builds the tree through BinaryJetC.readObject. The
 * header fields hold the values of the latest read or readHeader call, so the getters only mean
 * something after one. The editable flag, from the constructor or setEditable, is passed to every
 * object read.
 */
package jet.jetc;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jet.controls.JetObject;

/**
 * Reads a template tree saved by JetCWriter. The tree comes back without its naming system and
 * before afterInit; loaders add both.
 */
public class JetCReader {
    /**
     * Name used in error messages when reading from a stream; it is null after the no-argument
     * constructor.
     */
    private String fileName;
    private boolean editable;
    private int serial;
    private int buildNumber;
    private String rootName;

    public JetCReader() {
    }

    public JetCReader(String fileName, boolean editable) {
        this.fileName = fileName;
        this.editable = editable;
    }

    public void setEditable() {
        editable = true;
    }

    public void setEditable(boolean b) {
        editable = b;
    }

    public int getSerial() {
        return serial;
    }

    public int getBuildNumber() {
        return buildNumber;
    }

    public String getRootName() {
        return rootName;
    }

    /** Reads only the header of the file: serial, build number and root name. */
    public void readHeader(String file) throws ReadFailureException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            readHeader(in, file);
        } catch (IOException e) {
            // Any I/O failure, a missing file included, becomes ReadFailureException 200074 with
            // the file name.
            throw new ReadFailureException(200074, new String[]{file}, e);
        }
    }

    private void readHeader(DataInputStream in, String name) throws IOException, ReadFailureException {
        if (in.readInt() != BinaryJetC.MAGIC) {
            throw new ReadFailureException(200034, new String[]{name}, null);
        }
        serial = in.readInt();
        if (!BinaryJetC.isCompatibleJetC(serial)) {
            // The version error carries major and minor as text; serial 131072 gives the arguments
            // "2" and "0".
            throw new ReadFailureException(200034, new String[]{name},
                    new InvalidJetCVersionException(200040, new String[]{String.valueOf(serial >> 16), String.valueOf(serial & 0xFFFF)}, null));
        }
        buildNumber = in.readInt();
        rootName = BinaryJetC.readString(in);
    }

    public JetObject read(String file) throws ReadFailureException {
        // The file stream is closed by try-with-resources whether the read succeeds or fails.
        try (InputStream in = new FileInputStream(file)) {
            return read(in, file);
        } catch (IOException e) {
            throw new ReadFailureException(200074, new String[]{file}, e);
        }
    }

    public JetObject read(InputStream stream) throws ReadFailureException {
        return read(stream, fileName);
    }

    private JetObject read(InputStream stream, String name) throws ReadFailureException {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(stream));
            readHeader(in, name);
            JetObject root = BinaryJetC.readObject(in, editable);
            // The header's root name is used only when the root object was saved without an
            // instance name of its own.
            if (root.getInstNameDirectly() == null && rootName != null) {
                root.setInstNameDirectly(rootName);
            }
            return root;
        } catch (IOException e) {
            throw new ReadFailureException(200074, new String[]{name}, e);
        }
    }
}
