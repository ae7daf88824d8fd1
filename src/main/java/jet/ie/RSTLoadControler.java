/*
 * Reads a tagged binary report result file and gives access to its report maps, its NLS managers
 * and one communicator per report and view. The source can be a path (a zip archive is detected by
 * its first two bytes, and its first entry is read), a random-access source supplied by the
 * caller, or a stream. openFile must run first: it checks the tag, reads the header, and for
 * version 262145 and above reads the report maps, then seeks to the address table and reads the
 * NLS data after it. getCommunicator then seeks to a block, either copying it to a temp file or
 * reading it in place. clear() closes the communicators, deletes the temp files and unregisters
 * image resources counted during loading.
 */
package jet.ie;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.ie.io.PJFDataInput;
import jet.ie.io.RAStreamInput;
import jet.log.JRLogger;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.RAFInputStream;
import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.image.ImageResourceCenter;
import jet.util.nls.INLSMap;

public class RSTLoadControler {
	/**
	 * It keys the report map, the temp file path and the communicator for files older than version
	 * 262145.
	 */
	public static final String NOREPORTSET = "noReportSet";//this is the string which is used when a report set does not exist

	/**
	 * openFile fills it from the first three bytes and compares it with PJFAux.PJF_TAG.
	 */
	private byte[] tagBuffer = new byte[3];

	/**
	 * Set by readHeader. The thresholds 262145, 262176, 262912 and 264448 select which layout each
	 * reader expects.
	 */
	private int version;

	private long sourceTime;

	private int headerFlags;

	/**
	 * Read from the header only for version 262176 and above, and false otherwise. Every block
	 * reader receives it.
	 */
	private boolean zipped;
	
	private final String fileName;
	/**
	 * The file name for the path constructor and the source's hash code for the other two
	 * constructors. Block readers get it as the base id for image resources.
	 */
	private String baseResourcesId;
	private final RandomInputable source;
	private ZipFile zipFile;
	
	private PJFDataInput dataInput;

	/**
	 * Every temp file that getCommunicator creates is added here, so clear() can delete them all.
	 */
	private final ArrayList tempFiles;
	/**
	 * Maps a communicator key to its temp file path. Only the branches that copy a block record a
	 * path.
	 */
	private final Hashtable tempFilePaths;
	
	private Map reportInfos;
	private Map reportAttachInfos;
	/**
	 * Maps a report/view key to the Long offset of that communicator's block.
	 */
	private Hashtable addressTable;
	private JFieldValueNLSManager[] nlsManagers;
	
	/**
	 * Maps a report/view key to {start, count} in nlsManagers. It stays empty until openFile reads
	 * indices for version 262145 and above.
	 */
	private Hashtable<String, int[]> nlsIndices = new Hashtable<String, int[]>();
	/**
	 * Storing the INLSMap for each communicator
	 */
	private INLSMap[] inlsMaps;

	/**
	 * Maps a key to the PJFCommunicator built for it. clear() closes each one.
	 */
	private Hashtable communicators;

	private boolean opened;

	private static JRLogger logger = JRLogger.getLogger(RSTLoadControler.class
			.getName());

	/**
	 * Passed to every block reader. clear() unregisters each id the number of times stored here.
	 */
	private Hashtable<String, Integer> imageResourceTimes = new Hashtable<String, Integer>();

	private boolean webRst = false;
	
	private ExportAuxInfo exportInfo;
	
	/**
	 * Constructor
	 * 
	 * @param fileName
	 *            the file to read from
	 * @throws IOException
	 *             if failed to access the file
	 */
	public RSTLoadControler(String fileName, ExportAuxInfo info)
			throws IOException {
		exportInfo = info;
		this.fileName = fileName;
		// A ".wst" extension marks a web result file, and the flag is handed to every block
		// reader.
		if (fileName.endsWith(".wst"))
			this.webRst = true;
		baseResourcesId = this.fileName;
			tempFiles = new ArrayList();
			tempFilePaths = new Hashtable();
			communicators = new Hashtable();
			opened = false ;
			boolean isZipped = false;
			FileInputStream fi = new FileInputStream(fileName);
			try {
				// zip files start with the signature bytes 'P' 'K'
				if (fi.read() == 80 && fi.read() == 75) {
					isZipped = true;
				}
			} finally {
				fi.close();
			}
			if (isZipped) {
				ZipFile zf = new ZipFile(fileName);
				zipFile = zf;
				// Only the first entry of the archive is used, with its length taken from
				// available() on the entry stream.
				ZipEntry ents = (ZipEntry) zf.entries().nextElement();
				InputStream is = zf.getInputStream(ents);
				long length = is.available();
				source = new RAStreamInput(is, length, exportInfo.getDiskStore());
			} else {	
				source = new RAFile(fileName, "r");
			}
			// This has to run after source is assigned, because the data input wraps source.
			initDataInput();
}
	
	private void initDataInput() throws IOException{
		try {
			// Any IOException is logged and rethrown unchanged.
			dataInput = new PJFDataInput(new RAFInputStream(source));
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407119, e);
			}
			throw e;
		}
	}
	
	public RSTLoadControler(RandomInputable raf, ExportAuxInfo info)
			throws IOException {
		this.exportInfo = info;
		// fileName stays null, so clear() never closes this source; the caller keeps ownership of
		// it.
		this.fileName = null;
		baseResourcesId = String.valueOf(raf.hashCode());
		tempFiles = new ArrayList();
		tempFilePaths = new Hashtable();
		communicators = new Hashtable();
		source = raf;
		initDataInput();
		opened = false;
	}

	/**
	 * Constructor
	 * 
	 * @param ins
	 *            input stream
	 * @throws IOException
	 * @throws VersionException
	 *             rst format exception
	 */
	public RSTLoadControler(InputStream ins, boolean isZip, ExportAuxInfo info) throws VersionException, IOException {
		this.exportInfo = info;
		this.fileName = null;
		tempFiles = new ArrayList();
		tempFilePaths = new Hashtable();
		communicators = new Hashtable();
		opened = false;
			// A null stream is rejected with VersionException 407121 before any source exists. For
			// a zip stream the length is passed as -1.
			if (ins != null) {
				if (isZip) {
					ZipInputStream zis = new ZipInputStream(new BufferedInputStream(ins));
					source = new RAStreamInput(zis, -1, exportInfo.getDiskStore());
					baseResourcesId = String.valueOf(source.hashCode());
				} else {
					source = new RAStreamInput(ins, ins.available(), exportInfo.getDiskStore());
					baseResourcesId = String.valueOf(source.hashCode());
				}
				initDataInput();
			} else {
				if (JRLog.isError(2))
					JRLog.error(2, 2407121);
				throw new VersionException(407121);
			}
	}

	/**
	 * open the file for future operations
	 * 
	 * @throws VersionException
	 *             rst format exception
	 */
	public void openFile() throws VersionException {
		try {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4407011);
				JRLog.trace(4, 4407012, fileName);
				JRLog.trace(4, 4407013, new Integer(version));
			}
			// The tag is checked before anything else. A mismatch gives 407101, and opened stays
			// false.
			source.read(tagBuffer);
			if (!Arrays.equals(tagBuffer, PJFAux.PJF_TAG)) {
				throw new VersionException(407101);
			}
			readHeader(source);
			dataInput.setVersion(version);
			// In the newer layout, two report maps follow the header directly, then a long offset
			// to the address table. The NLS managers, NLS indices and (from 264448) NLS maps are
			// read in order after that table.
			if (version >= 262145) {
				reportInfos = readReportMap(source);
				reportAttachInfos = readReportMap(source);
				long addressTableAddress = source.readLong();
				source.seek(addressTableAddress);
				addressTable = readAddressTable(source);
				nlsManagers = readNlsManagers(source);
				nlsIndices = readNlsIndices(source);
				if (version >= 264448) {
					inlsMaps = readInlsMaps();
				}
			} else {
				// Older files have no report set, so one NOREPORTSET entry with an empty Vector
				// stands in for it.
				reportInfos = new HashMap();
				reportInfos.put(NOREPORTSET, new Vector());
				reportAttachInfos = new HashMap();
			}
			// This is reached only when every read succeeded. Any IOException becomes 407122 and
			// leaves opened false.
			opened = true;
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407122);
			}
			throw new VersionException(407122, e);
		}
	}

	private Hashtable<String, int[]> readNlsIndices(RandomInputable raf) throws IOException {
		Hashtable<String, int[]> indices = new Hashtable<String, int[]>();
		// Before 262912 each key owns exactly one manager at its own position, so the third key
		// maps to {2, 1}. Later versions store an explicit start and count.
		if (this.version < 262912) {
			int size = raf.readInt();
			for (int i = 0; i < size; i++) {
				String key = raf.readUTF();
				indices.put(key, new int[] { i, 1 });
			}
		} else {
			int size = raf.readInt();
			for (int i = 0; i < size; i++) {
				String key = raf.readUTF();
				int startIndex = raf.readInt();
				int count = raf.readInt();
				indices.put(key, new int[] { startIndex, count });
			}
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, "The indices of the NLS managers for the main communicators is loaded.");
		}
		return indices;
	}

	private JFieldValueNLSManager[] readNlsManagers(RandomInputable raf) throws VersionException {
		try {
			// The managers are stored as one block with a length prefix. The block is copied into
			// memory in pieces of up to 4096 bytes and then parsed. For a length of 10000 that is
			// 4096, 4096 and 1808 bytes.
			int len = raf.readInt();
			if (len < 0) {
				throw new IOException("Invalid NLS manager block length: " + len);
			}
			byte[] chunk = new byte[4096];
			ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(len, chunk.length));
			int remaining = len;
			while (remaining > 0) {
				int n = raf.read(chunk, 0, Math.min(chunk.length, remaining));
				// If the source ends early the loop stops, and the parser receives only the bytes
				// that were read.
				if (n <= 0) {
					break;
				}
				bos.write(chunk, 0, n);
				remaining -= n;
			}
			ByteArrayInputStream in = new ByteArrayInputStream(bos.toByteArray());
			return JFieldValueNLSManager.readFieldValueNLSManager(in);
		} catch (JRInterruptedException jie) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407107, jie);
			}
			throw jie;
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407107);
			}
			throw new VersionException(407107, e);
		}
	}

	private INLSMap[] readInlsMaps() throws VersionException {
		try {
			int count = source.readInt();
			if (count < 0) {
				throw new IOException("Invalid NLS map count: " + count);
			}
			List<INLSMap> mapList = new ArrayList<INLSMap>();
			for (int i = 0; i < count; i++) {
				// The logged size is the change in source position while one map loads through
				// dataInput. Array order follows file order.
				long start = source.getPosition();
				
				mapList.add(RSTNLSMap.loadFromRST(dataInput));
				long size = source.getPosition() - start;
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "The INLSMap object of index " + i + " is read. Size in bytes: " + size);
				}
			}
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, count + " INLSMap objects are read.");
			}
			return mapList.toArray(new INLSMap[mapList.size()]);
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, "Read NLS maps error.");
			}
			throw new VersionException(e);
		}
	}

	/**
	 * Reads a count followed by that many UTF strings, keeping file order. An IOException becomes
	 * 407107.
	 */
	private List readNlsKeys(RandomInputable raf) throws VersionException {
		List nlsList = new ArrayList();
		try {
			int size = raf.readInt();
			for (int i = 0; i < size; i++) {
				String key = raf.readUTF();
				nlsList.add(key);
			}
			return nlsList;
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407107);
			}
			throw new VersionException(407107, e);
		}
	}

	/**
	 * return the format version read from the file
	 * 
	 * @return version
	 * @throws VersionException
	 *             rst format exception
	 */
	public int readVersionNumber() throws VersionException {

		// Throws 407120 until openFile has finished successfully. A failed openFile leaves this
		// check failing.
		if (!opened) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407120);
			}
			throw new VersionException(407120);
		}
		return version;
	}

	/**
	 * return the report map info in the rst
	 * 
	 * @return reportInfos
	 * @throws VersionException
	 *             rst format exception
	 */
	public Map getReportInfos() throws VersionException {
		if (!opened) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407120);
			}
			throw new VersionException(407120);
		}
		// This is the live map, not a copy, so clear() empties a map the caller may still hold.
		return reportInfos;
	}

	/**
	 * return the report attached info in the rst
	 * 
	 * @return attached info for report
	 * @throws VersionException
	 */
	public Map getReportAttachInfo() throws VersionException {
		if (!opened) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407120);
			}
			throw new VersionException(407120);
		}
		return reportAttachInfos;
	}

	/**
	 * read communicator from rst
	 * 
	 * @param rptName
	 *            report name
	 * @param viewName
	 *            view name
	 * @return the communicator to read
	 * @throws VersionException
	 *             rst format exception
	 */
	public Communicator getCommunicator(String rptName, String viewName) throws VersionException {
		if (!opened) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407120);
			}
			throw new VersionException(407120);
		}
		Long address;
		long blockSize;
		int intBlockSize;
		RSTBlockReader blockReader;
		PJFCommunicator comm;
		FileOutputStream fos;
		final int BUFFER_SIZE = 4096;
		byte[] buffer;
		long i;
		try {
			if (version >= 262145) {
				// The length prefixes keep different name splits apart. "ab" with "c" gives
				// "2ab1c", while "a" with "bc" gives "1a2bc".
				String key = rptName.length() + rptName + viewName.length() + viewName;
				address = (Long) addressTable.get(key);
				if (address == null) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2407105);
					}
					// A report/view pair that is not in the address table gives 407105.
					throw new VersionException(407105);
				}
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "Going to read a main communicator from rst.");
					JRLog.trace(6, "The base registered image resources id is " + baseResourcesId);
				}
				source.seek(address.longValue());
				// Before 262176 the block begins with an int size. The block is copied to a temp
				// file in 4096-byte chunks plus a remainder, so a size of 10000 copies two chunks
				// and then 1808 bytes.
				if (version < 262176) {
					intBlockSize = source.readInt();
					File tempFile = exportInfo.getDiskStore().createTempFile("comm", ".temp");
					tempFiles.add(tempFile);
					tempFilePaths.put(key, tempFile.getAbsolutePath());
					buffer = new byte[BUFFER_SIZE];
					fos = new FileOutputStream(tempFile);					
					try {
						for (i = intBlockSize / BUFFER_SIZE; i > 0; i--) {
							source.read(buffer);
							fos.write(buffer);
						}
						int lastSize = intBlockSize % BUFFER_SIZE;
						source.read(buffer, 0, lastSize);
						fos.write(buffer, 0, lastSize);
					} finally {
						fos.close();
						exportInfo.getDiskStore().fileUpdated(tempFile);
					}
					blockReader = new RSTBlockReader(new RAFile(tempFile, "r"), dataInput, version, zipped, baseResourcesId, this.imageResourceTimes, webRst, this.nlsManagers, inlsMaps);
				}
				else {
					// skip the stored block start point; the block is read in place
					source.readLong();
					blockReader = new RSTBlockReader(this.source, dataInput, version, this.zipped, baseResourcesId, this.imageResourceTimes, webRst, this.nlsManagers, inlsMaps);
					// The start point is the table address itself, not the long that was just
					// skipped.
					blockReader.setBlockStartPoint(address.longValue());
				}
				comm = new PJFCommunicator(blockReader);
				// A second call for the same key builds a new communicator and replaces the stored
				// one.
				communicators.put(key, comm);
				// Only this branch applies NLS managers. The old single-block layout gets none.
				applyNlsManagers(comm, key);
				return comm;
			} else {
				// In the oldest layout the whole source, from offset 0 to its length, is one
				// block. rptName and viewName are not used here.
				source.seek(0);
				blockSize = source.length();
				File tempFile = exportInfo.getDiskStore().createTempFile("comm", ".temp");
				tempFiles.add(tempFile);
				tempFilePaths.put(NOREPORTSET, tempFile.getAbsolutePath());
				buffer = new byte[BUFFER_SIZE];
				fos = new FileOutputStream(tempFile);
				try {
					for (i = blockSize / BUFFER_SIZE; i > 0; i--) {
						source.read(buffer);
						fos.write(buffer);
					}
					int lastSize = (int) (blockSize % BUFFER_SIZE);
					source.read(buffer, 0, lastSize);
					fos.write(buffer, 0, lastSize);
				} finally {
					fos.close();
					exportInfo.getDiskStore().fileUpdated(tempFile);
				}
				blockReader = new RSTBlockReader(new RAFile(tempFile, "r"), dataInput, version, zipped, baseResourcesId, this.imageResourceTimes, webRst, this.nlsManagers, inlsMaps);
				blockReader.setBlockStartPoint(0);
				comm = new PJFCommunicator(blockReader);
				communicators.put(NOREPORTSET, comm);
				return comm;
			}
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407106);
			}
			// IO failures become 407106. Disk-space and engine-stop failures are wrapped without a
			// code.
			throw new VersionException(407106, e);
		} catch (OutOfSpaceException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,e);
			}
			throw new VersionException(e);
		} catch (JRStopEngineException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,e);
			}
			throw new VersionException(e);
		}
	}

	private void applyNlsManagers(PJFCommunicator comm, String key) {
		JFieldValueNLSManager[] nlsManagers = getNlsManagersForKey(key);
		int s = nlsManagers.length;
		if (s > 0) {
			Hashtable<String, JFieldValueNLSManager> fieldNlsManagerMap = new Hashtable<String, JFieldValueNLSManager>();
			// Before 262912 only the first manager is used, under the fixed key "FVNLS". Later,
			// managers are keyed by their base folder, and a later manager with the same folder
			// replaces an earlier one.
			if (this.version < 262912) {
				if (nlsManagers[0] != null) {
					fieldNlsManagerMap.put("FVNLS", nlsManagers[0]);
				}
			} else {
				for (int i = 0; i < s; i++) {
					if (nlsManagers[i] != null) {
						fieldNlsManagerMap.put(nlsManagers[i].getBaseFolderStr(), nlsManagers[i]);
					}
				}
			}
			// Nothing is set when the key has no managers.
			comm.setfFieldNlsManagerMap(fieldNlsManagerMap);
		}
	}

	private JFieldValueNLSManager[] getNlsManagersForKey(String key) {
		int[] index = nlsIndices.get(key);
		if (index == null) {
			return new JFieldValueNLSManager[0];
		}
		int startIndex = index[0];
		int count = index[1];
		// The result is a slice of nlsManagers, and positions outside the array stay null. With
		// {3, 2} and four managers this gives {nlsManagers[3], null}. A key with no index gives an
		// empty array.
		JFieldValueNLSManager[] ret = new JFieldValueNLSManager[count];
		for (int i = 0; i < count; i++) {
			int idx = startIndex + i;
			if (idx >= 0 && idx < nlsManagers.length) {
				ret[i] = nlsManagers[startIndex + i];
			}
		}
		return ret;
	}

	public JFieldValueNLSManager[] getNLSManagers() throws VersionException {
		if (!opened) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407120);
			}
			throw new VersionException(407120);
		}
		// Returns null for files older than 262145. Otherwise it returns the shared array itself.
		if (this.version >= 262145) {
			return nlsManagers;
		} else {
			return null;
		}
	}

	/**
	 * close communicators inside
	 */
	public void clear() throws VersionException {
		if (JRLog.isTrace(4)) {
			JRLog.trace(4, 4407014);
		}
		try {
			// Only a source opened from a path is closed here. An IOException from either close
			// stops clear() before anything else is released.
			if (fileName != null && source != null) {
				source.close();
			}
			if (zipFile != null) {
				zipFile.close();
				zipFile = null;
			}
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407116, e);
			}
			throw new VersionException(407116, e);
		}
		if (reportInfos != null) {
			reportInfos.clear();
			reportInfos = null;
		}
		if (reportAttachInfos != null) {
			reportAttachInfos.clear();
			reportAttachInfos = null;
		}
		if (addressTable != null) {
			addressTable.clear();
			addressTable = null;
		}
		if (inlsMaps != null) {
			inlsMaps = null;
		}
		if (communicators != null) {
			Enumeration keys = communicators.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				((PJFCommunicator) communicators.get(key)).close();
			}
			communicators.clear();
			communicators = null;
		}
		// Files already removed by delTempFileByReport are skipped by the exists check.
		if(tempFiles != null){			
			for (int i=0 ; i<tempFiles.size() ; i++ ) {
				File tempFile = (File) tempFiles.get(i);
				if (tempFile != null && tempFile.exists()) {
					exportInfo.getDiskStore().delete(tempFile);
				}
			}
		}
		unregisterImageResources();
	}

	private void unregisterImageResources() {
		Enumeration<String> ids = imageResourceTimes.keys();
		while (ids.hasMoreElements()) {
			String id = ids.nextElement();
			int times = imageResourceTimes.get(id).intValue();
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Unregister image resource for " + times + " times when clearing rst loading.");
				JRLog.trace(6, "The registering id is " + id);
			}
			// Each id is unregistered once per recorded registration, so a count of 3 makes three
			// calls.
			for (int i = 0; i < times; i++) {
				ImageResourceCenter.unregisterImageResources(id);
			}
		}
	}

	public void delTempFileByReport(String rptName, String rptViewName) {
		// It needs both a communicator and a temp file path under the key. Only the copying
		// branches of getCommunicator record a path. The key is built the same way as in
		// getCommunicator.
		if(rptName.equals(NOREPORTSET)){
			String key = NOREPORTSET;
			File tempFile = new File((String)tempFilePaths.get(key));
			PJFCommunicator comm = (PJFCommunicator) communicators.get(key);
			comm.close();
			if(tempFile.exists()) exportInfo.getDiskStore().delete(tempFile);
		}else{
			String key = rptName.length() + rptName + rptViewName.length() + rptViewName;
			File tempFile = new File((String)tempFilePaths.get(key));
			PJFCommunicator comm = (PJFCommunicator) communicators.get(key);
			comm.close();
			if(tempFile.exists()) exportInfo.getDiskStore().delete(tempFile);
		}
	}
	
	private void readHeader(DataInput in) throws VersionException {
		try {
			// next 4 bytes == version
			version = in.readInt();
			// version 262146 is read as 262145
			if (version == 262146) {
				version = 262145;
			}
			// next 8 bytes == source file time
			sourceTime = in.readLong();
			// next 4 bytes == flags
			headerFlags = in.readInt();
			if (version >= 262176) {
				zipped = in.readBoolean();
			}

		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407102, e);
			}
			throw new VersionException(407102, e);
		}
	}

	private Map readReportMap(DataInput in) throws VersionException {
		try {
			Map map = new HashMap();
			// A map size of zero or less gives an empty map.
			int mapSize = in.readInt();
			if(mapSize != 0){
				for (int k = 0; k < mapSize; k++) {
					// For each entry the row count comes before its UTF key. Each row is an int
					// count followed by that many UTF strings, stored as a String[]. If a key
					// repeats, the later entry wins.
					int vectorSize = in.readInt();
					String key = in.readUTF();
					Vector vector = new Vector();
					for(int j = 0; j < vectorSize; j++){
						int length = in.readInt();
						if (length < 0) {
							throw new IOException("Invalid report map entry length: " + length);
						}
						List<String> values = new ArrayList<String>();
						for(int i = 0; i < length; i++){
							values.add(in.readUTF());
						}
						String[] value = values.toArray(new String[values.size()]);
						vector.add(value);
					}
					map.put(key, vector);
				}
			}
			return map;
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407103, e);
			}
			throw new VersionException(407103, e);
		}
	}

	private Hashtable readAddressTable(DataInput in) throws VersionException {
		try {
			// The table is a count of (UTF key, long offset) pairs. If a key repeats, the later
			// offset wins.
			int size = in.readInt();
			Hashtable addressTable = new Hashtable();
			for (int i = 0; i < size; i++) {
				String key = in.readUTF();
				long address = in.readLong();
				addressTable.put(key, new Long(address));
			}
			return addressTable;
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407104, e);
			}
			throw new VersionException(407104, e);
		}
	}
	
	public void saveTo(String fileName) throws IOException, VersionException {
		try {
			// This copies every byte of source into a file created through the disk store, so a
			// zipped input is saved as its extracted entry data. It leaves source positioned at
			// its end, which is safe for getCommunicator because it seeks before reading.
			File f = exportInfo.getDiskStore().createFile(fileName);
			FileOutputStream fos = new FileOutputStream(f);
			try {
				byte[] tempBytes = new byte[4096];
				long length = source.length();
				// The copy starts at 0, whatever reads came before.
				source.seek(0);
				// A length of 9000 copies two 4096-byte chunks and then 808 bytes.
				for (long loopTime = length / 4096; loopTime > 0; loopTime--) {
					source.readFully(tempBytes);
					fos.write(tempBytes);
				}
				int last = (int)(length % 4096);
				source.readFully(tempBytes, 0, last);
				fos.write(tempBytes, 0, last);
			} finally {
				fos.close();
				// The disk store is told about the file even when the copy fails. IOException
				// propagates unwrapped, while a disk-space failure becomes a VersionException.
				exportInfo.getDiskStore().fileUpdated(f);
			}
		} catch (OutOfSpaceException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2,e);
			}
			throw new VersionException(e);
		}
	}
}
