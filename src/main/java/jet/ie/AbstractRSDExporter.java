package jet.ie;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.export.ExportAuxInfo;
import jet.ie.io.PJFDataOutput;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.RAFile;
import jet.util.nls.NLSApplyParam;
import jet.util.nls.meta.MetaNLSKit;

public abstract class AbstractRSDExporter {
	//file suffix name
	public static final String SUF_STRING = "" + ".rsd";
	public static final String COMPANY_CLAIM =
		"Copyright (c) 1998, Sample Vendor Ltd.  All rights reserved.";

	//block naming
	public static final String REPORTNAMES = "ReportNames";
	public static final String REPORTINFOS = "ReportInfos";
	public static final String DATASETINFOS = "DatasetInfos";
	public static final String RESULTSETS = "ResultSets";
	public static final String REPORTSETS = "ReportSets";
	public static final String PARAMETERS = "Parameters";
	public static final String UNIVERSE = "Universe";
	public static final String BINDINFO = "BindInfo";
	public static final String INDEXINFO = "IndexInfo";
	public static final String PRECISION = "Precision";
	public static final String PERMISSION = "Permission";
	public static final String CLSINFOS = "CLSInfo";
	
	/**
	 * A unique String constant denoting a block that stores the parameter form values which cannot be stored in the parameters block.<br>
	 */
	public static final String PARAMFORMVALUE = "ParamFormValue";
	
	/**
	 * A unique String constant denoting a block that stores the parameter form names which cannot be stored in the parameters block.<br>
	 */
	public static final String PARAMFORMNAMES = "ParamFormNames";
	
	/**
	 * A unique String constant denoting a block that stores the locale information.<br>
	 */
	public static final String LOCALE = "Locale";
	
	/**
	 * A unique String constant denoting a block which stores the Meta data level language.<br>
	 */
	public static final String META_NLS = "MetaNLS";

	//version information
	protected static final int versionNumber = 134144;
	//basic data
	protected String _fileName;
	protected String[] _reportNames;
	protected Hashtable<Integer, Map<String, Vector<String>>> _rptInfos = new Hashtable<Integer, Map<String, Vector<String>>>();
	protected Hashtable<Integer, Vector<String>> _dataSetInfos = new Hashtable<Integer, Vector<String>>();
	protected Hashtable<String, ResultSet> _resultSets = new Hashtable<String, ResultSet>();
	protected JetUUniverse _universe;
	protected Hashtable<Integer, JetRptReportSet> _rptReportSet =
		new Hashtable<Integer, JetRptReportSet>();
	protected Map<String, String[]> _parameter;
	protected Hashtable<String, String[][]> _bindInfo = new Hashtable<String, String[][]>();
	protected Hashtable<String, CLSInfo> _CLSInfos = new Hashtable<String, CLSInfo>();
	protected Hashtable<Integer, Hashtable<String, Hashtable<String, String[]>>> _permissions
		= new Hashtable<Integer, Hashtable<String, Hashtable<String, String[]>>>();
	protected Hashtable<String, Boolean> _precisions = new Hashtable<String, Boolean>();
	
	/**
	 * The parameter form value map. Each key of the map is composed from [reportSetNum + reportName + paramFormName + paramName], and the value of each key is a String array.<br>
	 * The parameter names which cannot be stored to the parameters block are stored here.<br>
	 */
	protected Hashtable<String, String[]> _parameterFormValue = new Hashtable<String, String[]>();
	
	/**
	 * The parameter form names map. Each key of the map is composed from [reportSetNum + reportName], and the value of each key is a String array.<br>
	 * The parameter form names are stored here.<br>
	 */
	protected Hashtable<String, String[]> _parameterFormNames = new Hashtable<String, String[]>();
	
	/**
	 * The locale information to be saved for the RSD file.<br>
	 */
	protected Locale locale = null;
	
	/**
	 * The catalog level NLS manager, used to manage the catalog level NLS.<br>
	 */
	protected JFieldValueNLSManager nlsManager = null;
	
	/**
	 * The NLS apply parameter, used to control how NLS will be applied to report set.<br>
	 */
	protected NLSApplyParam nlsApplyParam;

	protected int bufferSize = 4096;
	//is zip a file ? if it was zipped ,set _isZip true,else false 
	protected boolean _isZip;
	protected String _id; //user id
	//assistant class
	protected RSDTools _rsdTools;
	protected PJFDataOutput raf;
	protected RAFile rafFile;
	
	/**
	 * current export auxiliary information
	 */
	protected ExportAuxInfo auxInfo;

	/**
	 * Desc: create an exporter with the given export auxiliary information
	 * Parameter: auxInfo
	 */
	public AbstractRSDExporter(ExportAuxInfo auxInfo) {
		this.auxInfo = auxInfo;
		
	}
	
	/**
	 * Desc: set the rsd filename, the suffix is appended if missing
	 * Parameter: the rsd filename
	 * Return: void
	 * Throw: no
	 */
	public void setFileName(String rsdFileName) {
		// The suffix check is case-sensitive: "a.rsd" is kept as is, but "a.RSD" becomes
		// "a.RSD.rsd". A null name throws NullPointerException.
		_fileName = rsdFileName.endsWith(SUF_STRING)?rsdFileName:rsdFileName+SUF_STRING;
	}

	/**
	 * Desc: set rpt names
	 * Parameter: String[] reportNames
	 * Return: void
	 * Throw: no
	 */
	public void setReportNames(String[] reportNames) {
		_reportNames = reportNames;
	}

	/**
	 * Desc: set RptInfos info
	 * Parameter: Map<String, Vector<String>> rptInfo
	 * Return: void
	 * Throw: no
	 */
	public void setRptInfos(int indx, Map<String, Vector<String>> rptInfo) {
		// Hashtable rejects null values, so passing a null map throws NullPointerException. A
		// second call with the same index replaces the first entry.
		_rptInfos.put(new Integer(indx), rptInfo);
	}

	/**
	 * Desc: set DataSeyInfos info
	 * Parameter: Vector<String> dataSetInfo
	 * Return: void
	 * Throw: no
	 */
	public void setDataSetinfos(int indx, Vector<String> dataSetInfo) {
		_dataSetInfos.put(new Integer(indx), dataSetInfo);
	}

	public void setUniverse(JetUUniverse universe) {
		_universe = universe;
	}

	/**
	 * Desc: set ResultSets info
	 * Parameter: ResultSet resultSet
	 * Return: void
	 * Throw: no
	 */
	public void setResultSet(int indx, String dataSetName, ResultSet resultSet) {
		// _rsdTools is not assigned in this class. It must be set before this and the other
		// key-building setters run, or they throw NullPointerException.
		String key = _rsdTools.getKey(indx, dataSetName);
		_resultSets.put(key, resultSet);
	}

	public void setRptSet(int indx, JetRptReportSet rptSet) {
		_rptReportSet.put(new Integer(indx), rptSet);
	}

	/**
	 * Desc:set Parameter info
	 * Parameter: Map parameter
	 * Return: void
	 * Throw: no
	 */
	public void setParameter(Map<String, String[]> parameter) {
		_parameter = parameter;
	}

	public void setBindInfo(int indx, String dataSetName, String[][] bindInfo) {
		String key = _rsdTools.getKey(indx, dataSetName);
		_bindInfo.put(key, bindInfo);
	}

	public void setUserID(String id) {
		_id = id;
	}

	public void setCLSInfos(int index, String datasetName, CLSInfo info) {
		String key = _rsdTools.getKey(index, datasetName);
		_CLSInfos.put(key, info);
	}

	/**
	 * Builds a three-level map: permission, then data source name, then ubv name, then display
	 * names. A repeat of the same triple replaces the earlier array. Because Hashtable rejects
	 * null keys and values, dataSourceName, ubvName and qualifyDisplayNames must be non-null.
	 */
	public void setBLPermissions(
		int permission,
		String dataSourceName,
		String ubvName,
		String[] qualifyDisplayNames) {

		if (JRLog.isTrace(6)) {
			JRLog.trace(
				6,
				"Perpare information for save RSD, setBLPermissions");
			JRLog.trace(
				6,
				"Permission: "
					+ permission
					+ ", DataSourceName: "
					+ dataSourceName
					+ ", UbvName: "
					+ ubvName);
			StringBuffer sbuf = new StringBuffer();
			// qualifyDisplayNames is dereferenced here only when level-6 tracing is on. The put
			// below rejects a null array anyway.
			for (int i = 0; i < qualifyDisplayNames.length; i++) {
				if (i > 0) {
					sbuf.append(',');
				}
				sbuf.append(qualifyDisplayNames[i]);
			}
			JRLog.trace(
				6,
				"qualify display names: " + sbuf.toString());
		}

		// The int key is autoboxed, so the same permission value always finds the same inner
		// table.
		Hashtable<String, Hashtable<String, String[]>> tableOfPermission =
			_permissions.get(permission);
		if (tableOfPermission == null) {
			tableOfPermission = new Hashtable<String, Hashtable<String, String[]>>();
			_permissions.put(permission, tableOfPermission);
		}
		Hashtable<String, String[]> tableOfDataSource =
			tableOfPermission.get(dataSourceName);
		if (tableOfDataSource == null) {
			tableOfDataSource = new Hashtable<String, String[]>();
			tableOfPermission.put(dataSourceName, tableOfDataSource);
		}
		tableOfDataSource.put(ubvName, qualifyDisplayNames);
	}

	/**
	 * 设置主对象的精度信息
	 */
	public void setPrecision(String reportName, String vName, boolean precision) {
		// Each part is prefixed with its length so that different splits cannot collide. For
		// report "ab" with name "c" the key is "2ab1c"; for report "a" with name "bc" it is
		// "1a2bc".
		String key = reportName.length() + reportName + vName.length() + vName;
		_precisions.put(key, new Boolean(precision));
	}
	
	/**
	 * Set a key-value pair into the parameterFormValue map.<br>
	 * @param index
	 * @param reportName
	 * @param paramFormName
	 * @param paramName
	 * @param paramValues
	 */
	public void setParameterFormValue(int index, String reportName, String paramFormName, String paramName, String[] paramValues) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "perpare information for save RSD, setParameterFormValue, index: "+index+" reportName: "+reportName+" paramName: "+paramName+" paramValues: "+Arrays.toString(paramValues));
		}
		// The parts are joined without separators. Index 1, report "R", form "F" and param "P"
		// give "1RFP".
		String key = index+reportName+paramFormName+paramName;
		_parameterFormValue.put(key, paramValues);
	}
	
	/**
	 * Set a key-value pair into the parameterFormNames map.<br>
	 * @param index
	 * @param reportName
	 * @param paramFormNames
	 */
	public void setParameterFormNames(int index, String reportName, String[] paramFormNames) {
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "perpare information for save RSD, setParameterFormNames, index: "+index+" reportName: "+reportName+" paramFormNames: "+Arrays.toString(paramFormNames));
		}
		// The parts are joined without separators. Index 1 and report "R" give "1R".
		String key = index+reportName;
		_parameterFormNames.put(key, paramFormNames);
	}
	
	/**
	 * Desc: set is zip the rsd file
	 * Parameter: isZip -> true if the rsd file is to be zipped
	 * Return: void
	 * Throw: no
	 */
	public void hasToZip(boolean isZip) {
		_isZip = isZip;
	}
	
	/**
	 * set the locale information which will be saved for the RSD file.<br>
	 * @param locale
	 */
	public void setLocale(Locale locale){
		this.locale = locale;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "The locale which is set to RSD Exporter is "+(locale == null ? "null" : locale.toString())+".");
		}
	}
	
	public void setNLSApplyParam(NLSApplyParam nlsApplyParam){
		this.nlsApplyParam = nlsApplyParam;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "The NLSApplyParam which is set to RSD Exporter is "+(nlsApplyParam == null ? "null" : nlsApplyParam.toString())+".");
		}
	}
	
	public void setNLSManager(JFieldValueNLSManager nlsManager){
		this.nlsManager = nlsManager;
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "The catalog level NLS manager which is set to RSD Exporter is "+(nlsManager == null ? "null" : nlsManager.toString())+".");
		}
	}

	/**
	 * Desc: Export to the rsd file
	 * Parameter: no
	 * Return: void
	 * Throw: VersionException
	 */
	public abstract void write()throws VersionException, JRStopEngineException;

	/**
	 * Desc: export BindInfo
	 * Parameter: no
	 * Return: the start address of the BindInfo
	 * Throw: VersionException
	 */
	public long saveBindInfo()throws VersionException {
		try {
			long startTime = System.currentTimeMillis();
			// Every save method records the position before writing and returns it. This lets the
			// caller store each block's address in an address table.
			long startAddress = raf.getPosition();
			_rsdTools.writeBindInfo(raf, _bindInfo);
			String msg = String.valueOf(raf.getPosition() - startAddress);
			JRLog.trace(5, 2407221, msg);
			long endTime = System.currentTimeMillis();
			String castTime = String.valueOf(endTime-startTime);
			JRLog.trace(5, 2407222, castTime);
			return startAddress;
		}catch(IOException e){
			if (JRLog.isError(2))
				JRLog.error(2, 2407207, e);
			throw new VersionException(407207, e);
		}
	}

	/**
	 * Desc: export Parameter
	 * Parameter: no
	 * Return: the start address of the Parameter
	 * Throw: VersionException
	 */
	public long saveParameter()throws VersionException {
		try {
			long startAddress = raf.getPosition();
			// The flag here is true when there are no parameters. This is the reverse of the
			// presence flags in saveMetaNLS, so a reader must not share logic between the two.
			if (_parameter == null) {
				raf.writeBoolean(true);
			} else {
				raf.writeBoolean(false);
				_rsdTools.writeParameter(raf, _parameter);
			}
			return startAddress;
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407212, e);
			throw new VersionException(407212, e);
		}
	}

	/**
	 * Desc: write the DataSetInfo into the rsd file
	 * Parameter: no
	 * Return: long
	 * Throw: VersionException
	 */
	public long saveDataSetInfos()throws VersionException {
		try {
			long startTime = System.currentTimeMillis();
			long startAddress = raf.getPosition();
			// The logged length and time below only cover this block.
			_rsdTools.writeDataSetInfo(raf, _dataSetInfos);
			//count the write dataSetInfo's file length
			String msg = String.valueOf(raf.getPosition() - startAddress);
			JRLog.trace(5, 2407223, msg);
			long endTime = System.currentTimeMillis();
			String castTime = String.valueOf(endTime - startTime);
			JRLog.trace(5, 2407224, castTime);
			return startAddress;
		} catch (JRInterruptedException jie) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407206, jie);
			throw jie;
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407206, e);
			throw new VersionException(407206, e);
		}
	}

	/**
	 * Desc: Write report set into the rsd file
	 * Parameter: no
	 * Return: the reportSet's write start position
	 * Throw: VersionException
	 */
	protected long saveReportSets()throws VersionException {
		try {
			long startTime = System.currentTimeMillis();
			long startAddress = raf.getPosition();
			Hashtable<String, Long> reportSetAddressTable = new Hashtable<String, Long>();
			//placeholder for the pointer to the address table, filled in below
			raf.writeLong(0);
			JetRptReportSet reportSet;
			String sk;
			long temp;
			Enumeration<Integer> hashKeys = _rptReportSet.keys();
			Integer key;
			while (hashKeys.hasMoreElements()) {
				key = hashKeys.nextElement();
				sk = String.valueOf(key.intValue());
				// Record where this report set begins, keyed by its index as a decimal string
				// (index 3 becomes "3"). Hashtable enumeration order is unspecified, so a reader
				// must locate sets through this table, not by their order in the file.
				reportSetAddressTable.put(sk, new Long(raf.getPosition()));
				reportSet = _rptReportSet.get(key);
				_rsdTools.writeReportSet(raf, reportSet);
			}
			// The table is written after the last report set, so its start position is past all of
			// them.
			long pointer = writeAddressTableH(reportSetAddressTable);
			temp = raf.getPosition();
			// Go back to the placeholder and overwrite it with the table position. Then return to
			// the saved end so later blocks append after the table instead of overwriting
			// report-set data.
			raf.seek(startAddress);
			raf.writeLong(pointer);
			raf.seek(temp);
			// This length covers the placeholder, all report sets and the address table.
			String msg = String.valueOf(raf.getPosition() - startAddress);
			JRLog.trace(5, 2407225, msg);
			long endTime = System.currentTimeMillis();
			String castTime = String.valueOf(endTime - startTime);
			JRLog.trace(5, 2407226, castTime);
			return startAddress;
		} catch (JRInterruptedException jie) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407208, jie);
			throw jie;
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407208, e);
			throw new VersionException(407208, e);
		}
	}

	/**
	 * Desc: write the rptInfos into the rsd file
	 * Parameter: no
	 * Return: long, the write start address
	 * Throw: VersionException
	 */
	public long saveRptInfos()throws VersionException {
		try {
			long startAddress = raf.getPosition();
			_rsdTools.writeRptInfo(raf, _rptInfos);
			return startAddress;
		} catch (JRInterruptedException jie) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407205, jie);
			throw jie;
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407205, e);
			throw new VersionException(407205, e);
		}
	}

	/**
	 * Desc: write universe into the rsd file
	 * Parameter: no
	 * Return: long , the write start address
	 * Throw: VersionException
	 */
	protected abstract long saveUniverse()throws VersionException;

	/**
	 * Desc: write indexInfo(CLS) into the rsd
	 * Parameter: no
	 * Return: long, the write start address
	 * Throw: VersionException
	 */
	protected abstract long saveIndexInfo()throws VersionException;

	/**
	 * Desc: write the resultSets into the rsd file
	 * Parameter: no
	 * Return: long, the write start address.
	 * Throw: VersionException
	 */
	protected abstract long saveResultSets()throws VersionException;

	/**
	 * Desc: write precision into the rsd file
	 * Parameter: no
	 * Return: long, the write start address.
	 * Throw: VersionException
	 */
	public long savePrecision()throws VersionException {
		try {
			long startAddress = raf.getPosition();
			_rsdTools.writePrecision(raf, _precisions);
			return startAddress;
		} catch (JRInterruptedException jie) {
			// Unlike the other blocks, failures here are wrapped without a message code and are
			// not logged.
			throw jie;
		} catch (Exception e) {
			throw new VersionException(e);
		}
	}

	public long savePermisions() throws VersionException {
		try {
			if (JRLog.isTrace(6)) {
				JRLog.trace(
					6,
					"Saving RSD permissions.");
			}

			long startAddress = raf.getPosition();
			// The nested permission map built by setBLPermissions is handed over whole.
			// RSDPermissions decides the on-disk layout.
			RSDObject permisions = new RSDPermissions();
			permisions.setSrc(_permissions);
			permisions.save(raf);
			return startAddress;
		} catch (JRInterruptedException jie) {
			throw jie;
		} catch (Exception e) {
			throw new VersionException(e);
		}
	}

	/**
	 * Desc: write CLSInfo into rsd file
	 * Parameter: no
	 * Return: long. The write start address
	 * Throw: VersionException
	 */
	public long saveCLSInfos()throws VersionException {
		try {
			long startAddress = raf.getPosition();
			// The CLSInfo map is keyed by _rsdTools.getKey(index, datasetName), the same key used
			// by the result set and bind info maps.
			RSDObject clsInfos = new RSDCLSInfos();
			clsInfos.setSrc(_CLSInfos);
			clsInfos.save(raf);
			return startAddress;
		} catch (JRInterruptedException jie) {
			throw jie;
		} catch (Exception e) {
			throw new VersionException(e);
		}
	}

	/**
	 * Desc: write report names into rsd file
	 * Parameter: no
	 * Return: long. The write start address
	 * Throw: VersionException
	 */
	public long saveReportNames()throws VersionException {
		try {
			long startAddress = raf.getPosition();
			_rsdTools.writeReportNames(raf, _reportNames);
			return startAddress;
		} catch (JRInterruptedException jie) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407203, jie);
			throw jie;
		} catch (Exception e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407203, e);
			throw new VersionException(407203, e);
		}
	}
	
	/**
	 * This method is used to save the parameterFormValue map into the RSD file.<br>
	 * The format of this map is Hashtable, key is [index + reportName + paramFormName + paramName], 
	 * value is the String array of parameter values.<br>
	 * @return
	 * @throws VersionException
	 */
	protected long saveParameterFormValue() throws VersionException{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "invoke saveParameterFormValue() in RSD Exporter.");
		}
		// Both parameter-form maps share one writer, so their blocks have an identical layout.
		return saveStringStringArrayMap(_parameterFormValue);
	}
	
	/**
	 * This method is used to save the parameterFormNames map into the RSD file.<br>
	 * The format of this map is Hashtable, key is [index + reportName], value is the string array of parameter form names.<br>
	 * @return
	 * @throws VersionException
	 */
	protected long saveParameterFormNames() throws VersionException{
		if(JRLog.isTrace(6)){
			JRLog.trace(6, "invoke saveParameterFormNames() in RSD Exporter.");
		}
		return saveStringStringArrayMap(_parameterFormNames);
	}
	
	/**
	 * This method is used to save the Locale object through the _rsdTools.writeSerializable method.<br>
	 * @return
	 * @throws VersionException
	 */
	protected long saveLocale() throws VersionException{
		try{
			long startAddress = raf.getPosition();
			// The locale may still be null here if setLocale was never called or was given null.
			_rsdTools.writeSerializable(raf, this.locale);
			return startAddress;
		}catch(IOException e){
			throw new VersionException(e);
		}
	}
	
	/**
	 * This method is used to write a map, whose key is String and value is string array, into the RSD file.<br>
	 * It is called in the saveParameterFormValue method, saveParameterFormNames method.<br>
	 * @param map
	 * @return
	 * @throws VersionException
	 */
	protected long saveStringStringArrayMap(Map<String, String[]> map) throws VersionException{
		try{
			long startAddress = raf.getPosition();
			// Any failure other than an interruption is wrapped without a message code.
			_rsdTools.saveMapInfoForStrings(raf, map);
			return startAddress;
		}catch (JRInterruptedException jie) {
			throw jie;
		}catch(Exception e){
			throw new VersionException(e);
		}
	}
	
	/**
	 * This method is used to save the MetaNLS information into the RSD file.<br>
	 * @return
	 * @throws VersionException
	 */
	protected long saveMetaNLS() throws VersionException{
		try{
			long startAddress = raf.getPosition();
			// Layout: a boolean "NLS present" flag. When it is true, it is followed by a boolean
			// "list present" flag, then the list size and the entries.
			if(nlsApplyParam == null){
				raf.writeBoolean(false);
			}else{
				// An NLS model of 2 is written the same as having no apply parameter: a single
				// false flag.
				if(nlsApplyParam.getNLSModel() == NLSApplyParam.MODEL_NONE){
					raf.writeBoolean(false);
					if(JRLog.isTrace(6)){
						JRLog.trace(6, "The NLS is disabled.");
					}
				}else{
					raf.writeBoolean(true);
					Collection<JetRptReportSet> reportSetsCollection = _rptReportSet.values();
					// Report sets are passed in Hashtable value order, which is unspecified.
					JetRptReportSet reportSets[] = new JetRptReportSet[reportSetsCollection.size()];
					reportSetsCollection.toArray(reportSets);
					List<String[]> metaNLSList = MetaNLSKit.getNLS(reportSets, _universe, nlsApplyParam);
					if(metaNLSList == null){
						raf.writeBoolean(false);
						if(JRLog.isTrace(6)){
							JRLog.trace(6, "Meta NLS is null.");
						}
					}else{
						raf.writeBoolean(true);
						raf.writeInt(metaNLSList.size());
						for(int i = 0; i < metaNLSList.size(); i++){
							String pair[] = metaNLSList.get(i);
							// Each entry gets its own presence flag, and so does each of its first
							// two elements. A reader must consume these flags in exactly this
							// order.
							if(pair == null){
								raf.writeBoolean(false);
							}else{
								raf.writeBoolean(true);
								if(pair[0] == null){
									raf.writeBoolean(false);
								}else{
									raf.writeBoolean(true);
									raf.writeUTF(pair[0]);
								}
								if(pair[1] == null){
									raf.writeBoolean(false);
								}else{
									raf.writeBoolean(true);
									raf.writeUTF(pair[1]);
								}
							}
						}
						if(JRLog.isTrace(6)){
							JRLog.trace(6, "Meta NLS with size "+metaNLSList.size()+" is written.");
						}
					}
				}
			}
			return startAddress;
		}catch(IOException e){
			throw new VersionException(e);
		}
	}
	/**
	 * Writes an address table of block names and their addresses.
	 * @param addressTable table of addresses
	 * @return start address of writing
	 * @throws VersionException error writing to stream
	 */
	public long writeAddressTableH(Hashtable<String, Long> addressTable) throws VersionException {

		try {
			long startAddress = raf.getPosition();
			String blockName;
			long address;
			Enumeration<String> keys = addressTable.keys();
			// Layout: an int count, then one (UTF block name, long address) pair per entry. The
			// count is written first, so the table must not change while it is being written.
			raf.writeInt(addressTable.size());
			while (keys.hasMoreElements()) {
				blockName = keys.nextElement();
				address = addressTable.get(blockName).longValue();
				raf.writeUTF(blockName);
				raf.writeLong(address);
			}
			// Returns where the count starts, not where the entries start.
			return startAddress;
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2407202, e);
			throw new VersionException(407202, e);
		}
	}

	public abstract void clear()throws IOException, VersionException;
}
