package jet.export;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.util.EngineErrorListener;

/**
 * Base of every exporter: the communicators to export, the error listeners of each and the
 * checks and waits all exporters share.
 */
public abstract class AbstractExporter {
    protected Communicator[] _commuList;
    protected Communicator _commu;
    /** error listeners, one array per communicator of _commuList */
    protected EngineErrorListener[][] listenerList;
    /** error listeners of the communicator being exported */
    protected EngineErrorListener[] listeners;

    public abstract List exportToFile(String fileName) throws ExpException, JRStopEngineException;

    public abstract void exportToStream(OutputStream out) throws ExpException, JRStopEngineException;

    public abstract void setAuxiliaryInfo(ExportAuxInfo exportAuxInfo);

    public void setErrorListeners(EngineErrorListener[][] listenerList) {
        this.listenerList = listenerList;
        // Until another communicator is taken up, the current listeners are those of the first
        // one; a null or empty list leaves none.
        listeners = listenerList != null && listenerList.length > 0 ? listenerList[0] : null;
    }

    /** Blocks until the engine producing _commu has finished. */
    protected void waitCommunicator() {
        long start = System.currentTimeMillis();
        // _commu must be set before this is called. The time waited is measured only to be traced
        // at level 4.
        _commu.waitFinished();
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 4406005, Long.valueOf(System.currentTimeMillis() - start));
        }
    }

    protected void logCommunicatorNullInfo(int index) {
        if (JRLog.isError(2)) {
            JRLog.error(2, 4406006, Integer.valueOf(index));
        }
    }

    /** Throws ExpException when the parent directory is missing or is not a directory. */
    protected void checkFilePathExist(String file) throws ExpException {
        // The absolute path is taken so that a bare file name is checked against the working
        // directory instead of having no parent.
        File parent = new File(file).getAbsoluteFile().getParentFile();
        if (parent == null || !parent.isDirectory()) {
            // The path logged is the parent, or the file itself when it has no parent.
            if (JRLog.isError(2))
                JRLog.error(2, 4406004, parent == null ? file : parent.getPath());
            throw new ExpException(406003);
        }
    }

    protected void checkOutputStream(OutputStream out) throws ExpException {
        if (out == null) {
            if (JRLog.isError(2))
                JRLog.error(2, 4406007);
            throw new ExpException(406007);
        }
    }

    /** Logs a failed write to the file (or to the stream when isFile is false) and rethrows it. */
    protected void treatIOException(IOException e, String fileName, boolean isFile) throws ExpException {
        if (JRLog.isError(2)) {
            JRLog.error(2, isFile ? 4406008 : 4406009, fileName, e);
        }
        // The IOException is always rethrown as the cause of an ExpException, whether it was
        // logged or not.
        throw new ExpException(e);
    }
}
