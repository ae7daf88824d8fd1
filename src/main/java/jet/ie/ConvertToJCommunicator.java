/*
 * Presents a PageFilter as a JCommunicator, so code that expects a communicator can read a
 * filtered report. Each method forwards to one of two targets. The filter itself handles pages,
 * data streams, templates, header info, record blocks, indexes, searches, links, locale and
 * printing. The communicator the filter wraps handles database buffers, subreport roots, parallel
 * buffers, the table of contents, parameters, NLS managers, encodings and stop state. No state is
 * kept beyond the two references set in the constructor, so every result depends on them.
 */
package jet.ie;

import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.InputStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.Communicator;
import jet.datastream.DSDataStreamable;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.FindResult;
import jet.datastream.JRObjectResult;
import jet.datastream.ReportHeaderInfo;
import jet.datastream.exportInfo.ExportTimeInfo;
import jet.rptengine.JCommunicator;
import jet.security.PageFilter;
import jet.util.JFieldValueNLSManager;
import jet.util.RandomInputable;
import jet.util.nls.INLSMap;

public class ConvertToJCommunicator extends JCommunicator
{
	/**
	 * Underlying communicator taken from the filter; calls about data buffers, report structure
	 * and engine state go straight to it without passing through the filter.
	 */
	private JCommunicator originalComm;
	
	/**
	 * Receives the calls whose results may differ from the underlying communicator, such as page
	 * content and page counts.
	 */
	private PageFilter pageFilter;
	
	/**
	 * Both targets come from this one argument: a null filter fails here with a
	 * NullPointerException, and getOriginalComm must return a JCommunicator or the cast throws
	 * ClassCastException.
	 */
	public ConvertToJCommunicator(PageFilter pageFilter)
	{
		originalComm = (JCommunicator) pageFilter.getOriginalComm();
		
		this.pageFilter = pageFilter;
	}	
	
	public int getRefDatabufferIndex(int didx)
	{
		return originalComm.getRefDatabufferIndex(didx);
	}
	
	public int getTplIndex(int pidx){
		return originalComm.getTplIndex(pidx);
	}
	
	public Vector getSubRoots(int subidx){
		return originalComm.getSubRoots(subidx);
	}
	
	public String[] getLinkTargets() throws JRStopEngineException{
		return originalComm.getLinkTargets();
	}
	
	public Vector getLinkAncestors(){
		return originalComm.getLinkAncestors();
	}
	
	public int getParallelBufSize(){
		return originalComm.getParallelBufSize();
	}
	
	public int[] getParallelLength(){
		return originalComm.getParallelLength();
	}
	
	public int[] getParallelPos(){
		return originalComm.getParallelPos();
	}
	
	public Hashtable getSubNameIndex(){
		return originalComm.getSubNameIndex();
	}
	
	/**
	 * From here the page-facing calls go to the filter, so column, page-number, header and
	 * template answers are whatever the filter exposes.
	 */
	public boolean isPreDefinedCol(){
		return pageFilter.isPreDefinedCol();
	}
	
	public int getPageNum(int num){
		return pageFilter.getPageNum(num);
	}

	public ReportHeaderInfo getHeaderInfo(int subidx){
		return pageFilter.getHeaderInfo(subidx);
	}
	
	public Hashtable getTemplates(int subidx)
	{
		return pageFilter.getTemplates(subidx);
	}
	 
	/**
	 * Data buffers and the report count come from the underlying communicator, not the filter.
	 */
	public JDbBufferCursor getDbBuffer(int subidx){
		return originalComm.getDbBuffer(subidx);
	}
	
	public int reportCount(){		
		return originalComm.reportCount();
	}
	
	public DSDataStreamable getDataStream(int subidx) throws JRStopEngineException{
		return pageFilter.getDataStream(subidx);
	}
	
	public DSDataStreamable getDataStream(DSDataStreamable ds, int branchIdx){
		return pageFilter.getDataStream(ds, branchIdx);
	}
	
	public DSPage getPage(int pnum) throws JRStopEngineException{
		return pageFilter.getPage(pnum);
	}

	public InputStream getRecordBlock(int recordNum, int subidx){
		return pageFilter.getRecordBlock(recordNum, subidx);
	}
	
	 public InputStream getIndexColumn(DbColDesc coldesc){
		 return pageFilter.getIndexColumn(coldesc);
	 }
	 
	 public InputStream getIndexColumn(int colIndex){
		 return pageFilter.getIndexColumn(colIndex);
	 }
	 
	 public InputStream getIndexPages(DbValue value){
		 return pageFilter.getIndexPages(value);
	 }
	 
	public int getPageNum(){
		return pageFilter.getPageNum();
	}
	
	public boolean isEngineFinished()
	{
		return pageFilter.isEngineFinished();
	}
	
	public int getSubIdx(DSTemplatible template){
		return pageFilter.getSubIdx(template);
	}
	
	public DSLeafGroup getGroupBranch(int subidx, int leafidx){
		return pageFilter.getGroupBranch(subidx, leafidx);
	}
	
	public Vector getLeafGroupIndexes(int subidx){
		return pageFilter.getLeafGroupIndexes(subidx);
	}
	
	public DSLeafGroup[][] getAllGroupBranch(int subidx){
		return pageFilter.getAllGroupBranch(subidx);
	}
	
	/**
	 * Drill-down overloads without a JRObjectResult are served by the filter; the overloads
	 * further down that take a JRObjectResult go to the underlying communicator instead.
	 */
	public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx, short templateIndex, int branchIdx) throws JRStopEngineException
	{
		return pageFilter.getDrillDownPage(subidx, pageIdx, recordIdx, templateIndex, branchIdx);
	}
	
	public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx, short templateIndex, int branchIdx, int drillSecType, String largeGrpValue, String smallGrpValue) throws JRStopEngineException
	{
		return pageFilter.getDrillDownPage(subidx, pageIdx, recordIdx, templateIndex, branchIdx, drillSecType, largeGrpValue, smallGrpValue);
	}
	
	public InputStream getBlob(int subidx, int blobidx, long entry){
		return pageFilter.getBlob(subidx, blobidx, entry);
	}
	
	/**
	 * Forward and backward searches both run through the filter rather than the underlying
	 * communicator.
	 */
	public FindResult findNext(String text, int begPage, boolean matchWholeWord, boolean matchCase) throws JRStopEngineException{
		return pageFilter.findNext(text, begPage, matchWholeWord, matchCase);
	}
	
	 public FindResult findPrev(String text, int begPage, boolean matchWholeWord, boolean matchCase){
		 return pageFilter.findPrev(text, begPage, matchWholeWord, matchCase);
	 }
	
	public void clearMem(){
		pageFilter.clearMem();
	}
	
	public RandomInputable getContent(){
		return pageFilter.getContent();
	}
	
	public int getResolution(){
		return pageFilter.getResolution();
	}
	
	public int sizeOfRecord(int subIdx){
		return pageFilter.sizeOfRecord(subIdx);
	}
	
	public boolean isMain(int subIdx){
		return pageFilter.isMain(subIdx);
	}
	
	public Communicator getLinkedComm(int idx){
		return pageFilter.getLinkedComm(idx);
	}

	public int getLinkedPage(int keyIdx) throws JRStopEngineException{
		return pageFilter.getLinkedPage(keyIdx);
	}
	
	public String getLinkedInfo(int keyIdx){
		return pageFilter.getLinkedInfo(keyIdx);
	}
	
	public int getPhysicalTotalPageNum()
	{
		return pageFilter.getPhysicalTotalPageNum();
	}
	
	public Locale getLocale()
	{
		return pageFilter.getLocale();
	}
	
	public String getEncoding()
	{
		return pageFilter.getEncoding();
	}
	
	public TimeZone getTimeZone(){
		return pageFilter.getTimeZone();
	}
	
	/**
	 * Answered by the filter, while getFastPassPage below fetches the page from the underlying
	 * communicator.
	 */
	public boolean isFastPass(){
		return pageFilter.isFastPass();
	}
	
	public DSPage getFastPassPage(int pnum) throws JRStopEngineException
	{
		return originalComm.getFastPassPage(pnum);
	}
	
	/**
	 * Returns -1 when the physical total is zero or negative, else that total: a total of 12 gives
	 * 12, a total of 0 gives -1. getPhysicalTotalPageNum is called twice, so the filter is asked
	 * twice.
	 */
	public int getNumberOfPages(){		
		return (getPhysicalTotalPageNum() > 0) ? getPhysicalTotalPageNum() : -1;
	}
	
	 public Vector getLinkComms(){
		 return pageFilter.getLinkComms();
	 }
	 
	 public PageFormat getPageFormat(int pageIndex){
		 return pageFilter.getPageFormat(pageIndex);
	 }
	 
	 public Printable getPrintable(int pageIndex){
		 return pageFilter.getPrintable(pageIndex);
	 }
	 
	 /**
	  * This overload and the later one with a JRObjectResult go to the underlying communicator,
	  * unlike the filtered overloads above.
	  */
	 public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx, short templateIndex, int branchIdx, JRObjectResult obj) throws JRStopEngineException
	{
		return originalComm.getDrillDownPage(subidx,pageIdx, recordIdx, templateIndex, branchIdx, obj);
	}
	 
	 public DSTOC getDSTOC(){
		 return originalComm.getDSTOC();
	 }
	 
	 public DSPage getDrillDownPage(int subidx, int pageIdx, int recordIdx, short
				templateIndex, int branchIdx, int drillSecType, String
				largeGrpValue, String smallGrpValue, JRObjectResult obj) throws JRStopEngineException
	 {
		 return originalComm.getDrillDownPage(subidx, pageIdx, recordIdx, templateIndex, branchIdx, drillSecType, largeGrpValue, smallGrpValue, obj);
	 }
	 
	 public Hashtable getParameterBuffer()
	 {
		 return originalComm.getParameterBuffer();
	 }

    /**
     * Stop state is read from the underlying communicator, so a stop flagged there shows through
     * this wrapper.
     */
    @Override
    public boolean isBeStopping() {
        
        return originalComm.isBeStopping() ;
    }

    /**
     * Ignores the request; this wrapper never changes the stop state that isBeStopping reads from
     * the underlying communicator.
     */
    @Override
    public void setBeStopping(boolean beStopping) {
       
    }
    
    /**
     * Ignores the manager passed in; getFieldNLSManager still returns the underlying
     * communicator's manager.
     */
    public void setFieldNLSManager(JFieldValueNLSManager mnger){
    }
    
	public JFieldValueNLSManager getFieldNLSManager() {
			return originalComm.getFieldNLSManager();
	}
	
	public boolean isHighPrecision()
	{
		return originalComm.isHighPrecision();
	}
	
    /**
     * Parameter strings, field NLS managers and report paths all come from the underlying
     * communicator.
     */
    public Hashtable getparamsSting() {
        return originalComm.getparamsSting();
    }
    
	public Collection<JFieldValueNLSManager> getfieldNlsManagers() {
        return originalComm.getfieldNlsManagers();
    }
	
    public Hashtable<Integer, String> getIdx2rptPath() {
        return originalComm.getIdx2rptPath();
    }

	@Override
	public ExportTimeInfo getExportTimeInfo() {
		    return originalComm.getExportTimeInfo();
	}

	@Override
	public Vector getListOfPicName() {
		
		return originalComm.getListOfPicName();
	}

	/**
	 * Waiting is delegated to the underlying communicator; the filter is not consulted.
	 */
	@Override
	public void waitFinished() {
		originalComm.waitFinished();
		
	}

	/**
	 * Both the setter and the getter go to the underlying communicator, so this wrapper holds no
	 * copy of the entry.
	 */
	@Override
	public void setLinkReportsEntry(long entry) {
		originalComm.setLinkReportsEntry(entry);
		
	}

	@Override
	public long getLinkReportsEntry() {
		return originalComm.getLinkReportsEntry();
	}

	/**
	 * Field and chart summary tables and the antitheses table all come from the underlying
	 * communicator.
	 */
	public Hashtable getFldSummaryInfoTable()
	{
		return originalComm.getFldSummaryInfoTable();	
	}
	public Hashtable getChartSummaryInfoTable()
	{
		return originalComm.getChartSummaryInfoTable();	
	}
	public Hashtable getAntithesesTable()
	{
		return originalComm.getAntithesesTable();
	}
	@Override
	public boolean isFinish() {
		return originalComm.isFinish();
	}

	/**
	 * The encoding-conversion settings and NLS maps belong to the underlying communicator, while
	 * getEncoding above is answered by the filter.
	 */
	@Override
	public int getFromEncoding() {
		return originalComm.getFromEncoding();
	}

	@Override
	public int getToEncoding() {
		return originalComm.getToEncoding();
	}

	@Override
	public Hashtable<Integer, INLSMap> getINLSMaps() {
		return originalComm.getINLSMaps();
	}

	@Override
	public INLSMap getINLSMap(int subIndex) {
		return originalComm.getINLSMap(subIndex);
	}
	
	
	

}
