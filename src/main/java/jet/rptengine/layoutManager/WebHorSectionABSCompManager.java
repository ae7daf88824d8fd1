/*
 * Lays out one section of a web-banded report block by block and fills the current WebJDSSection
 * result on each call. doLayout places complex children first through layoutComplexComps, shrinks
 * the available space by what they used, then places simple children and CDN placeholders through
 * layoutSimpleComps, which hands width overflow to layoutLeftmostBlock. isHorizontalBreak,
 * isVerticalBreak and splitCode are reset at the start of doLayout, set by the helpers, and read
 * at its end to choose the next block. Simple results and placeholders that do not fit stay in
 * simpleCompsResult and cdnCompsResult and are retried on the next call rather than recreated.
 */
package jet.rptengine.layoutManager;

import java.util.ArrayList;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DsPlaceholder;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.ireport.IDataContainer;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.BreakInfo;
import jet.rptengine.creator.LayoutScheduleInfoImpl;
import jet.rptengine.webbanded.WebJDSSection;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;

public class WebHorSectionABSCompManager extends WebSectionABSCompManager{

	public WebHorSectionABSCompManager(BasicFlowLayoutManager curFLM) {
		super(curFLM);
	}
	
	/**
	 * Returns _stateCode after laying out one block; bPrepare is passed to child layout and, in
	 * layoutSimpleComps, makes an over-wide simple block stay empty.
	 */
	public int doLayout(boolean bPrepare) throws UserException, JRScheduleException, DSException, JRStopEngineException {
			
		isHorizontalBreak = false;
		isVerticalBreak = false;
		splitCode = 0;
		
		int startY = _globalOffsetY;    // 本组件相对于section的左上角坐标
		int startX = _globalOffsetX;    // 本组件相对于section的左上角坐标
		int availableWidth = _availableWidth;        // 本section的报表布局 可用 宽 度
		// With no width left nothing can be placed, so the block breaks vertically with splitCode
		// 1 and returns before any child is laid out or the result is sized.
		if(availableWidth<=0){
			splitCode = 1;
			breaking();
			isVerticalBreak = true;
			return _stateCode;
		}

		int[] curEndXY_ComplexComps = layoutComplexComps(bPrepare, startY, startX);
		// Complex children go first, and the height and width they used from the start point are
		// subtracted before simple children are measured, so these calls must keep this order.
		updateAvailableSpace(curEndXY_ComplexComps[1] - startY, curEndXY_ComplexComps[0]-startX);
		
		int[] curEndXY_SimpleComps = layoutSimpleComps(bPrepare, startY, startX);
			
		// The block reaches the farther of the two edges; complex end (300, 120) and simple end
		// (250, 180) give (300, 180).
		int curEndX = Math.max(curEndXY_SimpleComps[0], curEndXY_ComplexComps[0]);
		int curEndY = Math.max(curEndXY_SimpleComps[1], curEndXY_ComplexComps[1]);
		
		if(splitCode==1){       // leave blank
			// The result section is not resized or loaded in this case; only the state code is
			// set.
			_stateCode = 3;
			return _stateCode;
		}
		
		// With nothing pending, the block grows to at least the template size, and splitCode
		// becomes 2 unless a helper already set it.
		if(isAllChildrenFinished()) {
			curEndY = Math.max(curEndY, templateHeight);
			curEndX = Math.max(curEndX, templateWidth);
			finish();
			if(splitCode==0) splitCode=2;
		} 
		else {
			breaking();
			// A horizontal break moves the start Y to this block's bottom and advances hBlockIdx,
			// taking the full template width unless a vertical break is also pending; otherwise
			// the start X moves to this block's right edge, the block takes the template height
			// and vBlockIdx advances.
			if(isHorizontalBreak){
				updateStartY(curEndY);
				if(!isVerticalBreak)
					curEndX = templateWidth;
				hBlockIdx++;
			} else {
				updateStartX(curEndX);
				curEndY = templateHeight;
				vBlockIdx++;
			}
		}
		
		// The layout manager's current result is cast to WebJDSSection; its size is measured from
		// the start point, and its position is read from the space manager after finish or
		// breaking has run.
		WebJDSSection curResult = (WebJDSSection) _layoutManager.currentResult;
		loadChildrenResult(curResult);
		curResult.setHeight(curEndY - startY);
		curResult.setWidth (curEndX - startX);
		curResult.setX( _layoutManager.spaceManager.getX() );
		curResult.setY( _layoutManager.spaceManager.getY() );
		
		return _stateCode;
	}
	
	
	/**
	 * 布局该组件的所有简单子组件
	 * bPrepare: 是否是预布局（即重叠区域布局）
	 * startY/startX: 本组件相对于section的左上角坐标, _globalOffset[Y/X];
	 * 返回值：本次布局到的最右点和最下点，供上层组件计算
	 */
	protected int[] layoutSimpleComps(boolean bPrepare, int startY, int startX) throws UserException, JRScheduleException, JRStopEngineException, JRInterruptedException, DSException{
		int availableHeight = _availableHeight;
		int availableWidth = _availableWidth;
		int curEndX = startX;
		int curEndY = startY;
		ArrayList<JRVisiableResult> compsInCurrentBlock = new ArrayList<JRVisiableResult>();
		ArrayList<DsPlaceholder> cdnsInCurrentBlock = new ArrayList<DsPlaceholder>();
		
		// When both pending lists are empty, new templates of codes 1 and 3 are fetched and laid
		// out here, and null layout results are dropped.
		if(simpleCompsResult.isEmpty() && cdnCompsResult.isEmpty()) {
			ArrayList<JRObjectTemplate> unsplitComps = getNewComps((short) 1);
			for(JRObjectTemplate comp:unsplitComps){
				JRVisiableResult result = layoutComponent(bPrepare, comp);
				if(result != null)
					simpleCompsResult.add(result);
			}
			
			//找到处在可用空间（即除去复杂组件占用空间）的简单子组件。
			int maxY_children = 0;
			for(JRVisiableResult child:simpleCompsResult){
				// With startY 0 and availableHeight 100, a child at y 80 with height 30 ends at
				// 110 and is deferred.
				if(child.getY() + child.getHeight()>(startY+availableHeight)){
					isHorizontalBreak = true;		// 要新起一个横向block	
					continue;
				} else {
					compsInCurrentBlock.add(child);
					maxY_children = Math.max(maxY_children, child.getY()+child.getHeight());
				}
			}
			
			int childrenEndX = 0;
			for(JRVisiableResult child: compsInCurrentBlock){
				childrenEndX = Math.max(child.getX()+child.getWidth(), childrenEndX);
			}
			
			//找处在可用空间（即除去复杂组件占用空间）的CDN子组件。
			ArrayList<JRObjectTemplate> cdnComps = getNewComps((short) 3);
			for(JRObjectTemplate comp:cdnComps){
				// Each CDN template is registered as a placeholder against the parent buffer and
				// the current record index; the returned key is stored as a short, and the size
				// comes from the CDNWidth and CDNHeight properties.
				Hashtable<String, DbValue> parameters = JSubLinkContainer.getUsedParameters(_layoutManager.env,(JetRptDataContainer)comp);
				int key = _layoutManager.env.registerPlaceHolder((IDataContainer)comp, paretnDbBuffer, 
									_layoutManager.currentRecord.getRecordIndex(), parameters);
				DsPlaceholder cdn =  new DsPlaceholder();
				
				// The position is computed as if the component were in its first row and first
				// column.
				int[] rect = this.getComponentPosition(comp, true, true);

				cdn.setX( rect[0] );
				cdn.setY( rect[1] );
				cdn.setWidth((Integer)comp.getPropertyByName("CDNWidth").getObject() );
				cdn.setHeight((Integer)comp.getPropertyByName("CDNHeight").getObject() );
				cdn.setKey((short)key);
				cdnCompsResult.add(cdn);
			}
			for(DsPlaceholder child:cdnCompsResult){
				if(child.getY() + child.getHeight()>(startY+availableHeight)){
					isHorizontalBreak = true;		// 要新起一个横向block	
					continue;
				} else {
					cdnsInCurrentBlock.add(child);
					maxY_children = Math.max(maxY_children, child.getY()+child.getHeight());
				}
			}

			// maxY_children covers bottom edges from both lists and starts at 0, so an empty block
			// gives curEndY equal to startY.
			curEndY = startY + maxY_children;
			for(DsPlaceholder child: cdnsInCurrentBlock){
				childrenEndX = Math.max(child.getX()+child.getWidth(), childrenEndX);
			}
			
			// If the combined right edge passes the available width, a prepare pass, or a block
			// with no complex child that is not blank, places nothing (splitCode 1); otherwise
			// layoutLeftmostBlock keeps the children that fit.
			if(childrenEndX > availableWidth) {
				if(bPrepare || (!hasComplexChildInCurrentBlock() && !bBlankBlock)) {// 新起横向block，下一空间复杂组件
					isVerticalBreak = true;		// 要新起一个横向block	
					splitCode = 1;
					compsInCurrentBlock.clear();
					cdnsInCurrentBlock.clear();
				} else {
					curEndY = layoutLeftmostBlock(startX, availableWidth, compsInCurrentBlock,cdnsInCurrentBlock);
				}
			} else {
				// With startX 50 and childrenEndX 200, curEndX is 250.
				curEndX = startX + childrenEndX;
				splitCode = 2;
			}
		} else {
			// Children pending from an earlier block are only filtered by height and always go
			// through layoutLeftmostBlock, since no width check is made on this path.
			int maxY_children = 0;
			for(JRVisiableResult child:simpleCompsResult){
				if(child.getY() + child.getHeight()>(startY+availableHeight)){
					isHorizontalBreak = true;		// 要新起一个横向block	
					continue;
				} else {
					compsInCurrentBlock.add(child);
					maxY_children = Math.max(maxY_children, child.getY()+child.getHeight());
				}
			}
			for(DsPlaceholder child:cdnCompsResult){
				if(child.getY() + child.getHeight()>(startY+availableHeight)){
					isHorizontalBreak = true;		// 要新起一个横向block	
					continue;
				} else {
					cdnsInCurrentBlock.add(child);
					maxY_children = Math.max(maxY_children, child.getY()+child.getHeight());
				}
			}
			
			curEndY = startY + maxY_children;

			curEndY = layoutLeftmostBlock(startX, availableWidth, compsInCurrentBlock,cdnsInCurrentBlock);
		}
		
		// Placed children move from the pending lists into currentChildrenResult, so each is
		// emitted once and the rest carry over.
		for(JRVisiableResult child: compsInCurrentBlock){
			currentChildrenResult.add(child);
			simpleCompsResult.remove(child);
		}
		for(DsPlaceholder child:cdnsInCurrentBlock){
			currentChildrenResult.add(child);
			cdnCompsResult.remove(child);
		}
		
		return new int[]{curEndX, curEndY};
	}
	
	
	/*
	 * 本列横向空间内放不下所有的子组件。将此块放在本列左端
	 */
	private int layoutLeftmostBlock(int startX, int availableWidth, ArrayList<JRVisiableResult> compsInCurrentBlock, ArrayList<DsPlaceholder> cdnsInCurrentBlock){

		int x_LeftChild = Integer.MAX_VALUE;
		int width_LeftChild = Integer.MAX_VALUE;
		JRObjectResult leftChild = null;
		for(JRVisiableResult child:compsInCurrentBlock){
			if(child.getX()<x_LeftChild){
				x_LeftChild = child.getX();
				width_LeftChild = child.getWidth();
				leftChild = child;
			} else if(child.getX()==x_LeftChild){
				if(child.getWidth()<width_LeftChild){
					width_LeftChild = child.getWidth();
					leftChild = child;
				}
			}
		}
		for(DsPlaceholder child : cdnsInCurrentBlock){
			if(child.getX()<x_LeftChild){
				x_LeftChild = child.getX();
				width_LeftChild = child.getWidth();
				leftChild = child;
			} else if(child.getX()==x_LeftChild){
				if(child.getWidth()<width_LeftChild){
					width_LeftChild = child.getWidth();
					leftChild = child;
				}
			}
		}
		// With empty lists, x_LeftChild stays Integer.MAX_VALUE and leftChild stays null, so no
		// child is moved.
		x_LeftChild = Math.max(startX, x_LeftChild);
		
		int curEndX = startX;
		// The run is kept if the block is blank, or if a complex child exists and at least half
		// the leftmost child fits: startX 0, availableWidth 400, x 300 and width 180 give 100 >=
		// 90.
		if(bBlankBlock || (hasComplexChildInCurrentBlock() && (startX + availableWidth - x_LeftChild >= 0.5*width_LeftChild))){
			//中间位置还是给复杂组件，同时修改左侧block的 竖直方向坐标 等于 Min（相对X）.
	        ArrayList<JRVisiableResult> unprocessedComps = (ArrayList<JRVisiableResult>) compsInCurrentBlock.clone();
	        ArrayList<DsPlaceholder> unprocessedCDNs = (ArrayList<DsPlaceholder>) cdnsInCurrentBlock.clone();
			if(leftChild instanceof DsPlaceholder){
				unprocessedCDNs.remove(leftChild);
				((DsPlaceholder)leftChild).setY(x_LeftChild-startX);
				curEndX = ((DsPlaceholder)leftChild).getX() + width_LeftChild;
			} else if(leftChild != null) {
				unprocessedComps.remove(leftChild);
				((JRVisiableResult)leftChild).setY (x_LeftChild-startX);
				curEndX = ((JRVisiableResult)leftChild).getX() + width_LeftChild;
			}
			
			/*
			 * 不一定要把所有简单组件都调整位置，可以只调整处在指定高度的组件.
			 */
			int preEndX = 0;
			ArrayList<JRVisiableResult> containedComps = new ArrayList<JRVisiableResult>();
			ArrayList<DsPlaceholder> containedCDNs = new ArrayList<DsPlaceholder>();
			// Each pass takes the children starting left of curEndX, rebases their x on startX
			// (clamped at 0) and widens curEndX, stopping once a pass adds nothing or no child is
			// left. With curEndX 150 and startX 100, a child at x 120 and width 60 gets x 20 and
			// curEndX 180, so a child at x 170 joins on the next pass.
			while( (!unprocessedComps.isEmpty() || !unprocessedCDNs.isEmpty()) && curEndX > preEndX){
				preEndX = curEndX;
				for(JRVisiableResult child:unprocessedComps){
					if(child.getX()<curEndX){
						child.setX( Math.max(0, child .getX() - startX));
						curEndX = Math.max(curEndX, startX + child .getX() + child .getWidth());
						containedComps.add(child);
					}
				}
				// Removal waits until each for-each loop ends, because removing from an ArrayList
				// while iterating it throws ConcurrentModificationException.
				for(JRVisiableResult child:containedComps){
					unprocessedComps.remove(child);
				}
				containedComps.clear();
				for(DsPlaceholder child : unprocessedCDNs){
					if(child.getX()<curEndX){
						child.setX( Math.max(0, child.getX() - startX));
						curEndX = Math.max(curEndX, startX + child.getX() + child.getWidth());
						containedCDNs.add(child);
					}
				}
				for(DsPlaceholder child : containedCDNs){
					unprocessedCDNs.remove(child);
				}
				containedCDNs.clear();
			}
			
			// Children removed here stay in the caller's pending lists, since the caller removes
			// only block members from them.
			for(JRVisiableResult child:unprocessedComps){
				compsInCurrentBlock.remove(child);
				isVerticalBreak = true;
			}
			for(DsPlaceholder child : unprocessedCDNs){
				cdnsInCurrentBlock.remove(child);
				isVerticalBreak = true;
			}

			splitCode = 2;
			return curEndX;
		} else {// 新起横向block，下一空间复杂组件
			isVerticalBreak = true;		// 要新起一个横向block	
			// With a complex child the block lists are kept unchanged; without one the block is
			// emptied and left blank with splitCode 1.
			if(hasComplexChildInCurrentBlock())
				splitCode = 2;
			else {
				compsInCurrentBlock.clear();
				cdnsInCurrentBlock.clear();
				splitCode = 1;
			}
			return curEndX;
		}
	}
	

	
	/**
	 * 布局该组件的所有复杂子组件
	 * bPrepare: 是否是预布局（即重叠区域布局）
	 * startY/startX: 本组件相对于section的左上角坐标, _globalOffset[Y/X];
	 * 返回值：本次布局到的最右点和最下点，供上层组件计算
	 */
	protected int[] layoutComplexComps(boolean bPrepare, int startY, int startX)
	throws UserException, JRScheduleException, DSException, JRStopEngineException, JRInterruptedException {
		
		int curEndY = startY; 
		int curEndX = startX;
		
		if(_unFinishedABSCompCreators.size()>0) {
			processUnfinishedChildren();
			isHorizontalBreak = childCreatorManager.containVBreakCreator();
			isVerticalBreak = childCreatorManager.containHBreakCreator();
		}
		
		ArrayList<JRObjectTemplate> vComps = getNewComps((short) 2);
		for(JRObjectTemplate comp : vComps){
			JRVisiableResult child = layoutComponent(bPrepare, comp);
			if(child != null){
				curEndX = Math.max(curEndX, startX + child.getX() + child.getWidth());
				curEndY = Math.max(curEndY, startY + child.getY() + child.getHeight());	
				currentChildrenResult.add(child);
			}
		}
		isHorizontalBreak = childCreatorManager.containVBreakCreator();
		isVerticalBreak = childCreatorManager.containHBreakCreator();
		
		return new int[]{curEndX, curEndY};
	}

	

	
	
	// /////////////////////////////////////////
	// 以下是网页分块逻辑与标准流布局的分歧之处。
	// ///////////////////////////////////////////

	/**
	 * 本子组件相对于 parent(即整个section) 的左上角坐标和宽高, x, y, width, height
	 */
	protected int[] getComponentPosition(JRObjectTemplate comp, boolean belongToFirstColumn, boolean belongToFirstRow){
		int[] result = new int[]{0,0,0,0};
		JRecord rec = _layoutManager.getCurrentRecord();
		result[0] = belongToFirstRow ?  Math.max(result[0], _layoutManager.env.getX_Value(comp,rec) - _globalOffsetX): 0;
		result[1] = belongToFirstColumn ? Math.max(result[1], _layoutManager.env.getY_Value(comp,rec) - _globalOffsetY) : 0;
		
		//本子组件的宽高
		if(isCDN(comp)){
			result[2] = (Integer)comp.getPropertyByName("CDNWidth").getObject();
			result[3] = (Integer)comp.getPropertyByName("CDNHeight").getObject();
		} else if(isPlaceHolder(comp)){
			result[2] = _layoutManager.env.getWidth_Value (comp, rec);
			result[3] = _layoutManager.env.getHeight_Value (comp, rec);
		} else {
			boolean isInvisible = _layoutManager.getEnv().isInvisible(comp, rec);
			// Invisible and simple components get Integer.MAX_VALUE as width and height; others
			// get the space left after their offset, so availableWidth 500 and x 120 give 380.
			result[2] = (isInvisible || isSimpleComp(comp)) ? Integer.MAX_VALUE : 
					(belongToFirstRow ? (_availableWidth - result[0]) : _availableWidth);
			result[3] = (isInvisible || isSimpleComp(comp)) ? Integer.MAX_VALUE:
					(belongToFirstColumn ? (_availableHeight - result[1]) : _availableHeight);
		}
		return result;
	}
	
	/**
	 * True only for a horizontally broken child whose current V block number is 1; null break info
	 * gives false.
	 */
	protected boolean belongToItsFirstColumn(BreakInfo breakInfo){
		return (breakInfo != null) && breakInfo.isHorizontalBreak() && (breakInfo.getCurrentVBlockNo() == 1);
	}
	
	/* 
	 *  如果是同一个子组件，他的第一个horBlock所在行又是在section的第一行，
	 *  那么，他在第一行，即使是同一个section被分为多行，他的下一个横向blcok也在第一行
	 */
	protected boolean belongToItsFirstRow(BreakInfo breakInfo){
		// Null break info, or break info without a horizontal break, counts as the first row.
		return ( breakInfo==null || !breakInfo.isHorizontalBreak());
	}
	
	/* 
	 * 设定子组件的布局调度信息
	 */
	protected void makeScheduleInfo(AbstractCreator childCreator){
		BreakInfo breakInfo = childCreator.getBreakIfo();
		if(breakInfo!=null){
			LayoutScheduleInfoImpl scheduleInfo;		
			if(breakInfo.isVerticalBreak()){
				scheduleInfo = new LayoutScheduleInfoImpl(1, breakInfo.getCurrentVBlockNo());
			} else {
				scheduleInfo = new LayoutScheduleInfoImpl(breakInfo.getCurrentHBlockNo(), breakInfo.getCurrentVBlockNo());
				scheduleInfo.setNeedNextHorizontalBlock(true);
			}
			childCreator.setLayoutScheduleInfo(scheduleInfo);
		}
	}
	
	
}
