package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.VisualBox;
import jet.icontrols.PropValueInfo;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.universe.JetUUniverse;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;
import jet.util.TreeIterater;

 class TableLogicImpl extends TablePanelLogicImpl implements TableLogic 
{

    /**
     * Row type codes used by createRow.
     */
    private static final int TABLE_HEADER_ROW = 0;

    /**The row types below represent the definite
     * class instances.
     */

    private static final int TABLE_FOOTER_ROW = 1;


    private static final int GROUP_FOOTER_ROW = 4;



private void moveRowsToParent(JetRptNewTable table, JetContainable parent , Vector fromObjs)
{
    if (parent == null) return ;

    Vector childRows = parent.getChildren();
    Vector[] hfs = splitHeadersFooters(fromObjs);
	Vector headers = hfs[0];
	Vector footers = hfs[1];
    // Template rows are moved before the children are reordered, because the start indexes below
    // are read from the current tree.
    moveHeaderFooterRows(table, parent, headers, footers);
    int headerNum = 0;
    int footerNum = childRows.size();
	
    //Move all the non-detail, non-group object.
    for(int i=fromObjs.size() - 1; i>=0; i--)
	 {
		JetRptObject obj = (JetRptObject)fromObjs.elementAt(i);
		 if (obj instanceof JetRptTableGroupHeader)
	     {
	        moveRow((JetRptTableRowObject)obj , parent, headerNum, true);
 	       ++ footerNum;
	     }	 
	     else if (obj instanceof JetRptTableGroupFooter)
	     {
	        moveRow((JetRptTableRowObject)obj , parent, footerNum, true);
	     }	 
	     else if (obj instanceof JetRptTableDetail || obj instanceof JetRptTableGroup)
	     {
	     }// end if
	    else
	     {
		basicComponentLogic.add(parent , basicComponentLogic.remove(obj));
	      }// end else
	}// end for
    syncTableCells(table, (IntKeyHashtable)null); 
}// end moveRowsToParent

    private void moveRowsToParents(JetRptNewTable table, Vector<JetContainable> parent , Vector<Vector> fromObjs)
    {
	int j, i;
	// No parents, or a parent count that does not match the list count, leaves everything
	// unchanged.
	if (parent.size() == 0 || parent.size() != fromObjs.size()) return ;
	Vector<JetRptTableRowObject> headers = new Vector<JetRptTableRowObject>();
	Vector<JetRptTableRowObject> footers = new Vector<JetRptTableRowObject>();
	for (i=0; i<fromObjs.size(); i++)
	    {
		Vector tFromObjs = fromObjs.elementAt(i);
		Vector<JetRptTableRowObject>[] hfs = splitHeadersFooters(tFromObjs);
		headers.addAll(hfs[0]); 
		// Footers of later lists are put in front of earlier ones while headers keep their order,
		// so the footers mirror the nesting of the headers.
		footers.addAll(0, hfs[1]); 
	    }
	// All headers and footers are placed relative to the first parent only.
	moveHeaderFooterRows(table, parent.elementAt(0), headers, footers);
	
	for (j=0; j<parent.size(); j++)
	    {
		JetContainable jParent = parent.elementAt(j);
		Vector jFromObjs = fromObjs.elementAt(j);
		Vector childRows = jParent.getChildren();
		int headerNum = 0;
		int footerNum = childRows.size();
		for(i=jFromObjs.size() - 1; i>=0; i--)
		{		
		    JetRptObject obj = (JetRptObject)jFromObjs.elementAt(i);
		    if (obj instanceof JetRptTableGroupHeader)
		    {
			moveRow((JetRptTableRowObject)obj , jParent, headerNum, true);
			++ footerNum;
		    }
		    else if (obj instanceof JetRptTableGroupFooter)
		    {
			moveRow((JetRptTableRowObject)obj , jParent, footerNum, true);
		    }	 
		    else if (obj instanceof JetRptTableDetail || obj instanceof JetRptTableGroup){}// end if
		    else
		    {
			basicComponentLogic.add(jParent , basicComponentLogic.remove(obj));
		    }// end else
		}// end for
	    }
	syncTableCells(table, (IntKeyHashtable)null);
    }

    private Vector<JetRptTableRowObject>[] splitHeadersFooters(Vector rowObjs)
    {
	Vector<JetRptTableGroupHeader> headers = new Vector<JetRptTableGroupHeader>();
	Vector<JetRptTableGroupFooter> footers = new Vector<JetRptTableGroupFooter>();
	// Keeps input order. Objects that are neither group headers nor group footers are ignored.
	for(int i=0; i<rowObjs.size(); i++) 
	    {
		Object o = rowObjs.elementAt(i);	
		if (o instanceof JetRptTableGroupHeader)
		    {
			headers.add((JetRptTableGroupHeader)o);
		    }
		else if (o instanceof JetRptTableGroupFooter)
		    {
			footers.add((JetRptTableGroupFooter)o);
		    }
	    }
	Vector[] ret = new Vector[2];
	ret[0] = headers;
	ret[1] = footers;
	return ret;
    }
    
private void moveHeaderFooterRows(JetRptNewTable table, JetContainable parent,
			Vector fromHeaders, Vector fromFooters)
{
    //Move GH
    TableTemplateInfo info = table.getTemplateInfo();
    int headerToSIndex = getStartRowIndex(table, info, (JetRptObject)parent) - 1;
    if (fromHeaders.size() > 0)
    {
		int headerFromSIndex = info.getRowIndex((JetRptTableRowObject)fromHeaders.elementAt(0));
		boolean before; 
		int step;
		int headerToIndex;
		// The distance uses only the first and last entries, so the rows are taken as one block in
		// row order. Example: with the target just above row 5 (headerToSIndex 4) and headers at
		// rows 1 to 2, step is 4 - 2 = 2. With headers at rows 7 to 8, step is 7 - 5 = 2 and
		// "before" is true.
		if (headerFromSIndex <= headerToSIndex)
		{
		    before = false;
		    int headerFromEIndex = info.getRowIndex((JetRptTableRowObject)fromHeaders.elementAt(fromHeaders.size() - 1));
		    step = headerToSIndex - headerFromEIndex;
		    headerToIndex = headerToSIndex;
		}
		else
		{
		    before = true;
		    step = headerFromSIndex - (headerToSIndex + 1);
		    headerToIndex = headerToSIndex + 1;
		}

		IntVector rowindexes = new IntVector();
		for(int i=0; i<fromHeaders.size(); i++)
		    rowindexes.addElement(table.getRowIndex((JetRptTableRowObject)fromHeaders.elementAt(i)));
	
		moveTemplateRows(table,rowindexes, step, before, true);
	    	moveRelatedCells(table, headerFromSIndex, headerToIndex, before, rowindexes, true);
    }// end if headers not empty

    //Move GF
    int footerToSIndex = headerToSIndex + getRows((JetRptObject)parent, true).size() + 1;
    if ( fromFooters.size() > 0)
    {
	int footerFromSIndex = info.getRowIndex((JetRptTableRowObject)fromFooters.elementAt(0));
	boolean before; 
	int step;
	int footerToIndex;
	// A footer block at or below the target moves up ("before"). Otherwise it moves down so that
	// its last row lands just above the target.
	if (footerFromSIndex >= footerToSIndex)
	{
	    before = true;
	    step = footerFromSIndex - footerToSIndex;
	    footerToIndex = footerToSIndex;
	}
	else
	{
	   before = false;
	    int footerFromEIndex = info.getRowIndex((JetRptTableRowObject)fromFooters.elementAt(fromFooters.size() - 1));
	    step = footerToSIndex - 1 - footerFromEIndex;
	    footerToIndex = footerToSIndex - 1;
	}

	IntVector rowindexes = new IntVector();
	for(int i=0; i<fromFooters.size(); i++)
		rowindexes.addElement(table.getRowIndex((JetRptTableRowObject)fromFooters.elementAt(i)));
	
	moveTemplateRows(table,rowindexes, step, before, true);
	moveRelatedCells(table,footerFromSIndex, footerToIndex, before, rowindexes, true);
    }
}// end moveHeaderFooterRows   


    /**Based on rowindex fromSIndex toSIndex. Move the related cells to the right position.
     */
private void moveRelatedCells(JetRptNewTable table,int fromSIndex,int toSIndex, boolean before, IntVector fromIndexes, boolean isRow)
{
	// A target index inside the moved rows means there is nothing to swap.
	if (fromIndexes.contains(toSIndex)) return ;
	
    Tabular tabular = table.getTabular();
    int bIndex = fromSIndex;
    int eIndex = toSIndex;
    // Moving upward, the scan runs from the target to the last moved row. Example: two rows from
    // index 7 to index 5 scan rows 5 to 8.
    if (before)
    {
		bIndex = toSIndex;
		eIndex = fromSIndex + fromIndexes.size() - 1;

    }
    
	//1.Divide into two Vector
    IntVector gp1 = new IntVector();
	IntVector gp2 = new IntVector();
    IntVector commonids = new IntVector();
    Vector cells;

    // Scans the moved rows together with the rows they pass over. A cell id seen both inside and
    // outside the moved rows goes to commonids and is dropped from both groups, so a spanning cell
    // belongs to neither group and is never re-added.
    for(int i=bIndex; i<=eIndex; i++)
    {
	if (isRow ) cells = table.getRelatedTableCells(table.getTableRowObj(i));
	else cells = table.getRelatedTableCells(table.getTableColumn(i));
	if (fromIndexes.contains(i))
	{
	   for(int j=0; j<cells.size(); j++)
	   {
	    int id = ((JetRptTableCell)cells.elementAt(j)).getId();
	    if (!gp1.contains(id) && !gp2.contains(id) && !commonids.contains(id)) gp1.addElement(id);
	    if (gp2.contains(id)) 
	    {
		gp2.removeElement(id);
		commonids.addElement(id);
	    } 
	   }
	 }
          else
    	  {
		for(int j=0;j< cells.size(); j++)
		{
		    int id = ((JetRptTableCell)cells.elementAt(j)).getId();
		    if(!gp2.contains(id) && !gp1.contains(id) && !commonids.contains(id)) gp2.addElement(id);
		    if(gp1.contains(id))
			{
			    gp1.removeElement(id);
			    commonids.addElement(id);
			}
		}
	    }  
    }// end for	

	//2.Move them
if (gp1.size() > 0 && gp2.size() > 0)
{
    if (isRow)
    {
    if (before) tabular.moveRowGroup(gp1, gp2);
    else tabular.moveRowGroup(gp2, gp1);
    }
    else
    {
    if (before) tabular.moveColumnGroup(gp2, gp1);
    else tabular.moveColumnGroup(gp1, gp2);
    }
}// end if gp1 and gp2 nonempty
}


// Counts the row objects that come before obj while walking up to the table.
private int getStartRowIndex(JetRptNewTable table, TableTemplateInfo info, JetRptObject obj)
{
    if (obj.equals(table))	return 0;
   
    if (obj instanceof JetRptTableRowObject)
    {
	return info.getRowIndex((JetRptTableRowObject)obj);
    }
    
   
    // Counts only row objects that are direct siblings in front of the object. At each level up,
    // the scan restarts (i = -1) among the parent's siblings. Rows nested inside sibling groups
    // are not counted. The walk stops at the table or at a missing parent.
    int index = 0;
    JetRptObject parent = (JetRptObject)obj.getParent();
    Vector v = parent.getChildren();
    for(int i=0; i<v.size(); i++)
    {
	Object o = v.elementAt(i);
	if (o instanceof JetRptTableRowObject) index ++;
	else if (o.equals(obj))
	{
	    obj = parent;
	    if (obj.equals(table)) break;
	    parent = (JetRptObject)parent.getParent();
	    if (parent == null) break;
	    v = parent.getChildren();
	    i = -1;
	}
    }
    return index;
}
    
	
private void moveRow(JetRptTableRowObject row, JetContainable parent, int childIndex, boolean before)
{
		basicComponentLogic.add(parent,basicComponentLogic.remove(row), childIndex);
}	

//Move column
private void moveColumn(JetRptTableColumn column, JetContainable parent, int childIndex)
{
		basicComponentLogic.add(parent,basicComponentLogic.remove(column), childIndex);
}


private Vector getGroupRowObjects(JetRptTableGroup group)
{
    Vector ret = new Vector();
    if (group == null) return ret;
    Vector fromObjs = group.getChildren();
    // Direct children only. Details and nested groups are left out, and a null group gives an
    // empty list.
    for(int i=0; i<fromObjs.size(); i++)
    {
	JetRptObject obj = (JetRptObject)fromObjs.elementAt(i);
	if (obj instanceof JetRptTableDetail || obj instanceof JetRptTableGroup) continue;
	ret.add(obj);
    }// end for
    return ret;
}
	

private JetRptTableRowObject findLastFooter(JetRptObject parent)
{
    Vector children = parent.getChildren();
    if (children == null) return null;
    
    // Returns the last group footer or table footer among direct children. Returns null when there
    // is none or no child list.
    for(int i=children.size()-1; i>=0; i--)
    {
	JetRptObject temp = (JetRptObject)children.elementAt(i);
	if (temp instanceof JetRptTableGroupFooter || 
			temp instanceof JetRptTableFooter){
	    return (JetRptTableRowObject)temp;
	}
    }

    return null;
}    


private Vector<JetRptTableDetail> getDetails(JetRptObject parent)
{
    Vector details = new Vector();
    Vector children = parent.getChildren();
    // Collects details depth-first through nested groups, in child order.
    for (int i=0; i<children.size(); i++)
    {
	JetRptObject child = (JetRptObject)children.elementAt(i);
		if (child instanceof JetRptTableDetail) details.add(child);
	else if (child instanceof JetRptTableGroup)
	    details.addAll(getDetails(
	    (JetRptObject)(JetRptTableGroup)child));
    }
    return details;
}// end getDetails

@Override
public JetRptNewTable removeGroup(JetRptTableGroup group){
    // No universe, and blank cells are kept.
    return removeGroup(null, group, false);
}// end removeGroup

@Override
public JetRptNewTable removeGroup(JetUUniverse unv, JetRptTableGroup group, boolean removeBlankSC)
{
    JetRptNewTable ret = getTable(group);
	removeGroupObjects(unv, ret, group, true, removeBlankSC);
    return ret;
}// end removeGroup

/**Records the objects touched while a group is removed.
 */
private class RemoveObjectInfo
{
    private JetObject anchorObject;
    private JetObject lowerObject;

    private Vector<JetObject> removedObjects = new Vector<JetObject>();

    private Hashtable<JetObject, List<String>> hiddenRowNames = new Hashtable<JetObject, List<String>>();
}// end RemoveObjectInfo

private RemoveObjectInfo removeGroupObjects(JetUUniverse unv, JetRptNewTable table, JetRptTableGroup group, boolean withGC, boolean removeBlankSC)
{
    RemoveObjectInfo retinfo = new RemoveObjectInfo();
	group.setSpecialFunction(null);
    JetContainable parent = group.getParent();
    int offset = parent.getChildren().indexOf(group);
    Vector children = group.getChildren();

    JetRptTableGroup ret = null;
    if (shouldRemoveGroupCells(table, group))
	removeGroupCells(unv, table, group, retinfo);
    // If parent is group...
    else if (parent instanceof JetRptTableGroup)
	{
	    Vector<JetRptTableRowObject>  prows = getRows((JetRptObject)(JetRptTableGroup)parent, false);
	    boolean allhide = true;
	    JetRptTableRowObject findrow = null;
	    for(int i=prows.size()-1; i>=0; i--)
		{
		    if (prows.get(i) instanceof JetRptTableDetail)continue;
		    if (findrow == null)findrow = prows.get(i);
		    if (!isHidden((VisualBox)prows.get(i)))
			{
			    allhide = false;
			    break;
			}
		}
	    // When every non-detail row of the parent group is hidden, the last one is made visible.
	    // The changed property names are recorded in the returned info.
	    if (allhide && findrow != null)
		{
		    setHidden(findrow, "false", false);
		    List names = new ArrayList();
		    names.add("Invisible");
		    names.add("Suppressed");
		    retinfo.hiddenRowNames.put(findrow, names);
		}
	}
	   
    int gpLevel = group.getGroupLevel();
    Vector gcs = table.getTableGroupColumns(group);
   
    // Group levels below the removed group are shifted by -1.
    updateGroupLevels(table, gpLevel + 1, -1, -1);

    if (withGC && gcs.size() > 0)
    {
	// Group columns are removed from last to first so the indexes still to be looked up stay
	// valid.
	for(int i=gcs.size()-1; i>=0; i--)
	    {
		JetRptTableColumn col = removeColumnAt(table, table.getColumnIndex((JetRptTableGroupColumn)gcs.elementAt(i)));
		if (col  != null) 
		    {
			retinfo.lowerObject = col;
			removeColumnAt(table, resolveColumnIndex(col));
		    }
	    }// end for
    }

    int num = 0;
    Vector hfs = new Vector();

    // Nested groups and details move up into the parent, right after the group's old slot. Header
    // and footer rows are taken out of the table and kept on the detached group, which is returned
    // as the anchor.
    for(int i=children.size()-1; i>=0; i--)
    {   
	JetRptObject obj = (JetRptObject)children.elementAt(i);

	if (obj instanceof JetRptTableGroupHeader || obj instanceof JetRptTableGroupFooter )
	{
	    hfs.add(removeRowObject(table, (JetRptTableRowObject)obj));
	}
	else if (obj instanceof JetRptTableGroup || obj instanceof JetRptTableDetail)
	{
	    basicComponentLogic.add(parent,basicComponentLogic.remove(obj), offset + num + 1);
	    num ++;
	}
    }// end for    
    
	ret = (JetRptTableGroup)basicComponentLogic.remove(group);
	for(int i=0; i<hfs.size(); i++)
		{
	    basicComponentLogic.add(ret, (JetObject)hfs.elementAt(i), -1);
		}
    
    retinfo.anchorObject = ret;
    return retinfo;
}// end removeGroupObjects

private JetRptTableRowObject createRow(int rowInfo){
    JetRptTableRowObject row = null;

    // Codes 2 and 3 create a detail and a group header, and code 5 creates a title header. Unknown
    // codes return null.
    switch(rowInfo){
	case TABLE_HEADER_ROW: 
	    row = new JetRptTableHeader();
	    break;
	case TABLE_FOOTER_ROW: 
	    row = new JetRptTableFooter();
	    break;
	case 2: 
	    row = new JetRptTableDetail();
	    break;
	case 3: 
	    row = new JetRptTableGroupHeader();
	    break;
	case GROUP_FOOTER_ROW: 
	    row = new JetRptTableGroupFooter();
	    break;
	case 5: 
	    row = new JetRptTableHeader();
	    ((JetRptTableHeader)row).setTitleHeader(true);
	    break;
	default : return null;
    }
	
    row.setEditable();
    return row;
}

private JetRptTableRowObject addRow(JetRptNewTable table, JetRptObject parent,
				JetRptTableRowObject row){
    // Rows added to the table go before the grid. In a group they are appended, and are inserted
    // into the tabular only when some row follows the group. Any other parent adds nothing and
    // just returns the row.
    if (parent.equals(table)){	
	JetRptTableGrid grid = table.getTableGrid();
	basicComponentLogic.add(table, row, getGridChildIndex(grid));
	updateTabularForRow(table, row);
    }
    else if (parent instanceof JetRptTableGroup) {
	basicComponentLogic.add((JetContainable)parent, row);
	JetRptTableRowObject temp = findNextRow(parent);
	if (temp == null) updateTabularForRow(table, row);
	else 
	    insertRowIntoTabular(table, row, true);
    }
    return row;
}

    private JetRptTableRowObject findNextRow(JetRptObject obj)
{
    JetRptObject nextSibling = getNextSibling(obj);
    // Looks only at later siblings on the same level, skipping siblings that hold no rows. A grid
    // ends the search.
    if (nextSibling == null) return null;
    
    Vector rowobjs = getAllRows(nextSibling);
    if (rowobjs.size() == 0) return findNextRow(nextSibling);
   
    return (JetRptTableRowObject)rowobjs.elementAt(0);
}

    private JetRptObject getNextSibling(JetRptObject obj)
{
    JetRptObject parent = (JetRptObject)obj.getParent();
    Vector children = parent.getChildren();
    int cIndex = children.indexOf(obj);
    if(cIndex+1 >= children.size()) return null;

    JetRptObject nextobj = (JetRptObject)children.elementAt(cIndex + 1);
    if ((Object) nextobj instanceof JetRptTableGrid) return null;
    return nextobj;
}

private JetRptObject updateTabularForRow(JetRptNewTable table, JetRptTableRowObject row){
    int rowNum = table.getRowNum();
    int clNum = table.getColumNum();

    Tabular tabula = table.getTabular();
    // A tabular is created only when the table already has rows and columns. Cells are synced in
    // every case.
    if (tabula == null && rowNum > 0 && clNum > 0){
	table.createTabular(rowNum, clNum);
    }
    else if (tabula != null) {
		resizeTabular(tabula, -1, false);
    }
    syncTableCells(table, (IntKeyHashtable)null);

	return table;
}

private Vector getAllRows(JetRptObject obj)
{
    return getRows(obj, true);
}

    private Vector<JetRptTableRowObject> getRows(JetRptObject obj, boolean includeChildren)
{
    Vector ret = new Vector();
    if (obj == null) return ret;
    
    TreeIterater iterater = new TreeIterater(obj, false);
    Object o;
    while ((o = iterater.next()) != null)
    {			   
	// Cell and grid subtrees never hold rows, so they are skipped.
	if (o instanceof JetRptTableCell || o instanceof JetRptTableGrid) iterater.skipBranch();

	//Don't consider the inline cell
	if (o instanceof JetRptTableGroupHeader)
	    {
		// Inline group headers that refer to an x index are left out of the row list.
		if (((JetRptTableGroupHeader)o).isInline() && ((JetRptTableGroupHeader)o).getRefXIndex() != -1) continue;
	    }

	if (o instanceof JetRptTableRowObject) ret.add(o);
	// Without includeChildren, only the object's direct children are collected. A containable row
	// is still added before its branch is skipped.
	if (!includeChildren && !o.equals(obj) && o instanceof JetContainable)
	    {
		iterater.skipBranch();
	    }
    }
    
    return ret;
}

@Override
public JetRptNewTable removeRow(JetRptNewTable table, int rowIndex) {
	// The last remaining row is never removed.
	if (table.getRowNum() == 1) return table;
	
	// rowIndex counts all rows in tree order, including rows nested in groups.
	JetRptTableRowObject row = (JetRptTableRowObject)
					getAllRows((JetRptObject)table).elementAt(rowIndex);
		
	removeRowObject(table, row);
    layoutTable(table, true);
    return table;
}	 

    private JetRptTableRowObject removeRowObject(JetRptNewTable table, JetRptTableRowObject row){
    // Inline rows are removed as inline panels instead of grid rows.
    if (row.isInline()) {
		return removeInlinePanel(row);
    }
    
	// Cells are read before the row leaves the tree, so they can be handed on by id once it is
	// gone.
	Vector rowCells = getRowCells(row);
	JetRptTableRowObject ret = null;
	deleteGridRow(table, table.getRowIndex(row));
	clearObjectLinks((JetObject)row);
	ret = (JetRptTableRowObject)basicComponentLogic.remove(row);
    IntKeyHashtable rowCellMap = new IntKeyHashtable();
	for(int i=0; i<rowCells.size(); i++){
	    JetRptTableCell tcell = (JetRptTableCell)rowCells.elementAt(i);
	    rowCellMap.put(tcell.getId(), tcell);
	}// end for
	updateRemovedCells(table, null, rowCellMap);
	return ret;
}
	
private void deleteGridRow(JetRptNewTable table, int rowIndex){
    if (table.getTabular() != null)
		table.getTabular().deleteGridRow(rowIndex);
}

@Override
public JetRptNewTable setRowHeight(JetRptNewTable table,
			int rowIndex, int height){
    return setRowHeight(table, rowIndex, height, false);
}
@Override
public JetRptNewTable setRowHeight(JetRptNewTable table,
			int rowIndex, int height, boolean includeChildren){
    return applyRowHeight(table, rowIndex, height, includeChildren);
}

private void setHidden(VisualBox o, String value, boolean userLevel)
{
    // A null box is ignored. Otherwise both Invisible and Suppressed get the same value.
    if (o == null) return ;
    setProperty(o.getInvisible(), value, userLevel);
    setProperty(o.getSuppressed(), value, userLevel);
}


private boolean isHidden(VisualBox o)
{
    PropValueInfo invisiblev = o.getInvisible().getCurrentValue();
    PropValueInfo suppressedv = o.getSuppressed().getCurrentValue();
    // A row counts as hidden only when Invisible or Suppressed holds a fixed value (type -1) that
    // is true.
    return (invisiblev.getValueType() == -1 && 
			o.getInvisible().booleanValue()) || 
	(suppressedv.getValueType() == -1  && 
	 o.getSuppressed().booleanValue());
}    

private boolean isSpecifiedTrue(PropValueInfo pinfo)
{
    // Accepts a Boolean or the exact string "true". Null or any other value type gives false.
    if (pinfo != null && pinfo.getValueType() == -1)
    {
	Object v = pinfo.getValueObj();
	if (v  instanceof Boolean) 
	    return ((Boolean)v).booleanValue();
	else 
	    if (v instanceof String)
		return ((String)v).equals("true");
    }
    return false;
}
    
private JetRptNewTable setRowHeightAt(JetRptNewTable table, int rowIndex, int height){
    JetRptTableRowObject row = (JetRptTableRowObject)
		getAllRows((JetRptObject)table).elementAt(rowIndex);
    
    if (row == null)  {
	JRLog.trace(3, 3215013,
			 new Object[]{"Set row height: ", " table=" + table.getInstNameDirectly(),
				" rowIndex=" + rowIndex, " height=" + height});
	return table;
    }
    
    return setRowHeightOnly(table, row, height);
}

/**
 * Unlike setRowHeightOnly, this also lays out the whole table, and it passes false to layoutCell.
 */
private JetRptNewTable setRowHeightAndLayout(JetRptNewTable table, JetRptTableRowObject row, int height)   
    {
        setProperty(row.height, String.valueOf(height), true);
		Vector cells = getRowCells(row);
		for(int i=0; cells != null && i< cells.size(); i++){
	    JetRptTableCell cell = (JetRptTableCell)
	    cells.elementAt(i);
	    layoutCell(table, cell, false);
	}
	layoutTable(table, true);
	return table;
    }


private JetRptNewTable setRowHeightOnly(JetRptNewTable table, JetRptTableRowObject row, int height){
    setProperty(row.height, String.valueOf(height), true);
    Vector cells = getRowCells(row);
    for(int i=0; cells != null && i< cells.size(); i++){
	JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
        layoutCell(table, cell, true);
    }
    return table;
}

    }
