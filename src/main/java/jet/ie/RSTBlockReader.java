/*
 * Loads one RST block from a random access input. The constructor runs readBody, which reads the
 * main header and address tables and then seeks to each recorded entry to load the page
 * declaration, page addresses, templates, record declarations, group models, database buffers,
 * export-time info, fonts, linked targets and the tables that only some versions have. The code
 * seeks randomAccess and then reads through dataInput or randomAccess, so every section read
 * starts with a seek, and the readers that run after construction synchronize on randomAccess.
 * Pages and group data are read lazily on request. Each link report gets its own nested
 * RSTBlockReader, wrapped in a PJFCommunicator that is cached per link index.
 */
package jet.ie;

import com.mirevo.awt.font.JMFont;
import com.mirevo.util.JRLog;

import java.awt.Font;
import java.awt.FontFormatException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.Communicator;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DataStream;
import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.datastream.exportInfo.ExportTimeInfo;
import jet.datastream.exportInfo.ExportTimeInfoImpl;
import jet.ie.io.PJFDataInput;
import jet.log.JRLogger;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.rptengine.fakeObj.FakeRecordModel;
import jet.util.BlockRAInput;
import jet.util.FontSets;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.RandomInputable;
import jet.util.VersionControlable;
import jet.util.image.ImageResourceCenter;
import jet.util.image.ImageTable;
import jet.util.nls.INLSMap;

/**
 * This class read a block to the memory.
 * 
 */
public class RSTBlockReader {
	/**
	 * Compared with fixed thresholds throughout to decide which sections exist and how they are
	 * laid out.
	 */
	private final int version; // RSTBlock version
    private final boolean zipped; //is this Block data zipped.
    private PJFDataInput dataInput; //the data input stream.
    private RandomInputable randomAccess; //random access input of the RST data.

    /**
     * Index 0 is the main report and indices 1..subReportCount are the subreports in file order;
     * the array is sized in readMainHeader.
     */
    private RSTBlockHeader[] blockHeaders; //RST block header
    /**
     * Parallel to blockHeaders. Index 0 also holds the block-wide entries: pages, links, fonts,
     * linked targets and the NLS and export sections.
     */
    private RSTBlockAddressTable[] addressTables;
    
    private ParallelInfo parallelInfo;

    private PageDecl pageDecl; //Page declaration
    /**
     * Page n (1-based) starts at pageAddresses[n-1]; readDSPage takes the size of a page from the
     * next start, or from datasetEntry for the last page.
     */
    private long[] pageAddresses; //Page DS entry
    private RecordDecl[] recordDecls; //record data declaration
    /**
     * One per report index. Two slots can hold the same object when one report refers to another's
     * group model, and a slot stays null for a fake report.
     */
    private GroupReader[] groupReaders; //DS group values

    /**
     * One table per report index. Slots share a Hashtable when a report's template entry refers to
     * another report's template.
     */
    private Hashtable[] templates; //templates data
    private JDbBufferCursor[] dbBuffers; //database buffer

    private final RSTReadTool readTool;
    
    private Locale locale;
    private TimeZone timeZone;
    private String encoding;
    private String registeredImageResourcesID;
    private String baseResourcesID;
    private String[] linkedTargets;
    /**
     * Added only in getLinkKey; it stays 0 unless setBlockStartPoint is called.
     */
    private long blockStartAddress;
    /**
     * Main report plus subreports, as returned by readMainHeader.
     */
    private int reportCount;

    /**
     * Built only for versions below 262145; readDSPage feeds it each page it reads, and getDSTOC
     * takes the TOC from it for those versions.
     */
    private TOCConverter tocConverter;
    private static JRLogger logger = JRLogger.getLogger(RSTLoadControler.class.getName());
    private ExportTimeInfo exportTimeInfo;
    
    /**
     * Map owned by the caller and handed unchanged to every link reader, so the counts are shared
     * across the whole reader tree.
     */
    private Hashtable<String,Integer> imageResourceRegisteringTimes; //the key is resoure id and the value is registering times

    /**
     * Caches communicators so that each link index builds its nested reader only once.
     */
    private Hashtable<Integer, PJFCommunicator> linkCommunicators = new Hashtable(); //the key is link id, and the value is PJFCommunicator.
    
    private boolean isWebRst = false;

    /** Constructor.
     * @param raf
     *            the random access input of the RST data.
     * @param in
     *            the data input stream of the RST data.
     */
    public RSTBlockReader( RandomInputable raf,PJFDataInput in, int versionNumber,
    		boolean isZipRst,String baseRegisteredImageResourcesID, Hashtable<String,Integer> imageResourceRegisteringTimes,boolean isWebRst, JFieldValueNLSManager[] nlsManagers,INLSMap [] allNLSMaps)
            throws VersionException {
    	version = versionNumber;
    	this.isWebRst = isWebRst;
        zipped = isZipRst;
        baseResourcesID = baseRegisteredImageResourcesID;
        // The identity hash gives each reader instance its own registration key, for example base
        // id R becomes R_ followed by the hash. The plain base id is kept so link readers can
        // derive their own keys from it.
        registeredImageResourcesID = baseRegisteredImageResourcesID + "_" + System.identityHashCode(this);
        this.imageResourceRegisteringTimes = imageResourceRegisteringTimes;
        this.nlsManagers = nlsManagers;
        this.nlsMaps = allNLSMaps;

        
        readTool = new RSTReadTool();

        randomAccess = raf;
        dataInput = in;
        // Set before readBody because the TOCConverter built after it receives this encoding; the
        // locale, by contrast, comes from the header in readMainHeader.
        timeZone = TimeZone.getDefault();
        encoding = "UTF-8";

        try {
            // readBody must finish first because it fills blockHeaders and groupReaders;
            // getGroupTool(0) then reads the main report's group data lazily before the converter
            // gets its groups.
            readBody();
            if(version<262145){
                DSLeafGroup[][] allLeafGroup = this.getGroupTool(0).groups.groups;
                String rootLabel = this.blockHeaders[0].rootLabel;
                tocConverter = new TOCConverter(allLeafGroup,rootLabel,encoding);
            }
        } catch(JRInterruptedException ex){
        	if (JRLog.isError(2)) {
        		JRLog.error(2,2407117,ex);
			}
        	throw ex;
        }catch (Exception ex) {
        	if (JRLog.isError(2)) {
        		JRLog.error(2,2407117,ex);
			}
            throw new VersionException(
            		407117,ex);
        }
    }
    
    public String getRegisteredImageResourcesID(){
    	return this.registeredImageResourcesID;
    }

    public void setBlockStartPoint(long address) {
        blockStartAddress = address;
    }

    /**
     * @return Returns the version of RST data format.
     */
    public int getVersionNumber() {
        return version;
    }

    /**
     * 
     * @param idex
     *            reportNumber
     * @return Returns the RST Block header
     * @throws VersionException
     */
    public RSTBlockHeader getRSTBlockHeader(int idex) throws VersionException {
        // Index 0 returns the main report header and higher indices return subreport headers.
        if (this.blockHeaders == null){
        	if (JRLog.isError(2)) {
        		JRLog.error(2,
        				2407109);
			}
            throw new VersionException(407109);
        }
        return this.blockHeaders[idex];
    }

    public PageDecl getPageDecl() {
        return this.pageDecl;
    }
    
    public Hashtable getTemplates(int idx){
    	return this.templates[idx];
    }

    public Locale getLocale() {
        return this.locale;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public TimeZone getTimezone() {
        return this.timeZone;
    }

    /**
     * The main report counts as one, so a block with 2 subreports reports 3.
     */
    public int getReportCount() {
        return this.addressTables[0].subReportCount + 1;
    }

    public int getLinkReortCount() {
        return this.addressTables[0].linkReportCount;
    }

    /**
     * Turns the stored link ancestor entry into a position offset by this block's start; for
     * example, an entry of 100 with a block start of 5000 gives 5100.
     */
    public long getLinkKey(int idx) {
        return this.addressTables[0].linkAncestorsEntry[idx]
                + this.blockStartAddress;
    }

    /**
     * Returned as stored, with no block start added; getLinkCommunicator seeks to this value
     * directly.
     */
    public long getLinkReportsEntry(int idx) {
        return this.addressTables[0].linkReportsEntry[idx];
    }

    public String[] getLinkedTargets() {
        return this.linkedTargets;
    }
    
    public ParallelInfo getParallelInfo(){
    	return this.parallelInfo;
    }

    /**
     * For old versions the converter is filled page by page from readDSPage; newer versions carry
     * the TOC in the main header.
     */
    public DSTOC getDSTOC() {
        if(version<262145){
            return tocConverter.getTOC();
        }
        return blockHeaders[0].toc;
    }

    /**
     * @return Returns the flag of high percision
     */
    public boolean isHighPrecision() {
        // Headers before version 262176 have no precision flag, so false is the default; the two
        // encoding getters below return -1 in that case.
        if(version<262176){
            return false;
        }
        return this.blockHeaders[0].isHighPrecision;
    }
    
    /**
     * @return Returns the flag of fromEncoding
     */
    public int getFromEncoding() {
        if(version<262176){
            return -1;
        }
        return this.blockHeaders[0].fromEncoding;
    }

    /**
     * @return Returns the flag of toEncoding
     */
    public int getToEncoding() {
        if(version<262176){
            return -1;
        }
        return this.blockHeaders[0].toEncoding;
    }
    
    public JDbBufferCursor getDBBuffer(int idx){
    	return this.dbBuffers[idx] ;
    }

    /**
     * pageNumber is 1-based. A page runs from its start up to the next page's start, and the last
     * page (pageNumber equal to pageCount) runs up to datasetEntry. For example, with addresses
     * {100, 400} and pageCount 2, page 1 is 300 bytes and page 2 is datasetEntry minus 400 bytes.
     */
    public DSPage readDSPage(DataStream dataStream, int pageNumber)
            throws VersionException, JRStopEngineException {
        synchronized(randomAccess){
        try {
            int pageByteSize;
            long pageSize;
            if (pageDecl.pageCount > pageNumber) {
                pageSize = pageAddresses[pageNumber] - pageAddresses[pageNumber - 1]; 
            } else {
                pageSize = addressTables[0].datasetEntry - pageAddresses[pageNumber - 1];
            }
            // Rejects sizes that would be negative or too large for an array before allocating,
            // reporting them through the IOException path as a VersionException.
            if (pageSize < 0 || pageSize > Integer.MAX_VALUE) {
                throw new IOException("Invalid page size: " + pageSize);
            }
            pageByteSize = (int) pageSize;

            // The whole page is read into memory and unzipped if needed. It is then parsed from
            // its own byte stream, so parsing does not move the shared input.
            byte[] bytes = new byte[pageByteSize];
            randomAccess.seek(pageAddresses[pageNumber - 1]);
            randomAccess.read(bytes);
            if (zipped) {
                bytes = ZipToolkit.UnGZip(bytes);
            }
            InputStream min = new ByteArrayInputStream(bytes);
            PJFDataInput pjin = new PJFDataInput(min);
            pjin.setVersion(version);
            DSPage dsPage = new DSPage(dataStream, pageNumber);

            // Locale and time zone are set before read so that the page is parsed with the block's
            // settings.
            dsPage.setLocale(locale);
            dsPage.setTimeZone(timeZone);

            dsPage.read(pjin);
            if(version<262145){
                dsPage.setPageDescription(pageDecl);
                tocConverter.addPage(dsPage);
            }
            return dsPage;

        } catch (IOException ex) {
        	if (JRLog.isError(2)) {
        		JRLog.error(2,2407112,ex);
			}
            throw new VersionException(
            		407112,ex);
        }}
    }
    
    /**
     * The link's start is looked up before the lock and the cache is checked inside it. The nested
     * reader's constructor reads its header at the current position, so the seek must come first.
     * Old versions wrap the input in a BlockRAInput based at start; newer versions pass
     * randomAccess itself, already positioned.
     */
    public PJFCommunicator getLinkCommunicator(int idx) throws VersionException {
    	long start = addressTables[0].linkReportsEntry[idx];
    	synchronized(randomAccess){
        try {
        	PJFCommunicator ret = linkCommunicators.get(idx);
        	if (ret != null) return ret;
        	
        	randomAccess.seek(start);
            RSTBlockReader blockReader;
            if(this.version < 262176) {
                blockReader = new RSTBlockReader(new BlockRAInput(randomAccess, start), this.dataInput, this.version, this.zipped,
                		this.baseResourcesID,this.imageResourceRegisteringTimes,this.isWebRst,this.nlsManagers,this.nlsMaps);
            } else {
                blockReader = new RSTBlockReader(randomAccess,this.dataInput,this.version,
                        this.zipped,this.baseResourcesID,this.imageResourceRegisteringTimes,this.isWebRst,this.nlsManagers,this.nlsMaps);
            }
            PJFCommunicator comm = new PJFCommunicator(blockReader);
            // Link NLS managers are read only for version 262160 and later; readLinkNlsManagers
            // seeks the shared input, which is why it runs inside this lock.
            if (version >= 262160) {
            	applyLinkNlsManagers(comm, idx);
            }
            linkCommunicators.put(idx, comm);
            return comm;
            
        } catch (IOException e) {
        	if (JRLog.isError(2)) {
        		JRLog.error(2, 2407108, e);
        	}
        	throw new VersionException(407108, e);
        } catch(JRStopEngineException ex){
        	if (JRLog.isError(2)) {
        		JRLog.error(2,ex);
			}
        	throw new VersionException(ex);
        }}
    }

	/**
	 * An empty array leaves the communicator's map unset. Before version 262912 only the first
	 * manager is used, under the key FVNLS. Later versions key every non-null manager by its base
	 * folder string, so a later manager with the same folder replaces an earlier one.
	 */
	private void applyLinkNlsManagers(PJFCommunicator comm, int idx) throws VersionException {
		JFieldValueNLSManager[] nlsManagers = readLinkNlsManagers(idx);
		int s = nlsManagers.length;
		if (s > 0) {
			Hashtable<String, JFieldValueNLSManager> fieldNlsManagerMap = new Hashtable<String, JFieldValueNLSManager>();
			if (version < 262912) {
				if (nlsManagers[0] != null) {
					fieldNlsManagerMap.put("FVNLS", nlsManagers[0]);
				}
			} else {
				for (int i = 0; i < s; ++i) {
					if (nlsManagers[i] != null) {
						fieldNlsManagerMap.put(nlsManagers[i].getBaseFolderStr(), nlsManagers[i]);
					}
				}
			}
			comm.setfFieldNlsManagerMap(fieldNlsManagerMap);
		}
	}

	/**
	 * A leading false flag yields an empty array. Older versions store a length-prefixed
	 * serialized block that is deserialized here. Newer versions store a start index and a count
	 * that select managers from the constructor's array; out-of-range slots stay null. For
	 * example, start 2 and count 3 with 4 managers gives [m2, m3, null].
	 */
	private JFieldValueNLSManager[] readLinkNlsManagers(int index) throws VersionException {
		JFieldValueNLSManager[] ret = null;
		long start = this.addressTables[0].linkCommNLSEntry[index];
		try {
			randomAccess.seek(start);
			
			if (!randomAccess.readBoolean()) {
				return new JFieldValueNLSManager[0];
			}
			if (this.version < 262912) {
				byte[] buffer = new byte[checkSize(randomAccess.readInt())];
				randomAccess.read(buffer);
				ByteArrayInputStream in = new ByteArrayInputStream(buffer);
				ret = JFieldValueNLSManager.readFieldValueNLSManager(in);
				if (ret != null && JRLog.isTrace(6)) {
					JRLog.trace(6, ret.length + " NLS mangers is read.");
				}
				return ret;
			} else {
				int startIndex = randomAccess.readInt();
				int count = checkSize(randomAccess.readInt());
				if (JRLog.isTrace(6)) {
					JRLog.trace(6, "NLS manager indices (" + startIndex + ", " + count + ") is read.");
				}
				ret = new JFieldValueNLSManager[count];
				for (int i = 0; i < count; ++i) {
					int idx = i + startIndex;
					if (idx >= 0 && idx < nlsManagers.length) {
						ret[i] = nlsManagers[idx];
					}
				}
				return ret;
			}
		} catch (IOException e1) {
			if (JRLog.isError(2)) {
        		JRLog.error(2, 2407107, e1);
        	}
			throw new VersionException(407107, e1);
		} catch (ClassNotFoundException e2) {
			if (JRLog.isError(2)) {
        		JRLog.error(2, 2407107, e2);
        	}
			throw new VersionException(407107, e2);
		}
    }
    
    /**
     * A negative count from the file becomes an IOException instead of a
     * NegativeArraySizeException when the array is allocated; zero passes.
     */
    private static int checkSize(int size) throws IOException {
        if (size < 0) {
            throw new IOException("Invalid size: " + size);
        }
        return size;
    }
    
    /**
     * @return Always returns null.
     * @exception VersionException
     */
    public JFieldValueNLSManager readResourceManager() throws VersionException {
    	return null;
    }
    
    public Hashtable getSubNameIndex(){
    	 return readTool.getSubNameIndex();
    }
    
    public void saveTo(String fileName) throws VersionException
    {
        try{
            randomAccess.saveTo(fileName);
        } catch (IOException ex) {
        	if (JRLog.isError(2)) {
        		JRLog.error(2,2407116,ex);
			}
            throw new VersionException(407116,ex);
        }
    }
    
    /**
     * Adds each link report's total to this block's page count, recursing through nested
     * communicators. As a side effect it builds and caches every link communicator.
     */
    public int getPhysicalTotalPageNum() throws VersionException {
		int ret = pageDecl.pageCount;
		
	    int linkReportCount = this.getLinkReortCount();
	    if (linkReportCount != 0) {
	        for (int i = 0; i < linkReportCount; i++) {
	            Communicator comm = (Communicator)this.getLinkCommunicator(i);  
	            ret += comm.getPhysicalTotalPageNum();
	        }
	    }
	    
	    return ret;
	}

    /**
     * The order matters: readMainHeader fills addressTables, which every later seek uses, and
     * recordDecls must be read before createDBBuffer, which passes recordDecls[idx] to the buffer
     * reader. Group models are read here, and group data later in readGroupData.
     */
    private void readBody() throws VersionException,JRStopEngineException {

        try {
            int pageNumber;
            this.reportCount = this.readMainHeader();
            //read pageDecl
            this.randomAccess.seek(this.addressTables[0].declEntry);
            this.pageDecl = this.readTool.readPageDecl(this.dataInput, version);

            //read pages DS entries
            pageNumber = checkSize(this.pageDecl.pageCount);
            this.pageAddresses = new long[pageNumber];
            this.randomAccess.seek(this.addressTables[0].pagesetEntry);
            for (int i = 0; i < pageNumber; i++) {
                this.pageAddresses[i] = this.randomAccess.readLong();
            }

            //read the templates.
            this.templates = new Hashtable[this.reportCount];
            for(int i=0; i< this.reportCount; i++){
                // readTemplates can fill a referenced higher index ahead of the loop, so the null
                // check skips reading that slot again.
                if(this.templates[i] == null){
                    this.readTemplates(i);
                }
            }

            //read the record declare and Group model information.
            this.recordDecls = new RecordDecl[this.reportCount];
            this.groupReaders = new GroupReader[this.reportCount];
            Hashtable groupModelReference = new Hashtable();
            for (int i = 0; i < this.reportCount; i++) {
                // Each report's data declaration entry is relative to that report's block start.
                long dataDeclAddress = this.getBlockStartAddress(addressTables[0],i) + addressTables[i].dataDeclEntry;
                this.randomAccess.seek(dataDeclAddress);
                //read fake flag, record declaration and group model
                boolean isFake = false;
                // A fake report has no record declaration or group model, so its slots in
                // recordDecls and groupReaders stay null.
                if(this.version>=262145){
                    isFake = this.randomAccess.readBoolean(); //read fake flag
                }
                if (!isFake) {
                    RecordDecl recordDecl = this.readTool.readRecordDecl(dataInput);
                    this.recordDecls[i] = recordDecl;

                    int groupModelReferenceIndex = -1;
                    // From version 131095 on, and for version 0, a reference index comes before
                    // the model. A value above -1 means this report reuses another report's group
                    // model instead of storing its own.
                    if (version >= 131095 || version == 0) {
                    	groupModelReferenceIndex = randomAccess.readInt();
                    }
                    //read group model ids. 
                    if (groupModelReferenceIndex > -1) {
                        groupModelReference.put(new Integer(i), new Integer(
                                groupModelReferenceIndex));
                    } else {
                        GroupReader groupReader = new GroupReader();
                        groupReader.readModel(dataInput);
                        this.groupReaders[i] = groupReader;
                    }
                }
                // Each recorded reference copies the referenced report's GroupReader into the
                // referring slot; for example, report 2 referring to 0 shares groupReaders[0].
                Enumeration keys = groupModelReference.keys();
                while (keys.hasMoreElements()) {
                    int key = ((Integer) keys.nextElement()).intValue();
                    int reference = ((Integer) groupModelReference.get(key)).intValue();
                    this.groupReaders[key] = groupReaders[reference];
                }
            }

            //read database buffer
            this.dbBuffers = new JDbBufferCursor[this.reportCount];
            for (int k = 0; k < this.reportCount; k++) {
                this.dbBuffers[k] = this.createDBBuffer(k);
            }
            
            readExportTimeInfo();
            
            this.readFonts(addressTables[0]);

            //read the linked targets information.
            this.readLinkedTargets();
            
            //register the ImageResource in ImageResourceCenter
            if(version>=262176){
            	this.readChangeByFMLImgList();
            }
            
            if (version >= 262912) {
            	this.readIdx2rptPath();
            }
            
            // These NLS tables exist from version 264448 on, and also in exactly version 264192.
            if (version >= 264448 || version == 264192) {
            	this.readSubIdx2catNlsPath();
                this.readCatalogNlsPrefixTab();
                this.readOSFCatalogNlsPrefixTab();
            }
            
            if (version >= 264448) {
            	this.readINLSMaps();
            }
            
            if (version >= 265728) {
            	this.readExcelAutoFormat();
            }

        } catch (IOException ex) {
        	if (JRLog.isError(2)) {
        		JRLog.error(2,2407118,ex);
			}
            throw new VersionException(407118,ex);
        }
    }
    
    /**
     * For version 264448 and later, and for 264192, a leading flag marks whether the table is
     * present; older formats always store it. The layout is a count followed by int key and UTF
     * value pairs. An absent table leaves idx2rptPath null.
     */
    private void readIdx2rptPath() throws IOException {
    	long start = this.addressTables[0].idx2rptPathEntry;
        this.randomAccess.seek(start);
        boolean notNull = true;
        if (version >= 264448 || version == 264192) {
        	notNull = randomAccess.readBoolean();
        }
        if (notNull) {
        	this.idx2rptPath = new Hashtable<Integer, String>();
        	int count = randomAccess.readInt();
        	for (int i = 0; i < count; ++i) {
        		int key = randomAccess.readInt();
        		String value = randomAccess.readUTF();
        		this.idx2rptPath.put(key, value);
        	}
        	if (JRLog.isTrace(6)) {
    			JRLog.trace(6, "Idx2rptPath with " + count + " elements is read.");
        	}
        } else {
        	if (JRLog.isTrace(6)) {
    			JRLog.trace(6, "Idx2rptPath is null.");
        	}
        }
    }
    
    /**
     * Same layout as the rank table: a presence flag, a count, then int key and UTF value pairs; a
     * repeated key keeps the last value.
     */
    private void readSubIdx2catNlsPath() throws IOException {
    	long start = this.addressTables[0].subIdx2catNlsPathEntry;
        this.randomAccess.seek(start);
        if (randomAccess.readBoolean()) {
        	this.subIdx2catNlsPath = new Hashtable<Integer, String>();
    		int count = randomAccess.readInt();
    		for (int i = 0; i < count; ++i) {
    			int key = randomAccess.readInt();
    			String value = randomAccess.readUTF();
    			this.subIdx2catNlsPath.put(key, value);
    		}
    		if (JRLog.isTrace(6)) {
    			JRLog.trace(6, "SubIdx2catNlsPath with " + count + " elements is read.");
    		}
    	} else {
    		if (JRLog.isTrace(6)) {
    			JRLog.trace(6, "SubIdx2catNlsPath is null.");
    		}
    	}
    }
    
    /**
     * A presence flag, a count, then UTF key and UTF value pairs; the field stays null when the
     * flag is false.
     */
    private void readCatalogNlsPrefixTab() throws IOException {
    	long start = this.addressTables[0].catalogNlsPrefixTabEntry;
        this.randomAccess.seek(start);
        if (randomAccess.readBoolean()) {
    		this.catalogNlsPrefixTab = new Hashtable<String, String>();
    		int count = randomAccess.readInt();
    		for (int i = 0; i < count; ++i) {
    			String key = randomAccess.readUTF();
    			String value = randomAccess.readUTF();
    			this.catalogNlsPrefixTab.put(key, value);
    		}
    		if (JRLog.isTrace(6)) {
    			JRLog.trace(6, "CatalogNlsPrefixTab with " + count + " elements is read.");
    		}
    	} else {
    		if (JRLog.isTrace(6)) {
    			JRLog.trace(6, "CatalogNlsPrefixTab is null.");
    		}
    	}
    }

    /**
     * Each key is followed by its own element count and that many UTF strings, so a key with count
     * 0 maps to an empty list.
     */
    private void readOSFCatalogNlsPrefixTab() throws IOException {
    	long start = this.addressTables[0].OSF_CatalogNlsPrefixTabEntry;
        this.randomAccess.seek(start);
        if (randomAccess.readBoolean()) {
    		this.osfCatalogNlsPrefixTab = new Hashtable<String, List<String>>();
    		int count = randomAccess.readInt();
    		for (int i = 0; i < count; ++i) {
    			String key = randomAccess.readUTF();
    			List<String> value = new ArrayList<String>();
    			int listCount = randomAccess.readInt();
    			for (int j = 0; j < listCount; ++j) {
    				String elem = randomAccess.readUTF();
    				value.add(elem);
    			}
    			this.osfCatalogNlsPrefixTab.put(key, value);
    		}
    		if (JRLog.isTrace(6)) {
    			JRLog.trace(6, "OSF_CatalogNlsPrefixTab with " + count + " elements is read.");
    		}
    	} else {
    		if (JRLog.isTrace(6)) {
    			JRLog.trace(6, "OSF_CatalogNlsPrefixTab is null.");
    		}
    	}
    }
    
    /**
     * Each entry has an optional key and an optional index, each behind its own flag, and both are
     * always consumed so the stream stays aligned. An entry is kept only when both are present and
     * the index falls inside the constructor's nlsMaps array.
     */
    private void readINLSMaps() throws IOException {
    	long start = this.addressTables[0].iNLSMapsEntry;
        this.randomAccess.seek(start);
        if (randomAccess.readBoolean()) {
    		this.inlsMaps = new Hashtable<Integer, INLSMap>();
    		int count = randomAccess.readInt();
    		for (int i = 0; i < count; ++i) {
    			Integer key = null;
    			if (randomAccess.readBoolean()) {
    				key = randomAccess.readInt();
    				if (JRLog.isTrace(6)) {
                		JRLog.trace(6, "Table of INLSMap key: " + key);
                	}
    			}
    			INLSMap map = null;
    			if (randomAccess.readBoolean()) {
    				int index = randomAccess.readInt();
    				if (index >= 0 && index < nlsMaps.length) {
    					map = nlsMaps[index];
    				}
    				if (JRLog.isTrace(6)) {
                		JRLog.trace(6, "Table of INLSMap value index: " + index);
                	}
    			}
    			if (key != null && map != null) {
    				this.inlsMaps.put(key, map);
    			}
    		}
    		if (JRLog.isTrace(6)) {
    			JRLog.trace(6, "Table of INLSMaps with " + count + " elements is read.");
    		}
    	} else {
    		if (JRLog.isTrace(6)) {
    			JRLog.trace(6, "Table of INLSMaps is null.");
    		}
    	}
    }

    /**
     * The IsRead flag lets callers tell a stored false apart from a format that has no such value.
     */
    private void readExcelAutoFormat() throws IOException {
    	long start = this.addressTables[0].excelAutoFormatEntry;
        this.randomAccess.seek(start);
        this.excelAutoFormatValue = this.randomAccess.readBoolean();
        this.excelAutoFormatIsRead = true;
    }

    public Hashtable<Integer, String> getIdx2rptPath() {
		return idx2rptPath;
	}

    public Hashtable<Integer, String> getSubIdx2catNlsPath() {
		return subIdx2catNlsPath;
	}

	public Hashtable<String, String> getCatalogNlsPrefixTab() {
		return catalogNlsPrefixTab;
	}
	public Hashtable<String, List<String>> getOSF_CatalogNlsPrefixTab() {
		return osfCatalogNlsPrefixTab;
	}

	public Hashtable<Integer, INLSMap> getINLSMaps() {
		return inlsMaps;
	}

	public boolean getExcelAutoFormatValue() {
		return this.excelAutoFormatValue;
	}

	public boolean getExcelAutoFormatIsRead() {
		return this.excelAutoFormatIsRead;
	}

	/**
	 * An address of -1 means the section is absent and exportTimeInfo stays null. From version
	 * 262704 a fresh object reads chart info, and from 263936 also security info. Older versions
	 * reuse the header's export info, or a new one if the header has none, and attach the
	 * conditional chart info read here.
	 */
	private void readExportTimeInfo() throws IOException,JRStopEngineException {
        long add=this.addressTables[0].exportTimeInfoAdd;
        if(add!=-1){
            this.randomAccess.seek(add);
            if(this.version>= 262704){
            	this.exportTimeInfo = new ExportTimeInfoImpl();
                this.exportTimeInfo.getChartExportTimeInfo().read(this.dataInput,this.version);
    			if(JRLog.isTrace(6)) {
    				JRLog.trace(6, "ChartExportTimeInfo is read.");
    			}
                if(this.version>= 263936){
                	this.exportTimeInfo.getSecurityExportInfo().read(this.dataInput,this.version);
        			if(JRLog.isTrace(6)) {
        				JRLog.trace(6, "SecurityExportInfo is read.");
        			}
                }
            }else{
            	if(blockHeaders[0].exportTimeInfo==null){
            		exportTimeInfo = new ExportTimeInfoImpl();
            	}else{
            		exportTimeInfo = blockHeaders[0].exportTimeInfo;
            	}
            	ConditionalExportTimeInfo conditionalExportInfo = new ConditionalExportTimeInfo();
                conditionalExportInfo.read(this.dataInput,this.version);
                this.exportTimeInfo.getChartExportTimeInfo().setConditionalChartExportInfo(conditionalExportInfo);
            }
        }
    }

    /**
     * The main header comes first, then parallel info and the main address table. Each subreport i
     * is then read by seeking to subReportsEntry[i-1] and reading its header and address table.
     * The locale is built from the header's language and country fields.
     */
    private int readMainHeader() throws VersionException, JRStopEngineException {

        try {
            RSTBlockAddressTableReader mainAddressTable;
            RSTBlockHeader mainHeader;
            int reportCount;

            //read block header
            mainHeader = readTool.readBlockHeader(this.dataInput, isWebRst);
            String language = new String(mainHeader.strLocaleLanguage);
            String country = new String(mainHeader.strLocaleCountry);
            this.locale = new Locale(language, country);
            
            parallelInfo = this.readTool.readParallelInfo(this.dataInput);

            //read address tables,
            mainAddressTable = new RSTBlockAddressTableReader();
            mainAddressTable.read(this.dataInput);

            //read main header and subreports headers. 
            reportCount = mainAddressTable.subReportCount + 1;
            blockHeaders = new RSTBlockHeader[reportCount];
            blockHeaders[0] = mainHeader;
            addressTables = new RSTBlockAddressTable[reportCount];
            addressTables[0] = mainAddressTable;
            if (reportCount > 1) {
                for (int i = 1; i < reportCount; i++) {
                    getBlockStartAddress(mainAddressTable,i);
                    randomAccess.seek(mainAddressTable.subReportsEntry[i - 1]);
                    RSTBlockHeader subHeader = readTool.readBlockHeader(dataInput, isWebRst);

                    blockHeaders[i] = subHeader;
                    RSTBlockAddressTableReader subAddressTable = new RSTBlockAddressTableReader();
                    subAddressTable.read(dataInput);
                    addressTables[i] = subAddressTable;
                }
            }
            return reportCount;

        } catch (IOException ex) {
        	if (JRLog.isError(2)) {
        		JRLog.error(2,2407109,ex);
			}
            throw new VersionException(
            		407109,ex);
        }
    }

    /**
     * The position is saved before and restored after, so a caller in the middle of reading is
     * left where it was. A reference index (from dataInput version 131081 on, or version 0) makes
     * this slot share another report's template, and that template is read first if it is still
     * missing.
     */
    public void readTemplates(int idx) throws VersionException {

        try {
            long currentPositon = randomAccess.getPosition();
            int tplIndex = -1;
            synchronized(this.randomAccess){
            long start = getBlockStartAddress(addressTables[0],idx);
            this.randomAccess.seek(start + this.addressTables[idx].tmplEntry);
            int ver = dataInput.getVersion();
                if (ver >= 131081 || ver == 0) {
                	tplIndex = this.dataInput.readInt();
                }
                if (tplIndex > -1) {
                    if (this.templates[tplIndex] == null) {
                        this.templates[tplIndex] = this.readTool.readTemplate(this, dataInput);
                    }
                    this.templates[idx] = this.templates[tplIndex];
                } else {
                    this.templates[idx] = this.readTool.readTemplate(this, dataInput);
                }
            }
            this.randomAccess.seek(currentPositon);

        } catch (IOException ex) {
        	if (JRLog.isError(2)) {
        		JRLog.error(2,2407114,ex);
			}
            throw new VersionException(
            		407114,ex);
        }
    }
    
    /**
     * The dataset entry holds a fake flag (from version 262145), a reserved short and the group
     * set address relative to the block start. A reference index makes this slot share the
     * referenced report's reader through getGroupTool.
     */
    private GroupReader readGroupData(int idx) throws VersionException {
        try {
        	synchronized(this.randomAccess){
            long start = getBlockStartAddress(addressTables[0],idx);
            this.randomAccess.seek(start + addressTables[idx].datasetEntry);

            boolean isFake=false;
            if(this.version>=262145){
                isFake = this.randomAccess.readBoolean();
            }

            if(!isFake){
                this.randomAccess.readShort(); //reserved for later use
                long groupSetAddress = this.randomAccess.readLong();
    
                this.randomAccess.seek(start + groupSetAddress);
                int groupModelReferenceIndex = -1;
                if (version >= 131095 || version == 0) {
                	groupModelReferenceIndex = randomAccess.readInt();
                }
                if (groupModelReferenceIndex > -1) {
                    this.groupReaders[idx] = getGroupTool(groupModelReferenceIndex);
                } else {
                    long curPos = -1;
                    
                    // A model with more than one branch gets parallel buffers from consecutive
                    // report indices; for example, three branches at idx 1 use buffers 1, 2 and 3.
                    Vector branches = this.groupReaders[idx].branches;
                    int iSize = branches.size();
                    if ( iSize > 1 ) {
                        curPos = this.randomAccess.getPosition();
                        JDbBufferCursor[] temp = new JDbBufferCursor[iSize];
                        for (int i = 0; i < iSize; i++) {
                            temp[i] = this.getDBBuffer(idx + i);
                        }

                        this.groupReaders[idx].setParallelBuffers(temp);
                    }
                    
                    if (curPos != -1) {
                        this.randomAccess.seek(curPos);
                    }
                    
                    this.groupReaders[idx].readData(dataInput, dbBuffers[idx]);
                }
            }
            return this.groupReaders[idx];}

        } catch (IOException ex) {
        	if (JRLog.isError(2)) {
        		JRLog.error(2,2407113,ex);
			}
            throw new VersionException(
            		407113,ex);
        }
    }

    /**
     * Layout after the fake flag: a reserved short, the group set address (skipped here), the
     * record set address, a blob count and that many blob addresses relative to the block start.
     * Before version 262145 constant values follow, and then the record set is read from its own
     * address.
     */
    private JDbBufferCursor createDBBuffer(int idx) throws VersionException {
        synchronized(randomAccess){
        try {
            long start = getBlockStartAddress(addressTables[0],idx);
            this.randomAccess.seek(start + addressTables[idx].datasetEntry);

            boolean isFake=false;
            if(version>=262145){
                isFake = this.randomAccess.readBoolean();
            }
            if(isFake){
                FakeRecordModel recordModel = new FakeRecordModel();
                return new FakeDbBufferCursor(recordModel);
            }
            
            this.randomAccess.readShort(); //Reserved for later use.
            this.randomAccess.readLong();  //GroupSet address
            long recordSetAddress = this.randomAccess.readLong();

            // read memo/blob addresses
            short blobCount = this.randomAccess.readShort();

            long[] blobAddresses = null;
            if (blobCount > 0) {
                // One extra slot holds the first subreport's address, or the block start when
                // there are no subreports; for example, 2 blobs give an array of 3.
                blobAddresses = new long[blobCount + 1]; //last address is sub report.
                for (int i = 0; i < blobCount; i++) {
                    blobAddresses[i] = start + this.randomAccess.readLong();
                }
                
                //add sub reports address to blobAddresses
                if(this.addressTables[idx].subReportsEntry != null) {
                    blobAddresses[blobCount] = start
                        + this.addressTables[idx].subReportsEntry[0];//only first one
                } else {
                    blobAddresses[blobCount] = start;//empty address
                }
            }

            DBBufferConstantValues constants = null;
            if(version<262145){
                constants = readTool.readDBBufferConstantValues(dataInput,recordDecls[idx]);
            }

            this.randomAccess.seek(start + recordSetAddress);
            return this.readTool.readDbBuffer(this.recordDecls[idx], constants,
                   blobAddresses, this.randomAccess, this.dataInput.getVersion(),this.zipped);

        } catch(JRInterruptedException  ex){
        	if (JRLog.isError(2)) {
        		JRLog.error(2,2407110,ex);
			}
            throw ex;
        }catch (Exception ex) {
        	if (JRLog.isError(2)) {
        		JRLog.error(2,2407110,ex);
			}
            throw new VersionException(
            		407110,ex);
        }}
    }

    /**
     * Below version 262176 a subreport's entries are relative to its own start, found in
     * subReportsEntry[idx-1], and the main report starts at 0. Newer versions add nothing, so
     * entries are used as stored.
     */
    private long getBlockStartAddress(RSTBlockAddressTable mainAddressTable,int idx) {
    	if(version < 262176) {
	        if (idx == 0) {
	            return 0;
	        }
	        return mainAddressTable.subReportsEntry[idx - 1];
    	}
        return 0;
    }
    
    /**
     * Fonts form a chain of nodes. Each node holds a UTF name, the position of the next node (-1
     * ends the chain) and the font bytes. A fontsEntry of -1 means the block has no fonts.
     */
    private void readFonts(RSTBlockAddressTable mainAddressTable) throws VersionException {
    	if(JRLog.isTrace(6)) {
    		JRLog.trace(6, "Read fonts from RST");
    		JRLog.trace(6, "fontsEntry " + mainAddressTable.fontsEntry);
    	}
    	if(mainAddressTable.fontsEntry==-1) {
        	return;
        }
        long nextPos=mainAddressTable.fontsEntry;
        try {
            do{
                this.randomAccess.seek(nextPos);
                String fontName = this.randomAccess.readUTF();
                if(JRLog.isTrace(6)) {
                    JRLog.trace(6, "Font name: " + fontName);
                }
                
                nextPos=this.randomAccess.readLong();
                long pos=this.randomAccess.getPosition();
                int ver = ((VersionControlable)this.dataInput).getVersion();
                // Versions below 131096 (other than 0) load the font through JMFont from a view
                // based at the data start. Newer versions create an AWT font only when FontSets
                // does not already have the name.
                if(ver<131096
                        &&ver!=0){
                	if(JRLog.isTrace(6)) {
                		JRLog.trace(6, "old version");
                	}
                    JMFont.loadFont(fontName, new BlockRAInput(this.randomAccess, pos));
                }else{
                	if(JRLog.isTrace(6)) {
                		JRLog.trace(6, "new version");
                	}
                	Font f = null;
                	 try{
                		 if(!FontSets.exists(fontName)){
                			 if(JRLog.isTrace(6)) {
                				 JRLog.trace(6, "create font, put font");
                			 }
                			 // The byte count runs up to the next node, or to the end of the input
                			 // for the last font; for example, data at 1000 with the next node at
                			 // 5000 gives 4000 bytes.
                			 f = Font.createFont(java.awt.Font.TRUETYPE_FONT, new FontInputStream(this.randomAccess, (int)((nextPos == -1 ? this.randomAccess.length() : nextPos) - pos)));
                			 if(JRLog.isTrace(6)) {
                				 JRLog.trace(6, "Font object: " + f);
                			 }
                			 FontSets.putFont(fontName, f);
                		 }	 
                	 }catch(FontFormatException ffe){
                		 if(logger.isErrorEnabled()){
                             logger.error("",ffe);
                         }
                		 throw new VersionException(407115,ffe);
                	 }
                }
                // Registers the name without its first character as an alias of the full name, so
                // a name of n characters yields an alias of its last n-1.
                FontSets.addFont(fontName.substring(1), fontName);
            }while(nextPos!=-1);
            
        } catch (IOException ex) {
        	if (JRLog.isError(2)) {
        		JRLog.error(2,2407115,ex);
			}
            throw new VersionException(
            		407115,ex);
        }
    }

    /**
     * An index past the report count falls back to the main report. A fake report yields null, and
     * group data is read once, on first request, when hasRead is still false.
     */
    public GroupReader getGroupTool(int idx) throws VersionException {
        if (idx >= this.reportCount) {
            idx = 0;
        }
        if(this.groupReaders[idx]==null){
        	return null;
        }

        if (!this.groupReaders[idx].hasRead()) {
            this.readGroupData(idx);
        }
        return this.groupReaders[idx];
    }

    /**
     * Reads linkTargetCount UTF strings in sequence from the main table's entry; a count of zero
     * gives an empty array.
     */
    public void readLinkedTargets() throws VersionException {
        try {
            this.linkedTargets = new String[checkSize(this.addressTables[0].linkTargetCount)];
            long start = this.addressTables[0].linkTargetsEntry;

            synchronized(this.randomAccess){
            this.randomAccess.seek(start);
            for (int i = 0; i < this.linkedTargets.length; i++) {
                this.linkedTargets[i] = this.randomAccess.readUTF();
            }}

        } catch (IOException ex) {
        	if (JRLog.isError(2)) {
        		JRLog.error(2,2407111,ex);
			}
            throw new VersionException(
            		407111,ex);
        }
    }
    
    /**
     * These header tables exist only from version 262176 on; earlier versions return null.
     */
    public Hashtable getFldSummaryInfoTable(){
        if(this.version>=262176){
            return this.blockHeaders[0].fldSummaryInfo;
        }else{
            return null;
        }
    }
    
    public Hashtable getChartSummaryInfoTable(){
        if(this.version>=262176){
            return this.blockHeaders[0].chartSummaryInfo;
        }else{
            return null;
        }
    }

    public Hashtable getAntithesesTable(){
        if(this.version>=262176){
            return this.blockHeaders[0].antithesesTable;
        }else{
            return null;
        }
    }
    
    public Hashtable getParamsSting(){
        if(this.version>=262176){
            return this.blockHeaders[0].paramsSting;
        }else{
            return null;
        }
    }
    
    
    
    /**
     * Registers the block's image table under this reader's own id and then counts the
     * registration, starting the count at 1 the first time an id is seen.
     */
    public void readChangeByFMLImgList() throws VersionException
    {
    	long start = this.addressTables[0].changByFLMImgEntry;
    	try {
            this.randomAccess.seek(start);
            ImageTable imageTable = new ImageTable();
            imageTable.loadFrom(dataInput);
            ImageResourceCenter.registerImageResources(this.registeredImageResourcesID, imageTable);
            if (JRLog.isTrace(6)) {
        		JRLog.trace(6, "Register image resource when loading rst file. The registering id is " + registeredImageResourcesID + ".");
        	}
            Integer times = imageResourceRegisteringTimes.get(this.registeredImageResourcesID);
            if(times==null){
            	imageResourceRegisteringTimes.put(this.registeredImageResourcesID, 1);
            }else{
            	imageResourceRegisteringTimes.put(this.registeredImageResourcesID, times+1);
            }
    	} catch (IOException ex) {
        	if (JRLog.isError(2)) {
        		JRLog.error(2,2407318,ex);
			}
            throw new VersionException(
            		407318,ex);
    	}
    }
       
    /**
     * For newer versions link readers share this randomAccess, so closing it affects them as well.
     * A failure is logged rather than thrown.
     */
    public void close(){
        try {
            this.randomAccess.close();
        } catch (IOException e) {
        	if (JRLog.isError(2)) {
        		JRLog.error(2,2407125,e);
			}
        }
    }
    
    ExportTimeInfo getExportTimeInfo(){
    	return this.exportTimeInfo;
    }
    
    /**
     * The section fields stay null until their readers run, and remain null when the version lacks
     * the section or its presence flag is false.
     */
    private Hashtable<Integer, String> idx2rptPath;
    
    private Hashtable<Integer, String> subIdx2catNlsPath = null;
    
    private Hashtable<String, String> catalogNlsPrefixTab = null;
    
    private Hashtable<String, List<String>> osfCatalogNlsPrefixTab = null;
    
    private Hashtable<Integer, INLSMap> inlsMaps = null;
    
    private boolean excelAutoFormatValue = false;
    
    private boolean excelAutoFormatIsRead = false;
    
	/**
	 * Supplied by the constructor, indexed by the start and count ranges in readLinkNlsManagers,
	 * and passed unchanged to link readers.
	 */
	private JFieldValueNLSManager[] nlsManagers;
	
	/**
	 * Supplied by the constructor and indexed by the value indices that readINLSMaps reads.
	 */
	private INLSMap[] nlsMaps;

}
