/*
 * Lays out absolutely positioned report components page by page on behalf of an owning
 * BasicFlowLayoutManager. Templates are queued with add, and each doLayout call picks those whose
 * y start falls inside the current vertical window [_globalOffsetY, _globalOffsetY +
 * _availableHeight). It builds a creator for each and runs it, then writes the results into the
 * owner's currentResult and spaceManager. Creators that broke across the page are kept and resumed
 * first on the next call. doLayout returns 0 once nothing is left, or 3 after breaking() has moved
 * the window down by one page height, so the available width and height must be set before each
 * call.
 */
package jet.rptengine.layoutManager;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSCrossTab;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.report.JetRptSectionObject;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.paragraphLogic.Paragraph;
import jet.reportLogic.objectLogic.paragraphLogic.ReplaceElement;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ContainerCreator;
import jet.rptengine.creator.CreatorFactory;
import jet.rptengine.creator.JDSSectionObjectCreator;
import jet.rptengine.creator.SubReportBodyCreator;
import jet.rptengine.creator.SubReportCreator;
import jet.rptservice.api.exception.JRScheduleException;
import jet.table.TableCreator;
import jet.util.JRInterruptedException;

public class ABSCompManager{
	/**
	 * Templates still waiting to be laid out; doLayout removes each one as soon as it is
	 * attempted, so a component whose creator fails is dropped rather than retried.
	 */
	protected ArrayList _unProcessedABSComps = new ArrayList();
	/**
	 * Creators whose output continues on a later page; doUnfinishedLayout resumes them before any
	 * new component is started.
	 */
	protected ArrayList _unFinishedABSCompCreators = new ArrayList();

	protected BasicFlowLayoutManager _layoutManager;

	protected int _availableWidth; //available x value from begin to the end border of ContentWidth
	protected int _availableHeight;//_availableHeight is the height of current availble space
	/**
	 * Top of the current page in the component coordinate space; breaking() advances it by
	 * _availableHeight, so with a height of 1000 the second page covers y values 1000 to 1999.
	 */
	protected int _globalOffsetY = 0;
	protected int _globalOffsetX = 0;
	
	protected int _stateCode = 0; // current state of this manager: finished (0) or breaking (3)
	
	protected HashMap tempChildren = null; //used in breaking page mode

	/**
	 * Used in logic-page mode: totalHeightTillLast is the bottom reached by earlier completed
	 * passes and shifts new output down, while currentTotalHeight tracks the largest bottom seen
	 * in the running pass.
	 */
	protected int totalHeightTillLast = 0;
	protected int currentTotalHeight = 0;
	
	protected boolean isLogicPage = false;

	/**
	 * Passed to every creator made in doLayout before its init call.
	 */
	private boolean iterateLastTime = true;

	private int possibleMaxHeight = 0;
	private int possibleMaxWidth = 0;

    /**
     * When true, the next doUnfinishedLayout resumes creators at their template origin instead of
     * at 0; it is reset after that single pass.
     */
    protected boolean moveDownWholly = false;

    public boolean isMoveDownWholly() {
        return moveDownWholly;
    }

    public void setMoveDownWholly(boolean moveDownWholly) {
        this.moveDownWholly = moveDownWholly;
    }

    public ABSCompManager() {
	}
	
	public ABSCompManager(BasicFlowLayoutManager layoutManager){
		_layoutManager = layoutManager;
		isLogicPage = layoutManager.getEnv().isLogicPage();
	}

	/**
	 * Undoes a full-page advance and applies the height actually used instead, e.g. offset 1000
	 * with _availableHeight 1000 and actualOccupyHeight 700 gives 1000 - 1000 + 700 = 700; the
	 * width argument is not used.
	 */
	public void updateSumSpace(int actualOccupyHeight, int actualOccupyWidth) {
		_globalOffsetY -= _availableHeight;
		_globalOffsetY += actualOccupyHeight;
	}

	public void init(){
		_availableHeight = 0;
		_availableWidth = 0;
		_globalOffsetX = 0;
		_globalOffsetY = 0;
	}
	//when ABSLayout object finish, the status is this method has been invoked
	public void finish(){
		_stateCode = 0;
	}

	//when ABSLayout object break(when needs page switch, vertically), the status is this method has been invoked
	public void breaking(){
		_stateCode = 3;
		_globalOffsetY += _availableHeight;
	}
	public void add(JRObjectTemplate jrObj){
		_unProcessedABSComps.add(jrObj);
	}
	public void setGlobalOffsetY(int i){

	}
	public void setAvailableWidth(int containerWidth){
		_availableWidth = containerWidth;
	}
	/**
	 * Height of one page window; it sets both the selection range in isStartInThisPage and the
	 * amount breaking() adds to the offset.
	 */
	public void setAvailableHeight(int containerHeight){
		_availableHeight = containerHeight;
	}
	/**
	 * Returns 0 when every queued component and resumed creator has finished, and 3 when anything
	 * remains for a later page.
	 */
	public int doLayout(boolean bPrepare) throws UserException, JRScheduleException, DSException, JRStopEngineException{
		if(_unFinishedABSCompCreators.size()> 0)
			doUnfinishedLayout();
		// Only components starting in this page window are taken; components with a negative x or
		// y are discarded from the queue by this call.
		ArrayList components = getNewComponentInThisPage();
		_unProcessedABSComps.removeAll(components);
		for(int i = 0; i < components.size(); i++){
			JRObjectTemplate child = (JRObjectTemplate)components.get(i);
			_unProcessedABSComps.remove(child);
			if(child != null && child instanceof JRObjectTemplate){
				AbstractCreator creator = null;
				try {
					creator = CreatorFactory.getCreator(child, _layoutManager.env);
					creator.setIterateLastTime(iterateLastTime);
				} catch (UserException e) {
					// A failure is rethrown only for a data container in a top-level report body
					// (not a subreport body); every other failure is logged, reported to the
					// listener and the component skipped.
					if(_layoutManager instanceof ReportBodyLayoutManager && !(_layoutManager instanceof SubReportBodyLayoutManager) && child instanceof JetRptDataContainer)
						throw e;
					if(JRLog.isError(2))
						JRLog.error(2, "for component:" + child + ", can not get creator for layout!", e);

					if(_layoutManager.env.getRptListener() != null)
						_layoutManager.env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
					continue;
				}
				try {
					creator.init(_layoutManager);
				} catch (JRScheduleException e1) {
					if(_layoutManager instanceof ReportBodyLayoutManager && !(_layoutManager instanceof SubReportBodyLayoutManager) && child instanceof JetRptDataContainer)
						throw e1;
					if(JRLog.isError(2))
						JRLog.error(2, "for creator:" + creator + ", init error!", e1);

					if(_layoutManager.env.getRptListener() != null)
						_layoutManager.env.getRptListener().noteError(Thread.currentThread(), e1, 0, e1.getMessage());
					continue;
				}
				
				// Visibility is evaluated against the owner's current record, so the same template
				// can be shown for one record and hidden for another.
				boolean invisible = false;
				invisible = _layoutManager.getEnv().isInvisible(child, _layoutManager.getCurrentRecord());
				if(creator instanceof ContainerCreator){
					int[] position = getComponentPosition(child);
					// Hidden containers get unbounded width and height, presumably so their layout
					// does not break, and their result is not registered with spaceManager below.
					if (invisible) {
						position[2] = Integer.MAX_VALUE;
						position[3] = Integer.MAX_VALUE;
					}
					LayoutManager lmanager = creator.layoutManager;
					if(null != lmanager){
						// In logic-page mode positions are pushed below everything finished
						// earlier; otherwise y is made page-relative by subtracting the page
						// offset, unless the page height auto-fits and the absolute y is kept.
						if(isLogicPage)
							lmanager.setAvailableSpace(position[0], position[1] + totalHeightTillLast, position[2], position[3]);
						else{
							int y0 = 0;
							if(_layoutManager.env.isCurrentPageHeightAutoFit())
								y0 = position[1];
							else
								y0 = position[1] - _globalOffsetY;

							lmanager.setAvailableSpace(position[0], y0, position[2], position[3]);
						}
						JRVisiableResult temp;
						try {
							temp = creator.doLayout(bPrepare);
						} catch (UserException e) {
							if(_layoutManager instanceof ReportBodyLayoutManager && !(_layoutManager instanceof SubReportBodyLayoutManager) && child instanceof JetRptDataContainer)
								throw e;
							if(JRLog.isError(2))
								JRLog.error(2, 2300008, e);

							if(_layoutManager.env.getRptListener() != null)
								_layoutManager.env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
							continue;
						}catch(JRScheduleException e1){
							if(_layoutManager instanceof ReportBodyLayoutManager && !(_layoutManager instanceof SubReportBodyLayoutManager) && child instanceof JetRptDataContainer)
								throw e1;
							if(JRLog.isError(2))
								JRLog.error(2, 2300008, e1);

							if(_layoutManager.env.getRptListener() != null)
								_layoutManager.env.getRptListener().noteError(Thread.currentThread(), e1, 0, e1.getMessage());
							continue;
						}catch(DSException e3){
							if(_layoutManager instanceof ReportBodyLayoutManager && !(_layoutManager instanceof SubReportBodyLayoutManager) && child instanceof JetRptDataContainer)
								throw e3;
							if(JRLog.isError(2))
								JRLog.error(2, 2300008, e3);

							if(_layoutManager.env.getRptListener() != null)
								_layoutManager.env.getRptListener().noteError(Thread.currentThread(), e3, 0, e3.getMessage());
							continue;
						}
						// The owner is marked as having content unless the creator is a data
						// section or table creator whose environment has no records.
						if (_layoutManager.isSonsEmpty()){
							if (creator instanceof JDSSectionObjectCreator || (Object)creator instanceof TableCreator){
								if (!creator.env.isNoRecord())
									_layoutManager.setSonsEmpty(false);
							}else
								_layoutManager.setSonsEmpty(false);
						}
						// In a subreport body, data section and table templates that produced
						// nothing are collected in the vData container, and removed from it once
						// they yield a result.
						if(_layoutManager instanceof SubReportBodyLayoutManager
							&& (creator instanceof JDSSectionObjectCreator || (Object)creator instanceof TableCreator)){
							if(temp == null)
								((SubReportBodyLayoutManager)_layoutManager).getVDataContainer().addElement(child);
							else
								((SubReportBodyLayoutManager)_layoutManager).getVDataContainer().removeElement(child);
						}
						// spaceManager receives the result's right and bottom edge, e.g. x 50
						// width 200 and y 100 height 300 give (250, 400).
						if(temp != null && !invisible){
							if(isLogicPage && temp != null){
								int tempBottomY = temp.getY() + temp.getHeight();
								if(currentTotalHeight < tempBottomY)
									currentTotalHeight = tempBottomY;
							}
							_layoutManager.spaceManager.setABSInfo(temp.getX() + temp.getWidth(), temp.getY() + temp.getHeight());
						}
						if(creator.getStateCode() == AbstractCreator.FINISHED || creator.getStateCode() == AbstractCreator.FINISHED_BREAKED){
							_layoutManager.currentResult.add(temp);
							creator.clear();
						}

						// A creator broken at the page bottom keeps its partial result on this
						// page and is queued to resume on the next.
						if(creator.getStateCode() == AbstractCreator.BREAKED){
							_layoutManager.currentResult.add(temp);
							_unFinishedABSCompCreators.add(creator);
							if(creator instanceof SubReportCreator)
			 					((SubReportCreator)creator).removeSubReportChild();

						}else if(creator.getStateCode() == AbstractCreator.BREAKED_IN_WIDTH){
							// the creator breaks in width: keep laying out below the previous part
							do{
								if(temp != null)
									_layoutManager.currentResult.add(temp);
								int[] rect = getComponentPosition(child);
								rect[1] = temp.getY() + temp.getHeight();
								rect[3] = _availableHeight - (temp.getHeight() + temp.getY());
								if(temp instanceof DSCrossTab){
									rect[1] = rect[1] + ((DSCrossTab)temp).getBlockGap();
									rect[3] = rect[3] - ((DSCrossTab)temp).getBlockGap();
								}
								creator.layoutManager.setAvailableSpace(rect[0], rect[1], rect[2], rect[3]);
								temp = creator.doLayout(false);
							}while(creator.getStateCode() == AbstractCreator.BREAKED_IN_WIDTH);
							if(temp != null){
								_layoutManager.currentResult.add(temp);
								_layoutManager.spaceManager.setABSInfo(temp.getX() + temp.getWidth(), temp.getY() + temp.getHeight());
							}
							// The last width part may itself hit the page bottom, in which case
							// the creator continues on the next page.
							if(creator.getStateCode() == AbstractCreator.BREAKED){
								_unFinishedABSCompCreators.add(creator);
								if(creator instanceof SubReportBodyCreator)
									((SubReportBodyCreator)creator).removeSubReportChild();
							}
						}
					}else{
						if (JRLog.isError(2)) {
							JRLog.error(2, "Inner logic error: creator is: " + creator +
											", but it's layoutManager is null. Oftenly it is due to the other exceptions ahead, please check more!");
						}
						creator.clear();
					}
				}
				else{
					// Non-container creators lay out with bPrepare false; stop-engine and
					// interrupt exceptions end the run, while any other exception only skips this
					// component.
					JRVisiableResult temp;
					try {
						temp = creator.doLayout(false);
					} catch (JRStopEngineException e){
						throw e;
					} catch(JRInterruptedException jie){
						if(JRLog.isError(2)){
							JRLog.error(2, "get JRInterruptedException ", jie);
						}
						throw jie;
					}catch (Exception e) {
						if(JRLog.isError(2))
							JRLog.error(2, e);

						if(_layoutManager.env.getRptListener() != null)
							_layoutManager.env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
						continue;
					}

					// The creator's y is in template coordinates, so it is shifted by
					// totalHeightTillLast in logic-page mode or made page-relative by subtracting
					// _globalOffsetY.
					if(temp != null && !invisible){
						if(isLogicPage)
							temp.setY(temp.getY() + totalHeightTillLast);
						else
							temp.setY(temp.getY() - _globalOffsetY);
						_layoutManager.spaceManager.setABSInfo(temp.getX() + temp.getWidth(), temp.getY() + temp.getHeight());
					}
					// The result is appended even when null or hidden.
					_layoutManager.currentResult.add(temp);
					
					if(isLogicPage && temp != null && !invisible){
						int tempBottomY = temp.getY() + temp.getHeight();
						if(currentTotalHeight < tempBottomY)
							currentTotalHeight = tempBottomY;
					}
				}
			}
		}
		// Completion is judged on both queues; in logic-page mode the highest bottom reached
		// becomes the base offset for the next pass.
		if(_unFinishedABSCompCreators.size() == 0 && _unProcessedABSComps.size() == 0){
			if(isLogicPage)
				totalHeightTillLast = currentTotalHeight;
			finish();
			return 0;
		}
		// Otherwise the page window moves down one page before returning.
		breaking();
		return 3;
	}
	/**
	 * Splits the queue: components starting in this window are returned and left for the caller to
	 * remove, negative-position ones are removed here, and the rest wait for a later window.
	 */
	protected ArrayList getNewComponentInThisPage(){
		ArrayList result = new ArrayList();
		ArrayList nagetiveComps = new ArrayList();
		JRObjectTemplate component = null;
		for(int i=0; i < _unProcessedABSComps.size(); i++){
			component = (JRObjectTemplate)_unProcessedABSComps.get(i);
			if(isStartInThisPage(component))
				result.add(component);
			else if(isNagetivePosition(component))
				nagetiveComps.add(component);
		}
		_unProcessedABSComps.removeAll(nagetiveComps);
		return result;
	}
	protected boolean isNagetivePosition(JRObjectTemplate comp){
		boolean result = false;
		int[] coordinates = getComponentPosition(comp);
		if(coordinates[0] < 0 || coordinates[1] < 0)
			result = true;
		return result;
	}
	/**
	 * Resumes each carried-over creator in the fresh page and rebuilds _unFinishedABSCompCreators
	 * from those that break again; it returns true if any did.
	 */
	private boolean doUnfinishedLayout() throws UserException, JRScheduleException, DSException, JRStopEngineException{
		boolean breaked= false;
		JRVisiableResult temp = null;
		ArrayList unfinishedCreator = new ArrayList();
		// Iterates over a copy because dealWithBreakInWidthCode can remove entries from the live
		// list during the loop.
		ArrayList pendingCreators = new ArrayList(_unFinishedABSCompCreators);
	
		for(int i = 0; i < pendingCreators.size(); i++){
			AbstractCreator childCreator = (AbstractCreator)pendingCreators.get(i);
			int[] position = getComponentPosition(childCreator.getTemplate());

            // Unless moveDownWholly is set, a resumed creator starts at the page edge: horizontal
            // tables and banded objects keep their template y with x 0, while others keep their
            // template x with y 0.
            int tempX = isMoveDownWholly() ? position[0] : 0;
            int tempY = isMoveDownWholly() ? position[1] : 0;
            // The height is what remains below the start y, so with y 0 the creator gets the whole
            // page height.
            int tempHeight = _availableHeight - tempY;
			if(isHorizontalTableOrBandedObject(childCreator.getTemplate())){
				childCreator.layoutManager.setAvailableSpace(tempX, position[1], _availableWidth, tempHeight);
			}
			else {
				childCreator.layoutManager.setAvailableSpace(position[0], tempY, _availableWidth, tempHeight);
			}
			try {
				temp = childCreator.doLayout(false);
			}catch (UserException e) {
				if(_layoutManager instanceof ReportBodyLayoutManager && !(_layoutManager instanceof SubReportBodyLayoutManager) && childCreator.getTemplate() instanceof JetRptDataContainer)
					throw e;
				if(_layoutManager.env.getRptListener() != null)
					_layoutManager.env.getRptListener().noteError(Thread.currentThread(), e, 0, e.getMessage());
				continue;
			}catch(JRScheduleException e1){
				if(_layoutManager instanceof ReportBodyLayoutManager && !(_layoutManager instanceof SubReportBodyLayoutManager) && childCreator.getTemplate() instanceof JetRptDataContainer)
					throw e1;
				if(_layoutManager.env.getRptListener() != null)
					_layoutManager.env.getRptListener().noteError(Thread.currentThread(), e1, 0, e1.getMessage());
				continue;
			}catch(DSException e2){
				if(_layoutManager instanceof ReportBodyLayoutManager && !(_layoutManager instanceof SubReportBodyLayoutManager) && childCreator.getTemplate() instanceof JetRptDataContainer)
					throw e2;
				if(_layoutManager.env.getRptListener() != null)
					_layoutManager.env.getRptListener().noteError(Thread.currentThread(), e2, 0, e2.getMessage());
				continue;
			}
			if(_layoutManager instanceof SubReportBodyLayoutManager
				&& (childCreator instanceof JDSSectionObjectCreator || (Object)childCreator instanceof TableCreator)){
				if(temp == null)
					((SubReportBodyLayoutManager)_layoutManager).getVDataContainer().addElement(childCreator.getTemplate());
				else
					((SubReportBodyLayoutManager)_layoutManager).getVDataContainer().removeElement(childCreator.getTemplate());
			}
			if(temp != null)
				_layoutManager.spaceManager.setABSInfo(temp.getX() + temp.getWidth(), temp.getY() + temp.getHeight());
			
			if(childCreator.getStateCode() == AbstractCreator.FINISHED || childCreator.getStateCode() == AbstractCreator.FINISHED_BREAKED){
				_layoutManager.currentResult.add(temp);
				childCreator.clear();
			}else if(childCreator.getStateCode() == AbstractCreator.BREAKED){
				_layoutManager.currentResult.add(temp);
				breaked = true;
				unfinishedCreator.add(childCreator);
				if(childCreator instanceof SubReportCreator)
					((SubReportCreator)childCreator).removeSubReportChild();
				if(JRLog.isTrace(6))
					JRLog.trace(6, 5300050, new Boolean(breaked));
			}else if(childCreator.getStateCode() == AbstractCreator.BREAKED_IN_WIDTH){
				// Width parts are laid out in place; the creator is kept only if its final part
				// breaks at the page bottom.
				if(dealWithBreakInWidthCode(temp, childCreator, _layoutManager, this)){
					unfinishedCreator.add(childCreator);
					breaked = true;
				}
			}
		}
        if(moveDownWholly)
            setMoveDownWholly(false);
        if(JRLog.isTrace(6))
			JRLog.trace(6, 5300051, new Boolean(breaked));
		// The pending list is replaced wholesale, so creators that finished or failed here are not
		// resumed again.
		_unFinishedABSCompCreators.clear();
		_unFinishedABSCompCreators.addAll(unfinishedCreator);
        unfinishedCreator.clear();
		return breaked;
	}
	/**
	 * True when a section object or a new table has its horizontal property set.
	 */
	public boolean isHorizontalTableOrBandedObject(JRObjectTemplate comp){
		boolean result = false;
		if(comp instanceof JetRptSectionObject){
			JetRptSectionObject sectionObj = (JetRptSectionObject)comp;
			if(((Boolean)sectionObj.horizontal.get()).booleanValue())
				result = true;
		}
		if((Object)comp instanceof JetRptNewTable){
			JetRptNewTable table = (JetRptNewTable)(Object)comp;
			if(((Boolean)table.horizontal.get()).booleanValue())
				result = true;
		}
		return result;
	}
	/**
	 * Start row test with an inclusive top and exclusive bottom: with offset 1000 and height 1000,
	 * y 1000 qualifies and y 2000 belongs to the next page.
	 */
	protected boolean isStartInThisPage(JRObjectTemplate comp){
		boolean result = false;
		int[] coordinates = getComponentPosition(comp);
		if(coordinates[1] >= _globalOffsetY && coordinates[1] < (_globalOffsetY + _availableHeight))
			result = true;
		return result;
	}
 	/**
 	 * Returns {x, y, width, height}. Width is the template width clipped to the space right of x:
 	 * available 600, x 450, width 200 gives 150. Height runs from y to the page bottom: y 1200,
 	 * offset 1000, height 1000 gives 800.
 	 */
 	protected int[] getComponentPosition(JRObjectTemplate comp){
		int[] result = new int[4];
		JRecord rec = _layoutManager.getCurrentRecord();
		result[0] = _layoutManager.env.getX_Value(comp, rec);
		result[1] = _layoutManager.env.getY_Value(comp, rec);

		if(!isHorizontalExtendable(comp))
			result[2] = (comp.iNWidth < _availableWidth - result[0])?comp.iNWidth:_availableWidth - result[0];
		else
			result[2] = _availableWidth - result[0];
		
		//for temp children moved down to next page
		if(tempChildren != null && tempChildren.get(comp) != null){
			result[1] += ((Integer)tempChildren.get(comp)).intValue();
		}
		result[3] = _availableHeight - (result[1] - _globalOffsetY);
		return result;
	}
	/**
	 * Crosstabs, tabular objects, new tables, horizontal section objects and any object type with
	 * the 0x100 bit set may use all width to the right of their x instead of their own width.
	 */
	protected boolean isHorizontalExtendable(JRObjectTemplate comp){
		int objType = comp.getObjectType();
		if( objType == DSTemplatible.CROSS_TAB || objType == DSTemplatible.TABULAR)
			return true;
		else if(objType == DSTemplatible.SECTION_OBJECT){
			JetRptSectionObject sectionObj = (JetRptSectionObject)comp;
			if(((Boolean)sectionObj.horizontal.get()).booleanValue())
				return true;
		}else if(objType == DSTemplatible.NEW_TABLE)
 			return true;
	  	else if((objType & 0x100) ==  0x100)
 			return true;
		return false;
	}
	public void setLayoutManager(BasicFlowLayoutManager manager) {
		_layoutManager = manager;
	}
	public boolean isFinished() {
		boolean result = false;
		if(_unProcessedABSComps.size() == 0 && _unFinishedABSCompCreators.size() == 0)
			result = true;
		return result;
	}

	/**
	 * Replaces the queue with the caller's list object, so later changes through either reference
	 * affect both.
	 */
	public void setUnprocessedChildren(ArrayList unProcessed) {
		_unProcessedABSComps = unProcessed;
	}

	/**
	 * Lays out the remaining width parts of a creator one below another, as in doLayout, then
	 * reports true when the last part broke at the page bottom.
	 */
	protected boolean dealWithBreakInWidthCode(JRVisiableResult temp, AbstractCreator creator, LayoutManager layoutManager, ABSCompManager absManager) throws UserException, JRScheduleException, DSException, JRStopEngineException{
		boolean needBreak = false;
		JRVisiableResult dsObj = temp;
		do{
			if(dsObj != null){
				layoutManager.spaceManager.setABSInfo(dsObj.getX() + dsObj.getWidth(), dsObj.getY() + dsObj.getHeight());
				layoutManager.currentResult.add(dsObj);
			}
			int[] rect = getComponentPosition(creator.getTemplate());
			rect[1] = dsObj.getY() + dsObj.getHeight();
			rect[3] = _availableHeight - (dsObj.getHeight() + dsObj.getY());
			if(dsObj instanceof DSCrossTab){
				rect[1] = rect[1] + ((DSCrossTab)dsObj).getBlockGap();
				rect[3] = rect[3] - ((DSCrossTab)dsObj).getBlockGap();
			}
			creator.layoutManager.setAvailableSpace(rect[0], rect[1], rect[2], rect[3]);
			dsObj = creator.doLayout(false);
		}while(creator.getStateCode() == AbstractCreator.BREAKED_IN_WIDTH);
		if(dsObj != null)
			layoutManager.spaceManager.setABSInfo(dsObj.getX() + dsObj.getWidth(), dsObj.getY() + dsObj.getHeight());
		// A finished creator is cleared and the first entry of the manager's pending list is
		// removed.
		if(creator.getStateCode() == AbstractCreator.FINISHED || creator.getStateCode() == AbstractCreator.FINISHED_BREAKED){
			layoutManager.currentResult.add(dsObj);
			creator.clear();
			absManager._unFinishedABSCompCreators.remove(0);
		}else if(creator.getStateCode() == AbstractCreator.BREAKED){
			layoutManager.currentResult.add(dsObj);
			needBreak = true;
		}
		return needBreak;
	}

	public ArrayList getUnProcessedABSComps(){
		return _unProcessedABSComps;
	}
	/**
	 * Queues a template for later layout and remembers the page offset current at that time, which
	 * getComponentPosition adds to its y.
	 */
	public void addUnPorcessedChild(JRObjectTemplate template){
		if(tempChildren == null){
			tempChildren = new HashMap();
		}
		tempChildren.put(template, new Integer(_globalOffsetY));
		_unProcessedABSComps.add(template);
	}
	public int getCurrentTotalHeight() {
		return currentTotalHeight;
	}
	public void setCurrentTotalHeight(int currentTotalHeight) {
		this.currentTotalHeight = currentTotalHeight;
	}
	public int getTotalHeightTillLast() {
		return totalHeightTillLast;
	}
	public void setTotalHeightTillLast(int totalHeightTillLast) {
		this.totalHeightTillLast = totalHeightTillLast;
	}
	public void add(ArrayList absoluteSons) {
		if(absoluteSons == null)
			return;
		int size = absoluteSons.size();
		for(int i = 0; i < size; i ++){
			JRObjectTemplate jrObj = (JRObjectTemplate)absoluteSons.get(i);
			_unProcessedABSComps.add(jrObj);
		}
	}
	/**
	 * Collects the templates wrapped by the paragraph's ReplaceElements that FlowPropertyProcessor
	 * reports as absolutely positioned, in paragraph order.
	 */
	public ArrayList getABSPosterity(Paragraph paragraph) {

		Vector sons = paragraph.getAllParagraphElements();
		int size = sons.size();
		ArrayList posterity = new ArrayList();
		for (int i = 0; i < size; i++) {
			JetRptObject son = (JetRptObject) sons.elementAt(i);
			if (son instanceof ReplaceElement) {
				JRObjectTemplate grandSon = (JRObjectTemplate) ((ReplaceElement) son).getObject();
				if (FlowPropertyProcessor.isAbsolute(grandSon))
					posterity.add(grandSon);
			}
		}
		return posterity;
	}
	public boolean isIterateLastTime() {
		return iterateLastTime;
	}
	public void setIterateLastTime(boolean isIterateLastTime) {
		this.iterateLastTime = isIterateLastTime;
	}

	public void setPossibleMaxHeight(int possibleMaxHeight) {
		this.possibleMaxHeight = possibleMaxHeight;
	}

	public void setPossibleMaxWidth(int possibleMaxWidth) {
		this.possibleMaxWidth = possibleMaxWidth;
	}

	public int getPossibleMaxHeight() {
		return possibleMaxHeight;
	}

	public int getPossibleMaxWidth() {
		return possibleMaxWidth;
	}
}
