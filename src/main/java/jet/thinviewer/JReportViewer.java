/*
 * Shows one physical page of a report inside an AWT container: it fetches a DSPage from the
 * current Communicator, turns the page's sections, body, tables and shapes into view components
 * inside the viewerClient child, and paints them in layers. Page numbers are global across the
 * tree of communicators rooted at mainComm, so gotoPage walks that tree to find the communicator
 * that owns a page and switches to it. A page is built by run(), either on a new thread or inline;
 * refreshCurrentPage and reload first call killThread() and clear(), so the old components are
 * recycled before runThread() starts a new build. Mouse and key handling add rubber-band field
 * selection with Ctrl+C copy, hand-cursor hover and click navigation for linked objects, and
 * undo/redo stacks that hold the page number and scroll position.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.TContainer;
import guitools.toolkit.TransparentPeer;
import guitools.toolkit.Unit;

import html.HelpFrame;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.JViewResource;
import jet.connect.Record;
import jet.controls.editor.UndoRedoListener;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSColumn;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.export.util.ExportingInfo;
import jet.export.util.FillPatternAdapter;
import jet.export.util.FillPatternProperties;
import jet.export.util.URLEncoder;
import jet.export.util.ViewerExportingInfo;
import jet.ie.PJFCommunicator;
import jet.log.JRLoggingUtil;
import jet.udo.JRObjectLinkRender;
import jet.udo.JRObjectRender;
import jet.udos.IEExecuter;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.SystemTools;
import jet.util.TempFile;
import jet.util.TreeIterater;

public class JReportViewer extends TContainer
         implements Runnable, ChartDrillDownImplementor {
	/**
	 * Colour of the dashed margin lines that paint draws around viewerClient while showingMargin
	 * is true; a null colour turns the lines off.
	 */
	private Color marginLineColor = Color.blue;
	/**
	 * Values held in status; STOP and OK share one declaration, and OK is 4, not 3.
	 */
	public static final int			STATUS_ERROR	= -1;
	public static final int			STATUS_PENDING	= 0;
	public static final int			STATUS_RUNNING	= 1;
	public static final int			STATUS_STOP	= 2, STATUS_OK = 4;

	/**
	 * Written by run, killThread, gotoPage, the build methods, paint and the link handlers;
	 * getStatus only reads it.
	 */
	protected int				status		= STATUS_PENDING;
	/**
	 * Single static helper shared by all viewers; the get...PropertyByName methods at the end
	 * delegate to it.
	 */
	protected static CCUtil ccutil = new CCUtil();
	protected DataStream			dataStream;
	/**
	 * Communicator whose page is shown; gotoPage, switchToComm and link clicks can move it to
	 * another node of the tree under mainComm.
	 */
	protected Communicator			curComm;
	/**
	 * Root of the communicator tree: global page numbers count from its pages, and run reads the
	 * resolution from it.
	 */
	protected Communicator			mainComm;
	/**
	 * 1-based page number local to curComm, not the global number; addChildWithoutNotify sets it
	 * to -1 when the page cannot be fetched, and that value suppresses repaint in run and the OK
	 * status.
	 */
	protected int curPageNumber = 1;
	protected DSPage			curPage;
	/**
	 * Parent of every built page component; clear() removes it from the viewer and addChildNotify
	 * adds it back, and its bounds (the printable area offset by the insets) set both paint's clip
	 * and the margin lines.
	 */
	protected TContainer		viewerClient;
	protected Thread			thread;
	protected JetRptDrillDown drillDownImplement;
	protected JetRptShowPageLabel showPageNumberImplement;
	protected viewerSizeChangedListener			sizeChangedListener;
	private Vector clickActionListeners;
	protected UndoRedoListener undoRedoListener;
	
	/**
	 * True only while killThread waits in join; the build loop checks it to stop adding objects,
	 * and addChildNotify then leaves status unchanged.
	 */
	private boolean 	stopping = false;
    private boolean showingMargin = false;
	/**
	 * Width of the last visible table found by paint, kept across paints and passed to sections as
	 * their line width; -1 means no table has been seen yet.
	 */
	private int tableWidth = -1;

	/**
	 * Logging context captured on the creating thread, so run() on a worker thread can restore the
	 * same context.
	 */
	protected String logKey;

	boolean bUsingThread = true;
	/**
	 * Pixels per inch for converting page geometry; run overwrites it from mainComm on every
	 * build.
	 */
	protected int res = 96;

	/**
	 * Set by switchToComm; when true, run re-reads dataStream from the new communicator and asks
	 * sizeChangedListener to recompute the content size.
	 */
	protected boolean		isChangeCommunicator	= false;

	protected String		groupby					= "";
	/**
	 * Accumulated time spent building pages.
	 */
	private static long totalBuildTime = 0;


	/**
	 * Cursor of linkComponent before the hand cursor was set; restoreLinkCursor puts it back.
	 */
	private Cursor savedCursor;
	/**
	 * Link component under the mouse; a mouse release while this is set triggers link navigation.
	 */
	private Component linkComponent;
	/**
	 * When true, layoutViewerForPage sizes the viewer but leaves viewerClient's bounds alone.
	 */
	protected boolean isForPS = false;

	/**
	 * The link handlers check only whether this is non-null before opening a link with Desktop on
	 * systems other than Windows NT.
	 */
	String					browserPath				= null;

	private boolean					lcView = false;	
	
	/**
	 * Decides through isExport which sections are built; setIsApplet replaces it with an
	 * AppletCache.
	 */
	protected ExportingInfo info = new ViewerExportingInfo();

	static boolean isPrecise = true;
	
	/**
	 * Static, so setAuxInfo on any instance replaces it for every viewer; its disk store supplies
	 * the temporary shortcut files used when opening external links.
	 */
	protected static ExportAuxInfo auxinfo;

	public JReportViewer() {
		viewerClient = new TContainer();

		// Enabling these events lets the overridden processMouseEvent, processMouseMotionEvent and
		// processKeyEvent receive them without registered listeners.
		enableEvents ( AWTEvent.KEY_EVENT_MASK
					   | AWTEvent.MOUSE_EVENT_MASK 
					   | AWTEvent.MOUSE_MOTION_EVENT_MASK );

		logKey = JRLoggingUtil.getNDC();

	}

	public JReportViewer( DataStream dataStream ) {
		this( dataStream.getCommunicator() );
	}

	/**
	 * mainComm and curComm start as the same communicator, so global and local page numbers match
	 * until a switch happens.
	 */
	public JReportViewer( Communicator curComm ) {
		this();
		
		this.curComm = curComm;
		mainComm = curComm;
		if (JRLog.isTrace(6))
			JRLog
					.trace(6, "current communicator :"
							+ curComm);
	}

	//should use Class of AppletCache, not the common cache;
	public void setIsApplet(boolean isApplet){
		// Passing false keeps the current ExportingInfo rather than restoring the default.
		if(isApplet == true)
			setExportInfo(new AppletCache());
	}
	public Rectangle getViewerArea() {
		return viewerClient.getBounds();
	}

	public void setIsLCView(boolean isLC) {
		lcView = isLC;
	}

	public boolean isLCView () {
		return lcView;
	}
	
	public void setExportInfo(ExportingInfo infomation) {
		info = infomation;
	}
	
	 public ExportingInfo getexportInfo() {
	      return info;
	 }
	 
	 public void setAuxInfo(ExportAuxInfo info)
	 {
	 	auxinfo = info;
	 }

	public void setResolution( int res ) {
		this.res = res;
	}

	public void setBrowserPath(String path) {
		this.browserPath = path;
	}

	public int getStatus() {
		return status;
	}

	public void setMarginLineColor( Color color ) {
		this.marginLineColor = color;
	}
	/**
	 * Repaints only when the flag actually changes.
	 */
	public void showMargin(boolean b) {
		if (showingMargin != b) {
			showingMargin = b;
			repaint();
		}
	}
	
	public boolean isShowingMargin() {
		return showingMargin;
	}
	public void setUndoRedoListener( UndoRedoListener undoRedoListener ) {
		this.undoRedoListener = undoRedoListener;
	}

	public void setSizeChangedListener( viewerSizeChangedListener sizeChangedListener ) {
		this.sizeChangedListener = sizeChangedListener;
	}

	public void addClickActionListener( ClickActionListener clickActionListener ) {
		if( clickActionListeners == null )
			clickActionListeners = new Vector(3);
		clickActionListeners.addElement( clickActionListener );
	}

	/**
	 * Resets curComm's local page to 1, sizes the viewer and starts a build; the current
	 * components are not cleared here.
	 */
	public void firstViewReport( int x, int y, int width, int height ) {
		curPageNumber = 1;
		setSize( width, height );
		runThread();
	}

	public void setUsingThread( boolean bUsingThread ) {
		this.bUsingThread = bUsingThread;
	}
	
	/**
	 * Marks the build RUNNING before it starts; inline mode runs the build on the caller's thread,
	 * so a RuntimeException from run reaches the caller. Being synchronized, this cannot
	 * interleave with killThread.
	 */
	public synchronized void runThread() {
		status = STATUS_RUNNING;
		if( bUsingThread ) {
			thread = new Thread( this );
			thread.start();
		} else
			run();
	}

	/**
	 * Stops the page building thread and waits for it to finish.
	 */
	public synchronized void killThread() {
		// stopping makes the build loop leave early, and join waits for it to finish; status
		// becomes STOP even when no thread was running.
		if( thread != null ) {
			stopping = true;
			try {
				thread.join();
			} catch( InterruptedException e ) {
				ViewerTools.writeErrorMessage( 2401515, e );
			}
			thread = null;
			stopping = false;
		}
		status = STATUS_STOP;
	}

	@Override
	public void run() {
		// Restores the captured logging context when the current thread carries a different one.
		if( logKey != null && !logKey.equals( JRLoggingUtil.getNDC() ) )
			JRLoggingUtil.setNDC( logKey );

		try {
			//when refresh a report, must reset resolution.
			res = mainComm.getResolution(); 
			curComm.setResolution(res); 
			// The data stream is re-read on the first build and after a communicator switch;
			// otherwise the one set by switchToComm or setDataStream is kept.
			if( dataStream == null || isChangeCommunicator )
				dataStream = (DataStream) curComm.getDataStream( 0 );

			this.isPrecise = curComm.isHighPrecision();
						
			addChild();

			if( isChangeCommunicator ) {
				if( sizeChangedListener != null ) {
					sizeChangedListener.changeContentsSize();
				}
			}
			//no need to paint if the page could not be built.
			if(curPageNumber != -1)
				repaint();
		} catch( JRStopEngineException e ) {
			// A stop from the engine ends the build quietly with status STOP; any RuntimeException
			// sets ERROR, is logged and rethrown.
			status = STATUS_STOP;
			if( JRLog.isTrace( 2 ) )
				JRLog.trace( 2, e );
		} catch (RuntimeException e){
			status = STATUS_ERROR;
			if (JRLog.isError(2))
				JRLog.error(2, e);
			throw e;
		}
	}

	public boolean reportEnd() {
		return mainComm.isEngineFinished();
	}

	public Communicator getMainCommunicator() {
		return mainComm;
	}

	public Communicator getCommunicator() {
		return curComm;
	}

	public DataStream getDataStream() {
		return dataStream;
	}

	public void setDataStream(DataStream dataStream) {
		this.dataStream = dataStream;
	}

	/**
	 * The physical page total of mainComm; a total of 0 is reported as 1 so that navigation always
	 * has at least one page.
	 */
	public int getTotalPageNumber() {
		int totalPageNumber = mainComm.getPhysicalTotalPageNum();
		if (totalPageNumber == 0)
			totalPageNumber = 1;
		return totalPageNumber;
	}

	/**
	 * Global number = pages of every communicator visited before curComm, plus the local number;
	 * for example, with mainComm holding 3 pages and curComm on its local page 2, the result is 5.
	 */
	public int getCurrentPageNumber() {
		return getPagesBeforeCurrentComm() + curPageNumber;
	}

	public DSPage getCurrentPage() {
		return curPage;
	}

	/**
	 * Adds up getPageNum() for each communicator that TreeIterater yields before curComm; if
	 * curComm is never found, the sum covers the whole tree.
	 */
	private int getPagesBeforeCurrentComm() {
		int ret = 0;
		TreeIterater iter = new TreeIterater( new CommNode( mainComm ), false );
		CommNode node = (CommNode)iter.next();
		Communicator tempComm = null;
		while( node != null ) {
			tempComm = node.getComm();
			if( tempComm == curComm ) {
				break;
			}
			ret += tempComm.getPageNum();
			node = (CommNode)iter.next();
		}
		return ret;
	}

	public void setDrillDownImplement(JetRptDrillDown drillDownImplement) {
		this.drillDownImplement = drillDownImplement;
	}

	public void setShowPageNumberImplement( JetRptShowPageLabel showPageNumberImplement ) {
		this.showPageNumberImplement = showPageNumberImplement;
	}

	public String firstPage() throws JRStopEngineException {
		return gotoPage( 1 );
	}

	/**
	 * From page 1 this asks for page 0, which gotoPage answers with the no-more-pages message and
	 * status ERROR.
	 */
	public String prevPage() throws JRStopEngineException {
		int iPage = getCurrentPageNumber();
		iPage--;
		return gotoPage( iPage );
	}

	/**
	 * Past the last page, gotoPage finds no owning communicator and returns the no-more-pages
	 * message while status is set to OK.
	 */
	public String nextPage() throws JRStopEngineException {
		int iPage = getCurrentPageNumber();
		iPage++;
		return gotoPage( iPage );
	}

	public String lastPage() throws JRStopEngineException {
		return gotoPage( getTotalPageNumber() );
	}
	
	/**
	 * Clamps the request into 1..total only when it differs from the current page, then returns
	 * the clamped number; with 10 pages, a request for 15 goes to page 10 and returns 10.
	 */
	public int toPage( int pageNum ) throws JRStopEngineException {
		
		if( getCurrentPageNumber() != pageNum ){
			if( pageNum > getTotalPageNumber() ) {
				pageNum = getTotalPageNumber();
			} else if( pageNum < 1 ) {
				pageNum = 1;
			}	
			gotoPage( pageNum );		
		}		
		return pageNum;
	}

	public String gotoPage(int pageNum) throws JRStopEngineException {
		return gotoPage(pageNum, true);
	}
	/**
	 * Turns a global page number into a communicator and local page by subtracting each
	 * communicator's page count in tree order. With counts 3 and 4, page 5 is over 3, so it
	 * becomes 2; 2 fits in the second communicator, which is shown at local page 2. With
	 * isAddChild false, the switch happens without a rebuild.
	 */
	public String gotoPage(int pageNum, boolean isAddChild) throws JRStopEngineException {
		
		String sRet = JViewResource.getMessage("TV_NOMOREPAGE");
		
		if (pageNum<1 ) {
			status = STATUS_ERROR;
			return sRet;
		}

		try{
			TreeIterater iter = new TreeIterater( new CommNode( mainComm ), false );
			CommNode node = (CommNode)iter.next();
			Communicator tempComm = null;
			while( node != null ) {
				tempComm = node.getComm();		
				// A node without a communicator ends the search with status ERROR and the
				// no-more-pages message.
				if(tempComm == null) {
					status = STATUS_ERROR;
					return sRet;
				}
				
				int iTempPageNum = tempComm.getPageNum();
				
				if( pageNum <= iTempPageNum ) {
		
					switchToComm( pageNum, tempComm );
					if(isAddChild){
						refreshCurrentPage();
					}

					sRet = JViewResource.getMessage("TV_OK");
					break;
				} else {
					pageNum -= iTempPageNum;
				}
				node = (CommNode)iter.next();
			}			
			status = STATUS_OK;
		} catch(ArrayIndexOutOfBoundsException e) {
			status = STATUS_ERROR;
			ViewerTools.writeErrorMessage( 2401512, e );
			sRet = e.getMessage();			
		}
		return sRet;
	}
	/**
	 * Records the view state for undo before moving, unless undo or redo turned recording off, and
	 * flags a communicator change so run re-reads the data stream and resizes the content.
	 */
	private void switchToComm( int pageNum, Communicator comm ) throws JRStopEngineException {
		if( doSaveUndoRedoInfo )
			pushUndoState();
		if( curComm != comm ) {
			curComm = comm;
			isChangeCommunicator = true;
		} else
			isChangeCommunicator = false;
		dataStream = (DataStream)curComm.getDataStream( 0 );
		curPageNumber = pageNum;
	}

	/**
	 * killThread comes before clear so that no build is still adding components while clear
	 * removes them. The page label is updated right after runThread, so in threaded mode it can be
	 * set before the new page finishes building.
	 */
	private void refreshCurrentPage() {
		killThread();
		clear();
		runThread();

		// reset the scroll position after a page change
		if( doSaveUndoRedoInfo && sizeChangedListener != null ) {
			// The scroll reset is skipped during undo/redo, which restore their own scroll
			// position afterwards.
			sizeChangedListener.scrolls( 0, 0 );
			sizeChangedListener.setScrollPosition( 0 , 0 );
		}
		if( showPageNumberImplement != null )
			showPageNumberImplement.setCurrentPageNumber( getCurrentPageNumber(),
					getTotalPageNumber(),
					reportEnd() );
	}

	/**
	 * The same stop–clear–build cycle as a page change, but without undo recording, scroll reset
	 * or page label update.
	 */
	public void reload() {
		killThread();
		clear();
		runThread();
	}

	/**
	 * Removes the components of the current page.
	 * Should be called between killThread() and runThread().
	 */
	protected void clear() {
		// When tpb is set, update locking brackets the whole removal.
		if( tpb != null )
			tpb.lockUpdate();

		// The selection is cleared first so that its XOR rectangle is erased while the old
		// components are still on screen.
		clearSelection();		
		remove( viewerClient );
		// Components are recycled before removeAll because freeViewerObject walks viewerClient's
		// current children.
		freeViewerObject();
		viewerClient.removeAll();

		if( tpb != null )
			tpb.unlockUpdate();

		repaint();
	}

	/**
	 * Builds the current page.
	 */
	protected void addChild() throws JRStopEngineException {
		addChildWithoutNotify();
		addChildNotify();
	}

	/**
	 * Re-adds viewerClient, which clear() removed. validate() is skipped only when the awt.toolkit
	 * property names that toolkit, and the property is not read for a PJFCommunicator. Status is
	 * set to OK only when the build was not being stopped and its page was fetched.
	 */
	protected void addChildNotify() {
		add( viewerClient );
		String toolkit = null;
		if( !(mainComm instanceof PJFCommunicator ) )
			toolkit = System.getProperty( "awt.toolkit" );

		if ( toolkit == null || !toolkit.equals( "com.eteks.awt.PJAToolkit" ) )
			validate();

		if(!stopping && curPageNumber != -1)
			status = STATUS_OK;
		if (JRLog.isTrace(4))
			JRLog.trace(4, 5401501,
					new Integer( curPageNumber ) );
	}

	protected void addChildWithoutNotify()
		throws JRStopEngineException {
		if( !FontSets.hasUserFonts() ) {
			try {
				curComm.initFonts();
			} catch( JRInterruptedException e ) {
				if( JRLog.isError(2) )
					JRLog.error(2, "JRInterruptedException",e );
				throw e;
			} catch( Exception e ) {
				ViewerTools.writeErrorMessage(2401509, e);
			}
		}
		long begin = System.currentTimeMillis();
		curPage = null;
		curPage = curComm.getPage( curPageNumber );
		if( curPage == null ) {
			if( curComm.isBeStopping() ) {
				if( JRLog.isError(2) )
					JRLog.error(2, 2401523 );
				throw new JRStopEngineException();
			}
			if( JRLog.isError(2) )
				JRLog.error(2, 2401510,
						 new Integer( curPageNumber ) );
			curPageNumber = -1;
			
			status = STATUS_ERROR;
			
			return;
		}
	
		// Layout comes before the components are added, so viewerClient already has the page's
		// bounds.
		layoutViewerForPage( curPage, res );

		JReportContainer		guiContainer		= null;

		int objectCount = curPage.size();
		if (JRLog.isTrace(4)) 
			JRLog.trace(4, 5401502,
					new Integer( objectCount ) );
		List children = ExportUtil.getContainerChildren(curPage);
		// Runs from the last child to the first and stops early when stopping is set. Sections and
		// bodies are inserted at index 0, so they keep page order at the front, while tables and
		// shapes are appended behind them: children [A section, B table, C section] end up as [A,
		// C, B].
		for( int i = children.size() - 1; !stopping && i >= 0; i-- ) {
			JRObjectResult dsObj = (JRObjectResult) children.get(i);
			int iType = dsObj.getObjectType();
			// resolve references to the data they point to
			while( iType == DSTemplatible.REFERENCE ) {
				// A reference can point to another reference, so the loop follows the chain until
				// it reaches real data.
				dsObj = ((DSReference) dsObj).getRefData();
				iType = dsObj.getObjectType();
			}
			// Any type with bit 0x200 set is built as a section.
			if( ( iType & 0x200 ) == 512 ) {
				DSSection dsSection = (DSSection) dsObj;
				// Sections that the ExportingInfo rejects are skipped; an AppletCache also checks
				// ExportToApplet.
				if(!info.isExport(dsSection))
					continue;
				Rectangle rSection = dsSection.getBounds();
				try {
					guiContainer
							= (JReportSection) createViewObject(dsSection);
					guiContainer.setProperty( dsSection );
					guiContainer.setBounds( rSection );
					guiContainer.setLcView( lcView );
					guiContainer.setauxinfo(auxinfo);
					guiContainer.setExportInfo(info);
					guiContainer.createChildren( dsSection );
					viewerClient.add( guiContainer, 0 );
				} catch( JRInterruptedException e ) {
					if( JRLog.isError(2) )
						JRLog.error(2, "JRInterruptedException", e );
					throw e;
				} catch( Exception e ) {
					ViewerTools.writeErrorMessage( 2401511, e );
					status = STATUS_ERROR;
				}
			} else if( iType == DSTemplatible.REPORT_BODY ) {
				// The body has no local catch, so a failure here propagates to run.
				JReportBody body = (JReportBody) createViewObject(dsObj);
				body.setLcView( lcView );
				body.setauxinfo(auxinfo);
				body.setExportInfo(info);
				body.setProperty( dsObj );
				body.setBounds( ( (DSBody) dsObj ).getBounds() );
				body.createChildren( (DSBody) dsObj );
				viewerClient.add( body, 0 );
			
			} else if( iType != DSTemplatible.ARCSHAPE
					   && iType != DSTemplatible.BOX
					   && iType != DSTemplatible.LINE
					   && iType != DSTemplatible.OVALSHAPE
					   && iType != DSTemplatible.ROUNDBOXSHAPE ) {
				if( iType == DSTemplatible.TABLE ) {
					DSTable dsTable = (DSTable) dsObj;

					guiContainer =  (JReportTable) createViewObject( dsTable );
					guiContainer.setProperty(dsTable);
					guiContainer.setBounds( dsTable.getBounds() );
					// Any children already on the created table view are dropped before its
					// columns are added.
					guiContainer.removeAll();

					Vector tableChildren = dsTable.getChildren();
					// Columns are visited in reverse and appended, so the column components end up
					// in the reverse of the table's child order; columns without a view are
					// skipped.
					for( int j = tableChildren.size() - 1; j >= 0; j-- ) {
						DSColumn column = (DSColumn)tableChildren.elementAt(j);
						JReportColumn comp = (JReportColumn)createViewObject( column);
						if (comp != null ) {
							comp.setProperty( column );
							((Component)comp).setBounds( column.getBounds() );
							guiContainer.add( comp );
						}
					}
					
					viewerClient.add( guiContainer );
				}
			} else {
				// Shapes are converted at the current resolution; a shape without a view is left
				// out.
				DSShape dsGeoObj = (DSShape) dsObj;
				JRObjectRender comp = ViewerTools.getShapeViewObject( dsGeoObj, res );
				if( comp != null ){
					viewerClient.add( (Component) comp );
				}
			}
		}
		long end = System.currentTimeMillis();
		// The time counts from after font setup to the end of the loop and adds into a static
		// total shared by all viewers.
		totalBuildTime += (end-begin);
	}

	public void freeViewerObject() {
		for (int i=0;i<viewerClient.getComponentCount();i++)
			recycleComponentTree(viewerClient.getComponent(i));
	}
	
	/**
	 * Children are recycled before their container, depth first.
	 */
	private void recycleComponentTree(Component comp){
		if(comp instanceof Container){
			Container c = (Container)comp;
			for (int i=0;i<c.getComponentCount();i++)
				recycleComponentTree(c.getComponent(i));
		}
		ViewerRecycler.recycleObject(comp);
	}

	/**
	 * Tell if it is necessary to drill down.
	 */
	boolean hasDrillDown( String groupby ) {
		return true;
	}

	/**
	 * A section without a group value is named "Report".
	 */
	public String getDSSectionName ( DSSection sec ) {
		if( sec.groupValue == null )
			return "Report";
		return sec.groupValue.toString();
	}

	/**
	 * Does nothing without a drill-down implementor. The drill-down page is asked of curComm by
	 * the section's sub-stream index, the current local page, the record and template indexes and
	 * the BranchIdx property, and the card title is the TV_NULL message when there is no group
	 * value.
	 */
	public void drillDown( String groupby, DSSection sec ) throws JRStopEngineException {
		if( drillDownImplement == null )
			return;

		DSPage drillDownPage
		= curComm.getDrillDownPage(sec.getDataStream().getSubIndex(),
				curPageNumber, sec.getRecordIndex(), sec.getTemplateIndex()
				, getIntPropertyByName(sec, "BranchIdx"), sec );
		drillDownImplement.addDrillDownCard( drillDownPage,
				groupby,
				sec.groupValue == null ?
						JViewResource.getMessage( "TV_NULL" )
						: getDSSectionName( sec ),
				dataStream );
	}

	@Override
	public void drilldownInChart( String hyperlink, DSSection sec ) {
		IEExecuter ie = new IEExecuter();	
		ie.execute(null, null, hyperlink);
	}
	
	@Override
	public void drilldownInChart( String largeGrpValue, String smallGrpValue, DSSection sec ) throws JRStopEngineException {
		if( drillDownImplement == null )
			return;

		DSPage drillDownPage
		= curComm.getDrillDownPage(sec.getDataStream().getSubIndex(),
				curPageNumber, sec.getRecordIndex(), sec.getTemplateIndex()
				, ((Integer)sec.getTemplate().getPropertyByName( "BranchIdx" ).getObject()).intValue(),
				sec.getObjectType(), largeGrpValue, smallGrpValue, sec );
		if(drillDownPage != null) {
			String groupby = "";
			JRObjectResult dsObj = drillDownPage.getObject(0);
			if(dsObj.getObjectType() == DSTemplatible.GROUP_HEADER_PANEL) {
				groupby = getStringPropertyByName( dsObj, "Group" ); 
			}
			else {
				dsObj = drillDownPage.getObject(drillDownPage.size() - 1);
				if(dsObj.getObjectType() == DSTemplatible.GROUP_FOOTER_PANEL) {
					groupby = getStringPropertyByName( dsObj, "Group" ); 
				}
			}
			drillDownImplement.addDrillDownCard(drillDownPage, groupby, smallGrpValue, dataStream);
		}
	}

	//------------- MouseEvent Process --------------

	boolean isSelecting = false;
	/**
	 * selArea is the rectangle currently XOR-painted, in viewer coordinates; sp is the press
	 * point; selection holds the selected fields ordered by y, then x.
	 */
	Rectangle selArea = null;
	Point sp = null;
	Vector selection = null;
	@Override
	protected void processMouseEvent( MouseEvent e ) {
		int id = e.getID();
		if( id == MouseEvent.MOUSE_PRESSED ) {
			clearSelection();
			if( ( e.getModifiers() & InputEvent.BUTTON1_MASK ) > 0 ) {
				sp = e.getPoint();
				isSelecting = true;
			}
			requestFocus();
		} else if( id == MouseEvent.MOUSE_RELEASED ) {
			if( linkComponent != null ) {
				JRObjectResult ds = (JRObjectResult)((JRObjectLinkRender)linkComponent).getProperties();
				int iComm = ds.getLinkComm();
				int iPage = -1;
				if( iComm != -1 ) {
					Communicator tempComm = curComm.getLinkedComm( iComm );
					try {
						iPage = tempComm.getLinkedPage(ds.getLinkCondition());
					} catch (JRStopEngineException e1) {
						// A stop during page lookup leaves iPage at -1, so no navigation follows.
						status = STATUS_STOP;
						JRLog.error(131600, e1);
					}
				}
				restoreLinkCursor();

				if( iComm > 0 && iPage > 0 ) {
					try {
						switchToComm( iPage, curComm.getLinkedComm( iComm ) );
						refreshCurrentPage();
					} catch (JRStopEngineException se) {
						status = STATUS_STOP;
						ViewerTools.writeErrorMessage(131600, se);
					}
				}
			}

			repaint();
		}
		super.processMouseEvent( e );
	}

	TempFile tempFile = new TempFile( "", "~url", "url" );
	/**
	 * Shared fallback window, created on first use, that shows a link's URL when opening it
	 * externally fails.
	 */
	static HelpFrame helpFrame;
	/**
	 * A communicator index other than -1 jumps to the linked page of that linked communicator when
	 * that page is above 0. Otherwise the link text from curComm is URL-encoded and opened: on
	 * Windows NT through a temporary shortcut file started with cmd, elsewhere with Desktop when
	 * browserPath is set. Any failure marks ERROR and tries the help window.
	 */
	void gotoPage( int iComm, int icondition ) throws JRStopEngineException {
		if( iComm != -1 ) {
			Communicator tempComm = curComm.getLinkedComm( iComm );
			int iPage = tempComm.getLinkedPage( icondition );
			if( iPage > 0 ) {
				switchToComm( iPage, tempComm );
				refreshCurrentPage();
			}
		} else {
			String linkInfo = curComm == null? null : curComm.getLinkedInfo( icondition );

			if( linkInfo != null ) {
				try {
					Runtime runtime=Runtime.getRuntime();
 
					linkInfo = URLEncoder.encode(linkInfo, URLEncoder.getSystemURLEncoding() );
					if(SystemTools.isWinNT){
						// A non-http link containing encoded spaces has them restored and the
						// whole value quoted, so "a%20b.pdf" becomes "\"a b.pdf\"".
						if( linkInfo.indexOf( "http:" ) == -1 && linkInfo.indexOf( "%20" ) != -1 )
							linkInfo = "\"" + linkInfo.replaceAll("%20", " ") + "\"";
						// open the link through a temporary internet shortcut file
						File f = auxinfo.getDiskStore().createTempFile(null, ".url");
						FileOutputStream fout = new FileOutputStream(f);
						PrintWriter dout = new PrintWriter(fout);
						dout.println("[InternetShortcut]");
						dout.println("URL=" + linkInfo);
						dout.println("Modified=F0DB6E5C9293BE0179");
						dout.close();
						fout.close();
						// The blank argument fills start's window-title slot, so the shortcut path
						// is taken as the file to open.
						String[] cmdStr = {"cmd","/c","start"," ",f.getAbsolutePath()};
						Process p = runtime.exec(cmdStr);
						p.waitFor();
						 
						// Holds the shortcut file for up to three seconds after the start process
						// exits, before it is marked updated and deleted.
						synchronized( this ) {
							try {
								wait( 3000 );
							} catch ( JRInterruptedException e ) {
								if( JRLog.isError(2) )
									JRLog.error(2, "JRInterruptedException", e);
								throw e;
							} catch (Exception e) {
							}
						}
						auxinfo.getDiskStore().fileUpdated(f);
						auxinfo.getDiskStore().delete(f);						
					} else if (browserPath != null){
						// open the link in the default browser
						Desktop desktop = Desktop.getDesktop();
						if (Desktop.isDesktopSupported() && desktop.isSupported(Desktop.Action.BROWSE)) {
							// The URI is built from the encoded link text, so a link that is not a
							// valid URI lands in the catch below.
							URI uri = new URI(linkInfo);
							desktop.browse(uri);		
						}
					} else
						ViewerTools.writeErrorMessage( 2401522 );
 
				} catch( JRInterruptedException e ) {
					if( JRLog.isError(2) )
						JRLog.error(2, "JRInterruptedException", e);
					throw e;
				} catch (Exception e) {
					status = STATUS_ERROR;
					ViewerTools.writeErrorMessage( 2401513, e );
					try {
						// A link that is not a valid URL makes the URL constructor throw an
						// IOException subclass, which is logged here.
						if( helpFrame == null )
							helpFrame  = new HelpFrame();
						helpFrame.setLocation( new URL( linkInfo ) );
					} catch (IOException ioe) {
						ViewerTools.writeErrorMessage( 2401514, ioe );
					}
				}
			}
		}
	}

	/**
	 * Same steps as the two-int gotoPage, taking the link communicator and condition from the
	 * object.
	 */
	void gotoPage( JRObjectResult ds ) throws JRStopEngineException {
		int iComm = ds.getLinkComm();
		if( iComm != -1 ) {
			Communicator tempComm = curComm.getLinkedComm( iComm );
			int iPage = tempComm.getLinkedPage( ds.getLinkCondition() );
			if( iPage > 0 ) {
				switchToComm( iPage, tempComm );
				refreshCurrentPage();
			}
		} else {
			String linkInfo = curComm == null? null : curComm.getLinkedInfo( ds.getLinkCondition() );

			if( linkInfo != null ) {
				try {
                    Runtime runtime=Runtime.getRuntime();
 
					linkInfo = URLEncoder.encode(linkInfo, URLEncoder.getSystemURLEncoding() );
					if(SystemTools.isWinNT){
						if( linkInfo.indexOf( "http:" ) == -1 && linkInfo.indexOf( "%20" ) != -1 )
							linkInfo = "\"" + linkInfo.replaceAll("%20", " ") + "\"";
						// open the link through a temporary internet shortcut file
						File f = auxinfo.getDiskStore().createTempFile(null, ".url");
						FileOutputStream fout = new FileOutputStream(f);
						PrintWriter dout = new PrintWriter(fout);
						dout.println("[InternetShortcut]");
						dout.println("URL=" + linkInfo);
						dout.println("Modified=F0DB6E5C9293BE0179");
						dout.close();
						fout.close();
						String[] cmdStr = {"cmd","/c","start"," ",f.getAbsolutePath()};
						Process p = runtime.exec(cmdStr);
						p.waitFor();
						 
						synchronized( this ) {
							try {
								wait( 3000 );
							} catch ( JRInterruptedException e ) {
								if( JRLog.isError(2) )
									JRLog.error(2, "JRInterruptedException", e);
								throw e;
							} catch (Exception e) {
							}
						}
						auxinfo.getDiskStore().fileUpdated(f);
						auxinfo.getDiskStore().delete(f);
					} else if (browserPath != null){
						// open the link in the default browser
						Desktop desktop = Desktop.getDesktop();
						if (Desktop.isDesktopSupported() && desktop.isSupported(Desktop.Action.BROWSE)) {
							URI uri = new URI(linkInfo);
							desktop.browse(uri);		
						}
					} else
						ViewerTools.writeErrorMessage( 2401522 );
 
				} catch( JRInterruptedException e ) {
					if( JRLog.isError(2) )
						JRLog.error(2, "JRInterruptedException", e);
					throw e;
				} catch (Exception e) {
					status = STATUS_ERROR;
					ViewerTools.writeErrorMessage( 2401513, e );
					try {
						if( helpFrame == null )
							helpFrame  = new HelpFrame();
						helpFrame.setLocation( new URL( linkInfo ) );
					} catch (IOException ioe) {
						ViewerTools.writeErrorMessage( 2401514, ioe );
					}
				}
			}
		}
	}

	/**
	 * Puts the saved cursor back and forgets the link only when the component's cursor differs
	 * from the saved one; otherwise both fields stay as they are.
	 */
	private void restoreLinkCursor() {
		if ( savedCursor != null && !savedCursor.equals( linkComponent.getCursor() ) ) {
			linkComponent.setCursor( savedCursor );
			savedCursor = null;
			linkComponent = null;
		}
	}

	@Override
	protected void processMouseMotionEvent( MouseEvent e ) {
		if( e.getID() == MouseEvent.MOUSE_DRAGGED ) {
			if( isSelecting ) {
				Point ep = e.getPoint();
				if( selection == null )
					selection = new Vector();
				else
					selection.removeAllElements();

				Rectangle area = computeSelectionBounds( sp, ep );
				// XOR painting means the first call erases the old rectangle and the second draws
				// the new one; nothing is redrawn when the area is unchanged or no field was
				// selected.
				if( !area.equals( selArea ) && selection.size() > 0 ) {
					Graphics g = getGraphics();
					try {
						paintSelectionArea( g );
						selArea = area;
						paintSelectionArea( g );
					} finally {
						g.dispose();
					}
				}
			}
		} else if( e.getID() == MouseEvent.MOUSE_MOVED ) {
			Component com = findLinkComponent( this , e.getPoint() );
			if ( com != null ) {
				savedCursor = com.getCursor();
				com.setCursor( new Cursor( Cursor.HAND_CURSOR ) );
				linkComponent = com;
				super.processMouseMotionEvent( e );
				return;
			} else {
				restoreLinkCursor();
			}
		}
		super.processMouseMotionEvent( e );
	}

	/**
	 * For an internal link, true when the linked communicator exists and its page index is 0 or
	 * more; a null curComm or linked communicator gives false. For an external link, true when
	 * curComm has link text for the condition.
	 */
	boolean hasLink( JRObjectResult ds ) {
		int comm = ds.getLinkComm();
		boolean ret = false;
		if( comm != -1 ) {
			if( curComm != null ) {
				Communicator tempComm = curComm.getLinkedComm( comm );
				if(tempComm != null) {
					// getLinkedPage(...) may fail while the engine is stopping
					int idx = 0;
					try {
						idx = tempComm.getLinkedPage( ds.getLinkCondition() );
					} catch (JRStopEngineException e) {
						status = STATUS_STOP;
						JRLog.error(131600, e);
					}
					ret = (idx >= 0);
				}
			}
		} else {
			String linkInfo = curComm == null ? null : curComm.getLinkedInfo( ds.getLinkCondition() );
			ret = (linkInfo != null);
		}
		return ret;
	}

	/**
	 * Descends through nested containers, converting the point into each child's coordinates:
	 * point (50,40) over a child at (10,10) becomes (40,30). Returns the first link render with a
	 * link page or communicator other than -1, or null.
	 */
	private Component findLinkComponent( Container parent, Point p ) {
		Component com = parent.getComponentAt( p );
		if( com != null ) {
			if( com instanceof JRObjectLinkRender ){
				PropertySetable prp = ( (JRObjectLinkRender)com ).getProperties();
				if( prp!=null && prp instanceof JRObjectResult){
					JRObjectResult ds = (JRObjectResult) prp;
					if ( ds.getLinkPage()!=-1 || ds.getLinkComm()!=-1 )
						return  com;
				}
			}
			if( com instanceof Container && com!=parent ) {
				Point p1 = com.getLocation();
				p1.x = p.x - p1.x;
				p1.y = p.y - p1.y;
				return findLinkComponent( (Container)com, p1 );
			}
		}
		return null;
	}

	@Override
	protected void processKeyEvent( KeyEvent e ) {
		// Only the key press with Ctrl held triggers the copy; every event still reaches the
		// superclass.
		if( e.getID() == KeyEvent.KEY_PRESSED && e.isControlDown() ) {
			if( e.getKeyCode() == KeyEvent.VK_C ) {//copy
				copySelection();
			}
		}
		super.processKeyEvent( e );
	}

	/**
	 * Copies the selected fields' text as tab-separated rows. A field joins the current row when
	 * its top is above the bottom of the row's first field, and is placed in x order. Fields A(y
	 * 0, height 10), B(y 2, x 50) and C(y 20) give "A\tB\nC\n": B joins A's row, and C flushes
	 * that row and, being last, is added on its own line.
	 */
	public void copySelection() {
		int size = selection == null ? 0 : selection.size();
		if( size > 0 ) {
			Clipboard clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
			String strContent = "";
			Rectangle baseRec = null;
			Vector vLine = new Vector();

			for(int i = 0; i < size ; i++) {
				JReportField field = (JReportField)selection.elementAt(i);
				Rectangle r = field.mapBoundsToBoard();
				if( baseRec == null ) {
					baseRec = r;
					vLine.addElement( field );
				} else {
					if( r.y < baseRec.y + baseRec.height ) {
						// insert into the current line ordered by x
						int pos=0;
						int start = 0;
						int end = vLine.size();
						// Binary search for the first row entry whose x is not smaller than the
						// new field's x; the field is inserted there, before any entry with the
						// same x.
						while( start != end ) {
							pos = (start + end) / 2;
							TransparentPeer tpeer = (TransparentPeer)vLine.elementAt(pos);
							Rectangle r1 = tpeer.mapBoundsToBoard();
							if( r.x > r1.x )
								start = ++pos;
							else
								end = pos;
						}
						vLine.insertElementAt( field, pos );
					}
				}

				if( r.y >= baseRec.y + baseRec.height || i == size - 1 ) {
					for( int j = 0; j < vLine.size(); j++ ) {
						JReportField fld = (JReportField)vLine.elementAt(j);
						strContent += ( j == 0 ? "" : "\t" ) + fld.text;
					}
					strContent += "\n";
					if( i != 0 && i == size - 1 && r.y >= (baseRec.y + baseRec.height) )
						strContent += field.text + "\n";
					else {
						vLine.removeAllElements();
						baseRec = r;
						vLine.addElement( field );
					}
				}
			}
			clipBoard.setContents( new StringSelection( strContent ), null );
		}
	}

	/**
	 * Requires selection to be non-null. Fills selection with fields under the dragged rectangle,
	 * then grows or shrinks the rectangle to the union of those fields' bounds; with nothing
	 * selected, the dragged rectangle is kept. The result is mapped back to viewer coordinates for
	 * XOR painting.
	 */
	private Rectangle computeSelectionBounds( Point sp, Point ep ) {
		Point nsp = mapToBoard( sp.x, sp.y );
		Point nep = mapToBoard( ep.x, ep.y );

		Rectangle bound = new Rectangle( Math.min( nsp.x, nep.x ),
										 Math.min( nsp.y, nep.y ),
										 Math.abs( nsp.x - nep.x ),
										 Math.abs( nsp.y - nep.y ) );

		for( int i = 0; i < viewerClient.getComponentCount(); i++ ) {
			// Each child of viewerClient is cast to TransparentPeer, but only containers are
			// searched for fields.
			TransparentPeer comp = (TransparentPeer)viewerClient.getComponent(i);
			Rectangle r = comp.mapBoundsToBoard();
			if( comp instanceof TContainer && r.intersects( bound ) )
				collectSelectedFields( bound, (TContainer)comp, selection );
		}

		for( int i = 0; i < selection.size(); i++ ) {
			TransparentPeer comp = (TransparentPeer)selection.elementAt(i);
			Rectangle r = comp.mapBoundsToBoard();
			if( i == 0 ) {
				nsp.x = r.x;
				nsp.y = r.y;
				nep.x = r.x + r.width;
				nep.y = r.y + r.height;
			} else {
				nsp.x = Math.min( r.x, nsp.x );
				nsp.y = Math.min( r.y, nsp.y );
				nep.x = Math.max( r.x + r.width, nep.x );
				nep.y = Math.max( r.y + r.height, nep.y );
			}
		}

		bound.x = nsp.x;
		bound.y = nsp.y;
		bound.width = nep.x - nsp.x;
		bound.height = nep.y - nsp.y;
		mapToComp( bound );
		return bound;
	}

	// collects the fields intersecting bound, ordered by y then x
	private void collectSelectedFields( Rectangle bound, TContainer parent, Vector selection ) {
		for( int i = 0; i < parent.getComponentCount(); i++ ) {
			if((parent.getComponent(i) instanceof TransparentPeer)) {
				TransparentPeer comp = (TransparentPeer)parent.getComponent(i);
				Rectangle r = comp.mapBoundsToBoard();
				if( r.intersects( bound )) {
					if( comp instanceof TContainer )
						collectSelectedFields( bound, (TContainer)comp, selection );
					else if( comp instanceof JReportField ) {
						int pos = 0;
						int start = 0;
						int end = selection.size();
						// Binary search keeps the selection ordered by y, then x, and a field at
						// the same position as an existing one is inserted before it.
						while( start != end ) {
							pos = (start + end) / 2;
							TransparentPeer tpeer = (TransparentPeer)selection.elementAt(pos);
							Rectangle r1 = tpeer.mapBoundsToBoard();
							if( (r.y > r1.y) || (r.y == r1.y && r.x > r1.x) )
								start = ++pos;
							else
								end = pos;
						}
						selection.insertElementAt( comp, pos );
					}
				}
			}
		}
	}

	/**
	 * XOR-painting the current rectangle again erases it before the state is reset.
	 */
	private void clearSelection() {
		if( isSelecting ) {
			Graphics g = getGraphics();
			try {
				paintSelectionArea( g );
			} finally {
				g.dispose();
			}
		}
		selArea = null;
		selection = null;
		isSelecting = false;
	}

	/**
	 * XOR mode makes drawing the same rectangle twice restore the pixels beneath it.
	 */
	private void paintSelectionArea( Graphics g ) {
		if( selArea != null && !selArea.isEmpty() ) {
			g.setXORMode( Color.darkGray );
			g.setColor( Color.black );
			g.fillRect( selArea.x, selArea.y, selArea.width, selArea.height );
			g.setPaintMode();
		}
	}

	@Override
	public void paint( Graphics g ) {
		if( JRLog.isTrace( 4 ) )
			JRLog.trace(4, 5401503,
					new Integer( curPageNumber ) );
		
		if (g instanceof Graphics2D) {
			((Graphics2D)g).setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
		}
		Insets inset = getInsets();
		Rectangle bound = getBounds();
		Rectangle oldClip = g.getClipBounds();
		Rectangle viewerClientBounds = viewerClient.getBounds();
		if( JRLog.isTrace(4) )
			JRLog.trace(4, 5401504,
					bound );
		if( JRLog.isTrace(4) )
			JRLog.trace(4, 5401505,
					viewerClient );
		
		if(!lcView){
			try {
				// A report without a header makes getHeaderInfo(0) throw, and the background fill
				// is then skipped.
				if (curComm.getHeaderInfo(0).background != null){
					g.setColor(curComm.getHeaderInfo(0).background);        
					g.fillRect(inset.left,inset.top,bound.width-1-inset.left-inset.right,
						bound.height-1-inset.top-inset.bottom);
				}
			} catch(ArrayIndexOutOfBoundsException e){
				// no report header
			}
			if(showingMargin && marginLineColor != null) {
				// Top and bottom dashes appear only when viewerClient starts below the top inset
				// or is shorter than the space inside the insets.
				boolean hasLine = viewerClientBounds.y > inset.top || viewerClientBounds.height < bound.height - inset.top - inset.bottom;
				g.setColor( marginLineColor );
				if(hasLine) {
					//top line && bottom line
					for(int i=inset.left; i<bound.width-1-inset.left-inset.right; i+=8) {
						if(viewerClientBounds.y > inset.top) {
							g.drawLine(i, viewerClientBounds.y-1, i+4, viewerClientBounds.y-1);
						}
						if(viewerClientBounds.height < bound.height - inset.top - inset.bottom) {
							g.drawLine(i, viewerClientBounds.y+viewerClientBounds.height, i+4, viewerClientBounds.y+viewerClientBounds.height);
						}
					}
				}
				hasLine = viewerClientBounds.x > inset.left || viewerClientBounds.width < bound.width - inset.left - inset.right;
				if(hasLine) {
					//left line && right line
					for(int i=inset.top; i<bound.height-1-inset.top-inset.bottom; i+=8) {
						if(viewerClientBounds.x > inset.left)
							g.drawLine(viewerClientBounds.x-1, i, viewerClientBounds.x-1, i+4);
						if(viewerClientBounds.width < bound.width - inset.left - inset.right)
							g.drawLine(viewerClientBounds.x+viewerClientBounds.width, i, viewerClientBounds.x+viewerClientBounds.width, i+4);
					}
				}
			}
		}
		// Child painting is limited to the part of the old clip that falls inside viewerClient.
		Rectangle clip = oldClip.intersection( viewerClientBounds );
		g.setClip( clip );

		if( JRLog.isTrace(4) )
			JRLog.trace(4, 5401506,
					g.getClipBounds() );
		try {
			int childCount= viewerClient.getComponentCount();
			Vector geoObjs = new Vector();
			Vector sections = new Vector();
			JReportTable table = null;
			for( int i = childCount-1; i >= 0; i-- ) {
				Component comp = viewerClient.getComponent(i);
				// Child bounds are relative to viewerClient, so they are moved into viewer
				// coordinates before the clip test.
				bound = comp.getBounds();
				bound.x += viewerClientBounds.x;
				bound.y += viewerClientBounds.y;

				if( comp.isVisible() && clip != null && clip.intersects( bound ) ) {
					if(comp instanceof JReportTable){
					   // In this reverse loop, the visible table with the lowest index is the last
					   // one recorded, and its width is kept for later paints.
					   tableWidth = bound.width;
					   table = (JReportTable)comp;
					   if(((TransparentPeer)comp).hasEraser()) {
						  Rectangle validArea = clip.intersection(bound);	
						  g.setColor(comp.getBackground());
						  g.fillRect( validArea.x, validArea.y, validArea.width, validArea.height );
					   }   
					}else if( comp instanceof JReportContainer ) {// section
						if (comp instanceof JReportSection) {
							FillPatternProperties fillProp = ((JReportSection)comp).getFillProp();
							if (fillProp != null){
								FillPatternAdapter adapter = new FillPatternAdapter(fillProp);
								Rectangle validArea = clip.intersection(bound);	
								adapter.fillPattern(g,validArea);     
							}
							// Sections get the width of a table found earlier in this loop or in
							// an earlier paint.
							if (tableWidth != -1) {
								((JReportSection)comp).setLineWidth(tableWidth);
							}
						}
						sections.addElement( comp );
					} else if( comp instanceof JReportGTBox || comp instanceof JReportLine ) {
						geoObjs.addElement( comp );
					} else
						ViewerTools.paintComponent( viewerClient.getComponent(i), g );
				}
			}
			if( table != null ) {
				bound = table.getBounds();
				bound.x += viewerClientBounds.x;
				bound.y += viewerClientBounds.y;
				// A translated graphics lets the table paint in its own coordinates.
				Graphics cg = g.create( bound.x, bound.y, bound.width, bound.height);
				try {
					table.paint( cg );
				} finally {
					cg.dispose();
				}
			}

			// paint the interiors of erasing shapes first, then the sections
			int geoSize = geoObjs.size();
			int secSize = sections.size();
			// Indexes below geoSize are shapes, of which only those with an eraser are painted
			// here; the rest are sections, painted after those interiors.
			for( int i = 0; i < geoSize + secSize; i++ ) {
				Component comp;
				if( i < geoSize ) {
					comp  = (Component)geoObjs.elementAt(i);
					if( !((TComponent)comp).hasEraser() )
						continue;
				} else {
					comp = (Component)sections.elementAt(i - geoSize);
				}

				bound = comp.getBounds();
				bound.x += viewerClientBounds.x;
				bound.y += viewerClientBounds.y;
				Graphics cg = g.create( bound.x, bound.y, bound.width, bound.height);
				try {
					if( i < geoSize )
						((FigurePeer)comp).paintInterior( cg );
					else
						comp.paint( cg );
				} finally {
					cg.dispose();
				}
			}

			// Shape outlines are drawn after the sections so they lie on top.
			for( int i = 0; i < geoSize; i++ ) {
				TComponent figure = (TComponent)geoObjs.elementAt(i);
				bound = figure.getBounds();
				bound.x += viewerClientBounds.x;
				bound.y += viewerClientBounds.y;
				Graphics cg = g.create( bound.x, bound.y, bound.width, bound.height);
				try {
					((FigurePeer)figure).paintShape( cg );
				} finally {
					cg.dispose();
				}
			}
		
			if( table != null && table.isVisible()) {
				Rectangle bounds = table.getBounds();
				bounds.x += viewerClientBounds.x;
				bounds.y += viewerClientBounds.y;
				Graphics g1 = g.create( bounds.x, bounds.y, bounds.width, bounds.height);
				try {
					table.paintInterior( g1 );
				} finally {
					g1.dispose();
				}
			}
		} catch( JRInterruptedException e ) {
			if( JRLog.isError(2) )
				JRLog.error(2, "JRInterruptedException", e);
			throw e;
		} catch (Exception e) {
			status = STATUS_ERROR;
			ViewerTools.writeErrorMessage( 2401516, e );
		}
		
		//---------------print eval info-------------------
		try {
			if( JRLog.isTrace(6) )
				JRLog.trace(6,"Current communicator: "+curComm);
			if( ( (DataStream)curComm.getDataStream( 0 ) ).ie() == 1 ) {
				// The notice starts two inches right of and one inch below viewerClient's corner;
				// it is drawn only when ie() of the first data stream returns 1.
				int x = viewerClientBounds.x + Unit.convertInchToPixel( 2.0 );
				int y = viewerClientBounds.y + Unit.convertInchToPixel( 1.0 );
				drawEvaluationNotice( g, x, y );
			}
		} catch (JRStopEngineException e ) {
			status = STATUS_STOP;
			ViewerTools.writeErrorMessage( 131600, e );
		} 

		// The XOR overlay is drawn again because repainting wiped out the earlier one.
		paintSelectionArea( g );

		g.setClip( oldClip );
	}

	static JReportObjectRender createViewObject(JRObjectResult dsObj){
		return ViewerTools.createViewObject(dsObj, false );
	}
	
	/**
	 * Releases the page, data stream, components, communicators and listeners; afterwards the
	 * viewer has no communicators to build from.
	 */
	public void clearMem() {
		curPage = null;
		if( dataStream != null ) {
			dataStream.clearMem();
			dataStream = null;
		}
		curPageNumber = 1;
		if( viewerClient != null ) {
			viewerClient.removeAll();
			viewerClient = null;
		}
		if( thread != null )
			thread.stop();

		drillDownImplement = null;
		showPageNumberImplement = null;
		curComm = null;
		mainComm = null;
		sizeChangedListener = null;
		if( clickActionListeners != null ){
			clickActionListeners.removeAllElements();
			clickActionListeners = null;
		}
		undoRedoListener = null;

		try {
			finalize();
		} catch( Throwable e ) {}
	}

	/**
	 * Forwards the clicked record to each listener in the order they were added.
	 */
	public void clickOnField( Record record ) {
		if( clickActionListeners != null ){		
			for( int i = 0; i < clickActionListeners.size(); i++ ){
				((ClickActionListener)clickActionListeners.elementAt( i )).clickOnField( record );			
			}
		}
	}

	/**
	 * Each entry is an int[3] of global page number, horizontal scroll and vertical scroll.
	 */
	private Stack undoStack = new Stack();
	private Stack redoStack = new Stack();
	/**
	 * Turned off during undo and redo so their own navigation neither pushes new states nor resets
	 * the scroll.
	 */
	protected boolean doSaveUndoRedoInfo = true;

	// page number and scroll position
	private int[] captureViewState() {
		// Without a size listener, both scroll entries stay 0.
		int[] info = new int[3];
		info[0] = getCurrentPageNumber();
		if( sizeChangedListener != null ) {
			int[] scrollPos = sizeChangedListener.getScrollPosition();
			info[1] = scrollPos[0];
			info[2] = scrollPos[1];
		}
		return info;
	}

	/**
	 * Any new navigation clears the redo history, then reports both stack sizes to the listener.
	 */
	private void pushUndoState() {
		undoStack.push(captureViewState());
		if(redoStack != null){
			redoStack.removeAllElements();
		}  
		if (undoRedoListener != null) {
			undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
		}
	}

	/**
	 * Saves the current view onto the redo stack, goes to the stored page without recording it,
	 * then restores the scroll by scrolling the negated stored offsets and setting the position.
	 */
	public void undo() throws JRStopEngineException {				
		if( !undoStack.empty() ) {
			int[] info = (int[])undoStack.pop();
			if( info != null ) {
				redoStack.push( captureViewState() );//save view state before undo
				doSaveUndoRedoInfo = false;
				gotoPage(info[0]);
				doSaveUndoRedoInfo = true;
				if( sizeChangedListener != null ) {
					sizeChangedListener.scrolls(-info[1], -info[2]);
					sizeChangedListener.setScrollPosition(info[1], info[2]);
				}
				if(undoRedoListener != null) {
					undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
				}
			}
		}
	}

	/**
	 * Mirror of undo: saves the current view onto the undo stack and restores the popped state.
	 */
	public void redo() throws JRStopEngineException {
		if(!redoStack.empty()) {
			int[] info = (int[])redoStack.pop();
			if( info != null) {
				undoStack.push(captureViewState()); //save view state before redo
				doSaveUndoRedoInfo = false;
				gotoPage(info[0]);
				doSaveUndoRedoInfo = true;
				if(sizeChangedListener != null) {
					sizeChangedListener.scrolls(-info[1], -info[2]);
					sizeChangedListener.setScrollPosition(info[1], info[2]);
				}
				if(undoRedoListener!= null) {
					undoRedoListener.afterDoAction(undoStack.size(), redoStack.size());
				}
			}
		}
	}

	protected boolean getBooleanPropertyByName( JRObjectResult obj, String key ) {
		return ccutil.getBooleanPropertyByName( obj, key );
	}

	protected int getIntPropertyByName( JRObjectResult obj, String key ) {
		return ccutil.getIntPropertyByName( obj, key );
	}

	protected String getStringPropertyByName( JRObjectResult obj, String key ) {
		return ccutil.getStringPropertyByName( obj, key );
	}

	
	/**
	 * In LC view, the size comes from the Width and Height properties of the first body's
	 * template, placed at the origin, and an empty rectangle is returned when there is no body.
	 * Otherwise the printable area is used. A new rectangle is passed to convertRectangle, not the
	 * page's own.
	 */
	private Rectangle computePageBounds( DSPage dsPage, int resolution ) {
		if( lcView ) {
			Vector children = dsPage.getChildren();
			DSBody dsBody = null;
			for(int i = 0; i< children.size(); i++){
				if(children.get(i) instanceof DSBody){
					dsBody = (DSBody)children.get(i);
					break;
				}
			}
			int pageWidth = 0, pageHeight = 0;
			if(dsBody != null){
				pageWidth = ((Number)dsBody.getTemplate().getPropertyByName( "Width" ).getObject()).intValue();
				pageHeight = ((Number)dsBody.getTemplate().getPropertyByName( "Height" ).getObject()).intValue();
				Rectangle area = new Rectangle( 0, 0, pageWidth, pageHeight );
				area = ViewerTools.convertRectangle( area, resolution );
				return area;
			} else {
				return new Rectangle( 0, 0, 0, 0 );
			}
		} else {
			Rectangle pp = dsPage.getPrintableArea();
			Rectangle area = new Rectangle( pp.x, pp.y, pp.width, pp.height );
			area = ViewerTools.convertRectangle( area, resolution );
			return area;
		}
	}
	
	/**
	 * viewerClient gets the converted printable area shifted by the insets, unless isForPS is set.
	 * The viewer's size comes from the page area, or from the body size in LC view.
	 */
	private void layoutViewerForPage( DSPage dsPage, int resolution ) {
		Insets insert = getInsets();
		Rectangle area = computePageBounds( dsPage, resolution );
		area.x += insert.left;
		area.y += insert.top;
		if(!isForPS){
			viewerClient.setBounds( area );
		}
		Rectangle pp = dsPage.getPageArea();
		Rectangle area1 = new Rectangle( pp.x, pp.y, pp.width, pp.height );
		area1 = ViewerTools.convertRectangle( area1, resolution );
		area1.x += insert.left;
		area1.y += insert.top;

		if( JRLog.isTrace(4) )
            JRLog.trace(4, 5401507,
					pp );
		if( lcView )
			area1 = computePageBounds( dsPage, resolution );
		setSize( area1.width, area1.height );
	}

	// tiles the evaluation notice over the clip area
	private void drawEvaluationNotice( Graphics g, int x, int y ) {
		Rectangle bunds = g.getClipBounds();
		String evaluation = "JReport Evaluation Copy";
		String contact = "To purchase contact "
						 + JResource.getMessage( "Sale" );
		String phone = JResource.getMessage( "SalePhone" ) +
					   " / " + JResource.getMessage( "homeURL" );
		
		Font font = FontSets.getFont("*ArialNarrow", Font.PLAIN, 20);
		Font font1 = font.deriveFont(12f);
		FontMetrics fm  = Toolkit.getDefaultToolkit().getFontMetrics( font1 );
		int evaWidth = Toolkit.getDefaultToolkit().getFontMetrics( font ).stringWidth( evaluation );
		
		int conWidth = fm.stringWidth( contact );
		int phoWidth = fm.stringWidth( phone );
		int pixel2 = Unit.convertInchToPixel( 2.0 );
		int pixel3 = Unit.convertInchToPixel( 3.0 );

		g.setColor( Color.cyan );
		g.setClip( bunds );
		
		do {
			g.setFont( font );
			Painter.drawText( g, evaluation, x - evaWidth / 2, y );
			g.setFont( font1 );
			Painter.drawText( g, contact, x - conWidth / 2, y + 14 );
			Painter.drawText( g, phone, x - phoWidth / 2, 28 + y );
			y += pixel2;
		   	x += pixel3;
        }while (y < bunds.y + bunds.height);
	}

	public void setIsForPS(boolean isForPS){
		this.isForPS =isForPS;
	}
	/**
	 * Adds a per-object check to the base export test: an object the base test accepts is exported
	 * only if its ExportToApplet property, when present, is true.
	 */
	class AppletCache extends ViewerExportingInfo{
		@Override
		public boolean isExport(JRObjectResult object){
			boolean ret = super.isExport(object);
			if(ret == true){
				Propertiable property = object.getPropertyByName("ExportToApplet");
				if(property != null)
					return ((Boolean)property.getObject()).booleanValue();
			}
			return ret;
		}
		public String getFormat(){
			return "Applet";
		}
	}
}
