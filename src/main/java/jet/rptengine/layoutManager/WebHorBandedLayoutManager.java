/*
 * Lays out report sections side by side for web output, moving a horizontal cursor (curXPos) right
 * by each visible section's width and breaking the page when a section does not fit.
 * beforePageBreaking resets cursors and limits. createWebDSSection lays a section out in the
 * rectangle from getContainerPosition, and addDSSectionToStream or addTilingDetail then places the
 * result. Creators that cannot finish are queued in unFinSecCreators and laid out again by resume
 * after the break. Tiling detail sections are buffered in tilingSections and only positioned and
 * appended by finishTilingDetail.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.dataengine.api.DSException;
import jet.datastream.DSSection;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.rptengine.creator.BandedExecuteEnv;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.WebSectionPanelCreator;
import jet.rptengine.webbanded.WebJDSSection;
import jet.rptservice.api.exception.JRScheduleException;

public class WebHorBandedLayoutManager extends WebBandedLayoutManager {
	
	/**
	 * Width limit at the start of the current page; pageBreak restores maxXPos from it.
	 */
	private int pageStartMaxXPos;
	/**
	 * X where the open run of tiling details began, or -1 when no run is open; addTilingDetail
	 * uses -1 to start a new run.
	 */
	private int tilingStartXPos;	
	private int containerWidth;

	/**
	 * Returns {x, y, width, height} for the next section, starting at the cursor.
	 */
	public int[] getContainerPosition(JRObjectTemplate child) 
		throws UserException, DSException {
		int[] rect = new int[4];
		rect[0] = curXPos;
		rect[1] = curYPos;
		// Width is clamped to zero once the cursor passes the limit, e.g. maxXPos 500 and curXPos
		// 620 give 0 instead of -120.
		rect[2] = maxXPos < curXPos ? 0 : maxXPos - curXPos;
		// A tiling detail gets its own evaluated height; any other section gets the full page
		// height in maxYPos.
		if(((BandedExecuteEnv)env).isTilingDetail((JetRptSection)child))
			rect[3] = env.getHeight_Value(child,null);
		else
			rect[3] = maxYPos;
		return rect;
	}	
	
	/**
	 * Resets all per-run layout state: cursors, limits, geometry lists and tiling buffers. The
	 * layout methods below rely on these values, so this must run before any section is added.
	 */
	public void beforePageBreaking(boolean bSortByServer, ExecuteEnv env) throws UserException, JRStopEngineException, JRScheduleException{
		this.env = env;
		rpt = (JetRptSectionObject)this.env.getDataContainer();
		realPageNum = 0;
		bBlankPage = true;
		bAddingReportHeader = false;
		bFinishReportHeader = false;
		record = null;
		tilingStartXPos = -1;
		curXPos = 0;
		curYPos = 0;
		curJRObjectResult.setX(spaceManager.getX());
		curJRObjectResult.setY(spaceManager.getY());
		if(JRLog.isTrace(6))
			JRLog.trace(6, 5300052, new Object[]{Integer.valueOf(spaceManager.getX()), Integer.valueOf(spaceManager.getY())});
		// Kept apart from maxXPos because it is passed to appendDSSection for every section, while
		// maxXPos is restored on breaks.
		containerWidth = spaceManager.getContainerWidth();
 		maxYPos = spaceManager.getContainerHeight();
 		maxXPos = containerWidth;
 		if (JRLog.isTrace(6))
 			JRLog.trace(6, 5300055, new Object[]{Integer.valueOf(maxYPos), Integer.valueOf(pageHeight)});
 		pageStartMaxXPos = maxXPos;
		underlaySectionCreators = new ArrayList();
		curPageUnderlaySectionsEndY = new HashMap();
		geoObjsNoUse = new ArrayList(rpt.getGeometryObjects());
		geoObjsInUse = new ArrayList(geoObjsNoUse.size());  
		breakSection = null;
		isTilingHorizontal = false;
		tilingSections = new ArrayList();
	}
	
	
	/**
	 * The returned creator holds its laid-out result in layoutManager.currentResult, which
	 * addDSSectionToStream and addTilingDetail read.
	 */
	protected WebSectionPanelCreator createWebDSSection(JetRptSection section) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		WebJDSSection dsSection = null;
		WebSectionPanelCreator creator = (WebSectionPanelCreator)CreatorFactory.getCreator(section, env, true);
		creator.init(this);
		creator.setParentSpaceInfo(bBlankPage);
		creator.setSubIdx(curJRObjectResult.getSubIdx());
		int[] rect = getContainerPosition(section);
		boolean isTilingDetail = (((BandedExecuteEnv)env).isTilingDetail(section));
		creator.layoutManager.setAvailableSpace(rect[0], rect[1], rect[2], rect[3]);
		creator.doLayout(isTilingDetail);
		return creator;
	}
	
	protected void addDSSectionToStream(WebSectionPanelCreator creator) throws UserException, DSException, JRStopEngineException, JRScheduleException {
		JetRptSection section = (JetRptSection) creator.getTemplate();
		// A suppressed blank section with no children returns before updateCreatorState, so it
		// leaves no state behind.
		if ( env.isSuppressBlankSection(section, record) && !creator.hasChild()){
			return;
		}
		boolean isInvisible = env.isInvisible(section, record);
		// Invisible sections never force a break, because they take no width.
		if(!isInvisible && this.needVBreakBeforeAddIn(creator))
		{
			this.pageBreak();
			isVerticalBreak = true;
			// Queued so that resume lays it out again on the next page.
			unFinSecCreators.add(creator);
		}
		else
		{
			WebJDSSection dsSection = (WebJDSSection)creator.layoutManager.currentResult;
			if(!isInvisible) {
				bBlankPage = false;
				// Only visible sections move the cursor and make the page non-blank.
				int secWidth = dsSection.getWidth();
				curXPos += secWidth;
			}
			addSectionToDataStream(dsSection);
			if(!dsSection.isCalculated() && dataState == HASBUFFER)
				calculate(dsSection, null);
			//Current section finishes layout but its children have not been finished
			if( creator.isVerticalBreak())
			{
				isHorizontalBreak = true;
				if(!unFinSecCreators.contains(creator))
					unFinSecCreators.add(creator);
			}
			//current section do not finish layout
			if (creator.isHorizontalBreak())
			{
				this.pageBreak();
				isVerticalBreak = true;
				if(!unFinSecCreators.contains(creator))
					unFinSecCreators.add(creator);
			}
		}
		this.updateCreatorState(creator);
	}


	protected void addSectionToDataStream(WebJDSSection dsSection)
	{
		lastSecInCurrentPage = dsSection;
		JetRptSection sec = (JetRptSection) dsSection.getTemplate();
		
		//Take the invisibility into account when calculating the result dimensions.
		boolean isInvisible = env.isInvisible(sec, record);
		// containerWidth is passed as the page width, whatever the current maxXPos is.
		appendDSSection(lastSecInCurrentPage, containerWidth, isInvisible);
	}
	
	/**
	 * The result width is the right edge of the widest visible section. For example, a section at
	 * x 200 with width 150 raises the width to 350 if it was smaller.
	 */
	protected void appendDSSection(DSSection dsSection, int pageWidth, boolean isInvisible) {
		// Add current section to JRObjectResult
		curJRObjectResult.add(dsSection);

		// Adjust object results dimensions
		curJRObjectResult.setHeight(Math.max(dsSection.getHeight(), curJRObjectResult.getHeight()));
		//only a visible section extends the width
		if(!isInvisible)
			curJRObjectResult.setWidth(Math.max(dsSection.getX()+dsSection.getWidth(), curJRObjectResult.getWidth()));
	}	
	
	protected void pageBreak()
	throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Inside an update area the page is not broken
		if (existUpdateArea) {
			layoutStatus = HASUPDATEAREA;
			return;
		}
		layoutStatus = NOSPACE;
		maxXPos = this.pageStartMaxXPos;
		beforePageBreak();
	}
	
	/**
	 * Hook run after the page limits are reset; it does nothing here.
	 */
	protected void beforePageBreak()
	throws UserException, DSException, JRStopEngineException, JRScheduleException {
		return;
	}	
	
	public void resume()
	throws UserException, DSException, JRStopEngineException, JRScheduleException {
		// Saved before clearing, because it decides whether resume starts a fresh page or
		// continues the update area.
		boolean useUpdateArea = existUpdateArea;
		existUpdateArea = false;
		layoutStatus = HASSPACE;
		
		isHorizontalBreak = false;
		isVerticalBreak = false;
		
		pageHeight = spaceManager.getContainerHeight();
		maxXPos = spaceManager.getContainerWidth();
		maxYPos = pageHeight;
		
		if (!useUpdateArea) {
			this.pageStartMaxXPos = maxXPos;
			curXPos = 0;
			curYPos = 0;
			tilingStartXPos = -1;
			bBlankPage = true;
			afterPageBreak();
		}

		// Unfinished creators lay out the rest of their content in the new space. The loop stops
		// at the first one that breaks the page again, and the rest are not touched in this pass.
		ArrayList unFinCreators = getUnFinCreatorsInCurrentBlock();
		int iunFinishSize = unFinCreators.size();
		for (int i = 0;i < iunFinishSize; i++)
		{
			WebSectionPanelCreator panelCreator = (WebSectionPanelCreator)unFinCreators.get(i);
			if(!panelCreator.isFinished()) {
				int[] rect = getContainerPosition(panelCreator.getTemplate());
				panelCreator.resumeDoLayout(rect,false, bBlankPage);
			}
			if (((BandedExecuteEnv)env).isTilingDetail((JetRptSection)panelCreator.getTemplate())) 
				addTilingDetail(panelCreator);
			else
				addDSSectionToStream(panelCreator); 
			if(this.layoutStatus == NOSPACE)
				break;
		}
		this.checkBreakState(this.noMoreData);

	}	
	
	/**
	 * Takes over a vertical break from any queued creator and breaks the page. It only does so
	 * while layoutStatus is still HASSPACE, so a page that has already broken is not broken twice.
	 */
	public void checkBreakState(boolean noMoreData) throws UserException, DSException, JRStopEngineException, JRScheduleException{
		if(!this.isVerticalBreak)
		{
			Iterator it = unFinSecCreators.iterator();
			while(it.hasNext())
			{
				WebSectionPanelCreator creator = (WebSectionPanelCreator)it.next();
				if(creator.isVerticalBreak())
				{
					this.isVerticalBreak = true;
					break;
				}
			}
		}
		if(this.layoutStatus == HASSPACE && this.isVerticalBreak)
			this.pageBreak();
	}

	protected void addTilingDetail( WebSectionPanelCreator creator) 
	throws UserException, DSException, JRStopEngineException, JRScheduleException {
		JetRptSection section = (JetRptSection)creator.getTemplate();
		// First tiling section of a run: reset the row and column extents and read the tiling
		// direction once for the whole run.
		if(tilingStartXPos == -1){
			maxWidth = 0;
			maxHeight = 0;
			tilingStartXPos = curXPos;
			isTilingHorizontal = ((JetBoolean)section.getPropertyByName("TileHorizontal")).get();
		}
		WebJDSSection dsSection = (WebJDSSection) creator.layoutManager.currentResult;
		//The available width for the canvas, without the section's margins.
		int availabeWidth = maxXPos - curXPos;
		boolean isInvisible = env.isInvisible(section, record);
		// A break is needed if the creator asks for one, or if a finished section is wider than
		// the room left on this row.
		if(!isInvisible && (this.needVBreakBeforeAddIn(creator) || (creator.isFinished() && dsSection.getWidth()>availabeWidth)))
		{
			//If the current detail is tiling horizontal
			if(this.isTilingHorizontal )
			{
				this.finishTilingDetail();
				this.pageBreak();
				unFinSecCreators.add(creator);
				return;
			}
			//If the current detail is tiling vertical
			if(this.curXPos == this.tilingStartXPos)
			{
				// On an empty page a new page would give no more room, so UserException 300027 is
				// thrown instead of breaking again.
				if(bBlankPage)
					throw new UserException(300027);
				this.finishTilingDetail();
				this.pageBreak();
				unFinSecCreators.add(creator);
				return;
			}
			// move to the next row
			curXPos = tilingStartXPos;
			// The next row starts below the tallest section of this row. The gap added is the left
			// plus right margin.
			curYPos += maxHeight + section.rightMargin.getUnit()+section.leftMargin.getUnit();
			maxHeight = 0;
			if(!creator.isFinished()) //continue layouting the detail section
			{
				int[] rect = getContainerPosition(creator.getTemplate());
				// The true flag marks this resume as a tiling layout, unlike the false passed from
				// resume.
				creator.resumeDoLayout(rect, true, bBlankPage);
				if(!creator.isFinished() )
				{
					if(bBlankPage)
						throw new UserException(300027);
					this.finishTilingDetail();
					this.pageBreak();
					unFinSecCreators.add(creator);
					return;
				}
			}
			// Retries at the start of the new row; the same checks run again.
			this.addTilingDetail(creator);//try to add the detail recurrsively
			return;
		}
		//Add current section to DSSection and obj Result
		if(!isInvisible){
			if(isTilingHorizontal)
			{
				//start tile at the new column
				if(curYPos != 0 && curYPos + dsSection.getHeight() > maxYPos)
				{
					curYPos = 0;
					curXPos += maxWidth +section.topMargin.getUnit() + section.bottomMargin.getUnit();
					maxWidth = 0;
					this.addTilingDetail(creator);
					return;
				}
				curYPos += dsSection.getHeight()+section.leftMargin.getUnit() + section.rightMargin.getUnit();
				maxWidth = Math.max(dsSection.getWidth(), maxWidth);
			}
			else  // tiling vertical
			{
				// The check skips y 0, so one section taller than the page is still placed.
				if(curYPos != 0 && curYPos + dsSection.getHeight() > maxYPos)
				{
					finishTilingDetail();
					pageBreak();
					unFinSecCreators.add(creator);
					return;
				}
				curXPos += dsSection.getWidth()+section.topMargin.getUnit() + section.bottomMargin.getUnit();
				maxHeight = Math.max(dsSection.getHeight(), maxHeight);
			}
		}
		//queue the section until the tiling is finished
		tilingSections.add(dsSection);
	}

	/**
	 * Sets the final positions of the buffered tiling sections from startYPos and appends each
	 * one. Horizontal tiling fills rows left to right, and vertical tiling fills columns top to
	 * bottom. Afterwards the cursor sits below the tiled block and the buffer is empty.
	 */
	protected void finishTilingDetail(){
		curXPos = 0;
		curYPos = startYPos;
		if(this.isTilingHorizontal)
		{
			maxHeight = 0;
			for(int i = 0; i < tilingSections.size(); i++)
			{
				WebJDSSection dsSection = tilingSections.get(i);
				JetRptSection sec = (JetRptSection)dsSection.getTemplate();
				if(!env.isInvisible(sec,dsSection.getRunTimeRecord())){
					// Wraps to a new row. For example, with maxXPos 300 and widths of 120,
					// sections go to x 0 and 120, then 240+120>300 moves the third to x 0 on the
					// next row.
					if(curXPos + dsSection.getWidth()>maxXPos)
					{
						curXPos = 0;
						curYPos += maxHeight + sec.topMargin.getUnit()+sec.bottomMargin.getUnit();
						maxHeight = 0;
					}
					dsSection.setX(curXPos);
					dsSection.setY(curYPos);
					curXPos += dsSection.getWidth()+sec.leftMargin.getUnit() + sec.rightMargin.getUnit();
					maxHeight = Math.max(dsSection.getHeight(), maxHeight); 

				}
				addSectionToDataStream(dsSection); 
			}
			// Moves below the last row, which has no trailing margin.
			curYPos += maxHeight;
		}
		else
		{
			int largeYPos = 0;
			maxWidth = 0;
			for(int i = 0; i < tilingSections.size(); i++)
			{
				WebJDSSection dsSection = tilingSections.get(i);
				JetRptSection sec = (JetRptSection)dsSection.getTemplate();
				if(!env.isInvisible(sec,dsSection.getRunTimeRecord())){
					if(curYPos + dsSection.getHeight() > maxYPos)
					{
						curXPos += maxWidth + sec.leftMargin.getUnit() + sec.rightMargin.getUnit();
						curYPos = startYPos;
						maxWidth = 0;
					}
					dsSection.setX(curXPos);
					dsSection.setY(curYPos);
					curYPos += dsSection.getHeight() + sec.topMargin.getUnit()+sec.bottomMargin.getUnit();
					maxWidth = Math.max(dsSection.getWidth(), maxWidth); 
					// Keeps the deepest column bottom, because the last column may be shorter than
					// earlier ones.
					largeYPos = Math.max(largeYPos,curYPos);
				}
				addSectionToDataStream(dsSection); 
			}
			curYPos = largeYPos;
		}
		bBlankPage = false;
		curXPos = 0;
		// Marks the start Y as unset for the next tiling run.
		startYPos = -1;
		tilingSections.clear();
	}

}
