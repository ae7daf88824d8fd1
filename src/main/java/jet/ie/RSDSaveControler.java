/*
 * Writes a complete result file in one pass. write() first checks that every required input has
 * been set, replaces any existing file through the disk store, writes a fixed header, then calls
 * the save methods in a fixed order. Each save method appends its section at the current position
 * of the shared raf stream and returns where that section starts. write() collects these start
 * positions in a name-keyed address table, writes the table, and patches the table's position into
 * a slot reserved right after the header. The stream stays open until clear(), which closes it and
 * drops every collected input.
 */
package jet.ie;

import com.mirevo.resstore.OutOfSpaceException;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.export.ExportAuxInfo;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataOutput;
import jet.util.JRInterruptedException;
import jet.util.RAFile;
import jet.util.image.ImageTable;
import jet.util.nls.NLSApplyParam;

public class RSDSaveControler extends AbstractRSDExporter {
    /**
     * Marker string written first in every file, ahead of the format int and the timestamp.
     */
    public static final String FLAG = "DHTML Result version";
    /**
     * Address-table key for the section written by saveChangeByFMLImg.
     */
    public static final String FMLIMAGE = "FmlImage";
    public static final String IMAGE = "Image";
    public static final String NLSMANAGER = "NlsManager";

    /**
     * Set through setIndexInfo and written by saveIndexInfo; it is empty unless a Vector has been
     * supplied.
     */
    private Vector<RSDRptInfo> indexInfos = new Vector<RSDRptInfo>();

    /**
     * Maps a length-prefixed key built by setChangeByFMLImgList to its image list;
     * saveChangeByFMLImg flattens every list into one table.
     */
    protected Hashtable<String, List> _changeByFMLImg = new Hashtable<String, List>();

    /**
     * Replaced as a whole by setImages and handed to RSDImages in saveImages.
     */
    protected Hashtable<String, List> _images = new Hashtable<String, List>();

    public RSDSaveControler(String fileName, ExportAuxInfo info) {
        super(info);
        setFileName(fileName);

        File fr = new File(fileName);
        // bufferSize is later passed, together with _isZip, to RSDTools.setCompression at the
        // start of write().
        bufferSize = 4096;
        // RSDTools works relative to the output file's directory; File.getParent() yields null for
        // a bare file name with no directory part.
        _rsdTools = new RSDTools(fr.getParent(), auxInfo);
    }

    /**
     * 
     * 写文件的模块：以块结构写
     * 
     * @throws VersionException
     * @throws JRStopEngineException
     */
    @Override
    public void write() throws VersionException, JRStopEngineException {
        long st = System.currentTimeMillis();
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 2407215);
            JRLog.trace(4, 2407237, _fileName);
            JRLog.trace(4, 2407240, new Integer(134144));
        }
        // Any missing input stops the write before the old file is touched, so an existing file
        // survives a call made too early or after clear(), which nulls several of these fields.
        if (_reportNames == null || _universe == null || _rptInfos == null || _dataSetInfos == null
            || _rptReportSet == null || _resultSets == null) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407201);
            }
            throw new VersionException(407201);
        }
        File r = new File(_fileName);
        if (r.exists()) {
            this.auxInfo.getDiskStore().delete(r);
        }
        // Recreated if absent, using the same parent directory as the constructor.
        if (_rsdTools == null) {
            _rsdTools = new RSDTools(r.getParent(), auxInfo);
        }

        _rsdTools.setCompression(_isZip, bufferSize);
        long temp = 0;
        try {
            r = this.auxInfo.getDiskStore().createFile(_fileName);
            rafFile = new RAFile(r, "rw");
            raf = new PJFDataOutput(new FileBlockOutputStream(rafFile));
            // Start of the file's content; it is used only to log how many bytes were written.
            long strat_pointer = raf.getPosition();
            raf.writeUTF(FLAG);
            raf.writeInt(134144);
            raf.writeLong(System.currentTimeMillis());
            raf
                .writeUTF("Copyright (c) 1998, Acme Corp.  All rights reserved.");
            raf.writeBoolean(_isZip);
            raf.writeUTF(_id);
            Hashtable<String, Long> add_table = new Hashtable<String, Long>();
            // temp remembers the slot that will receive the address table's position once the
            // table has been written.
            temp = raf.getPosition();

            // reserved for entry pointer
            raf.writeLong(0);
            // report names;
            add_table.put("ReportNames", new Long(saveReportNames()));
            // Each save method returns the position where its section starts, so this call order
            // fixes the physical layout, while readers find sections by these names.
            add_table.put("Universe", new Long(saveUniverse()));
            add_table.put("ReportInfos", new Long(saveRptInfos()));
            add_table.put("DatasetInfos", new Long(saveDataSetInfos()));
            add_table.put("BindInfo", new Long(saveBindInfo()));
            add_table.put("ReportSets", new Long(saveReportSets()));
            add_table.put("ResultSets", new Long(saveResultSets()));
            add_table.put("Parameters", new Long(saveParameter()));
            // The literal key "Image" equals the IMAGE constant.
            add_table.put("Image", new Long(saveImages()));
            add_table.put("IndexInfo", new Long(saveIndexInfo()));
            add_table.put("Precision", new Long(savePrecision()));
            add_table.put("Permission", new Long(savePermisions()));
            add_table.put("CLSInfo", new Long(saveCLSInfos()));
            add_table.put(FMLIMAGE, new Long(saveChangeByFMLImg()));
            add_table.put("ParamFormValue", new Long(saveParameterFormValue()));
            add_table.put("ParamFormNames", new Long(saveParameterFormNames()));
            add_table.put("Locale", new Long(saveLocale()));
            add_table.put("MetaNLS", new Long(saveMetaNLS()));
            // The table is written after all sections, so its own position is known only at this
            // point.
            long ddt = writeAddressTableH(add_table);
            JRLog.trace(5, 2407227, new Long(raf.getPosition() - strat_pointer));
            // Patches the reserved slot; the stream is not moved back to the end afterwards
            // because write() writes nothing more.
            raf.seek(temp);
            raf.writeLong(ddt);
            JRLog.trace(5, 2407227, new Long(raf.getPosition() - strat_pointer));
            long end = System.currentTimeMillis();
            JRLog.trace(5, 2407228, new Long(end - st));
            this.auxInfo.getDiskStore().fileUpdated(r);
        } catch (IOException ioe) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407202, ioe);
            }
            throw new VersionException(407202, ioe);

        } catch (OutOfSpaceException e) {
            if(JRLog.isError(2)) {
                JRLog.error(2, e);
            }
            throw new VersionException(e);
        }
    }

    /**
     * Writes the universe followed by its catalog-level NLS data and returns the position where
     * the section starts.
     */
    @Override
    protected long saveUniverse() throws VersionException {
        try {
            long st = System.currentTimeMillis();
            long startAddress = raf.getPosition();
            _rsdTools.writeUniverse(raf, _universe);
            // NLS defaults stay on unless an NLS apply parameter is present and its model is
            // MODEL_NONE; a null nlsApplyParam keeps them on.
            boolean nlsDef = true;
            if (nlsApplyParam != null
                && nlsApplyParam.getNLSModel() == NLSApplyParam.MODEL_NONE) {
                nlsDef = false;
            }
            _rsdTools.writeCatalogLevelNLS(raf, nlsManager, locale, nlsDef);
            JRLog.trace(5, 2407229, new Long(raf.getPosition() - startAddress));
            long end = System.currentTimeMillis();
            JRLog.trace(5, 2407230, new Long(end - st));
            return startAddress;
        } catch (JRInterruptedException jie) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407204, jie);
            }
            throw jie;
        } catch (Exception e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407204, e);
            }
            throw new VersionException(407204, e);
        }
    }

    /**
     * Writes a pointer slot, then every result set, then a name-to-position sub-table, and returns
     * the slot's position, so a reader first reads the pointer and then jumps to the sub-table.
     * Example: if sets A and B start at positions a and b, the sub-table holds {A=a, B=b}, and the
     * sub-table's own position fills the slot.
     */
    @Override
    protected long saveResultSets() throws VersionException {
        try {
            long st = System.currentTimeMillis();
            long startpointer = raf.getPosition();

            Hashtable<String, Long> save_table = new Hashtable<String, Long>();
            raf.writeLong(0); // reserved for the pointer of sub_table
            // Hashtable enumeration order is unspecified, which does not matter because readers
            // look sets up by name through the sub-table; an empty map yields an empty sub-table.
            Enumeration<String> e = _resultSets.keys();
            String name = null;
            ResultSet rs = null;
            while (e.hasMoreElements()) {
                name = e.nextElement();
                rs = _resultSets.get(name);
                save_table.put(name, new Long(raf.getPosition()));
                _rsdTools.writeResultSet(raf, rs);
            }
            // write the sub table of resultset
            long pointer = writeAddressTableH(save_table);
            // Remember the end, patch the slot, then return to the end, so the next section is
            // appended after this one rather than written over it.
            long cur = raf.getPosition();
            raf.seek(startpointer);
            raf.writeLong(pointer);
            raf.seek(cur);
            JRLog.trace(5, 2407231, new Long(raf.getPosition() - startpointer));
            long end = System.currentTimeMillis();
            JRLog.trace(5, 2407232, new Long(end - st));
            return startpointer;
        } catch (SQLException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407211, e);
            }
            throw new VersionException(407211, e);
        } catch (DSException dse) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407210, dse);
            }
            throw new VersionException(407210, dse);
        } catch (IOException ie) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407209, ie);
            }
            throw new VersionException(407209, ie);
        } 
    }

    /**
     * Stores the caller's Vector itself, so later changes to it are included when saveIndexInfo
     * runs.
     */
    public void setIndexInfo(Vector<RSDRptInfo> indexInfo) {
        indexInfos = indexInfo;
    }

    /**
     * Stores the caller's map itself, with no copy made.
     */
    public void setImages(Hashtable<String, List> images) {
        _images = images;
    }

    /**
     * Registers the image list for one report and formula pair. The key prefixes each name with
     * its length: report "ab" with formula "c" gives "2ab1c", which stays distinct from "a" with
     * "bc" ("1a2bc"). A null list is ignored, a repeated pair replaces the earlier list, and a
     * null name throws NullPointerException from length().
     */
    public void setChangeByFMLImgList(String orgReportName, String orgFmlName,
            List fmlList) {

        String key = orgReportName.length() + orgReportName + orgFmlName.length() + orgFmlName;
        if (fmlList != null)
            _changeByFMLImg.put(key, fmlList);

    }

    /**
     * Hands the whole _images map to RSDImages, whose manage() runs before save() writes it, and
     * returns the section's start. The value passed alongside _isZip is the same one written as
     * the header's format int. IOExceptions are wrapped without being logged.
     */
    public long saveImages() throws VersionException {
        try {
            long st = System.currentTimeMillis();
            long startponters = raf.getPosition();
            RSDObject imgs = new RSDImages(_isZip,
                134144);
            imgs.setSrc(_images);
            imgs.manage();
            imgs.save(raf);
            JRLog.trace(5, 2407238, new Long(raf.getPosition() - startponters));
            long end = System.currentTimeMillis();
            JRLog.trace(5, 2407239, new Long(end - st));
            return startponters;

        } catch (IOException ie) {
            throw new VersionException(ie);
        }
    }

    /**
     * Concatenates every registered list, in the map's iteration order, into one Vector and stores
     * it as a single ImageTable built with the universe's file path. It must run before clear(),
     * which nulls _changeByFMLImg. With no lists registered, the ImageTable receives an empty
     * list.
     */
    public long saveChangeByFMLImg() throws VersionException {
        try {
            long iniPoint = raf.getPosition();
            List totalLst = new Vector();
            Iterator iter = _changeByFMLImg.values().iterator();
            while (iter.hasNext()) {
                List imgLst = (List) iter.next();
                totalLst.addAll(imgLst);
            }
            ImageTable table = new ImageTable(_universe.getFilePath(), totalLst);
            table.storeTo(raf);
            return iniPoint;

        } catch (IOException ie) {
            if (JRLog.isError(2)) {
                JRLog.error(2, 2407214, ie);
            }
            throw new VersionException(407214, ie);
        }
    }

    /**
     * Writes indexInfos through RSDIndexInfo and returns where the section starts.
     */
    @Override
    public long saveIndexInfo() throws VersionException {
        try {
            long start = raf.getPosition();
            RSDObject ri = new RSDIndexInfo();
            ri.setSrc(indexInfos);
            ri.save(raf);
            return start;
        } catch (IOException ioe) {
            throw new VersionException(ioe);
        }
    }

    /**
     * Releases everything the writer holds: some collections are emptied before being dropped, the
     * output streams are closed, and the disk store is told the file changed. Because _reportNames
     * and other required inputs become null, a later write() fails its first check with
     * VersionException(407201).
     */
    @Override
    public void clear() throws IOException, VersionException {
        if (JRLog.isTrace(4)) {
            JRLog.trace(4, 2407241);
        }
        if (_rptReportSet != null) {
            _rptReportSet = null;
        }
        if (_resultSets != null) {
            // _resultSets and _parameter are emptied as well as dropped, which also empties them
            // for any other code that holds the same object.
            _resultSets.clear();
            _resultSets = null;
        }
        if (_reportNames != null) {
            _reportNames = null;
        }
        if (_parameter != null) {
            _parameter.clear();
            _parameter = null;
        }
        if (_rptInfos != null) {
            _rptInfos = null;
        }
        if (_rptReportSet != null) {
            _rptReportSet = null;
        }
        if (_bindInfo != null) {
            _bindInfo = null;
        }
        if (_rsdTools != null) {
            _rsdTools = null;
        }
        if (_dataSetInfos != null) {
            _dataSetInfos = null;
        }
        if (nlsManager != null) {
            nlsManager = null;
        }
        if (_permissions != null) {
            _permissions = null;
        }
        if (_precisions != null) {
            _precisions = null;
        }
        if (_CLSInfos != null) {
            _CLSInfos = null;

        }
        if (_changeByFMLImg != null) {
            _changeByFMLImg = null;
        }

        if (nlsApplyParam != null) {
            nlsApplyParam = null;
        }

        // Closes both the underlying file and the stream built on top of it.
        if (rafFile != null) {
            rafFile.close();
        }
        if (raf != null) {
            raf.close();
        }
        // Runs even if write() was never called, using the file name given to the constructor.
        try {
            this.auxInfo.getDiskStore().fileUpdated(new File(_fileName));
        } catch (IOException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e);
            }
            throw new VersionException(e);
        } catch (OutOfSpaceException e1) {
            if (JRLog.isError(2)) {
                JRLog.error(2, e1);
            }
            throw new VersionException(e1);
        }
    }

}
