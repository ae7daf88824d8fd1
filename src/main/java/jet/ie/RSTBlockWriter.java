/*
 * Serializes a finished report computation into the RST stream. The stream holds the main report
 * and its sub reports, each as a block, followed by trailing sections for export info, fonts, link
 * reports, images, path and NLS tables, and an Excel flag. Each block reserves a blank
 * RSTBlockAddressTableWriter up front, records section offsets into it while writing, and fills it
 * back once those offsets are known. The main report's table also collects the offsets of sub
 * report blocks and of every trailing section, so it is filled back last. Link reports are written
 * by nested instances of this writer that append to the same output and share the NLS manager and
 * map lists.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.datastream.DataStream;
import jet.datastream.exportInfo.ExportTimeInfo;
import jet.ie.io.PJFDataOutput;
import jet.log.JRLogger;
import jet.rptengine.JCommunicator;
import jet.rptengine.fakeObj.FakeDbBufferCursor;
import jet.util.FontSets;
import jet.util.JFieldValueNLSManager;
import jet.util.image.ImageTable;
import jet.util.nls.INLSMap;

/**
 * Writes the report serialization data of a communicator, its sub reports and
 * its link reports to RST.
 */

public class RSTBlockWriter{

  public static final boolean ISFAKE = true;

  /**
   * The communicator, which stores runtime datas.
   */
private final JCommunicator communicator;

/**
 * Passed on to the pageset and recordset writers and to the writers of link reports.
 */
private final boolean zipRst;

/**
   * The count of reports in the communicator.
   */
private final int reportCount;

  /**
   * The output data stream. To write data to Reportstream
   */
private PJFDataOutput output =null;

  /**
   * The tool to write the calculated data in Template(socket) to
   * the reportstream.
   */
private final RSTWriteTool writeTool;

  /**
   * The writer for writing every GroupData to Reportstream.
   */
private final GroupWriter[] groupWriters;

  /**
   * The tool to maintain the address of PJFBlocks in reportstream.
   */
private RSTBlockAddressTableWriter addressTable;
/**
 * Address table of report 0; every trailing section and every sub report or link report offset is
 * recorded here, while addressTable is replaced for each report.
 */
private RSTBlockAddressTableWriter mainAddressTable;

private static JRLogger logger=JRLogger.getLogger(RSTBlockWriter.class.getName());

/**
 * Passed to block header, template and image writing; setCatalogPath must be called before write,
 * and link report writers receive the same path before their own write.
 */
private String catalogPath;

/**
 * To store the NLS managers allocated for the objects for Link Components' communicators.
 */
private Vector<JFieldValueNLSManager> nlsManagers;

/**
 * All NLS maps; an INLSMap is written as its index in this list.
 */
private List<INLSMap> nlsMaps;



  /**
   * The constructor function.
   * @param comm  the communicator that stores runtime datas.
   * @param isZipRst The zipped mark of this rst.
   * @param nlsManagers the NLS managers collected for link communicators.
   * @param allNLSMaps the list of all NLS maps.
   */
  public RSTBlockWriter(JCommunicator comm, boolean isZipRst, Vector<JFieldValueNLSManager> nlsManagers, List<INLSMap> allNLSMaps){
    communicator = comm;
    zipRst = isZipRst;

    //has this communicator finish calculation?
    waitCommunicator();

    // Read only after waitCommunicator returns, so the count reflects the finished calculation;
    // index 0 is the main report and indices 1 to reportCount-1 are sub reports.
    reportCount = communicator.reportCount();
    writeTool = new RSTWriteTool();

    // One GroupWriter per report: writeDataDecl sets its root model and writes the group model,
    // and writeDataset later writes and fills back its data.
    groupWriters = new GroupWriter[reportCount];
    for(int i = 0;i < reportCount;i ++){
      groupWriters[i] = new GroupWriter();
    }
    // These lists are shared with nested writers for link reports, so NLS manager and map indices
    // stay consistent across the whole stream.
    this.nlsManagers = nlsManagers;
    this.nlsMaps = allNLSMaps;
  }

  /**
   * @param out The data output stream. To write data to Reportstream.
   * @throws jet.ie.VersionException
   */
  public void write(PJFDataOutput out) throws VersionException, JRStopEngineException {
    // Save it as a field for coding simplicity.
    this.output=out;
    
    //prepare the PJFBlockHeader and ParallelInfo.
    RSTBlockHeader header = RSTWriteTool.creatHeader(communicator);
    ParallelInfo parallelInfo = RSTWriteTool.creatParallelInfo(communicator);    
    // Collects the font names found in every report's template; the fonts are written once, after
    // all report blocks.
    Vector fontsEntrys = new Vector();
    try{

      // Each pass writes one report block in a fixed order: header, blank address table, then
      // sections whose offsets are recorded into that table; writeSubReportEntry then closes the
      // block.
      for(int i = 0;i < reportCount;i ++){
        writeBlockHeader(header);               //write the PJFBlockHeader

        if(i == 0){
          writeParallelInfo(parallelInfo);    //write the ParallelInfo. Only in MainReportStream.
        }
        addressTable = createAddressTable(i);     //write the AddressTable blank for later fill back.
        // Only the main report's table is kept beyond its iteration, since trailing sections and
        // sub report offsets are recorded in it.
        if( i == 0 ){
        	mainAddressTable = addressTable;
        }
        if( i == 0 ){
          writePageDecl();                      //write the PageDecl
        }
        // Moves to the end of the stream, past the blank address table and any page declaration,
        // so the template is appended rather than written over them.
        output.seek(output.length());          //move to the end of the output

        writeTemplate(fontsEntrys, i);          //write TemplateData
        writeDataDecl(i);                  //write DataDecl
        if(i == 0){
          writePagesets();                      // write the pageset of the main report
        }
        
        writeDataset(i);

        writeSubReportEntry(i);
      }

      // Trailing sections follow the last report block; each of these writers records its start
      // offset in mainAddressTable, which is why they run before fillBackAddressTable.
      writeExportTimeInfo(communicator.getExportTimeInfo());
      writeFonts(fontsEntrys);
      writeLinkReports();
      writeChangByFlmImages((List)communicator.getListOfPicName());                     //Images are written to rst.
      writeIdx2rptPath(communicator);
      writeSubIdxCatNlsPaths(communicator);
      writeCatalogNlsPrefixTab(communicator);
      writeOsfCatalogNlsPrefixTab(communicator);
      writeInlsMaps(communicator);
      writeExcelAutoFormat(communicator);

      // fillBackAddressTable seeks back to the reserved main table, so the end position is saved
      // and restored; a caller such as a parent writer then continues from the end of this
      // writer's data.
      long currentPosition = out.getPosition();
      //write the collected addresses to its entry.(go back to start point to write the address array)
      fillBackAddressTable();
  		      
      out.seek(currentPosition);
      return;
    }catch (DSException e) {
    	if(JRLog.isError(2)){
    		JRLog.error(2,2407003,e);
    	}
        throw new VersionException(407003, e);
    }catch(IOException e){
    	if(JRLog.isError(2)){
    		JRLog.error(2,2407004,e);
    	}
        throw new VersionException(407004, e);
    }
  }  
  
  /**
   * Layout: boolean present flag; if true, an int count followed by pairs of an int report index
   * and a UTF path, in the table's enumeration order. A null table writes only false.
   */
  private void writeSubIdxCatNlsPaths( JCommunicator comm ) throws IOException{
	  Hashtable table = comm.getSubIdx2catNlsPathh();
	  this.mainAddressTable.subIdx2catNlsPathEntry=this.output.getPosition();

	  if( table==null ){
		  if( JRLog.isTrace(6) )
	          JRLog.trace( 6, "The SubIdx2catNlsPath is null. The communicator is "+comm+"." );
		  this.output.writeBoolean(false);
		  return;
	  }
	  this.output.writeBoolean(true);

	  this.output.writeInt(table.size());
	  for( Enumeration e=table.keys(); e.hasMoreElements(); ){
		  Integer key=(Integer)e.nextElement();
		  String value=(String)table.get(key);
		  this.output.writeInt(key.intValue());
		  this.output.writeUTF(value);
	  }
	  if( JRLog.isTrace(6) )
          JRLog.trace( 6, "The SubIdx2catNlsPath with "+table.size()+" elements is written." );
  }

  /**
   * Same layout as writeSubIdxCatNlsPaths, except both key and value are UTF strings.
   */
  private void writeCatalogNlsPrefixTab( JCommunicator comm ) throws IOException{
	  Hashtable table = comm.getCatalogNlsPrefixTab();
	  this.mainAddressTable.catalogNlsPrefixTabEntry=this.output.getPosition();

	  if( table==null ){
		  if( JRLog.isTrace(6) )
	          JRLog.trace( 6, "The CatalogNlsPrefixTab is null. The communicator is "+comm+"." );
		  this.output.writeBoolean(false);
		  return;
	  }
	  this.output.writeBoolean(true);

	  this.output.writeInt(table.size());
	  for( Enumeration e=table.keys(); e.hasMoreElements(); ){
		  String key=(String)e.nextElement();
		  String value=(String)table.get(key);
		  this.output.writeUTF(key);
		  this.output.writeUTF(value);
	  }
	  if( JRLog.isTrace(6) )
          JRLog.trace( 6, "The CatalogNlsPrefixTab with "+table.size()+" elements is written." );
  }

  /**
   * Each entry is a UTF key, an int list size, then that many UTF strings; a null list is written
   * as size 0, so a reader cannot tell it from an empty list.
   */
  private void writeOsfCatalogNlsPrefixTab( JCommunicator comm ) throws IOException{
	  Hashtable table = comm.getOSF_CatalogNlsPrefixTab();
	  this.mainAddressTable.OSF_CatalogNlsPrefixTabEntry=this.output.getPosition();

	  if( table==null ){
		  if( JRLog.isTrace(6) )
	          JRLog.trace( 6, "The OSF_CatalogNlsPrefixTab is null. The communicator is "+comm+"." );
		  this.output.writeBoolean(false);
		  return;
	  }
	  this.output.writeBoolean(true);

	  this.output.writeInt(table.size());
	  for( Enumeration e=table.keys(); e.hasMoreElements(); ){
		  String key=(String)e.nextElement();
		  List value=(List)table.get(key);
		  this.output.writeUTF(key);
		  if( value==null )
			  this.output.writeInt(0);
		  else{
			  this.output.writeInt(value.size());
			  for( int i=0; i<value.size(); i++ )
				  this.output.writeUTF( (String)value.get(i) );
		  }
	  }
	  if( JRLog.isTrace(6) )
          JRLog.trace( 6, "The OSF_CatalogNlsPrefixTab with "+table.size()+" elements is written." );
  }

  /**
   * Layout matches writeSubIdxCatNlsPaths: present flag, count, then int key and UTF value pairs.
   */
  private void writeIdx2rptPath( JCommunicator comm ) throws VersionException, IOException{
	  Hashtable table = comm.getIdx2rptPath();
	  this.mainAddressTable.idx2rptPathEntry=this.output.getPosition();

	  if( table==null ){
		  if( JRLog.isTrace(6) )
	          JRLog.trace( 6, "The Idx2rptPath is null. The communicator is "+comm+"." );
		  this.output.writeBoolean(false);
		  return;
	  }
	  this.output.writeBoolean(true);

	  this.output.writeInt(table.size());
	  for( Enumeration e=table.keys(); e.hasMoreElements(); ){
		  Integer key=(Integer)e.nextElement();
		  String value=(String)table.get(key);
		  this.output.writeInt(key.intValue());
		  this.output.writeUTF(value);
	  }
	  if( JRLog.isTrace(6) )
          JRLog.trace( 6, "The Idx2rptPath with "+table.size()+" elements is written." );
  }

  /**
   * Each entry writes a key flag and int key, then a value flag and an int index into the shared
   * nlsMaps list instead of the map itself. Maps are matched by identity (==), not equals; a map
   * not yet listed is appended and its new index written. For example, with three known maps, an
   * unknown one is added and written as index 3.
   */
  private void writeInlsMaps( JCommunicator comm ) throws IOException{
	  Hashtable tab=comm.getINLSMaps();
	  this.mainAddressTable.iNLSMapsEntry=this.output.getPosition();

	  if( tab==null ){
		  if( JRLog.isTrace(6) )
	          JRLog.trace( 6, "The table of INLSMaps is null. The communicator is "+comm+"." );
		  this.output.writeBoolean(false);
		  return;
	  }
	  this.output.writeBoolean(true);

	  this.output.writeInt(tab.size());
	  for( Enumeration e=tab.keys(); e.hasMoreElements(); ){
		  Integer key=(Integer)e.nextElement();
		  INLSMap value=null;
		  // If this branch runs, value stays null, so the entry is written as two false flags.
		  if( key==null )
			  this.output.writeBoolean(false);
		  else{
			  this.output.writeBoolean(true);
			  this.output.writeInt(key.intValue());
			  if( JRLog.isTrace(6) )
		          JRLog.trace( 6, "Table of INLSMap key: "+key.intValue() );
			  value=(INLSMap)tab.get(key);
		  }
		  if( value==null )
			  this.output.writeBoolean(false);
		  else{
			  this.output.writeBoolean(true);
			  boolean contain=false;
			  for( int i=0; i<this.nlsMaps.size(); i++ ){
				  if( nlsMaps.get(i)==value ){
					  this.output.writeInt(i);
					  contain=true;
					  if( JRLog.isTrace(6) )
				          JRLog.trace( 6, "Table of INLSMap value index: "+i );
				  }
			  }
			  if( !contain ){
				  this.nlsMaps.add(value);
				  int idx=this.nlsMaps.size()-1;
				  this.output.writeInt(idx);
				  if( JRLog.isTrace(6) )
			          JRLog.trace( 6, "Table of INLSMap value index: "+idx );
			  }
		  }
	  }
	  if( JRLog.isTrace(6) )
          JRLog.trace( 6, "The table of INLSMaps with "+tab.size()+" elements is written. The communicator is "+comm+"." );
  }

  /**
   * A single boolean: true only when export time info exists and its DS object quick info reports
   * a DS object.
   */
  private void writeExcelAutoFormat(JCommunicator comm) throws IOException{
	  this.mainAddressTable.excelAutoFormatEntry=this.output.getPosition();
	  ExportTimeInfo exportTimeInfo=comm.getExportTimeInfo();
	  this.output.writeBoolean(exportTimeInfo!=null && exportTimeInfo.getDSObjectQuickInfo().isWithDSObject());
  }

  private void writeExportTimeInfo(ExportTimeInfo exportTimeInfo) throws IOException
  {
	  // With no export time info nothing is written and the entry is set to -1 instead of an
	  // offset.
	  if(exportTimeInfo==null)
	  {
		  this.mainAddressTable.exportTimeInfoAdd=-1;
		  if( JRLog.isTrace(6) )
	          JRLog.trace( 6, "ExportTimeInfo is null." );
		  return;
	  }
	  this.mainAddressTable.exportTimeInfoAdd=this.output.getPosition();
	  // Chart info is written before security info; a reader has to read them in this order.
	  exportTimeInfo.getChartExportTimeInfo().write(output);
	  exportTimeInfo.getSecurityExportInfo().write(output);
	  if( JRLog.isTrace(6) )
          JRLog.trace( 6, "ExportTimeInfo is written." );
  }
  
  /**
   *  Write images to PJFDataOutput
   */
  private void writeChangByFlmImages(List img){
    // An I/O failure here is only logged, not rethrown, so write continues with the remaining
    // sections.
    try{
      mainAddressTable.changByFLMImgEntry = output.getPosition();
      jet.util.image.ImageTable imageTable = new jet.util.image.ImageTable(catalogPath,img);
      imageTable.storeTo(output);
    }catch(IOException e) {
    	if(JRLog.isError(2)){
    		JRLog.error(2,2407214,e);
    	}
    }
  }

  private void writeBlockHeader(RSTBlockHeader header) throws VersionException{
  	try{
      //Write PJFBlockHeader, the common header of all PJFBlocks.
      RSTWriteTool.writeBlockHeader(header,catalogPath,output);
    } catch (IOException e) {
    	if(JRLog.isError(2)){
	      JRLog.error(2,2407005,e);
    	}
      throw new VersionException(407005,e);
    }
  }

  private void writeParallelInfo(ParallelInfo parallelInfo) throws VersionException{
    try{
      //write the ParallelInfo.
      RSTWriteTool.writeParallelInfo(parallelInfo, output);
    } catch (IOException e) {
    	if(JRLog.isError(2)){
	      JRLog.error(2,2407006,e);
    	}
      throw new VersionException(407006,e);
    }
  }

  /**
   *
   * @return The addressTable, which is already written.
   */ 
  private RSTBlockAddressTableWriter createAddressTable(int index) throws VersionException, JRStopEngineException{  
    try{
      // Only the main stream's table gets sub report, link report, ancestor and target slots; for
      // example, reportCount 3 gives two sub report entries. Sub report tables only reserve their
      // fixed fields.
      boolean isMainReportStream = (index == 0)?true:false;
      RSTBlockAddressTableWriter addressTable = new RSTBlockAddressTableWriter();
      if(isMainReportStream){
        if(reportCount != 1)
        {
        	addressTable.subReportCount = reportCount - 1;
            	addressTable.subReportsEntry = new long[reportCount - 1];
        }

        Vector lnkComms = communicator.getLinkComms();
        if( lnkComms != null && lnkComms.size() != 0 ){
        	addressTable.linkReportCount = lnkComms.size();
        	addressTable.linkReportsEntry = new long[lnkComms.size()];
		addressTable.linkCommNLSEntry=new long[lnkComms.size()];
        }
        Vector lnkAncestors=communicator.getLinkAncestors();
        if( lnkAncestors!=null && lnkAncestors.size()>0 ){
        	addressTable.linkAncestorCount=lnkAncestors.size();
        	addressTable.linkAncestorsEntry=new long[lnkAncestors.size()];
        }
        String[] lnkTargets=communicator.getLinkTargets();
        if( lnkTargets!=null && lnkTargets.length>0 )
        	addressTable.linkTargetCount=lnkTargets.length;
      }
      // Writes the table as blanks at the current position so fillBack can later overwrite it in
      // place; the slot arrays must be sized before this call, since they determine how much space
      // is reserved.
      addressTable.skip(output);
      return addressTable;
    } catch (IOException e) {
    	if(JRLog.isError(2)){
	      JRLog.error(2,2407007,e);
    	}
      throw new VersionException(407007,e);
    }
  }

  private void writePageDecl() throws VersionException{
    try{
      //We collect addresses in this.addressTable first, fill it back later.
      addressTable.declEntry = output.getPosition();
      PageDecl pageDecl = RSTWriteTool.createPageDecl(communicator);
      //write PageDecl
      RSTWriteTool.writePageDecl(pageDecl,output);
    }catch (IOException e) {
    	if(JRLog.isError(2)){
	      JRLog.error(2,2407007,e);
    	}
      throw new VersionException(407007,e);
    }
  }

  private void writeTemplate(Vector fontNames, int index) throws VersionException{
    try{
      //We collect addresses in this.addressTable first, fill it back later.
      addressTable.tmplEntry = output.getPosition();
      // A value other than -1 writes only this int and no template body; -1 means the template is
      // written in full, and its fonts are added to fontNames.
      int referenceIndex = communicator.getTplIndex(index);
      output.writeInt(referenceIndex);
      if(referenceIndex == -1) {
      	RSTWriteTool.writeTemplate(communicator.getTemplates(index), catalogPath, output, fontNames);
      }
      if(JRLog.isTrace(5)){
        JRLog.trace(5,5407003,new Object[]{new Integer(reportCount),new Long(output.getPosition() - addressTable.tmplEntry)});
      }
    } catch (IOException e) {
    	if(JRLog.isError(2)){
	      JRLog.error(2,2407008,e);
    	}
      throw new VersionException(407008,e);
    }
  }

  private void writeDataDecl(int index) throws VersionException{
    try{
      addressTable.dataDeclEntry = output.getPosition();
      JDbBufferCursor dbBuffer = communicator.getDbBuffer(index);
      // A leading boolean marks a FakeDbBufferCursor (true), in which case nothing else follows.
      // Otherwise the record declaration and a reference buffer index follow, and the group model
      // is written only when that index is -1.
      if(!(dbBuffer instanceof jet.rptengine.fakeObj.FakeDbBufferCursor)){
		  output.writeBoolean(false);
		  RecordDecl recordDecl = writeTool.createRecordDecl(dbBuffer);      
		  RSTWriteTool.writeRecordDecl(recordDecl,output);
		  int refDataBufferIndex = communicator.getRefDatabufferIndex(index);
		  output.writeInt(refDataBufferIndex);
		  if(refDataBufferIndex == -1) {
	        Vector roots = communicator.getSubRoots(index);
			Group root = (Group)roots.get(0);
			// The root model comes from the first sub root; writeDataset relies on this writer
			// having been set up here for the same index.
			groupWriters[index].setRootModel(root.getGroupModel());
			groupWriters[index].writeModel(roots, output);
	      }
      }else
      {
      	output.writeBoolean(true);
      }
    } catch (IOException e) {
    	if(JRLog.isError(2)){
	      JRLog.error(2,2407009,e);
    	}
      throw new VersionException(407009,e);
    }
  }


  /**
   * Only the main report has pagesets. Page data is written first, then the code seeks back to
   * fill the reserved address array with the returned page offsets, then returns to the end.
   */
  private void writePagesets() throws VersionException, JRStopEngineException{
    try{
      addressTable.pagesetEntry = output.getPosition();
      //skip over addresses
      for(int i = 0;i < communicator.getPageNum();i ++){
        output.writeLong(0);
      }
      //write every pset, collect the address of every page.
      long[] pagesAddress = RSTWriteTool.writePageset((DataStream)communicator.getDataStream(0),output,communicator, zipRst);
      long currentAddress = output.getPosition();
      //go back to write the address of pages.
      output.seek(addressTable.pagesetEntry);
      for(int i = 0;i < pagesAddress.length;i ++){
        output.writeLong(pagesAddress[i]);
      }

      if(JRLog.isTrace(5)){
        JRLog.trace(5,5407004,new Long(currentAddress - addressTable.pagesetEntry));
      }

      output.seek(currentAddress);
    }catch (IOException e){
    	if(JRLog.isError(2)){
	      JRLog.error(2,2407010,e);
    	}
      throw new VersionException(407010,e);
    }
  }

  /**
   * Non-fake layout: boolean false, short page count 0, long group address placeholder, long
   * record set address placeholder, short blob count 0, int reference buffer index, group data
   * (only for index -1), then the record set. Both placeholders are patched once their offsets are
   * known. A fake buffer writes only true.
   */
  private void writeDataset(int index) throws DSException, VersionException{
    try{
      addressTable.datasetEntry = output.getPosition();
      JDbBufferCursor dbBuffer = communicator.getDbBuffer(index);
	  if(!(dbBuffer instanceof jet.rptengine.fakeObj.FakeDbBufferCursor)){
		output.writeBoolean(false);
		short pageCount = 0;
		output.writeShort(pageCount);
		long groupSetAddressPointer = output.getPosition();
		output.writeLong(0);
		long recordSetAddressPointer = output.getPosition();
		output.writeLong(0);
		short blobCount = 0;
		output.writeShort(blobCount);
		long groupAddress = output.getPosition();
		//write group data
		int refDataBufferIndex = communicator.getRefDatabufferIndex(index);
		output.writeInt(refDataBufferIndex);
		if(refDataBufferIndex == -1) {
			groupWriters[index].writeData(output);
			groupWriters[index].fillBack(output);
		}
		// The group writer is dropped after use, so writeDataDecl and writeDataset must run
		// exactly once per report in that order.
		groupWriters[index] = null;
		long recordSetAddress = output.getPosition();
		RSTWriteTool.writeRecordset(dbBuffer,output, zipRst);
		long currentPosition = output.getPosition();
		output.seek(groupSetAddressPointer);
		output.writeLong(groupAddress);
		output.seek(recordSetAddressPointer);
		output.writeLong(recordSetAddress);
		// Returns to the end of the record set after patching the two placeholders, so the next
		// section is appended.
		output.seek(currentPosition);
		if(JRLog.isTrace(5)){
			JRLog.trace(5,5407005,new Object[]{new Integer(index),new Long(currentPosition - addressTable.datasetEntry)});
		}
	  }else{
		  if(JRLog.isTrace(5)){
			JRLog.trace(5,5407006,new Integer(index));
		  }
		  output.writeBoolean(true);
	  }
    } catch (IOException e) {
    	if(JRLog.isError(2)){
	      JRLog.error(2,2407011,e);
    	}
      throw new VersionException(407011,e);
    }

  }

  /**
   * currentPosition is the end of this report's block, which is where the next report's header
   * will start. For reportCount 3, subReportsEntry[0] and [1] receive the starts of reports 1 and
   * 2. Sub report tables (index > 0) are filled back here, while the main table is filled back at
   * the end of write.
   */
  private void writeSubReportEntry(int index) throws VersionException{
    int subCount = reportCount - 1;
    try{
      long currentPosition = output.getPosition();
      if(subCount != 0){
    	  		if( index != 0 )
	       			addressTable.fillBack(output);
		
		if(index < subCount)
        		mainAddressTable.subReportsEntry[index] = currentPosition;
      	}
      // fillBack leaves the cursor inside the address table, so this seek puts it back at the
      // block end.
      output.seek(currentPosition);
    } catch (IOException e) {
    	if(JRLog.isError(2)){
	      JRLog.error(2,2407013,e);
    	}
      throw new VersionException(407013,e);
    }
  }
  
  /**
   * Each link report is appended at the end of the stream by a nested RSTBlockWriter, and its
   * start is recorded in linkReportsEntry[i] and on the link communicator.
   */
  private void writeLinkReports() throws VersionException, JRStopEngineException{
      try{
        Vector lnkComm = communicator.getLinkComms();
        if( lnkComm!=null && lnkComm.size()!=0 ){
        	for(int i = 0; i < lnkComm.size(); i++) {
        		JCommunicator linkComm= (JCommunicator)lnkComm.elementAt(i);

			mainAddressTable.linkReportsEntry[i] = output.length();
			linkComm.setLinkReportsEntry( output.length() );
			RSTBlockWriter writer = new RSTBlockWriter(linkComm, zipRst, this.nlsManagers, this.nlsMaps);
			writer.setCatalogPath(this.catalogPath);
			writer.write(output);

			// After the nested write comes a flag, then a start index and count into the shared
			// nlsManagers vector. For example, with 4 managers already collected and 3 on this
			// link, 4 and 3 are written and the vector grows to 7.
			this.mainAddressTable.linkCommNLSEntry[i]=output.getPosition();
			Collection tempNLSManagers=linkComm.getfieldNlsManagers();
			if( tempNLSManagers!=null ){
				output.writeBoolean(true);			 
				int startIndex=this.nlsManagers.size();
				int count=tempNLSManagers.size();
				output.writeInt(startIndex);
				output.writeInt(count);
				if( JRLog.isTrace(6) )
					JRLog.trace( 6, "The indices ("+startIndex+", "+count+") of the NLS managers for the link communicator is written." );
				nlsManagers.addAll(tempNLSManagers);
			}else
				output.writeBoolean(false);

			this.output.seek(output.length());
			// The link communicator's stored entry is set again, now to the end of the data just
			// written.
			linkComm.setLinkReportsEntry(this.output.getPosition());
		}

          if(JRLog.isTrace(5)){
            JRLog.trace(5,5407008,new Long(output.getPosition() - mainAddressTable.linkReportsEntry[0]));
          }
        }

	Vector lnkAncestors=communicator.getLinkAncestors();
	if( lnkAncestors!=null && lnkAncestors.size()!=0 ){
		// Ancestor entries are taken from each ancestor communicator's stored link report entry;
		// the array was sized to the same count in createAddressTable.
		for( int i=0; i<lnkAncestors.size(); i++ ){
			JCommunicator comm=(JCommunicator)lnkAncestors.elementAt(i);
			this.mainAddressTable.linkAncestorsEntry[i]=comm.getLinkReportsEntry();
		}
	}

	String[] lnkTargets=communicator.getLinkTargets();
	// A null result from getLinkTargets is treated as no targets, as in createAddressTable.
	int size=lnkTargets==null?0:lnkTargets.length;
	if( size<1 )
		return;

	// Link target names are appended as consecutive UTF strings; the reader gets their count from
	// linkTargetCount, which was set in createAddressTable.
	this.output.seek(output.length());

	mainAddressTable.linkTargetsEntry=output.getPosition();
	for( int i=0; i<size; i++ )
		this.output.writeUTF(lnkTargets[i]);

      }catch(IOException e){
    	if(JRLog.isError(2)){
	      JRLog.error(2,2407016,e);
    	}
        throw new VersionException(407016,e);
      }
   }
  /**
   * Fonts form a chain at the end of the stream: each record is a UTF name, a long pointer to the
   * next record, then the raw font file bytes. The pointer is patched after the bytes are copied,
   * and the last record gets -1. With two fonts, the first pointer holds the second record's
   * start. With no fonts, fontsEntry is left unset.
   */
  private void writeFonts(Vector fontsEntrys) throws VersionException{
	  if(JRLog.isTrace(6)){
		  JRLog.trace(6,"Start write fonts to RST");
	  }
	  try{
		  int size = fontsEntrys.size();		  
		  if(JRLog.isTrace(6)){
			  JRLog.trace(6,"Fonts Count: " + size);
		  }
		  if (size==0) {
			  return;
		  }		  
		  this.output.seek(this.output.length());
		  this.mainAddressTable.fontsEntry = this.output.getPosition();
		  
		  if(JRLog.isTrace(6)){
			  JRLog.trace(6,"fontsEntry " + this.mainAddressTable.fontsEntry);
		  }
		  
		  for(int i=0; i<size; i++) {
			  String fontName = (String)fontsEntrys.elementAt(i);
			  if(JRLog.isTrace(6)){
				  JRLog.trace(6,"Font Name: " + fontName);
			  }
			  this.output.writeUTF(fontName);			  
			  long pos = this.output.getPosition();
			  this.output.writeLong(0);
			  
			  java.io.BufferedInputStream in = new java.io.BufferedInputStream(new java.io.FileInputStream(new java.io.File(jet.util.FontSets.getFontPath(fontName))));
			  int len;
			  while((len=in.available()) > 0){
				  // Copies in chunks of at most 32 KB.
				  len = Math.min(len,(32*1024));
				  byte[] buf = new byte[len];
				  in.read(buf);
				  this.output.write(buf);
			  }
			  in.close();
			  
			  long nextPos = this.output.getPosition();
			  this.output.seek(pos);
			  
			  if ( i== (size-1)) {
				  this.output.writeLong(-1); // -1 means this is the last font
			  }
			  else {
				  this.output.writeLong(nextPos);
			  }
			  
			  this.output.seek(nextPos);			  
		  }
		  
	  }catch(java.io.FileNotFoundException e){
		  // Unlike the other writers, these failures are rethrown without logging: a missing font
		  // file gives 407014 and other I/O errors give 407015.
		  throw new VersionException(407014,e);		  
	  }catch(IOException e){
		  throw new VersionException(407015,e);		  
	  }
  }

 /**
  * Fill the addresses to AddressTable back in RST when finish all blocks' writing.
  * Should be called in write() function.
  */
  private void fillBackAddressTable() throws VersionException{
    try{
     // Writes the collected offsets into the main table's reserved blank space.
     mainAddressTable.fillBack(output);
    } catch (IOException e) {
    	if(JRLog.isError(2)){
	      JRLog.error(2,2407002,e);
    	}
      throw new VersionException(407002,e);
    }
  }


  public void setCatalogPath(String cPath){
	catalogPath = cPath;
  }

 /**
  * Wait while the communicator is working.
  */
  private void waitCommunicator(){
    // Blocks until the communicator reports it has finished, so report counts, buffers and
    // templates are complete before writing starts.
    communicator.waitFinished();
  }
  
}
