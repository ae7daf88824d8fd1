/*
 * Serves report pages through a bounded in-memory cache and spills pages that leave the cache into
 * a temp file. The temp file is created on first need from the resource store and holds each
 * page's serialized bytes, optionally gzipped, with their offset and length recorded in
 * pageEntries and pageLengthes. getPage looks in the cache, then the temp file, then a
 * PJFCommunicator, and reloaded pages go back into the cache through cachePage. saveTo writes
 * every page back to back to an output, and sort reorders detail sections by a column value and
 * rewrites affected pages in place. clearMem closes and deletes the temp file.
 */
package jet.datastream;

import com.mirevo.resstore.ResourceStore;
import com.mirevo.util.JRLog;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.ie.PJFCommunicator;
import jet.ie.ZipToolkit;
import jet.ie.io.FileBlockInputStream;
import jet.ie.io.FileBlockOutputStream;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.util.IntKeyHashtable;
import jet.util.JRInterruptedException;
import jet.util.QuickSorter;
import jet.util.RAFile;
import jet.util.TempFile;
import jet.util.intChain;

public class DataStream extends DSSubStream {
	/**
	 * Maximum number of pages in cachedPages before cachePage spills one; the communicator
	 * constructors replace this default.
	 */
	protected int cacheSize = 10; // page in memory buffer size. 

	protected IntKeyHashtable cachedPages; // for easy lookup
	/**
	 * Holds page numbers newest-first by insertion. Eviction takes the tail, and a cache hit in
	 * getPage does not move a page.
	 */
	protected intChain LRU;     // for least recent use
	private boolean finished;
	
	/**
	 * Maps a page number to its byte offset in bufFile; a page with an entry has been written to
	 * disk at least once.
	 */
	protected IntKeyHashtable pageEntries = new IntKeyHashtable(); // for page entries
	/**
	 * Maps a page number to the byte count stored at its offset, which is the compressed size when
	 * cacheZip is on.
	 */
	protected IntKeyHashtable pageLengthes = new IntKeyHashtable();
	
	private TempFile tempFileHandle;
	private File tempFile; // for cache store
	protected RAFile bufFile;
	protected FileBlockOutputStream out;
	private FileBlockInputStream bufInput;
	
	private boolean cacheZip = false;
	
	//external file resource store (tempfile in diskStore) 
	protected ResourceStore resourceStore = null; 

	
	/**
	 * Constructor
	 */
	public DataStream() { }

	/**
	 * Constructor
	 */
	public DataStream(Communicator communicator) {
		// Keeps four pages in memory.
		this( communicator, 4 );
	}

	/**
	 * Constructor
	 */
	public DataStream(Communicator communicator, int cacheSize) {
		super( communicator, 0 );
		this.cacheSize=cacheSize;
		cachedPages = new IntKeyHashtable(cacheSize);
		LRU = new intChain(cacheSize);
	}
	
	protected void createTempFile() {
		try {
			// out and bufInput share one RAFile, so each caller seeks or resets before reading or
			// writing.
			File f = getResourceStore().getDiskStore().getTempRoot();
			if (!f.isDirectory()) {
				f.mkdirs();
			}
			
			// create temp file with resourceStore
			tempFile = getResourceStore().getDiskStore().createTempFile("datastream", null);
			bufFile = new RAFile(tempFile, "rw");
			
			out = new FileBlockOutputStream( bufFile );
			bufInput = new FileBlockInputStream( bufFile );
		} catch(JRInterruptedException e) {
			if(JRLog.isError(2)) {
				JRLog.error(2,e);
			}
			throw e;
		} catch(Exception e) {
			if(JRLog.isError(2)) {
				JRLog.error(2,e);
			}
		}
	}

	public boolean isInMemory(int idx) {
		// Checks the memory cache only; a page held only on disk returns false.
		return ((DSPage) cachedPages.get(idx)) != null;
	}

	public void update(DSPage page) throws IOException {
		int idx = page.getPageNum();
		Long entry = (Long)pageEntries.get(idx);
		if (entry != null) {
			// Overwrites the page at its recorded offset; a page with no entry is ignored.
			out.reset(entry);
			RandomByteArrayOutputStream baos = new RandomByteArrayOutputStream(page.length());
			page.write( new PJFDataOutput(baos) );
			byte[] buf = baos.toByteArray();
			if(cacheZip)
			{
				buf = ZipToolkit.GZip(buf);
			}
			out.write(buf);
			baos.close();
		}
	}

	private DSPage lastPage = null;
	
	public DSPage getPage(int idx) throws IOException,JRStopEngineException {
		DSPage ret = null;
		ret = (DSPage) cachedPages.get(idx);
		if (ret == null) {
			// On a cache miss, the stored bytes are read, un-gzipped when cacheZip is on,
			// deserialized, and cached, which can evict another page.
			Long entry = (Long)pageEntries.get(idx);
			if (entry != null) {
				ret = new DSPage(this, idx);
				
				ret.setLocale( communicator.getLocale());
				ret.setTimeZone( communicator.getTimeZone() );
				bufFile.seek(entry);
				int length = ((Integer)pageLengthes.get(idx)).intValue();
				bufInput.reset(length);
				byte[] zipbuf = new byte[length];
				bufInput.read(zipbuf);
				byte[] buf = zipbuf;
				if(cacheZip)
				{
					buf = ZipToolkit.UnGZip(buf);
				}
				RandomByteArrayInputStream bais = new RandomByteArrayInputStream(buf);
				ret.read( new PJFDataInput(bais) );
				bais.close();
			} else if (communicator instanceof PJFCommunicator) {
				// For a PJFCommunicator, only the last fetched page is remembered and it bypasses
				// the cache; asking for the same number again reuses it.
				if( lastPage == null || lastPage.getPageNum() != idx ) {
					lastPage = communicator.getPage(idx);
				}
				return lastPage;
			}
			if (ret != null) {
				cachePage(ret);
			}
		}
		// Null when the page is not cached, not on disk, and not obtainable from a
		// PJFCommunicator.
		return ret;
	}

	public boolean isEngineFinished() {
		return communicator.isEngineFinished();
	}

	public int ie() {
		return communicator.getHeaderInfo(0).getie();
	}

	public Long getPageEntry( int pageNum ) {
		return ((Long)pageEntries.get( pageNum ));
	}

	protected void cachePage( DSPage thePage ) throws IOException {
		// Eviction runs before insertion, so the cache holds at most cacheSize pages; with a size
		// of 4, adding a fifth page first drops the tail page.
		if( cachedPages.size() >= cacheSize ) {
			int pageNum = LRU.removeLastElement();
			DSPage discardPage = (DSPage) cachedPages.remove(pageNum);

			// write page to disk first 
			if (getPageEntry( pageNum ) == null) {
				if (bufFile == null) {
					createTempFile();
				}
				// Appends at the end of the file and stores the file's growth as the length; for
				// example, a 1000-byte file that a page grows by 250 records entry 1000 and length
				// 250.
				long entry = bufFile.length();
				bufFile.seek( entry );
				out.reset( bufFile.length());
				RandomByteArrayOutputStream baos = new RandomByteArrayOutputStream(discardPage.length());
				discardPage.write( new PJFDataOutput(baos) );
				byte[] buf = baos.toByteArray();
				if(cacheZip)
				{
					buf = ZipToolkit.GZip(buf);
				}
				out.write(buf);
				baos.close();
				pageEntries.put(pageNum, entry);
				pageLengthes.put(pageNum, (int)(bufFile.length() - entry));
			} 
		}
		int i = thePage.getPageNum();
		cachedPages.put(i,thePage);
		LRU.insertElementAt(i,0);
	}

	public long[] saveTo( PJFDataOutput out ) throws IOException,JRStopEngineException {
		return saveTo( out, false );
	}

	public long[] saveTo( PJFDataOutput out, boolean isZip ) throws IOException,JRStopEngineException {
		// Pages numbered 1 to pgnum are written back to back, and entries[k] is the offset of page
		// k+1; starting at 50 with page 1 taking 100 bytes gives entries[0]=50 and entries[1]=150.
		int pgnum = communicator.getPageNum();
		long[] entries = new long[pgnum];
		if (entries.length > 0)
			entries[0] = out.getPosition();
		byte[] buf;
		for( int i=1; i<=pgnum; i++ ) {
			// Every page must be cached or on disk. Disk copies are read without being cached, so
			// saving does not evict other pages.
			DSPage page = (DSPage) cachedPages.get(i);
			if (page == null) {
				Long entry = (Long)pageEntries.get(i);
				if (entry != null) {
					page = new DSPage(this, i);
					
					page.setLocale( communicator.getLocale());
					page.setTimeZone( communicator.getTimeZone() );
					bufFile.seek(entry);
					int length = ((Integer)pageLengthes.get(i)).intValue();
					bufInput.reset(length);
					byte[] zipbuf = new byte[length];
					bufInput.read(zipbuf);
					buf = zipbuf;
					if(cacheZip)
					{
						buf = ZipToolkit.UnGZip(zipbuf);
					}
					RandomByteArrayInputStream bais = new RandomByteArrayInputStream(buf);
					page.read( new PJFDataInput(bais) );
					bais.close();
				}
			}
			RandomByteArrayOutputStream baos = new RandomByteArrayOutputStream(page.length());
			page.write( new PJFDataOutput(baos) );
			buf = baos.toByteArray();
			// isZip controls the output format, independently of cacheZip for the temp file.
			if(isZip)
			{
				buf = ZipToolkit.GZip(buf);
			}
			out.write(buf);			
			if(i != pgnum)
			{
				entries[i] = entries[i-1]+buf.length;
			}
			baos.close();
		}
		return entries;
	}

	@Override
	public void clearMem() {
		super.clearMem();
		if (cachedPages!=null ) {
			cachedPages.clear();
		}
		// With these fields null, the cache methods can no longer be used.
		cachedPages = null;
		LRU = null;
		if (tempFile != null) {
			try {
				if(out != null)
				{
					out.close();
				}
				if(bufInput != null)
				{
					bufInput.close();
				}
				bufFile.close();
				tempFile.delete();
			} catch (IOException e) { 
				if(JRLog.isError(2)) {
					JRLog.error(2,e);
				}
			}
		}
		this.resourceStore = null;
	}

	/**
	 * Gathers the run of detail sections around sec and sorts their record indexes by the value's
	 * column. The i-th section then receives the i-th sorted record index and the DSDBField
	 * children that belonged to that record.
	 */
	public void sort(DSSection sec, DbValue value, boolean bAsc)throws JRStopEngineException
	{
		Vector detailSecs = new Vector( 20 );
		DSPage curPage =  (DSPage)sec.getParent();
		int iSecPos = curPage.getChildren().indexOf(sec);
		try
		{
			//找到向上搜索的结果
			boolean bUpSearchEnd=searchUpSections(iSecPos,curPage,detailSecs);
			
			// Earlier pages are searched only when the run reaches the top of this page and the
			// communicator is not a PJFCommunicator.
			if ( !bUpSearchEnd && !(communicator instanceof PJFCommunicator) )
			{
				int pageIdx = curPage.getPageNum();
				if ( pageIdx != 1 )
				{
					//找前面的页
					DSPage page = null;
					for ( int i = pageIdx - 1; i > 0; i--)
					{
						page = getPage(i);
						if ( searchUpSections(-1,page,detailSecs) ) break;
					}
				}
			}
			//从当前页找下面的结果
			boolean bDownSearchEnd = searchDownSections(iSecPos+1,curPage,detailSecs);

			if ( !bDownSearchEnd )
			{
				int pageIdx = curPage.getPageNum();

				if ( !(communicator instanceof PJFCommunicator) )
				{
					//找后面的页
					DSPage page = null;
					int pageNum = communicator.getPageNum();
					for ( int i = pageIdx + 1; i <= pageNum; i++)
					{
						page = getPage(i);
						if ( searchDownSections(0,page,detailSecs) ) break;
					}
				}
			}
			//SORT
			DbColDesc colDesc = value.getColDesc();
			QuickSortIntVector quickSortVec = null;
			for ( int i = 0; i < detailSecs.size(); i++)
			{
				DSSection section = (DSSection)detailSecs.elementAt(i);
				if ( quickSortVec == null )
				{
					// The comparison record comes from the first section's cursor; if createRecord
					// throws a DSException, it is logged and the record stays null.
					JDbBufferCursor cursor = section.getRecord().getDependCursor();
					JRecord record=null;
					try
					{
						record=cursor.createRecord();
					}
					catch(DSException e)
					{
						if(JRLog.isError(2)) {
							JRLog.error(2,e);
						}
					}
					quickSortVec = new QuickSortIntVector(20,record,colDesc);
				}

				quickSortVec.addElement( section.getRecordIndex());
			}
			
			int[] order = new int[1];
			order[0] = bAsc? QuickSorter.ASCENDING : QuickSorter.DESCENDING;
			
			QuickSorter quickSorter = new QuickSorter(quickSortVec,order);
		    quickSorter.sort();

		    int detailSecSize = detailSecs.size();
		    //将section-field的关系作一个快速映射
		    Hashtable dbFields = new Hashtable(detailSecSize);
		    // Keyed by each section's original record index, so this map must be built before the
		    // loop below reassigns those indexes.
		    for( int i = 0; i < detailSecSize; i++ )
			{
				DSSection section = (DSSection)detailSecs.elementAt( i );
				int recordIdx = section.getRecordIndex();
				Vector v = new Vector( 5 );
				Vector childs = section.getChildren();
				for( int j = 0; j < childs.size(); j++ )
				{
					Object o = childs.elementAt(j);
					if ( o instanceof DSDBField )
					{
						v.addElement(o);
					}
				}
				dbFields.put( new Integer(recordIdx), v );
			}
		    
		    int pageidx = -1;
		    for ( int i=0; i<detailSecSize; i++ ) { 
		    	// For example, sections holding records 7, 3 and 5, sorted ascending, receive 3, 5
		    	// and 7, and the first section takes record 3's db fields.
		    	int idx = quickSortVec.elementAt(i);
		    	DSSection section = (DSSection)detailSecs.elementAt(i);
		    	section.setRecordIndex(idx);
		    	
		    	Vector vFields = (Vector)dbFields.get( new Integer(idx) );
				for ( int j = 0; j < vFields.size(); j++ )
				{
					JRVisiableResult o = (JRVisiableResult)vFields.elementAt(j);
					DSContainer prnt = (DSContainer)o.getParent();
					if( prnt != null )
					{
						prnt.remove(o);
					}
					section.add(o);
				}
				
				DSPage page = (DSPage)section.getParent();
				if( page != null && pageidx == -1)
				{
					pageidx = page.getPageNum();
				}
				// A section's page is rewritten at its disk offset when the walk moves onto it
				// from a different page, and only if that page has an offset.
				if(page != null && pageidx != page.getPageNum() )
				{
					pageidx = page.getPageNum();
					Long entry = (Long)pageEntries.get(pageidx);
					if (entry != null)
					{
						bufFile.seek(entry);
						out.reset(bufFile.getPosition());
						RandomByteArrayOutputStream baos = new RandomByteArrayOutputStream(page.length());
						page.write( new PJFDataOutput(baos) );
						byte[] buf = baos.toByteArray();
						if(cacheZip){	buf = ZipToolkit.GZip(buf);	}
						out.write(buf);
					}
			    }
		    } 
			
		}
		catch( IOException ioe )
		{	
			if(JRLog.isError(2)) {
				JRLog.error(2,ioe);
			}
		}
	}
	
	/**
	 * 
	 * @param iSecpos
	 * @param page
	 * @param retVec
	 * @return 为真该页开始的第一个section类型不是in-scope类型
	 */
	private boolean searchUpSections( int iSecpos, DSPage page, Vector retVec )
	{
		boolean bSearchEnd = false;
		Vector children = page.getChildren();
		JRObjectResult obj = null;

		// A value of -1 starts from the last child of an earlier page; otherwise the child at
		// iSecpos, which is sec itself, is included.
		if ( iSecpos == -1 ) iSecpos = children.size() - 1;
		for ( int i = iSecpos; i >= 0; i-- )
		{
			obj = (JRObjectResult)children.elementAt(i);
			int objType = obj.getObjectType();
			// section results other than page header/footer types
			if ( (objType&0x200) == 512 
					&& objType != DSTemplatible.PAGE_HEADER_PANEL 
					&& objType != DSTemplatible.PAGE_FOOTER_PANEL
					&& objType != DSTemplatible.REPORT_HEADER_PANEL
					&& objType != DSTemplatible.REPORT_FOOTER_PANEL )
			{
				if ( objType == DSTemplatible.DETAIL_PANEL )
				{
					// Inserted at the front so the sections stay in page order while the walk goes
					// backwards.
					retVec.insertElementAt(obj,0);
				} 
				else
				{
					// Any other qualifying section ends the run, and the true result stops the
					// caller from searching further pages.
					bSearchEnd = true;
					break;
				}
			}
		}
		return bSearchEnd;
	}
	/**
	 * 同上
	 * @param iSecpos
	 * @param page
	 * @param retVec
	 * @return
	 */
	private boolean searchDownSections( int iSecpos, DSPage page, Vector retVec )
	{
		boolean bSearchEnd = false;
		Vector children = page.getChildren();
		int size = children.size();
		JRObjectResult obj = null;

		if ( iSecpos == -1 ) iSecpos = children.size() - 1;
		for ( int i = iSecpos; i < size; i++ )
		{
			obj = (JRObjectResult)children.elementAt(i);
			int objType = obj.getObjectType();
			if ( (objType&0x200) == 512 
					&& objType != DSTemplatible.PAGE_HEADER_PANEL 
					&& objType != DSTemplatible.PAGE_FOOTER_PANEL
					&& objType != DSTemplatible.REPORT_HEADER_PANEL
					&& objType != DSTemplatible.REPORT_FOOTER_PANEL )
			{
				if ( objType == DSTemplatible.DETAIL_PANEL )
				{
					retVec.addElement( obj );
				}
				else
				{
					bSearchEnd = true;
					break;
				}
			}
		}
		return bSearchEnd;
	}

	public void finish() {
		finished = true;
	}
	public boolean isFinished() {
		return finished;
	}

	/**
	 * 
	 * @param pageidx
	 * @param page
	 */
	public void savePageIfInDisk(int pageidx,DSPage page){
		// The same in-place rewrite as update, except that IO failures are logged instead of
		// thrown.
		Long entry = (Long)pageEntries.get(pageidx);
		if (entry != null) {
			try{
			bufFile.seek(entry);
			out.reset(bufFile.getPosition());
			RandomByteArrayOutputStream baos = new RandomByteArrayOutputStream(page.length());
			page.write( new PJFDataOutput(baos) );
			byte[] buf = baos.toByteArray();
			if(cacheZip){	buf = ZipToolkit.GZip(buf);	}
			out.write(buf);
			baos.close();
			}
			catch(IOException e){
				if(JRLog.isError(2)) {
					JRLog.error(2,e);
				}
			}
		}
	}
	/**
	 * Returns cacheZip.
	 * @return boolean
	 */
	public boolean isCacheZip() {
		return cacheZip;
	}

	/**
	 * Sets cacheZip.
	 * @param cacheZip The cacheZip to set
	 */
	public void setCacheZip(boolean cacheZip) {
		this.cacheZip = cacheZip;
	}
	
	/**
	 *  Get referred ResourceStore
	 * @return Returns  referred ResourceStore*/
	@Override
	public ResourceStore getResourceStore() {
		return resourceStore;
	}

	@Override
	public void setResourceStore(ResourceStore resourceStore) {
		this.resourceStore = resourceStore;
	}

}
