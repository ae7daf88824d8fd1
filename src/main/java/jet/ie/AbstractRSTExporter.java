package jet.ie;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.util.JFieldValueNLSManager;
import jet.util.nls.INLSMap;

/**
 * Base of the writers of result files (.rst): the communicators to save by report and view, the
 * report maps, and the NLS managers of all of them with where each communicator's ones start.
 */
public abstract class AbstractRSTExporter {
	/**
	 * Shares the array object of PJFAux, so a change to its bytes shows in both.
	 */
	protected static final byte[] PJF_TAG = PJFAux.PJF_TAG;

	protected ExportAuxInfo auxInfo;
	protected String _fileName;
	protected Hashtable _communicators;
	protected boolean _isZipRst;
	protected Map _mapInfo;
	protected Map _attachInfo;
	protected String _catalogPath;
	protected RSTWriteTool rstTool = new RSTWriteTool();
	protected Vector<JFieldValueNLSManager> allNLSManagers = new Vector<JFieldValueNLSManager>();
	/** the first index and the count of each communicator's NLS managers in allNLSManagers. */
	protected Hashtable<String, int[]> mainNLSManagerIndices = new Hashtable<String, int[]>();
	protected List<INLSMap> allNLSMaps = new Vector<INLSMap>();

	public AbstractRSTExporter(ExportAuxInfo auxInfo) {
		this.auxInfo = auxInfo;
	}

	public void setFileName(String fileName) throws VersionException {
		_fileName = fileName;
	}

	public void setReportInfos(Map mapInfo) {
		_mapInfo = mapInfo;
	}

	public void setReportAttachInfos(Map attachInfo) {
		_attachInfo = attachInfo;
	}

	public void zipRST(boolean isZip) {
		_isZipRst = isZip;
	}

	/** The catalog folder pictures of the reports are found in. */
	public void setCatalogPath(String path) {
		_catalogPath = path;
	}

	protected void addNLSManagers(String key, Collection<JFieldValueNLSManager> managers) {
		// The entry is the first index and the count of the managers added. With 3 managers
		// already held, adding 2 gives {3, 2]; null or empty managers give a count of 0.
		int start = allNLSManagers.size();
		if (managers != null) {
			allNLSManagers.addAll(managers);
		}
		// Calling again with the same key replaces the entry, but the managers added earlier stay
		// in the list.
		mainNLSManagerIndices.put(key, new int[] { start, allNLSManagers.size() - start });
	}

	public abstract void setCommunicators(String rptName, String rptViewName, Communicator comm)
			throws VersionException;

	public abstract void saveRSTFile() throws VersionException, JRStopEngineException;
}
