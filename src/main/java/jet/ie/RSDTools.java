/*
 * Moves the pieces of a report bundle to and from binary streams: report sets and panels, universe
 * catalog files, catalog-level NLS bundles, JDBC result sets in a length-prefixed record format,
 * and various parameter, binding and index tables. Each write method has a load counterpart that
 * reads the same fields in the same order, so callers must pair them exactly. Raw file bytes or
 * zip output is chosen by the shared compression flag, and stream versions choose among legacy
 * formats when loading. Temporary files take names from the temp path plus a random integer, and
 * are created, marked updated and deleted through the disk store in the export info.
 */
package jet.ie;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.ResultSetAdapterRelationData;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.datatypes.MirevoArray;
import com.mirevo.datatypes.MirevoBlob;
import com.mirevo.datatypes.MirevoClob;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;
import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;
import jet.connect.NDbBuffer;
import jet.connect.NDbPage;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.dataengine.api.DSException;
import jet.export.ExportAuxInfo;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.jetc.JetCReader;
import jet.jetc.JetCWriter;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeException;
import jet.upgrade.UpgradeUtil;
import jet.upgrade.kit.V7XObjectUtil;
import jet.util.JFieldValueNLSManager;
import jet.util.NLSResourceBundleManager;
import jet.util.RAFile;
import jet.util.RandomInputable;
import jet.util.VersionControlable;

/**
 * One instance carries the temp folder, compression setting and disk store used by every method
 * that touches files, so a reader must be set up the same way as the writer.
 */
public class RSDTools {
    /**
     * Base folder for temp files; it may lack a trailing separator, since getTempPath adds one
     * when building names.
     */
    protected String tempPath;
    /**
     * Supplies the integer that makes temp file names and old-format universe names distinct from
     * one another.
     */
    private Random random;
    /**
     * Set only by setCompression. The shown write paths do not record this flag in the stream, so
     * the loading instance must use the same value as the writing one or the bytes will be
     * misread.
     */
    private boolean compressed = false;
    private int bufferSize;
    /**
     * Its disk store is used to create, mark updated and delete every temp or extracted file.
     */
    private ExportAuxInfo auxInfo;
    
    public RSDTools(String tempPath, ExportAuxInfo auxInfo) {
        this.tempPath = tempPath;
        this.random = new SecureRandom();
        this.auxInfo = auxInfo;
    }
    
    /**
     * Uses a 4096-byte buffer size when only the on/off choice is given.
     */
    public void setCompression(boolean isZip) {
        setCompression(isZip, 4096);
    }
    
    public void setCompression(boolean isZip, int bufferSize) {
        this.compressed = isZip; 
        this.bufferSize = bufferSize;
    }
    
    /**
     * The report set's instance name is passed to the writer with the object tree.
     */
    public void writeReportSet(OutputStream out, JetRptReportSet reportSet) throws WriteFailureException {
        JetCWriter writer = new JetCWriter();
        writer.write(reportSet, out, reportSet.getInstName());
    }
    
    /**
     * The cast fails with ClassCastException when the stream's root object is not a report set.
     */
    public JetRptReportSet loadRptReportSet(InputStream in) throws ReadFailureException, IOException {
        return (JetRptReportSet) readJetObject(in);
    }
    
    /**
     * The reader is made editable before reading. Only rootable roots get a naming system, but
     * afterNewTree runs for every root that is read.
     */
    private JetObject readJetObject(InputStream stream) throws ReadFailureException {
        JetCReader reader = new JetCReader();
        reader.setEditable();

        JetObject o = reader.read(stream);
        if (o instanceof JetRootable) {
            o.createNamingSystem();
        }
        JetObject.afterNewTree(o);
        return o;
    }
        
    /**
     * Reads a report panel, finds its data source and the universe bound to it, then upgrades the
     * panel against that universe. The list holds exactly two items: the upgraded object at index
     * 0 and the universe at index 1.
     */
    public ArrayList loadSelfContainPanelToReportSet(InputStream in) throws ReadFailureException, JUpgradeException, IOException {
        JetRptReportPanel report = (JetRptReportPanel) readJetObject(in);
        JetRptDataSource ds = V7XObjectUtil.getDataSource(report);
        JetUUniverse uvs = V7XObjectUtil.getBindUniverse(ds);
        JetObject result = UpgradeUtil.upgradeRpt(report, uvs, 6);
        ArrayList ret = new ArrayList(2);
        ret.add(result);
        ret.add(uvs);
        return ret;
    }
    
    /**
     * Locked on this instance so that temp-name creation and the write-then-delete sequence for
     * one universe do not interleave with another call on the same instance.
     */
    public void writeUniverse(PJFDataOutput out, JetUUniverse universe) throws FMLFileException, WriteFailureException, IOException, OutOfSpaceException {
        synchronized (this) {
            // write the original file name.
            out.writeUTF(universe.getFileName());
            // write universe.
            String tempFile = getTempFileName() + ".cat";
            File file = new File(tempFile);
            // The disk store is told about the file both before SaveTo fills it and after, so its
            // record of the file reflects the written size.
            auxInfo.getDiskStore().fileUpdated(file);
            universe.SaveTo(file);
            auxInfo.getDiskStore().fileUpdated(file);
            if (compressed) {
                writeZipFile(out, tempFile);
            } else {
                writeFileData(out, tempFile);
            }
            // The temp catalog is removed only after its bytes have been copied into the output.
            auxInfo.getDiskStore().delete(file);
        }
    }

    public JetUUniverse loadUniverse(PJFDataInput in, String universeDestFolder) throws IOException,
            ReadFailureException, UniverseFileException, OutOfSpaceException {
        // Locked for the same reason as writeUniverse: shared random names and a
        // create-load-delete sequence on disk.
        synchronized (this) {
            JetUUniverse universe;
            String tempFile = null;
            String orgCatalogFileName = null;
            // The name is present only for version 132944 or any version of 133120 and above. For
            // example, version 131329 gets a random ".cat" name, while 132944 reads the stored
            // name.
            if (in.getVersion()!= 132944 && in.getVersion()<133120) {//the original file name is not stored
                tempFile = universeDestFolder + random.nextInt() + ".cat";
            } else {
                // getName drops any directory part from the stored name, so the file always lands
                // directly in universeDestFolder. That folder is joined by plain concatenation and
                // must already end with a separator.
                String fileName = new File(in.readUTF()).getName();
                orgCatalogFileName = universeDestFolder + fileName;
                // A ".xml" suffix is checked without regard to case and trimmed for the working
                // file. For example, folder "/u/" and name "Orders.cat.xml" give tempFile
                // "/u/Orders.cat" while orgCatalogFileName keeps the ".xml".
                if (orgCatalogFileName.toLowerCase().endsWith(".xml")) {
                    tempFile = orgCatalogFileName.substring(0, orgCatalogFileName.length() - 4);
                } else {
                    tempFile = orgCatalogFileName;
                }
            }
            
            File file = auxInfo.getDiskStore().createFile(tempFile);
            if (compressed) {
                unzipFile(in, file);
            } else {
                // The raw path reads an int or long length, depending on the stream version,
                // before the bytes.
                readVersionedFile(in, file);
            }
            // The universe is loaded from the extracted path, and the extracted file is then
            // deleted through the disk store.
            universe = JetUUniverse.LoadNoCache(tempFile);
            auxInfo.getDiskStore().delete(file);
            //set cat full name back to the original catalog file name.
            if (orgCatalogFileName != null && !orgCatalogFileName.equals(tempFile)) {
                universe.setFullFileName(new File(orgCatalogFileName));                
            }

            return universe;
        }
    }

    /**
     * Layout when enabled: true, an int length with the serialized manager, then for each existing
     * property file true, its UTF name and its data, and finally false. Otherwise a single false
     * is written. loadCatalogLevelNLS reads this layout back.
     */
    public void writeCatalogLevelNLS(PJFDataOutput out, JFieldValueNLSManager nlsManager, Locale locale,
            boolean nlsEnabled) throws IOException, OutOfSpaceException {
        if (nlsManager != null && locale != null && nlsEnabled) {
            out.writeBoolean(true);
            //save the nls manager at current locale
            String baseFolder = nlsManager.getBaseFolderStr();
            //get the nls property files match prefix for current nls manager & locale
            Map<String, List<File>> nlsFileTable = NLSResourceBundleManager.getNLSResourcePrefixToFileMapping(new File(
                    baseFolder), locale);
            
            //clear this nls manager, remove all bundles with it's prefix.
            Iterator<String> prefixes = nlsFileTable.keySet().iterator();
            while (prefixes.hasNext()) {
                String prefix = prefixes.next();
                nlsManager.removeFieldValueBundleUsePrefix(prefix);
            }
            
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            JFieldValueNLSManager.writeFieldValueNLSManager(new JFieldValueNLSManager[] { nlsManager }, stream);
            // The length prefix lets the loader read exactly the manager's bytes into a buffer
            // before parsing them.
            out.writeInt(stream.size());
            out.write(stream.toByteArray());
            if(JRLog.isTrace(6)){
                JRLog.trace(6, "The nls manager is saved.");
            }
                
            //save the nls property file for current locale of orig nlsManager's base folder
            Iterator<List<File>> nlsFiles = nlsFileTable.values().iterator();
            while (nlsFiles.hasNext()) {
                List<File> nlsFilesTemp = nlsFiles.next();
                for (int i = 0; i < nlsFilesTemp.size(); i++) {
                    File nlsFile = nlsFilesTemp.get(i);
                    // A missing file is skipped without writing any marker, so the loader sees
                    // only the files that were written.
                    if (nlsFile.exists()) {
                        out.writeBoolean(true);
                        out.writeUTF(nlsFile.getName());
                        if (compressed) {
                            ZipToolkit.zip(out, nlsFile, getTempFileName() + ".temp", auxInfo.getDiskStore());
                        } else {
                            // The uncompressed path writes a long length and then the content,
                            // which the newer branch of readVersionedFile reads back.
                            writeFileBytes(out, nlsFile);
                        }
                        if(JRLog.isTrace(6)){
                            JRLog.trace(6, "A nls property file " + nlsFile.getName() + " is saved.");
                        }
                    }
                }
            }
            // The false ends the file list that the loader's while loop reads.
            out.writeBoolean(false);
        } else {
            out.writeBoolean(false);
            if(JRLog.isTrace(6)){
                if (!nlsEnabled) {
                    JRLog.trace(6, "The nls is not enabled.");
                }
                JRLog.trace(6, "No catalog level nls to save.");
            }
        }
    }
    
    /**
     * Returns null when the stream's first boolean is false. Otherwise it returns the deserialized
     * managers and appends the absolute path of each extracted property file to extractedNLSFiles,
     * which the caller must supply non-null.
     */
    public JFieldValueNLSManager[] loadCatalogLevelNLS(PJFDataInput in, String nlsFilesDestFolder, List<String> extractedNLSFiles)
            throws FileNotFoundException, IOException, ClassNotFoundException, OutOfSpaceException {    
        if (in.readBoolean()) {
            // The buffer size comes from the int length written by writeCatalogLevelNLS.
            byte[] buffer = new byte[in.readInt()];
            in.readFully(buffer);
            ByteArrayInputStream stream = new ByteArrayInputStream(buffer);
            JFieldValueNLSManager[] managers = JFieldValueNLSManager.readFieldValueNLSManager(stream);
            if(JRLog.isTrace(6)){
                JRLog.trace(6, "The nls manager is loaded.");
            }
            
            while (in.readBoolean()) {
                // Directory parts of the stored name are dropped. The destination folder is joined
                // by concatenation and so needs its trailing separator.
                String nlsFileName = new File(in.readUTF()).getName();
                String fullFileName = nlsFilesDestFolder + nlsFileName;
                File file = auxInfo.getDiskStore().createFile(fullFileName);
                
                if (compressed) {
                    ZipToolkit.unzip(in, file, getTempFileName() + ".temp", auxInfo.getDiskStore());
                } else {
                    readVersionedFile(in, file);
                }
                // The disk store is told the final size once the file has been written.
                auxInfo.getDiskStore().fileUpdated(file);
                extractedNLSFiles.add(file.getAbsolutePath());
                if(JRLog.isTrace(6)){
                    JRLog.trace(6, "A nls property file " + file.getName() + " is extracted.");
                }
            }
            return managers;
        } else {
            if(JRLog.isTrace(6)){
                JRLog.trace(6, "No catalog level nls is loaded.");
            }
            return null;
        }
    }
    
    /**
     * Header layout: a short column count, then per column an int SQL type, UTF name, int
     * precision, short scale, short nullable, short 1-based index and boolean currency flag. An
     * 8-byte record count follows, then the records through the buffered writer. The count slot is
     * patched at the end, so out must support seeking.
     */
    public void writeResultSet(PJFDataOutput out, ResultSet resultSets) throws IOException, DSException, SQLException {
    
        ResultSetMetaData md = resultSets.getMetaData();
        
        Buffered4WriteRsd writeBuff = new Buffered4WriteRsd(out, compressed);
        
        int columnCount = md.getColumnCount();
        long recordCount = 0;
        out.writeShort(columnCount);
        JAttribute[] attributeSet = new JAttribute[columnCount];
        
        for (int i = 0; i < columnCount; i++) {
            // write sql type.
            int colType = md.getColumnType(i + 1);
            out.writeInt(colType);
            
            // write columnName
            String colName = md.getColumnName(i + 1);
            // writeUTF cannot take null, so a missing column name is stored as "".
            // readRelationData later turns "" into "NULL".
            if (colName == null) {
                colName = "";
            }
            out.writeUTF(colName);
            
            // write precision.
            int precision = md.getPrecision(i + 1);
            out.writeInt(precision);
            
            // write scale.
            short scale = (short) md.getScale(i + 1);
            out.writeShort(scale);
            
            // write nullable
            short nullAble = (short) md.isNullable(i + 1);
            out.writeShort(nullAble);
            
            // write column index.
            short colIndex = (short) (i + 1);
            out.writeShort(colIndex);
            
            // write isCurrency
            boolean currency = md.isCurrency(i + 1);
            out.writeBoolean(currency);

            // The attributes built here form the metadata that the record encoder uses for each
            // row.
            attributeSet[i] = new Attribute(colName, Types.sqlTypeToType(colType), precision, scale, precision,
                    nullAble, currency);
        }

        // This is the position of the 8-byte record-count slot that is filled in after all rows
        // are written.
        long posi = out.getPosition();
        //reserve 8 bytes as the record count place.
        out.writeLong(0);
        
        // write data
        JRelationMetaData relationMedata = new RelationMetaData(attributeSet);
        VersionRecord rsdRecord = new VersionRecord(relationMedata);
        
        // Each row is encoded column by column into the one reused record and then written as an
        // int size followed by that many bytes.
        while (resultSets.next()) {
            int recordSize = 0;
            recordCount++;
            
            // we write one by one.
            for (int i = 1; i <= columnCount; i++) {
                // The cases are java.sql.Types codes. Each branch reads the value and then checks
                // wasNull, because primitive getters return 0 or false for SQL NULL. A null value
                // is stored with the type code passed to putNull, and related types share one
                // code.
                switch (md.getColumnType(i)) {
                // NUMERIC and DECIMAL are both stored as BigDecimal.
                case 2:
                case 3:
                    BigDecimal bigDecimal = resultSets.getBigDecimal(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(3);
                    } else {
                        rsdRecord.putBigDecimal(bigDecimal);
                    }
                    break;
                    
                case 4:
                    int integer = resultSets.getInt(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(4);
                    } else {
                        rsdRecord.putInt(integer);
                    }
                    
                    break;
                    
                // SMALLINT values are widened and stored through putLong.
                case 5:
                    short s = resultSets.getShort(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(5);
                    } else {
                        rsdRecord.putLong(s);
                    }
                    
                    break;
                    
                // TINYINT is stored as a single byte.
                case -6:
                    byte b = resultSets.getByte(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(-6);
                    } else {
                        rsdRecord.putByte(b);
                    }
                    break;
                    
                case -5:
                    long l = resultSets.getLong(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(-5);
                    } else {
                        rsdRecord.putLong(l);
                    }
                    break;
                    
                // REAL is stored as a float.
                case 7:
                    float f = resultSets.getFloat(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(6);
                    } else {
                        rsdRecord.putFloat(f);
                    }
                    break;
                    
                // FLOAT and DOUBLE are both stored as a double.
                case 6:
                case 8:
                    double db = resultSets.getDouble(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(8);
                    } else {
                        rsdRecord.putDouble(db);
                    }
                    break;
                    
                // VARCHAR, CHAR and LONGVARCHAR are all stored as strings.
                case 12:
                case 1:
                case -1:
                    String str = resultSets.getString(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(12);
                    } else {
                        rsdRecord.putString(str);
                    }
                    break;
                    
                // DATE, TIME and TIMESTAMP values are rewrapped from their epoch-millisecond value
                // in the relational library's own date-time types.
                case 91:
                    Date date = resultSets.getDate(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(91);
                    } else {
                        rsdRecord.putDate(new MirevoDate(date.getTime()));
                    }
                    break;
                    
                case 92:
                    Time time = resultSets.getTime(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(92);
                    } else {
                        rsdRecord.putTime(new MirevoTime(time.getTime()));
                    }
                    break;
                    
                case 93:
                    Timestamp timeStamp = resultSets.getTimestamp(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(93);
                    } else {
                        rsdRecord.putTimeStamp(new MirevoTimeStamp(timeStamp.getTime()));
                    }
                    break;
                    
                // BINARY, VARBINARY and LONGVARBINARY are stored as byte arrays.
                case -2:
                case -3:
                case -4:
                    byte[] bytes = resultSets.getBytes(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(-2);
                    } else {
                        rsdRecord.putBytes(bytes);
                    }
                    break;
                    
                // BIT and BOOLEAN are both stored as booleans.
                case -7:
                case 16:
                    boolean bool = resultSets.getBoolean(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(-7);
                    } else {
                        rsdRecord.putBoolean(bool);
                    }
                    break;
                    
                // BLOB, CLOB and ARRAY values are wrapped in the relational library's types before
                // being stored.
                case 2004:
                    Blob blob = resultSets.getBlob(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(2004);
                    } else {
                        rsdRecord.putBlob(new MirevoBlob(blob));
                    }
                    break;
                    
                case 2005:
                    Clob clob = resultSets.getClob(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(2005);
                    } else {
                        rsdRecord.putClob(new MirevoClob(clob));
                    }
                    break;
                    
                case 2003:
                    Array array = resultSets.getArray(i);
                    if (resultSets.wasNull()) {
                        rsdRecord.putNull(2003);
                    } else {
                        rsdRecord.putArray(new MirevoArray(array));
                    }
                    break;

                // A NULL-typed column has no getter, so every row records a null for it.
                case 0:
                    rsdRecord.putNull(0);
                    break;
                // Any other type code stops the write with an UnsupportedOperationException before
                // the count slot is patched. For example, a column "X" of type 1111 gives the
                // message "colName = X;type = 1111".
                default:
                    String info = "colName = " + md.getColumnName(i)
                            + ";type = " + md.getColumnType(i);
                    throw new UnsupportedOperationException(info);
                }
            }
            
            // The record size is taken after all columns are added. It is written before the bytes
            // so the reader can grow its buffer ahead of reading.
            recordSize = rsdRecord.getRecordSize();
            
            // write records size to buffer.
            writeBuff.putInt(recordSize);
            
            writeBuff.putBytes(rsdRecord.getRecordData(), recordSize);
            
            // Resetting lets the same record object encode the next row from an empty state.
            rsdRecord.reset();
        }
        
        // finish runs before the end position is captured, so the seek-back happens only after all
        // record bytes have been passed to out.
        writeBuff.finish();
        
        // The current end is remembered, the count is written into the reserved slot, and out
        // returns to the end so later writes continue after the records.
        long currentPosi = out.getPosition();
        out.seek(posi);
        
        // write record count which was counted while writing to buffers.
        out.writeLong(recordCount);
        
        //return to right position.
        out.seek(currentPosi);
    }
    
    /**
     * Streams of version 131073 and above use the record format. With the flag "DHTML Result With
     * PLS" they are read through a file-based result set; otherwise they are loaded fully into a
     * relation pool. Older streams go through the legacy converter. flag must be non-null on the
     * newer path because equals is called on it.
     */
    public ResultSet loadResultSet(DataInput in, int verNo,
            String flag) throws IOException, DSException, OutOfSpaceException {
        if (verNo >= 131073) {
            if(flag.equals("DHTML Result With PLS")){
            	return new FileBasedResultSet(in, compressed, verNo);
            }else{
                IRelationData rd = readRelationData(in, verNo);
                return new ResultSetAdapterRelationDataCanClose(rd);
            }
        } else {
            // convert legacy rsd to new format.
            return readLegacyResultSet(in);
            
        }
    }
    
    /**
     * Wraps the relation adapter so that closing the result set also closes the relation data
     * behind it. A DSException from that close becomes an SQLException that carries only the
     * message.
     */
    class ResultSetAdapterRelationDataCanClose extends ResultSetAdapterRelationData{
        IRelationData relationData;
        public ResultSetAdapterRelationDataCanClose(IRelationData relationData) throws DSException {
            super(relationData);
            this.relationData = relationData;
        }
        @Override
        public void close() throws SQLException {
            super.close();
            try {
                relationData.close();
            } catch (DSException e) {
                throw new SQLException(e.getMessage());
            }
        }
    }

    /**
     * Reads the header written by writeResultSet, builds a disk-backed relation pool, and appends
     * every record to it. The record decoder gets the stream version and the raw SQL types.
     */
    private IRelationData readRelationData(DataInput in, int version) throws IOException, DSException {
        int columnCount = in.readShort();
        // The array is 1-based with slot 0 unused, so sqlTypes[i] matches JDBC column i. For
        // example, 3 columns give a length of 4.
        int[] sqlTypes = new int[columnCount + 1];
        JAttribute[] attributeSet = new JAttribute[columnCount];
        for (int i = 0; i < columnCount; i++) {
            // read sql type.
            sqlTypes[i + 1] = in.readInt();
            int colType = Types.sqlTypeToType(sqlTypes[i + 1]);
            
            // columnName
            String colName = in.readUTF();
            // The "" stored for a missing name on write becomes "NULL" here.
            if (colName.equals("")) {
                colName = "NULL";
            }
            
            int precision = in.readInt();
            short scale = in.readShort();
            short nullAble = in.readShort();
            // skip column index.
            in.readShort();
            boolean currency = in.readBoolean();
            attributeSet[i]= new Attribute(colName, colType, precision, scale, precision, nullAble,
                   currency);
        }
        // read data
        JRelationMetaData relationMedata = new RelationMetaData(attributeSet);
        RelationOption ro=new RelationOption();
        // The pool is given the disk store so that large results can be kept on disk through it.
        ro.setDiskStore(auxInfo.getDiskStore());
        IRelationData relationData = new RelationPool(null, relationMedata,ro);
        VersionRecord rsdRecord = new VersionRecord(relationMedata, version, sqlTypes);

        //get record count.
        long recordCount = in.readLong();
        
        // Streams of version 131329 and above read int-size and bytes pairs through the buffered
        // reader, which follows the compression flag. The older branch reads a total-length int it
        // does not use, then each record's size and bytes straight from in.
        if (version >= 131329) {
            byte[] data = rsdRecord.getRecordData();
            Buffered4ReadRsd readBuff = new Buffered4ReadRsd(in, compressed);
            
            // read data.
            for (int i = 0; i < recordCount; i++) {
                //read record size
                int recordSize = readBuff.readInt();
                rsdRecord.setDataLength(recordSize);
                
                // When a record is larger than the current buffer, the record is resized and data
                // is fetched again, because resetRecordSize leaves the old array behind. For
                // example, a 100-byte buffer and a 150-byte record cause a resize before the read.
                if (data.length < recordSize) {
                    rsdRecord.resetRecordSize(recordSize);
                    data = rsdRecord.getRecordData();
                }
                //read all bytes into record from stream
                readBuff.stuffData(data, recordSize);
                ((RelationPool)relationData).appendRecord(rsdRecord);
            }
            ((RelationPool)relationData).appendFinished();
            return relationData;
        } else {
            // Just skip length of Records,no need to check boundary
            in.readInt();
            // prepare data.
            byte[] data = rsdRecord.getRecordData();
            
            // read data.
            for (int i = 0; i < recordCount; i++) {
                int recordSize = in.readInt();
                rsdRecord.setDataLength(recordSize);
                
                if (data.length < recordSize) {
                    rsdRecord.resetRecordSize(recordSize);
                    data = rsdRecord.getRecordData();
                }
                in.readFully(data, 0, recordSize);
                ((RelationPool)relationData).appendRecord(rsdRecord);
            }
            ((RelationPool)relationData).appendFinished();
            return relationData;
        }
    }
    
    /**
     * The legacy layout is read in this order: record model, blob table, one int that is not used,
     * then the paged data. The temp blob file names gathered in delTempFileList are handed to the
     * adapter.
     */
    private ResultSet readLegacyResultSet(DataInput in) throws IOException, OutOfSpaceException {
        // [migration part]
        ArrayList delTempFileList = new ArrayList();
        
        DbRecordModel rmodel = readRecordModel(in);
        
        // This is the base name for the blob files, which become base + ".col" + column index.
        String fileName = getTempFileName();
        Hashtable blob = readBlobTable(in, rmodel, fileName, delTempFileList);
        
        in.readInt();
        
        DbBuffer dbBuffer = readDbBuffer(in, rmodel, blob);
        
        ResultSetAdapterDbBuffer resultSetAdapterBuffer = new ResultSetAdapterDbBuffer(dbBuffer,
                delTempFileList);
        return resultSetAdapterBuffer;
        
    }
    
    /**
     * The column descriptions sit in a length-prefixed block that is parsed with its own data
     * input. That input is closed even if parsing fails.
     */
    private DbRecordModel readRecordModel(DataInput in) throws IOException {
        int size = in.readInt();
        byte[] buffer = new byte[size];
        in.readFully(buffer);
        ByteArrayInputStream input = new ByteArrayInputStream(buffer);
        
        PJFDataInput pjfDataInput = new PJFDataInput(input);
        DbColDesc[] colDescs;
        try {
            colDescs = readColDescs(pjfDataInput);
        } finally {
            pjfDataInput.close();
        }
        
        return new DbRecordModel(colDescs, (Groupable) null);
    }
    
    /**
     * After the column count comes a header field whose width depends on the version: a short when
     * the version is below 11 and nonzero, otherwise an int. Version 0 takes the newer width in
     * this check and in the precision check below.
     */
    private DbColDesc[] readColDescs(PJFDataInput in) throws IOException {
        int colCount = in.readShort();
        
        if (in instanceof VersionControlable) {
            int ver = ((VersionControlable) in).getVersion();
            if (ver < 11 && ver != 0) {
                in.readShort();
            } else {
                in.readInt();
            }
        }
        
        DbColDesc[] colDescs = new DbColDesc[colCount];
        for (int i = 0; i < colCount; i++) {
            // Per-column layout: short SQL type, UTF name, precision, short scale, short nullable,
            // a short that is skipped, int flag, UTF encoding name and a boolean that is skipped.
            int sqlType = in.readShort();
            
            String colName = in.readUTF();
            if (colName.equals("")) {
                colName = "NULL";
            }
            
            int ver = ((VersionControlable) in).getVersion();
            int precision;
            // Precision is a short for versions below 131097 other than 0, and an int otherwise.
            if (ver < 131097 && ver != 0) {
                precision = in.readShort();
            } else {
                precision = in.readInt();
            }
            
            int scale = in.readShort();
            int nullable = in.readShort();
            in.readShort();
            
            int flag = in.readInt();
            
            String encName = in.readUTF();
            
            in.readBoolean();
            colDescs[i] = new DbColDesc(colName, sqlType, precision, scale, nullable);
            colDescs[i].setFlag(flag);
            colDescs[i].setEncodingName(encName);
        }
        
        // important: has CurrencyColumn definitions
        in.readShort();
        
        // important: has fmt String in schema.
        in.readInt();
        
        // important: has column compression mode.
        in.readInt();
        return colDescs;
    }
    
    /**
     * Layout: an int count, then per entry an int column index, an int length and that many bytes.
     * Each entry is copied to its own random-access temp file, rewound to 0, and stored under the
     * column's descriptor; its name is added to tmpFile.
     */
    private Hashtable readBlobTable(DataInput in, DbRecordModel rmodel, String rptFileName,
            ArrayList tmpFile) throws IOException, OutOfSpaceException {
        Hashtable blobTable = new Hashtable();
        File file;
        RAFile bufFile;
        
        int blobNum = in.readInt();
        for (int i = 0; i < blobNum; i++) {
            int colIndex = in.readInt();
            
            String tempFile = rptFileName + ".col" + colIndex;
            file = auxInfo.getDiskStore().createFile(tempFile);
            bufFile = new RAFile(file, "rw");

            int length = in.readInt();
            copyBytes(in, length, bufFile);
            
            auxInfo.getDiskStore().fileUpdated(file);
            DbColDesc colDesc = rmodel.getColDesc(colIndex);
            bufFile.seek(0);
            blobTable.put(colDesc, bufFile);
            tmpFile.add(tempFile);
        }
        
        return blobTable;
    }
    
    /**
     * Reads full pages of recordPerPage rows, then one partial page for the remainder. For
     * example, 25 records at 10 per page read two full pages, then a third page whose row count
     * comes from getRealRowNumberByRowNumber(5). A recordPerPage of 0 makes the division throw
     * ArithmeticException.
     */
    private DbBuffer readDbBuffer(DataInput in, DbRecordModel rmodel, Hashtable blob)
            throws IOException {
        
        int recordNum = in.readInt();
        
        int recordPerPage = in.readInt();

        NDbBuffer dbBuffer = 
        	new NDbBuffer(rmodel, blob, recordPerPage);
        dbBuffer.initFile();
        dbBuffer.setNeedWaitFetch(false);
        dbBuffer.setRecPerPage(recordPerPage);
        int pageNum;
        Record record;
        NDbPage page = null;

        pageNum = recordNum / recordPerPage;

        for (int j = 0; j < pageNum; j++) {
        	// One record object is created per page and refilled for each row before being added
        	// to the buffer.
        	record = dbBuffer.getRecordModel().createRecord();
        	page = new NDbPage(dbBuffer, j);
        	page.read(in);
			for (int i = 0; i < recordPerPage; i++) {
				page.refreshRecord(i, record, false);
				dbBuffer.addRecord(record);
			}
        }
        // Process residual records
        if (recordNum % recordPerPage > 0) {
        	record = dbBuffer.getRecordModel().createRecord();
        	page = new NDbPage(dbBuffer, pageNum);
        	page.read(in);
        	for (int i = 0; i < dbBuffer.getRealRowNumberByRowNumber(
        			recordNum % recordPerPage); i++) {
        		page.refreshRecord(i, record, false);
        		dbBuffer.addRecord(record);
        	}
        }
        dbBuffer.finish();
        return dbBuffer;
    }
    
    /**
     * Copies in 4096-byte blocks and then the remainder. For example, a length of 10000 copies two
     * full blocks and then 1808 bytes. A negative length skips the loop and then fails in
     * readFully.
     */
    private void copyBytes(DataInput in, int length, DataOutput dos) throws IOException {
        byte[] tempBytes = new byte[4096];
        
        long loopTime = length / 4096;
        while (loopTime > 0) {
            in.readFully(tempBytes);
            dos.write(tempBytes);
            
            loopTime--;
        }
        int last = length % 4096;
        in.readFully(tempBytes, 0, last);
        dos.write(tempBytes, 0, last);
    }
    
    /* All rpt file names in this rsd */
    public void writeReportNames(DataOutput out, String[] rptNames) throws IOException {
        int size = rptNames.length;
        out.writeInt(size);
        for (int i = 0; i < size; i++) {
            out.writeUTF(rptNames[i]);
        }
    }
    
    public String[] loadReportNames(DataInput in) throws IOException {
        int size = in.readInt();
        String[] reportNames = new String[size];
        for (int i = 0; i < size; i++) {
            reportNames[i] = in.readUTF();
        }
        return reportNames;
    }
    
    /* Report File parameter info */
    public void writeRptInfo(DataOutput out, Hashtable<Integer, Map<String, Vector<String>>> infos)
            throws IOException {
        out.writeInt(infos.size());
        Enumeration<Integer> hashkeys = infos.keys();
        while (hashkeys.hasMoreElements()) {
            Integer key = hashkeys.nextElement();
            out.writeInt(key.intValue());
            saveMapInfoForVector(out, infos.get(key));
        }
    }
    
    /**
     * The initial capacity of the table is the stored count.
     */
    public Hashtable<Integer, Map<String, Vector<String>>> loadRptInfo(DataInput in)
            throws IOException {
        int infoSize = in.readInt();
        Hashtable<Integer, Map<String, Vector<String>>> rptInfos = new Hashtable<Integer, Map<String, Vector<String>>>(
                infoSize);
        for (int i = 0; i < infoSize; i++) {
            Integer key = new Integer(in.readInt());
            Map<String, Vector<String>> rptInfo = loadMapInfoForVector(in);
            rptInfos.put(key, rptInfo);
        }
        return rptInfos;
    }
    
    /* DataSet parameter info */
    public void writeDataSetInfo(DataOutput out, Hashtable<Integer, Vector<String>> dataSetInfos)
            throws IOException {
        out.writeInt(dataSetInfos.size());
        Enumeration<Integer> hashKeys = dataSetInfos.keys();
        while (hashKeys.hasMoreElements()) {
            Integer key = hashKeys.nextElement();
            out.writeInt(key.intValue());
            Vector<String> dataSetInfo = dataSetInfos.get(key);
            out.writeInt(dataSetInfo.size());
            for (int i = 0; i < dataSetInfo.size(); i++) {
                out.writeUTF(dataSetInfo.elementAt(i));
            }
        }
    }
    
    public Hashtable<Integer, Vector<String>> loadDataSetInfo(DataInput in) throws IOException {
        int infoSize = in.readInt();
        Hashtable<Integer, Vector<String>> dataSetInfos = new Hashtable<Integer, Vector<String>>(
                infoSize);
        for (int i = 0; i < infoSize; i++) {
            Integer key = new Integer(in.readInt());
            int vectorSize = in.readInt();
            Vector<String> dataSetInfo = new Vector<String>();
            for (int j = 0; j < vectorSize; j++) {
                dataSetInfo.add(in.readUTF());
            }
            dataSetInfos.put(key, dataSetInfo);
        }
        return dataSetInfos;
    }
    
    /**
     * Each parameter may carry several values, so the string-array map format is used.
     */
    public void writeParameter(DataOutput out, Map<String, String[]> parameter)
            throws IOException {
        saveMapInfoForStrings(out, parameter);
    }
    
    /**
     * Three formats are chosen by version. Below 131073, a length-prefixed parameter file is
     * copied to a temp ".prm" file and converted. Below 131585, each key has one string. Otherwise
     * each key has a string array. The value type of the returned map therefore depends on verNo.
     */
    public Map loadparameter(DataInput in, int verNo) throws IOException,
            VersionException {
    	if(verNo<131073) {
            try {
                String filename = getTempFileName() + ".prm";
                File tempfile = new File(filename);
                readFileData(in, filename);
                Map ret = new ParameterConvertor().prepareFileValues(filename);
                auxInfo.getDiskStore().delete(tempfile);
                return ret;
            } catch (IOException e) {
            	throw new VersionException(e);
            } catch (OutOfSpaceException e) {
            	throw new VersionException(e);
			}
        } else {
        	if(verNo<131585) {
	            return loadMapInfoForString(in);
	        } else {
	        	return loadMapInfoForStrings(in);
	        }
        }
    }
    
    /**
     * Layout: an int key count, then per key a UTF key, an int row count, and per row an int
     * length followed by its UTF strings. Any IOException is rethrown as VersionException with a
     * fixed code.
     */
    protected void writeBindInfo(DataOutput out, Hashtable<String, String[][]> bindInfo) throws VersionException {
        try {
            Set<String> keys = bindInfo.keySet();
            out.writeInt(keys.size());
            Iterator<String> key = keys.iterator();
            while (key.hasNext()) {
                String hashKey = key.next();
                out.writeUTF(hashKey);
                String[][] bindMap = bindInfo.get(hashKey);
                int bindMapSize = bindMap.length;
                out.writeInt(bindMapSize);
                for (int i = 0; i < bindMapSize; i++) {
                    String[] subMap = bindMap[i];
                    int infoLength = subMap.length;
                    out.writeInt(infoLength);
                    for (int j = 0; j < infoLength; j++) {
                        out.writeUTF(subMap[j]);
                    }
                }
            }
        } catch (IOException e) {
            throw new VersionException(407207, e);
        }
    }
    
    /**
     * Rebuilds the jagged arrays row by row in the order they were written, so the rows keep their
     * original lengths.
     */
    public Hashtable<String, String[][]> loadBindInfo(DataInput in) throws IOException {
        int infoSize = in.readInt();
        Hashtable<String, String[][]> bindInfos = new Hashtable<String, String[][]>(infoSize);
        for (int k = 0; k < infoSize; k++) {
            String hashKey = in.readUTF();
            int mapSize = in.readInt();
            String[][] bindInfo = new String[mapSize][];
            for (int i = 0; i < mapSize; i++) {
                int infoLength = in.readInt();
                String[] info = new String[infoLength];
                for (int j = 0; j < infoLength; j++) {
                    info[j] = in.readUTF();
                }
                bindInfo[i] = info;
            }
            bindInfos.put(hashKey, bindInfo);
        }
        return bindInfos;
    }
    
    private void writeFileData(DataOutput out, String inFileName) throws IOException {
        File inFile = new File(inFileName);
        writeFileBytes(out, inFile);
    }
    
    /**
     * Writes a long length and then the file content in 4096-byte blocks. The input stream is
     * closed even if a read fails.
     */
    private void writeFileBytes(DataOutput out, File file) throws IOException {
        DataInputStream tempstream = new DataInputStream(new FileInputStream(file));
        try {
            byte[] tempBytes = new byte[4096];
            long length = file.length();
            out.writeLong(length);

            for (long loopTime = length / 4096; loopTime > 0; loopTime--) {
            	tempstream.readFully(tempBytes);
                out.write(tempBytes);
            }

            int last = (int) (length % 4096);
            tempstream.readFully(tempBytes, 0, last);
            out.write(tempBytes, 0, last);
        } finally {
        	tempstream.close();
        }
    }
    /**
     * Copies at most length bytes, or everything up to end of input when length is -1, and stops
     * early when the input runs out. Only the bytes actually read are written. For example, a
     * length of 5000 reads up to 4096 bytes and then up to 904.
     */
    public static void writeStream(OutputStream out, InputStream in, long length)
			throws IOException {
		if (length == -1)
			length = Long.MAX_VALUE;
		byte[] tempBytes = new byte[4096];
		while (length > 0) {
			int countToRead = 4096;
			if (countToRead > length) {
				countToRead = (int) length;
			}
			int countRead = in.read(tempBytes, 0, countToRead);
			if (countRead == -1) {
				break;
			}
			out.write(tempBytes, 0, countRead);
			length -= countRead;
		}
	}
    /**
     * The zip toolkit gets a separate scratch name in the temp folder for its intermediate data.
     */
    private void writeZipFile(PJFDataOutput out, String inFileName) throws IOException, OutOfSpaceException {
        File inFile = new File(inFileName);
        ZipToolkit.zip(out, inFile, getTempFileName() + ".temp", auxInfo.getDiskStore());
    }
    
    private void unzipFile(PJFDataInput in, File file) throws IOException, OutOfSpaceException {
        ZipToolkit.unzip(in, file, getTempFileName() + ".temp", auxInfo.getDiskStore());
    }

    /**
     * Reads an int length and then that many bytes into memory, and returns them as an in-memory
     * stream. Closing the ByteArrayOutputStream has no effect on the returned copy.
     */
    private InputStream readBytesStream(DataInput in) throws IOException {
        int length = in.readInt();
        ByteArrayOutputStream tempstream = new ByteArrayOutputStream(length);
        byte[] tempBytes = new byte[4096];

        for (long loopTime = length / 4096; loopTime > 0; loopTime--) {
            in.readFully(tempBytes);
            tempstream.write(tempBytes);
        }

        int last = length % 4096;
        in.readFully(tempBytes, 0, last);
        tempstream.write(tempBytes, 0, last);

        InputStream inputStream = new ByteArrayInputStream(tempstream.toByteArray());
        tempstream.close();
        return inputStream;
    }
    
    /**
     * The length field is an int for versions below 131329 and a long otherwise, matching what the
     * writers produced for each version. The disk store is told about the file before and after
     * the copy, and the stream is closed in every case.
     */
    private void readVersionedFile(PJFDataInput in, File tempFile) throws IOException, OutOfSpaceException {
        auxInfo.getDiskStore().fileUpdated(tempFile);
        FileOutputStream tempstream = new FileOutputStream(tempFile);
        try {
            byte[] tempBytes = new byte[4096];
            int last;
            if(in.getVersion()<131329) {
                int length = in.readInt();
                for (long loopTime = length / 4096; loopTime > 0; loopTime--) {
                    in.readFully(tempBytes);
                    tempstream.write(tempBytes);
                }
                last = length % 4096;
            } else {
                long length = in.readLong();
                for (long loopTime = length / 4096; loopTime > 0; loopTime--) {
                    in.readFully(tempBytes);
                    tempstream.write(tempBytes);
                }
                last = (int) (length % 4096);
            }
                
            in.readFully(tempBytes, 0, last);
            tempstream.write(tempBytes, 0, last);
        } finally {
            tempstream.close();
            auxInfo.getDiskStore().fileUpdated(tempFile);
        }
    }

    /**
     * The random integer may be negative, for example "/work/-1203". Callers add suffixes such as
     * ".cat" or ".temp".
     */
    String getTempFileName() {
        return getTempPath() + random.nextInt();
    }

    /**
     * Adds the platform separator only when it is missing, so "/work" and "/work/" both give
     * "/work/".
     */
    public String getTempPath() {
        String tempPath = this.tempPath;
        if (!tempPath.endsWith(File.separator)) {
            tempPath += File.separator;
        }
        return tempPath;
    }

    /**
     * File.createTempFile makes an empty file in the temp folder. An empty prefix is replaced by a
     * random integer string, and the resulting path is then registered through the disk store.
     */
    public File getTempFile(String preFix) throws OutOfSpaceException, IOException {
        if (preFix.equals("")) {
            File f = File.createTempFile(String.valueOf(random.nextInt()), ".temp", new File(tempPath));
            return auxInfo.getDiskStore().createFile(f.getAbsolutePath());
        } else {
            File f = File.createTempFile(preFix, ".temp", new File(tempPath));
            return auxInfo.getDiskStore().createFile(f.getAbsolutePath());
        }
    }
    
    /**
     * Layout: an int key count, then per key a UTF key, an int vector size and that many UTF
     * strings. loadMapInfoForVector reads it back.
     */
    public void saveMapInfoForVector(DataOutput out, Map<String, Vector<String>> map) throws IOException {
        Set<String> keys = map.keySet();
        out.writeInt(keys.size());
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            out.writeUTF(key);
            Vector<String> vector = map.get(key);
            int size = vector.size();
            out.writeInt(size);
            for (int j = 0; j < size; j++) {
                out.writeUTF(vector.get(j));
            }
        }
    }
    
    /**
     * The result is a HashMap, so the written key order is not kept.
     */
    public Map<String, Vector<String>> loadMapInfoForVector(DataInput in) throws IOException {
        int mapSize = in.readInt();
        Map<String, Vector<String>> mapInfo = new HashMap<String, Vector<String>>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readUTF();
            int vectorSize = in.readInt();
            Vector<String> vector = new Vector<String>(vectorSize);
            for (int j = 0; j < vectorSize; j++) {
                vector.add(in.readUTF());
            }
            mapInfo.put(key, vector);
        }
        return mapInfo;
    }
    
    /**
     * Layout: an int count, then UTF key and UTF value pairs. A null value makes writeUTF throw.
     */
    public void saveMapInfoForString(DataOutput out, Map<String, String> map) throws IOException {
        Set<String> keys = map.keySet();
        out.writeInt(keys.size());
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            out.writeUTF(key);
            out.writeUTF(map.get(key));
        }
    }
    
    /**
     * Layout: an int count, then per key a UTF key, an int array length and that many UTF strings.
     */
    public void saveMapInfoForStrings(DataOutput out, Map<String, String[]> map) throws IOException {
        Set<String> keys = map.keySet();
        out.writeInt(keys.size());
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            String[] valuse = map.get(key);
            out.writeUTF(key);
            out.writeInt(valuse.length);
            for (int i = 0; i < valuse.length; i++) {
                out.writeUTF(valuse[i]);
            }
        }
    }
    
    /**
     * Layout: an int count, then UTF key and int value pairs. A null Integer value fails when it
     * is unboxed.
     */
    public void saveMapInfoForInteger(DataOutput out, Map<String, Integer> map) throws IOException {
        Set<String> keys = map.keySet();
        out.writeInt(keys.size());
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            out.writeUTF(key);
            out.writeInt(map.get(key).intValue());
        }
    }
    
    public Map<String, String> loadMapInfoForString(DataInput in) throws IOException {
        int mapSize = in.readInt();
        Map<String, String> parameter = new HashMap<String, String>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            // Java evaluates the arguments left to right, so the key is read before its value,
            // matching saveMapInfoForString.
            parameter.put(in.readUTF(), in.readUTF());
        }
        return parameter;
    }

    public Map<String, String[]> loadMapInfoForStrings(DataInput in) throws IOException {
        int mapSize = in.readInt();
        Map<String, String[]> parameter = new HashMap<String, String[]>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readUTF();
            int len = in.readInt();
            String[] values = new String[len];
            for (int j = 0; j < len; j++) {
                values[j] = in.readUTF();
            }
            parameter.put(key, values);
        }
        return parameter;
    }
    
    /**
     * Reads the UTF key and int value pairs written by saveMapInfoForInteger.
     */
    public Map<String,Integer> loadMapInfoForInteger(DataInput in) throws IOException {
        int mapSize = in.readInt();
        Map<String,Integer> rtMap = new HashMap<String,Integer>(mapSize);
        for(int i=0;i<mapSize;i++){
            rtMap.put(in.readUTF(), new Integer(in.readInt()));
        }
        return rtMap;
    }
    
    /**
     * Joins the index, the name and the name's length. For example, 3 and "Sales" give "3Sales5".
     */
    public String getKey(int indx, String dataSetName) {
        return indx + dataSetName + dataSetName.length();
    }
    
    //read length-prefixed data into a file created in the disk store
    private void readFileData(DataInput in, String tempName) throws IOException, FileNotFoundException, OutOfSpaceException {
        int length = in.readInt();
        // A length of zero or less creates no file and consumes nothing beyond the int.
        if (length > 0) {
            File f = auxInfo.getDiskStore().createFile(tempName);
            FileOutputStream fo = new FileOutputStream(f);
            DataOutput dos = new DataOutputStream(fo);
            try {
            	copyBytes(in, length, dos);
            } finally {
                ((DataOutputStream) dos).close();
                fo.close();
            	auxInfo.getDiskStore().fileUpdated(f);
            }
        }
    }
        
    /**
     * addressTable maps the key to the position of a long pointer to the table. The table holds an
     * int count, then per report a UTF name and the address of a sub-table made of an int count
     * and that many longs. Each next entry is read from where the previous sub-table ends, so
     * entries and sub-tables must follow each other in that order. A missing key throws
     * NullPointerException.
     */
    public Hashtable<String, ArrayList<Long>> readCQRsAddressTable(Hashtable addressTable, String cqrs, RandomInputable raf)
            throws IOException {
        Long temp = (Long) addressTable.get(cqrs);
        raf.seek(temp.longValue());
        long tableAddr = raf.readLong();
        
        raf.seek(tableAddr);
        raf.getPosition();
        int size = raf.readInt();
        Hashtable<String, ArrayList<Long>> cqrsTable = new Hashtable<String, ArrayList<Long>>(size);
        for (int i = 0; i < size; i++) {
            ArrayList<Long> subTable = new ArrayList<Long>();
            String reportName = raf.readUTF();
            long subAddress = raf.readLong();
            raf.seek(subAddress);
            int subSize = raf.readInt();
            for (int j = 0; j < subSize; j++) {
                subTable.add(new Long(raf.readLong()));
            }
            cqrsTable.put(reportName, subTable);
        }
        
        return cqrsTable;
    }
    
    public String[] loadCQRFiles(Hashtable cqrsAddressTable, RandomInputable in,
            String reportName) throws IOException, OutOfSpaceException {
        String tempFileName = getTempFileName();
        // The lookup key is the report name without its last extension, so "Orders.cls" looks up
        // "Orders". A name without a dot makes substring throw.
        ArrayList cqrTable = (ArrayList) cqrsAddressTable.get(reportName.substring(0, reportName
                .lastIndexOf(".")));
        int size = cqrTable.size();
        String[] table = new String[size];
        int colIdx = 2;
        for (int i = 0; i < size; i++) {
            // Each address points at a UTF suffix, a long length and that many bytes, which are
            // copied to the temp base name plus the suffix.
            in.seek(((Long) cqrTable.get(i)).longValue());

            // we should seek to the real address first.
            String suffix = in.readUTF();
            String tempFile = tempFileName + suffix;
            
            //*** get the cqr file from in.(stream)
            File file = auxInfo.getDiskStore().createFile(tempFile);
            RAFile doc = new RAFile(file, "rw");
            try {
                long fileLength = in.readLong();
                byte[] buf = new byte[4096];
                long loop = fileLength / 4096;
                while (loop > 0) {
                    in.readFully(buf);
                    doc.write(buf);
                    loop--;
                }

                int last = (int) (fileLength) % 4096;
                in.readFully(buf, 0, last);
                doc.write(buf, 0, last);
            } finally {
                doc.close();
            }
            auxInfo.getDiskStore().fileUpdated(file);
            
            // The Reason why we give the specified indexes for the files.
            // the blob files also use the suffix to know about which column
            // does the file belong to. So be careful about the changing the order
            if (suffix.equals("")) {
                table[0] = tempFile;
            } else if (suffix.equals(".desc")) {
                table[1] = tempFile;
            } else {
                table[colIdx] = tempFile;
                colIdx++;
            }
        }
        return table;
    }
    
    /**
     * Layout: an int count, then UTF key and boolean pairs. IOException is rethrown as
     * VersionException.
     */
    public void writePrecision(DataOutputStream out, Hashtable<String, Boolean> precision) throws VersionException {
        try {
            Enumeration<String> keys = precision.keys();
            out.writeInt(precision.size());
            while (keys.hasMoreElements()) {
                String key = keys.nextElement();
                out.writeUTF(key);
                out.writeBoolean(precision.get(key).booleanValue());
            }
        } catch (IOException e) {
            throw new VersionException(e);
        }
    }
    
    /**
     * Entries already read stay in the table only until an IOException, which is rethrown as
     * VersionException.
     */
    public Hashtable<String, Boolean> readPrecision(DataInput in) throws VersionException {
        Hashtable<String, Boolean> precision = new Hashtable<String, Boolean>();
        try {
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                String key = in.readUTF();
                boolean b = in.readBoolean();
                precision.put(key, Boolean.valueOf(b));
            }
        } catch (IOException e) {
            throw new VersionException(e);
        }
        return precision;
    }
    
    /**
     * Writes false for null. Otherwise it writes true, an int size and the Java-serialized bytes.
     * The object stream is closed before the size is taken so that all its buffered bytes are in
     * baos.
     */
    public void writeSerializable(DataOutput out, Serializable object) throws IOException{
        if(object==null){
            out.writeBoolean(false);
        }else{
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            try {
                oos.writeObject(object);
            } finally {
                oos.close();
            }
            
            out.writeBoolean(true);
            out.writeInt(baos.size());
            out.write(baos.toByteArray());
        }
    }
    
    /**
     * Returns null when the flag is false. The filter pattern accepts java.util.Locale and rejects
     * every other class, so any other serialized type fails with InvalidClassException.
     */
    public Object readSerializable(DataInput in) throws IOException, ClassNotFoundException{
        Object object = null;
        
        boolean notNull = in.readBoolean();
        if(notNull){
            int size = in.readInt();
            byte[] buf = new byte[size];
            in.readFully(buf);
            
            ByteArrayInputStream bais = new ByteArrayInputStream(buf);
            ObjectInputStream ois = new ObjectInputStream(bais);
            ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.util.Locale;!*"));
            
            try {
                object = ois.readObject();
            } finally {
                ois.close();
            }
        }
        return object;
    }
    
    /**
     * The flag here is true for a null vector, the opposite of writeSerializable. Each element
     * must be an RSDRptInfo and is written as an int, three UTF strings and an int.
     */
    public void saveIdxInfoForVrctor(DataOutputStream out, Vector indexInfo) throws VersionException {
        try {
            if (indexInfo == null) {
                out.writeBoolean(true);
            } else {
                out.writeBoolean(false);
                out.writeInt(indexInfo.size());
                for (int i = 0; i < indexInfo.size(); i++) {
                    RSDRptInfo rptInfo = (RSDRptInfo) indexInfo.get(i);
                    out.writeInt(rptInfo.getPIndex());
                    out.writeUTF(rptInfo.getViewName());
                    out.writeUTF(rptInfo.getRptName());
                    out.writeUTF(rptInfo.getId());
                    out.writeInt(rptInfo.getSIndex());
                }
            }
        } catch (IOException e) {
            throw new VersionException(e);
        }
    }
    
    /**
     * Returns null when the flag is true. Otherwise it rebuilds each RSDRptInfo from its fields in
     * the written order, and any IOException becomes VersionException.
     */
    public Vector loadIdxInfoForVrctor(DataInput in) throws VersionException {
        Vector indexInfo = null;
        try {
            boolean isNull = in.readBoolean();
            if (!isNull) {
                indexInfo = new Vector();
                int size = in.readInt();
                for (int i = 0; i < size; i++) {
                    int pIndex = in.readInt();
                    String viewName = in.readUTF();
                    String rptName = in.readUTF();
                    String sId = in.readUTF();
                    int sIndex = in.readInt();
                    RSDRptInfo rptInfo = new RSDRptInfo(pIndex, viewName, rptName,
                            sId, sIndex);
                    indexInfo.add(rptInfo);
                }
            } else {
                return null;
            }
        } catch (IOException e) {
            throw new VersionException(e);
        }
        return indexInfo;
    }

	/**
	 * A missing source file makes this return without creating anything. The destination is
	 * created through the disk store, copied in 1024-byte chunks, and marked updated even if the
	 * copy fails.
	 */
	public void copyFile(String srcFileName, String dirtFileName)
			throws IOException, OutOfSpaceException {
		File srcFile = new File(srcFileName);
		if (srcFile.exists()) {
			FileInputStream ins = new FileInputStream(srcFile);
			try {
				File destFile = auxInfo.getDiskStore().createFile(dirtFileName);
				FileOutputStream outs = new FileOutputStream(destFile);
				try {
					byte[] buffer = new byte[1024];
					int countRead;
					while ((countRead = ins.read(buffer)) != -1) {
						outs.write(buffer, 0, countRead);
					}
				} finally {
					outs.close();
					auxInfo.getDiskStore().fileUpdated(destFile);
				}
			} finally {
				ins.close();
			}
		}
	}
}
