package com.mirevo.resstore;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import com.mirevo.util.JRLog;

/**
 * The files the engine writes: result files, exported files and temporary files under the temp
 * root. The store counts the space of the files it handed out (each caller tells it when a file
 * was written) and refuses more once a limit (0: none) is passed or the disk is full.
 */
public class DiskStore {
    private File tempRoot;
    private long limit;
    private long used;
    /**
     * The last known length of each file, keyed by absolute path; used is their sum.
     */
    private Hashtable<String, Long> sizes = new Hashtable<String, Long>();

    public DiskStore(File tempRoot, long limit) {
        this.tempRoot = tempRoot;
        this.limit = limit;
    }

    public File getTempRoot() {
        return tempRoot;
    }

    /** The file of the path, its folders made. */
    public File createFile(String path) throws IOException, OutOfSpaceException {
        File f = new File(path);
        // Checked before any folder is made, so a refused file leaves nothing behind.
        checkSpace(f);
        File parent = f.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException(parent.getPath());
        }
        register(f);
        return f;
    }

    /** A new empty file in the temp root; a null prefix is "tmp", a null suffix ".tmp". */
    public File createTempFile(String prefix, String suffix) throws IOException, OutOfSpaceException {
        if (!tempRoot.isDirectory()) {
            tempRoot.mkdirs();
        }
        checkSpace(tempRoot);
        // File.createTempFile needs a prefix of at least 3 characters: "ab" becomes "abtmp".
        if (prefix == null || prefix.length() < 3) {
            prefix = prefix == null ? "tmp" : prefix + "tmp";
        }
        File f = File.createTempFile(prefix, suffix, tempRoot);
        register(f);
        return f;
    }

    /** Takes the file's new length into the count. */
    public synchronized void fileUpdated(File f) throws IOException, OutOfSpaceException {
        String key = f.getAbsolutePath();
        Long old = sizes.get(key);
        long len = f.length();
        // Only the change is counted: a file registered at 0 and written to 500 bytes adds 500,
        // and a shrink subtracts. An unknown file starts from 0.
        used += len - (old == null ? 0 : old.longValue());
        sizes.put(key, Long.valueOf(len));
        // The check comes after counting, so the write that passes the limit is already on disk
        // when this throws.
        checkSpace(f);
    }

    /** Deletes the file and takes it out of the count. */
    public synchronized void delete(File f) {
        Long old = sizes.remove(f.getAbsolutePath());
        if (old != null) {
            used -= old.longValue();
        }
        // A file that cannot be deleted now is deleted at exit; it leaves the count either way.
        if (f.exists() && !f.delete()) {
            f.deleteOnExit();
            if (JRLog.isTrace(6)) {
                JRLog.trace(6, "DiskStore: delete on exit " + f);
            }
        }
    }

    private synchronized void register(File f) {
        String key = f.getAbsolutePath();
        // A path registered again is not counted twice.
        if (sizes.get(key) == null) {
            long len = f.isFile() ? f.length() : 0;
            sizes.put(key, Long.valueOf(len));
            used += len;
        }
    }

    private void checkSpace(File f) throws OutOfSpaceException {
        // Used must exceed the limit, so reaching it exactly is allowed.
        if (limit > 0 && used > limit) {
            throw new OutOfSpaceException(used + " > " + limit);
        }
        File d = f.getAbsoluteFile();
        // Walks up to the nearest existing folder, since a missing path reports no usable space. A
        // total of 0 means the size is unknown and is not taken as full.
        while (d != null && !d.exists()) {
            d = d.getParentFile();
        }
        if (d != null && d.getUsableSpace() == 0 && d.getTotalSpace() > 0) {
            throw new OutOfSpaceException(d.getPath());
        }
    }
}
