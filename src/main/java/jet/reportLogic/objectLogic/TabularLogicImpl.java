/*
 * Editing operations for a table report object, built on a layout model that lives beside the
 * report component tree. Each edit parses the model from the report object with parseTabularFrame,
 * changes the model, then calls refreshTabular, which stores the model back and rebuilds the rows,
 * columns, row and column groups and cells. All tree changes go through the inherited
 * basicComponentLogic. Insert and split copy cell style only after the refresh, because the new
 * cells do not exist in the tree until syncTabularCells has created them.
 * createTabular(TabularInfo) builds a tree directly from a description instead of from a parsed
 * model.
 */
package jet.reportLogic.objectLogic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.controls.JetChangeBy;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetReferences;
import jet.report.JetRptObject;
import jet.report.tabular.JetRptColumnGroup;
import jet.report.tabular.JetRptColumnGroupSet;
import jet.report.tabular.JetRptGridColumn;
import jet.report.tabular.JetRptGridRow;
import jet.report.tabular.JetRptRowGroup;
import jet.report.tabular.JetRptRowGroupSet;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.report.tabular.JetRptTabularColumns;
import jet.report.tabular.JetRptTabularRows;
import jet.reportLogic.objectInfo.TabularCellInfo;
import jet.reportLogic.objectInfo.TabularInfo;
import jet.reportLogic.objectLogic.tabularLogic.Columns;
import jet.reportLogic.objectLogic.tabularLogic.Rows;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntVector;

/**
 * <B>Description: Table report object business logic handling class</B>
 */
class TabularLogicImpl extends DataContainerLogicImpl implements TabularLogic 
{

	/**
	 * Builds the layout model with the given row and column counts and a fresh editable report
	 * object, and stores the model as its frame. The refresh then creates the row, column, group
	 * and cell components that match the model.
	 */
	public JetRptTabular createTabular(int row, int column)
	{
		Tabular tabular = new Tabular(row, column);
		JetRptTabular rptTabualr = new JetRptTabular();
		rptTabualr.setEditable();
		rptTabualr.setTabularFrame(tabular);
		refreshTabular(rptTabualr, tabular);
		return rptTabualr;
	}

	/**
	 * Merges and lets the other cells in the merged area change size, because keepOtherCellSize
	 * defaults to false and is passed on negated.
	 */
	public JetRptTabular merge(JetRptTabular rptTabular,IntVector mergableTcellIds)
	{
		return merge(rptTabular, mergableTcellIds, false);
	}

	/**
	 * tabular.merge returns the id of the cell that survives the merge. The children of every
	 * other merged cell are collected before the rebuild, because the rebuild deletes cells whose
	 * ids left the model, and their children would be lost with them. For example, merging ids 3,
	 * 4 and 7 into survivor 3 collects the children of 4 and 7 and maps them to id 3.
	 */
	public JetRptTabular merge(JetRptTabular rptTabular,IntVector mergableTcellIds,boolean keepOtherCellSize)
	{
		Tabular tabular = rptTabular.parseTabularFrame();
		int id = tabular.merge(mergableTcellIds, true, !keepOtherCellSize);
		List<Object> objs = new ArrayList<Object>();
		for (int i = 0; i < mergableTcellIds.size(); i++) {
			int tid = mergableTcellIds.elementAt(i);
			if (tid != id) {
				JetRptTabularCell cell = rptTabular.getTabularCell(tid);
				objs.addAll(cell.getChildren());
			}
		}
		Hashtable<Integer, List<Object>> cellchildren=new Hashtable<Integer, List<Object>>();
		cellchildren.put(id, objs);
		// The map is passed on to syncTabularCells, which moves the collected children into the
		// surviving cell.
		rebuildTabular(rptTabular, tabular, cellchildren);
		return rptTabular;
	}
	
	/**
	 * The split cell keeps its id and each id returned by the model is a new cell. The refresh
	 * must run before copyCellStyle, since getTabularCell can only find the new cells after
	 * syncTabularCells has added them.
	 */
	public JetRptTabular split(JetRptTabular rptTabular,int splitTcellId, int rowNumber, int columnNumber)
	{
		Tabular tabular =  rptTabular.parseTabularFrame();
		int[]newCells = tabular.split(splitTcellId, rowNumber, columnNumber);
		refreshTabular(rptTabular, tabular);
		for(int i= 0;i<newCells.length;i++)
		{
			copyCellStyle(rptTabular,splitTcellId, newCells[i]);
		}
		return rptTabular;
	}
	
	/**
	 * Same as the count-based split, except the model divides the cell at the given x and y
	 * percentage positions.
	 */
	public JetRptTabular split(JetRptTabular rptTabular,int splitTcellId, double[] xPercentage, double[] yPercentage)
	{
		Tabular tabular = rptTabular.parseTabularFrame();
		int[]newCells = tabular.split(splitTcellId, xPercentage, yPercentage);
		refreshTabular(rptTabular, tabular);
		for(int i= 0;i<newCells.length;i++)
			copyCellStyle(rptTabular,splitTcellId, newCells[i]);
		return rptTabular;
	}
	
	public JetRptTabular insertRow(JetRptTabular rptTabular,int selectedTcellId, boolean isBefore)
	{
		// Defaults keepTabularSize to true, so the model is asked to keep the table's overall
		// size.
		return insertRow(rptTabular, selectedTcellId, isBefore, true);
	}
	
	/**
	 * Each new cell takes its style from its neighbour in the row it was inserted next to, looked
	 * up after the refresh at the new cell's left column.
	 */
	public JetRptTabular insertRow(JetRptTabular rptTabular,int selectedTcellId, boolean isBefore,boolean keepTabularSize)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		int[]newCellids = tabular.insertRow(selectedTcellId, isBefore, keepTabularSize);
		refreshTabular(rptTabular, tabular);
		int baseCellid = 0;
		if(isBefore)
		{
			// Inserted before, so the style source is the cell just below the new cell. For a new
			// cell spanning only y=2, getMaxY is 2 and the source is the cell found at y=3.
			for(int i=0;i< newCellids.length;i++)
			{
				baseCellid = tabular.findTabularCellByCell(tabular.getMinX(newCellids[i]), tabular.getMaxY(newCellids[i])+1, tabular.getTabularCells());
				copyCellStyle(rptTabular,  baseCellid, newCellids[i]);
			}
		}
		else
		{
			// Inserted after, so the style source is the cell just above the new cell, at getMinY
			// minus 1.
			for(int i=0;i< newCellids.length;i++)
			{
				baseCellid = tabular.findTabularCellByCell(tabular.getMinX(newCellids[i]), tabular.getMinY(newCellids[i])-1, tabular.getTabularCells());
				copyCellStyle(rptTabular, baseCellid, newCellids[i]);
			}
		}
		return rptTabular;
	}
	
	public JetRptTabular insertColumn(JetRptTabular rptTabular,int selectedTcellId, boolean isBefore)
	{
		// Defaults keepTabularSize to true, as insertRow does.
		return insertColumn(rptTabular, selectedTcellId, isBefore, true);
	}
	
	/**
	 * Mirrors insertRow on the x axis. findTabularCellByCell takes the column coordinate first and
	 * the row coordinate second.
	 */
	public JetRptTabular insertColumn(JetRptTabular rptTabular,int selectedTcellId, boolean isBefore, boolean keepTabularSize)
	{
		Tabular tabular = rptTabular.parseTabularFrame();
		int[] newCellids = tabular.insertColumn(selectedTcellId, isBefore, keepTabularSize);
		refreshTabular(rptTabular, tabular);
		int baseCellid = 0;
		if(isBefore)
		{
			// Inserted before, so the style source is the cell just to the right, at getMaxX plus
			// 1 on the new cell's top row.
			for(int i=0;i<newCellids.length;i++)
			{
				baseCellid = tabular.findTabularCellByCell(tabular.getMaxX(newCellids[i])+1, tabular.getMinY(newCellids[i]), tabular.getTabularCells());
				copyCellStyle(rptTabular, baseCellid, newCellids[i]);
			}
		}
		else
		{
			// Inserted after, so the style source is the cell just to the left, at getMinX minus
			// 1.
			for(int i=0;i<newCellids.length;i++)
			{
				baseCellid = tabular.findTabularCellByCell(tabular.getMinX(newCellids[i])-1, tabular.getMinY(newCellids[i]),
						tabular.getTabularCells());
				copyCellStyle(rptTabular, baseCellid, newCellids[i]);
			}
		}
		return rptTabular;
	}
	
	public JetRptTabular deleteRow(JetRptTabular rptTabular,int selectedTcellId)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		tabular.deleteRow(selectedTcellId);		
		refreshTabular(rptTabular, tabular);
		return rptTabular;
	}
	
	public JetRptTabular deleteColumn(JetRptTabular rptTabular,int selectedTcellId)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		tabular.deleteColumn(selectedTcellId);		
		refreshTabular(rptTabular, tabular);
		return rptTabular;
	}

	/**
	 * The grid index addresses a single grid row of the model, not a cell id.
	 */
	public JetRptTabular setRowGridHeight(JetRptTabular rptTabular,int rowGridIndex, int height)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		tabular.getRows().setGridRowHeightAt(rowGridIndex, height);
		refreshTabular(rptTabular, tabular);
		return rptTabular;
	}

	/**
	 * The grid index addresses a single grid column of the model, not a cell id.
	 */
	public JetRptTabular setColumnGridWidth(JetRptTabular rptTabular,int rowColumnGridIndex, int width)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		tabular.getColumns().setGridColumnWidthAt(rowColumnGridIndex, width);
		refreshTabular(rptTabular, tabular);
		return rptTabular;
	}

	/**
	 * Group membership is stored in tCellNames as cell ids written as decimal strings. Both groups
	 * are turned back into int id lists for the model. A name that is not a plain integer makes
	 * Integer.parseInt throw NumberFormatException before the model is changed.
	 */
	public JetRptTabular moveRowGroup(JetRptTabular rptTabular, JetRptRowGroup moveedRowGroup, JetRptRowGroup moveToRowGroup)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		IntVector movedRowGroup = new IntVector();
		Vector tcells =moveedRowGroup.tCellNames.get();
		for(int i=0;i<tcells.size();i++)
		{
			movedRowGroup.addElement(Integer.parseInt((String) tcells.elementAt(i)));
		}
		IntVector moveTo = new IntVector();
		tcells = moveToRowGroup.tCellNames.get();
		for(int i=0;i<tcells.size();i++)
		{
			moveTo.addElement(Integer.parseInt((String)tcells.elementAt(i)));
		}
		tabular.moveRowGroup(movedRowGroup, moveTo);
		refreshTabular(rptTabular, tabular);
		return rptTabular;
	}
	
	/**
	 * The column counterpart of moveRowGroup, with the same string-to-int conversion of
	 * tCellNames.
	 */
	public JetRptTabular moveColumnGroup(JetRptTabular rptTabular,JetRptColumnGroup moveedColumnGroup, JetRptColumnGroup moveToColumnGroup)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		IntVector moved = new IntVector();
		Vector tcells =moveedColumnGroup.tCellNames.get();
		for(int i=0;i<tcells.size();i++)
		{
			moved.addElement(Integer.parseInt((String) tcells.elementAt(i)));
		}
		IntVector moveTo = new IntVector();
		tcells = moveToColumnGroup.tCellNames.get();
		for(int i=0;i<tcells.size();i++)
		{
			moveTo.addElement(Integer.parseInt((String)tcells.elementAt(i)));
		}
		tabular.moveColumnGroup(moved, moveTo);
		refreshTabular(rptTabular, tabular);
		return rptTabular;
	}

	public JetRptTabular appendRow(JetRptTabular rptTabular)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		tabular.appandRow();		
		refreshTabular(rptTabular, tabular);
		return rptTabular;
	}
	
	public JetRptTabular appendColumn(JetRptTabular rptTabular)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		tabular.appandColumn();		
		refreshTabular(rptTabular, tabular);
		return rptTabular;
	}
	/**
	 * dispersion is a signed change, not a target width. setTotalWidth turns an absolute width
	 * into this change.
	 */
	public JetRptTabular changeTotalWidth(JetRptTabular rptTabular,int dispersion)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		tabular.changeTotalWidth(dispersion);		
		refreshTabular(rptTabular, tabular);
		return rptTabular;
	}


	/**
	 * dispersion is a signed change to the total height. setTotalHeight computes it from an
	 * absolute height.
	 */
	public JetRptTabular changeTotalHeight(JetRptTabular rptTabular,int dispersion)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		tabular.changeTotalHeight(dispersion);		
		refreshTabular(rptTabular, tabular);		
		return rptTabular;
	}


	/**
	 * Defaults resizeTabular to false, so by default the model is asked not to resize the table
	 * when a cell's width changes.
	 */
	public JetRptTabular changeTabularCellWidth(JetRptTabular rptTabular,int tabularCellId,int dispersion)
	{
		return changeTabularCellWidth(rptTabular, tabularCellId, dispersion, false);	
	}


	public JetRptTabular changeTabularCellWidth(JetRptTabular rptTabular,int tabularCellId,int dispersion,boolean resizeTabular)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		tabular.changeTabularCellWidth(tabularCellId, dispersion, resizeTabular);		
		refreshTabular(rptTabular, tabular);
		return rptTabular;
	}


	/**
	 * Only refBorder 3 selects direction 0 for the model. Every other value, including unexpected
	 * ones, selects direction 1.
	 */
	public JetRptTabular changeTabularCellsWidth(JetRptTabular rptTabular,int[] tabularCellIds,int dispersion,int refBorder)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		int dir = 1;
		if(refBorder == 3)
		{
			dir = 0 ;
		}
		tabular.changeTabularCellsWidth(tabularCellIds, dispersion, dir);		
		refreshTabular(rptTabular, tabular);
		return rptTabular;
	}

	/**
	 * Here the int is an absolute width passed to the two-argument model overload, not a signed
	 * change.
	 */
	public JetRptTabular changeTabularCellsWidthByColumn(JetRptTabular rptTabular,int[] tabularCellIds,int width)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		tabular.changeTabularCellsWidth(tabularCellIds, width);		
		refreshTabular(rptTabular, tabular);
		return rptTabular;
	}

	
	public JetRptTabular changeTabularCellHeight(JetRptTabular rptTabular,int tabularCellId,int dispersion)
	{
		// Unlike the width counterpart, this defaults resizeTabular to true.
		return changeTabularCellHeight(rptTabular, tabularCellId, dispersion, true);
	
	}


	public JetRptTabular changeTabularCellHeight(JetRptTabular rptTabular,int tabularCellId,int dispersion,boolean resizeTabular)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		tabular.changeTabularCellHeight(tabularCellId, dispersion, resizeTabular);		
		refreshTabular(rptTabular, tabular);		
		return rptTabular;
	}


	/**
	 * Only refBorder 1 selects direction 0 for the model. Every other value selects direction 1.
	 */
	public JetRptTabular changeTabularCellsHeight(JetRptTabular rptTabular,int[] tabularCellIds,int dispersion,int refBorder)
	{
 		Tabular  tabular = rptTabular.parseTabularFrame();
		int dir = 1;
		if(refBorder == 1)
		{
			dir = 0 ;
		}
		tabular.changeTabularCellsHeight(tabularCellIds, dispersion, dir);		
		refreshTabular(rptTabular, tabular);		
		return rptTabular;
	}


	/**
	 * The int is an absolute height passed to the two-argument model overload.
	 */
	public JetRptTabular changeTabularCellsHeightByRow(JetRptTabular rptTabular,int[] tabularCellIds,int height)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		tabular.changeTabularCellsHeight(tabularCellIds, height);		
		refreshTabular(rptTabular, tabular);	
		return rptTabular;
	}


	public JetRptTabular setTabularBorderSpacing(JetRptTabular rptTabular,int vertical,int horizontal)
	{
		// Spacing is set on the report object first, so the parse and rebuild that follow run
		// after the spacing change.
		rptTabular.setBorderSpacing(vertical, horizontal);
		Tabular  tabular = rptTabular.parseTabularFrame();
		refreshTabular(rptTabular, tabular);
		return rptTabular;
	}


	public JetRptTabular deleteRowGroup(JetRptTabular rptTabular,IntVector tabularCellIds)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		tabular.deleteRowGroup(tabularCellIds);		
		refreshTabular(rptTabular, tabular);	
		return rptTabular;
	}

	public JetRptTabular deleteColumnGroup(JetRptTabular rptTabular,IntVector tabularCellIds)
	{
		Tabular  tabular = rptTabular.parseTabularFrame();
		tabular.deleteColumnGroup(tabularCellIds);		
		refreshTabular(rptTabular, tabular);	
		return rptTabular;
	}

	/**
	 * A plain rebuild with no children to move between cells. Every edit except merge uses it.
	 */
	private void refreshTabular(JetRptTabular rptTabular,Tabular iTabular)
	{
		rebuildTabular(rptTabular, iTabular,null);
	}
	
	/**
	 * Rebuilds everything derived from the model, in this order: rows and columns containers, row
	 * group set, column group set, new rows and columns, cells, then the table's own size and
	 * border properties. The group sets are kept but emptied. Page-break attributes (canCrossPage,
	 * fillWholePage, onNewPage) pass from an old group to a new one when the first cell ids of
	 * both groups match. Cells are synchronised by id rather than recreated, so surviving cells
	 * keep their children and style.
	 */
	private void rebuildTabular(JetRptTabular rptTabular,Tabular iTabular,Hashtable<Integer,List<Object>> cellChildren)
	{
		// The frame is stored first so the report object holds the edited model before its
		// children are rebuilt.
		rptTabular.setTabularFrame(iTabular);
		//首先，删除所有原来的rows和columns，以及rowgroup和columngroup
		JetRptTabularRows rptRows = rptTabular.getTabularRows();
		if(rptRows!=null)
		{
			// The old containers are removed whole. New ones with current sizes are added further
			// down.
			basicComponentLogic.remove(rptTabular.getTabularRows());
		}
		JetRptTabularColumns rptCols = rptTabular.getTabularColumns();
		if(rptCols!=null)
		{
			basicComponentLogic.remove(rptTabular.getTabularColumns());
		}
		//当前模板上的行组集合对象保留不做全部移除，只移除其中的子控件；新的行组根据左上角的tcellid在老的行组中查找，
		//找到则把老行组的属性复制到新行组上
		//至于列组同理
		
		//设置行组集合
		JetRptRowGroupSet rowgroupset = rptTabular.getRowGroupSet();
		// A table without a row group set gets one here, so the code below can always add groups
		// to it.
		if(rowgroupset==null)
		{
			rowgroupset= new JetRptRowGroupSet();
			rowgroupset.setEditable();
			basicComponentLogic.add(rptTabular, rowgroupset);
		}
		// A copy is taken because each old group is removed from the set in the loop below. The
		// copy still lets the old groups' attributes be read for matching after their removal.
		Vector oldRowGroup = ((Vector)rowgroupset.getChildren().clone());
		if(oldRowGroup == null)
		{
			oldRowGroup = new Vector(3);
		}
		JetRptRowGroup oldRptRowGroup=null;
		//先清除rowgroupset上的children
		for(int i=0;i<oldRowGroup.size();i++)
		{
			basicComponentLogic.remove((JetRptObject) oldRowGroup.elementAt(i));//删除rowgroupset包含的子控件
		}

		ArrayList newRowGroups = iTabular.getRowGroup();
		int newLeftTopTcellid = 0;
		for(int i=0;i<newRowGroups.size();i++)
		{
			IntVector rowGroup = (IntVector) newRowGroups.get(i);
			JetRptRowGroup newRptRowGroup = new JetRptRowGroup();
			newRptRowGroup.setEditable();
			for(int j=0;j<rowGroup.size();j++)
			{
				newRptRowGroup.tCellNames.add(String.valueOf(rowGroup.elementAt(j)));
			}
			// A group is identified by its first cell id, so an empty group from the model would
			// fail here. For example, a new group [5,6,9] inherits attributes from an old group
			// whose first name is "5".
			newLeftTopTcellid = rowGroup.elementAt(0);
			//同时更新相关的几个内部控件的属性。
			for(int j=0;j < oldRowGroup.size();j++)
			{
				oldRptRowGroup = (JetRptRowGroup)oldRowGroup.elementAt(j);
				// No break follows a match, so if several old groups start with the same id, the
				// last one in the copied order supplies the attributes.
				if(Integer.parseInt(oldRptRowGroup.tCellNames.get().elementAt(0).toString())==newLeftTopTcellid)
				{	//老的区域和新建的区域的最顶点tcellid相同，则把老对象的属性复制到新对象上
					newRptRowGroup.canCrossPage.set(oldRptRowGroup.canCrossPage.get());
					newRptRowGroup.fillWholePage.set(oldRptRowGroup.fillWholePage.get());
					newRptRowGroup.onNewPage.set(oldRptRowGroup.onNewPage.get());
				}
			}
			//将newRptRowGroup放入到rowgroupset中
			basicComponentLogic.add(rowgroupset, newRptRowGroup);
		}
		
		
		
		//设置列组集合
		JetRptColumnGroupSet columngroupset = rptTabular.getColumnGroupSet();
		// Same handling as the row group set: created on demand, then emptied and refilled.
		if(columngroupset==null)
		{
			columngroupset= new JetRptColumnGroupSet();
			columngroupset.setEditable();
			basicComponentLogic.add(rptTabular, columngroupset);
		}
		// A copy is taken for the same reason as for the row groups, so old column groups can
		// still be matched after they are removed.
		Vector oldColumnGroup = ((Vector)(columngroupset).getChildren().clone());
		if(oldColumnGroup == null)
		{
			oldColumnGroup = new Vector(3);
		}
		JetRptColumnGroup oldRptColumnGroup= null;
		for(int i=0;i<oldColumnGroup.size();i++)
		{
			basicComponentLogic.remove((JetRptObject)oldColumnGroup.elementAt(i));
		}
		
		ArrayList newColumnGroups = iTabular.getColumnGroup();
		for(int i=0;i<newColumnGroups.size();i++)
		{
			IntVector columnGroup = (IntVector)newColumnGroups.get(i);
			JetRptColumnGroup newRptColumnGroup = new JetRptColumnGroup();
			newRptColumnGroup.setEditable();
			for(int j=0;j<columnGroup.size();j++)
			{
				newRptColumnGroup.tCellNames.add(String.valueOf(columnGroup.elementAt(j)));
			}
			// The variable is reused. The first cell id of the column group is the matching key,
			// as for row groups.
			newLeftTopTcellid = columnGroup.elementAt(0);
			//同时更新相关的几个内部控件的属性。
			for(int j=0;j < oldColumnGroup.size();j++)
			{
				oldRptColumnGroup = (JetRptColumnGroup)oldColumnGroup.elementAt(j);
				if(Integer.parseInt(oldRptColumnGroup.tCellNames.get().elementAt(0).toString())==newLeftTopTcellid)
				{	//老的区域和新建的区域的最顶点tcellid相同，则把老对象的属性复制到新对象上
					newRptColumnGroup.canCrossPage.set(oldRptColumnGroup.canCrossPage.get());
					newRptColumnGroup.fillWholePage.set(oldRptColumnGroup.fillWholePage.get());
					newRptColumnGroup.onNewPage.set(oldRptColumnGroup.onNewPage.get());
				}
			}
			//将newRptColumnGroup放入到columngroupset中
			basicComponentLogic.add(columngroupset, newRptColumnGroup);
		}
		
		// The rows container is always recreated, because the old one was removed at the start.
		// Each grid row gets its height from the model by index.
		rptRows = new JetRptTabularRows();
		rptRows.setEditable();
		basicComponentLogic.add(rptTabular, rptRows);
		Rows rows = iTabular.getRows();
		JetRptGridRow rptGridRow;
		for(int i=0;i<rows.size();i++)
		{
			 rptGridRow= new JetRptGridRow();
			 rptGridRow.setEditable();
			 rptGridRow.rowHeight.set(rows.getGridRowHeightAt(i));
			 basicComponentLogic.add(rptRows, rptGridRow);
		}
		// The columns container is likewise recreated, with one grid column per model column
		// carrying its width.
		rptCols = new JetRptTabularColumns();
		rptCols.setEditable();
		basicComponentLogic.add(rptTabular, rptCols);
		Columns cols = iTabular.getColumns();
		JetRptGridColumn rptGridCol;
		for(int i=0;i<cols.size();i++)
		{
			 rptGridCol= new JetRptGridColumn();
			 rptGridCol.setEditable();
			 rptGridCol.columnWidth.set(cols.getGridColumnWidthAt(i));
			 basicComponentLogic.add(rptCols, rptGridCol);
		}
		
		//只更新rptTabularCells
		syncTabularCells(rptTabular, iTabular, cellChildren);
		// The table's own size, row and column counts and four border widths are copied from the
		// model after the cells are in place.
		rptTabular.width.setUnitValue(iTabular.getTabularWidth());
		rptTabular.height.setUnitValue(iTabular.getTabulaHeight());
		rptTabular.rowNumber.set(iTabular.getRowNum());
		rptTabular.columnNumber.set(iTabular.getColumnNum());
		rptTabular.topBorderWidth.setUnitValue(iTabular.getTopBorder());
		rptTabular.bottomBorderWidth.setUnitValue(iTabular.getBottomBorder());
		rptTabular.leftBorderWidth.setUnitValue(iTabular.getLeftBorder());
		rptTabular.rightBorderWidth.setUnitValue(iTabular.getRightBorder());
	}
	
	/**
	 * Brings the cell components in line with the model's cell ids in two passes. First, every
	 * model id is either matched to an existing cell, which keeps its children and style, or given
	 * a new editable cell. Both kinds then get position, span and size from the model. Second,
	 * cells whose ids are no longer in the model are removed.
	 */
	private void syncTabularCells(JetRptTabular rptTabular,Tabular iTabular,Hashtable<Integer,List<Object>> cellChildren)
	{
		IntVector newTcellIds = iTabular.getTabularCells();
		IntVector oldTcellIds = rptTabular.getIntIDTabularCells();
		JetRptTabularCell rptTcell;
		for(int i=0,id;i<newTcellIds.size();i++)
		{
			id = newTcellIds.elementAt(i);
			// An id already present keeps its existing component. Only here can children collected
			// by merge be moved in.
			if(oldTcellIds.indexOf(newTcellIds.elementAt(i))!=-1)
			{ //已经在老集合中有相同ID，直接更新其属性即可
				rptTcell = rptTabular.getTabularCell(id);
				//合并时，把被合并单元格的子控件移到保留的单元格中
				List<Object> children=cellChildren==null?null:cellChildren.get(id);
				if(children!=null)
					for(Object o: children){
						if( o instanceof JetObject )
							basicComponentLogic.add(rptTcell, basicComponentLogic.remove( (JetObject) o ) ,-1);
					}
			}
			else
			{//添加新控件即可
				// An id the tree has not seen yet, for example from a split or insert, gets a new
				// cell tagged with that id.
				rptTcell = new JetRptTabularCell();
				rptTcell.setEditable();
				rptTcell.setTabularCellId(id);
				basicComponentLogic.add(rptTabular, rptTcell);
			}
			// Model grid coordinates and spans, followed by the pixel size, are written to both
			// old and new cells.
			rptTcell.startX.set(iTabular.getMinX(id));
			rptTcell.startY.set(iTabular.getMinY(id));
			rptTcell.gridWidth.set(iTabular.getGridWidth(id));
			rptTcell.gridHeight.set(iTabular.getGridHeight(id));
			rptTcell.width.setUnitValue(iTabular.getTabularCellWidth(id));
			rptTcell.height.setUnitValue(iTabular.getTabularCellHeight(id));
		}
		
		// This removal pass runs after the first pass, so children merged out of a cell have
		// already been moved before that cell is deleted.
		for(int i=0,id;i<oldTcellIds.size();i++)
		{
			id = oldTcellIds.elementAt(i);
			if(!newTcellIds.contains(id))
			{
				rptTcell = rptTabular.getTabularCell(id);
				basicComponentLogic.remove(rptTcell);
			}
		}
	}
	
 	/**
 	 * Turns an absolute width into a change. With a current width of 400 and a target of 450, the
 	 * change is 50.
 	 */
 	public JetRptTabular setTotalWidth(JetRptTabular rptTabular,int width)
	{
		int dispersion = width - rptTabular.getTabularWidth();
		return changeTotalWidth(rptTabular, dispersion);
	}


	/**
	 * Turns an absolute height into a change. A current height of 300 and a target of 280 give a
	 * change of -20.
	 */
	public JetRptTabular setTotalHeight(JetRptTabular rptTabular,int height)
	{
		int dispersion = height - rptTabular.getTabularHeight();
		return changeTotalHeight(rptTabular, dispersion);
	}


	/**
	 * Uses the cell's current width from the report object. The change then goes through the
	 * default overload, which does not resize the table.
	 */
	public JetRptTabular setTabularCellWidth(JetRptTabular rptTabular,int tabularCellId,int width)
	{
		int dispersion = width - rptTabular.getTabularCellWidth(tabularCellId);
		return changeTabularCellWidth(rptTabular, tabularCellId, dispersion);
	}


	/**
	 * The change goes through the default height overload, which passes resizeTabular true.
	 */
	public JetRptTabular setTabularCellHeight(JetRptTabular rptTabular,int tabularCellId,int height)
	{
		int dispersion = height - rptTabular.getTabularCellHeight(tabularCellId);
		return changeTabularCellHeight(rptTabular, tabularCellId, dispersion);
	}
	/**
	 * Copies alignment, positioning, colors, border widths, margins, padding, repeatContent and
	 * zOrder from one cell to another. Both ids must name cells already in the tree. Keyed
	 * properties are copied through getCurKey, colors through toString, and the rest through get.
	 */
	private void copyCellStyle(JetRptTabular rptTabular,int srcCellId,int destCellId)
	{
		JetRptTabularCell src =  rptTabular.getTabularCell(srcCellId);
		JetRptTabularCell dest =  rptTabular.getTabularCell(destCellId);
		dest.horizontalAlignment.set(src.horizontalAlignment.getCurKey());
		dest.backColor.set(src.backColor.toString());
		dest.bottomBorderColor.set(src.bottomBorderColor.toString());
		dest.top.set(src.top.getCurKey());
		dest.bottomBorderWidth.set(src.bottomBorderWidth.get());
		dest.bottomMargin.set(src.bottomMargin.get());
		dest.bottomPadding.set(src.bottomPadding.get());
		dest.clear.set(src.clear.getCurKey());
		dest.display.set(src.display.getCurKey());
		dest.Float.set(src.Float.getCurKey());
		dest.leftBorderColor.set(src.leftBorderColor.toString());
		dest.left.set(src.left.getCurKey());
		dest.leftBorderWidth.set(src.leftBorderWidth.get());
		dest.leftMargin.set(src.leftMargin.get());
		dest.leftPadding.set(src.leftPadding.get());
		dest.location.set(src.location.getCurKey());
		dest.position.set(src.position.getCurKey());
		dest.repeatContent.set(src.repeatContent.get());
		dest.rightBorderColor.set(src.rightBorderColor.toString());
		dest.right.set(src.right.getCurKey());
		dest.rightBorderWidth.set(src.rightBorderWidth.get());
		dest.rightMargin.set(src.rightMargin.get());
		dest.rightPadding.set(src.rightPadding.get());
		dest.topBorderColor.set(src.topBorderColor.toString());
		dest.top.set(src.top.getCurKey());
		dest.topBorderWidth.set(src.topBorderWidth.get());
		dest.topMargin.set(src.topMargin.get());
		dest.topPadding.set(src.topPadding.get());
		dest.zOrder.set(src.zOrder.get());
		dest.borderColor.set(src.borderColor.get());
		dest.borderWidth.set(src.borderWidth.get());
	}
	
	 public JetRptTabular setTabularBorder(JetRptTabular rptTabular,int borderWidth,int borderLoaction)
	 {
		 //borderLoaction: 0 top, 1 bottom, 2 left, 3 right, 4 all
		 switch(borderLoaction)
		 {
		 case 0:
			 {
				 rptTabular.topBorderWidth.setUnitValue(borderWidth);
				 // The total height shrinks by the border width just set. For example, a top
				 // border of 2 reduces the height by 2.
				 changeTotalHeight(rptTabular, -borderWidth);
			 }
			 break;
		 case 1:
			 {
				 rptTabular.bottomBorderWidth.setUnitValue(borderWidth);
				 changeTotalHeight(rptTabular, -borderWidth);
			 }
			 break;
		 case 2:
			 {
				 rptTabular.leftBorderWidth.setUnitValue(borderWidth);
				 // The total width shrinks by the new left border width.
				 changeTotalWidth(rptTabular, -borderWidth);
			 }
			 break;
		 case 3:
			 {
				 rptTabular.rightBorderWidth.setUnitValue(borderWidth);
				 changeTotalWidth(rptTabular, -borderWidth);
			 }
			 break;
		 case 4:
			 {
				 // With all four sides, width and height each shrink by twice the border width,
				 // one side on each end. Unlike the single-side cases, the resize happens before
				 // the widths are stored.
				 changeTotalWidth(rptTabular, -2*borderWidth);
				 changeTotalHeight(rptTabular, -2*borderWidth);
				 rptTabular.borderWidth.setUnitValue(borderWidth);
				 rptTabular.topBorderWidth.setUnitValue(borderWidth);
				 rptTabular.bottomBorderWidth.setUnitValue(borderWidth);
				 rptTabular.leftBorderWidth.setUnitValue(borderWidth);
				 rptTabular.rightBorderWidth.setUnitValue(borderWidth);
			 }
			 break;
		 }
		 return rptTabular;
	 }
	 
	 /**
	  * Asks the model for the cells that cross the given grid row or column index and returns
	  * their components in the model's order.
	  */
	 public Vector getTabularCellsByRowOrColumnIndex(JetRptTabular rptTabular,boolean isColumn,int index)
	 {
		 Tabular  tabular = rptTabular.parseTabularFrame();
		 int[] tabularCells =tabular.getCrossTabularCells(isColumn, index);
		 Vector result = new Vector(tabularCells.length);
		 for(int i=0;i<tabularCells.length;i++)
		 {
			 result.add(rptTabular.getTabularCell(tabularCells[i]));
		 }
		 return result;
	 }
	 
	 public JetRptTabularCell getTabularCellByRowAndColumnIndex(JetRptTabular rptTabular,int rowIndex,int colIndex)
	 {
		 Tabular  tabular = rptTabular.parseTabularFrame();
		 // findTabularCellByCell takes the column first, so colIndex and rowIndex are passed in
		 // swapped order compared with this method's parameters.
		 return rptTabular.getTabularCell(tabular.findTabularCellByCell(colIndex, rowIndex, tabular.getTabularCells())); 
	 }



	/**
	 * Builds a complete table tree from a description, without parsing a layout model. Cells come
	 * first, so groups can refer to them by their final ids. Row groups, column groups, grid rows
	 * and grid columns follow, each added to the table after its children are filled in.
	 */
	@Override
	public JetRptTabular createTabular(TabularInfo info) {
		JetRptTabular retTabular=new JetRptTabular();
		retTabular.setEditable();
		applyProperties(retTabular, info.getProperties(), info.getMarks());
		
		//首先处理 Cell
		Map<TabularCellInfo,Integer> infoToId=new Hashtable<TabularCellInfo,Integer>();
		Iterator<TabularCellInfo> cIt=info.getTabularCellInfos().listIterator();
		// The first pass records every explicit id of 0 or more. Ids generated in the second pass
		// can then never reuse an id that a later cell claims explicitly.
		Set<Integer> tempAllIds=new HashSet<Integer>();
		while(cIt.hasNext()){
			int settedID=cIt.next().getCellID();
			if( settedID>=0 )
				tempAllIds.add(settedID);
		}
		cIt=info.getTabularCellInfos().listIterator();
		int newId=0;
		while(cIt.hasNext()){
			TabularCellInfo cellInfo=cIt.next();
			JetRptTabularCell cell=createTabularCell(cellInfo);
			//决定 cell 的ID
			int settedID=cellInfo.getCellID();
			if( settedID<0 ){
				while(tempAllIds.contains(newId)) newId++;
				tempAllIds.add(newId);  //临时的ID，为了该cell以外的cell自动生成的ID不与之冲突
				settedID=newId;
			}
			cell.cellId.set(settedID);
			//放入组件树，并建立映射关联
			infoToId.put(cellInfo, settedID);
			basicComponentLogic.add(retTabular, cell);
		}
		//构造Tabular 的行组件
		tempAllIds.clear(); //下面使用的 allIds 的 id 都实际已经在控件的ID中了，因此不需要了
		// From here on the ids live in the cells' cellId properties, so the set is no longer
		// needed.
		tempAllIds = null;
		JetRptRowGroupSet rowGrpSet=new JetRptRowGroupSet();
		rowGrpSet.setEditable();
		Iterator<List<TabularCellInfo>> lIt=info.getTabularRowGroups().listIterator();
		while(lIt.hasNext()){
			JetRptRowGroup rowGrp=new JetRptRowGroup();
			rowGrp.setEditable();
			cIt=lIt.next().listIterator();
			Vector<String> cellIds=new Vector<String>();
			while(cIt.hasNext()){
				// Group members are stored as ids written as decimal strings, the same form
				// moveRowGroup parses back.
				cellIds.add( String.valueOf( infoToId.get(cIt.next()) ) );
			}
			rowGrp.tCellNames.set(cellIds);
			basicComponentLogic.add(rowGrpSet, rowGrp);
		}
		basicComponentLogic.add(retTabular, rowGrpSet);
		//构造Tabular 的 列组件
		JetRptColumnGroupSet colGrpSet=new JetRptColumnGroupSet();
		colGrpSet.setEditable();
		lIt=info.getTabularColumnGroups().listIterator();
		while(lIt.hasNext()){
			JetRptColumnGroup colGrp=new JetRptColumnGroup();
			colGrp.setEditable();
			cIt=lIt.next().listIterator();
			Vector<String> cellIds=new Vector<String>();
			while(cIt.hasNext()){
				cellIds.add( String.valueOf( infoToId.get(cIt.next()) ) );
			}
			colGrp.tCellNames.set(cellIds);
			basicComponentLogic.add(colGrpSet, colGrp);
		}
		basicComponentLogic.add(retTabular, colGrpSet);
		//构造Tabular 的 行
		JetRptTabularRows rows=new JetRptTabularRows();
		rows.setEditable();
		// One grid row is created per listed height, in list order.
		Iterator<Integer> iit=info.getGridRowHeights().listIterator();
		while(iit.hasNext()){
			JetRptGridRow grow=new JetRptGridRow();
			grow.setEditable();
			grow.rowHeight.set(iit.next().intValue());
			basicComponentLogic.add(rows, grow);
		}
		basicComponentLogic.add(retTabular, rows);
		//构造Tabular 的 列
		JetRptTabularColumns columns=new JetRptTabularColumns();
		columns.setEditable();
		// One grid column is created per listed width, in list order.
		iit=info.getGridColumnWidths().listIterator();
		while(iit.hasNext()){
			JetRptGridColumn column=new JetRptGridColumn();
			column.setEditable();
			column.columnWidth.set(iit.next().intValue());
			basicComponentLogic.add(columns, column);
		}
		basicComponentLogic.add(retTabular, columns);
		
		return retTabular;
	}
	
	/**
	 * Creates an editable cell carrying the description's properties and marks. Its id is set by
	 * the caller.
	 */
	public JetRptTabularCell createTabularCell(TabularCellInfo info) {
		JetRptTabularCell cell=new JetRptTabularCell();
		cell.setEditable();
		applyProperties(cell, info.getProperties(), info.getMarks());
		return cell;
	}
	
	private void applyProperties(JetObject obj,Hashtable<String,String> props,Hashtable<String,Boolean> marks){
		// Delegates to the inherited setPropertiesFromMap, with null and false for its last two
		// arguments.
		setPropertiesFromMap(obj, props, marks, null, false);
	}
	
	// true for a missing property, a reference, or one without a unit string value
	private boolean isUnsetProperty( JetProperty prop ){
		// null is tested first, so none of the later type checks or toUnitString calls is ever
		// made on a missing property.
		return prop==null 
				|| prop instanceof JetReference
				|| prop instanceof JetReferences
				|| (prop instanceof JetChangeBy && ((JetChangeBy)prop).toUnitString()==null )
				|| prop.toUnitString()==null;
	}


}
