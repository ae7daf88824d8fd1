/*
 * Exports a paged report result to Excel worksheets in a grid layout, where each object's cell
 * comes from its RowIndex and ColumnIndex properties rather than from its pixel position. publish
 * walks every page twice: the first pass registers summary fields and container scenes with
 * excelFormular, and the second lays pages out row after row, starting a new sheet when
 * currentSheetRow passes maxRows. Layout recurses from layoutPage through layoutContainer and
 * collectGrid, which builds a two-dimensional grid of objects, to layoutFields, which places each
 * cell and adds up the OutInfo row and column spans it gets back. Panels of subreport section
 * objects share merge and repeat state in fields that switchSubReportState saves and restores per
 * subreport key. Shapes are held back and written once section coordinates are known.
 */
package jet.export.excel.v7x;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSFilterControl;
import jet.datastream.DSGMap;
import jet.datastream.DSGeoMap;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSNavigateButton;
import jet.datastream.DSNavigateControl;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSlider;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.ExpException;
import jet.export.excel.AddResultInfo;
import jet.export.excel.ExportColumnedTool;
import jet.export.excel.FldBorderInfo;
import jet.export.excel.GroupProperty;
import jet.export.excel.api.CellPattern;
import jet.export.excel.api.CellStyle;
import jet.export.excel.api.DocumentException;
import jet.export.excel.api.ExcelCell;
import jet.export.excel.api.ExcelFont;
import jet.export.excel.api.ExcelImageInfo;
import jet.export.excel.api.ExcelShapeInfo;
import jet.export.excel.api.ExcelWorkSheet;
import jet.export.excel.api.HyperLink;
import jet.export.excel.api.LocInfo;
import jet.export.excel.api.RichTextLabelCell;
import jet.export.excel.api.chart.ChartInfo;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.excel.v7x.xlsAffix.Column;
import jet.export.excel.v7x.xlsAffix.CommuInfo;
import jet.export.excel.v7x.xlsAffix.ExcelChartWriter;
import jet.export.excel.v7x.xlsAffix.ImageLink;
import jet.export.excel.v7x.xlsAffix.MergeFieldInfor;
import jet.export.excel.v7x.xlsAffix.PictureInfo;
import jet.export.relayout.crosstab.api.DrawingCrosstab;
import jet.export.relayout.table.exp.ExcelTable;
import jet.export.relayout.table.exp.ExportLayoutFactory;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.ImageInfo;
import jet.ie.PJFCommunicator;
import jet.thinviewer.JReportGoMap;
import jet.thinviewer.JReportGoogleMap;
import jet.thinviewer.JReportMap;
import jet.udos.JHyperLinkRslt;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

/**
 * Uses state inherited from ExportToXls1, such as worksheet, workbook, currentSheetRow, maxRows,
 * excelCache, excelFormular, factory and pageNum, and changes it as pages are laid out, so methods
 * here depend on the order publish calls them in.
 */
class ColumnedXls extends ExportToXls1{
		
	/**
	 * Tells collectGrid what to do when two objects share one grid cell: FORMAT_MERGE combines
	 * them into FieldContainer or ImagechartContainer, FORMAT_LIST keeps them all in a Vector
	 * ordered by y and then x, and any other value keeps the last one and logs an error.
	 * layoutContainer passes (byte)2, which is FORMAT_LIST.
	 */
	private static final byte FORMAT_MERGE = 0;
	private static final byte FORMAT_REPLACE = 1;
	private static final byte FORMAT_LIST = 2;

	/**
	 * Set from applyColumnWidths when a sheet is created, and checked in publish before
	 * finishSheet is called.
	 */
	private boolean headerWritten = false;
	/**
	 * When true, loadColumnedTool does not try to load the tool, so columnedTool stays null.
	 */
	private boolean isPjfCommunicator = false;
	/**
	 * Widths from the first header info; applied to every new sheet by ensureSheet and read by
	 * imageSpan to work out how many columns an image covers.
	 */
	private int colWidths[];
	
	//key:String(panel index) values int[2]
	private Hashtable<String, int[]> sectionCorTable;
	
	/**
	 * Loaded by reflection on the first loadColumnedTool call; null if loading fails or the
	 * communicator is a PJFCommunicator, so each use checks for null.
	 */
	private ExportColumnedTool columnedTool = null;
	/**
	 * Created lazily by the first layoutTable call and then reused for every table in the export.
	 */
	private ExcelTable tableLayout;
	
	public ColumnedXls( Communicator commu, ExcelParameter parameter ){
		super( commu,  parameter );
		if( commu instanceof PJFCommunicator )
			isPjfCommunicator = true;
	}
	/**
	 * Marks the shared cache as columned before any page is registered or laid out.
	 */
	@Override
	public void setExcelCache(ColumnFormatCache excelCache) {
		super.setExcelCache(excelCache);
		excelCache.setIsColumned( true );
	}
	/**
	 * Runs two full passes over all pages with separate CommEnumeration instances. The first
	 * registers formula data only, and the second writes cells, so summary fields met in the
	 * second pass can already be resolved against what the first pass registered. Both passes must
	 * see pages in the same order with the same pageNum values, because cache keys are built from
	 * pageNum.
	 */
	@Override
	public void publish()throws ExpException, DocumentException, JRStopEngineException, IOException{
		long startMillis = System.currentTimeMillis();
		initial();
		// Read after initial() and before the first sheet is created, since ensureSheet applies
		// these widths.
		colWidths = commu.getHeaderInfo( 0 ).getColWidths();
		
		try {
			// temp counts pages: pages before debugContinueV are consumed without processing, and
			// the loop stops once temp equals debugBreakV. The second pass repeats the same
			// counting so both passes handle the same pages.
			int temp = 0;
			long layoutTime = 0;
			long initMillis = System.currentTimeMillis();
			
			if( isInfoLine )
				JRLog.trace( 5, "Columned excel initial times(" + (initMillis - startMillis) + ")"  );
			excelFormular.resetCommunicator( commu );
			
			long registerFormularTimes=0;
			
			// One CommuInfo is pushed each time the enumeration moves to a communicator other than
			// the one on top, together with the page number where that happened; comNum counts
			// these switches.
			commuInfos = new Stack<CommuInfo>();
			commuInfos.push( new CommuInfo( commu, pageNum ) );
			
			CommEnumeration ce = new CommEnumeration(commu);
			while (ce.hasMoreElements()) {
				temp++;
				if (temp < debugContinueV) {
					ce.nextElement();
					continue;
				}
				ExportUtil.checkStop(commu);
				
				curCom = ce.getCurrentCommunicator();
				long beforeNext = System.currentTimeMillis();
				// Only the time spent fetching the next page is added to layoutTime, not the
				// registration work.
				DSPage dspage = (DSPage) ce.nextElement();
				long afterNext = System.currentTimeMillis();
				layoutTime = layoutTime + afterNext - beforeNext;				
				getPageSize( dspage );
				
				// Only the first call does any work; later calls return at once because toolLoaded
				// is already false.
				loadColumnedTool();			
				
				// A change of communicator resets the formula engine to the new one, and the
				// columned tool gets the page so it can record where the linked report starts.
				if( !curCom.equals( commuInfos.peek().getCommu() ) ){
					comNum++;
					commuInfos.push( new CommuInfo( curCom, pageNum ) );
					excelFormular.resetCommunicator( curCom );
					if( columnedTool != null )
						columnedTool.setLinkRpCor( dspage );
				}
				long formularStart = System.currentTimeMillis();
				// Registers summary and scene data for this page only; nothing is written to a
				// sheet in this pass.
				registerPage( dspage );
				long formularEnd = System.currentTimeMillis();
				registerFormularTimes += ( formularEnd - formularStart );
				
				pageNum++;			
				if(temp == debugBreakV )
					break;
			}
			Runtime runtime = Runtime.getRuntime();
			if( isInfoLine ){
				long maxM = runtime.maxMemory();
				long totalM = runtime.totalMemory();
				long freeM = runtime.freeMemory();	
				JRLog.trace( 5, "Columned excel register formular times(" + registerFormularTimes + ")" );
				JRLog.trace( 5, "Columned excel after register formular memory info: total(" + totalM + ")max(" + maxM + ")free(" + freeM + ")" );
			}
			
			long sheetStart = System.currentTimeMillis();		
			long sheetEnd = sheetStart;
			
			// Counters, the communicator stack and the enumeration are rebuilt, and the cache key
			// state is reset, so the second pass generates the same page numbers and keys as the
			// first.
			pageNum = 1;
			comNum = -1;
			
			commuInfos = new Stack<CommuInfo>();
			ce = new CommEnumeration(commu);
			commuInfos.push( new CommuInfo( commu, pageNum ) );
			
			excelCache.resetKey();
			temp = 0;
			sheetStart = System.currentTimeMillis();
			while (ce.hasMoreElements()) {
				// Each page starts with no pending footers, and shapes left from the previous page
				// are written using that page's sectionCorTable before layoutPage replaces the
				// table.
				pageFooter.clear();
				flushPageShapes();
				temp ++;
				if (temp < debugContinueV) {
					ce.nextElement();
					continue;
				}
				ExportUtil.checkStop(commu);
				long beforeNext = System.currentTimeMillis();
				curCom = ce.getCurrentCommunicator();
				DSPage dspage = (DSPage) ce.nextElement();
				long afterNext = System.currentTimeMillis();
				layoutTime = layoutTime + afterNext - beforeNext;
								
				if( !curCom.equals( commuInfos.peek().getCommu() ) ){
					comNum++;
					commuInfos.push( new CommuInfo( curCom, pageNum ) );
					excelFormular.resetCommunicator( curCom );
				}	
							
				// beginRow and endRow bound the rows this page used on sheet shN; for example, a
				// page starting at row 40 that takes 25 rows stores {shN, 40, 65} in bookmarks,
				// and the next page starts at row 65.
				int beginRow = currentSheetRow;	
				int shN = getCurrentSheetNum();			
				OutInfo outInfo = layoutPage( dspage );
				isFirstOutPage = false;
				int endRow = beginRow + outInfo.getRowSpace();
				currentSheetRow = endRow;					
				bookmarks.put( pageNum, new int[]{ shN, beginRow, endRow } );				
				pageNum ++;
				
				// Pending footers and shapes are flushed onto the full sheet first, and the second
				// check then uses the row count including those footers.
				if (currentSheetRow > maxRows) {
					flushPageFooters();	
					flushPageShapes();
				}				
				if (currentSheetRow > maxRows) {
					if( ! headerWritten ){
						finishSheet( worksheet );
						headerWritten = true;
					}
					// Hands the full sheet to the workbook and sets worksheet to null, so
					// ensureSheet creates a fresh sheet for the next page; isFirstOutPage lets
					// that page write its page header again.
					prepareSheet( worksheet );					
					worksheet.setWindowsOption( windowsOptions );					
					workbook.addSheet( worksheet );							
					worksheet = null;
					currentSheetRow = 0;
					isFirstOutPage = true;
				}
				if(temp == debugBreakV )
					break;
			}
			// Footers and shapes of the last page are written after the loop because the loop
			// flushes them only when a sheet overflows.
			flushPageFooters();
			flushPageShapes();
			sheetEnd = System.currentTimeMillis();
			
			if( isInfoLine ){
				JRLog.trace( 5, "Columned excel get column info times(" + ( sheetEnd - sheetStart ) + ")" );	
			}
			
			//set all formular to the resultInfo
			writeFormulars();
			
			// The last sheet gets finishSheet unless an earlier overflow already set
			// headerWritten; the flag is then cleared so the block below can run it again.
			if( ! headerWritten ){
				finishSheet( worksheet );
			}
			headerWritten = false;
			prepareSheet( worksheet );
			
			//added the nav cell
			addReportLink();
			
			sheetStart = System.currentTimeMillis();
			
			if( isInfoLine )
				JRLog.trace( 5, "Columned excel another times(" + ( -sheetEnd + sheetStart ) + ")" );
			
			// The last sheet is added only if one is still open; it is null when the final page
			// ended exactly on a sheet overflow.
			if (worksheet != null) {
				if( ! headerWritten ){
					finishSheet( worksheet );
					headerWritten = true;
				}			
				worksheet.setWindowsOption( windowsOptions );					
				prepareSheet( worksheet );
				
				workbook.addSheet( worksheet );						
				worksheet = null;
				currentSheetRow = 0;
			}
			
			if( isInfoLine ){
				long maxM = runtime.maxMemory();
				long totalM = runtime.totalMemory();
				long freeM = runtime.freeMemory();		
				JRLog.trace( 5, "Columned excel after write to file memory info: total(" + totalM + ")max(" + maxM + ")free(" + freeM + ")" );	
			}
		} finally {				
			// free runs even when a stop or export exception leaves the passes early.
			free();
		}		
		if (isErrorLog) {
			JRLog.deIndent("To JReport v7 excel Error information");
		}
		if (isInfoLine) {}
			
		if (JRLog.isAd() )
			JRLog.print( "Successed produce the JReport v7 Columned format excel" );
	}
	
	
	/**
	 * Opens one formula scene under the fixed key "Page_key" with part index 1 and sub index -1;
	 * layoutPage queries the same key and sub index. Groups are registered before the export
	 * check, so groups that are not exported still reach excelFormular.
	 */
	private void registerPage(DSPage dspage) throws ExpException {
		int colPartIndex = 1;
		String pageKey = "Page_key";
		excelFormular.handleContainerSceneBegin( pageKey, colPartIndex, -1 );
		
		for( int i = 0; i < dspage.size(); i++ ) {
			JRObjectResult object = getRealObject( dspage.getObject( i ) );
			registerDsGroup(object);
			if ( !isExport( object ) )
				continue;
			registerFormularObject( object, false );
		}

		excelFormular.handleContainerSceneEnd( pageKey, colPartIndex, -1);
	}
	
	/**
	 * register the formular object, if the field is first line. 
	 * one object register information has PageObject.
	 * @param object
	 * @param getSum 
	 * @throws ExpException 
	 */
	private void registerFormularObject( JRObjectResult object, boolean getSum ) throws ExpException{
		int type = object.getObjectType();
		if( object instanceof DSContainer ){
			switch( type ){
				case DSTemplatible.SUB_REPORT :
				case DSTemplatible.COMPFLOAT :
				case DSTemplatible.SECTION_OBJECT :{
					registerSubReport( (DSSubReport)object );
					break;
				}					
				case DSTemplatible.NEW_TABLE : {						
					registerFormular( (DSTableObject)object ); 
					break;
				}
				default :{
					registerContainer( (DSContainer)object );
					break;
				}
			}					
		} else if( object instanceof DSField && ( ( DSField )object ).getStartLine() == 0 ){ 
			// HTML-parsed fields are laid out from their parsed tree later, so they add nothing to
			// the formula data.
			DSField field = ( DSField )object; 
			if( field.getHTMLParsedObject() != null ) {
				return;
			}
			if( getSum && object instanceof DSDBField ){
				excelFormular.registerSummaryField( (DSDBField)object );	
			}			
		}else if( !( object instanceof DSField ) && JRLog.isAd()){
			JRLog.print( "Now, Can not treat this object : " + object
				+ " type is : " + type + " When export to excel for formular" );
		}
	}
	
	/**
	 * Decides getSum for the children: sections and paragraphs placed directly in a table cell
	 * register DB fields as summaries, while other paragraphs and containers do not.
	 */
	private void registerContainer( DSContainer container ) throws ExpException {
		if( container instanceof DSTableCell ) {
			registerTableCell( (DSTableCell)container );
		} else if(container instanceof DSSection){
			registerChildren( container, true );
		}
		else if(container instanceof DSParagraph){
			if( container.getParent() instanceof DSTableCell)
				registerChildren( container, true );
			else
				registerChildren( container, false );
		}
		else {
			registerChildren( container, false );
		}
	}
	
	/**
	 * Cells spanning more than one row are left out of summary registration; only cells with a row
	 * span of one register their children.
	 */
	private void registerTableCell( DSTableCell cell ) throws ExpException {
		// this should be merged child later
		if( cell.getRowSpan() > 1 ) {
			return;
		}
		registerChildren( cell, true );
	}
	
	/**
	 * Each child is resolved through getRealObject before the export check, and getSum is passed
	 * on unchanged to every exported child.
	 */
	private void registerChildren(DSContainer container, boolean getSum) throws ExpException {
		List children = container.getChildren();
		int size = children.size();
		for( int i=0; i<size; i++ ) {
			JRObjectResult o = getRealObject( (JRObjectResult)children.get(i) );
			if ( !isExport( o ) ) {
				continue;
			}
			
			registerFormularObject(o, getSum);
		}
	}
	
	/**
	 * The scene key comes from excelCache for this subreport and pageNum, and the part index is
	 * always 1; layoutSubReport and layoutSubReportPanels ask for summaries with the same key and
	 * part index.
	 */
	private void registerSubReport( DSSubReport subReport ) throws ExpException {
		Object subKey = excelCache.getKey(subReport, pageNum);
		int colPartIndex = 1;
		int subIndex = subReport.getSubIdx();
		
		List children = subReport.getChildren();
		excelFormular.handleContainerSceneBegin( subKey, colPartIndex, subIndex );
		
		for( int i = 0; i < children.size(); i++ ) {
			JRObjectResult object = getRealObject( (JRObjectResult)children.get( i ) );
			registerDsGroup(object);
			if ( !isExport( object ) )
				continue;
			registerFormularObject( object , false );
		}
		
		excelFormular.handleContainerSceneEnd( subKey, colPartIndex, subIndex );
	}
	
	/**
	 * The part index is the table part number plus one, so part 0 registers as 1; layoutTable
	 * opens and closes its summary scene with the same key and index.
	 */
	public void registerFormular( DSTableObject table ) throws ExpException{		
		Object tableKey =  excelCache.getKey(table, pageNum);
		List children = table.getChildren();		
		int subIndex = table.getSubIdx();
		int colPartIndex = table.getPartNumber() + 1;
		
		excelFormular.handleContainerSceneBegin( tableKey, colPartIndex, subIndex );
		
		for( int i = 0; i < children.size(); i++ ) {					
			JRObjectResult object = getRealObject( ( JRObjectResult )children.get( i ) );									
			registerDsGroup(object);
			if( !isExport( object ) ) {
				continue;
			}	
			registerFormularObject( object, false );									
		}
		
		excelFormular.handleContainerSceneEnd( tableKey, colPartIndex, subIndex );
	}
	
	private void prepareSheet( ExcelWorkSheet sheet ) {
	}
	
	/**
	 * Sorts the page's visible children by position, then writes section, body and deferred page
	 * objects, stacking them downwards from currentSheetRow. Returns the total number of rows
	 * used, which publish adds to currentSheetRow.
	 */
	private OutInfo layoutPage( DSPage page ) throws DocumentException, IOException, JRStopEngineException, ExpException{	
		JRObjectResult o = null;
		
		// Replaced on each page; maps the position of a child in the sorted list to {sheet row,
		// 0}, for shapes that flushPageShapes writes later.
		sectionCorTable = new Hashtable<String, int[]>();
		
		// Creates a new sheet only if the previous page closed the last one or this is the first
		// page.
		ensureSheet(); 
		
		List children = page.getChildren();		
		int size = children.size();

		List<JRObjectResult> outherObj = new ArrayList<JRObjectResult>();
		Vector<JRObjectResult> exportO = new Vector<JRObjectResult>( size );
		
		// order the visible objects by position, the others follow
		String pageKey = "Page_key";
		// Insertion sort by y and then x: children at (x10,y5), (x0,y5) and (x3,y2) end up as
		// (x3,y2), (x0,y5), (x10,y5). An object with the same x and y as one already placed goes
		// after it, because insertion needs a strictly smaller value.
		for( int i = 0; i < size; i++ ) {
			o = getRealObject( page.getObject( i ) );
			
			if( o instanceof JRVisiableResult ){
				JRVisiableResult rs = ( JRVisiableResult )o;
				
				int x0 = rs.getX();
				int y0 = rs.getY();
				
				int k = 0;
				int eS = exportO.size();
				for( ; k < eS; k++ ){
					rs = ( JRVisiableResult )exportO.get( k );
					
					int x1 = rs.getX();
					int y1 = rs.getY();
					
					if( y0 < y1 ){
						exportO.insertElementAt( o, k );
						break;
					}else if( y0 == y1 && x0 < x1 ){
						exportO.insertElementAt( o, k );
						break;
					}
				}
				
				if( k == eS ){
					exportO.add( o );
				}								
			} else {
				// Objects that are not visible results keep their original order and follow all
				// sorted ones.
				outherObj.add( o );
			}
		}
		exportO.addAll( outherObj );
		OutInfo ret = new OutInfo();
		
		children = exportO;
		boolean hasSum = excelFormular.hasSubSummaryBegin( pageKey, -1 );
		for( int i = 0; i < children.size(); i++ ) {
			o = ( JRObjectResult )children.get( i );					
			int type = o.getObjectType();		
			
			// Group markers are passed to the formula engine only when a summary scene is open for
			// the page.
			if( hasSum && type == DSTemplatible.TOCGRP ){
				DSGroup group = (DSGroup)o;
				GroupProperty gp = new GroupPropertyImp( group.getName(), group.getGroupName(), group.getFlag(), group.getBeginSpecialFInfo(), group.getTemplateIndex() );
				excelFormular.handleGroup( gp );
			}
			     
			if( o instanceof DSSection ) {
				// Recorded before the export check and keyed by the position in the sorted list,
				// so shapes attached to a hidden section still find its row.
				sectionCorTable.put( "" + i, new int[]{ currentSheetRow + ret.getRowSpace(), 0 });
				if (isExport(o)) {
					boolean isWrite = false;
					// With isOneHeaderFooter, a page header is written only on the first page
					// placed on a sheet, and page footers are queued in pageFooter for
					// flushPageFooters; otherwise both are written on every page.
					if( type == DSTemplatible.PAGE_HEADER_PANEL ){
						if( isOneHeaderFooter ){
							if( isFirstOutPage )
								isWrite = true;								
						} else
							isWrite = true;
					} else if( type == DSTemplatible.PAGE_FOOTER_PANEL ){
						if( isOneHeaderFooter )
							pageFooter.add( (DSSection)o );
						else
							isWrite = true;
					} else {
						isWrite = true;
					}
					if( isWrite ){
						// Each section starts below everything this page has written so far,
						// always at column 0.
						OutInfo temp = layoutContainer((DSSection) o, worksheet, currentSheetRow + ret.getRowSpace(), 0 , hasSum );
						ret.setRowSpace( temp.getRowSpace() + ret.getRowSpace() );
					}
				}
			} else if (o instanceof DSShape && isExport(o)){
				// Shapes are queued and written by flushPageShapes once the section rows they
				// attach to are known.
				pageShapes.add((DSShape) o);					
			} else if (type == DSTemplatible.REPORT_BODY){
				if (isExport(o)) {
					// The cache bracket around the body lets the cache track which container
					// objects are being written in; summaries are not registered for the body.
					excelCache.handleContainerBegin( (DSBody)o );
					OutInfo temp = layoutContainer((DSBody)o, worksheet, currentSheetRow + ret.getRowSpace(), 0, false);
					ret.setRowSpace( temp.getRowSpace() + ret.getRowSpace() );
					excelCache.handleContainerEnd( (DSBody)o );
				}							
			} else {
				reportUnhandled( o , "In page" );
			}
		}
		hasSum =excelFormular.hasSubSummaryEnd( pageKey, -1 );
		return ret;
	}
	
	/**
	 * Grids the container's children in FORMAT_LIST mode, so objects sharing one cell become a
	 * Vector that layoutObjectRows spreads over extra rows. A container with no gridable children
	 * returns a newly constructed OutInfo.
	 */
	private OutInfo layoutContainer( DSContainer cont , ExcelWorkSheet sheet, int relRow , int relCol , boolean regFormular )throws JRStopEngineException,DocumentException, IOException, ExpException{		
		OutInfo ret = new OutInfo();
		Object children[][] = collectGrid( cont, (byte)2 );
		if (children != null) {
			ret = layoutFields( children , sheet , relRow, relCol, regFormular, true );
		}
		return ret;
	}
	
	/**
	 * colSpan[j + 1] holds the widest span seen so far for grid column j, and cell j starts at
	 * relCol plus colSpan[0..j]. For example, if cell (0,0) returns 3 columns and 2 rows and cell
	 * (0,1) returns 1 column and 1 row, row 0 takes 2 rows and cell (1,1) starts at relCol + 3.
	 * The result then spans 4 columns and 2 + 1 = 3 rows. Spans only grow, so an earlier row may
	 * have used a narrower offset.
	 */
	private OutInfo layoutFields( Object[][] fields , ExcelWorkSheet sheet , int relRow, int relCol, boolean regFormular, boolean isNotTableField ) throws JRStopEngineException, DocumentException, IOException, ExpException{
		OutInfo ret = new OutInfo();		
		if( fields == null || fields.length == 0 )
			return ret;	
		
		int addRow = 0;
		
		int[] colSpan = new int[ fields[ 0 ].length + 1 ];
		colSpan[ 0 ] = 0; // for the begin
		for( int i = 0; i < fields.length; i++ ) {
			int len = fields[ i ].length;
			int begR = relRow + addRow;
			
			int curRowSpace = 1;
			// Once a row would start past maxRowNum, it and every row after it are dropped, and
			// the count of lost rows is logged.
			if( begR > maxRowNum ){
				if( JRLog.isError( 3 ) )
					JRLog.error( 3, "To Columned excel, there is (" + ( fields.length - i ) + ") rows are lost" );
				break;
			}
				
			
			// Rows may be longer than the first row; colSpan is enlarged with zeros while keeping
			// the spans already found.
			if( colSpan.length < ( len + 1 ) ){
				int[] temp = new int[ len + 1 ];
				System.arraycopy( colSpan, 0, temp, 0, colSpan.length );
				colSpan = temp;				
			}

			int addColNum = 0;
			for( int j = 0; j < len; j++ ) {			
				addColNum += colSpan[ j ];			
				int curColSpace = 1;
				
				int begC = relCol + addColNum;
				// Cells whose start column passes maxColNum are dropped for the rest of this row
				// only.
				if( begC > maxColNum ){
					if( JRLog.isError( 3 ) )
						JRLog.error( 3, "To Columned excel, there is (" + ( fields[ i ].length - j ) + ") columns are lost in the row (" + i + ")" );
					break;
				}
				
				// Dispatches on what collectGrid or mergeFields stored in the cell: a single
				// object, a Vector of objects sharing the cell, text runs, positioned objects,
				// merged fields, mixed image and field cells, or summary fields.
				if( fields[ i ][ j ] != null ){
					OutInfo contInfo = null;
					
					//layout object
					if( fields[ i ][ j ] instanceof JRObjectResult ) //the only object
						contInfo = layoutObject( (JRObjectResult)fields[ i ][ j ], sheet, begR, begC, regFormular, isNotTableField );
					else if( fields[ i ][ j ] instanceof Vector ) //layout this row obejct( one column only )
						contInfo = layoutObjectRows( (Vector)fields[ i ][ j ], sheet, begR, begC, regFormular );
					else if( fields[ i ][ j ] instanceof PargarphValue ) //layout the paragraph text group
						contInfo = layoutTextGroup( (PargarphValue)fields[ i ][ j ], sheet, begR, begC );
					else if( fields[ i ][ j ] instanceof PargarphValuePositionOb )
						contInfo = layoutPositionedObject( (PargarphValuePositionOb)fields[ i ][ j ], sheet, begR, begC );					
					else if( fields[ i ][ j ] instanceof FieldContainer )
						contInfo = layoutFieldContainer( (FieldContainer)fields[ i ][ j ], sheet, begR, begC );
					else if( fields[ i ][ j ] instanceof ImagechartContainer ){
						contInfo = layoutImageChart( (ImagechartContainer)fields[ i ][ j ], sheet,  begR, begC );
					}else if( fields[ i ][ j ] instanceof SummaryFieldContainer ){
						contInfo = layoutSummaryField( ( SummaryFieldContainer )fields[ i ][ j ], sheet, begR, begC, isNotTableField );
					} else if( JRLog.isAd() )
						JRLog.print( "Can not handle this type:" + fields[ i ][ j ] );
					
					// A cell whose layout returns null, or that is empty, counts as one row and
					// one column.
					if( contInfo != null ){
						curColSpace = contInfo.getColSpace();
						if( contInfo.getRowSpace() > curRowSpace )
							curRowSpace = contInfo.getRowSpace();
					}
				}			
								
				if( curColSpace > colSpan[ j + 1 ] )
					colSpan[ j + 1 ] = curColSpace;							
			}
			addRow += curRowSpace;
		}
		
		ret.setRowSpace( addRow );
		
		int cSpan = 0;			
		for( int i=1; i<colSpan.length; i++ )
			cSpan += colSpan[ i ];	
		ret.setColSpace( cSpan );		
				
		return ret;
	}
	
	
		/**
		 * Builds the cell for a summary DB field and gives it to produceSummaryPos so the formula
		 * engine can fill in its position; the cell is not added to the sheet here. An image
		 * result is placed in a one-cell box.
		 */
		private OutInfo layoutSummaryField(SummaryFieldContainer summaryFieldContainer, ExcelWorkSheet sheet,
			int relRow, int relCol, boolean isNotTableField)
			throws JRStopEngineException, DocumentException {
		OutInfo ret = new OutInfo();
		ret.setColSpace(1);
		ret.setRowSpace(1);

		DSDBField fld = summaryFieldContainer.getField();
		String value = fld.toString();
		Color[] colors = excelCache.getFieldColor(fld);
		Column column = new Column(relCol, value, colors, fld, commu, curCom,
				imageEngine, true, excelCache);
		column.setIsTextField(excelCache.isTextField(fld));
		Object obj = column.getField(relRow, factory);
		// Adds up the DB value counter kept by each Column for the export statistics field getDB.
		getDB += column.getDbValue;

		if (obj instanceof ExcelCell) {
			ExcelCell cell = (ExcelCell) obj;
			excelFormular.produceSummaryPos(summaryFieldContainer.getPos(), sheet
					.getSheetName(), cell);
		} else if (obj instanceof ImageLink) {
			ImageLink imgLink = (ImageLink) obj;
			int top = relRow;
			int right = relCol + 1;
			int bottom = top + 1;
			LocInfo picLoc = factory.createLocInfo(relCol, top, right, bottom);
			HyperLink link = imgLink.getLink();
			Image img = imgLink.img;
			addImageToSheet(sheet, img, picLoc, link);
		}
		return ret;
	}
	
	
	/**
	 * A cell holding both fields and drawn objects writes the fields as one rich text cell, then
	 * puts every chart or picture in the same top-left cell. It always reports a 1x1 span,
	 * whatever size the drawings have.
	 */
	private OutInfo layoutImageChart( ImagechartContainer imagechartContainer , ExcelWorkSheet sheet, int row , int col ) throws JRStopEngineException, DocumentException, IOException, ExpException{
		
		FieldContainer fldContainer = imagechartContainer.getFieldConatiner();
		if( fldContainer != null ){
			layoutFieldContainer( fldContainer, sheet, row, col );
		}
		
		List<JRObjectResult> imageChart = imagechartContainer.getDrawingObjects();
		for( int i = 0; i < imageChart.size(); i++ ){
			JRObjectResult object = imageChart.get( i );			
			layoutObject(object, sheet, row, col, false, true);	
		}		

		OutInfo ret = new OutInfo();
		ret.setColSpace( 1 );
		ret.setRowSpace( 1 );
		return ret;
	}
	
	/**
	 * Every object type that is not handled below keeps the default span of one row and one
	 * column. Containers return the span of their own layout, and other objects write a cell or an
	 * image at (relRow, relCol).
	 */
	private OutInfo layoutObject( JRObjectResult object , ExcelWorkSheet sheet, int relRow , int relCol , boolean regFormular, boolean isNotTableField ) throws JRStopEngineException, DocumentException, IOException, ExpException{		
		OutInfo ret = new OutInfo();
		ret.setColSpace( 1 );
		ret.setRowSpace( 1 );
		
		int type = object.getObjectType();
		
		if( object instanceof DSContainer ){	
			if( object instanceof DSSection ){
				ret = layoutContainer( ( DSSection )object , sheet, relRow , relCol , regFormular );
			} else if( type == DSTemplatible.CHARTPLATFORM ) {
				DSChartPlatform chartPlatform = (DSChartPlatform) object;
				int right = relCol + getColumnNumber(object);
				int bottom = relRow + getRowNumber(object);
				ExcelChartWriter chartWriter = new ExcelChartWriter(factory
						.getChartFactory(), excelCache);
				chartWriter.createChartInfo(chartPlatform);
				LocInfo chartLocInfo = factory.createLocInfo(relCol, relRow,
						right, bottom);

				if (chartWriter.isError()) {
					Image image = chartWriter.getErrorImage();
					ExcelImageInfo imageInfo = factory.createImageInfo(image);
					sheet.addImage(imageInfo, chartLocInfo);
				} else {
					ChartInfo chartInfo = chartWriter.getChartInfo();
					sheet.addChart(chartInfo, chartLocInfo);
				}
			}
			else {
				switch( type ){
					case DSTemplatible.SUB_REPORT :
					case DSTemplatible.COMPFLOAT :{	
						// The cache bracket must surround the subreport layout so cache lookups
						// inside it refer to this subreport.
						excelCache.handleContainerBegin( (DSSubReport)object );
						ret = layoutSubReport( ( DSSubReport )object , sheet, relRow , relCol );
						excelCache.handleContainerEnd( (DSSubReport)object );
						break;
					}					
					case DSTemplatible.CROSS_TAB :{
						ret = layoutCrossTab( ( DSCrossTab )object , sheet, relRow , relCol );
						break;
					}
					case DSTemplatible.MAP :{
						ret = layoutMap( ( DSMap )object , sheet, relRow , relCol );
						break;
					}
					case DSTemplatible.SECTION_OBJECT :{
						// Section objects read their Horizontal flag; when it is true, panels are
						// placed side by side in columns instead of stacked in rows.
						Propertiable prop = object.getPropertyByName( "Horizontal" );
						boolean isHorizontal = false;
						if( prop != null )
							isHorizontal = ( ( Boolean )prop.getObject() ).booleanValue();
						ret = layoutSubReportPanels( ( DSSubReport )object , sheet, relRow , relCol , isHorizontal );
						break;
					}
					case DSTemplatible.SECTION :{
						ret = layoutContainer( ( DSSection )object , sheet, relRow , relCol , regFormular );
						break;
					}							
					case DSTemplatible.PARAGRAPH :{
						ret = layoutParagraph( ( DSParagraph )object , sheet, relRow , relCol );
						break;
					}
					case DSTemplatible.NEW_TABLE :{
						ret = layoutTable( ( DSTableObject )object , sheet, relRow , relCol );
						break;
					}
					case DSTemplatible.MULTI_VALUE_BOX :{
						ret = layoutMultiValue( ( DSMultiValueContainer )object , sheet, relRow , relCol );
						break;
					}
					case DSTemplatible.NAVIGATE_CONTROL :{
						ret = layoutNavigate( ( DSNavigateControl )object, sheet, relRow, relCol );
						break;
					}
					case DSTemplatible.G_MAP :{
						ret = layoutGoogleMap( ( DSGMap ) object, sheet, relRow, relCol );
						break;
					}
					case DSTemplatible.GEO_MAP :{
						ret = layoutGeoMap( ( DSGeoMap ) object, sheet, relRow, relCol );
						break;
					}
					// Any other container is gridded and laid out without summary registration.
					default : {
						ret  =layoutContainer( ( DSContainer )object , sheet, relRow , relCol , false );
						break;
					}
				}	
			}		
		} else if( object instanceof DSField ){						
			DSField fld = ( DSField )object;									
			
			// HTML-parsed fields are written from their parsed object tree as their own grid, not
			// as a single value.
			if( fld.getHTMLParsedObject() != null ) {	
				ret = layoutHtmlField( fld, sheet, relRow, relCol );
			} else if( type == DSTemplatible.NAVIGATE_BUTTON ) { 
				DSNavigateButton button = (DSNavigateButton)object;
				Column column = new Column( relCol, null, null, button.getRender(), locale, imageEngine, true, excelCache );
				Object obj = column.getField( relRow, factory );
				writeLayoutObject( obj, button, sheet, relRow, relCol );													
			} else {	
				boolean write = true;
				// With regFormular set, text values are cut to their lines as in writeField, and
				// DB fields are reported to excelFormular. A summary field then becomes a formula
				// position instead of a plain cell, and a detail-reference field records its
				// position and is still written.
				if( regFormular ){
					boolean isText = isTextField( fld );	
					String value;
					if( isText ){
						long textStart = System.currentTimeMillis();
						value = excelCache.getFieldValue( fld );
						long textEnd = System.currentTimeMillis();
						toString += ( textEnd - textStart );
						// Each entry of breaks is used as {start offset, length} of one line, and
						// the value keeps the text from the start line to the end of the end line.
						// For example, with breaks {{0,5},{6,4}}, start 0 and end 5, end is
						// clamped to 1 and the value becomes substring(0, 10).
						int[][] breaks = fld.getLineBreakPos();
						if (breaks != null) {
							value = Painter.adjustString(value);
							if (type == DSTemplatible.TEXTFIELD) {
								int start = fld.getStartLine();
								int end = fld.getEndLine();
								if (end >= 0) {
									// Caps end at the last line index; if breaks is empty, the
									// minimum is negative and end becomes 0.
									end = Math.min(breaks.length - 1, end) < 0 ? 0 : Math.min(breaks.length - 1, end);
									value = value.substring(breaks[start][0],
											breaks[end][0] + breaks[end][1]);
								}
							} else if( isNotTableField ){
								// For non-text-field objects outside tables, values longer than 50
								// characters are cut to their lines, and a negative end line logs
								// an error and writes nothing. A shorter value is written whole by
								// its line-0 piece, while pieces starting at a later line return
								// without output.
								if( value.length() > 50 ){
									int start = fld.getStartLine();
									int end = fld.getEndLine();
									if( end < 0 ){
										JRLog.error( 2, 2405109, 
											new Object[]{ Integer.valueOf( value.length() ), Integer.valueOf( end ) } );
										return ret;
									}
									end = Math.min(breaks.length - 1, end) < 0 ? 0 : Math.min(breaks.length - 1, end);
									value = value.substring(breaks[start][0],
											breaks[end][0] + breaks[end][1]);
								}else if( fld.getStartLine() > 0 ) {
									return ret;
								}
							}
						}
					}else{
						// Fields that are not text get an empty value, so Column decides what to
						// render for them.
						value = "";
					}
					
					if( value != null ) {
						Color[] colors = excelCache.getFieldColor( fld );
						Column column = new Column( relCol, value, colors, fld, commu, curCom, imageEngine, true, excelCache );	
						column.setIsTextField( isText );
						Object obj = column.getField( relRow, factory );	
						getDB += column.getDbValue;
						if( obj instanceof ExcelCell ) {													
							ExcelCell cell = (ExcelCell) obj;
							if( fld instanceof DSDBField ) {
								DBFieldInfoImp field = new DBFieldInfoImp();		
								field.setCanBeFomulaDetail( excelCache.canBeFormulaDetail( fld ) );
								field.setColumn( CCUtil.getStringPropertyByName( fld, "ColumnName" ) );
								field.setIsInDetail( excelCache.isDetailParent( fld ) );
								field.setTemplate( fld.getTemplate() );
								AddResultInfo result = excelFormular.addFieldInfo( field );	
								if( result.isSummaryFild() ){
									write = false;
									excelFormular.produceSummaryPos( result.getPos(), sheet.getSheetName(), cell );
								} else if( result.isRefDetailField() ){
									excelFormular.produceRefDetailPos( result.getPos(), sheet.getSheetName(), cell.getRow(), cell.getCol() );									
								}											
							}	
							if( write )
								addCellToSheet( sheet, cell );
							// Clearing write after a cell is handled stops writeField from writing
							// the same field a second time below.
							write = false;
						} else if ( obj instanceof ImageLink ) {
							ImageLink imgLink = (ImageLink)obj;
							int top = relRow;
							int right = relCol + 1;
							int bottom = top + 1;
							LocInfo picLoc = factory.createLocInfo( relCol, top, right, bottom );
							HyperLink link = imgLink.getLink();
							Image img = imgLink.img;
							addImageToSheet( sheet, img, picLoc, link );							
							write = false;
						}										
					}
				}
				
				// Reached with write still true when regFormular is false or no cell or image came
				// out; writeField then works out the value again on its own.
				if( write )	
					writeField(  (DSField)object, sheet, relRow, relCol, isNotTableField );
			}
		} else if( type == DSTemplatible.TEXT_SEGMENT ){
			DSParagraphText ptext = (DSParagraphText)object;
			writeParagraphText( ptext, sheet, relRow, relCol );
		} else if( object instanceof DSPicture ){			
			
			// Picture extents come from ColumnNumber and RowNumber, and any count of zero or less
			// becomes 1.
			DSPicture pic = (DSPicture)object;			
			int tempNum = getColumnNumber( pic );
			if( tempNum <= 0 )
				tempNum = 1;
			int right = relCol + tempNum;
			
			tempNum = getRowNumber( pic );
			// Without a row count, the row height comes from the picture height in twips (inches ×
			// 72 × 20, so half an inch gives 720), capped at 32767. setRowHeight keeps the larger
			// value if the row already has a height.
			if( tempNum <= 0 ){
				tempNum = 1;
				int width = pic.getHeight();
				//pixel to point
				width = (int)( Unit.convertUnitToInch( width ) * 72.0 * 20.0 );				
				//excel max height
				if( width > 32767 )
					width = 32767;
				setRowHeight( relRow, (short)width );
			}			
			int bottom = relRow + tempNum;
			
			LocInfo picLoc = factory.createLocInfo( relCol, relRow, right, bottom );
			ExcelImageInfo excelImgInfo = null;
			
			// Media fields produce their image info through getMediaField; other pictures are
			// drawn by imageEngine, and nothing is added if no image comes out.
			if (type == DSTemplatible.MEDIAFIELD) {
				excelImgInfo = getMediaField(pic);
			}else{
				ImageInfo imgInfo = imageEngine.getImage( true, true, pic );							
				Image img = imgInfo.getImage();
				if( img != null ) {
					excelImgInfo = factory.createImageInfo( img );
				}
			}	
			if( excelImgInfo != null ){
				HyperLink link = getLinkInfo( pic ); 
				addImageToSheet( sheet, excelImgInfo, picLoc, link );
			}			
		} else if( type == DSTemplatible.FILTER_CONTROL ){
			DSFilterControl control = (DSFilterControl)object;
			Column column = new Column(	relCol, null, null, control.getRender(), locale, imageEngine, true, excelCache );
			Object obj = column.getField( relRow, factory );
			writeLayoutObject( obj, control, sheet, relRow, relCol );	
		} else if( type == DSTemplatible.SLIDER ){
			DSSlider slider = (DSSlider)object;
			Column column = new Column(	relCol, null, null, slider.getRender(), locale, imageEngine, true, excelCache );
			Object obj = column.getField( relRow, factory );
			writeLayoutObject( obj, slider, sheet, relRow, relCol );	
		} else if( type == DSTemplatible.COLUMN ) {
			//ignored
		} else if( type == DSTemplatible.UDO ){
			boolean isLink = false;
			JRVisiableResult udo = ( JRVisiableResult )object;
			if( (Object)udo instanceof JHyperLinkRslt ){
				ImageResource imageResource = udo.getImgResourceByPropertyName("displayImage");
				if( imageResource == null || imageResource.getImage() == null ){
					isLink = true;
				}else{
					isLink = false;
				}
			}else			
				isLink = false;
			Column col;
			if( isLink ){
				Color[] colors = new Color[3];
				Color fg = ( Color )udo.getPropertyByName( "foreground" ).getObject();
				Color bg = ( Color )udo.getPropertyByName( "background" ).getObject();
				colors[ 0 ] = fg;
				colors[ 1 ] = bg;
				col = new Column( relCol, udo.toString(), colors, udo, commu, curCom, imageEngine, false, excelCache );
			} else {
				col = new Column( 0, udo, locale, 2, imageEngine, false, excelCache );
			}
			Object obj = col.getField( relRow, factory );
			writeLayoutObject( obj, udo, sheet, relRow, relCol );
		} else {
			if( JRLog.isError( 2 ) )
				JRLog.error( 2, new Exception( "The object ("+ object + ")is not export to columned format excel") );			
		}			
		
		return ret;
	}

	/**
	 * Builds a grid from the parsed HTML tree and lays it out without summary registration.
	 */
	private OutInfo layoutHtmlField( DSField fld , ExcelWorkSheet sheet, int relRow , int relCol ) throws IOException, JRStopEngineException, DocumentException, ExpException{
		JRObjectResult obj = fld.getHTMLParsedObject();
		Object[][] flds = buildHtmlGrid( obj );
		return layoutFields( flds, sheet, relRow, relCol, false, true );
	}
	
	/**
	 * Runs two passes over the same tree: the first reports every leaf's bounds to the row and
	 * column layouts, and the second, after the grid is sized from those layouts, puts each leaf
	 * into the cell the layouts give for the same bounds.
	 */
	private Object[][] buildHtmlGrid( JRObjectResult obj )throws IOException{		
		RowLayout rL = new PageRowColInfo( 3 * 384, false );
		ColLayout cL = new PageRowColInfo( 3800, false );
		Offset off = new Offset( 0, 0 );
		collectLayoutBounds( (JRVisiableResult) obj, off, rL, cL );
		// The offset is rebuilt from zero so the second walk computes exactly the coordinates the
		// first walk reported.
		off = new Offset( 0, 0 );		
		Object[][] flds = new Object[ rL.getRowNum() ][ cL.getColNum() ];
		fillLayoutGrid( (JRVisiableResult) obj, off, rL, cL, flds );	
		return flds;
	}
	
	/**
	 * Containers are not placed themselves: their origin is combined with the incoming offset and
	 * passed to their children, and only leaves report y and x with off.dy and off.dx added.
	 */
	private void collectLayoutBounds(JRVisiableResult obj, Offset off, RowLayout rL, ColLayout cL) {
        if (obj instanceof DSContainer){
            DSContainer cont = (DSContainer) obj;
            Offset noff = new Offset(off, cont.getX(), cont.getY());
            List children = cont.getChildren();
            for (int i = 0; i < children.size(); i++) {
                JRVisiableResult child = (JRVisiableResult)children.get(i);
                collectLayoutBounds(child, noff, rL, cL);
            }
        }else{
            rL.addSimpleObj(off.dy + obj.getY(), obj.getHeight());
            cL.addSimpleObj(off.dx + obj.getX(), obj.getWidth());
        }
    }
	
	 /**
	  * Must walk the tree exactly as collectLayoutBounds did so the row and column index lookups
	  * match; a later leaf mapping to an occupied cell replaces the earlier one.
	  */
	 private void fillLayoutGrid(JRVisiableResult obj, Offset off, RowLayout rL, ColLayout cL, Object flds[][])throws IOException{
        	if( obj instanceof DSContainer ){
				DSContainer cont = ( DSContainer )obj;
				Offset noff = new Offset( off, cont.getX(), cont.getY() );
				List children = cont.getChildren();
				for( int i = 0; i < children.size(); i++ ){
				    JRVisiableResult child = ( JRVisiableResult )children.get( i );
				    fillLayoutGrid( child, noff, rL, cL, flds );
				}
			} else{
				flds[ rL.getSimpleObjRowIndx( off.dy + obj.getY(), obj.getHeight() ) ][ cL.getSimpleObjColIndx( off.dx + obj.getX(), obj.getWidth() ) ] = obj;												
			}
	 }		
	
	 
	/**
	 * Images whose link is of type DOCUMENT are not placed now; they are stored in imageLinks with
	 * the current sheet number. All other images, including those without a link, go straight onto
	 * the sheet.
	 */
	@Override
	protected void addImageToSheet( ExcelWorkSheet sheet, ExcelImageInfo image, LocInfo picLoc, HyperLink link ) throws DocumentException{
		if( image != null ) {
			boolean write = true;
			if( link != null ){
				if( link.getType() == HyperLink.DOCUMENT ){
					write = false;
				}
			}
			
			if( write )
				addImageCell( sheet, image, picLoc, link );
			else {
				PictureInfo info = new PictureInfo( image );
				info.setLink( link );
				info.setLoc( picLoc );
				imageLinks.put( info, getCurrentSheetNum() );
			}
		}
	}
	 
	/**
	 * Wraps an AWT image into Excel image info and hands it to the overload above; a null image
	 * adds nothing.
	 */
	@Override
	protected void addImageToSheet(ExcelWorkSheet sheet, java.awt.Image image, LocInfo picLoc, HyperLink link) throws DocumentException {
		if( image != null ){
			ExcelImageInfo imageInfo = factory.createImageInfo( image );
			addImageToSheet( sheet, imageInfo, picLoc, link );
		}
	}
	
	/**
	 * The link is attached to the image info before the image is added.
	 */
	private void addImageCell( ExcelWorkSheet sheet, ExcelImageInfo image, LocInfo picLoc, HyperLink link ) throws DocumentException{
		image.setLink( link );
		sheet.addImage( image, picLoc );
	}
	
	/**
	 * Works out the text value of a field, cut to its visible lines as in the regFormular path of
	 * layoutObject, and writes it without any formula registration. Continuation pieces and fields
	 * whose end line is invalid return without writing.
	 */
	private void writeField( DSField field, ExcelWorkSheet sheet, int row, int col, boolean isNotTableField ) throws JRStopEngineException, DocumentException {
		int type = field.getObjectType();		
		boolean isText = isTextField( field );
		String value;
		if( isText ){
			long textStart = System.currentTimeMillis();
			value = excelCache.getFieldValue( field );
			
			long textEnd = System.currentTimeMillis();
			toString += ( textEnd - textStart );
			
			int[][] breaks = field.getLineBreakPos();
			
			if (breaks != null) {
				value = Painter.adjustString(value);
				if (type == DSTemplatible.TEXTFIELD) {
					int start = field.getStartLine();
					int end = field.getEndLine();
					if (end >= 0) {
						end = Math.min(breaks.length - 1, end) < 0 ? 0 : Math.min(breaks.length - 1, end); 
						value = value.substring(breaks[start][0],
							breaks[end][0]
							+ breaks[end][1]);
					} 
				}else if( isNotTableField ){		
					if( value.length() > 50 ){
					int start = field.getStartLine();
					int end = field.getEndLine();
					if( end < 0 ){
						JRLog.error( 2, 2405109, 
							new Object[]{ Integer.valueOf( value.length() ), Integer.valueOf( end ) } );
						return;
					}					
					end = Math.min(breaks.length - 1, end) < 0 ? 0 : Math.min(breaks.length - 1, end);
					value = value.substring(breaks[start][0],
						breaks[end][0]	+ breaks[end][1]);
					}else if( field.getStartLine() > 0 ) {
						return;
					}
				}
			}
		}else{
			value = "";
		}
		writeFieldValue( field, value, sheet, row, col, isText );
	}
	
	/**
	 * A null value writes nothing; otherwise Column produces either a cell, which is added, or an
	 * image, which is placed in a one-cell box.
	 */
	private void writeFieldValue( DSField field, String value, ExcelWorkSheet sheet, int row, int col, boolean isText  ) throws JRStopEngineException, DocumentException{
		if( value != null) {
			Color[] colors = excelCache.getFieldColor( field );
			Column column = new Column( col, value, colors, field, commu, curCom, imageEngine, true, excelCache );
			column.setIsTextField( isText );
			Object obj = column.getField( row, factory );	
			getDB += column.getDbValue;
			if( obj instanceof ExcelCell ) {					
				ExcelCell cell = (ExcelCell) obj;
				addCellToSheet( sheet, cell );
			} else if ( obj instanceof ImageLink ) {
				ImageLink imgLink = (ImageLink)obj;
				int top = row;
				int right = col + 1;
				int bottom = top + 1;
				LocInfo picLoc = factory.createLocInfo( col, top, right, bottom );
				HyperLink link = imgLink.getLink();
				Image img = imgLink.img;
				addImageToSheet( sheet, img, picLoc, link );							
			} 							
		}
	}
	
	/**
	 * Image results span ColumnNumber by RowNumber when the object has both properties, with
	 * counts below 1 replaced by 2; otherwise they take one cell. For example, ColumnNumber 0 and
	 * RowNumber 3 at column 4, row 10 give right 6 and bottom 13.
	 */
	private void writeLayoutObject( Object obj, JRObjectResult o,  ExcelWorkSheet sheet, int relRow, int relCol ) throws DocumentException{
		if ( obj instanceof ImageLink ) {
			int top = relRow;
			int right = relCol;
			int bottom = top;
			
			if (o.getPropertyByName("ColumnNumber") != null
					&& o.getPropertyByName("RowNumber") != null) {
				int columnNumber = getColumnNumber(o);
				int rowNumber = getRowNumber(o);
				if (columnNumber < 1)
					columnNumber = 2;
				if (getRowNumber(o) < 1)
					rowNumber = 2;
				
				right += columnNumber;
				bottom += rowNumber;
			}else{
				right = relCol + 1;
				bottom = top + 1;
			}
			
			LocInfo picLoc = factory.createLocInfo( relCol, relRow, right, bottom );
			ImageLink imgLink = (ImageLink)obj;
			Image img = imgLink.img;
			HyperLink link = imgLink.getLink();
			addImageToSheet( sheet, img, picLoc, link );							
		} else if ( obj instanceof ExcelCell ) {										
			addCellToSheet( sheet, (ExcelCell) obj );
		} else{
			if( JRLog.isError( 2 ) )
				JRLog.error( 2, new Exception( "The object ("+ obj + ")is not export to columned format excel") );				
		}
	}
	
	/**
	 * Stacks the exported children of a subreport downwards from relRow. Sections register
	 * summaries when the subreport has a summary scene, other containers except charts are gridded
	 * without them, and shapes wait until the end. Each group and exported child records its start
	 * row and column under its child index so writeShapes can anchor shapes.
	 */
	private OutInfo layoutSubReport( DSSubReport subrpt , ExcelWorkSheet sheet, int relRow , int relCol )  throws JRStopEngineException, DocumentException, IOException, ExpException{
		List children = subrpt.getChildren();	
		OutInfo ret = new OutInfo();
		if( children == null || children.size() == 0 )
			return ret;					
		Vector<DSShape> shapes = new Vector<DSShape>();
		
		Object key = excelCache.getKey(subrpt, pageNum);
		boolean hasSummary = excelFormular.hasSubSummaryBegin( key, 1 );	
		
		int curRow = relRow;
		int curCol = relCol;
		Hashtable<String, int[]> sectionsCorTable = new Hashtable<String, int[]>(); // store the sections cors, for the shapes reset
		for( int i = 0; i < children.size(); i++ ) {
			JRObjectResult o = getRealObject( (JRObjectResult)children.get( i ) );
			int type = o.getObjectType();		
			
			// Every child starts directly below what earlier children wrote; the column never
			// changes.
			curRow = relRow + ret.getRowSpace();
			boolean isRecord = false;
			// Group markers are always recorded for shape anchoring but reach the formula engine
			// only inside a summary scene.
			if( isGroupType( type ) ) {
				if( hasSummary ){
					DSGroup group = ( DSGroup )o;
					GroupProperty groupP = new GroupPropertyImp( group.getName(), group.getGroupName(), group.getFlag(), group.getBeginSpecialFInfo(), group.getTemplateIndex() );
					excelFormular.handleGroup( groupP );
				}
				isRecord = true;
			}			
			if( isExport( o ) ){
				if( o instanceof DSSection ){
					Object[][] result = collectGrid( (DSSection)o, (byte)2 );
					OutInfo temp =layoutFields( result , sheet, curRow , curCol, hasSummary, true );
					ret.setRowSpace( ret.getRowSpace() + temp.getRowSpace() );
				} else if( o instanceof DSShape ) {
					shapes.add( (DSShape)o );
				} else if( o instanceof DSContainer ){					
					if(type != DSTemplatible.CHARTPLATFORM){
						Object[][] result = collectGrid( (DSContainer)o, (byte)2 );
						OutInfo temp =layoutFields( result , sheet, curRow , curCol, false, true );	
						ret.setRowSpace( ret.getRowSpace() + temp.getRowSpace() );
					}
				} else {
					reportUnhandled( o , "In subreport object" );
				}				
				isRecord = true;
			}	
			if( isRecord )
				sectionsCorTable.put( "" + i, new int[]{ curRow, curCol } );
		}
		
		hasSummary = excelFormular.hasSubSummaryEnd( key, 1 );
		
		if( shapes.size() > 0 )	
			writeShapes( shapes, sectionsCorTable, -1 );		
		return ret;
	}
	
	/**
	 * Returns null for no children; otherwise returns the resolved children with the page footer
	 * sections reversed among the positions they held, while every other child keeps its index.
	 */
	private JRObjectResult[] orderPageFooters( List children ){
		int objectSize = children.size();
		if( objectSize == 0 )
			return null;
		
		
		JRObjectResult[] objects = new JRObjectResult[ objectSize ];
		
		boolean notRe = false;		
		if( notRe ){
			for( int i = 0; i < objectSize; i++ ){
				JRObjectResult o = getRealObject( (JRObjectResult)children.get( i ) );
				objects[ i ] = o;
			}
			return objects;
		}
		
		Vector pageFooters = new Vector();
		int bPFIndex = -1;
		// pfSlots keeps the footer positions in ascending order, in step with the order footers
		// were added to pageFooters.
		List<Integer> pfSlots = new ArrayList<Integer>();
		for( int i = 0; i < objectSize; i++ ){
			JRObjectResult o = getRealObject( (JRObjectResult)children.get( i ) );
			int obType = o.getObjectType();
			if( obType == DSTemplatible.SECTION_PAGEFOOTER ){
				if( bPFIndex == -1 )
					bPFIndex = i;
				pageFooters.add( o );
				pfSlots.add( i );
			} else
				objects[ i ] = o;
		
		}
		
		// The footers are written back in reverse order into the slots they came from.
		// For example, footers at indexes 2 and 5 in the order A, B come back as B at 2 and A at
		// 5.
		for( int i = pageFooters.size() - 1; i >= 0; i-- ){
			objects[ pfSlots.get( pageFooters.size() - 1 - i ) ] = ( JRObjectResult )pageFooters.get( i );
		}
		return objects;
	}
	
	private int tableIndex = 0;
	/**
	 * Lays out the panels of a section object in order, keeping merge and repeat state in the
	 * shared fields that switchSubReportState swaps per subreport. Panels flagged MergeToNextPanel
	 * are collected into mergedFields and written with the next panel. Repeat panels are kept on
	 * fieldStack, or in repeatFields for page headers, and merged into later panels. Positions go
	 * into sectionsCorTable, and shapes are written after all panels.
	 */
	private OutInfo layoutSubReportPanels( DSSubReport subrpt , ExcelWorkSheet sheet, int relRow , int relCol , boolean isHor )throws DocumentException, JRStopEngineException, IOException, ExpException{
		OutInfo ret = new OutInfo();
		
		JRObjectResult[] objects = orderPageFooters( subrpt.getChildren() );
		if( objects == null )
			return ret;		
		int objSize = objects.length;	
		
		// Process shapes
		Hashtable<String, Vector<DSShape>> shapeTable = new Hashtable<String, Vector<DSShape>>(); // for the section shapes
		Vector<DSShape> allShapes = new Vector<DSShape>();
		if (excelParameter.isExportShape()) {
			for (int i = 0; i < objSize; i++) {
				JRObjectResult o = objects[ i ];
				int type = o.getObjectType();
				if (o instanceof DSShape) {
					DSShape shape = (DSShape) o;
					int tIndex = shape.getTopAttachIndex();
					int bIndex = shape.getBottomAttachIndex();
					if (tIndex == bIndex) {
						String key = "" + tIndex;
						Vector<DSShape> temp;
						if (shapeTable.containsKey(key)){
							temp = shapeTable.get(key);
						}else{
							temp = new Vector( 2 );
							shapeTable.put( key , temp );
						}
						temp.add(shape);
					}
					allShapes.add(shape);
				}
			}
		}		
		// Shapes to be written again anchored to one child index, used for repeated content
		// carried into a later panel.
		Hashtable<String, Vector<DSShape>> outShapesTable = new Hashtable<String, Vector<DSShape>>();
		
		boolean isRepeat = false;
		boolean isMerge = false;
		Hashtable<String, int[]> sectionsCorTable = new Hashtable<String, int[]>(); // store the sections cors, for the shapes
		
		Object subkey = excelCache.getKey(subrpt, pageNum);
		boolean hasSummary = excelFormular.hasSubSummaryBegin( subkey, 1 );
		
		boolean isReportPanel = false;
		boolean isPageHeader = false;
		boolean isGroup = false;
		
		int curSecBeginRow = relRow;
		int curSecBeginCol = relCol;
		
		boolean isFirstPart = true;
		boolean isLastPart = true;
		
		// Outside isOneHeaderFooter both flags stay true, so every part writes its own page header
		// and footer.
		if( isOneHeaderFooter ){
			isFirstPart = subrpt.isFirstPart();
			isLastPart = subrpt.isLastPart();
		}
		
		for( int i = 0; i < objSize; i++ ) {
			// Restores this subreport's state before each child, because laying out an earlier
			// child may have reached a nested section object whose layoutSubReportPanels switched
			// the shared fields to another key.
			switchSubReportState( subrpt );
			JRObjectResult o = objects[ i ];
			int type = o.getObjectType();
			boolean isPageHeaderRepeat = false;
			isGroup = false;	
			
			// A group marker with flag -1 pushes a row-by-row copy of the current repeat grid and
			// shape list, so repeat panels merged at this level change only the copy; popState
			// removes it again.
			if( isGroupEnd( type, o ) ) {
				Object[][] temp =  fieldStack.peek();
				int tempLen = temp.length;
				Object[][] temp1 = new Object[ tempLen ][];
				for( int k=0; k<tempLen; k++ ) {
					temp1[ k ] = new Object[ temp[ k ].length ];
					System.arraycopy( temp[ k ], 0, temp1[ k ], 0, temp[ k ].length );
				}
				fieldStack.push( temp1 );
				
				Vector tempShape = shapeStack.peek();
				Vector tempShape1 = new Vector();
				for( int k=0; k<tempShape.size(); k++ )
					tempShape1.add( tempShape.get( k ) );
				shapeStack.push( tempShape1 );
				
				isGroup = true;
			}

			// A group marker with flag 1 first pops the level left pending by an earlier group,
			// then marks a new one as pending.
			if( isGroupBegin( type, o ) ) {
				if( groupPending )
					popState();
				groupPending = true;
				isGroup = true;							
			}	
			if( isGroup && hasSummary ){
				DSGroup group = ( DSGroup )o;
				GroupProperty gp = new GroupPropertyImp( group.getName(), group.getGroupName(), group.getFlag(), group.getBeginSpecialFInfo(), group.getTemplateIndex() );
				excelFormular.handleGroup( gp );
			}
			
			// Each section starts after the spans written so far, to the right of them when
			// horizontal and below them otherwise; the start is recorded even for hidden sections
			// so their shapes can be anchored.
			if( !isGroup && o instanceof DSSection ){
				if( isHor ){
					curSecBeginCol = relCol + ret.getColSpace();					
				} else {
					curSecBeginRow = relRow + ret.getRowSpace();
				}

				sectionsCorTable.put( "" + i, new int[]{ curSecBeginRow, curSecBeginCol } );
				
				if( isExport(o) ) {
					Propertiable repeatObj = o.getPropertyByName( "RepeatInDetailPanel" );
					if( repeatObj != null )
						isRepeat = ( ( Boolean )repeatObj.getObject() ).booleanValue();
					else
						isRepeat = false;
				
					// A page header is skipped on parts after the first unless it repeats, and a
					// page footer is skipped on every part but the last.
					boolean isGet = true;
					if( type == DSTemplatible.SECTION_PAGEHADER ){ //page header will be ignored to other parts			
						if( !isRepeat && !isFirstPart )
							isGet = false;
					} else if( type == DSTemplatible.SECTION_PAGEFOOTER ){					
						if( !isLastPart )
							isGet = false;
					}						
					
					byte sameIndexFormat = ColumnedXls.FORMAT_MERGE;
					Object[][] fields = null;					
					if( isGet ){
						fields = collectGrid( (DSSection)o, sameIndexFormat );
					}
					
					// Switches state again in case collecting the grid changed the active key
					// before this panel's merge work begins.
					switchSubReportState( subrpt );
					
					// A group footer closes the pending group level before its fields are merged,
					// so it no longer sees that level's repeat panels.
					if( type == DSTemplatible.GROUP_FOOTER_PANEL && groupPending ){
						popState();
						groupPending = false;
					}
					
					if( fields != null ){						
						Propertiable mergeObj = o.getPropertyByName( "MergeToNextPanel" );
						if( mergeObj != null )
							isMerge = ( ( Boolean )mergeObj.getObject() ).booleanValue();
						else
							isMerge = false;
						
						boolean compressBlank = false;
						Propertiable compObj = o.getPropertyByName( "RemoveBlankRow" );
						if( compObj != null )
							compressBlank = ( ( Boolean )compObj.getObject() ).booleanValue();
						
						// Detail panels get the collected repeat-header grid merged over them, and
						// the pending header shapes are queued under this panel's index.
						if( o.getObjectType() == DSTemplatible.DETAIL_PANEL ){
							fields = mergeFields( fields, repeatFields, true );

							Vector<DSShape> tempV;
							if (outShapesTable.containsKey("" + i))
								tempV = outShapesTable.get("" + i);
							else
								tempV = new Vector(pendingShapes.size());
							tempV = appendShapes( tempV, pendingShapes);
							outShapesTable.put("" + i, tempV);
						}					
					
						// A repeating page header is stored in repeatFields for later detail
						// panels instead of being pushed onto fieldStack; clearing isRepeat keeps
						// it out of the block below.
						if( isRepeat && o.getObjectType() == DSTemplatible.SECTION_PAGEHADER ){
							isPageHeaderRepeat = true;					
							isRepeat = false;
						}					
					
						if( isPageHeaderRepeat ){
							repeatFields = mergeFields( repeatFields, fields, false );						
							if (shapeTable.containsKey("" + i))
								pendingShapes = appendShapes(pendingShapes, shapeTable.get("" + i));
						}					
						
						// Other repeating panels are merged into the grid on top of fieldStack, so
						// later non-footer panels at this group level get them merged in.
						if( isRepeat ){
							Object[][] above = fieldStack.pop();
							above = mergeFields( above, fields, false );
							fieldStack.push( above );											
							
							Vector<DSShape> tempShape = shapeStack.pop();						
							if (shapeTable.containsKey("" + i))
								tempShape = appendShapes(tempShape, shapeTable.get("" + i));
							shapeStack.push( tempShape );
						}					
						
						// mergeActive is set when a group footer marked MergeToNextPanel arrived
						// before, and mergedFields then holds the collected rows. Another group
						// footer either keeps collecting or writes the combined grid; any other
						// panel first writes what was collected and then is handled on its own.
						if( mergeActive ) {
							if( o.getObjectType() == DSTemplatible.GROUP_FOOTER_PANEL ) {	
								if( isMerge ) {
									fields = mergeFields( mergedFields, fields, false );
									mergedFields = fields;																										
									mergeActive = true;
								} else {
									fields = mergeFields( mergedFields, fields, false );
									if( compressBlank )
										fields = compactBlanks( fields , isHor );
									OutInfo outInfo = layoutFields( fields , sheet, curSecBeginRow, curSecBeginCol, hasSummary, true );
									accumulateSpan( ret, outInfo, isHor );
									mergedFields = null;
									mergeActive = false;																								
								}
								isReportPanel = false;	
							} else {									
								if( compressBlank && mergedFields != null )
									mergedFields = compactBlanks( mergedFields , isHor );
								
								if( mergedFields != null ){
									OutInfo outInfo = layoutFields( mergedFields , sheet, curSecBeginRow, curSecBeginCol, hasSummary, true );
									accumulateSpan( ret, outInfo, isHor );
								}															
								
								mergedFields = null;
								mergeActive = false;
								
								if( isMerge ) {
									mergedFields = fields;
									if( o.getObjectType() == DSTemplatible.SECTION_HEADER )
										isReportPanel = true;
									else
										isReportPanel = false;
								} else {	
									// Panels other than page headers, page footers and group
									// footers get the current repeat grid merged in with merge
									// false, so their own non-null cells are replaced by the
									// repeat cells; the repeat shapes are queued under this index.
									if( o.getObjectType() != DSTemplatible.SECTION_PAGEHADER ){									
										if( fields != null && fields.length != 0 ){
											Object[][] above = null;
											int obType = o.getObjectType();		
											if( obType != DSTemplatible.SECTION_PAGEFOOTER
												&& obType != DSTemplatible.SECTION_PAGEHADER 
												&& obType != DSTemplatible.GROUP_FOOTER_PANEL ){
												above = fieldStack.peek();
												
												Vector temp =null;
												if (outShapesTable.containsKey("" + i))
													temp = outShapesTable.get("" + i);
												else
													temp = new Vector( 3 );
												temp = appendShapes(temp, shapeStack.peek() );
												outShapesTable.put("" + i, temp);
											}																				
											fields = mergeFields( fields, above, false );
										}		
										cellFlags = null;
									}
																	
									if( compressBlank )
										fields = compactBlanks( fields , isHor ); 
									
									OutInfo outInfo = layoutFields( fields , sheet, curSecBeginRow, curSecBeginCol, hasSummary, true );
									accumulateSpan( ret, outInfo, isHor );								
									isReportPanel = false;
								}
							}
						} else {
							// Starts or continues a merge: a repeating page header puts the
							// collected rows over its own cells, while any other panel puts its
							// own cells over the collected rows. isReportPanel and isPageHeader
							// remember what kind of panel opened the merge.
							if( isMerge ){	
								if( o.getObjectType() == DSTemplatible.GROUP_FOOTER_PANEL )
									mergeActive = true;
								
								if( mergedFields != null ) {
									if( isPageHeaderRepeat )
										fields = mergeFields( fields, mergedFields, false );
									else
										fields = mergeFields( mergedFields, fields, false );									
								}
								
								mergedFields = fields;							
								if( o.getObjectType() == DSTemplatible.SECTION_HEADER ){
									isReportPanel = true;
									isPageHeader = false;									
								} else if( o.getObjectType() == DSTemplatible.SECTION_PAGEHADER ){
									isReportPanel = false;
									isPageHeader = true;									
								} else {
									isReportPanel = false;	
									isPageHeader = false;									
								}
							} else{
								// A page header takes in collected rows only when a page header or
								// section header opened the merge; a section footer leaves any
								// collected rows alone; every other panel takes in the collected
								// rows and then the repeat grid, combining field text where cells
								// collide.
								if( o.getObjectType() == DSTemplatible.SECTION_PAGEHADER ){
									if( mergedFields != null &&
											( isPageHeader || isReportPanel ) ){									
										if( isPageHeaderRepeat )
											fields = mergeFields( fields, mergedFields, true );
										else
											fields = mergeFields( mergedFields, fields, true );										
										mergedFields = null;
									}
								} else if( o.getObjectType() != DSTemplatible.SECTION_FOOTER ){
									if( mergedFields != null )
										fields = mergeFields( mergedFields, fields, true );
									mergedFields = null;							
									
									if( fields != null && fields.length != 0 ){
										Object[][] above = null;
										int obType = o.getObjectType();		
										if( obType != DSTemplatible.SECTION_PAGEFOOTER 
												&& obType != DSTemplatible.SECTION_PAGEHADER
												&& obType != DSTemplatible.GROUP_FOOTER_PANEL ){								
											above = fieldStack.peek();
														
											Vector temp =null;
											if (outShapesTable.containsKey("" + i))
												temp = outShapesTable.get("" + i);
											else
												temp = new Vector( 3 );
											temp = appendShapes(temp, shapeStack.peek() );
											outShapesTable.put("" + i, temp);								
										}																				
										fields = mergeFields( fields, above, true );
									}											
									cellFlags = null;
								}
								
								if( compressBlank )
									fields = compactBlanks( fields , isHor );
								
								OutInfo outInfo = layoutFields( fields , sheet, curSecBeginRow, curSecBeginCol, hasSummary, true );
								accumulateSpan( ret, outInfo, isHor );
							}
						}						
					}
				} else {									
					// Shapes attached only to a panel that is not exported are removed so they are
					// not drawn.
					if( shapeTable.containsKey("" + i) ){ // for the invisble shapes
						Vector<DSShape> tempV = shapeTable.get("" + i);
						for( int kk = 0; kk < tempV.size(); kk++ )
							allShapes.remove( tempV.get( kk ) );
					}
					
					// A page header that is not exported but still visible and set to repeat still
					// feeds repeatFields and the pending shapes, so detail panels show it.
					if( type == DSTemplatible.SECTION_PAGEHADER ) {
						if( isVisibleObject( o ) ) {
							Propertiable repeatObj = o.getPropertyByName( "RepeatInDetailPanel" );
							if( repeatObj != null )
								isRepeat = ( ( Boolean )repeatObj.getObject() ).booleanValue();
							else
								isRepeat = false;				
														
							if( isRepeat ){
								int begR = 0;								
								boolean regF = false;
								boolean merge = true;
								Object[][] fields = collectGrid( (DSSection)o, ColumnedXls.FORMAT_MERGE );
															
								repeatFields = mergeFields( repeatFields, fields, false );
								if (shapeTable.containsKey("" + i))
									pendingShapes = appendShapes(pendingShapes, shapeTable.get("" + i));
							}
						}
					}
				}			
			}
		}
		
		hasSummary = excelFormular.hasSubSummaryEnd( subkey, 1 );
		
		//control the invisible shapes
		writeShapes( allShapes, sectionsCorTable, -1 );		
		
		// control the shapes
		Enumeration<String> en = outShapesTable.keys();
		while( en.hasMoreElements() ) {
			Object key = en.nextElement();
			int index = Integer.parseInt( ( String )key );
			Vector<DSShape> temp = outShapesTable.get( key );
			writeShapes( temp, sectionsCorTable, index );			
		}

		return ret;
	}	
	
	/**
	 * fieldStack and shapeStack are always pushed and popped together, so their levels stay
	 * matched.
	 */
	private void popState() {
		fieldStack.pop();
		shapeStack.pop();
	}
	
	/**
	 * savedStates maps a subreport key to an eight-item list in a fixed order that
	 * switchSubReportState both writes and reads.
	 */
	private Object lastSubKey = null;		
	private Hashtable savedStates = null;
		
	private Stack<Object[][]> fieldStack;
	private Stack<Vector<DSShape>> shapeStack;
	/**
	 * Shapes of repeating page headers, queued for each following detail panel.
	 */
	private Vector<DSShape> pendingShapes = new Vector<DSShape>(2); // temp record for shape of page head and group band
	/**
	 * Starts true so the first group begin pops the level that resetState seeded, or that a group
	 * end pushed.
	 */
	private boolean groupPending = true;
	private Object[][] repeatFields = null;
	private Object[][] mergedFields = null;
	private boolean mergeActive = false;
	private boolean[][] cellFlags = null;
	
	/**
	 * On the first call, or on a call with a new key, state starts clean. When the key changes
	 * from the previous call, the current state is stored under the previous key and the state
	 * saved for the new key is restored, or reset if none exists. The store and resume indexes 0
	 * to 7 must stay in the same order.
	 */
	private void switchSubReportState( DSSubReport subrpt ) {
		Object template = excelCache.getKey(subrpt, pageNum);
		
		if( lastSubKey != null ) {
			if( !template.equals( lastSubKey ) ) {						
				if( savedStates == null )
					savedStates = new Hashtable( 2 );

				ArrayList store = new ArrayList( 6 );
				store.add( repeatFields );
				store.add( mergedFields );
				store.add( cellFlags );
				if( mergeActive )
					store.add( Boolean.TRUE );
				else
					store.add( Boolean.FALSE );
				store.add( fieldStack );
				store.add( shapeStack );
				store.add( pendingShapes );
				if( groupPending )
					store.add( Boolean.TRUE );
				else
					store.add( Boolean.FALSE );
				savedStates.put( lastSubKey, store );				
				
				if( savedStates.containsKey( template ) ) {
					ArrayList resum = ( ArrayList )savedStates.get( template );
					repeatFields = ( Object[][] )resum.get( 0 );
					mergedFields = ( Object[][] )resum.get( 1 );
					cellFlags = ( boolean[][] )resum.get( 2 );
					mergeActive = ( ( Boolean )resum.get( 3 ) ).booleanValue();
					fieldStack = ( Stack )resum.get( 4 );
					shapeStack = ( Stack )resum.get( 5 );
					pendingShapes = ( Vector )resum.get( 6 );
					groupPending = ( ( Boolean )resum.get( 7 ) ).booleanValue();
				} else {
					resetState();
				}				
			}
		} else {
			resetState();
		}
		lastSubKey = template;
	}
	
	/**
	 * Both stacks are seeded with an empty level so peek and pop at the outermost level always
	 * find an entry.
	 */
	private void resetState() {
		fieldStack = new Stack<Object[][]>();
		fieldStack.push( new Object[0][] );
		
		shapeStack = new Stack<Vector<DSShape>>();
		shapeStack.push( new Vector<DSShape>() );
		
		pendingShapes = new Vector<DSShape>(2);
		repeatFields = null;
		mergedFields = null;
		mergeActive = false;
		cellFlags = null;
		groupPending = true;
	}
	
	
	/**
	 * Drops columns (horizontal) or rows (vertical) that hold no object at all. For example, the
	 * vertical grid [[a,null],[null,null],[null,b]] becomes [[a,null],[null,b]], and a grid with
	 * no blank lines comes back as the same array.
	 */
	private Object[][] compactBlanks( Object[][] fields, boolean isHor ){
		Object[][] ret;
		
		if( isHor ){
			int maxCol = -1;
			int row = fields.length;
			for( int k=0; k<row; k++ )
				if( maxCol < fields[ k ].length )
					maxCol = fields[ k ].length;
			
			boolean[] notBlanks = new boolean[ maxCol ];
			int total = 0;
			for( int i=0; i<maxCol; i++ ) {
				for( int j=0; j<row; j++ ) {
					// The column scan treats a row shorter than maxCol as having no object in the
					// missing columns.
					try {
						if( fields[ j ][ i ] != null ) {
							notBlanks[ i ] = true;
							total ++;
							break;						
						}
					} catch( ArrayIndexOutOfBoundsException e ) {}
				}
			}
			
			if( total != maxCol ) {
				ret = new Object[ row ][ total ];
				int index = 0;
				for( int i=0; i<maxCol; i++ ) {
					if( notBlanks[ i ] ) {
						for( int j=0; j<row; j++ )
							ret[ j ][ index ] = fields[ j ][ i ];
						index ++;						
					}
				}
			} else
				ret = fields;
		} else {
			int addR = fields.length;
			boolean[] notBlanks = new boolean[ addR ];
			int total = 0;
			for( int i=0; i<addR; i++ ) {
				for( int j=0; j<fields[ i ].length; j++ ) {
					if( fields[ i ][ j ] != null ) {
						notBlanks[ i ] = true;
						total ++;
						break;
					}
				}
			}
			
			if( total != addR ) {
				ret = new Object[ total ][];				
				int index = 0;
				for( int i=0; i<addR; i++ ) {
					if( notBlanks[ i ] ) {
						int len = fields[ i ].length;
						ret[ index ] = new Object[ len ];
						System.arraycopy( fields[ i ], 0, ret[ index ], 0, len );				
						index ++;
					}
				}
			} else
				ret = fields;
		}
		
		return ret;
	}
	
	/**
	 * Adds the second span to the first along the layout direction and keeps the larger value
	 * across it. For example, a vertical total of 5 rows and 3 columns plus a panel of 2 rows and
	 * 4 columns becomes 7 rows and 4 columns.
	 */
	private void accumulateSpan( OutInfo first, OutInfo second, boolean isHor ) {
		if( isHor ) {
			first.setColSpace( first.getColSpace() + second.getColSpace() );
			if( first.getRowSpace() < second.getRowSpace() )
				first.setRowSpace( second.getRowSpace() );
		}else {
			first.setRowSpace( first.getRowSpace() + second.getRowSpace() );
			if( first.getColSpace() < second.getColSpace() )
				first.setColSpace( second.getColSpace() );
		}	
	}
	
	/**
	 * Overlays second onto first cell by cell. The result has as many rows as the longer grid and
	 * as many columns as the wider first row. When either grid is null or empty, the other is
	 * returned as is. With merge false, a non-null cell of second replaces the cell from first.
	 * With merge true, colliding fields combine into a FieldContainer whose text is joined by a
	 * space unless both read the same ignoring case.
	 */
	private Object[][] mergeFields( Object[][] first, Object[][] second, boolean merge ){
		if( first == null || first.length == 0 )
			return second;
		else if( second == null || second.length == 0 )
			return first;
		
		int row = first.length;
		int fRow = row;
		int sRow = second.length;
		
		int mCol = first[ 0 ].length;
		int fCol = mCol;
		int sCol = second[ 0 ].length;
		if( row < sRow )
			row = sRow;
		if( mCol < sCol )
			mCol = sCol;
					
		Object[][] temps = new Object[ row ][ mCol ];
		for( int k=0; k<row; k++ ) {				
			if( k < fRow ) {
				System.arraycopy( first[ k ], 0, temps[ k ], 0, fCol );
				
				if( k < sRow ) {
					for( int kC=0; kC<sCol; kC++ ) {
						Object object = second[ k ][ kC ];
						if( object != null ) {
							if( merge ){
								Object tempObj = temps[ k ][ kC ];
								if( tempObj != null ) {
									if( object instanceof DSField ) {
										DSField objField = ( DSField )object;
										if( tempObj instanceof DSField ){
											if( !objField.toString().equalsIgnoreCase( tempObj.toString() ) ) {
												FieldContainer cont = new FieldContainer( ( DSField )tempObj, objField.toString(), getIntPropertyByName( objField, "Width" ) );
												temps[ k ][ kC ] = cont;
												
												if( JRLog.isAd() )
													JRLog.print( "The object(" + objField.toString() + ") has been merged to the object(" + tempObj.toString() + ")" );
											}
										} else if( tempObj instanceof FieldContainer ){
											FieldContainer cont = ( FieldContainer )tempObj;
											if( JRLog.isAd() )
												JRLog.print( "The object(" + objField.toString() + ") has been merged to the object(" + cont.getString() + ")" );
											if( cont.getChildren() != null )
												cont.addObject( objField );
											else
												cont.addValue( objField.toString(), getIntPropertyByName( objField, "Width" ) );
											temps[ k ][ kC ] = cont;
										} else {
											temps[ k ][ kC ] = objField;
										}
									} else if( object instanceof FieldContainer ){
										FieldContainer cout1 = ( FieldContainer )object;
										
										if( tempObj instanceof DSField ) {
											FieldContainer cont = new FieldContainer( ( DSField )tempObj, cout1.getString(), cout1.getWidth() );
											temps[ k ][ kC ] = cont;
											
											if( JRLog.isAd() )
												JRLog.print( "The object(" + cout1.getString() + ") has been merged to the object(" + tempObj.toString() + ")" );
										} else if( tempObj instanceof FieldContainer ){
											FieldContainer cont = ( FieldContainer )tempObj;
											if( cont.getChildren() != null && cout1.getChildren() != null ) {
												for( int n = 0; n < cout1.getChildren().size(); n++ )
													cont.addObject( cout1.getChildren().get( n ) );
											} else
												cont.addValue( cout1.getString(), cout1.getWidth() );
											temps[ k ][ kC ] = cont;
										} else {
											temps[ k ][ kC ] = object;
										}
									}
								} else {
									temps[ k ][ kC ] = object;
								}
							} else {
								temps[ k ][ kC ] = object;
							}
						}
					}
				}
			} else {
				System.arraycopy( second[ k ], 0, temps[ k ], 0, sCol );
			}				
		}		
		return temps;
	}
	
	/**
	 * Adds second's shapes to first and returns first itself, so callers that pass a shared vector
	 * change it too.
	 */
	private Vector<DSShape> appendShapes(Vector<DSShape> first, Vector<DSShape> second){
		for( int i = 0; i < second.size(); i++ )
			first.add(second.get( i ) );	
		return first;
	}
	
	/**
	 * With isOneHeaderFooter, only the first part of a cross tab does anything. It registers every
	 * part into one MergedCrossTab to build a combined grid, then walks the parts again from a
	 * fresh instance and writes them. Otherwise the single cross tab is registered and written
	 * through a NormalCrossTab. Either way the span returned is the grid's column and row count.
	 */
	private OutInfo layoutCrossTab(DSCrossTab crossTab,
			ExcelWorkSheet sheet, int relRow, int relCol)
	throws JRStopEngineException, DocumentException, IOException {
		OutInfo ret = new OutInfo();

		if( isOneHeaderFooter ){ // for multi part, only the first part will be processed					
			
			if( crossTab.isFirstPart() ){
				
				// register the crossTab to the MergeCrosstab
				Offset offset = new Offset( 0, 0 );
				
				MergedCrossTab expInfo = new MergedCrossTab();
				
				PageRowColInfo curRow = new PageRowColInfo( 3 * 384, false );
				PageRowColInfo curCol = new PageRowColInfo( 3800, false );
				
				expInfo.setRowLayout( curRow, (byte)-1 );
				expInfo.setColLayout( curCol );
				
				DrawingCrosstab tab = DrawingCrosstab.getInstance( crossTab, excelCache, (byte)0, offset );
				
				while( tab.hasMorePart() ){
					DSCrossTab part = tab.nextPart();
					registerPartCrosstab( part, offset, expInfo );
				}
				
				// Registration must finish before any part is written, so positions are worked out
				// from all parts together.
				expInfo.addFinished();	
				
				//create the field position
				offset = new Offset( 0, 0 );
				tab = DrawingCrosstab.getInstance( crossTab, excelCache, (byte)0, offset );
				
				if( crossTabNum == 1 ) { // only in crosstab, work
					DSCTField fld = tab.getFirstBodyField();	
					
					if(fld != null) {
						Offset off = new Offset( offset, crossTab.getX(), crossTab.getY() );
						expInfo.setCurOffset( off );
						
						SizeInfo ss = expInfo.getDimension( fld );	
						int c = ss.getColIndex();
						int r = ss.getRowIndx();	
						
						r +=  relRow;
						c +=  relCol;
					}
				}	
				
				// write the crosstab to the sheet
				while( tab.hasMorePart() ){
					DSCrossTab part = tab.nextPart();
					writePartCrosstab( sheet, part, offset, expInfo, relRow, relCol );
				}									
				
				ret.setColSpace( expInfo.getColNumber() );
				ret.setRowSpace( expInfo.getRowNumber() );
				expInfo.clear();
			} 
		}else{							
			Offset offset = new Offset( 0, 0 );
			PageRowColInfo curRow = new PageRowColInfo( 3 * 384, false );
			PageRowColInfo curCol = new PageRowColInfo( 3800, false );
			NormalCrossTab expInfo = new NormalCrossTab();
			expInfo.setRowLayout( curRow, (byte)-1 );
			expInfo.setColLayout( curCol );
			
			registerPartCrosstab( crossTab, offset, expInfo );
			
			expInfo.addFinished();
			
			offset = new Offset( 0, 0 );			

			writePartCrosstab( sheet, crossTab, offset, expInfo, relRow, relCol );
			
			ret.setColSpace( expInfo.getColNumber() );
			ret.setRowSpace( expInfo.getRowNumber() );
			expInfo.clear();
		}		
		return ret;
	}
	
	/**
	 * Draws the map to an image and anchors it over the number of cells imageSpan works out; when
	 * no image is drawn, the span returned is that of a new OutInfo.
	 */
	private OutInfo layoutGeoMap( DSGeoMap dsMap, ExcelWorkSheet sheet, int relRow, int relCol ) throws JRStopEngineException, DocumentException{
		OutInfo ret = new OutInfo();
		JReportGoMap map = new JReportGoMap();
		
		Image image = map.getMapImage( dsMap );
		if( image != null ){
			int[] rcExp = imageSpan( image, relRow, relCol );
			int bottom = relRow + rcExp[ 0 ];
			int right = relCol + rcExp[ 1 ];
			LocInfo picLoc = factory.createLocInfo( relCol, relRow, right, bottom );
			HyperLink link = getLinkInfo( dsMap );
			addImageToSheet( sheet, image, picLoc, link );
			ret.setRowSpace( rcExp[ 0 ] );
			ret.setColSpace( rcExp[ 1 ] );
		}
		return ret;
	}
	
	/**
	 * Grids the control's children from their pixel bounds with a fresh row and column layout and
	 * lays the grid out without summary registration; a control without children returns a new
	 * OutInfo.
	 */
	private OutInfo layoutNavigate(DSNavigateControl nc,
			ExcelWorkSheet sheet, int relRow, int relCol)
	throws JRStopEngineException, DocumentException, IOException, ExpException {
		List children = nc.getChildren();
		OutInfo ret = new OutInfo();		
		if (children.size() == 0)
			return ret;
	
		RowLayout rL = new PageRowColInfo(3 * 384, false);
		ColLayout cL = new PageRowColInfo(3800, false);
		for (int i = 0; i < children.size(); i++) {
			JRVisiableResult rel = (JRVisiableResult) children.get(i);
			rL.addSimpleObj(rel.getY(), rel.getHeight());
			cL.addSimpleObj(rel.getX(), rel.getWidth());
		}					
	
		Object[][] flds = new Object[rL.getRowNum()][cL.getColNum()];
	
		for (int i = 0; i < children.size(); i++) {
			JRVisiableResult rel = (JRVisiableResult) children.get(i);
			flds[rL.getSimpleObjRowIndx(rel.getY(), rel.getHeight())][cL
			                                                          .getSimpleObjColIndx(rel.getX(), rel.getWidth())] = rel;
		}					
	
		ret = layoutFields(flds, sheet, relRow, relCol, false, true );
		return ret;
	}
	
	/**
	 * Works like layoutGeoMap, with the image drawn by the JReportGoogleMap class.
	 */
	private OutInfo layoutGoogleMap( DSGMap dsMap, ExcelWorkSheet sheet, int relRow, int relCol ) throws JRStopEngineException, DocumentException{
		OutInfo ret = new OutInfo();
		JReportGoogleMap map = new JReportGoogleMap();
		
		Image image = map.getMapImage( dsMap );
		if( image != null ){
			int[] rcExp = imageSpan( image, relRow, relCol );
			int bottom = relRow + rcExp[ 0 ];
			int right = relCol + rcExp[ 1 ];
			LocInfo picLoc = factory.createLocInfo( relCol, relRow, right, bottom );
			HyperLink link = getLinkInfo( dsMap );
			addImageToSheet( sheet, image, picLoc, link );
			ret.setRowSpace( rcExp[ 0 ] );
			ret.setColSpace( rcExp[ 1 ] );
		}
		return ret;
	}
	
	/**
	 * Works like layoutGeoMap, with the image drawn by the JReportMap class.
	 */
	private OutInfo layoutMap( DSMap dsMap, ExcelWorkSheet sheet, int relRow, int relCol ) throws JRStopEngineException, DocumentException{
		OutInfo ret = new OutInfo();
		JReportMap map = new JReportMap();
		
		Image image = map.getMapImage( dsMap );
		if( image != null ){
			int[] rcExp = imageSpan( image, relRow, relCol );
			int bottom = relRow + rcExp[ 0 ];
			int right = relCol + rcExp[ 1 ];
			LocInfo picLoc = factory.createLocInfo( relCol, relRow, right, bottom );
			HyperLink link = getLinkInfo( dsMap );
			addImageToSheet( sheet, image, picLoc, link );
			ret.setRowSpace( rcExp[ 0 ] );
			ret.setColSpace( rcExp[ 1 ] );
		}
		return ret;
	}
	
	/**
	 * Returns {rows, columns}. From col onwards, each known column width is subtracted from the
	 * image width until it is covered or the list ends, counting the columns used. The rest is
	 * converted with toUnit and divided by 5060, and the height by 1350, with a minimum of 1. With
	 * no column widths, a converted width of 12000 and height of 2000 give {1, 2}.
	 */
	private int[] imageSpan( Image image, int row, int col ){
		int w = image.getWidth( null );	

		int cexp = 0;
		if (this.colWidths != null)
			do {
				if (col >= this.colWidths.length)
					break;
				
				w -= toExcelWidth(colWidths[col]);
				col++;
				cexp++;
			} while (w > 0);	

		w = toUnit(w);
		int h = toUnit(image.getHeight( null ));
				
		w /= 5060;		
		w += cexp;
		
		h /= 1350;
		
		if( w == 0 )
			w = 1;
		if( h == 0 )
			h = 1;
		
		return new int[]{ h, w };
	}	
	
	/**
	 * Converts with 72 as the resolution argument of Unit.convertPixelToUnit.
	 */
	private int toUnit(int point) {
		return Unit.convertPixelToUnit(point, 72);
	}
	
	/**
	 * Keeps the largest height requested for each sheet row.
	 */
	private Hashtable<Integer, Integer> rowHeights = new Hashtable<Integer, Integer>();
	
	private void setRowHeight( int row, short height ){
		Integer key = new Integer( row );
		if( rowHeights.containsKey( key ) ) {
			Integer v = rowHeights.get( key );
			if( v.shortValue() < height ) {
				v = new Integer( height );
				rowHeights.put( key, v );
			}
		} else {
			Integer v = new Integer( height );
			rowHeights.put( key, v );
		}
	}

	/**
	 * Writes one text segment as a single cell with its own foreground and background colors.
	 */
	private void writeParagraphText( DSParagraphText ptext, ExcelWorkSheet sheet, int relRow, int relCol ) throws JRStopEngineException, DocumentException{
		Color[] colors = paragraphColors( ptext );		
		Column col = new Column( relCol, ptext.getText(), colors, ptext, locale, null, true, excelCache );
		ExcelCell cell = (ExcelCell)col.getField( relRow, factory );
		addCellToSheet( sheet, cell );
	}
	
	//for export paragraph
	class PargarphValuePositionOb{
		/**
		 * Grid cell and optional size of an object placed by index inside a paragraph: row and col
		 * are zero-based indexes, and RN and CN hold the rn and cn arguments, which callers pass
		 * as -1 for fields.
		 */
		int row;
		int col;
		
		int RN;
		int CN;
		JRVisiableResult ob;
		
		PargarphValuePositionOb( int r, int c, int rn, int cn, JRVisiableResult object, boolean isImage ){
			row = r;
			col = c;
			
			RN = rn;
			CN = cn;
			
			ob = object;
		}
	}
	//for export paragraph
	class PargarphValue{
		/**
		 * Bounds of the first piece of a text run; w grows by each added piece's width, and
		 * layoutParagraph sorts runs left to right by x.
		 */
		int x;
		int y;
		int w;
		int h;		
		private boolean image;
		private List<JRVisiableResult> fields = new ArrayList<JRVisiableResult>();
		
		PargarphValue( int x, int y, int w, int h, JRVisiableResult obj, boolean isImage ){
			fields.add( obj );
			setBounds( x, y, w, h );
			image = isImage;
		}
		private void setBounds( int x, int y, int w, int h ){
			this.x = x;
			this.y = y;
			this.w = w;
			this.h = h;
		}
		
		public boolean isImage(){
			return image;
		}
		public List<JRVisiableResult> getFields( ){
			return fields;			
		}
		
		public void addObject( JRVisiableResult obj ){
			fields.add( obj );
			w +=  obj.getWidth();
		}
	}
	
	/**
	 * A paragraph with one child writes that child directly. When asNotOneObject holds, children
	 * become a grid: text runs fill row 0 left to right, and objects placed by index go into their
	 * own cells. Otherwise all exported children become one rich text cell.
	 */
	private OutInfo layoutParagraph(DSParagraph paragraph, ExcelWorkSheet sheet,
			int relRow, int relCol) throws JRStopEngineException,
			DocumentException, IOException, ExpException {
		List children = paragraph.getChildren();
		OutInfo ret = new OutInfo();		
		int size = children.size();
		if (children.size() == 0) {
			return ret;
		}else if (size == 1) {
			JRVisiableResult obj = (JRVisiableResult) children.get(0);
			boolean isWrite = true;
			if( obj instanceof DSParagraphText ) {
				String v = ( ( DSParagraphText )obj ).getText();
				// A lone text segment that is null, or a single whitespace character, is not
				// written; two spaces are still written.
				if( v == null || ( v.length() < 2 && v.trim().length() == 0 ) )
					isWrite = false;
			}
			if( isWrite ){
				ret = layoutObject( obj, sheet,relRow, relCol , false, true);
				// A picture that reports only a 1x1 span is given the span of its ColumnNumber and
				// RowNumber properties, each at least 1.
				if( ret.getColSpace() == 1 && ret.getRowSpace() == 1 && obj instanceof DSPicture ) {
					DSPicture pic = ( DSPicture )obj;
					int tempNum = getColumnNumber( pic );
					if( tempNum <= 0 )
						tempNum = 1;
					ret.setColSpace( tempNum );
					
					tempNum = getRowNumber( pic );
					if( tempNum <= 0 )
						tempNum = 1;
					ret.setRowSpace( tempNum );
				}			
			}
			return ret;
		}
		
		boolean notOneObject = asNotOneObject( paragraph );
		if( notOneObject ){
			PargarphValue pv = null;
			List<PargarphValuePositionOb> absolution = new ArrayList<PargarphValuePositionOb>();		
			List<PargarphValue> staticOb = new ArrayList<PargarphValue>();
			for (int i = 0; i < size; i++) {
				JRObjectResult object = (JRObjectResult) children.get(i);
				if (!isExport(object))
					continue;
				
				if( object instanceof DSParagraphText ){
					DSParagraphText paragraphText = ( DSParagraphText )object;
					String temp = paragraphText.getText();
					if( temp == null || temp.length() == 0 )
						continue;
					
					// Consecutive text segments and text fields join one run. A placed object, an
					// image field, a picture or any other object ends the run, so the next text
					// starts a new cell.
					if( pv == null ){
						pv = new PargarphValue( paragraphText.getX(), paragraphText.getY(),
							paragraphText.getWidth(), paragraphText.getHeight(),
							paragraphText, false );
						staticOb.add( pv );
					} else {
						pv.addObject( paragraphText );
					}
				} else if( object instanceof DSField ){					
					DSField field = ( DSField )object;
					// A position value of 2 means the object is placed by its RowIndex and
					// ColumnIndex instead of flowing in the text.
					if( CCUtil.getIntPropertyByName( field, "position" ) == 2 ) {
						int r = getRowIndex( field );
						int c = getColumnIndex( field );
						
						PargarphValuePositionOb ob = new PargarphValuePositionOb( r, c, -1, -1, field, false );
						absolution.add( ob );						
						pv = null;	
					}else if( isTextField( field ) ){
						String temp = field.toString();
						if( temp == null || temp.length() == 0 )
							continue;
						
						if( pv == null ){
							pv = new PargarphValue( field.getX(), field.getY(),
								field.getWidth(), field.getHeight(),
								field, false );
							staticOb.add( pv );
						} else
							pv.addObject( field );							
					} else {
						// image field
						pv = new PargarphValue( field.getX(), field.getY(),
							field.getWidth(), field.getHeight(),
							field, true );
						staticOb.add( pv );
						pv = null;
					}	
				} else {
					pv = null;	
					
					int type = object.getObjectType();
					if( CCUtil.getIntPropertyByName( object, "position" ) == 2 ) {
						int r = -1;
						int c = -1;
						int rn = -1;
						int cn = -1;
						if( type == DSTemplatible.PICTURE ){
							DSPicture pc = ( DSPicture )object;
							r = getRowIndex( pc );
							c = getColumnIndex( pc );							
							
							rn = getRowNumber( pc );
							cn = getColumnNumber( pc );
							
							PargarphValuePositionOb ob = new PargarphValuePositionOb( r, c, rn, cn, ( JRVisiableResult )object, true );
							absolution.add( ob );
						}						
					} else if( type == DSTemplatible.PICTURE ){
						DSPicture pc = ( DSPicture )object;

						pv = new PargarphValue( pc.getX(), pc.getY(),
								pc.getWidth(), pc.getHeight(),
								pc, true );
						staticOb.add( pv );
						pv = null;	
					}
				}
			}			
			
			
			// Runs are sorted by x into row 0; a run with the same x as one already sorted goes
			// after it.
			Object[][] ret1 = null;
			
			int se = staticOb.size();			
			if( se != 0 ) {
				ret1 = new Object[ 1 ][ se ];
				
				ArrayList<PargarphValue> tempA = new ArrayList<PargarphValue>();
				for( int i = 0 ; i < se; i++ ){
					PargarphValue pp = staticOb.get( i );
					
					int k = 0;
					for(; k < tempA.size(); k++ ){
						pv = tempA.get( k );
						if( pp.x < pv.x ){
							break;
						}						
					}
					tempA.add( k, pp );
				}
				
				for( int i = 0; i < se; i++ )
					ret1[ 0 ][ i ] = tempA.get( i );
			}

			// Placed objects widen the grid to cover their row and column plus span. For example,
			// two runs and a picture at row 1, column 0 with RN 2 and CN 1 give maxR 3 and maxC 2,
			// so a 3x2 grid with the runs in row 0.
			se = absolution.size();
			if( se != 0 ) {
				int maxR = 1;
				int maxC = ret1 != null ? ret1[ 0 ].length : 1;
				for( int i = 0; i < se; i++ ) {
					PargarphValuePositionOb ob = absolution.get( i );
					if( ob.row > -1 ) {					
						if( ob.RN > 0 ) {
							if( ob.row + ob.RN > maxR )
								maxR = ob.row + ob.RN;
						} else {
							if( ob.row + 1 > maxR )
								maxR = ob.row + 1;
						}					
					}
					if( ob.col > -1 ) {
						if( ob.CN > 0 ) {
							if( ob.col + ob.CN > maxC )
								maxC = ob.col + ob.CN;
						} else {
							if( ob.col + 1 > maxC )
								maxC = ob.col + 1;
						}
					}
				}
				
				if( ret1 != null ) {
					Object[][] ret2 = new Object[ maxR ][ maxC ];
					System.arraycopy( ret1[ 0 ], 0, ret2[ 0 ], 0, ret1[ 0 ].length );
					for( int i = 0; i < se; i++ ) {
						PargarphValuePositionOb ob = absolution.get( i );
						// Objects with a negative row or column still affect the grid size but are
						// not placed.
						if( ob.row > -1 && ob.col > -1 ) {
							ret2[ ob.row ][ ob.col ] = ob;
						}
					}
					ret1 = ret2;
				} else {
					ret1 = new Object[ maxR ][ maxC ];
					for( int i = 0; i < se; i++ ) {
						PargarphValuePositionOb ob = absolution.get( i );
						if( ob.row > -1 && ob.col > -1 ) {
							ret1[ ob.row ][ ob.col ] = ob;
						}
					}
				}
			}

			if( ret1 != null )
				ret = layoutFields( ret1, sheet, relRow, relCol, false, true );
		} else {
			//paragraph text to excel cell
			ret.setColSpace( 1 );
			ret.setRowSpace( 1 );	
			// Every exported child is cast to a visible result and added to one run, written as a
			// single rich text cell with a fixed 1x1 span.
			PargarphValue pv = null;
			for (int i = 0; i < size; i++) {
				JRObjectResult object = (JRObjectResult) children.get(i);
				if (!isExport(object))
					continue;
				if (pv == null)	pv = new PargarphValue( 0, 0,
							0, 0,
							(JRVisiableResult)object, false );
				else
					 pv.addObject( (JRVisiableResult)object );
				
			}
			if( pv != null )
				layoutTextGroup( pv, sheet, relRow, relCol );
		}
		
		return ret;
	}
	
	/**
	 * Writes the render's value as one cell in black on the container's Background color, choosing
	 * the list form of Column when the render is a RenderList. A null value writes nothing but
	 * still reports 1x1.
	 */
	private OutInfo layoutMultiValue(DSMultiValueContainer mtContainer,
			ExcelWorkSheet sheet, int relRow, int relCol)
	throws JRStopEngineException, DocumentException {
		OutInfo ret = new OutInfo();				
		ret.setColSpace( 1 );
		ret.setRowSpace( 1 );
		
		Render render = mtContainer.getRender();
		Color[] colors = new Color[ 3 ];
		String value = getRenderValue(render, null);
		if (value != null) {
			Color bg = getColorPropertyByName( mtContainer, "Background" );
			colors[ 0 ] = Color.black;
			colors[ 1 ] = bg;
			Column column = null;
			if(render instanceof RenderList)
				column = new Column( relCol, value, colors, mtContainer, commu, curCom, true, imageEngine, true, excelCache );
			else
				column = new Column( relCol, value, colors, mtContainer, commu, curCom, false, imageEngine, true, excelCache );
			Object blank = column.getField(relRow, factory );
			if( blank instanceof ExcelCell )
				addCellToSheet( sheet, (ExcelCell)blank );			
			else if( JRLog.isAd() )
				JRLog.print( "Produce the multivalue container value error" );
				
		}
		return ret;
	}
	
	/**
	 * The table layout helper turns the table into a grid anchored at (relRow, relCol) on the
	 * current sheet. The grid is laid out inside a summary scene with the same key and part index
	 * that registerFormular used, with isNotTableField false so long cell values are not cut into
	 * lines.
	 */
	private OutInfo layoutTable( DSTableObject table, ExcelWorkSheet sheet, int relRow, int relCol ) throws JRStopEngineException, DocumentException, IOException, ExpException{
		ExcelInfo info = new ExcelInfo();
		info.setOjectRowIndex( relRow );
		info.setObjectColIndex( relCol );
		info.setCurrentRow( 0 );
		info.setCurSheet( getCurrentSheetNum(), sheet.getSheetName() );
		
		if( tableLayout == null )
			tableLayout = ExportLayoutFactory.getInstance( excelFormular, excelParameter.isExportShape(), excelCache );
		tableLayout.register( table, pageNum );
		
		Object tableKey = excelCache.getKey(table, pageNum);
		Object fields[][] = tableLayout.getTableObject(table, info);
		excelFormular.hasSubSummaryBegin( tableKey, table.getPartNumber() + 1 );
		OutInfo ret = layoutFields( fields, sheet, relRow, relCol, false, false );
		excelFormular.hasSubSummaryEnd( tableKey, table.getPartNumber() + 1 );
		return ret;
	}

	/**
	 * Splits objects that share one grid cell into rows by pixel y. An object whose y is within 2
	 * of an existing row key joins that row, and within a row it goes before the first object with
	 * an equal or greater x. For example, y values 10, 11 and 30 give rows {10, 11} and {30}. Rows
	 * are then sorted by key and laid out as a grid with isNotTableField false.
	 */
	private OutInfo layoutObjectRows( Vector<JRObjectResult> values, ExcelWorkSheet sheet, int relRow, int relCol, boolean regFormular ) throws JRStopEngineException, DocumentException, IOException, ExpException{
		Hashtable<String, Vector<JRObjectResult>> cors = new Hashtable<String, Vector<JRObjectResult>>( values.size() );
		int tolerance = 2;		
		for( int kk = 0; kk < values.size(); kk++ ) {
			JRObjectResult object = values.get( kk );
			int[] cor = getObjectPosition( object );
			int x0 = Unit.convertUnitToPixel( cor[ 0 ] );
			int y =  Unit.convertUnitToPixel( cor[ 1 ] );
			String ystr = String.valueOf( y );
			cor = null;
			if( cors.containsKey( ystr ) ){
				Vector<JRObjectResult> tempRow = cors.get( ystr );				
				JRObjectResult tempOBJ = null;
				boolean add = true;
				for( int kkk = 0; kkk < tempRow.size(); kkk++ ){
					tempOBJ = tempRow.get( kkk );
					cor = getObjectPosition( tempOBJ );
					int x1 =  Unit.convertUnitToPixel( cor[ 0 ] );
					if(	x0 <= x1){
						tempRow.insertElementAt( object, kkk );
						add = false;
						break;
					}
				}
				if( add )
					tempRow.add( object );
			} else {
				Enumeration<String> enu = cors.keys();
				boolean add = true;
				while( enu.hasMoreElements() ){
					String keystr = enu.nextElement();
					int key = Integer.parseInt( keystr );
					// When several keys lie within the tolerance, the row chosen is the first one
					// the Hashtable enumeration returns.
					if( key >= y - tolerance && key <= y + tolerance ){
						Vector<JRObjectResult> tempRow = cors.get( keystr );
						JRObjectResult tempOBJ = null;
						boolean addV = true;
						for( int kkk = 0; kkk < tempRow.size(); kkk++ ){
							tempOBJ = tempRow.get( kkk );
							cor = getObjectPosition( tempOBJ );
							int x1 =  Unit.convertUnitToPixel( cor[ 0 ] );
							if(	x0 <= x1){
								tempRow.insertElementAt( object, kkk );
								addV = false;
								break;
							}
						}
						if( addV )
							tempRow.add( object );
						add = false;
						break;
					}
				}
				if( add ){
					Vector<JRObjectResult> tempRow = new Vector<JRObjectResult>();
					tempRow.add( object );
					cors.put( ystr, tempRow );
				}
			}
		}
		
		//sort the key
		int corSize = cors.size();
		Enumeration<String> enu = cors.keys();
		Vector<Vector<JRObjectResult>> tempRow = new Vector<Vector<JRObjectResult>>( corSize );
		Vector<String> tempRowKey = new Vector<String>( corSize );
		int maxExpCol = 0;
		while( enu.hasMoreElements() ){
			String key = enu.nextElement();			
			int y0 = Integer.parseInt( key );			
			
			boolean add = true;
			Vector<JRObjectResult> rowV = cors.get( key );
			if( maxExpCol <  rowV.size() )
				maxExpCol =  rowV.size();
				
			for( int ii = 0; ii < tempRow.size(); ii++ ){
				int y1 = Integer.parseInt( tempRowKey.get( ii ) );
				
				if( y0 < y1 ){
					tempRowKey.insertElementAt( key, ii );
					tempRow.insertElementAt( rowV, ii );
					add = false;
					break;
				}
			}			
			if( add ){
				tempRowKey.add( key );
				tempRow.add( rowV );
			}
		}
		
		cors.clear();
		cors = null;
		tempRowKey.clear();
		tempRowKey = null;
		
		Object[][] relativeObs = new Object[ corSize ][ maxExpCol ];
		for( int h = 0; h < corSize; h++ ){
			Vector<JRObjectResult> tempVV = tempRow.get( h );
			for( int hh = 0; hh < tempVV.size(); hh++ ){
				relativeObs[ h ][ hh ] = tempVV.get( hh );
			}
		}		
		return layoutFields( relativeObs, sheet, relRow, relCol, regFormular, false );
	}
	
	
	/**
	 * Lays out the wrapped object at the cell the grid gave it.
	 */
	private OutInfo layoutPositionedObject( PargarphValuePositionOb pv, ExcelWorkSheet sheet, int begR, int begC ) throws JRStopEngineException, DocumentException, IOException, ExpException{
		return layoutObject( pv.ob, sheet, begR, begC , false, true);
	}
	
	/**
	 * An image group lays out its single object. A text group becomes one rich text cell whose
	 * pieces keep their own fonts and are joined with no separator, with a fixed 1x1 span.
	 */
	private OutInfo layoutTextGroup( PargarphValue pv, ExcelWorkSheet sheet, int begR, int begC ) throws JRStopEngineException, DocumentException, IOException, ExpException{
		OutInfo ret = new OutInfo();
		List<JRVisiableResult> flds = pv.getFields();
		if( pv.isImage() ){
			JRVisiableResult obj = flds.get( 0 );
			ret = layoutObject( obj, sheet, begR, begC , false, true );
		}else{
			ret.setColSpace( 1 );
			ret.setRowSpace( 1 );
			
			RichTextLabelCell cell = factory.createRichLabelCell(begR, begC);
			for (int i = 0; i < flds.size(); i++) {
				JRVisiableResult obj = flds.get(i);
				if (obj instanceof DSParagraphText) {
					DSParagraphText pt = (DSParagraphText) obj;
					ExcelFont ft = excelCache.getExcelFont( pt );
					cell.addValue(pt.getText(), ft);
				} else {
					DSField field = (DSField) obj;
					ExcelFont ft = excelCache.getExcelFont( field );
					cell.addValue(field.toString(), ft);
				}
			}
			addCellToSheet(sheet, cell);
		}		
		return ret;
	}
	
	
	/**
	 * Fields collected with addObject become one rich text cell styled from the first child's
	 * alignment, border, wrap and pattern settings, with values joined by single spaces and empty
	 * values skipped. Horizontal alignment 0, 1 and 2 map to 1, 3 and 2, and any other to 5;
	 * vertical 0 and 2 map to 16 and 32, and any other to 65487. A container built from preset
	 * text is written as one Column cell.
	 */
	private OutInfo layoutFieldContainer( FieldContainer container, ExcelWorkSheet sheet, int row, int col ) throws JRStopEngineException, DocumentException{		
		Vector<DSField> children = container.getChildren();
		if( children != null ) {
			RichTextLabelCell cell = factory.createRichLabelCell( row, col );
			
			CellStyle style = factory.createCellStyle();
			
			DSField field = children.get( 0 );			
				
			Color[] colors = excelCache.getFieldColor( field );
			int valign = CCUtil.getIntPropertyByName( field, "VerticalAlignment" );
			int halign = CCUtil.getIntPropertyByName( field, "HorizontalAlignment" );			
			
			int horizontal;
			switch( halign ) {
				case 0 : {
					horizontal = 1;
					break;
				}
				case 1 : {
					horizontal = 3;
					break;
				}
				case 2 : {
					horizontal = 2;
					break;
				}
				default: {					
					horizontal = 5;
					break;
				}					
			}
			int vertical;
			switch( valign ) {
				case 0 : {
					vertical = 16;
					break;
				}									
			
				case 2 : {
					vertical = 32;
					break;
				}
				default: {
					vertical = 65487;
					break;
				}					
			}
						
			style.setHAlignment( horizontal );
			style.setVAlignment( vertical );			
							
			// If the border lookup throws IOException, the cell keeps the style's default borders.
			try {
				FldBorderInfo bdInfo = excelCache.getExcelBorderStyle( field );			
				style.setBorderTop( bdInfo.getTopBorder() );
				style.setBorderLeft( bdInfo.getLeftBorder() );
				style.setBorderBottom( bdInfo.getBottomBorder() );
				style.setBorderRight( bdInfo.getRightBorder() );
				
				style.setBorderColorLeft( bdInfo.getLeftBorderColor() );
				style.setBorderColorTop( bdInfo.getTopBorderColor() );
				style.setBorderColorRight( bdInfo.getRightBorderColor() );
				style.setBorderColorBottom( bdInfo.getBottomBorderColor() );
			} catch( IOException e ) {}
				
			if( excelCache.getWordWrap( field ) )
				style.setIsWordWrap( true );
			
			Color fc = excelCache.getPatternColor( field );
			short st = excelCache.getPatternStyle( field );
			Color background = colors[ 1 ];
			CellPattern pt = factory.createCellPattern( st, fc, background );
			style.setFill( pt );
			
			cell.setCellStyle( style );
			
			for( int i = 0; i < children.size(); i++ ){
				field = children.get( i );
				String value = field.toString();
				if( value != null && value.length() > 0 ){
					if( i != children.size() - 1 )
						value = value + " ";	
					ExcelFont font = excelCache.getExcelFont( field );
					cell.addValue( value, font );
				}
			}
			addCellToSheet( sheet, cell );									
		}else{
			MergeFieldInfor info = container.getMergeInfor();
			Color[] colors = excelCache.getFieldColor( info.getField() );
			Column column = new Column(	col, container.getString(), colors, info, commu, curCom, imageEngine, true, excelCache );			
			ExcelCell cell = (ExcelCell)column.getField( row, factory );
			addCellToSheet( sheet, cell );
		}		
		OutInfo ret = new OutInfo();
		ret.setColSpace( 1 );
		ret.setRowSpace( 1 );
		
		return ret;				
	}
	
	/**
	 * Also applies the column widths to the new sheet; headerWritten records whether any width was
	 * set.
	 */
	private void ensureSheet() throws DocumentException {
		if (worksheet == null) {
			initialNewSheet();
			headerWritten = applyColumnWidths( worksheet, colWidths );
		}
	}
	
	/**
	 * Writes the queued page footers from column 0 at the current sheet row and moves the row down
	 * after each one.
	 */
	private void flushPageFooters() throws JRStopEngineException, DocumentException, IOException, ExpException {		
		for (int i = 0; i < pageFooter.size(); i++) {			
			DSSection section = pageFooter.get(i);
			OutInfo outInfo = layoutContainer(section, worksheet, currentSheetRow, 0, false);
			currentSheetRow += outInfo.getRowSpace();
		}
		
		pageFooter.clear();
	}
	
	/**
	 * Places each exported child at its zero-based RowIndex and ColumnIndex and sizes the grid
	 * from the largest index seen, resolving collisions by sameIndexFormat. Charts and pictures
	 * widen the size by their row and column counts but are still stored at their top-left cell.
	 * Returns null when there are no children or nothing valid is found.
	 */
	private Object[][] collectGrid( DSContainer cont, byte sameIndexFormat ){		
		Object[][] ret = null;
		List children = cont.getChildren();
		if( children.size() > 0) {
			int maxRow = -1;
			int maxCol = -1;
			int r = -1;
			int c = -1;
			Vector<JRObjectResult> containers = new Vector<JRObjectResult>( 5 );
			Hashtable<JRObjectResult,  int[]> containCors = new Hashtable<JRObjectResult, int[]>( 5 );

			Vector<JRObjectResult> flds = new Vector<JRObjectResult>();
			for( int i = 0; i < children.size(); i++ ) {
				JRObjectResult object = getRealObject( (JRObjectResult)children.get( i ) );
				int type = object.getObjectType();
				boolean notError = true;
				if ( isExport(object) ) {
					if( object instanceof DSContainer ) {
						if( object instanceof DSSection ) {
							r = getRowIndex( object );
							c = getColumnIndex( object );
							if( r < 0 || c < 0 ) {
								if(JRLog.isError(2)){
					    			JRLog.error(2, 2402309, "" + type );
					    			JRLog.error(2, 2402310, (r + 1) + " * " + (c+1) );
					    		}	
								notError = false;
								// a section without a valid position stops collecting the remaining children
								break;
							} else {
								int j = 0;
								// Sections with no children are left out of the grid.
								if(((DSSection) object).getChildren().size() == 0)
									continue;
								
								for( j = 0; j < containers.size(); j++ ){
									JRObjectResult obj = containers.elementAt( j );
									int r1 = getRowIndex( obj );
									int c1 = getColumnIndex( obj );
									if( r < r1 || r1 == r && c < c1 )
										break;
								}												
								containers.insertElementAt( object, j );
								containCors.put( object,  new int[ ]{ r, c } );
							}							
						} else {							
							if( type == DSTemplatible.CHARTPLATFORM ) {
								c = getColumnIndex( object );
								r = getRowIndex( object );
								
								int temp = getColumnNumber( object ) - 1;	
								if( temp < 0 ){
									if( JRLog.isTrace( 4 ) )
										JRLog.trace( 4, "The ColumnNumber property of chart is (" + ( temp + 1 ) + "), can not export it to Columned format excel." );
									notError = false;
								} else 
									c += temp;	
								
								temp = getRowNumber( object ) - 1;
								if( temp < 0 ){
									if( JRLog.isTrace( 4 ) )
										JRLog.trace( 4, "The RowNumber property of chart is (" + ( temp + 1 ) + "), can not export it to Columned format excel." );
									notError = false;
								} else 
									r += temp;
										
							} else {	
								switch( type ) {
									case DSTemplatible.SUB_REPORT :
									case DSTemplatible.CROSS_TAB :
									case DSTemplatible.COMPFLOAT :
									case DSTemplatible.SECTION_OBJECT :
									case DSTemplatible.TABULAR :
									case DSTemplatible.TABULAR_CELL :
				 					case DSTemplatible.NEW_TABLE :
				 					case DSTemplatible.TEXT_BOX :
				 					case DSTemplatible.MULTI_VALUE_BOX :{
				 						// Subreports load the columned tool if needed and give it
				 						// their coordinates before being gridded.
				 						if( type == DSTemplatible.SUB_REPORT )
				 							loadColumnedTool();
				 						
				 						if( type == DSTemplatible.SUB_REPORT && columnedTool != null) {
				 							columnedTool.setSubCor( (DSSubReport) object );
				 						}
										// With isOneHeaderFooter, later parts of a cross tab are
										// skipped, because layoutCrossTab writes every part from
										// the first one.
										if( type == DSTemplatible.CROSS_TAB && isOneHeaderFooter ){
											DSCrossTab tab = ( DSCrossTab )object;
											if( !tab.isFirstPart() )
												continue;
										}
										r = getRowIndex( object );
										c = getColumnIndex( object );
										if( r < 0 || c < 0 ) {
											if(JRLog.isError(2)){
								    			JRLog.error(2, 2402309, "" + type );
								    			JRLog.error(2, 2402310, (r + 1) + " * " + (c+1) );
								    		}	
											notError = false;
										} else {
											if(((DSContainer) object).getChildren().size() == 0)
												continue;
											
											int j = 0;
											for( j = 0; j < containers.size(); j++ ){
												JRObjectResult obj = containers.elementAt( j );
												int r1 = getRowIndex( obj );
												int c1 = getColumnIndex( obj );
												if( r < r1 || r1 == r && c < c1 )
													break;
											}												
											containers.insertElementAt( object, j );
											containCors.put( object,  new int[ ]{ r, c } );
										}			 											
				 						break;
				 					}
				 					case DSTemplatible.TEXTOBJECT :
				 					case DSTemplatible.MAP :
				 					case DSTemplatible.G_MAP :{
				 						r = getRowIndex( object );
				 						c = getColumnIndex( object );
				 						break;
				 					}
				 					case DSTemplatible.PARAGRAPH :{
				 						DSParagraph par = (DSParagraph) object;
				 						List parCh = par.getChildren();
				 						// An empty paragraph, or one whose only child is
				 						// whitespace-only text or is not exported, takes no cell.
				 						if (parCh.size() == 0) {
				 							continue;
				 						}else if (parCh.size() == 1) {
				 							JRObjectResult pch = (JRObjectResult) parCh.get(0);
				 							if (pch instanceof DSParagraphText) {
				 								String v = ((DSParagraphText) pch)
				 										.getText();
				 								if (v == null
				 										|| (v.length() < 2 && v.trim()
				 												.length() == 0)) {
				 									continue;
				 								}
				 							} else if (!excelCache
				 									.isExport(pch)) {
				 								continue;
				 							}
				 						}
					 					r = getRowIndex( object );
										c = getColumnIndex( object );
										if( r < 0 || c < 0 ) {
											if(JRLog.isError(2)){
								    			JRLog.error(2, 2402309, "" + type );
								    			JRLog.error(2, 2402310, (r + 1) + " * " + (c+1) );
								    		}	
											notError = false;
										} else {
											if(((DSContainer) object).getChildren().size() == 0)
												continue;
											
											int j = 0;
											for( j = 0; j < containers.size(); j++ ){
												JRObjectResult obj = containers.elementAt( j );
												int r1 = getRowIndex( obj );
												int c1 = getColumnIndex( obj );
												if( r < r1 || r1 == r && c < c1 )
													break;
											}												
											containers.insertElementAt( object, j );
											containCors.put( object,  new int[ ]{ r, c } );
										}
				 						break;
					 				}
					 				default:{
					 					reportUnhandled( object, "In container " + cont + " object" );
					 					break;
									}
								}
							}
						}
					} else 	if( object instanceof DSPicture ) {	
						c = getColumnIndex( object );
						r = getRowIndex( object );						
												
						int temp = getColumnNumber( object ) - 1;				
						if( temp < 0 ){
							if( JRLog.isTrace( 4 ) )
								JRLog.trace( 4, "The ColumnNumber property of picture is (" + ( temp + 1 ) + "), can not export it to Columned format excel." );
							notError = false;
						} else 
							c += temp;						
							
						temp = getRowNumber( object ) - 1;
						if( temp < 0 ){
							if( JRLog.isTrace( 4 ) )
								JRLog.trace( 4, "The RowNumber property of picture is (" + ( temp + 1 ) + "), can not export it to Columned format excel." );
							notError = false;
						} else 
							r += temp;
					} else if( object instanceof DSField ) {
						r = getRowIndex( object );
						c = getColumnIndex( object );						
					} else if( type == DSTemplatible.UDO ){
						r = getRowIndex( object );
						c = getColumnIndex( object );						
					} else {
						// User defined
						// It should has RowIndex defined
						if( object.getPropertyByName( "RowIndex" ) != null ) {
							r = getRowIndex( object );
							c = getColumnIndex( object );
						}else
							notError = false;
					}
					// Only objects with a valid index reach the grid; they also raise maxRow and
					// maxCol.
					if( notError ){
						if( r > maxRow )
							maxRow = r;
						if( c > maxCol )
							maxCol = c;
						flds.addElement( object );					
					}					
				}					
			}		

			// For example, a field at RowIndex 2 and ColumnIndex 2 plus a chart at RowIndex 2,
			// ColumnIndex 3 with ColumnNumber 2 and RowNumber 2 give maxRow 2 and maxCol 3, so the
			// grid is 3x4.
			if( maxRow >=0 && maxCol >= 0 ){
				maxRow = maxRow + 1;
				maxCol = maxCol + 1;
					
				Object[][] fields = new Object[ maxRow ][ maxCol ];
				for( int i = 0; i < flds.size(); i++ ){
					JRVisiableResult vo = ( JRVisiableResult )flds.elementAt( i );								   
					r = getRowIndex( vo );
			        c = getColumnIndex( vo );
				    if( r >= 0 && c >= 0 ) {
						if( fields[ r ][ c ] == null ) {
							fields[ r ][ c ] = vo;
						} else {							
							Object tempObj = fields[ r ][ c ];
							// In merge mode, a field landing on a field creates a FieldContainer,
							// and on a FieldContainer joins it. On a chart or picture it forms an
							// ImagechartContainer; on an ImagechartContainer it is added; on
							// anything else it replaces it. A chart or picture joins fields and
							// other drawings in an ImagechartContainer and replaces anything else.
							if( sameIndexFormat == FORMAT_MERGE ){
								if( vo instanceof DSField ){
									if( tempObj instanceof DSField ){
										FieldContainer fldCont = new FieldContainer( ( DSField )tempObj, ( DSField )vo );
										fields[ r ][ c ] = fldCont;	
										if( JRLog.isAd() )
											JRLog.print( "The object(" + vo.toString() + ") has been merged to the object(" + tempObj.toString() + ")" );
									}else if( tempObj instanceof FieldContainer ){
										FieldContainer fldCont = ( FieldContainer )fields[ r ][ c ];
										if( JRLog.isAd() )
											JRLog.print( "The object(" + vo.toString() + ") has been merged to the object(" + fldCont.getString() + ")" );
										fldCont.addObject( (DSField)vo );
										fields[ r ][ c ] = fldCont;
									}else if( !(tempObj instanceof DSChartPlatform) && !(tempObj instanceof DSPicture) ){				
										if( tempObj instanceof ImagechartContainer ){
											ImagechartContainer container = ( ImagechartContainer )fields[ r ][ c ];
											container.addObject( vo );											
										} else{
											JRObjectResult obj = ( JRObjectResult )fields[ r ][ c ];
											if( JRLog.isAd() )
												JRLog.print( "The object(" + obj.toString() + ")has been overwritten by the object(" + vo.toString() +")" );
											containers.remove( obj );											
											fields[ r ][ c ] = vo;											
										}											
										
									} else {
										ImagechartContainer container = new ImagechartContainer( ( JRObjectResult )tempObj, vo );
										fields[ r ][ c ] = container;										
									}							
								} else {
									if( (vo instanceof DSChartPlatform) || (vo instanceof DSPicture) ) { 
										if( (tempObj instanceof DSField) || (tempObj instanceof DSChartPlatform) || (tempObj instanceof DSPicture) ){					
											ImagechartContainer container = new ImagechartContainer( ( JRObjectResult )tempObj, vo );
											fields[ r ][ c ] = container;
										}else if( tempObj instanceof FieldContainer ){
											FieldContainer fldCont = ( FieldContainer )fields[ r ][ c ];	
											List<DSField> fldChildren = fldCont.getChildren();
											ImagechartContainer container = new ImagechartContainer( fldChildren.get(0), fldChildren.get(1) );
											for( int kkk = 2; kkk < fldChildren.size(); kkk++ ){
												DSField fld = fldChildren.get( kkk );
												container.addObject( fld);	
											}		
											container.addObject( vo );
											fields[ r ][ c ] = container;
										} else if( tempObj instanceof ImagechartContainer ){
											ImagechartContainer container = ( ImagechartContainer )fields[ r ][ c ];
											container.addObject( vo );	
										} else{
											JRObjectResult obj = ( JRObjectResult )fields[ r ][ c ];
											if( JRLog.isAd() )
												JRLog.print( "The object(" + obj.toString() + ")has been overwritten by the object(" + vo.toString() +")" );
											containers.remove( obj );											
											fields[ r ][ c ] = vo;											
										}										
									} else {														
										JRObjectResult obj = ( JRObjectResult )fields[ r ][ c ];
										if( JRLog.isAd() )
											JRLog.print( "The object(" + obj.toString() + ")has been overwritten by the object(" + vo.toString() +")" );
										containers.remove( obj );											
										fields[ r ][ c ] = vo;
									}
								}
							}else{
								// In list mode, the cell becomes a Vector kept sorted by y and
								// then x, which layoutObjectRows later spreads over rows.
								if( sameIndexFormat == FORMAT_LIST ){
									Vector<JRVisiableResult> v;
									if( fields[ r ][ c ] instanceof Vector )
										v = ( Vector<JRVisiableResult> )fields[ r ][ c ];
									else {
										v = new Vector<JRVisiableResult>();
										v.add( ( JRVisiableResult )fields[ r ][ c ] );
									}
									
									int k = 0;
									for( ; k < v.size(); k++ ){									
										JRVisiableResult vo1 = v.get( k );										
										if( vo1.getY() > vo.getY() ||
												vo1.getY() == vo.getY() && vo1.getX() > vo.getX() ){
											break;
										}
									}
									v.add( k, vo );
									fields[ r ][ c ] = v;
								} else {
									// In replace mode, the later object wins and the collision is
									// logged with both values.
									if( fields[ r ][ c ] instanceof JRObjectResult ){
										JRObjectResult obj = ( JRObjectResult )fields[ r ][ c ];
										JRLog.error( 2, 2405111, new Object[]{ obj.toString(), vo.toString() } );
										containers.remove( obj );
									}else if( fields[ r ][ c ] instanceof FieldContainer ){
										JRLog.error( 2, 2405111, new Object[]{ ( ( FieldContainer )fields[ r ][ c ] ).getString(), vo.toString() });										
									}
									
									fields[ r ][ c ] = vo;
								}
							}
						}
					} else {
						if(JRLog.isError(2)){
			    			JRLog.error(2, 2402309, "" + vo.getObjectType() );
			    			JRLog.error(2, 2402310, (r + 1) + " * " + (c+1) );
			    		}				
					}
				}					
			
				ret = fields;	
			}			
		}
		
		return ret;
	}
	
	
	/**
	 * Sets only widths that are zero or more, and returns true if at least one was set.
	 */
	private boolean applyColumnWidths( ExcelWorkSheet sheet, int colWList[] ) {
		boolean ret = false;
		if (colWList != null)
			for (short i = 0; i < colWList.length; i++) {
				if (colWList[i] >= 0) {
					ret = true;
					sheet.setColWidth( i, toExcelWidth( colWList[i] ) );
				}
			}
	
		return ret;
	}
	
	
	private void finishSheet( ExcelWorkSheet sheet ) {
	}
	
	/**
	 * For example, a width of 100 gives (25600 + 182) / 48.75, about 528.86.
	 */
	private double toExcelWidth(int w) {
		return (w * 256 + 182) / 48.75;
	}
	
	
	/**
	 * Uses the section table of the page last laid out and empties the queue so shapes are not
	 * written twice.
	 */
	private void flushPageShapes() throws DocumentException {
		writeShapes(pageShapes , sectionCorTable, -1);
		pageShapes.clear();
	}
	
	/**
	 * Shapes that computeShapeLocs cannot place are left out; the others go onto the current
	 * worksheet, whatever sheet argument the caller used for its cells.
	 */
	private void writeShapes(Vector<DSShape> shapes,
		Hashtable<String, int[]> sectionsCors, int holdIndex)
		throws DocumentException {
		Vector<ShapeLocInfo> shapeLocInfo = computeShapeLocs(shapes,
		sectionsCors, holdIndex);
		if (shapeLocInfo != null) {
			int size = shapeLocInfo.size();
			for (int i = 0; i < size; i++) {
				ShapeLocInfo shapeLoc = shapeLocInfo.get(i);
				LocInfo loc = shapeLoc.getLoc();		
				DSShape shape = shapeLoc.getShape();
				ExcelShapeInfo shapesInfo = getShapeProp(shape, loc);
				worksheet.addShape(shapesInfo, loc);
			}
		}
	}
	
	/**
	 * Attach columns and rows are converted from 1-based to 0-based, and a shape with any negative
	 * corner is skipped. Each corner is then offset by the start of the section at its attach
	 * index, or at holdIndex when one is given. For example, TopAttachCol 2 and TopAttachRow 3
	 * with the section at {40, 0} give x1 1 and y1 42.
	 */
	private Vector<ShapeLocInfo> computeShapeLocs(Vector<DSShape> shapes,
		Hashtable<String, int[]> sectionsCors, int holdIndex) {
		int shapesSize = shapes.size();
		Vector<ShapeLocInfo> shapeLoc = new Vector<ShapeLocInfo>( shapesSize );
		// compute the actual location for all the shapes
		for (int i = 0; i < shapesSize; i++) {
			DSShape shape = shapes.get(i);
			int x1, y1, x2, y2;
			try {
				x1 = ( ( Integer ) shape.getPropertyByName( "TopAttachCol" ).getObject() ).intValue() - 1;
				y1 = ( ( Integer ) shape.getPropertyByName( "TopAttachRow" ).getObject() ).intValue() - 1;
				x2 = ( ( Integer ) shape.getPropertyByName( "BottomAttachCol" ).getObject() ).intValue() - 1;
				y2 = ( ( Integer ) shape.getPropertyByName( "BottomAttachRow" ).getObject() ).intValue() - 1;
			} catch( ArrayIndexOutOfBoundsException e ) {
				x1 = y1 = x2 = y2 = 0;
			}
			if (x1 >= 0 && x2 >= 0 && y1 >= 0 && y2 >= 0) {
				int attach1, attach2;
				if (holdIndex == -1) {
					attach1 = shape.getTopAttachIndex();
					attach2 = shape.getBottomAttachIndex();
				} else {
					attach1 = holdIndex;
					attach2 = holdIndex;
				}
				int[] topCors = attach1 == -1 ? null
				: sectionsCors.get( "" + attach1 );
				int[] bottomCors = attach2 == -1 ? null
				: sectionsCors.get( "" + attach2 );
				if (topCors != null) {
					x1 = x1 + topCors[1];
					y1 = y1 + topCors[0];
				}
				if (bottomCors != null) {
					x2 = x2 + bottomCors[1];
					y2 = y2 + bottomCors[0];
				}
				LocInfo loc = factory.createLocInfo(x1, y1, x2, y2);
				shapeLoc.add( new ShapeLocInfo( shape, loc ) );
			}
		}
		return shapeLoc;
	}
	
	/**
	 * Pairs a shape with its computed sheet location so writeShapes can build the shape properties
	 * from both.
	 */
	class ShapeLocInfo {
		private DSShape shape;
		private LocInfo loc;
	
		ShapeLocInfo(DSShape shape, LocInfo loc) {
			this.shape = shape;
			this.loc = loc;
		}
	
		DSShape getShape() {
			return shape;
		}
	
		LocInfo getLoc() {
			return loc;
		}
	}
	
	private boolean toolLoaded = true;
	/**
	 * Tries only on the first call, and not at all for PJF communicators; a load failure is logged
	 * and leaves columnedTool null for the rest of the export.
	 */
	private void loadColumnedTool(){
		if( toolLoaded ){
			if (!isPjfCommunicator){
				try {
					Object obj = getClass().getClassLoader().loadClass( "jet.export.excel.ColumnedRptTool" ).newInstance();
					columnedTool = ( ExportColumnedTool )obj;
				} catch( Exception e ) {
					if( JRLog.isError( 2 ) )
						JRLog.error( 2, 2402110);
				}
			}
			toolLoaded = false;	
		}
	}
	
	/**
	 * Index 2 of the color array is left null; only foreground and background are set.
	 */
	private Color[] paragraphColors(DSParagraphText paraText) {
		Color[] ret = new Color[3];
		Color fg = (Color) paraText.getPropertyByName( "Foreground" ).getObject();
		Color bd = (Color) paraText.getPropertyByName( "Background" ).getObject();
		ret[0] = fg;
		ret[1] = bd;
		return ret;
	}
	
	private int fontSize( DSField field ){
		return getIntPropertyByName( field, "FontSize" );
	}
	
	/**
	 * Only group markers with flag 1 count as a beginning; isGroupEnd checks for flag -1 in the
	 * same way.
	 */
	private boolean isGroupBegin( int type, JRObjectResult o ){
		if( type == DSTemplatible.TOCGRP && ( ( DSGroup )o ).getFlag() == 1)
			return true;
		return false;
	}
	
	private boolean isGroupEnd( int type, JRObjectResult o ){
		if( isGroupType( type ) && ( ( DSGroup )o ).getFlag() == -1 )
			return true;		
		return false;		
	}
	
	private boolean isGroupType( int type ){
		return (type == DSTemplatible.TOCGRP);
	}	

	/**
	 * Needs a positive width and height as well as not being invisible.
	 */
	private boolean isVisibleObject( JRObjectResult object ){
		boolean width = ( ( JRVisiableResult )object ).getWidth() > 0;
		boolean height = ( ( JRVisiableResult )object ).getHeight() > 0;

		return !getInvisible( object ) && width &&  height;
	}

	/**
	 * Property values are 1-based, so index 1 becomes grid index 0; getRowIndex converts in the
	 * same way.
	 */
	private int getColumnIndex( JRObjectResult object ){
		return ( ( Integer ) object.getPropertyByName( "ColumnIndex" ).getObject() ).intValue() - 1;
	}
	
	private int getRowIndex( JRObjectResult object ){
		return ( ( Integer ) object.getPropertyByName( "RowIndex" ).getObject() ).intValue() - 1;
	}
	
	/**
	 * The property value is cut to a short, as in getColumnNumber.
	 */
	private int getRowNumber( JRObjectResult object ){
		return ( ( Number ) object.getPropertyByName( "RowNumber" ).getObject() ).shortValue();
	}
	
	private int getColumnNumber( JRObjectResult object ){
		return ( ( Number ) object.getPropertyByName( "ColumnNumber" ).getObject() ).shortValue();
	}
	
	private void reportUnhandled( JRObjectResult o, String message ){
		JRLog.error( 2, "Can not handle this object("  + ( o.getObjectType() ) + ")o(" + o + ")" + message);
	}
	
	/**
	 * Containers, pictures and line-0 fields report their x and y; other objects, including
	 * continuation lines of fields, report (0, 0).
	 */
	private int[] getObjectPosition( JRObjectResult object ){
		int[] ret = new int[]{ 0, 0 };
		int type = object.getObjectType();
		if( object instanceof DSContainer ){
			DSContainer container = ( DSContainer )object;
			
			ret[ 0 ] = container.getX();
			ret[ 1 ] = container.getY();
		} else if( object instanceof DSPicture ){
			DSPicture picture = ( DSPicture )object;
			ret[ 0 ] = picture.getX();
			ret[ 1 ] = picture.getY();
		} else if( object instanceof DSField && ( ( DSField )object ).getStartLine() == 0 ){
			DSField field = ( DSField )object;
			ret[ 0 ] = field.getX();
			ret[ 1 ] = field.getY();		
		} else  if( JRLog.isAd() )
			JRLog.print( "Can not handle this object("  + object + ")its type is(" + type + ")" );
			
		return ret;
	}
	
	/**
	 * Holds the objects of one grid cell that mixes fields with charts or pictures: fields are
	 * gathered into one FieldContainer, and the other objects are drawn in order.
	 */
	class ImagechartContainer{
		
		private Vector<JRObjectResult> drawingObjects = new Vector<JRObjectResult>();
		private FieldContainer fieldContainer;
		
		//fields go to the field container, other objects are drawn
		ImagechartContainer( JRObjectResult first, JRObjectResult second ){
			addObject( first );
			addObject( second );
		}
		
		public List<JRObjectResult> getDrawingObjects(){
			return drawingObjects;
		}
		
		public FieldContainer getFieldConatiner(){
			return fieldContainer;
		}		
		
		void addObject( JRObjectResult object ){
			if( object instanceof DSField ){
				if( fieldContainer == null )
					fieldContainer = new FieldContainer();
				fieldContainer.addObject( ( DSField )object );
			} else{
				drawingObjects.add( object );
			}
		}
	}
	
	/**
	 * Joins several fields that share one grid cell into text and a total width. In list mode,
	 * built from fields, the text is computed lazily from their layout. In fixed mode, built from
	 * a field and a string, the text and width are set at once and no fields can be added.
	 */
	class FieldContainer {
		private Vector<DSField> children;

		private String text;
		/**
		 * Set whenever a field is added; getString, getWidth and getMergeInfor lay out the fields
		 * again before answering.
		 */
		private boolean dirty = true;
		private boolean fixedWidth = false;
		private Vector rows;
		private DSField firstField;
		
		private int width;
	
		public FieldContainer( DSField field1, DSField field2 ){
			this();
			addObject( field1 );
			addObject( field2 );
		}
		/**
		 * Fixed mode: the text is the field's value, a space and v, and the width is the field's
		 * Width plus the given width; children stays null, which layoutFieldContainer uses to tell
		 * the modes apart.
		 */
		public FieldContainer( DSField field, String v, int secondTowW ){
			text = field.toString() + " " + v;
			this.firstField = field;
			this.width = getIntPropertyByName( field, "Width" ) + secondTowW;
			
			dirty = false;
			fixedWidth = true;			
		}
		
		public FieldContainer() {
			children = new Vector<DSField>( 2 );
		}
		
		public Vector<DSField> getChildren() {
			return children;
		}
		
		public int getWidth(){
			if( dirty ) {
				computeLayout();
			}
			return width;
		}
		
		/**
		 * Fixed-mode containers throw, because they have no child list to add to.
		 */
		public void addObject( DSField field ) {
			if ( fixedWidth ) {
				throw new RuntimeException( "Can not invoke this method if Create this object with Constructor \"FieldContainer( DSField field, String v, int towW )\"" );
			}
			dirty = true;
			children.add( field );
		}
		
		/**
		 * Appends a space and v to the current text and adds w to the width without marking the
		 * container dirty.
		 */
		public void addValue( String v, int w ){
			text = getString() + " " + v;
			width += w;
		}
		
		public MergeFieldInfor getMergeInfor(){
			if( dirty ) {
				computeLayout();
			}
			
			MergeFieldInfor info = new MergeFieldInfor( firstField );
			info.setWidth( width );		
			return info;
		}
		
		public String getString() {
			if( dirty ) {
				computeLayout();
			}	
			return text;		
		}
				
		/**
		 * Groups children into rows and joins their values. A field joins a row whose first field
		 * has the same top, or when one of them contains the other vertically. For a partial
		 * overlap it joins only if the overlap exceeds the rest of the combined height plus 40
		 * percent of it. A row 0–10 takes a field 1–11, since 9 > 2 + 4.4, but not one at 4–14,
		 * since 6 > 8 + 5.6 is false. Rows are ordered by top, fields by x with narrower first on
		 * ties, and the text is joined by spaces.
		 */
		private void computeLayout() {
			rows = new Vector();
			
			Vector newR = new Vector();
			rows.add( newR );
				
			for( int i =0; i<children.size(); i++ ) {
				DSField fieldTemp = children.get( i );

				int newTop = fieldTemp.getY();
				int newBottom = fieldTemp.getHeight() + newTop;
				
				boolean isNew = true;

				for( int k=0; k<rows.size(); k++ ) {
					newR = ( Vector )rows.get( k );					
					if( newR.isEmpty() ) {
						newR.add( fieldTemp );
						isNew = false;
						break;
					} else {
						DSField prevField = ( DSField )newR.get( 0 );
						int rowTop = prevField.getY();
						int rowBottom = prevField.getHeight() + rowTop;
						if( newTop == rowTop ) {
							newR.add( fieldTemp );
							isNew = false;
							break;
						} else if( newTop < rowTop && newBottom >= rowBottom || rowTop < newTop && rowBottom >= newBottom ) {
							newR.add( fieldTemp );
							isNew = false;
							break;
						}
						else if( rowBottom <= newTop || newBottom <= rowTop ) {	
							continue;
						} else {
							int crossSpan;
							int maxSpan;
							
							if( newTop < rowTop ) {
								crossSpan = newBottom - rowTop;
								maxSpan = rowBottom - newTop;
							} else {
								crossSpan = rowBottom - newTop;
								maxSpan = newBottom - rowTop;
							}
							
							if( crossSpan > maxSpan - crossSpan + maxSpan * 0.4 ) {
								newR.add( fieldTemp );
								isNew = false;
								break;
							}
						}
					}
				}
				
				if( isNew ) {
					newR = new Vector( 1 );
					newR.add( fieldTemp );
					
					int k = 0;
					int size = rows.size();
					for( ; k < size; k++ ) {
						DSField firstOfRow = ( DSField )( ( Vector )rows.get( k ) ).get( 0 );
						// A new row is inserted before the first row whose first field lies lower,
						// keeping rows ordered top to bottom.
						if( newTop < firstOfRow.getY() ) {
							rows.insertElementAt( newR, k );
							break;
						}
					}
					if( k == size )
						rows.add( newR );
				}
			}
			
			// Order by left
			for( int i=0; i<rows.size(); i++ ) {
				Vector tempR = ( Vector )rows.get( i );
				int size = tempR.size();
				
				Vector tempNewR = new Vector( size );				
				for( int k=0; k<size; k++ ) {
					if( !tempNewR.isEmpty() ) {
						 DSField rowField = ( DSField )tempR.get( k );						 
						 int kk = 0;
						 int sortedSize = tempNewR.size();
						 for( ; kk< sortedSize; kk++ ) {
							 DSField sortedField = ( DSField )tempNewR.get( kk );
							 if( rowField.getX() < sortedField.getX() ) {
							 	 tempNewR.insertElementAt( rowField, kk ); 
							 	 break;
							 } else if( rowField.getX() == sortedField.getX() && rowField.getWidth() < sortedField.getWidth() ) {
							 	tempNewR.insertElementAt( rowField, kk ); 
							 	break;
							 }
						 }
						 if( kk == sortedSize )
						 	tempNewR.add( rowField );						 							 							 
					}
					else
						tempNewR.add( tempR.get( k ) );
				}
				rows.set( i, tempNewR );
			}		

			// The first field after sorting stands for the whole container in getMergeInfor.
			firstField = ( DSField )( ( Vector )rows.get( 0 ) ).get( 0 );
			text = "";
			width = 0;
			
			for( int i =0; i<rows.size(); i++ ) {
				Vector temp = ( Vector )rows.get( i );
				for( int k = 0; k < temp.size(); k++ ){
					if( i == 0 && k == 0 )
						text = ( ( DSField )temp.get( k ) ).toString();
					else 		
						text = text + " " + ( ( DSField )temp.get( k ) ).toString();
					width = width + getIntPropertyByName( ( JRObjectResult )temp.get(k) , "Width");					
				}
			}
			rows.clear();
			dirty = false;
		}
	}
	
	/**
	 * Returns true for every call in this exporter.
	 */
	@Override
	protected boolean getIsNotGetColor(){
		return true;
	}

	
}
