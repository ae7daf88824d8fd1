/*
 * Writes a report result, with its supporting data, into one random-access file through a chain of
 * save methods, each of which returns the file offset where its section begins. write() checks its
 * inputs and writes a header. It leaves a zero slot, saves the dataset mapping and then every
 * section, and stores each section's offset under a name in an address table. The table's position
 * is then patched into the zero slot. The setters must be called before write(), because the
 * mapping and the per-dataset tables they fill are written during it. clear() releases the state
 * and closes the output afterwards.
 */
package jet.ie;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.group.pls.JGroupTreePLS;
import jet.dataengine.api.group.pls.PLSProcessor;
import jet.export.ExportAuxInfo;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.reportset.JetRptReportSet;
import jet.util.JRInterruptedException;
import jet.util.RAFile;
import jet.util.nls.NLSApplyParam;

public class PRSDSaveControler extends AbstractRSDExporter
{
	public static final String FLAG = "DHTML Result With PLS";
	public static final String DATASETSTATE = "dataSetState";	// dataset status tag
	public static final String DATAPERMTAB = "dataPermTab";
	public static final String RECORDINDEXS = "recordIndex";
	public static final String RESOURCE = "resource";
	public static final String NLSRESOURCE = "NLSResource";
	/**
	 * Status for each dataset key built by RSDTools.getKey from an index and a dataset name;
	 * setDataSetStatus fills it.
	 */
	private Hashtable<String, Integer> dataSetStates;
	/**
	 * Data-permission trees, keyed by the export-side dataset key. Each tree is saved at its own
	 * offset by saveDataPermTabs.
	 */
	private Hashtable<String, JGroupTreePLS> dataPermTabs;
	/**
	 * Record-index trees, keyed like dataPermTabs, and saved by saveRecordIndexes with _id passed
	 * along.
	 */
	private Hashtable<String, JGroupTreePLS> recordIndexes;
	/**
	 * Maps an export-side dataset key to its original dataset key. Both setDataPermTab and
	 * setRecordIndexs add to it, and write() saves it before any section.
	 */
	public Hashtable<String, String> _datasetMapping;
	protected IndexInfos _indexInfos;
	/**
	 * Randomly named directory next to the output file that holds the saved universe and the
	 * copied resource files.
	 */
	protected String _uniPath;
	protected String _realPath;

	/**
	 * Constructor
	 *
	 * @param fileName
	 * @param auxInfo
	 */
	public PRSDSaveControler(String fileName, ExportAuxInfo auxInfo)
	{
		super(auxInfo);
		File file = new File(fileName);
		// RSDTools is rooted at the output file's parent directory. write() rebuilds it if clear()
		// has dropped it.
		_rsdTools = new RSDTools(file.getParent(), auxInfo);
		_fileName = fileName;
		dataSetStates = new Hashtable<String, Integer>();
		dataPermTabs = new Hashtable<String, JGroupTreePLS>();
		recordIndexes = new Hashtable<String, JGroupTreePLS>();
		_datasetMapping = new Hashtable<String, String>();
	}

	/*
	(non-Javadoc)
	* @see jet.ie.AbstractRSDExporter#write()
	*/
	public void write() throws VersionException, JRStopEngineException
	{
		long startTime = System.currentTimeMillis();
		// Any missing input aborts with VersionException before anything is created on disk.
		if (_reportNames == null || _universe == null || _rptInfos == null || _dataSetInfos == null || _rptReportSet == null || _resultSets == null)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2407201);
			throw new VersionException(407201);
		}

		// _fileName must contain File.separator. Otherwise lastIndexOf returns -1 and substring
		// throws.
		_realPath = _fileName.substring(0, _fileName.lastIndexOf(File.separator));
		// SecureRandom.nextInt() may be negative, so the directory name can start with '-'.
		_uniPath = _realPath + File.separator + (new SecureRandom()).nextInt();
		new File(_uniPath).mkdir();

		File file = new File(_fileName);
		if (file.exists())
		{
			// An existing output file is removed through the disk store, so each write starts from
			// an empty file.
			auxInfo.getDiskStore().delete(file);
		}

		if (_rsdTools == null)
		{
			_rsdTools = new RSDTools(file.getParent(), auxInfo);
		}
		_rsdTools.setCompression(_isZip, bufferSize);

		try
		{
			file = auxInfo.getDiskStore().createFile(file.getAbsolutePath());
			rafFile = new RAFile(file, "rw");
			raf = new PJFDataOutput(new FileBlockOutputStream(rafFile));


			// Used only to log the total number of bytes written.
			long startAddress = raf.getPosition();
			raf.writeUTF(FLAG);
			raf.writeInt(134144);
			raf.writeLong(System.currentTimeMillis());
			raf.writeUTF("Copyright (c) 1998, Example Vendor Corp.  All rights reserved.");
			raf.writeBoolean(_isZip);

			// The header ends with the export id. Everything after it is located through the
			// address table.
			raf.writeUTF(_id);

			//address map
			Hashtable<String, Long> addressTable = new Hashtable<String, Long>();
			// Reserves a long at this position. It is overwritten with the address table's offset
			// once every section has been written.
			long temp = raf.getPosition();
			raf.writeLong(0);


			// The dataset mapping sits at a fixed place right after the placeholder and is not
			// listed in the address table.
			_rsdTools.saveMapInfoForString(raf, _datasetMapping);


			// Each save method appends at the current position and returns that start offset. The
			// names recorded here are the keys a reader uses to find each section.
			addressTable.put("ReportNames", new Long(saveReportNames()));
			addressTable.put("Universe", new Long(saveUniverse()));
			addressTable.put("ReportInfos", new Long(saveRptInfos()));
			addressTable.put("DatasetInfos", new Long(saveDataSetInfos()));
			addressTable.put("BindInfo", new Long(saveBindInfo()));

			addressTable.put("ReportSets", new Long(saveReportSets()));
			addressTable.put("ResultSets", new Long(saveResultSets()));
			addressTable.put("Parameters", new Long(saveParameter()));

			addressTable.put("IndexInfo", new Long(saveIndexInfo()));
			addressTable.put("Precision", new Long(savePrecision()));
			addressTable.put("Permission", new Long(savePermisions()));

			addressTable.put("CLSInfo", new Long(saveCLSInfos()));
			addressTable.put(DATASETSTATE, new Long(saveDataSetStatus()));
			addressTable.put(DATAPERMTAB, new Long(saveDataPermTabs()));
			addressTable.put(RECORDINDEXS, new Long(saveRecordIndexes()));


			addressTable.put(RESOURCE, new Long(this.saveResourceFiles()));

			addressTable.put("ParamFormValue", new Long(saveParameterFormValue()));
			addressTable.put("ParamFormNames", new Long(saveParameterFormNames()));
			addressTable.put("Locale", new Long(saveLocale()));
			addressTable.put("MetaNLS", new Long(saveMetaNLS()));

			// The address table goes after all sections, so its offset is known only now.
			long addressTablePointer = writeAddressTableH(addressTable);

			String msg = String.valueOf(raf.getPosition() - startAddress);
			JRLog.trace(5, 2407227, msg);

			// Patches the placeholder reserved earlier. Without this step a reader would find 0
			// instead of the table's position.
			raf.seek(temp);
			raf.writeLong(addressTablePointer);

			long endTime = System.currentTimeMillis();
			String castTime = String.valueOf(endTime - startTime);
			JRLog.trace(5, 2407228, castTime);

			// Reports the finished file to the disk store.
			auxInfo.getDiskStore().fileUpdated(file);
		} catch (JRInterruptedException jie)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2407202, jie);
			throw jie;
		} catch (Exception e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2407202, e);
			throw new VersionException(407202, e);
		}
	}

	/**
	 * Save Universe information
	 *
	 * @return long
	 * @throws VersionException
	 */
	public long saveUniverse() throws VersionException
	{
		try
		{
			long startTime = System.currentTimeMillis();
			long startAddress = raf.getPosition();
			// The universe is saved as a separate file inside _uniPath, not inside the output
			// file.
			String name = _uniPath + File.separator + _universe.getFileName();
			File tempFile = new File(name);
			// The disk store is notified before and after SaveTo.
			auxInfo.getDiskStore().fileUpdated(tempFile);
			_universe.SaveTo(tempFile);
			auxInfo.getDiskStore().fileUpdated(tempFile);

			// Stores a path relative to _realPath. For example, with _uniPath "/out/12345" and
			// file "u.cat", substring keeps "/12345", which gives "/12345/u.cat".
			raf.writeUTF(_uniPath.substring(_uniPath.lastIndexOf(File.separator)) + File.separator + tempFile.getName());

			// Catalog-level NLS is written as enabled unless an apply parameter exists and selects
			// MODEL_NONE. A null nlsApplyParam counts as enabled.
			boolean nlsEnabled = true;
			if (null != nlsApplyParam && nlsApplyParam.getNLSModel() == NLSApplyParam.MODEL_NONE)
				nlsEnabled = false;
			_rsdTools.writeCatalogLevelNLS(raf, nlsManager, locale, nlsEnabled);

			String msg = String.valueOf(raf.getPosition() - startAddress);
			JRLog.trace(5, 2407229, msg);

			long endTime = System.currentTimeMillis();
			String castTime = String.valueOf(endTime - startTime);
			JRLog.trace(5, 2407230, castTime);

			return startAddress;
		} catch (JRInterruptedException jie)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2407204, jie);
			throw jie;
		} catch (Exception e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2407204, e);
			throw new VersionException(407204, e);
		}
	}

	/**
	 * Save Resultset
	 *
	 * @return long
	 * @throws VersionException
	 */
	public long saveResultSets() throws VersionException
	{
		try
		{
			long startTime = System.currentTimeMillis();
			long startAddress = raf.getPosition();
			// The section starts with a slot for the offset of the key-to-file-name map. The
			// returned startAddress points at this slot.
			raf.writeLong(0);		// placeholder for the pointer to the result set map

			File tempFile;
			ResultSet resultSet;

			Hashtable<String, String> resultSetImgTable = new Hashtable<String, String>();
			Enumeration<String> e = _resultSets.keys();
			while (e.hasMoreElements())
			{
				String key = e.nextElement();

				// Each result set goes to its own temp file, named from its key, and only the file
				// name is recorded in the output file.
				tempFile = _rsdTools.getTempFile("resultSet" + key);
				RAFile rafFile = new RAFile(tempFile, "rw");
				PJFDataOutput out = new PJFDataOutput(new FileBlockOutputStream(rafFile));


				try
				{
					resultSet = _resultSets.get(key);
					_rsdTools.writeResultSet(out, resultSet);
				} finally
				{
					out.close();
					auxInfo.getDiskStore().fileUpdated(tempFile);
				}
				resultSetImgTable.put(key, tempFile.getName());
			}

			long pointer = raf.getPosition();
			_rsdTools.saveMapInfoForString(raf, resultSetImgTable);

			// After patching the slot, the position is moved back to the end so the next section
			// appends after this one.
			long temp = raf.getPosition();
			raf.seek(startAddress);
			raf.writeLong(pointer);
			raf.seek(temp);

			String msg = String.valueOf(raf.getPosition() - startAddress);
			JRLog.trace(5, 2407231, msg);

			long endTime = System.currentTimeMillis();
			String castTime = String.valueOf(endTime - startTime);
			JRLog.trace(5, 2407232, castTime);
			return startAddress;
		} catch (SQLException e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2407211, e);
			throw new VersionException(407211, e);
		} catch (DSException e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2407210, e);
			throw new VersionException(407210, e);
		} catch (IOException e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2407209, e);
			throw new VersionException(407209, e);
		} catch (OutOfSpaceException e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, e);
			throw new VersionException(e);
		}
	}

	/*
	 * save dataset status
	 */
	protected long saveDataSetStatus() throws VersionException
	{
		try
		{
			long startAddress = raf.getPosition();
			// A plain map with no pointer slot. The returned offset is where the map itself
			// starts.
			_rsdTools.saveMapInfoForInteger(raf, dataSetStates);
			return startAddress;
		} catch (IOException e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2407208, e);
			throw new VersionException(407208, e);
		}
	}

	/*
	 * Save DataPermissionTabs
	 */
	private long saveDataPermTabs() throws VersionException
	{
		try
		{
			long startTime = System.currentTimeMillis();
			long startPoint = raf.getPosition();
			// Slot for the offset of the address table that lists each permission tree.
			raf.writeLong(0);

			Hashtable<String, Long> DPTAddressTab = new Hashtable<String, Long>();
			Enumeration<String> hashKeys = dataPermTabs.keys();
			String key;
			JGroupTreePLS dataPermTab;
			while (hashKeys.hasMoreElements())
			{
				key = hashKeys.nextElement();
				dataPermTab = dataPermTabs.get(key);
				// Records the tree's offset before applyAndSave writes it. A reader then jumps
				// straight to any key's tree through the table written below.
				DPTAddressTab.put(key, new Long(raf.getPosition()));
				PLSProcessor.applyAndSave(raf, dataPermTab);
			}
			// With no trees, the section is just the patched slot followed by an empty address
			// table.
			long pointer = writeAddressTableH(DPTAddressTab);
			long temp = raf.getPosition();
			raf.seek(startPoint);
			raf.writeLong(pointer);

			raf.seek(temp);

			String msg = String.valueOf(raf.getPosition() - startPoint);
			JRLog.trace(5, 2407233, msg);

			long endTime = System.currentTimeMillis();
			String castTime = String.valueOf(endTime - startTime);
			JRLog.trace(5, 2407234, castTime);

			return startPoint;
		} catch (JRInterruptedException jie)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2407208, jie);
			throw jie;
		} catch (Exception e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2407208, e);
			throw new VersionException(407208, e);
		}
	}

	/*
	 * Save RecordIndexes
	 */
	private long saveRecordIndexes() throws VersionException
	{
		try
		{
			long startPoint = raf.getPosition();
			long startTime = System.currentTimeMillis();
			// Same layout as saveDataPermTabs: a slot, one record-index tree per key, an address
			// table, then the patched slot.
			raf.writeLong(0);

			Hashtable<String, Long> RCIAddressTab = new Hashtable<String, Long>();
			Enumeration<String> hashKeys = recordIndexes.keys();
			String key;
			JGroupTreePLS rcIndex;
			while (hashKeys.hasMoreElements())
			{
				key = hashKeys.nextElement();
				rcIndex = recordIndexes.get(key);
				RCIAddressTab.put(key, new Long(raf.getPosition()));
				// Unlike the permission trees, record indexes are saved with the export id.
				PLSProcessor.applyAndSave(raf, rcIndex, _id);
			}
			long pointer = writeAddressTableH(RCIAddressTab);
			long temp = raf.getPosition();
			raf.seek(startPoint);
			raf.writeLong(pointer);

			raf.seek(temp);

			String msg = String.valueOf(raf.getPosition() - startPoint);
			JRLog.trace(5, 2407235, msg);

			long endTime = System.currentTimeMillis();
			String castTime = String.valueOf(endTime - startTime);
			JRLog.trace(5, 2407236, castTime);

			return startPoint;
		} catch (JRInterruptedException jie)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2407208, jie);
			throw jie;
		} catch (Exception e)
		{
			if (JRLog.isError(2))
				JRLog.error(2, 2407208, e);
			throw new VersionException(407208, e);
		}
	}

	/**
	 * Copies the resource files of the catalog into the universe path.
	 *
	 * @return
	 * @throws IOException
	 * @throws OutOfSpaceException
	 */
	private long saveResourceFiles() throws IOException, OutOfSpaceException
	{
		long startAdd = raf.getPosition();

		Collection<JetRptReportSet> collection = _rptReportSet.values();
		JetRptReportSet[] reportSets = new JetRptReportSet[collection.size()];
		collection.toArray(reportSets);

		String[] recPaths;

		// The resource files to copy are looked up from the universe's file path and every report
		// set.
		recPaths = RSDResourceTools.GetResFromUniPath(_universe.getFilePath(), reportSets);

		// When no resources are found nothing is written. The returned offset then equals the
		// start of the next section.
		if (null != recPaths)
		{
			// Writes the full _uniPath here, whereas saveUniverse stores a relative path.
			raf.writeUTF(_uniPath);
			for (int i = 0; i < recPaths.length; i++)
			{
				// Files are copied flat into _uniPath under their base names, losing any
				// subdirectory structure.
				String dirtFileName = _uniPath + File.separator + recPaths[i].substring(recPaths[i].lastIndexOf(File.separator) + 1);
				_rsdTools.copyFile(recPaths[i], dirtFileName);
			}
		}

		return startAdd;
	}

	private long saveNLSResourceFiles() throws VersionException
	{
		try
		{

			long startAddress = raf.getPosition();
			// Slot for the offset of the map from report set instance name to copy directory.
			raf.writeLong(0);

			Enumeration<JetRptReportSet> allSets = _rptReportSet.elements();
			String tempPath = "", ramdomPath = "";
			Hashtable<String, String> _NLSRecPathTab = new Hashtable<String, String>();
			Hashtable<String, String> _NLSDirPathTab = new Hashtable<String, String>();
			while (allSets.hasMoreElements())
			{
				JetRptReportSet rptSet = allSets.nextElement();

				String[] recPaths = RSDResourceTools.GetResFromRptPath(rptSet);
				if (null != recPaths && recPaths.length > 0)
				{
					// Report sets are grouped by the source directory of their first resource
					// file. Only a directory not seen before gets a new random copy directory.
					String recPath = recPaths[0].substring(0, recPaths[0].lastIndexOf(File.separator));
					if (!_NLSRecPathTab.containsValue(recPath))
					{
						_NLSRecPathTab.put(rptSet.getInstName(), recPath);

						ramdomPath = String.valueOf((new SecureRandom()).nextInt());
						tempPath = _realPath + File.separator + ramdomPath;
						File dirtTemp = new File(tempPath);
						dirtTemp.mkdir();

						for (int i = 0; i < recPaths.length; i++)
						{
							String dirtFileName = tempPath + File.separator + recPaths[i].substring(recPaths[i].lastIndexOf(File.separator) + 1);
							_rsdTools.copyFile(recPaths[i], dirtFileName);
						}
					}
					else
					{
						// For an already-seen source directory, files are copied into tempPath as
						// left by the last new directory, and files already present there are
						// skipped.
						for (int i = 0; i < recPaths.length; i++)
						{
							String dirtFileName = tempPath + File.separator + recPaths[i].substring(recPaths[i].lastIndexOf(File.separator) + 1);
							if (!new File(dirtFileName).exists())
								_rsdTools.copyFile(recPaths[i], dirtFileName);
						}
					}

					// Every report set with resources is mapped to ramdomPath as it stands after
					// the branch above.
					_NLSDirPathTab.put(rptSet.getInstName(), ramdomPath);
				}
			}

			long point = raf.getPosition();
			_rsdTools.saveMapInfoForString(raf, _NLSDirPathTab);
			long temp = raf.getPosition();
			raf.seek(startAddress);
			raf.writeLong(point);
			raf.seek(temp);

			return startAddress;
		} catch (JRInterruptedException jie)
		{
			throw jie;
		} catch (Exception e)
		{
			throw new VersionException(e);
		}
	}

	/**
	 * @param index
	 * @param dataSetName
	 * @param status
	 */
	public void setDataSetStatus(int index, String dataSetName, int status)
	{
		// A later call with the same index and name replaces the earlier status.
		String key = _rsdTools.getKey(index, dataSetName);
		dataSetStates.put(key, new Integer(status));
	}

	/**
	 * @param keyIdx
	 * @param keyDSName
	 * @param origIdx
	 * @param origDSName
	 * @param dataPerm
	 */
	public void setDataPermTab(int keyIdx, String keyDSName, int origIdx, String origDSName, JGroupTreePLS dataPerm)
	{
		// key is the original dataset and key2 the export-side one. The permission tree is stored
		// under key2, and the mapping leads back to key.
		String key = _rsdTools.getKey(origIdx, origDSName);
		String key2 = _rsdTools.getKey(keyIdx, keyDSName);

		_datasetMapping.put(key2, key);

		dataPermTabs.put(key2, dataPerm);
	}

	/**
	 * @param keyIdx
	 * @param keyDSName
	 * @param origIdx
	 * @param origDSName
	 * @param RCIndexs
	 */
	public void setRecordIndexs(int keyIdx, String keyDSName, int origIdx, String origDSName, JGroupTreePLS RCIndexs)
	{
		String key = _rsdTools.getKey(origIdx, origDSName);
		String key2 = _rsdTools.getKey(keyIdx, keyDSName);

		// Shares _datasetMapping with setDataPermTab. Calling both for the same export-side key
		// stores one entry, and the last original key wins.
		_datasetMapping.put(key2, key);

		recordIndexes.put(key2, RCIndexs);
	}

	/**
	 * @param indexInfo
	 */
	public void setIndexInfo(IndexInfos indexInfo)
	{
		_indexInfos = indexInfo;
	}

	/**
	 * Save index infomation
	 *
	 * @return long
	 * @throws VersionException
	 */
	public long saveIndexInfo() throws VersionException
	{
		try
		{
			long startAddress = raf.getPosition();

			// setIndexInfo must have been called first. With a null _indexInfos the
			// NullPointerException is not caught here, and write()'s generic handler wraps it.
			_rsdTools.saveIdxInfoForVrctor(raf, _indexInfos.getInfos());
			return startAddress;
		} catch (IOException e)
		{
			throw new VersionException(e);
		}
	}

	/* (non-Javadoc)
	 * @see jet.ie.AbstractRSDExporter#clear()
	 */
	public void clear() throws IOException, VersionException
	{
		if (_rptReportSet != null)
		{
			_rptReportSet = null;
		}
		if (_resultSets != null)
		{
			_resultSets.clear();
			_resultSets = null;
		}
		if (_reportNames != null)
		{
			_reportNames = null;
		}
		if (_parameter != null)
		{
			_parameter.clear();
			_parameter = null;
		}
		if (_rptInfos != null)
		{
			_rptInfos = null;
		}
		if (_rptReportSet != null)
		{
			_rptReportSet = null;
		}
		if (_bindInfo != null)
		{
			_bindInfo = null;
		}
		if (_rsdTools != null)
		{
			_rsdTools = null;
		}
		if (_dataSetInfos != null)
		{
			_dataSetInfos = null;
		}
		if (_permissions != null)
		{
			_permissions = null;
		}
		if (_precisions != null)
		{
			_precisions = null;
		}
		if (_CLSInfos != null)
		{
			_CLSInfos = null;
		}
		if (nlsManager != null)
		{
			nlsManager = null;
		}

		if (nlsApplyParam != null)
		{
			nlsApplyParam = null;
		}


		// The underlying file is closed before the data output wrapped around it.
		if (rafFile != null)
			rafFile.close();

		// The disk store is notified only when an output was opened, and only after it is closed.
		if (raf != null)
		{
			raf.close();
			try
			{
				auxInfo.getDiskStore().fileUpdated(new File(_fileName));
			} catch (IOException e)
			{
				if (JRLog.isError(2))
					JRLog.error(2, e);
				throw new VersionException(e);
			} catch (OutOfSpaceException e)
			{
				if (JRLog.isError(2))
					JRLog.error(2, e);
				throw new VersionException(e);
			}
		}
	}
}
