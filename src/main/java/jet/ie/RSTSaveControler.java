package jet.ie;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.export.ExportAuxInfo;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.rptengine.JCommunicator;
import jet.security.PageFilter;
import jet.util.RAFile;

/**
 * This class is to save report to disk as an RST file.
 */
public class RSTSaveControler extends AbstractRSTExporter {
	/**
	 * Constructor.
	 *
	 * @param fileName a string of dest file name.
	 * @param auxInfo  a <code>ExportAuxInfo</code> refered to export.
	 */
	public RSTSaveControler(String fileName, ExportAuxInfo auxInfo)
		throws VersionException {
		super(auxInfo);
		setFileName(fileName);
		_communicators = new Hashtable();
		_isZipRst = false;
	}
	
	/**
	 * Constructor of RSTSaveControler, without set the filename.
	 */
	public RSTSaveControler(ExportAuxInfo auxInfo) {
		super(auxInfo);
		_communicators = new Hashtable();
		_isZipRst = false;
	}

	public void saveRSTFile()
		throws VersionException, JRStopEngineException {
		try {
			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4407001);
				JRLog.trace(4, 4407002, _fileName);
				JRLog.trace(4, 4407003, new Integer(265728));
			}

			// delete file if exists.
			File rstFile = new File(_fileName);
			// An existing file is removed through the disk store so that a fresh file is created
			// rather than written over.
			if( rstFile.exists() )
				auxInfo.getDiskStore().delete(rstFile);

			rstFile = auxInfo.getDiskStore().createFile(_fileName);
			RAFile file = new RAFile(rstFile, "rw"); //$NON-NLS-1$
			PJFDataOutput out = new PJFDataOutput(new FileBlockOutputStream(file));
			try {
				// write the PJF_TAG
				out.write(PJF_TAG);

				// Write head.
				writeHeader(out);

				// write MapInfo
				if (_mapInfo == null) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2407001);
					}
					throw new VersionException(407001);
				}
				RSTWriteTool.writeMapInfo(_mapInfo, out);

				// write MapInfo of catalog pages.
				if (_attachInfo == null) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2407001);
					}
					throw new VersionException(407001);
				}
				RSTWriteTool.writeMapInfo(_attachInfo, out);

				// Write Address Table including all Communicators.
				writeAddressTable(out);

				// Write NLSManager.
				RSTWriteTool.writeNLSManagers(out, allNLSManagers, mainNLSManagerIndices);

				// Write NLSMap.
				RSTWriteTool.writeNLSMaps(out, allNLSMaps);
			} finally {
				// The file is closed and the disk store notified even if writing fails; the
				// failure then reaches the caller as a VersionException.
				file.close();
				out.close();
				auxInfo.getDiskStore().fileUpdated(rstFile);
			}

			if (JRLog.isTrace(4)) {
				JRLog.trace(4, 4407004);
			}
		} catch (Throwable e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407002);
			}
			throw new VersionException(407002, e);
		}
	}
	
	private void writeHeader(PJFDataOutput out) throws IOException {
		// rst m_version
		out.writeInt(265728);
		
		// write time stamp
		out.writeLong(0x1234567890ABCDEFL);
		
		// write watermark
		out.writeInt(0x1122);
		
		// The zip flag comes last in the header, after the version, time stamp and watermark.
		out.writeBoolean(_isZipRst);
	}

	private void writeAddressTable(PJFDataOutput out)
		throws VersionException, JRStopEngineException {
		try {
			// Reserve a long var to locate for the adress of the Address Table.
			long addressTablePointer = out.getPosition();
			// A placeholder is written here and patched later, once the table's position is known,
			// because the communicators written before the table have sizes that are not known in
			// advance.
			out.writeLong(0);

			// Write communicators and create the address of the Address Table.
			Hashtable addressTable = new Hashtable(_communicators.size());
			String key;
			Enumeration keys;
			for (keys = _communicators.keys(); keys.hasMoreElements();) {
				key = (String) (keys.nextElement());

				JCommunicator comm = (JCommunicator) _communicators.get(key);
				// Each key maps to the position where its communicator block begins, that is, at
				// the size field written by writeCommunicator.
				addressTable.put(key, new Long(out.getPosition()));
				writeCommunicator(comm, out);
			}

			// Record current position.
			long addressTableAddress = out.getPosition();
			out.writeInt(addressTable.size());
			for (keys = addressTable.keys(); keys.hasMoreElements();) {
				key = (String) (keys.nextElement());
				long address = ((Long) (addressTable.get(key))).longValue();
				out.writeUTF(key);
				out.writeLong(address);
			}
			// record current position
			long currentPointer = out.getPosition();

			// jump back to the reserved position that stores the start address
			// of the AddressTable
			out.seek(addressTablePointer);
			// set the value of a long var that points to the address of the
			// Address Table
			out.writeLong(addressTableAddress);
			// Seeking back to the end keeps later writes, the NLS managers and maps, after the
			// table instead of over it.
			out.seek(currentPointer);
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407004);
			}
			throw new VersionException(407004, e);
		}
	}

	private void writeCommunicator(JCommunicator comm, PJFDataOutput out)
		throws VersionException, JRStopEngineException {
		try {
			RSTBlockWriter blockWriter 
				= new RSTBlockWriter(comm, _isZipRst, allNLSManagers, allNLSMaps);
			blockWriter.setCatalogPath(_catalogPath);

			// Reserve a long var to locate for the total size of the block.
			long blockStartAddress = out.getPosition();
			out.writeLong(0);

			// Write the block content.
			blockWriter.write(out);

			// Write the size of this block.
			long blockEndAddress = out.getPosition();
			// The size leaves out the 8 bytes of the size field: a block starting at 100 and
			// ending at 160 stores 52.
			long blockSize = blockEndAddress - blockStartAddress - 8;
			out.seek(blockStartAddress);
			out.writeLong(blockSize);
			out.seek(blockEndAddress);
		} catch (IOException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2407004);
			}
			throw new VersionException(407004, e);
		}
	}

	public void setCommunicators(String rptName, String rptViewName, Communicator comm) 
													throws VersionException {
		// Prefixing each name with its length keeps keys distinct: "ab"+"c" gives "2ab1c" and
		// "a"+"bc" gives "1a2bc".
		String key = rptName.length() + rptName	+ rptViewName.length() + rptViewName;
		if(JRLog.isTrace(6)) {
			JRLog.trace(6, "A communicator with the key '" + key + "' is set.");
		}
		// A PageFilter communicator is converted to a JCommunicator.
		if(comm instanceof PageFilter) {
			_communicators.put(key, new ConvertToJCommunicator((PageFilter)comm));
		} else {
			_communicators.put(key, comm);
		}
		
		// 用于记录本次待导出数据的字符集及其转换表
		addNLSManagers(key, ((JCommunicator)_communicators.get(key)).getfieldNlsManagers());
	}
}
