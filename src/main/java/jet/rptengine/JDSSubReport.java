/*
 * Gathers a subreport's output into per-page `DSSubReport` objects. `append` creates `curPage` on
 * demand and widens it as objects arrive. `breakPage` hands `curPage` to `pageBuffer` and opens
 * the next page, while `finish` and `removeBlankPage` settle the final size. Once `breakPage` has
 * set `embedded`, `nextPage` reads the cached pages back. The `horizontal` flag swaps the roles of
 * width and height throughout. `setDataContainer` creates `pageBuffer`, so it must run before any
 * page is cached, and `split` does nothing here.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.SubReportBuffer;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptTable;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;
import jet.util.TreeIterater;

public class JDSSubReport extends DSSubReport implements SplittableDSComponent {
	private JetRptReportPanel reportPanel;
	
    private JetRptDataContainer dataContainer;

	public void setDataContainer(JReportEngine engine,JetRptDataContainer template) throws JRStopEngineException {
		JCommunicator com = engine.getCommunicator();
    	// The buffer is tied to the data stream that the communicator holds for this engine's
    	// index.
    	this.pageBuffer = new SubReportBuffer(
    			2,
    			com.getDataStream(com.getEngineIndex(engine)));
        // `findSubReportInPage` matches page results against this template by identity.
        dataContainer = template;
	}

    public void setStartPage(int sPage) {
        startPage = sPage;
    }

	private int startPage = -1;
	
	private Vector blockHeights;
	/**
	 * Stays -1 until `nextPage` first runs, and then grows by each page's extent.
	 */
	private int endYOfLastPage = -1;

	public int	getEndYOfLastPage()	{
		return endYOfLastPage;
	}

	/** {@inheritDoc} */
	public JRVisiableResult getSplittedComponentInPage(int pageNum)
			throws JRStopEngineException {
		// The subreport is never broken into separate components, so the same object serves every
		// page.
		return this;
	}

	/** {@inheritDoc} */
	public int split(int pageNum, int maxWidthHeight, boolean bPrep, ExecuteEnv env)
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Returns 0 without splitting; paging for this type goes through `breakPage` and
		// `nextPage` instead.
		return 0;
	}

    void lastFooter()
    {
        // Marks the final footer and adds `footerWH` to `maxWH`, so the footer's space counts
        // toward the limit.
        lastFooter = true;
        maxWH += footerWH;
    }

    public Object clone() {
    	return dup(new JDSSubReport());
    }
    
    /**
     * Copies `reportPanel`, `blockHeights`, `pageBuffer`, `table`, `headers`, `footers` and
     * `curPage` by reference, so both objects share them. The vectors and hashtables are cloned,
     * and the ones created at declaration are cloned without a null check. `pageOffset`,
     * `startPage`, `cached`, `dataContainer` and `pageSizeOverride` are private to this class and
     * not copied, so the copy keeps their defaults.
     */
    public JDSSubReport dup(JDSSubReport obj) {
    	super.dup(obj);
    	obj.reportPanel 		= this.reportPanel;
    	obj.blockHeights 		= this.blockHeights;
    	obj.pageBuffer 			= this.pageBuffer;
    	obj.table 				= this.table;
    	obj.savedLevels 		= this.savedLevels == null ? null : (Hashtable) savedLevels.clone();
    	obj.embedded 			= this.embedded;
    	obj.childBuffer 		= (Vector) this.childBuffer.clone();
    	obj.objectBuffer 		= (Vector) this.objectBuffer.clone();
    	
    	obj.tempHeaders 		= this.tempHeaders == null ? null : (Vector) this.tempHeaders.clone();
    	obj.tempFooters 		= this.tempFooters == null ? null : (Vector) this.tempFooters.clone();
    	obj.pendingObjects 		= (Vector) this.pendingObjects.clone();
    	obj.levelValues 		= (Hashtable) this.levelValues.clone();
		obj.headerBase 			= this.headerBase;
		obj.footerBase 			= this.footerBase;
		obj.headerLimit 		= this.headerLimit;
		obj.footerLimit 		= this.footerLimit;
		obj.horizontal 			= this.horizontal;
		obj.porien 				= this.porien;
		obj.showHeaderFooter 	= this.showHeaderFooter;
		obj.lastFooter 			= this.lastFooter;
		obj.hwh 				= this.hwh;
		obj.fwh 				= this.fwh;
		obj.maxWH 				= this.maxWH;
		obj.pgWH 				= this.pgWH;
		obj.footerWH 			= this.footerWH;
		obj.headers 			= this.headers;
		obj.footers 			= this.footers;
		
		obj.pgNum 				= this.pgNum;
		obj.offsetHWH 			= this.offsetHWH;

		obj.offsetFWH 			= this.offsetFWH;
		obj.footer 				= this.footer;
		obj.first 				= this.first;
		obj.pageHeaders 		= this.pageHeaders == null ? null : (Vector) this.pageHeaders.clone();
		obj.pageFooters 		= this.pageFooters == null ? null : (Vector) this.pageFooters.clone();
		obj.curPage 			= this.curPage;
		
    	return obj;
    }    
    
    /**
     * For the page cache
     */
    public DSSubReport getCacheDSSubReport() {
    	// Returns a copy of the page being built rather than the subreport itself.
    	return (DSSubReport )this.curPage.copyObject();
    }
    
    /**
     * The page now receiving objects; it is null before the first `append` or `breakPage` and
     * after `removeBlankPage`.
     */
    private DSSubReport curPage = null;
    private SubReportBuffer pageBuffer;
    /** Whether to embed this subreport in the parent report */
    boolean embedded = false;
    /** Cumulative offset for embedded subreport */
    private int pageOffset = -1;
    public boolean horizontal, porien, showHeaderFooter, lastFooter = false;
    public int hwh = Integer.MIN_VALUE;
    public int	fwh	= Integer.MIN_VALUE;
    public int maxWH, pgWH, footerWH;

    public JDSSubReport()
    {
    }

    public Vector getBlockH()
    {
        return null;
    }

    public void setEndYOfLastPage(int v)
    {
        endYOfLastPage = v;
    }

    public void breakPage()	{
    }

    /**
     * Closes the current page at the given main-axis extent, hands it to the buffer, and opens the
     * page for `pageNum + 1` unless `isFinish`. For example, vertical mode, page 3, extent 700 and
     * not finishing gives a cached page 700 high and a new page 4 that is 0 high and starts at Y
     * 0. It always returns 0.
     */
    public int breakPage(int pageNum, int pageHeightWidth, boolean isFinish, boolean isFillPage) {
        // Creates a page even if nothing was appended, so there is always something to cache.
        if (curPage == null) {
            curPage = new DSSubReport();
            curPage.setSubIdx(getSubIdx());
            curPage.setTemplate(getTemplate());
            curPage.setTemplateIndex((short) ((JRObjectTemplate) this.getTemplate()).getTemplateIndex());
            curPage.setParameterKey(getParameterKey());
            curPage.setFirstPart(true);
            if (horizontal) {
                curPage.setX(0);
                curPage.setY(getY());
                curPage.setWidth(0);
                curPage.setStartXPos(0);
                curPage.setHeight(getHeight());
            } else {
                curPage.setY(0);
                curPage.setX(getX());
                curPage.setWidth(getWidth());
                curPage.setStartYPos(0);
                curPage.setHeight(0);
            }
        }
        curPage.setPageNumber(pageNum);
        // Only page 1 keeps the subreport's own Y position.
        if (pageNum == 1) {
            curPage.setY(getY());
        }
        // A finishing page that is not filled keeps the extent its contents gave it.
        if (!isFinish || isFillPage) {
            if (horizontal)
                curPage.setWidth(pageHeightWidth);
            else
                curPage.setHeight(pageHeightWidth);
        }
		// Cache previous page
		pageBuffer.cachePage(curPage);
		// Every new page starts at offset 0 on its own page.
		pageOffset = 0;

		// Calculate next page start position
        if (!isFinish) {
            curPage = new DSSubReport();
            curPage.setPageNumber(pageNum + 1);
            curPage.setSubIdx(getSubIdx());
            curPage.setTemplate(getTemplate());
            curPage.setTemplateIndex((short) ((JRObjectTemplate) this.getTemplate()).getTemplateIndex());
            curPage.setParameterKey(getParameterKey());
            if (horizontal) {
                curPage.setX(0);
                curPage.setY(getY());
                curPage.setWidth(0);
                curPage.setHeight(getHeight());
                curPage.setStartXPos(pageOffset);	// should be 0
            } else {
                curPage.setY(0);
                curPage.setX(getX());
                curPage.setWidth(getWidth());
                curPage.setHeight(0);
                curPage.setStartYPos(pageOffset);	// should be 0
            }
        } else if (pageNum == 1) {
            this.setTotalPageNumber(1);
            this.setPageNumber(1);
        }

		if (isFinish) {
			this.setTotalPageNumber(pageNum);
			// No new page was opened on finish, so `curPage` is still the page just passed to
			// `cachePage`.
			curPage.setLastPart(true);
		}
		
		// The override only widens the cross axis, never narrows it.
		if (pageSizeOverride > -1) {
			if (horizontal) {
				curPage.setHeight(Math.max(curPage.getHeight(), pageSizeOverride));
			} else {				
				curPage.setWidth(Math.max(curPage.getWidth(), pageSizeOverride));
			}			
		}

		// From now on `nextPage` will serve pages from the buffer.
		embedded = true;
        
        return pageOffset;
    }
    
	/**
	 * Discards whatever is on the current page. When the buffer holds exactly one page, that
	 * page's children move onto this subreport and its size is adopted, so the result is drawn as
	 * one plain object.
	 */
	public void removeBlankPage() throws JRStopEngineException {
		if (curPage != null) {
            curPage.removeAll();
		}
		curPage = null;

		if (pageBuffer.size() == 1) {
			// Just use the first page
			curPage = pageBuffer.getPage(1);
            Vector temp2 = curPage.getChildren();
            for (int i = 0; i < temp2.size(); i++) {
                this.add((JRObjectResult) temp2.elementAt(i));
			}
			this.setTotalPageNumber(1);
			this.setPageNumber(1);
			if (horizontal) {
				this.setWidth(curPage.getWidth());
			} else {
				this.setHeight(curPage.getHeight());
			}
			curPage = null;
		}
	}

    /**
     * Walks the current page from its last child backwards, pushing report footer sections toward
     * the page end. `xy` drops by each visible, non-underlay footer's size, and a section is moved
     * only when `xy` lies past its current position. For example, with end 700, a last footer 50
     * high at Y 400 moves to 650, and the footer before it, 30 high, moves to 620 if it sits above
     * that.
     */
    public void RFToBottom(	ExecuteEnv env, int pageXYPos, JetRptSection firstToBottomRF,
            int pageHeightWidth) {
		JRObjectResult child;
		JetRptSection sec;
		int xy = pageXYPos;

		Vector v = curPage.getChildren();
		for (int i = v.size() - 1; i >= 0; i--) {
            child = (JRObjectResult) v.elementAt(i);
            if (child instanceof DSSection) {
                sec = (JetRptSection) ((DSSection) child).getTemplate();
                if (!(sec instanceof JetRptPageFooterPanel)) {

                    // The walk stops at the first section that is neither a page footer nor a
                    // section footer.
                    if (sec.getObjectType() != DSTemplatible.SECTION_FOOTER)
                        return;
                    if (!env.isInvisible(sec, (JRecord) child.getSynRecord()) && !sec.getUnderlay(child)) {
                        if (horizontal) {
                            // A visible footer being pushed down makes the page take the full page
                            // extent.
                            curPage.setWidth(pageHeightWidth);
                            xy -= ((DSSection) child).getWidth();
                        } else {
                            xy -= ((DSSection) child).getHeight();
                            curPage.setHeight(pageHeightWidth);
                        }
					}
                    if (horizontal) {
                        if (xy > ((DSSection) child).getX())
                            ((DSSection) child).setX(xy);
                    } else {
                        if (xy > ((DSSection) child).getY())
                            ((DSSection) child).setY(xy);
                    }
                    // The walk also stops after handling `firstToBottomRF`.
                    if (sec == firstToBottomRF) {
                        return;
                    }
                }
			}
		}
	}

	/**
	 * Removes page footers that are suppressed on the last page and shifts the page footers after
	 * them by the space freed. `bFSuppressInLastPage` picks the per-result formula over the fixed
	 * flag. It returns the total freed extent; for example, a removed visible footer 40 high moves
	 * a later kept footer from Y 600 to 640.
	 */
	public int checkSuppLastPage() {
        int y = 0;
        int x = 0;
		JetRptSection footer;
		JRObjectResult child;

		Vector v = curPage.getChildren();
        for (int i = 0; i < v.size(); i++) {
            child = (JRObjectResult) v.elementAt(i);
            if (child instanceof DSSection) {
                footer = (JetRptSection) ((DSSection) child).getTemplate();
				if (footer instanceof JetRptPageFooterPanel) {
                    boolean suppress = (((JetRptPageFooterPanel) footer).bFSuppressInLastPage ?
                            ((JetRptPageFooterPanel) footer).getSuppressInLastPage(child) :
                            ((JetRptPageFooterPanel) footer).bNSuppressInLastPage);
                    if (suppress) {
                        // Invisible or underlay footers are still removed but free no space.
                        if (!footer.getInvisible(child) && !footer.getUnderlay(child)) {
                            if (horizontal)
                                x += ((DSSection) child).getWidth();
                            else
                                y += ((DSSection) child).getHeight();
                        }
						v.removeElement(child);
						// Steps back so the element that slid into this index is not skipped.
						i--;
					} else {
                        if (horizontal) {
                            if (x > 0)
                                ((DSSection) child).setX(x + ((DSSection) child).getX());
                        } else {
                            if (y > 0)
                                ((DSSection) child).setY(y + ((DSSection) child).getY());
                        }
					}
				}
			}
		}

        return horizontal ? x : y;
    }     

    /**
     * Stretches the last cached page to `heightORwidthLastPage` if it is shorter. In vertical mode
     * it also adds the growth to `pageOffset`; for example, a last page 300 high and an argument
     * of 350 add 50. The subreport's extent then becomes `pageOffset`, and its page total becomes
     * the buffer size.
     */
    public void finish(int heightORwidthLastPage)
    {
        DSSubReport temp = null;
        int iSize = pageBuffer.size();
        if(iSize > 0)
        {
            try
            {
                temp = pageBuffer.getPage(iSize);
                
                if(horizontal)
                {
                    int oldwidth = temp.getWidth();
                    if(oldwidth < heightORwidthLastPage)
                        temp.setWidth(heightORwidthLastPage);
                }
                else
                {
                    int oldheight = temp.getHeight();
                    if(oldheight < heightORwidthLastPage)
                    {
                        temp.setHeight(heightORwidthLastPage);
                        pageOffset += heightORwidthLastPage - oldheight;                     
                    }
                }
            }
            catch(JRInterruptedException e)
            {
                if (JRLog.isError(2))
					JRLog.error(2, e);
                throw e;
            }              
            catch(Exception e)
            {
				if (JRLog.isError(2))
					JRLog.error(2, e);
            }    
            if(horizontal)
                setWidth(pageOffset);
            else
                setHeight(pageOffset);
     
            setTotalPageNumber(iSize);
        }
            // The buffer is finished even when it holds no pages.
            pageBuffer.finish();
    }

    public void finishSubPages()
    {
        pageBuffer.finish();
    }
    public void addHLevelValue(String name, DbValue value)
    {
        // `append(null)` only makes sure `curPage` exists.
        append(null);
        if(curPage.pageHLevelValues == null)
            curPage.pageHLevelValues = new Hashtable();
        // For header level values the first value seen for a name is kept.
        if(curPage.pageHLevelValues.get(name) == null)
            curPage.pageHLevelValues.put(name, value);
    }

    public void addFLevelValue(String name, DbValue value)
    {
        append(null);
        if(curPage.pageFLevelValues == null)
            curPage.pageFLevelValues = new Hashtable();
        // For footer level values the latest value replaces an earlier one.
        curPage.pageFLevelValues.put(name, value);
    }

    /**
     * Adds an object to the current page.
     */
    public synchronized void append(JRObjectResult object)
    {
        // Builds a fresh page lazily. The first page ever built turns `pageOffset` from -1 to 0
        // and is marked as the first part.
        if(curPage == null)
        {
            curPage = new DSSubReport();
            curPage.setSubIdx(getSubIdx());
            curPage.setTemplate(getTemplate());
            curPage.setTemplateIndex((short) ((JRObjectTemplate) this.getTemplate()).getTemplateIndex());
            curPage.setParameterKey(getParameterKey());
            if(horizontal)
            {
                curPage.setX(0);
                curPage.setY(getY());
                curPage.setWidth(0);
                curPage.setHeight(getHeight());
            } else
            {
                curPage.setY(0);
                curPage.setX(getX());
                curPage.setWidth(getWidth());
                curPage.setHeight(0);
            }
            if(pageOffset == -1) {
                pageOffset = 0;
                curPage.setFirstPart(true);
            }
            // The start offset axis follows `porien`, not `horizontal`.
            if(porien)
            	curPage.setStartXPos(pageOffset);
            else
            	curPage.setStartYPos(pageOffset);

        }
        if(object != null) 
        {
            curPage.add(object);
            // Only the cross axis grows here, to fit the widest (or tallest, when horizontal)
            // object; the main axis is left to the three-argument `append` and `breakPage`.
            if(object instanceof JRVisiableResult) 
            {
                if(horizontal) 
                {
                	int height = curPage.getHeight();
                	int newHeight = Math.max(height,((JRVisiableResult)object).getHeight()); 
                    if(newHeight > height)
                        curPage.setHeight(newHeight);
                } else
                {
                    int width = curPage.getWidth();
                    int newWidth = Math.max(width, ((JRVisiableResult) object).getWidth());
                    if(newWidth > width)
                        curPage.setWidth(newWidth);
                }
            }
        }
        if ( pageSizeOverride > -1 ) 
        {
        	if ( horizontal ) {
        		curPage.setHeight( Math.max( curPage.getHeight(), pageSizeOverride ));
        	} else {        		
        		curPage.setWidth( Math.max( curPage.getWidth(), pageSizeOverride ));
        	}
        }         
    }

	/**
	 * Append pass-in object to current page.
	 * <p>Set the height (or width for horizontal layout) of the current page
	 * to proper sizes.</p>
	 */
	public synchronized void append(JRObjectResult object, int pageHeight, boolean isInvisible) {
		append(object);
		if (object instanceof JRVisiableResult && !isInvisible) {
			if (horizontal) {
				int endObjXPos = ((JRVisiableResult) object).getX()
					- curPage.getStartXPos()
					+ ((JRVisiableResult) object).getWidth();
				int max = Math.max(endObjXPos, curPage.getWidth());
				curPage.setWidth(Math.min(max, pageHeight));
				max = ((JRVisiableResult) object).getY()
					+ ((JRVisiableResult) object).getHeight();
				curPage.setHeight(Math.max(max, curPage.getHeight()));
			} else {
				int endObjYPos = ((JRVisiableResult) object).getY()
					- curPage.getStartYPos()
					+ ((JRVisiableResult) object).getHeight();
				int max = Math.max(endObjYPos, curPage.getHeight());
				curPage.setHeight(Math.min(max, pageHeight));
			}
		}
	}

	/**
	 * Get current page start Y-pos
	 */
	public int getCurPStart() {
		// Reports 0 when no page is open.
		if (curPage != null)
			return curPage.getStartYPos();
		return 0;
	}

	/**
	 * Get next page.
	 */
	public DSSubReport nextPage() throws UserException {
		// Pages are served only after `breakPage` has run; before that this returns null.
		if (embedded) {
			if (endYOfLastPage == -1) {
				endYOfLastPage = 0;
			}
			DSSubReport obj = pageBuffer.nextPage();
			if (obj != null) {
				// Each page receives the subreport's page total and record range, and
				// `endYOfLastPage` sums the extents served. For example, pages of 700, 700 and 300
				// give 700, 1400 and then 1700.
				int height = horizontal ? obj.getWidth() : obj.getHeight();
				obj.setTotalPageNumber(
					getTotalPageNum());
				obj.setBegRecord(getBegRecord());
				obj.setEndRecord(getEndRecord());
				endYOfLastPage += height;
			}

			return obj;
		}
		return null;
	}

    public void setTotalBlockNum(int TBN)
    {
        // These block accessors pass straight through to `curPage`, which must exist.
        curPage.setTotalBlockNum(TBN);
    }

    public int getTotalBlockNum()
    {
        return curPage.getTotalBlockNum();
    }

	public void setBlockedInstName(String insName)
	{
		curPage.setBlockedInstName(insName);
	}

	public String getBlockedInstName()
	{
		return curPage.getBlockedInstName();
	}	
    private boolean cached = false;
    public void setCache()
    {
        cached = true;
    }

    public void clearMem()
    {
        // Once `setCache` has been called, the buffered pages are kept in memory.
        if(!cached)
            pageBuffer.clearMem();
    }

    public DSSubReport getCurPage()
    {
        return curPage;
    }
    public void setbHorizontal(boolean flag)
    {
        horizontal = flag;
    }
    /**
     * Finds the first result in the page tree whose template index equals `templatIndex`, whose
     * template is this object's `dataContainer`, and whose type is `SECTION_OBJECT`. It returns
     * null when none matches.
     */
    public DSSubReport findSubReportInPage(int templatIndex, DSPage page)
    {
        DSSubReport result = null;
        TreeIterater iterater = new TreeIterater(page, false);
        JRObjectResult dsObj = null;
        // The first item from the iterator is skipped without being tested.
        iterater.next();
        while((dsObj = (JRObjectResult) iterater.next()) != null)
        {
            if(dsObj.getTemplateIndex() != templatIndex || dsObj.getTemplate() != dataContainer
                    || dsObj.getTemplate().getObjectType() != DSTemplatible.SECTION_OBJECT)
                continue;
            result = (DSSubReport)dsObj;
            break;
        }
        return result;
    }
    private Vector childBuffer = new Vector();
    private Vector objectBuffer = new Vector();
    private int headerBase;
    private int footerBase;
    private int headerLimit;
    private int footerLimit;
    int pgNum;
    int offsetHWH;
    int offsetFWH;
    boolean footer;
    boolean first = true;
    public Vector headers;
    private Vector tempHeaders;
    public Vector footers;
    private Vector tempFooters;
    private Vector pendingObjects = new Vector();
    public Vector pageHeaders;
    public Vector pageFooters;
    private Hashtable levelValues = new Hashtable();
    private Hashtable savedLevels;
    private JetRptTable table;
    /**
     * Page size that overrides the size set in the sub-report template.
     */
	private int pageSizeOverride = -1;

	public int getStartPageNum() {
		return startPage;
	}

	public int getNewPageSize() {
		return pageSizeOverride;
	}

	public void setNewPageSize(int newPageSize) {
		this.pageSizeOverride = newPageSize;
	}

}
