/*
 * Lays out the sections of a section object along the X axis: each section is placed at the cursor
 * currentX and advances it, within a right bound maxXPos, which is the container width less the
 * widths of visible page footers. beforePageBreaking resets all page state. addDSSectionToStream
 * then places, tiles, splits or defers each section, and calls pageBreak when the width runs out.
 * resume replays the deferred sections in unFinishedSec on the next page, after afterPageBreak has
 * added the headers and any continuing underlay sections. finishPageBreaking adds the last
 * footers, table and geometry objects. Underlay sections take space without moving currentX; their
 * end positions are kept in curPageUnderlaySections so that related later sections start beyond
 * them.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.DSColumn;
import jet.datastream.DSGroup;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TOCNode;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptColumn;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptGeometryObject;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptHeaderPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSectionPageFooter;
import jet.report.JetRptSectionPageHeader;
import jet.rptengine.JDSSection;
import jet.rptengine.JDSSubReport;
import jet.rptengine.JRObjectResultCreater;
import jet.rptengine.JReportEngine;
import jet.rptengine.creator.BandedExecuteEnv;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

/**
 * Many fields used here, such as maxXPos, maxYPos, bBlankPage, pageNumForSplit and unFinishedSec,
 * are not declared in this class, so they come from JSectionObjectFLM and are shared with its
 * code.
 */
public class JSectionObjectHorizonFLM extends JSectionObjectFLM {

	/**
	 * X position on the current page where the next section starts. pageOffset is added to it
	 * whenever a section's real X is set.
	 */
	private transient int currentX;

	/**
	 * maxXPos as computed from the static widths of the page footers. It is the baseline used to
	 * tell whether calcFooterAdjustedWidth has widened maxXPos, and pageBreak restores maxXPos to
	 * it.
	 */
	private transient int initialMaxXPos;

	/**
	 * Full usable width from the space manager, or Integer.MAX_VALUE in logic-page mode, where the
	 * width has no bound.
	 */
	private transient int containerWidth;

	/**
	 * Vertical cursor used while tiling detail sections. It is reset to 0 once a tiling run has
	 * been laid out.
	 */
	private transient int currentY = 0;

	/**
	 * X where the current run of tiled detail sections began. A value of -1 means no run is
	 * active.
	 */
	private transient int tilingStartX;

	/**
	 * Set by setTogetherPos to the X where a keep-together block resumes.
	 */
	private int togetherX;

	/**
	 * Width boundary returned by beforePageBreak or addFootersToStream. finishPageBreaking passes
	 * it to RFToBottom. It is -1 until first set.
	 */
	private int pageBreakX = -1;

	/**
	 * Offset returned by curJRObjectResult.breakPage at each break. Every X set on a section adds
	 * it, so positions continue across pages.
	 */
	private transient int pageOffset = 0;

	/**
	 * Rightmost end reached by underlay page headers on the current page. addPageHeadersToStream
	 * resets it. It pushes currentX before the trailing footers are placed and widens the final
	 * page width.
	 */
	private int maxUnderlayX = 0;

	public JSectionObjectHorizonFLM() {
		spaceManager = new SectionObjSpaceManager();
	}

	/**
	 * Keeps the orientation flag in step on the result object and on the inherited group-header
	 * helper, so that the repeated headers use the same axis.
	 */
	public JSectionObjectHorizonFLM(LayoutManager parentFML, JDSSubReport curJRObjectResult,
			boolean isPageHeaderFooter, boolean bHorizontal) {
		this.curJRObjectResult = curJRObjectResult;
		this.bHorizontal = bHorizontal;
		this.curJRObjectResult.setbHorizontal(this.bHorizontal);
		spaceManager = new SectionObjSpaceManager();
		groupHeader.setHorizontal(bHorizontal);
	}

	@Override
	public void setCurJRObjRes(JDSSubReport curJRObjectResult) {
		this.curJRObjectResult = curJRObjectResult;
	}

	@Override
	public int getCurrentPageNumber() {
		return realPageNum;
	}

	@Override
	public void setRecord(JRecord record) {
		super.setRecord(record);
	}
	
	/**
	 * Stack of saved header/footer vectors for embedded pages. Headers are pushed before footers,
	 * so they must be popped in the reverse order.
	 */
	Stack headFooter = new Stack();
	/**
	 * Entered when control passes into or out of a page panel. On exit (page null) the saved
	 * headers and footers are restored. On entry the page size may tighten a bound, and in embed
	 * mode the page's own headers and footers are swapped in.
	 */
	@Override
	public void setControlObj(JetRptPagePanel page,boolean bBreaker) throws UserException, DSException,
							JRStopEngineException, JRScheduleException {
		if (bLogicPage)
			return;
		// On a page that already has content and no pending footer split, the footers are emitted
		// now and currentX is set to maxXPos. Any section that follows then gets no width and must
		// wait for the next page.
		if(!bBlankPage&&pageNumForSplit<0){
			pageBreakX = beforePageBreak(null);
			pageNumForSplit = realPageNum;
			currentX = maxXPos; 
		}
		if (!bBreaker) {
			if (page == null) {
				if (headFooter.size() > 0) {
					pageFooters = (Vector) headFooter.pop();
					pageHeaders = (Vector) headFooter.pop();
				} else {
					pageFooters = null;
					pageHeaders = null;
				}
				// -1 marks that no page-specific size applies any longer.
				curJRObjectResult.setNewPageSize(-1);
			} else {
				curJRObjectResult.setNewPageSize(env.getPageWidth(page));
				// A real page size caps maxYPos when the layout is horizontal, and maxXPos
				// otherwise.
				if (curJRObjectResult.getNewPageSize() != -1) {
					if (isHorizontal()) {
						maxYPos = curJRObjectResult.getNewPageSize();
					} else {
						maxXPos = curJRObjectResult.getNewPageSize();
					}
				}
				if (bEmbed) {
					headFooter.push(pageHeaders);
					headFooter.push(pageFooters);
					pageHeaders = page.getHeaders();
					pageFooters = page.getFooters();
				}
			}
		}
	}

	/**
	 * Resets all page state before layout starts. It reads the container size from spaceManager,
	 * so setAvailableSpace must have set that up first.
	 */
	@Override
	public void beforePageBreaking(boolean bSortByServer, ExecuteEnv env) throws UserException,
			JRStopEngineException, JRScheduleException {
		this.env = env;
		report = (JetRptSectionObject) env.getDataContainer();
		bLogicPage = env.isLogicPage();
		// The TOC node current at start becomes the root, which finishPageBreaking and pageBreak
		// update with the removed objects.
		rootNode = currentNode;
		realPageNum = 0;
		bBlankPage = true;
		bAddingReportHeader = false;
		bFinishReportHeader = false;
		record = null;
		initSystemVariables();
		pageOffset = 0;
		JetRptPagePanel page = report.getPage();
		if(page != null && bEmbed){
		    pageHeaders =page.getHeaders();
	        pageFooters = page.getFooters();
		}
		tilingStartX = -1;
		currentX = 0;
		currentY = 0;
		curJRObjectResult.setX(spaceManager.getX());
		curJRObjectResult.setY(spaceManager.getY());
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 5300052, new Object[]{ spaceManager.getX(), spaceManager.getY()});
			JRLog.trace(6, 5300053, new Object[]{ bLogicPage, spaceManager.getContainerHeight(), spaceManager.getContainerWidth()});
		}
		
		// In logic-page mode the width has no bound and the height comes from the result itself.
		// Otherwise the width comes from the space manager and the height from the template's
		// Height property.
		if (!bLogicPage) {
			containerWidth = spaceManager.getContainerWidth();
			maxYPos = (Integer) curJRObjectResult.getTemplate().getPropertyByName("Height")
					.getObject();
		} else {
			containerWidth = Integer.MAX_VALUE;
			maxYPos = curJRObjectResult.getHeight();
		}
		maxXPos = containerWidth;
		
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, 5300054, new Object[]{ maxXPos, containerWidth});
		}
		
		// Reserves room on the right for each footer that is not statically invisible or
		// suppressed. Example: container 10000 with visible footers of 1500 and 1000 gives maxXPos
		// 7500.
		int iSize = pageFooters == null ? 0 : pageFooters.size();
		for (int i = 0; i < iSize; i++) {
			JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters.elementAt(i);
			if (footer.bNInvisible || footer.bNSuppressed) {
				continue;
			} else {
				maxXPos -= footer.iNWidth;
			}
		}

		initialMaxXPos = maxXPos;
		underlaySections = new Vector();
		crossPageUnderlaySections = new Vector();
		curPageUnderlaySections = new Hashtable();
		// All geometry objects start in the not-yet-used list. addGeoObjects moves each one to the
		// in-use list while it spans pages.
		geoObjsNoUse = new ArrayList(report.getGeometryObjects());
		geoObjsInUse = new ArrayList(geoObjsNoUse.size());
		table = report.getSectionColumnInfo();
		breakSection = null;
		isTilingHorizontal = false;
		tilingSections = new Vector();
	}

	@Override
	public void finishPageBreaking( boolean bApplyPP ) throws UserException,
			JRStopEngineException, DSException, JRScheduleException {
		int realwidthinLastPage = 0; 
		// Captured before the loop below removes finished underlay sections from underlaySections.
		boolean noUnderlay = underlaySections.size() == 0;
		int size = crossPageUnderlaySections.size();
		// Underlay sections that still cross pages force another break, which continues them on a
		// new page through afterPageBreak. The method then returns without marking layout
		// finished.
		if (size > 0) {
			pageBreak(null);
			return;

		} else if (underlaySections.size() > 0) {
			Vector temp = (Vector) underlaySections.clone();
			for (int i = 0; i < temp.size(); i++) {
				JDSSection underlaySection = ((JDSSection) temp.elementAt(i));
				if (curPageUnderlaySections.containsKey(underlaySection)) {
					realwidthinLastPage = Math.max(realwidthinLastPage,((Integer) curPageUnderlaySections.get(underlaySection)).intValue());
					curPageUnderlaySections.remove(underlaySection);
					underlaySections.removeElement(underlaySection);
					bBlankPage = false;
				}
			}
		}
		// Setting isFinished makes addPageFootersToStream skip footers that are suppressed on the
		// last page.
		isFinished = true;
		// a trailing blank page is removed
		if (bBlankPage && realPageNum > 1 && noUnderlay) {
			curJRObjectResult.removeBlankPage();
			curJRObjectResult.finish(0);
		} else {
			boolean tempFillPage=false;
            // A report footer with fill-whole-page as the last section on the page forces the
            // fill-page footer layout.
            if (pageNumForSplit <= 0 && bReportFooterAdded && lastSectionInPage != null) {
                JetRptSection section = (JetRptSection) lastSectionInPage.getTemplate();
                tempFillPage = section.bFFillWholePage?section.getFillWholePage(lastSectionInPage):section.bNFillWholePage;
                if(section.getObjectType() == DSTemplatible.SECTION_FOOTER && tempFillPage)
                    isFillPageForSplit = true;
            }

			try {
				boolean isAfterReportFooter = true;
				// pageNumForSplit <= 0 means this page's footers are not yet emitted. Footers
				// follow currentX only after a report footer that neither fills the page nor sits
				// at the bottom, and only when bApplyPP is false.
				if (pageNumForSplit <= 0) {
					isAfterReportFooter = !(isFillPageForSplit || bApplyPP || bottomReportFooter.get(realPageNum)!=null);
					pageBreakX = addFootersToStream(isAfterReportFooter);
				}else if(hasSuppressInLastPage){
					pageBreakX+=curJRObjectResult.checkSuppLastPage();
				}if (!isAfterReportFooter && bottomReportFooter.get(realPageNum)!=null) {
					curJRObjectResult.RFToBottom(env, pageBreakX , (JetRptSection)bottomReportFooter.get(realPageNum),containerWidth);
				}
			} catch (UserException e) {
				throw e;
			} catch (JRInterruptedException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300027, e);
				}
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
			curJRObjectResult.breakPage(realPageNum, containerWidth, true,isFillPageForSplit);
			// The last page is at least as wide as the furthest end of any underlay header or
			// underlay section.
			realwidthinLastPage = Math.max(maxUnderlayX , realwidthinLastPage);
			curJRObjectResult.finish(realwidthinLastPage);
		}

		if(rootNode != null){
			rootNode.setRemoveDSObjs(env.getSecRemoveChilders());
			rootNode.update();
		}
		env.clearSecRemoveChiders();
		groupHeader.clear();
		controlByPage = null;
	}

	/**
	 * Adds the page headers that afterAddReportHeader held back in pageHV while an update area was
	 * pending. If they still do not fit, currentX jumps to containerWidth, which uses up the page
	 * so the next section breaks.
	 */
	@Override
	public void existUpdateAreaAddPageHeader() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		if ((pageHV != null) && (pageHV.size() > 0)) {
			if (currentX <= maxXPos) {
				for (int i = 0; i < pageHV.size(); i++) {
					addSectionToDataStream((JDSSection) pageHV.elementAt(i));
				}
				bAddingReportHeader = false;
			} else {
				currentX = containerWidth;
			}
			pageHV = null;
		}
	}

	/**
	 * Builds the page headers that follow the report header. Each is placed from currentX, and
	 * they are added all together only when the whole set fits within maxXPos.
	 */
	@Override
	public void afterAddReportHeader() throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		Vector vTemp = new Vector();
		bFinishReportHeader = true;
		int iSize = pageHeaders == null ? 0 : pageHeaders.size();
		for (int i = 0; i < iSize; i++) {
			JetRptHeaderPanel header = (JetRptHeaderPanel) pageHeaders.elementAt(i);
			bAddingPageFH = true;
			JRecord r = getRecordForBranch(header.getBranchIdx());

			// Statically suppressed headers are still calculated so their formulas advance, but
			// they are never added.
			if ((header.bFSuppressed ? 
					false : header.bNSuppressed) || (env.isNoRecord() && 
							(header.bFSuppressedIfNoRecords ? false : header.bNSuppressedIfNoRecords))) {
				calculate(header, r);
				continue;
			}
			boolean cal = calculate(header, r);
			// A calculation may move the record cursor, so the record is refreshed before the
			// section result is built from it.
			if (cal) {
				r.refresh();
			    /* if calculation is necessary and previous record is not null,
				refresh the current record to make sure moving record cursor*/ 
			}
			JDSSection dsSec = (JDSSection) JRObjectResultCreater.createJRObjectResult(
					env, header, r, curJRObjectResult, this);

			if (cal) {
				dsSec.setCalculated(true);
			}
			if (header.getSuppressed(dsSec)||(dsSec.getChildren().size() == 0 && header.getSuppressBlankSection(dsSec))
					|| (env.isNoRecord() && header.getSuppressedIfNoRecords(dsSec))) {
				continue;
			}

			dsSec.setX(currentX + pageOffset);
			//if this sec is invisible, it is not effect on the currentX
			if (!env.isInvisible(header, r) && !header.getUnderlay(dsSec))
				currentX += dsSec.getWidth();
			if (header.getUnderlay(dsSec))
				maxUnderlayX = Math.max(maxUnderlayX, currentX + dsSec.getWidth());
			vTemp.addElement(dsSec);
		}
		if (currentX <= maxXPos) {
			for (int i = 0; i < vTemp.size(); i++) {
				addSectionToDataStream((JDSSection) vTemp.elementAt(i));
			}
			bAddingReportHeader = false;
		} else {
			// When they overflow and an update area exists, layout pauses with HASUPDATEAREA and
			// the headers are kept in pageHV, unless a footer split is pending. Without an update
			// area the page is marked full.
			if (existUpdateArea) {
				layoutStatus = HASUPDATEAREA;
				if (pageNumForSplit < 0) {
					pageHV = vTemp;
				}
				return;
			} else {
				currentX = containerWidth;
			}
		}
	}

	/**
	 * Repeats the current group headers at the start of a new page, at most once per page
	 * (pageNumRepeatGH), before the first section that is not a section header or footer. It does
	 * so only while the page is still blank.
	 */
	private void repeatGroupHeaders2(JDSSection dsSection) {
		if (!bBlankPage)
			return;
		JetRptSection sec = (JetRptSection) dsSection.getTemplate();
		// Group footers trigger a repeat only when their group enables bNRepeatWhileGF. Every
		// other kind of section can trigger one.
		boolean repForGF = false;
		if (!(sec instanceof JetRptGroupFooterPanel)
				|| ((sec.getParent() instanceof JetRptGroupPanel) && ((JetRptGroupPanel) sec
						.getParent()).bNRepeatWhileGF))
			repForGF = true;

		if (bBlankPage && (pageNumRepeatGH != realPageNum) && repForGF && 
				!(sec instanceof JetRptSectionHeader) && !(sec instanceof JetRptSectionFooter)) {
			pageNumRepeatGH = realPageNum;
			boolean breakDetail = false;
			JetRptGroupHeaderPanel gh = null;
			// gh is the deepest header to repeat. For a group header it is the header before it in
			// its group, or the parent group's last header. For a group footer it is its own
			// group's last header. For other sections it stays null, so every repeatable header is
			// emitted.
			if (groupHeader.hasRepeat) {
				breakDetail = true;
				if (sec instanceof JetRptGroupHeaderPanel) {
					JetRptGroupPanel group = (JetRptGroupPanel) ((JetRptGroupHeaderPanel) sec).getParent();
					int ind = group.getHeaders().indexOf(sec);
					if (ind > 0) {
						gh = (JetRptGroupHeaderPanel) group.getHeaders().elementAt(ind - 1);
					} else if (group.getParent() instanceof JetRptGroupPanel) {
						gh = (JetRptGroupHeaderPanel) ((JetRptGroupPanel) group.getParent())
								.getHeaders().lastElement();
					}
				} else if (sec instanceof JetRptGroupFooterPanel) {
					JetRptGroupPanel group = (JetRptGroupPanel) ((JetRptGroupFooterPanel) sec)
							.getParent();
					gh = (JetRptGroupHeaderPanel) group.getHeaders().lastElement();
				}
			}
			if (breakDetail) {
				// The repeat happens only if the headers up to gh fit strictly before maxXPos.
				if ((currentX + groupHeader.getWidth(env, gh)) < maxXPos) {
					if (((sec instanceof JetRptGroupHeaderPanel) || (sec instanceof JetRptGroupFooterPanel))
							&& (gh == null)) {
						// in this case, no group header to repeat
					} else {
						groupHeader.repeat = false;
						groupHeader.top = currentX;
						for (int i = 0; i < groupHeader.length; i++) {
							JetRptGroupHeaderPanel header = groupHeader.panels[i];
							JDSSection dsSectionR = groupHeader.headers[i];
							if (groupHeader.isRepeat(env, header, dsSectionR)) {
								// A clone is placed, so the stored header can be repeated again on
								// later pages. Underlay clones record their end instead of
								// advancing currentX.
								dsSectionR = (JDSSection) dsSectionR.clone();
								dsSectionR.setX(currentX + pageOffset);
								if (!groupHeader.isUnderlay(header, dsSectionR)) {
									currentX += dsSectionR.getWidth();
								} else {
									curPageUnderlaySections.put(dsSectionR, new Integer(currentX
											+ dsSectionR.getWidth()));
									if (!underlaySections.contains(dsSectionR)) {
										underlaySections.addElement(dsSectionR);
									}
								}
								addSectionToDataStream(dsSectionR);
							}
							if (gh == header)
								break;
						}
						groupHeader.repeat = true;
					}
				}
			}
		}
	}

	@Override
	protected void setTogetherPos() {
		togetherX = currentX;
	}

	/**
	 * Places one section on the current page. It fits it, tiles it, splits it across pages, or
	 * defers it to unFinishedSec after a page break, and it sets currentX and the page flags as it
	 * goes. resume and the banded engine call it once per section in order.
	 */
	@Override
	protected void addDSSectionToStream(JDSSection dsSection, boolean fromTogSec)
			throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Repeated group headers go first, so they come before this section on a fresh page.
		repeatGroupHeaders2(dsSection);

		JetRptSection sec = (JetRptSection) dsSection.getTemplate();
		
		beforeAddSecurity(sec);
		
		boolean isInvisible;
		int secWidth;
		// Each flag takes the formula value when the matching bF field is set, and the static bN
		// value otherwise. The same pattern is used throughout the file.
		boolean bSupp = sec.bFSuppressed ? sec.getSuppressed(dsSection) : sec.bNSuppressed;
		boolean bSuppB = sec.bFSuppressBlankSection ? sec.getSuppressBlankSection(dsSection) : sec.bNSuppressBlankSection;
		boolean bSuppNoRecord = sec.bFSuppressedIfNoRecords ? sec.getSuppressedIfNoRecords(dsSection) : sec.bNSuppressedIfNoRecords;
		boolean isSupress = bSupp || (bSuppB && dsSection.getChildren().size() == 0) 
				|| (env.isNoRecord() && bSuppNoRecord);
		isInvisible = env.isInvisible(sec, dsSection.getRunTimeRecord());		
		secWidth = 0;
		if (!isSupress && !isInvisible) {
			// A section that is a sibling or descendant of an underlay section must start after
			// that underlay's end. Example: an underlay ending at 4000 with currentX 1000 moves
			// currentX to 4000. An underlay that is not on this page forces a break, and the
			// section is deferred.
			if (underlaySections.size() > 0) {
				Vector temp = (Vector) underlaySections.clone();
				boolean needSettingTogetherPos = false;
				for (int i = 0; i < temp.size(); i++) {
					JDSSection underlaySection = ((JDSSection) temp.elementAt(i));
					if (underlaySection.isSibling(dsSection) || underlaySection.isDescendant(dsSection)) {
						if(curPageUnderlaySections.containsKey(underlaySection)){
						    currentX = Math.max(currentX , ((Integer) curPageUnderlaySections.get(underlaySection)).intValue());
						    curPageUnderlaySections.remove(underlaySection);
						    underlaySections.removeElement(underlaySection);
						    // The first real content after an underlay on a blank page turns a
						    // pending maybe-together group into an active keep-together block at
						    // the new position.
						    if (bBlankPage) {
							    bBlankPage = false;
							    if (isMaybeTogether) {
								    setTogetherFlag(maybeTogetherGroup);
								    needSettingTogetherPos = true;
								    clearMaybeTogetherInfo();
							    }
						    }						
						}else{
						    pageBreak(null);
							unFinishedSec.add(dsSection);
						    return;
						}
					}
				}
				if (needSettingTogetherPos) {
					setTogetherPos();
				} else {
					clearMaybeTogetherInfo();
				}
			}
			// On-new-page sections break unless the page is blank. hasOnNewPage stops them from
			// breaking again once they are replayed on the new page.
			boolean bOnNew = sec.bFOnNewPage ? sec.getOnNewPage(dsSection) : sec.bNOnNewPage;
			if (bOnNew && !bLogicPage && !bBlankPage && !(dsSection.hasOnNewPage)){
				if (isKeepingTogether){ 
					pauseTogether();
				}else{
					pageBreak(null);
					dsSection.hasOnNewPage = true; //flag for getting onNewPage value of every page
				}
				unFinishedSec.add(dsSection);
				return;
			}

			// For a section already split across pages, only the part not yet placed counts.
			// Example: width 9000 with getEndYOfLastPage 6000 gives secWidth 3000.
			secWidth = dsSection.getWidth() - (dsSection.getEndYOfLastPage() != -1 ? dsSection.getEndYOfLastPage() : 0);
		}

		// If maxXPos was widened earlier, it is shrunk back when the current footers need more
		// room. A result of 0 means no footer depends on formulas.
		if (maxXPos > initialMaxXPos && pageNumForSplit <= 0) {
			int newMaxXPos = calcFooterAdjustedWidth();
			if (newMaxXPos < maxXPos && newMaxXPos != 0)
				maxXPos = newMaxXPos;
		}
		
		JetRptSection section = (JetRptSection) dsSection.getTemplate();
		boolean isUnderlay = section.bFUnderlay ? section.getUnderlay(dsSection) : section.bNUnderlay; 
		boolean isFillPage = section.bFFillWholePage?section.getFillWholePage(dsSection):section.bNFillWholePage;
		
		boolean isTilingDetail;
		isTilingDetail = (section.getObjectType() == DSTemplatible.DETAIL_PANEL)
				&& ((JetRptDetailPanel) section).bNTileDetailSection;

		// A section that is not tiled ends the current tiling run, which is laid out first. A
		// tiled section that is not suppressed starts a new run at currentX.
		if (!isTilingDetail && (tilingSections.size() > 0)) {
			finishTilingDetail();
		} else if (isTilingDetail && !isSupress && (tilingStartX == -1)) {
			maxWidth = 0;
			maxHeight = 0;
			tilingStartX = currentX;
			isTilingHorizontal = section.getTileHorizontal(dsSection);
		}

		// The report header may use the full container width. While footers are already placed for
		// a split, no width is left, except in logic-page mode.
		int availableWidth = (bAddingReportHeader?containerWidth:maxXPos) - currentX;
		if (pageNumForSplit > 0 && !bLogicPage){
			availableWidth = 0;
		}
		// When the section does not fit, or is unfinished, and maxXPos is still the baseline,
		// footers suppressed by formula may give back width. Example: maxXPos 7500 recalculated to
		// 8500 adds 1000 to availableWidth.
		if ((initialMaxXPos == maxXPos) && ((secWidth > availableWidth) || !dsSection.isFinished()) 
				&& pageNumForSplit <=0){
			int newMaxXPos = calcFooterAdjustedWidth(); 
			if(newMaxXPos > maxXPos){
				initialMaxXPos = maxXPos;
				maxXPos = newMaxXPos;
				availableWidth += maxXPos - initialMaxXPos;
			}
		}

		if (!dsSection.isFinished() && !dsSection.isExistUpdateArea()
				&& !isTilingDetail) {
			dsSection.layoutForCurrentpage(realPageNum);
		}
		// The section fits entirely in the remaining width.
		if (secWidth <= availableWidth && dsSection.isFinished() ) {
			if (!isSupress ) {
				if (!isInvisible) {
					if (isTilingDetail) {
					    // Vertical tiling stacks sections down a column. Example: maxYPos 5000,
					    // currentY 4000 and height 1500 start a new column at currentX + maxWidth
					    // + margins, and the section is placed again. The currentY != 0 test stops
					    // a section taller than the page from recursing forever.
					    if(!isTilingHorizontal){
							int newY = currentY + dsSection.getHeight();
							if (currentY != 0 && (newY > maxYPos)) {
								currentY = 0;
								currentX += maxWidth + sec.leftMargin.getUnit() + sec.rightMargin.getUnit();
								maxWidth = 0;
							    addDSSectionToStream(dsSection, false);
							    return;
							}
							tilingSections.addElement(dsSection);
							currentY += dsSection.getHeight() + sec.topMargin.getUnit() + sec.bottomMargin.getUnit();
							maxWidth = Math.max(dsSection.getWidth(), maxWidth);
					    }else{
					    	// Horizontal tiling fills rows across the page. When the next row has
					    	// no vertical room, the run is laid out and the page breaks, or the
					    	// together block pauses. For a subreport parent, lastX and the cursors
					    	// are cached so they can be restored.
					    	if (((currentY + dsSection.getHeight() > maxYPos) && (currentY != 0))) {
					    		if (isKeepingTogether) {
					    			togetherSections.addElement(dsSection);
					    			pauseTogether();
					    		} else {
					    	    	/* lastX is the end position of detail;
					    	    	 * currentX, currentY are cached for restore */
									int y = currentY;
					    			prevXPos = tilingStartX;
					    			finishTilingDetail();
					    			if(isParentSubReport){
					    				lastX = currentX;
					    				currentX = prevXPos;
					    				currentY = y;
					    			}
					    			pageBreak(null);
					    			unFinishedSec.add(dsSection);
					    		}
					    		return;
					    	}
							tilingSections.addElement(dsSection);
							currentX += dsSection.getWidth() + sec.leftMargin.getUnit() + sec.rightMargin.getUnit();
							maxHeight = Math.max(dsSection.getHeight(), maxHeight);
					    }					    
					} else if ((secWidth > 0) || dsSection.hasDSFlowAndAbs()) {
						if(dsSection.getEndYOfLastPage() != -1){
							int endY = dsSection.getEndYOfLastPage();
							dsSection.hsplit(realPageNum, availableWidth,false);
							secWidth = dsSection.getEndYOfLastPage() - endY;
						}
						if(secWidth>0){
							((DSSection) dsSection.getSplittedComponentInPage(realPageNum)).setX(currentX + pageOffset);
							// Underlay sections record their end and leave currentX where it is.
							// Other sections advance it, or jump to maxXPos when they fill the
							// whole page.
							if (isUnderlay) {
								curPageUnderlaySections.put(dsSection, new Integer(currentX + secWidth));
								if (!underlaySections.contains(dsSection)) {
									underlaySections.addElement(dsSection);
								}
							} else {
								bBlankPage = false;
								currentX = (isFillPage&&!bLogicPage)?maxXPos:currentX + secWidth;
							}
						}
					}
				} else {
					if (isTilingDetail) {
						tilingSections.addElement(dsSection);
					}
				}
				// Inside a keep-together block the sections are collected instead of added. Tiled
				// sections are added later by finishTilingDetail.
				if (isKeepingTogether) {
					togetherSections.addElement(dsSection);
				} else if (!isTilingDetail &&(secWidth>0||isInvisible))
					addSectionToDataStream(dsSection);

				// The last footer of the together group closes the block, or drops the
				// maybe-together marker.
				if (section instanceof JetRptGroupFooterPanel) {
					JetRptGroupPanel groupPanel = (JetRptGroupPanel) section.getParent();
					if (isKeepingTogether) {
						if ((togetherGroup == groupPanel)
								&& (groupPanel.getFooters().lastElement() == section)) {
							finishTogether_normal();
						}
					} else if ((maybeTogetherGroup == groupPanel)
								&& (groupPanel.getFooters().lastElement() == section)) {
							// to remove Together photo-like icon on datastream
							clearMaybeTogetherInfo();
					}
				}

				if (isKeepingTogether && isFillPage) {
					pauseTogether();
				}
				// When bEmpty is 2, a section not yet calculated is calculated here after
				// placement.
				if (!dsSection.isCalculated() && bEmpty==2) {
					calculate(dsSection, null);
				}
				// A fill-whole-page section emits the page footers at once and sets
				// pageNumForSplit. Every later section then sees availableWidth 0 and is deferred
				// to the next page.
				if (isFillPage && !bBlankPage && pageNumForSplit < 0 && !isSupress && !isInvisible && !bLogicPage) {
				    if (bReportFooterAdded){
			             JetRptSection tempSection = (JetRptSection) lastSectionInPage.getTemplate();
			             boolean tempFillPage = tempSection.bFFillWholePage?tempSection.getFillWholePage(lastSectionInPage):tempSection.bNFillWholePage;
			             if(tempSection.getObjectType() == DSTemplatible.SECTION_FOOTER && tempFillPage)
	                            isFillPageForSplit = true;
			        }
					pageBreakX = beforePageBreak(null);
					pageNumForSplit = realPageNum; 
				}
			} else {
				if (section instanceof JetRptGroupFooterPanel) {
					JetRptGroupPanel groupPanel = (JetRptGroupPanel) section.getParent();
					if (isKeepingTogether) {
						if ((togetherGroup == groupPanel)
								&& (groupPanel.getFooters().lastElement() == section)) {
							finishTogether_normal();
						}
					} else if ((maybeTogetherGroup == groupPanel)
								&& (groupPanel.getFooters().lastElement() == section)) {
							// to remove Together photo-like icon on datastream
							clearMaybeTogetherInfo();
					}
				}
			}
			afterAddSecurity(section);
		} else {
			// Inside a together block the section is collected and the block pauses. A horizontal
			// tiling run that already has sections can still wrap to a new row instead.
			if (isKeepingTogether) {
				togetherSections.addElement(dsSection);
				if (!(isTilingDetail && isTilingHorizontal && (tilingSections.size()!=0))) {
					pauseTogether();
					return;
				}
			}
			if (isTilingDetail) {
				// The same tiled section failing a second time on a blank page can never fit, so
				// layout stops with an error.
				if (breakSection == dsSection) {
					// no layout since the current position is the start position
					if(bBlankPage)
						throw new UserException(300027); 
					if (isTilingHorizontal) {
						maxHeight = Math.max(dsSection.getHeight(), maxHeight);
					}
				}

				// A horizontal tiling run wraps to a new row at tilingStartX when there is
				// vertical room. Example: maxHeight 1200 and margins of 50 and 50 move currentY
				// down by 1300. If the section is already at the row start, the page breaks
				// instead.
				if (isTilingHorizontal && ((currentY + dsSection.getHeight()) <= maxYPos)) {
					breakSection = dsSection;
					if (currentX == tilingStartX) {
						pageBreak(null);
						unFinishedSec.add(dsSection);
						return;
					}
					currentX = tilingStartX;
					currentY += maxHeight + sec.topMargin.getUnit()
							+ sec.bottomMargin.getUnit();
					maxHeight = 0;
					if (isKeepingTogether) {
						togetherSections.removeElement(dsSection);
					}
					if (!dsSection.isFinished() && dsSection.isExistUpdateArea()) { 
						dsSection.resumeDoLayout(false);
					}
					addDSSectionToStream(dsSection, false);
				} else if (isKeepingTogether) {
					pauseTogether();
				} else {
					breakSection = dsSection;
					finishTilingDetail();
					pageBreak(null);
					unFinishedSec.add(dsSection);
				}
				return;
			} else if (bBlankPage || (dsSection.getEndYOfLastPage() != -1) 
					|| ((section.bFCanCrossPage ? section.getCanCrossPage(dsSection):section.bNCanCrossPage) && (availableWidth > 0))) {
				boolean dealInCatchUserException = false;
				try {
					preCheckBeforePageBreak(dsSection);
					if (layoutStatus == HASUPDATEAREA) {
						return;
					}
					dsSection.hsplit(realPageNum, availableWidth,false);
				} catch (UserException exp) {
					// A failed split on a blank page or a continuing split cannot be retried, so
					// it propagates. Otherwise the section is placed and the page breaks.
					if(bBlankPage || dsSection.getEndYOfLastPage() != -1)
						throw exp;
					else{
						dealInCatchUserException = true;
					}
				}

				DSSection curSec = (DSSection) dsSection
						.getSplittedComponentInPage(realPageNum);
				curSec.setX(currentX + pageOffset);

				// The first piece of an underlay section is added now. crossPageUnderlaySections
				// lets afterPageBreak continue it on the following pages.
				if (isUnderlay) {
					addSectionToDataStream(dsSection);
					crossPageUnderlaySections.addElement(dsSection);
					if (!underlaySections.contains(dsSection)) {
						underlaySections.addElement(dsSection);
					}
					return;
				} else {
					if(dealInCatchUserException){
						dealInCatchUserException = false;
						pageBreak(null);
					}else if(secWidth <= availableWidth && dsSection.isFinished()){
						addSectionToDataStream(dsSection);
						bBlankPage = false;
						int newSecW = curSec.getWidth() ;
						currentX = (isFillPage&&!bLogicPage)?maxXPos:currentX + newSecW;
					}else{
						pageBreak(dsSection);
					}
				}
				if (secWidth <= availableWidth && dsSection.isFinished()){
					return;
				}
			} else {
				pageBreak(null);
			}
			// The section is replayed by resume after the break.
			unFinishedSec.add(dsSection);
		}
	}

	/**
	 * Lays out the collected tiled sections from tilingStartX. In vertical mode they form columns
	 * that wrap at maxYPos; in horizontal mode they form rows that wrap at maxXPos. It then resets
	 * the tiling state. Invisible sections take no space but are still added.
	 */
	@Override
	protected void finishTilingDetail() {
		currentY = 0;
		// A subreport parent resumes at its cached Y position.
		if(isParentSubReport && prevYPos != -1)
			currentY = prevYPos;
		
		currentX = tilingStartX;
		if(!isTilingHorizontal){
			maxWidth = 0;
			for (int i = 0; i < tilingSections.size(); i++) {
				JDSSection dsSection = (JDSSection) tilingSections.elementAt(i);

				JetRptSection sec = (JetRptSection) dsSection.getTemplate();
				if(!env.isInvisible(sec, dsSection.getRunTimeRecord())){
					if (currentY + dsSection.getHeight() > maxYPos) {
						currentY = 0;
						currentX += maxWidth + sec.leftMargin.getUnit() + sec.rightMargin.getUnit();
						maxWidth = 0;
					}
					dsSection.setY(currentY);
					dsSection.setX(currentX + pageOffset);
					currentY += dsSection.getHeight() + sec.topMargin.getUnit() + sec.bottomMargin.getUnit();
					maxWidth = Math.max(dsSection.getWidth(), maxWidth);
				}
				
				// Inside a keep-together block the positions are set here, but adding the sections
				// is left to the together handling.
				if (!isKeepingTogether) {
					addSectionToDataStream(dsSection);
				}
			}
			// currentX moves past the last column.
			currentX += maxWidth;
		}else{
			int largeYPos = 0;
			maxHeight = 0;
			for (int i = 0; i < tilingSections.size(); i++) {
				JDSSection dsSection = (JDSSection) tilingSections.elementAt(i);
				JetRptSection sec = (JetRptSection) dsSection.getTemplate();
				if(!env.isInvisible(sec, dsSection.getRunTimeRecord())){
					if (currentX + dsSection.getWidth() > maxXPos) {
						currentY += maxHeight + sec.topMargin.getUnit() + sec.bottomMargin.getUnit();
						currentX = tilingStartX;
						maxHeight = 0;
					}
					dsSection.setY(currentY);
					dsSection.setX(currentX + pageOffset);
					currentX += dsSection.getWidth() + sec.leftMargin.getUnit() + sec.rightMargin.getUnit();
					maxHeight = Math.max(dsSection.getHeight(), maxHeight);
					largeYPos = Math.max(largeYPos, currentX);
				}
						
				if (!isKeepingTogether) {
					addSectionToDataStream(dsSection);
				}
			}
			// largeYPos holds the furthest X reached in any row. currentX resumes there, or at
			// lastX if that is further.
			currentX = Math.max(largeYPos, lastX);
		}
		bBlankPage = false;
		currentY = 0;
		tilingStartX = -1;
		prevYPos = -1;
		tilingSections.removeAllElements();
	}

	/**
	 * Continues layout after a break (useUpdateArea false) or after an update area is resolved
	 * (true). It then replays every deferred section in order until one runs out of space.
	 */
	@Override
	public void resume( boolean useUpdateArea) throws UserException,
			DSException, JRStopEngineException, JRScheduleException {
		existUpdateArea = false;
		layoutStatus = HASSPACE;
		if (useUpdateArea) {
			maxYPos = (Integer) curJRObjectResult.getTemplate().getPropertyByName("Height")
					.getObject();
			// The footer reserve is kept and the bound is shifted by the change in container
			// width. Example: maxXPos 8000 with the container going from 10000 to 12000 gives
			// 10000.
			maxXPos += spaceManager.getContainerWidth() - containerWidth;
			containerWidth = spaceManager.getContainerWidth();
			existUpdateAreaAddPageHeader();
		} else {
			if (!bLogicPage) {
				containerWidth = spaceManager.getContainerWidth();
			} else {
				containerWidth = Integer.MAX_VALUE;
			}
			maxYPos = (Integer) curJRObjectResult.getTemplate().getPropertyByName("Height")
					.getObject();
			maxXPos = containerWidth;

			int iSize = pageFooters == null ? 0 : pageFooters.size();
			for (int i = 0; i < iSize; i++) {
				JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters.elementAt(i);
				if (footer.bNInvisible || footer.bNSuppressed) {
					continue;
				} else {
					maxXPos -= footer.iNWidth;
				}
			}

			initialMaxXPos = maxXPos;
			currentX = 0;
			currentY = 0;
			tilingStartX = -1;
			bBlankPage = true;
			afterPageBreak();
		}
		// When footers were already emitted for a split, any pending work forces another break.
		// With nothing pending, the page is treated as full.
		if (useUpdateArea && pageNumForSplit > 0) {
			if (unFinishedSec.size() > 0) {
				pageBreak(null);
				return;
			} else {
				currentX = maxXPos;
			}
		}
		// The list is cleared before the replay, so sections deferred again add themselves back
		// during the loop.
		ArrayList unFinTemp = (ArrayList) unFinishedSec.clone();
		unFinishedSec.clear();

		int iunFinishSize = unFinTemp.size();
		int iStopPos = -1;
		for (int ifin = 0; ifin < iunFinishSize; ifin++) {
			Object unFinish = unFinTemp.get(ifin);
			if (unFinish instanceof DSGroup) {
				addDSGroupToDataStream((DSGroup) unFinish);
			} else {
				JDSSection unfiSection = (JDSSection) unFinish;
				int branchIdx = ((JetRptSection) unfiSection.getTemplate()).getBranchIdx();
				// Sections bound to a data branch switch the data stream and formulas to that
				// branch before they are laid out.
				if (branchIdx != -1) {
					setCurDataStream(branchIdx, env.getEngine());
					initFormulas(env.getDbBuffer(branchIdx, env.getEngine()));
				}
				// In update-area mode, a section waiting for a new page stops the replay and stays
				// pending from this index on.
				if (useUpdateArea && unfiSection.hasOnNewPage) { //handle with onNewPage=check box
					iStopPos = ifin;
					pageBreak(null);
					break;
				}
				if (!unfiSection.isFinished() && (useUpdateArea || unfiSection.isExistUpdateArea())) {
					repeatGroupHeaders2(unfiSection);
					unfiSection.resumeDoLayout(false);
				}
				addDSSectionToStream(unfiSection, bFromPauseTogether);
				bBlankPage = false;
				// When space runs out, the replayed section has already re-queued itself, so only
				// the later entries are restored.
				if (layoutStatus == NOSPACE) {
					iStopPos = ifin + 1;
					break;
				}
			}
		}
		if (iStopPos != -1) {
			for (int iLeft = iStopPos; iLeft < iunFinishSize; iLeft++) {
				unFinishedSec.add(unFinTemp.get(iLeft));
			}
		}
		unFinTemp.clear();
		if (unFinishedSec.isEmpty()) {
			bFromPauseTogether = false;
		}
	}
	

	@Override
	protected void pageBreak(JDSSection dsSection) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		
		pageBreak(dsSection, null);
	}
	
	@Override
	public int getLayoutStatus() {
		return layoutStatus;
	}
	
	/**
	 * Closes the current page and emits its footers, unless an update area is pending, in which
	 * case the section is only deferred. Widening may also avoid the break altogether.
	 */
	@Override
	protected void pageBreak(JDSSection dsSection, String osid) throws UserException, DSException,
									JRStopEngineException, JRScheduleException {
		// A security group selects the access value for the pages that follow.
		if (securityGroup != null && grouptoGrand != null) {
			AUL = (String)grouptoGrand.get(securityGroup);
		}
		if (existUpdateArea) {
			if (dsSection != null) {
				unFinishedSec.add(dsSection);
			}
			layoutStatus = HASUPDATEAREA;
			return;
		}
		// Before breaking, footers suppressed by formula may free room. If they free more than
		// 7653, a pending section is added first, and if more than 12000 then remain, maxXPos is
		// widened instead of breaking. Example: maxXPos 7500, recalculated 16000, section 2000 at
		// currentX 5000 leaves 500, so the page still breaks, with dsSection now null.
		if (pageNumForSplit <= 0 && initialMaxXPos == maxXPos) {
			int newMaxXPos = calcFooterAdjustedWidth();
			if (newMaxXPos > maxXPos + 7653) {
				int availableWidth = 0;
				if (dsSection != null) {
					addSectionToDataStream(dsSection);
					currentX += dsSection.getWidth();
					availableWidth = (bAddingReportHeader?containerWidth:maxXPos) - currentX;
					dsSection = null;
				}
				if (availableWidth > 12000) {
					initialMaxXPos = maxXPos;
					maxXPos = newMaxXPos;
					return;
				}
			}
		}
		layoutStatus = NOSPACE;
		// Each new page starts from the footer baseline again.
		maxXPos = initialMaxXPos;

		forceBreak = false;
		// Footers not yet emitted are emitted here. If a split had already emitted them, the split
		// state is cleared instead.
		if (pageNumForSplit <= 0) {
			beforePageBreak(dsSection);
		} else {
			pageNumForSplit = -1;
			isFillPageForSplit = false;
		}
		
		pageOffset = curJRObjectResult.breakPage(realPageNum, containerWidth, false, false);
		if(rootNode != null){
			rootNode.setRemoveDSObjs(env.getSecRemoveChilders());
			rootNode.update();
		}
		env.clearSecRemoveChiders();
		lastSectionInPage = null;

	}

	/**
	 * Returns the width left of the footers when any footer's suppression, blank-suppression or
	 * visibility depends on a formula, and 0 otherwise, which callers read as no change. Each
	 * footer is built against its branch record. A footer that fails to build falls back to its
	 * static width. Example: container 10000, footers 1500 and 1000, the second suppressed by
	 * formula, gives 8500.
	 */
	private int calcFooterAdjustedWidth() throws DSException, JRStopEngineException, JRScheduleException {
		int ret = containerWidth;
		boolean needCal = false;

		int iSize = pageFooters == null ? 0 : pageFooters.size();
		for (int i = 0; i < iSize; i++) {
			JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters.elementAt(i);
			if (footer.bFSuppressBlankSection || footer.bFSuppressed || footer.bFInvisible) {
				needCal = true;
			}
		}
		if (!needCal)
			return 0;

		// Results are cached per record position and page, but only while no branch record models
		// are in use.
		if (brachToRM == null && record != null && record.getPosition() == prePosition && realPageNum == prePageNum) {
			return prePageHeight;
		}
		for (int i = 0; i < iSize; i++) {
			JetRptFooterPanel footer = (JetRptFooterPanel) pageFooters.elementAt(i);
			JRecord r = getRecordForBranch(footer.getBranchIdx());

			// With no current record no footer is subtracted, so the full container width is
			// returned.
			if (record != null) {
				try {
					boolean preCal = preCalSectionControlByPage(footer, r);
					if (preCal) {
						r.refresh();
					}
					JDSSection dsSec = (JDSSection) JRObjectResultCreater.createJRObjectResult(
							env, footer, r, curJRObjectResult, this, false);
					if (preCal) {
						dsSec.setCalculated(true);
					}
					if ((dsSec.getChildren().size() == 0 && (footer.bFSuppressBlankSection ? 
							footer.getSuppressBlankSection(dsSec) : footer.bNSuppressBlankSection))
							|| (footer.bFSuppressed ? footer.getSuppressed(dsSec) : footer.bNSuppressed)
							|| (env.isNoRecord() && footer.getSuppressedIfNoRecords(dsSec))) {
						continue;
					}

					if (!env.isInvisible(footer, dsSec.getRunTimeRecord())) {
						ret -= dsSec.getWidth();
					}
				} catch (UserException e) {
					if (footer.bNInvisible || footer.bNSuppressed) {
						continue;
					} else {
						ret -= footer.iNWidth;
					}
				}

			}
		}
		if (brachToRM == null && record != null) {
			prePosition = record.getPosition();
			prePageNum = realPageNum;
			prePageHeight = ret;
		}
		return ret;
	}

	@Override
	public void setSecInvisible(boolean curSecInvisible) {
		isCurSecInvisible = curSecInvisible;
	}

	/**
	 * Continues a cross-page underlay section on a new page. Its end is recorded in
	 * curPageUnderlaySections only when it finishes on this page, so afterPageBreak can then drop
	 * it from the cross-page list. The piece is positioned at currentX, not startX.
	 */
	@Override
	protected void addSplittedSectionToDataStream(JDSSection dsSection, int secWidth,
			int availableWidth, int startX) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		if (secWidth <= availableWidth && dsSection.isFinished()) {
			if (dsSection.getEndYOfLastPage() != -1) {
				dsSection.hsplit(realPageNum, availableWidth,false);
			}
			if (dsSection.isFinished())
				curPageUnderlaySections.put(dsSection, new Integer(startX + secWidth));
		} else {
			dsSection.layoutForCurrentpage(realPageNum);
			dsSection.hsplit(realPageNum, availableWidth,false);
			secWidth = ((DSSection) dsSection.getSplittedComponentInPage(realPageNum)).getWidth();
			if (secWidth <= availableWidth && dsSection.isFinished())
				curPageUnderlaySections.put(dsSection, new Integer(startX + secWidth));
		}
		((DSSection) dsSection.getSplittedComponentInPage(realPageNum)).setX(currentX + pageOffset);
		addSectionToDataStream(dsSection);
	}

	/**
	 * Starts a new page: it bumps the page number, places continuing report-header underlays at X
	 * 0 before the page headers, then the page headers, then the other continuing underlays after
	 * them.
	 */
	@Override
	protected void afterPageBreak() throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		realPageNum++;
		if (bAddingReportHeader && bFinishReportHeader) {
			bAddingReportHeader = false;
		}

		int nonBandedHeadFirstPos = 0;
		// Report-header underlays at the front of the list get the full container width. The first
		// other section stops the loop, and the second loop starts from its index. If all are
		// report headers the count equals the size, and the second loop does nothing.
		for (int i = 0; i < crossPageUnderlaySections.size(); i++) {
			JDSSection dsSection = (JDSSection) crossPageUnderlaySections.elementAt(i);
			boolean isReportHeader = dsSection.getTemplate() instanceof JetRptSectionHeader;
			int secWidth = dsSection.getWidth() - (dsSection.getEndYOfLastPage() != -1 ? dsSection.getEndYOfLastPage() : 0);
			int startX = 0;
			int availableWidth = containerWidth;
			if (isReportHeader) {
				addSplittedSectionToDataStream(dsSection, secWidth, availableWidth, startX);
				nonBandedHeadFirstPos++;
			} else {
				nonBandedHeadFirstPos = i;
				break;
			}
		}
		addHeadersToStream();

		for (int i = nonBandedHeadFirstPos; i < crossPageUnderlaySections.size(); i++) {
			JDSSection dsSection = (JDSSection) crossPageUnderlaySections.elementAt(i);
			int secWidth = dsSection.getWidth() - (dsSection.getEndYOfLastPage() != -1 ? dsSection.getEndYOfLastPage() : 0);
			int startX = currentX ;
			int availableWidth = maxXPos - startX;
			addSplittedSectionToDataStream(dsSection, secWidth, availableWidth, startX);
		}

		// Underlays that finished on this page leave the cross-page list, and temporary ones
		// release their memory.
		Enumeration e = curPageUnderlaySections.keys();
		while (e.hasMoreElements()) {
			JDSSection underlayCross = (JDSSection) e.nextElement();
			crossPageUnderlaySections.removeElement(underlayCross);
			if (underlayCross.createTemp){
				underlayCross.clearMem();
			}
		}
	}

	@Override
	protected void addHeadersToStream() throws UserException, DSException, JRStopEngineException,
			JRScheduleException {
		 // When bEmpty is 2, the PAGENUMBER system formula is set to the new page number before
		 // the headers are evaluated.
		 if(bEmpty==2){
        	//calculate PAGENUMBER
			env.getJavaFormula(report).__sys__PAGENUMBER().set(realPageNum);
    		env.getJavaFormula(report).__sys__PAGENUMBER(env.getJavaFormula(report).__sys__PAGENUMBER());
         }
        if (!bAddingReportHeader) {
        	addPageHeadersToStream();
        }
	}

	/**
	 * Places each visible page header from currentX and adds it at once. It then re-appends the
	 * continued and pending group markers so each page opens with its groups.
	 */
	@Override
	protected void addPageHeadersToStream() throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		this.maxUnderlayX = 0;
		int iSize = pageHeaders == null ? 0 : pageHeaders.size();
        for (int i = 0; i < iSize; i++) {
            JetRptHeaderPanel header = (JetRptHeaderPanel) pageHeaders.elementAt(i);
            bAddingPageFH = true;
            JRecord r = getRecordForBranch(header.getBranchIdx());

            if ((header.bFSuppressed ? false : header.bNSuppressed)
                    || (env.isNoRecord() && (header.bFSuppressedIfNoRecords ? false : header.bNSuppressedIfNoRecords))) {
                calculate(header, r);
                continue;
            }
            boolean cal = calculate(header, r);
			if (cal) {
				r.refresh();
			}
            JDSSection dsSec = (JDSSection) JRObjectResultCreater.createJRObjectResult(
                    env, header, r, curJRObjectResult, this);//can't use the cache. the curJRObjectResult may changed.

			if (cal) {
				dsSec.setCalculated(true);
			}
            if ((dsSec.getChildren().size() == 0 && (header.bFSuppressBlankSection ? header.getSuppressBlankSection(dsSec)
							: header.bNSuppressBlankSection))
                    || (header.bFSuppressed ? header.getSuppressed(dsSec) : header.bNSuppressed)
                    || (env.isNoRecord() && header.getSuppressedIfNoRecords(dsSec))) {
                continue;
            }

			dsSec.setX(currentX + pageOffset);
			if (!env.isInvisible(header, r) && !(header.bFUnderlay ? header.getUnderlay(dsSec) : header.bNUnderlay)) {
                currentX += dsSec.getWidth();
			}
			if (header.bFUnderlay ? header.getUnderlay(dsSec) : header.bNUnderlay){
				this.maxUnderlayX = Math.max(this.maxUnderlayX, currentX + dsSec.getWidth());
			}
            addSectionToDataStream(dsSec);
        }

        // Continuation copies of groups already started are appended again at the head of every
        // page.
        if (cnGrps != null && cnGrps.size() > 0) {
        	Iterator<Map.Entry<JetRptObject, DSGroup>> entries = cnGrps.entrySet().iterator();
			while (entries.hasNext()) {
				curJRObjectResult.append(entries.next().getValue());
			}
        }
        
        // Pending groups are appended, and a flag-0 copy of each is kept for later pages. With a
        // TOC, the nodes are matched to groups by their position in iteration order and get the
        // current page and X/Y.
        if (grps.size() > 0) {        	
        	DSGroup grp = null;
        	if(!bNoTocNode && rootNode != null){
        		int i = 0;
        		Iterator<Map.Entry<JetRptObject, DSGroup>> entries = grps.entrySet().iterator();
        		while (entries.hasNext()) {
					((TOCNode) nodes.elementAt(i)).setPage(env.getGolbalPageNum());
					((TOCNode) nodes.elementAt(i++)).setXY(currentX, currentY + spaceManager.getY());
					Map.Entry<JetRptObject, DSGroup> e = entries.next();
					grp = e.getValue();
					curJRObjectResult.append(grp);
					DSGroup cnGrp = (DSGroup) grp.copyObject();
					cnGrp.setFlag(0);
					cnGrps.put(e.getKey(), cnGrp);
				}
        		grps.clear();
        		nodes.removeAllElements();
        	}else{
        		Iterator<Map.Entry<JetRptObject, DSGroup>> entries = grps.entrySet().iterator();
        		while (entries.hasNext()) {
					Map.Entry<JetRptObject, DSGroup> e = entries.next();
					grp = e.getValue();
					curJRObjectResult.append(grp);
					DSGroup cnGrp = (DSGroup) grp.copyObject();
					cnGrp.setFlag(0);
					cnGrps.put(e.getKey(), cnGrp);
				}
        		grps.clear();
        	}
        }
        
        // the page headers leave no room on the page
        if (currentX >= maxXPos) {
            throw new UserException(300020);
        }
	}

	/**
	 * Emits the page footers, then the table and geometry objects, unless there are no records and
	 * compression is on. It returns the width boundary left by the footers.
	 */
	@Override
	protected int addFootersToStream(boolean isAfterReportFooter) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		int ret = containerWidth;
		if (!bAddingReportHeader) {
			JRecord r = null;
			// When bEmpty is 2, the footers use the record of the last section on the page.
			// Otherwise they use the engine's current record.
			if ((lastSectionInPage != null) && (bEmpty==2)) {//report footer need data set
				r = lastSectionInPage.getRunTimeRecord();
			} else {
				//detail section need keep expression for current record and compressNoRecord
				r = ((BandedExecuteEnv)env).getCurrentRecord();
			}
			if (isAfterReportFooter) {
				ret = addPageFootersToStream(r, true);
			} else {
				ret = addPageFootersToStream(r);
			}
		}

		if (!env.isNoRecord() || !env.isCompressNoRecord()) {
			addTable();
			addGeoObjects();
		}
		return ret;
	}

	/**
	 * Packs footers leftward from the right edge, last footer first. Example: container 10000 with
	 * footers A 1000 and B 1500 puts B at 8500 and A at 7500, and returns 7500 + pageOffset. In
	 * logic-page mode they follow currentX instead.
	 */
	@Override
	protected int addPageFootersToStream(JRecord record) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		int curX = containerWidth;
		int iSize = pageFooters == null ? 0 : pageFooters.size();
		for (int i = iSize - 1; i >= 0; i--) {
			JetRptPageFooterPanel footer = (JetRptPageFooterPanel) pageFooters.elementAt(i);
			bAddingPageFH = true;
			int bi = footer.getBranchIdx();
			JRecord r = record;
			// A footer bound to a branch reuses the given record when it shares that branch's
			// record model, and otherwise fetches the branch record.
			if (bi != -1) {
				JRecordModel rm = (JRecordModel) brachToRM.get(bi);
				boolean sameBranch = rm != null && rm == record.getRecordModel();
				if (!sameBranch) {
					r = getRecordForBranch(bi);
				}
			}
			if ((footer.bFSuppressed ? false : footer.bNSuppressed)
					|| (env.isNoRecord() && (footer.bFSuppressedIfNoRecords ? false : footer.bNSuppressedIfNoRecords))) {
				calculate(footer, r);
				continue;
			}
			boolean cal = calculate(footer, r);
			if (cal) {
				r.refresh();
			    /* if calculation is necessary and previous record is not null,
				refresh the current record to make sure moving record cursor*/ 
			}
			JDSSection dsSec = (JDSSection) JRObjectResultCreater.createJRObjectResult(
					env, footer, r, curJRObjectResult, this);

			if (cal) {
				dsSec.setCalculated(true);
			}
			if ((dsSec.getChildren().size() == 0 && (footer.bFSuppressBlankSection ? 
					footer.getSuppressBlankSection(dsSec) : footer.bNSuppressBlankSection))
					|| (footer.bFSuppressed ? footer.getSuppressed(dsSec) : footer.bNSuppressed)
					|| (env.isNoRecord() && footer.getSuppressedIfNoRecords(dsSec))) {
				continue;
			}
			// The flag lets finishPageBreaking take back the width of footers suppressed on the
			// last page. Once layout is finished, such footers are skipped.
			if (footer.bFSuppressInLastPage?footer.getSuppressInLastPage(dsSec):footer.bNSuppressInLastPage){
				hasSuppressInLastPage = true;
				if(isFinished){
					continue;					
				}
			}
			if ((!env.isInvisible(footer, r) && !(footer.bFUnderlay ? footer.getUnderlay(dsSec) :footer.bNUnderlay))) {
				if (!bLogicPage) {
					curX -= dsSec.getWidth();
				}
				// Footers that reach the left edge leave no room for content.
				if (curX <= 0) {
					throw new UserException(300007);
				}
			}
			if (!bLogicPage) {
				dsSec.setX(curX + pageOffset);
			} else {
				dsSec.setX(currentX + pageOffset);
				currentX += dsSec.getWidth();
			}
			addSectionToDataStream(dsSec);
		}
		if (!bLogicPage) {
			return curX + pageOffset;
		} else {
			return currentX + pageOffset;
		}
	}
	
	/**
	 * After a report footer the footers follow currentX, pushed past any underlay headers. They
	 * are positioned in order but added in reverse, and the end X is returned.
	 */
	@Override
	protected int addPageFootersToStream(JRecord record, boolean isAfterReportFooter) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		if(!isAfterReportFooter){
			return addPageFootersToStream(record);
		}else{
			if (maxUnderlayX > 0){
				currentX = Math.max(maxUnderlayX, currentX);
			}
			int iSize = pageFooters == null ? 0 : pageFooters.size();
			Vector footers = new Vector();
			for (int i = 0; i < iSize; i++) {
				JetRptPageFooterPanel footer = (JetRptPageFooterPanel) pageFooters.elementAt(i);
				bAddingPageFH = true;
				int bi = footer.getBranchIdx();
				JRecord r = record;
				if (bi != -1) {
					JRecordModel rm = (JRecordModel) brachToRM.get(bi);
					boolean sameBranch = rm != null && rm == record.getRecordModel();
					if (!sameBranch) {
						r = getRecordForBranch(bi);
					}
				}
				if ((footer.bFSuppressed ? false : footer.bNSuppressed)
						|| (env.isNoRecord() && (footer.bFSuppressedIfNoRecords ? false : footer.bNSuppressedIfNoRecords))) {
					calculate(footer, r);
					continue;
				}
				boolean cal = calculate(footer, r);
				if (cal) {
					r.refresh();
				}
				JDSSection dsSec = (JDSSection) JRObjectResultCreater.createJRObjectResult(
						env, footer, r, curJRObjectResult, this);
	
				if (cal) {
					dsSec.setCalculated(true);
				}
				if ((dsSec.getChildren().size() == 0 && (footer.bFSuppressBlankSection ? 
						footer.getSuppressBlankSection(dsSec) : footer.bNSuppressBlankSection))
						|| (footer.bFSuppressed ? footer.getSuppressed(dsSec) : footer.bNSuppressed)
						|| (env.isNoRecord() && footer.getSuppressedIfNoRecords(dsSec))) {
					continue;
				}
	
				if (footer.bFSuppressInLastPage?footer.getSuppressInLastPage(dsSec):footer.bNSuppressInLastPage){
					hasSuppressInLastPage = true;
					if(isFinished){
						continue;					
					}
				}
				dsSec.setX(currentX + pageOffset);
				if (!env.isInvisible(footer, r) && !(footer.bFUnderlay ? footer.getUnderlay(dsSec) : footer.bNUnderlay)) {
					currentX += dsSec.getWidth();
				}
				footers.add(dsSec);
			}
			int sz = footers.size();
			for (int j = sz - 1; j >= 0; j--) {
				addSectionToDataStream((JDSSection) footers.elementAt(j));
			}
			return currentX;
        }
	}

	/**
	 * Adds the section-column table between its top and bottom attach sections on the current
	 * page. X is taken relative to the page start. Example: top at 3000 with page start 1000 gives
	 * x 2000, and a bottom at 6000 with width 1500 gives w 4500. After the report footer, w is
	 * also capped at currentX - x.
	 */
	@Override
	protected void addTable() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		if (table != null) {
			DSTable dsTable = (DSTable) JRObjectResultCreater.createJRObjectResult(env,
					table, this.record, curJRObjectResult, this);

			JetRptSection topSec = (JetRptSection)table.oNTopAttach;
			JetRptSection botSec = (JetRptSection)table.oNBottomAttach;
			int x = 0;
			int y = 0;
			int w = 0;
			int subStartXPos=0;
			int topS=0;
			DSSubReport curPage = curJRObjectResult.getCurPage();
			Vector v = null;
			if (curPage != null){
				v=curPage.getChildren();
				subStartXPos=curPage.getStartXPos();
			}
			int iPageChild = v == null ? 0 : v.size();
			for (int i = 0; i < iPageChild; i++) {
				Object o = v.elementAt(i);
				if (o instanceof DSSection) {
					DSSection dsSection = (DSSection) o;
					JetRptSection sec = (JetRptSection) dsSection.getTemplate();
					if (sec == topSec) {
						dsTable.setTopAttachIndex(i);
						Rectangle r = dsSection.getUnitBounds();
						x = r.x-subStartXPos;
						y = r.y;
						topS = r.y;
					} else if (sec == botSec) {
						dsTable.setBottomAttachIndex(i);
						Rectangle r = dsSection.getUnitBounds();
						w = r.x + r.width - x-subStartXPos;
						if(bReportFooterAdded) w = Math.min(w,currentX - x);
						break;
					}
				}
			}
			// Columns are stacked down the table at full width, each using its measured inner
			// height or the template height. The table is appended only when it has some height.
			if (w > 0) {
				Vector children = dsTable.getChildren();
				int cy = 0;
				for (int i = 0; i < children.size(); i++) {
					DSColumn dsColumn = (DSColumn) children.elementAt(i);
					JetRptColumn column = (JetRptColumn) dsColumn.getTemplate();
					dsColumn.setWidth(w);
					dsColumn.setY(cy);
					int innerHd = dsColumn.getInnerHeight();
					cy += (innerHd == -1 ? column.iNHeight : innerHd);
				}
				if (cy > 0) {
					dsTable.setX(x);
					dsTable.setY(y);
					dsTable.setWidth(w);
					dsTable.setHeight(cy);
					curJRObjectResult.append(dsTable);
				}
			}
		}
	}

	/**
	 * Attaches geometry objects to the sections on the current page in two passes, then hands both
	 * lists to loadGeoObjsSequese. The first pass handles objects that span pages and may finish
	 * them. The second starts new objects and keeps those whose bottom lies on a later page.
	 */
	@Override
	protected void addGeoObjects() throws UserException, DSException, JRStopEngineException, JRScheduleException {
		DSSubReport curPage = curJRObjectResult.getCurPage();

		Vector v = null;
		if (curPage != null){
			v = curPage.getChildren();
		}
		int iPageChild = v == null ? 0 : v.size();
		bAddingPageFH = false;

		ArrayList vTemp = new ArrayList(geoObjsInUse);
		ArrayList geoObjsInUseAddPage = new ArrayList();
		int i = 0, j = 0;
		// add geo which is already in use
		for (i = 0; i < vTemp.size(); i++) {

			JetRptGeometryObject geoObj = (JetRptGeometryObject) vTemp.get(i);
			DSShape dsGeoObj = (DSShape) JRObjectResultCreater.createJRObjectResult(env, geoObj, null,
					curJRObjectResult, this);
			
			JetRptSection topSec = (JetRptSection) geoObj.getPropertyByName("TopAttach").getObject();
			JetRptSection botSec = (JetRptSection) geoObj.getPropertyByName("BottomAttach").getObject();

			for (j = 0; j < iPageChild; j++) {
				Object o = v.elementAt(j);
				if (o instanceof DSSection) {
					DSSection dsSection = (DSSection) o;
					if (dsSection.getTemplate() == topSec) {
						if (topSec instanceof JetRptPageHeaderPanel && dsGeoObj != null) {
							dsGeoObj.setTopAttachIndex(j);
						}
					}
					// An object in use ends on this page when its bottom X is within its bottom
					// section. It then returns to the not-yet-used list for later pages.
					if (dsSection.getTemplate() == botSec) {
						int endX = dsSection.getStartXPos()+dsSection.getWidth();
						int bottomX = geoObj.iNBottomAttachPosX;
						if(bottomX <= endX){
							if (dsGeoObj != null) {
								dsGeoObj.setBottomAttachIndex(j);
							}
							geoObjsInUse.remove(geoObj);
							geoObjsNoUse.add(geoObj);
						}
						break;
					}
				}
			}

			if (dsGeoObj != null)
				geoObjsInUseAddPage.add(dsGeoObj);
		}

		// add geo which is not used yet
		vTemp = new ArrayList(geoObjsNoUse);
		ArrayList geoObjsNoUseAddPage = new ArrayList();
		for (i = 0; i < vTemp.size(); i++) {
			JetRptGeometryObject geoObj = (JetRptGeometryObject) vTemp.get(i);
			DSShape dsGeoObj = null;
			
			JetRptSection topSec = (JetRptSection) geoObj.getPropertyByName("TopAttach").getObject();
			JetRptSection botSec = (JetRptSection) geoObj.getPropertyByName("BottomAttach").getObject();

			boolean isInUse = false;
			int topAttach = -1;
			int botAttach = -1;

			int lastSec = -1;
			for (j = 0; j < iPageChild; j++) {
				Object o = v.elementAt(j);
				if (o instanceof DSSection) {
					lastSec = j;

					DSSection dsSection = (DSSection) o;
					JetRptSection sec = (JetRptSection) dsSection.getTemplate();
					int startX = dsSection.getStartXPos();
					int endX = startX + dsSection.getWidth();
					// The top attaches only when the object's top X lies within the top section's
					// span on this page.
					if (!isInUse && sec == topSec) {
						int topX = geoObj.iNTopAttachPosX;
						if ((topX >= startX) && (topX <= endX)) {
							isInUse = true;
							topAttach = j;
						}
					}
					// A bottom section met before the top attaches is remembered, which is used
					// for page-footer pairs.
					if ((sec == botSec) && !isInUse) {
						botAttach = j;
					}
					if (isInUse && sec == botSec) {
						isInUse = false;
						int bottomX = geoObj.iNBottomAttachPosX;
						// A bottom beyond the section's end means the object continues, so it
						// moves to the in-use list, unless its top is a page header.
						if(bottomX > endX){
							if(topSec.getObjectType() != DSTemplatible.PAGE_HEADER_PANEL){
								dsGeoObj = (DSShape) JRObjectResultCreater.createJRObjectResult(env, geoObj,
										this.record,
										curJRObjectResult, this);
								if (dsGeoObj != null) {
									dsGeoObj.setTopAttachIndex(topAttach);
									dsGeoObj.setBottomAttachIndex(j);
									geoObjsInUse.add(geoObj);
								}
								geoObjsNoUse.remove(geoObj);
							}
						}else{
							dsGeoObj = (DSShape) JRObjectResultCreater.createJRObjectResult(env, geoObj,
									this.record,curJRObjectResult, this);
							if (dsGeoObj != null) {
								dsGeoObj.setTopAttachIndex(topAttach);
								dsGeoObj.setBottomAttachIndex(j);
							}
						}
						if(dsGeoObj != null){
							geoObjsNoUseAddPage.add(dsGeoObj);
						}
					}
				}
			}

			// A top found with no bottom on this page still creates the object. Page-footer and
			// section-page-footer pairs close with the remembered bottom; other objects keep
			// spanning pages.
			if (isInUse
					&& (topSec.getObjectType() != DSTemplatible.PAGE_HEADER_PANEL 
							|| (botSec.getObjectType() == DSTemplatible.SECTION_FOOTER))) {
				dsGeoObj = (DSShape) JRObjectResultCreater.createJRObjectResult(env, geoObj, this.record,
						curJRObjectResult, this);
				if (dsGeoObj != null)
					dsGeoObj.setTopAttachIndex(topAttach);

				if ((topSec.getObjectType() == DSTemplatible.PAGE_FOOTER_PANEL 
						&& botSec.getObjectType() == DSTemplatible.PAGE_FOOTER_PANEL)
						|| (topSec.getObjectType() == DSTemplatible.SECTION_PAGEFOOTER 
								&& botSec.getObjectType() == DSTemplatible.SECTION_PAGEFOOTER)) {
					if (botAttach != -1 && dsGeoObj != null) {
						dsGeoObj.setBottomAttachIndex(botAttach);
					}
				} else {
					geoObjsInUse.add(geoObj);
					geoObjsNoUse.remove(geoObj);
				}
				if (dsGeoObj != null)
					geoObjsNoUseAddPage.add(dsGeoObj);
			}
		}
		loadGeoObjsSequese(geoObjsInUseAddPage, geoObjsNoUseAddPage);

		geoObjsInUseAddPage = null;
		geoObjsNoUseAddPage = null;
	}	

	/**
	 * Appends one section, or its piece for this page, to the result and tracks it as
	 * lastSectionInPage. Before body sections, pending group markers and TOC positions are
	 * flushed. Finished sections clear their layout data.
	 */
	@Override
	protected void addSectionToDataStream(JDSSection dsSection) {
		lastSectionInPage = (DSSection) dsSection.getSplittedComponentInPage(realPageNum, true);
		JetRptSection sec = (JetRptSection) dsSection.getTemplate();
		boolean b = env.isInvisible(sec, dsSection.getRunTimeRecord());
		int size = grps.size();

		if (!(sec instanceof JetRptSectionPageHeader) 
				&& !(sec instanceof JetRptSectionPageFooter)) {
			boolean hasTOC = !bNoTocNode && (rootNode != null);
			if(size > 0) {	
				DSGroup grp = null;
				DSGroup cnGrp = null;
				int i = 0;
				Iterator<Map.Entry<JetRptObject, DSGroup>> entries = grps.entrySet().iterator();
				while (entries.hasNext()) {
					if(hasTOC){
						((TOCNode) nodes.elementAt(i)).setPage(env.getGolbalPageNum());
						((TOCNode) nodes.elementAt(i++)).setXY(currentX, currentY);
					}
					Map.Entry<JetRptObject, DSGroup> e = entries.next();
					grp = e.getValue();
					curJRObjectResult.append(grp);
					cnGrp = (DSGroup) grp.copyObject();
					cnGrp.setFlag(0);
					cnGrps.put(e.getKey(), cnGrp);
				}
				if(hasTOC){
					nodes.removeAllElements();
				}
				grps.clear();
			}
		}
		curJRObjectResult.append(lastSectionInPage, containerWidth, b);
		if (dsSection.getEndYOfLastPage() != -1 && dsSection.isFinished()) {
			dsSection.clear();
		} else if (dsSection.isFinished()){
			dsSection.clear();
		}
		if (dsSection.isFinished()) {
			env.addPicNames(record);
		}

		// remember the first to-bottom section footer of this page
		if(sec.getObjectType() == DSTemplatible.SECTION_FOOTER 
				&& dsSection.getEndYOfLastPage()==-1 && ((JetRptSectionFooter)sec).bNToBottom && bottomReportFooter.get(realPageNum)==null){
			bottomReportFooter.put(realPageNum,sec);
		}
	}
	
	/**
	 * Return a three cell array
	 * 
	 * @param PageNumber
	 * @return index 1 holds the free width left on the page
	 * @throws DSException 
	 * @throws JRStopEngineException 
	 * @throws JRScheduleException 
	 */
	@Override
	public int[] getAvailableArea(int PageNumber) throws UserException, DSException,
			JRStopEngineException, JRScheduleException {
		int[] ret = new int[3];
		ret[2] = 0;
		ret[0] = 0;
		// Only underlay sections related to the current section push the start past their end on
		// this page.
		int tempXPos = currentX;
		if (underlaySections.size() > 0) {
			Vector temp = (Vector) underlaySections.clone();
			for (int i = 0; i < temp.size(); i++) {
				JDSSection underlaySection = ((JDSSection) temp.elementAt(i));
				if (((JetRptSection)underlaySection.getTemplate()).isSibling(currentSec) 
						|| ((JetRptSection)underlaySection.getTemplate()).isDescendant(currentSec)) {
					if(curPageUnderlaySections.containsKey(underlaySection))
						tempXPos = Math.max(tempXPos, ((Integer) curPageUnderlaySections.get(underlaySection)).intValue());
				}
			}
		}
		// maxXPos itself is updated from footers that may be suppressed by formula, so callers
		// change the layout bound as a side effect.
		int newMaxXPos = calcFooterAdjustedWidth();
		if(newMaxXPos != 0)
		    maxXPos = newMaxXPos;
		ret[1] = maxXPos - tempXPos;
		return ret;
	}
	

	@Override
	public void setCurrentDSSection(DSSection dsSection) {
		currentCalculatingDSSection = dsSection;
	}

	@Override
	public boolean getAddingPageFH() {
		return bAddingPageFH;
	}

	@Override
	public void setAddingPageFH(boolean addPHF){
		bAddingPageFH = addPHF;
	}
	
	/**
	 * The full usable width, or Integer.MAX_VALUE in logic-page mode.
	 */
	public int getPageWidth() {
		return containerWidth;
	}

	@Override
	public void finish() {
		return;
	}

	@Override
	public void rollback(int width, int height) {
		return;
	}

	/**
	 * Sets up the space manager that beforePageBreaking and resume read the container size from.
	 */
	@Override
	public void setAvailableSpace(int x, int y, int width, int height) {
		setStartPoint(x, y); 
		spaceManager.init(x, y, width, height);

	}

	@Override
	public void breaking(boolean bPrepare) throws UserException {
		return;	
	}

	@Override
	public void rollback(JRVisiableResult dsobj) {
		return;
	}

	@Override
	public JReportEngine getEngine() {
		return env.getEngine();
	}

	@Override
	public ExecuteEnv getEnv() {
		return env;
	}

	/**
	 * Returns the child's X, its Y, the width it may use and maxYPos. Invisible sections and
	 * section page headers and footers get unbounded width.
	 */
	@Override
	public int[] getContainerPosition(JRObjectResult DSChild) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		JDSSection dsSection = (JDSSection) DSChild;
		JetRptSection sec = (JetRptSection) dsSection.getTemplate();

		int[] ret = new int[4];
		ret[0] = currentX;
		ret[1] = currentY;
		ret[3] = maxYPos;
		boolean invisibleByF=sec.bFInvisible;
		// When bEmpty is 2 and the section's invisibility depends on a formula controlled by the
		// page, it is calculated first so the visibility check uses current values.
		if(invisibleByF && !dsSection.isCalculated() && bEmpty==2 && dsSection.isControlByPage(sectionQ)){
			calculate(dsSection, dsSection.getCalculateRecord());
		}
		boolean isInvisible = env.isInvisible(sec, dsSection.getRunTimeRecord());
		if (!isInvisible && !(sec instanceof JetRptSectionPageHeader ) && !(sec instanceof JetRptSectionPageFooter)) {
			int[] available = getAvailableArea(realPageNum);
			ret[2] = available[1];
		} else {
			ret[2] = Integer.MAX_VALUE;
		}
		return ret;
	}

	@Override
	public boolean isHorizontal() {
		return bHorizontal;
	}

	@Override
	public TOCNode getCurrentNode(JRObjectTemplate parentSec) {
		return super.getCurrentNode(parentSec);
	}
}
