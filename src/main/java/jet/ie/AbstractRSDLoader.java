/*
 * Reads back the named blocks of a result set file. addressTable maps each block name to its file
 * position, and each getter first seeks _raf there and then reads the block with _rsdTools,
 * straight from _raf, or with an RSDObject through _in. Subclasses open the file and load the
 * header, so _raf, _in, _rsdTools and addressTable have to be set before any getter runs. Report
 * sets are found the same way through reportSetAddressTable, keyed by report index.
 */
package jet.ie;

import java.io.FilterInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.export.ExportAuxInfo;
import jet.ie.io.PJFDataInput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.RAFInputStream;
import jet.util.RAFile;
import jet.util.nls.NLSApplyParam;

/**
 * Base of the readers of result set files (.rsd): reads back the blocks AbstractRSDExporter
 * wrote, each found through the address table by its name.
 */
public abstract class AbstractRSDLoader {
	protected ExportAuxInfo auxInfo;
	protected String _fileName;
	protected RAFile _raf;
	protected PJFDataInput _in;
	protected RSDTools _rsdTools;
	protected int _versionNumber;
	protected String _flag;
	protected String _id;
	protected boolean _isZip;
	protected int bufferSize = 4096;
	/**
	 * Block name to absolute file position, used by seek; a name missing here makes the getter
	 * that needs it throw IOException.
	 */
	protected Hashtable<String, Long> addressTable;
	/**
	 * Keys are report indices written as decimal strings, such as "0" or "1", which is how
	 * getReportSet(int, boolean) looks them up.
	 */
	protected Hashtable<String, Long> reportSetAddressTable;
	protected String[] _reportNames;
	protected JetRptReportSet[] jrReportSet;
	protected Hashtable<Integer, JetRptReportSet> _reportSet;
	protected JetUUniverse _universe;
	protected Hashtable<String, Boolean> _precisions;
	protected RSDObject _clsInfos;
	protected Hashtable<Integer, Hashtable<String, Hashtable<String, String[]>>> _permissions;
	protected Map _parameter;
	protected Hashtable<Integer, Map<String, Vector<String>>> _rptInfos;
	protected Hashtable<Integer, Vector<String>> _dataSetInfo;
	protected Map<String, String[]> _parameterFormValue;
	protected Map<String, String[]> _parameterFormNames;
	protected Locale _locale;
	protected List<String[]> metaNLS;
	protected NLSApplyParam nlsApplyParam;
	/** the NLS files copied out of the file, deleted by clear. */
	protected List<String> NLSFiles = new Vector<String>();

	public AbstractRSDLoader(ExportAuxInfo auxInfo) {
		this.auxInfo = auxInfo;
	}

	public abstract void openFile() throws VersionException;

	protected abstract void loadHeader() throws VersionException;

	public abstract JetUUniverse getUniverse() throws VersionException;

	public abstract JetRptReportSet getReportSet(int index) throws VersionException;

	public abstract CLSInfo getCLSInfos(int index, String datasetName);

	/** The column level security of the data set in the report set of the index. */
	public CLSInfo getCLSInfo(int index, String datasetName) {
		// Both public names return the same result, so a subclass only implements getCLSInfos.
		return getCLSInfos(index, datasetName);
	}

	public abstract String[][] getBindInfo(int index, String dataSetName) throws VersionException;

	public abstract void clear() throws IOException;

	/** A table of block names and addresses: a count, then each name with its address. */
	protected Hashtable<String, Long> readAddressTable() throws IOException {
		Hashtable<String, Long> t = new Hashtable<String, Long>();
		// A count of zero or less gives an empty table; if a name appears twice, the later address
		// replaces the earlier one.
		int n = _raf.readInt();
		for (int i = 0; i < n; i++) {
			String name = _raf.readUTF();
			t.put(name, Long.valueOf(_raf.readLong()));
		}
		return t;
	}

	private void seek(String block) throws IOException {
		Long pos = addressTable.get(block);
		if (pos == null) {
			throw new IOException("no block " + block);
		}
		_raf.seek(pos.longValue());
	}

	/** The address table of a block that starts with the address of its own table. */
	protected Hashtable<String, Long> readSubBlockAddressTableH(String block) throws IOException {
		seek(block);
		// The long at the block start is an absolute position; the second seek jumps there and
		// reads the sub table in the usual count-name-address layout.
		_raf.seek(_raf.readLong());
		return readAddressTable();
	}

	protected String[] getReportNames() throws IOException {
		seek(AbstractRSDExporter.REPORTNAMES);
		return _rsdTools.loadReportNames(_raf);
	}

	protected Hashtable<String, Boolean> getPrecisions() throws IOException, VersionException {
		seek(AbstractRSDExporter.PRECISION);
		return _rsdTools.readPrecision(_raf);
	}

	protected RSDObject getClsInfos() throws IOException {
		seek(AbstractRSDExporter.CLSINFOS);
		RSDObject o = new RSDCLSInfos();
		o.load(_in);
		return o;
	}

	protected Hashtable<Integer, Hashtable<String, Hashtable<String, String[]>>> getPermissions() throws IOException {
		seek(AbstractRSDExporter.PERMISSION);
		RSDObject o = new RSDPermissions();
		o.load(_in);
		return (Hashtable) o.getSrc();
	}

	/** The parameters, null when none were saved. */
	protected Map getParameters() throws IOException, VersionException {
		seek(AbstractRSDExporter.PARAMETERS);
		// A leading true flag means nothing was saved; otherwise the parameters follow, read with
		// the file's version number.
		return _raf.readBoolean() ? null : _rsdTools.loadparameter(_raf, _versionNumber);
	}

	protected Hashtable<Integer, Map<String, Vector<String>>> loadRptInfo() throws IOException {
		seek(AbstractRSDExporter.REPORTINFOS);
		return _rsdTools.loadRptInfo(_raf);
	}

	protected Hashtable<Integer, Vector<String>> loadDataSetInfo() throws IOException {
		seek(AbstractRSDExporter.DATASETINFOS);
		return _rsdTools.loadDataSetInfo(_raf);
	}

	protected Map<String, String[]> readParameterFormValue() throws IOException {
		seek(AbstractRSDExporter.PARAMFORMVALUE);
		return _rsdTools.loadMapInfoForStrings(_raf);
	}

	protected Map<String, String[]> readParameterFormNames() throws IOException {
		seek(AbstractRSDExporter.PARAMFORMNAMES);
		return _rsdTools.loadMapInfoForStrings(_raf);
	}

	protected Locale readLocale() throws IOException {
		seek(AbstractRSDExporter.LOCALE);
		try {
			return (Locale) _rsdTools.readSerializable(_raf);
		} catch (ClassNotFoundException e) {
			// Wraps the deserialization failure so callers only have to handle IOException,
			// keeping its text.
			throw new IOException(e.toString());
		}
	}

	/** The pairs of the metadata NLS; null when none was saved. */
	protected List<String[]> readMetaNLS() throws IOException {
		seek(AbstractRSDExporter.META_NLS);
		// Both flags must be true for pairs to follow; because of the short-circuit, the second
		// flag is only read when the first is true.
		if (!_raf.readBoolean() || !_raf.readBoolean()) {
			return null;
		}
		int n = _raf.readInt();
		List<String[]> ret = new Vector<String[]>(n);
		for (int i = 0; i < n; i++) {
			String[] pair = null;
			// A false flag keeps a null entry in the list so later pairs keep their positions;
			// each half of a pair has its own presence flag.
			if (_raf.readBoolean()) {
				pair = new String[2];
				pair[0] = _raf.readBoolean() ? _raf.readUTF() : null;
				pair[1] = _raf.readBoolean() ? _raf.readUTF() : null;
			}
			ret.add(pair);
		}
		return ret;
	}

	/** The report set of the report at index, read from its block. */
	protected JetRptReportSet getReportSet(int index, boolean cached) throws VersionException {
		try {
			Long pos = reportSetAddressTable.get(String.valueOf(index));
			if (pos == null) {
				// An index with no recorded block fails with the same VersionException code that
				// wraps read failures below.
				throw new VersionException(407321);
			}
			_raf.seek(pos.longValue());
			// The stream reads on from _raf's current position; closing it leaves _raf open.
			JetRptReportSet set = _rsdTools.loadRptReportSet(new FilterInputStream(new RAFInputStream(_raf)) {
				public void close() {
					// the file stays open for the other blocks
				}
			});
			set.setCached(cached);
			return set;
		} catch (VersionException e) {
			// Rethrown as it is, so its own code is kept instead of being wrapped again.
			throw e;
		} catch (Exception e) {
			throw new VersionException(407321, e);
		}
	}
}
