package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.util.IntVector;

/**
 * Group and column reordering for tables. Group columns are bound to group levels, and these must
 * stay in step with the nesting of the group objects.
 */
class TableLogicImpl extends TablePanelLogicImpl implements TableLogic
{
	private static final int MOVE_WITH_GROUP_ITEMS = 2;
	
	private void reorderGroupColumns(JetRptNewTable table,IntVector GCLocation,Vector<JetRptTableColumn> groupColumns)
	{
		IntVector gpclmIndexes = new IntVector();
		int bClmOrder = GCLocation.elementAt(0);
		int clmOrder = GCLocation.elementAt(GCLocation.size() - 1);
		int nextItemIndex = GCLocation.size() - 1;
		// fill the gaps between group column locations with the columns in between
		while (clmOrder > bClmOrder)
		{
			clmOrder = clmOrder - 1;

			if (!GCLocation.contains(clmOrder))
			{
				GCLocation.insertElementAt(clmOrder, nextItemIndex);
				groupColumns.add(nextItemIndex, table.getTableColumn(clmOrder));
			} else
				nextItemIndex = GCLocation.indexOf(clmOrder);
		}

		for (int i = 0; i < groupColumns.size();)
		{
			JetRptTableColumn cl = groupColumns.elementAt(i);
			int index = table.getColumnIndex(cl);
			int location = GCLocation.elementAt(i);

			if (index == location)
			{
				i++;
				continue;
			}
			// Current positions are recomputed on each pass because every move shifts columns.
			// Only the shorter of the two runs (columns already adjacent vs. free target slots) is
			// moved, and i skips past the moved columns without checking them again.
			gpclmIndexes = getColumnIndexes(table, groupColumns);
			IntVector cGpClmIndexes = getContiguousRun(gpclmIndexes, index);
			IntVector cGCLoctions = getContiguousRun(GCLocation, location);
			{
				if (cGpClmIndexes.size() == cGCLoctions.size())
				{
					moveColumnsByVector(table, cGpClmIndexes, location);
					i += cGpClmIndexes.size();
				}
				else if (cGpClmIndexes.size() > cGCLoctions.size())
				{
					for (int j = cGpClmIndexes.size() - 1; j >= cGCLoctions.size(); j--)
					{
						cGpClmIndexes.removeElementAt(j);
					}
					moveColumnsByVector(table, cGpClmIndexes, location);
					i += cGCLoctions.size();
				}
				else
				{
					moveColumnsByVector(table, cGpClmIndexes, location);
					i += cGpClmIndexes.size();
				}
			}	

		}
	}

	private IntVector getColumnIndexes(JetRptNewTable table, Vector cols)
	{
		IntVector gpclmIndexes = new IntVector();
		for (int i = 0; i < cols.size(); i++)
		{
			gpclmIndexes.addElement(table.getColumnIndex((JetRptTableColumn) cols.elementAt(i)));
		}
		return gpclmIndexes;
	}

	/**
	 * Return startItem followed by the elements after it in indexes that each rise by exactly one.
	 * E.g. [3,4,5,8] from 4 gives [4,5]. With empty input or -1, only startItem is returned.
	 */
	private IntVector getContiguousRun(IntVector indexes, int startItem)
	{
		IntVector ret = new IntVector();
		ret.addElement(startItem);
		if (indexes.size() == 0 || startItem == -1)
			return ret;
		int index = indexes.indexOf(startItem);
		int lastElement = startItem;
		for (; index < indexes.size() - 1; index++)
		{
			int nextElement = indexes.elementAt(index + 1);
			if (nextElement != lastElement + 1)
				break;
			ret.addElement(nextElement);
			lastElement = nextElement;
		}
		return ret;
	}
	
	//////////////////pivot group/// swap
	@Override
	public JetRptNewTable pivotGroup(JetRptTableGroup srcGroup, JetRptTableGroup targetGroup)
	{
		JetRptNewTable table = getTable(srcGroup);
		swapGroups(table, srcGroup, targetGroup);

		return table;
	}
	
	@Override
	public JetRptNewTable moveGroup(JetRptTableGroup srcGroup,JetRptTableGroup targetGroup,boolean isBefore){
		JetRptNewTable table = getTable(srcGroup);
		moveGroupLevels(table,srcGroup,1,targetGroup,isBefore,false);
		
		return table;	
	}
	
	/**
	 * Move levelNum consecutive group levels starting at srcGroup so they sit before or after
	 * targetGroup.
	 */
	private JetRptTableGroup moveGroupLevels(JetRptNewTable table,JetRptTableGroup srcGroup,int levelNum,JetRptTableGroup targetGroup,boolean isBefore,boolean isStudio){
		
		return moveGroupInternal(null,table,srcGroup,levelNum,targetGroup,isBefore,isStudio,false);	
	}
	
	private JetRptTableGroup moveGroupInternal(TableRelatedData data,JetRptNewTable table,JetRptTableGroup srcGroup,int levelNum,JetRptTableGroup targetGroup,boolean isBefore,boolean isStudio,boolean keepSubTotal){

		int checkSGpLeve = srcGroup.getGroupLevel();
		int checkTGpLevel = targetGroup.getGroupLevel();
		
		// Return null if the target level falls inside the block of levels being moved.
		for(int i=0; i < levelNum; i++){
			if(checkSGpLeve + i == checkTGpLevel){
				return null;
			}
		}
		
		Vector allcols = table.getTableColumns();
		Vector<JetRptTableColumn> cols = new Vector<>();
		Vector<Vector> savedCols = new Vector<>();
		JetRptTableGroup upgroup = srcGroup;
		
		// Gather the columns of the levelNum nested groups starting at srcGroup, one list per
		// level, before any level is rebound further down.
		for(int i=0; i<levelNum;i++){
			Vector<JetRptTableColumn> gpcols = table.getTableGroupColumns(upgroup);
			savedCols.add(gpcols);
			cols.addAll(gpcols);
			upgroup = findChildGroup((JetContainable) upgroup);
		}
		
		Vector toCols = table.getTableGroupColumns(targetGroup);
		
		int srcGpLevel = srcGroup.getGroupLevel();
		int targetGpLevel = targetGroup.getGroupLevel();
		
		int bColIndex;
		int eColIndex;
		
		int eLevel;
		int bLevel;
		int nSrcGpLeve;
		boolean moveAfter = true;
		
		//from up to down
		if(srcGpLevel < targetGpLevel)
		{
			if(srcGpLevel + levelNum -1 >= targetGpLevel){
				if(JRLog.isTrace(6))
					JRLog.trace(6, "Invaild move-groups action.");
			}
			
			bColIndex = allcols.indexOf((JetRptTableColumn)cols.elementAt(0));
			bLevel = srcGpLevel + levelNum;
			
			if(isBefore){
				eLevel = targetGpLevel - 1;
				nSrcGpLeve = targetGpLevel - levelNum;
				eColIndex = allcols.indexOf((JetRptTableColumn)toCols.elementAt(0));
				eColIndex = eColIndex - 1;
			}else{
				eLevel = targetGpLevel;
				nSrcGpLeve = targetGpLevel - levelNum + 1;
				eColIndex = allcols.indexOf((JetRptTableColumn)toCols.elementAt(toCols.size() - 1));
			}
			
			// Levels strictly between the moved block and the target close the gap by levelNum.
			// E.g. src 1, one level, target 3 after: levels 2..3 become 1..2 and the moved group
			// takes level 3.
			shiftGroupColumnLevels(table,bLevel, eLevel, -levelNum);
			
		}else // from down to up
		{
			if ( srcGpLevel <= targetGpLevel )
			{
				if(JRLog.isTrace(6))
					JRLog.trace(6, "Invaild move-groups action.");
				
			}
			moveAfter = false;
			
			eColIndex = allcols.indexOf((JetRptTableColumn)cols.elementAt(cols.size() - 1 ));
			
			eLevel = srcGpLevel - 1;
			if(isBefore){
				bLevel = targetGpLevel;
				nSrcGpLeve = targetGpLevel;
				bColIndex = allcols.indexOf((JetRptTableColumn)toCols.elementAt(0));
			}else{
				bLevel = targetGpLevel + 1;
				nSrcGpLeve = targetGpLevel + 1;
				bColIndex = allcols.indexOf((JetRptTableColumn)toCols.elementAt(toCols.size() - 1)) + 1;
			}
			
			// Levels from the insertion point up to just above the source make room by levelNum.
			// E.g. src 3, target 1 before: levels 1..2 become 2..3 and the moved group takes level
			// 1.
			shiftGroupColumnLevels(table,bLevel, eLevel, levelNum);
		}
		
		for(int i=0; i<levelNum; i++){
			setGroupColumnsLevel(savedCols.elementAt(i),nSrcGpLeve + i);
		}
		
		// re-order Columns
		IntVector vGcIndexes = new IntVector();
		Vector<JetRptTableColumn> groupColumns = new Vector<JetRptTableColumn>();
		for (int i = bColIndex; i <= eColIndex; i++)
		{
			if ((allcols.elementAt(i) instanceof JetRptTableGroupColumn))
			{
				vGcIndexes.addElement(i);
				groupColumns.add((JetRptTableColumn) allcols.elementAt(i));
			}
		}
		
		// The moved columns go to the end of the range when moving down and to the front when
		// moving up. reorderGroupColumns then maps them onto the collected positions.
		if(moveAfter){
			for(int i=0; i<cols.size();i++){
				JetRptTableColumn col = cols.elementAt(i);
				groupColumns.remove(col);
				groupColumns.add(col);
			}
		}else{
			for(int i=cols.size() -1; i>=0;i--){
				JetRptTableColumn col = cols.elementAt(i);
				groupColumns.remove(col);
				groupColumns.add(0,col);
			}
		}
		
		reorderGroupColumns(table, vGcIndexes, groupColumns);
		
		///re-order objects
		if(keepSubTotal == false ){
			JetObject nparent;
			List<JetObject> nchildGroup;
			
			if(isBefore){
				nparent = getParentTableOrGroup(targetGroup);
				nchildGroup = getDetailAndGroupChildren((JetRptObject)targetGroup.getParent());
			}else{
				nparent = targetGroup;
				nchildGroup = getDetailAndGroupChildren((JetRptObject)targetGroup);
			}
			
			Vector<JetContainable> newParents = new Vector<>();
			Vector<Vector> moveContents = new Vector<>();
			JetRptTableGroup tempSrcGroup = srcGroup;
			// Build a fresh chain of levelNum nested groups under nparent, each copying one source
			// level's properties. Each source level's rows are recorded before its children are
			// moved.
			for(int i=0; i<levelNum; i++){
				JetRptTableGroup temp = createTableGroup();
				newParents.add(temp);
				Vector retObjs = getGroupChildRows(tempSrcGroup);
				moveContents.add(retObjs);
				moveChildrenIntoGroup(nparent, temp);
				
				JetObject.copyProperties(temp, tempSrcGroup);
				nparent = temp;
				tempSrcGroup = findChildGroup((JetContainable) tempSrcGroup);
			}
			
			reorderChildrenGroups(table,newParents,moveContents);
			
			nparent = getParentTableOrGroup(srcGroup);
			
			JetObject nfirstChildGroup = srcGroup;
			
			// Descend levelNum levels below srcGroup. If a level has no detail or group children,
			// the descent stops early.
			for(int i=0; i < levelNum && nfirstChildGroup instanceof JetRptTableGroup; i++){
				
				nchildGroup = getDetailAndGroupChildren((JetRptObject)(JetRptTableGroup)nfirstChildGroup);
				if(nchildGroup.size() > 0){
					nfirstChildGroup = nchildGroup.get(0);
				}
				else{
					nfirstChildGroup = null;
				}
			}
			
			if(nchildGroup.size() > 0){
				JetContainable tparent = nchildGroup.get(0).getParent();
				Vector npv = tparent.getChildren();
				for (JetObject to : nchildGroup){
					npv.remove(to);
					to.setParentDirectly(null);
				}
				
				Vector v = nparent.getChildren();
				for(int i=0; i<nchildGroup.size();i++){
					// srcGroup's index is looked up again on each insert. Each child lands just
					// before srcGroup, which then moves one to the right, so the children keep
					// their order when nparent is srcGroup's direct parent.
					v.add(srcGroup.getParent().getChildren().indexOf(srcGroup) ,nchildGroup.get(i));
					nchildGroup.get(i).setParentDirectly((JetContainable)nparent);
				}						
			
			}
			
			basicComponentLogic.remove(srcGroup);
		}
		else{
			GroupInfo srcginfo = buildGroupInfo(data,null,srcGroup);
			GroupInfo targetginfo = buildGroupInfo(data,null,targetGroup);
			applyGroupInfo(srcGroup,targetginfo);
			applyGroupInfo(targetGroup,srcginfo);
		
		}
		//process group levels
		if(isStudio){
			if(srcGpLevel < targetGpLevel)
			{
				if(isBefore){
					processGroupLevels(table,(JetRptObject)table.getTableGroup(srcGpLevel),targetGpLevel-srcGpLevel);
				}else{
					processGroupLevels(table,(JetRptObject)table.getTableGroup(srcGpLevel),targetGpLevel-srcGpLevel + 1);
				}
			}else
			{
				if(isBefore){
					processGroupLevels(table,(JetRptObject)table.getTableGroup(targetGpLevel),srcGpLevel + levelNum - targetGpLevel);
				}else{
					processGroupLevels(table,(JetRptObject)table.getTableGroup(targetGpLevel+1),srcGpLevel + levelNum - targetGpLevel - 1);
				}
			}
		}
		
		return targetGroup;
	}
	
	private void setGroupColumnsLevel(Vector v, int gpLevel)
	{
		for (int i = 0; i < v.size(); i++)
		{
			JetRptTableGroupColumn gc = (JetRptTableGroupColumn) v.elementAt(i);
			gc.setBindGroupLevel(gpLevel);
		}
	}	
	
	private void shiftGroupColumnLevels(JetRptNewTable table, int startGpLevel, int endGpLevel, int increasement)
	{

		Vector gcs = table.getTableGroupColumns();
		if (gcs.size() == 0)
			return;

		// An end level of -1 means up to the level bound to the last group column. The range is
		// inclusive at both ends.
		if (endGpLevel == -1)
			endGpLevel = ((JetRptTableGroupColumn) gcs.elementAt(gcs.size() - 1)).getBindGroupLevel();

		for (int i = 0; i < gcs.size(); i++)
		{
			JetRptTableGroupColumn cl = (JetRptTableGroupColumn) gcs.elementAt(i);
			if (cl.getBindGroupLevel() >= startGpLevel && cl.getBindGroupLevel() <= endGpLevel)
			{
				cl.setBindGroupLevel(cl.getBindGroupLevel() + increasement);
			}
		}
	}	
	
	/**
	 * Walk up past any other containers. Returns null if there is no table or group above.
	 */
	private JetRptObject getParentTableOrGroup(JetRptTableGroup group)
	{
		JetRptObject p = (JetRptObject) group.getParent();
		while (p != null)
		{
			if (p instanceof JetRptNewTable || p instanceof JetRptTableGroup)
				return p;
			p = (JetRptObject) p.getParent();
		}
		return null;
	}	
	
	private List<JetObject> getDetailAndGroupChildren(JetRptObject group)
	{
		List<JetObject> ret = new ArrayList<>();
		Vector children = group.getChildren();
		for (int i = 0; i < children.size(); i++)
		{
			Object o = children.elementAt(i);
			if (o instanceof JetRptTableDetail || o instanceof JetRptTableGroup)
				ret.add((JetRptObject) o);
		}
		return ret;
	}

	private int getHeaderInsertIndex(JetRptObject parent)
	{
		Vector children = parent.getChildren();
		int index = 0;
		if (parent instanceof JetRptNewTable)
		{
			index = children.size() - 1;
			for (int i = children.size() - 1; i >= 0; i--)
			{
				Object o = children.elementAt(i);
				if (o instanceof JetRptTableHeader)
					return index;
				index--;
			}
		}
		else if (parent instanceof JetRptTableGroup)
		{
			for (int i = children.size() - 1; i >= 0; i--)
			{
				Object o = children.elementAt(i);
				if (o instanceof JetRptTableGroupHeader)
					return index;
				index--;
			}
		}
		return index;
	}	
	
	private JetRptTableGroup swapGroups(JetRptNewTable table, JetRptTableGroup srcGroup, JetRptTableGroup targetGroup)
	{
		Vector<JetRptTableColumn> srcGroupColumns = table.getTableGroupColumns(srcGroup);
		Vector<JetRptTableColumn> targetGroupColumns = table.getTableGroupColumns(targetGroup);

		int srcGpLeve = srcGroup.getGroupLevel();
		int targetGpLeve = targetGroup.getGroupLevel();
		
		//migrate group columns
		for (int i = 0; i < srcGroupColumns.size(); i++)
		{
			JetRptTableGroupColumn col = (JetRptTableGroupColumn) srcGroupColumns.elementAt(i);
			col.setBindGroupLevel(targetGpLeve);
		}
		
		for (int i = 0; i < targetGroupColumns.size(); i++)
		{
			JetRptTableGroupColumn col = (JetRptTableGroupColumn) targetGroupColumns.elementAt(i);
			col.setBindGroupLevel(srcGpLeve);
		}
		
		Vector allcols = table.getTableColumns();
		int bindex; //begin index of the columns
		int eindex; 
		
		// The span runs from the first column of the upper group to the last column of the lower
		// group.
		if (srcGpLeve < targetGpLeve)
		{
			bindex = allcols.indexOf(srcGroupColumns.elementAt(0));
			eindex = allcols.indexOf(targetGroupColumns.elementAt(targetGroupColumns.size() - 1));
		}
		else
		{
			bindex = allcols.indexOf(targetGroupColumns.elementAt(0));
			eindex = allcols.indexOf(srcGroupColumns.elementAt(srcGroupColumns.size() - 1));
		}
		
		// re-order Columns
		IntVector GCLocation = new IntVector();
		Vector<JetRptTableGroupColumn> otherGpClms = new Vector<JetRptTableGroupColumn>();
		for (int i = bindex; i <= eindex; i++)
		{
			JetRptTableColumn cl = (JetRptTableColumn) allcols.elementAt(i);
			if (cl instanceof JetRptTableGroupColumn)
			{
				GCLocation.addElement(i);
				if (!srcGroupColumns.contains(cl) && !targetGroupColumns.contains(cl))
					otherGpClms.add((JetRptTableGroupColumn)cl);
			}
		}
		
		Vector<JetRptTableColumn> groupColumns = new Vector<JetRptTableColumn>();

		// The lower group's columns go first and the upper group's last, with other group columns
		// kept between them in their order.
		if (srcGpLeve < targetGpLeve)
		{
			groupColumns.addAll(targetGroupColumns);
			groupColumns.addAll(otherGpClms);
			groupColumns.addAll(srcGroupColumns);
		}
		else
		{
			groupColumns.addAll(srcGroupColumns);
			groupColumns.addAll(otherGpClms);
			groupColumns.addAll(targetGroupColumns);
		}

		reorderGroupColumns(table, GCLocation, groupColumns);

		//copy properties
		JetRptTableGroup group = null;
		
		// Copy srcGroup first, since its properties are overwritten before being given to
		// targetGroup.
		group = (JetRptTableGroup) srcGroup.deepDupWithName();
		JetObject.copyProperties(srcGroup, targetGroup);
		JetObject.copyProperties(targetGroup, group);

		//change grouping detail
		Vector retObjs = getGroupChildRows(srcGroup);
		reorderChildren(table, srcGroup, getGroupChildRows(targetGroup));
		reorderChildren(table, targetGroup, retObjs);
	
		return targetGroup;
	}


	@Override
	public JetRptNewTable moveColumns(JetRptNewTable table, int[] columnIndexes, int step, boolean before)
	{

		// A negative step moves the other way by the same distance.
		if (step < 0)
		{
			step = -step;
			before = !before;
		}

		int lastColumnIndex = -1;
		IntVector moveCols = new IntVector();

		int r = checkColumnMove(table, columnIndexes, step, before);

		// For results 0 and 2, group columns are left in place. For 1, all the given columns move.
		// Any other result moves nothing.
		switch (r)
		{
			case 0:
			case 2:
				// Split the indexes into runs of consecutive values, assuming they are ascending,
				// and move each run by step.
				for (int i = 0; i < columnIndexes.length; i++)
				{

					if (table.getTableColumn(columnIndexes[i]) instanceof JetRptTableGroupColumn)
						continue;

					if (lastColumnIndex == -1)
					{
						lastColumnIndex = columnIndexes[i];
						moveCols.addElement(columnIndexes[i]);
						continue;
					}
					if (lastColumnIndex + 1 == columnIndexes[i])
					{
						lastColumnIndex = columnIndexes[i];
						moveCols.addElement(columnIndexes[i]);
					}
					else
					{
						moveColumnRun(table, moveCols, step, before);
						moveCols.removeAllElements();
						lastColumnIndex = columnIndexes[i];
						moveCols.addElement(columnIndexes[i]);
					}
				}
				moveColumnRun(table, moveCols, step, before);
				break;
			case 1:
				for (int i = 0; i < columnIndexes.length; i++)
				{
					if (lastColumnIndex == -1)
					{
						lastColumnIndex = columnIndexes[i];
						moveCols.addElement(columnIndexes[i]);
						continue;
					}
					if (lastColumnIndex + 1 == columnIndexes[i])
					{
						lastColumnIndex = columnIndexes[i];
						moveCols.addElement(columnIndexes[i]);
					}
					else
					{
						moveColumnRun(table, moveCols, step, before);
						moveCols.removeAllElements();
						lastColumnIndex = columnIndexes[i];
						moveCols.addElement(columnIndexes[i]);
					}
				}
				moveColumnRun(table, moveCols, step, before);
				break;
			default : 
				break;
		}
		return table;
	}

	private void moveColumnRun(JetRptNewTable table, IntVector columnIndexes, int step, boolean before)
	{
		if (columnIndexes.size() <= 0)
			return;
		int toIndex;
		if (before)
		{
			// E.g. run [3,4], step 2: before targets 1, after targets 6. A target outside the
			// table, or a step of 0, is logged and ignored.
			toIndex = columnIndexes.elementAt(0) - step;
			if (toIndex < 0 || toIndex >= columnIndexes.elementAt(0))
			{
				if(JRLog.isTrace(6))
					JRLog.trace(6, "Cannot move columns. moving :" + columnIndexes + " ;step:" + step + " ;before:" + before);
				return;
			}
		}
		else
		{
			toIndex = columnIndexes.elementAt(columnIndexes.size() - 1) + step;
			if (toIndex >= table.getColumNum() || toIndex <= columnIndexes.elementAt(columnIndexes.size() - 1))
			{
				if(JRLog.isTrace(6))
					JRLog.trace(6, "Cannot move columns. moving :" + columnIndexes + " ;step:" + step + " ;before:" + before);
				return;
			}
		}
		moveColumnsByVector(table, columnIndexes, toIndex);

	}
	
}
