package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.VisualBox;
import jet.ireport.IReport;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptSortContainer;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.report.filter.JetFilterExpression;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColGroup;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGrid;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectInfo.ColumnInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {
    private static final int ONE = 1;
    private static final int FOUR = 4;
    
    private class FieldRelatedInfo{
        //store fields which refer to table's other columns
        private JetRptField field;  //referencing field
        private JetRptField refField; //referenced field
        private JetContainable parentCell;
        private int refColIndex = -1;
        private int offsetX = 0; //offset from referenced field

        private FieldRelatedInfo(JetContainable parentCell, JetRptField field, int refColIndex, int offsetX){
            this.parentCell = parentCell;
            this.field = field;
            this.refColIndex = refColIndex;
            this.offsetX = offsetX;
        }
    }
    
    private class CellInfo{
        int rowIndex;
        int columnIndex = -1;
        /**
         * Index into table.getTableDetailColumns(), used to find the target column in
         * addUserDefinedFields.
         */
        int detailColumnIndex;//use this as key when change all detail columns
        CellInfo(int rowindex, int columnIndex, int detailColumnIndex){
            this.rowIndex = rowindex;
            this.columnIndex = columnIndex;
            this.detailColumnIndex = detailColumnIndex;
        }
    }
    
    @Override
    public int getTableRowHeight(JetRptNewTable table, int rowIndex){
         // rowIndex must be a valid row. Vector.elementAt throws ArrayIndexOutOfBoundsException
         // otherwise.
         return ((JetRptTableRowObject)getRowObjects((JetRptObject)table).elementAt(rowIndex)).height.getUnit();
    }

    /**
     * Horizontal tables add border widths 2 and 3 to the height, and vertical ones add 0 and 1.
     * For example, rows of 20 and 30 with borders of 1 and 1 give 52.
     */
    private void updateTableHeight(JetRptNewTable table, boolean userLevel){
        int rowNum = table.getRowNum();
        int height = 0;
        for(int i = 0; i < rowNum; i++)
            height += table.getRowHeight(i).getUnit();
        if(table.horizontal.booleanValue())
            height+=getTableBorderWidth(table, 2)+getTableBorderWidth(table, 3);
        else
            height+=getTableBorderWidth(table, 0)+getTableBorderWidth(table, 1);
        setProperty(table.height, String.valueOf(height), userLevel);
    }

    /**
     * Mirror of updateTableHeight: horizontal tables add border widths 0 and 1 to the width, and
     * vertical ones add 2 and 3.
     */
    private void updateTableWidth(JetRptNewTable table, boolean userLevel){
        int colNum = table.getColumNum();
        int width = 0;
        for(int i = 0; i < colNum; i++)
            width += table.getColumWidth(i).getUnit();
        if(table.horizontal.booleanValue())
            width+=getTableBorderWidth(table, 0)+getTableBorderWidth(table, 1);
        else
            width+=getTableBorderWidth(table, 2)+getTableBorderWidth(table, 3);
        setProperty(table.width, String.valueOf(width), userLevel);
    }

    @Override
    public JetRptNewTable pivotColumn(JetRptNewTable table, int colIndex1, int colIndex2) {
        if(colIndex1 == colIndex2)
            return table;
        JetRptTableGrid grid = table.getTableGrid();
        JetRptObject col = table.getColumn(colIndex1);
        if(!(col instanceof JetRptTableColumn))
            return table;
        JetRptTableColumn col1 = (JetRptTableColumn)col;
        col = table.getColumn(colIndex2);
        if(!(col instanceof JetRptTableColumn))
            return table;
        JetRptTableColumn col2 = (JetRptTableColumn)col;
        //check there are cells per column and the total height is same as of the table
        Vector cells1 = getCellsInColumn(col1);
        Vector cells2 = getCellsInColumn(col2);
        // A column qualifies only if its cells add up to exactly the table's row count and every
        // starting row has the same total width. Otherwise the pivot does nothing and the table
        // comes back unchanged.
        if(cells1.size() < 1 || !checkCellsCoverRows(cells1, table.getRowNum()))
            return table;
        if(cells2.size() < 1 || !checkCellsCoverRows(cells2, table.getRowNum()))
            return table;

        int offset1 = colIndex1;
        int offset2 = colIndex2;

        //keep the next column in case of pivot the last head column
        JetRptObject temp = null;
        // temp is read before the swap, so it is the column right after the smaller of the two
        // indexes. Its cells become the third group that the second moveColumnGroup call is given.
        if(offset1 > offset2)
            temp = table.getColumn(offset2+1);
        else
            temp = table.getColumn(offset1+1);

        JetRptTableColGroup cgroup = grid.getTableColGroup();
        //swap the tablecolumn around in GridPanel
        int index1 = cgroup.getColIndex(col1);
        int index2 = cgroup.getColIndex(col2);
        basicComponentLogic.add(cgroup, basicComponentLogic.remove(col2), index1);
        basicComponentLogic.add(cgroup, basicComponentLogic.remove(col1), index2);

        swapColumnRefs(table, colIndex1, colIndex2);

        //do pivot column in Tabular and rebuild cells
        Tabular tabular = table.getTabular();
        if(tabular != null){
            IntVector gp1 = new IntVector();
            IntVector gp2 = new IntVector();
            IntVector gp3 = new IntVector();
            for(int i = 0; i < cells1.size(); i++)
                gp1.addElement(((JetRptTableCell)cells1.elementAt(i)).getId());
            for(int i = 0; i < cells2.size(); i++)
                gp2.addElement(((JetRptTableCell)cells2.elementAt(i)).getId());
            Vector cells3 = getTableCells(temp);
            for(int i = 0; i < cells3.size(); i++)
                gp3.addElement(((JetRptTableCell)cells3.elementAt(i)).getId());

            // gp1, gp2 and gp3 hold cell ids collected before the grid swap, so they still name
            // the cells of the two original columns and of the column saved in temp.
            if(offset1 > offset2){// pivot to left
                tabular.moveColumnGroup(gp2, gp1);
                tabular.moveColumnGroup(gp1, gp3);
            } else {// pivot to right
                tabular.moveColumnGroup(gp1, gp2);
                tabular.moveColumnGroup(gp2, gp3);
            }
            rebuildCells(table, (IntKeyHashtable)null);
        }
        return table;
    }

    /**
     * Sums getRowNum over all cells and, for each starting row, sums getColNum. Passes only when
     * the row sum equals allrows and every starting row has the same width. For example, a cell at
     * y=0 with rowNum 2 and a cell at y=2 with rowNum 1 pass for allrows 3 when both have colNum
     * 1. An empty vector passes only when allrows is 0.
     */
    private boolean checkCellsCoverRows(Vector cells, int allrows){
        JetRptTableCell cell = null;
        IntKeyHashtable rows = new IntKeyHashtable();
        int rowIndex= 0, rowNum =0;
        for(int i = 0; i < cells.size(); i++){
            cell = (JetRptTableCell)cells.elementAt(i);
            rowIndex = cell.getYIndex();
            rowNum += cell.getRowNum();
            Integer colNum = (Integer)rows.get(rowIndex);
            if(colNum == null){
                rows.put(rowIndex, cell.getColNum());
            } else {
                int ii = colNum.intValue()+cell.getColNum();
                rows.put(rowIndex, ii);
            }
        }
        if(rowNum != allrows)
            return false;

        IntVector keys = rows.keys();
        int colNum = 0;
        if(keys.size() > 0)
            colNum = ((Integer)rows.get(keys.elementAt(0))).intValue();
        int temp = colNum;

        for(int i = 1; i < keys.size(); i++){
            colNum = ((Integer)rows.get(keys.elementAt(i))).intValue();
            if(colNum != temp)
                return false;
        }
        return true;
    }

    @Override
    public boolean isHiddenColumn(JetRptNewTable table, int columnIndex) {
        JetRptTableColumn col = table.getTableGrid().getTableColumn(columnIndex);
        return col.isInvisible();
    }

    @Override
    public void hideColumn(JetRptNewTable table, int columnIndex) {
        JetRptTableColumn col = table.getTableGrid().getTableColumn(columnIndex);
        // An index with no column is only logged, and the method returns without changes.
        // showColumn does the same.
        if(col == null){
            JRLog.trace(6, "hideColumn...Wrong Coloumn Index"+columnIndex);
            return;
        }
        setHiddenProperties(col, "true", true);
    }

    @Override
    public void showColumn(JetRptNewTable table, int columnIndex) {
        JetRptTableColumn col = table.getTableGrid().getTableColumn(columnIndex);
        if(col == null){
            JRLog.trace(6, "showColumn...Wrong Coloumn Index"+columnIndex);
            return;
        }
        setHiddenProperties(col, "false", true);
    }

    @Override
    public void hideColumns(JetRptNewTable table, int[] columnIndex) {
        for(int i = 0; i < columnIndex.length; i++){
            JetRptTableColumn col = table.getTableColumn(columnIndex[i]);
            // A bad index is logged with its array position and skipped, and the remaining indexes
            // are still processed.
            if(col == null){
                JRLog.trace(6, "hideColumns...Wrong Coloumn Index at "+i+":"+columnIndex[i]);
            } else{
                setHiddenProperties(col, "true", true);
            }
        }
    }

    @Override
    public void showColumns(JetRptNewTable table, int[] columnIndex) {
        for(int i = 0; i < columnIndex.length; i++){
            JetRptTableColumn col = table.getTableColumn(columnIndex[i]);
            if(col == null){
                JRLog.trace(6, "showColumns...Wrong Coloumn Index at "+i+":"+columnIndex[i]);
            } else{
                setHiddenProperties(col, "false", true);
            }
        }
    }

    @Override
    public int merge(Vector cells) {
        if(cells.size() < 1)
            return -1;
        JetRptTableCell temp = (JetRptTableCell)cells.elementAt(0);
        JetRptNewTable table = getTable(temp);
        JetRptObject parent = (JetRptObject)temp.getParent();
        IntVector colIndex = new IntVector();
        JetRptTableCell cell = null;
        int startXIndex = -1, sIndex, eIndex;
        for(int j = cells.size()-1; j > -1; j--){
            cell = (JetRptTableCell)cells.elementAt(j);
            sIndex = cell.getXIndex();
            eIndex = sIndex+cell.getColNum();
            for(int i = sIndex; i < eIndex; i++){
                if(!colIndex.contains(i)){
                    if(startXIndex < 0 || startXIndex > i){
                        startXIndex = i;
                    }
                    colIndex.addElement(i);
                }
            }
        }
        int id = mergeCells(table, cells);
        return id;
    }

    /**
     * Merge JetRptTableCell to JetRptTableCell
     */
    private int mergeCells(JetRptNewTable table, Vector cells){
        int retId = -1;
        if(cells.size() < 1)
            return retId;

        Tabular tabular = table.getTabular();
        if(tabular != null){
            IntVector ids = new IntVector();
            // Get all children from cells.
            Vector contents = new Vector();
            // Children are gathered before tabular.merge because rebuildCells recreates the cells.
            // The table keyed by the new id tells rebuildCells to put them into the merged cell.
            for(int i = 0; i < cells.size(); i++){
                JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
                ids.addElement(cell.getId());
                contents.addAll(cell.getChildren());
            }

            retId = tabular.merge(ids, false);
            // Add contents to the new merged cell.
            IntKeyHashtable tab = new IntKeyHashtable();
            tab.put(retId, contents);
            rebuildCells(table, tab);
        }
        return retId;
    }

    @Override
    public JetRptNewTable unMerge(JetRptTableCell cell) {
        JetRptNewTable table = getTable(cell);
        int ids[] = splitCell(table, cell);
        Hashtable<String, JetProperty> props = filterCellProperties(cell);
        if(ids != null){
            for(int id : ids){
                // The piece that keeps the original id is skipped, because it already has the
                // original cell's properties. Every other piece gets the filtered copy.
                if(id != cell.getId()){
                    JetRptTableCell tcell = table.getTableCell(id);
                    applyCellProperties(tcell, props);
                }
            }
        }
        return table;
    }

    /**
     * Returns null when the cell covers at most one grid cell or the table has no Tabular.
     * Otherwise the cell is split into getRowNum by getColNum pieces.
     */
    private int[] splitCell(JetRptNewTable table, JetRptTableCell cell){
        if(cell.getGridCellNum() <= 1)
            return null;
        Tabular tabular = table.getTabular();
        int[] ids = null;
        if(tabular != null){
            ids = tabular.split(cell.getId(), cell.getRowNum(), cell.getColNum());
            rebuildCells(table, (IntKeyHashtable)null);
        }
        return ids;
    }


    @Override
    public JetRptNewTable drillTo(JetUUniverse unv, JetRptTableGroup group, String toName, String toBlname) {
        JetRptNewTable table = getTable(group);
        if(group == null)
            return table;

        IReport report = ObjectLogicFactory.getBasicComponentLogic().getIReportOf(table);
        //check the datacolumn type and the width of new column with the resource info before change the resource name
        DataSet usedDataset = getUsedDataSet(getDataContainer(group, true));
        String orscname;
        String rscname;
        boolean isQualifyName = false;
        // For a dataset from a business layer, both lookups use the bl column names as qualified
        // names. Otherwise they use the plain groupBy mapping names.
        if(usedDataset.fromBl()){
            orscname = group.blColumnName.get();
            rscname = toBlname;
            isQualifyName = true;
        }else{
            orscname = group.groupBy.get();
            rscname = toName;
        }
        ResourceTool.ResourceInfo orscinfo = ResourceTool.getResourceInfo(getResourceScope(unv, report, usedDataset, table), orscname, isQualifyName);
        ResourceTool.ResourceInfo rscinfo = ResourceTool.getResourceInfo(getResourceScope(unv, report, usedDataset, table), rscname, isQualifyName);
        JetProperty prop =group.nameToProperty(PropertyNames.getDefinitionName(PropertyNames.GroupBy));
        prop.set(toName);
        group.blColumnName.set(toBlname);
        JetRptSystemField field = getGroupName(group);
        if(field != null){
            String strFormat = ObjectLogicFactory.getDataSetLogic().getDefaultFormat(rscinfo.getDsEntity(), null);
            field.format.set(strFormat);
        }

        //compare the column type to reset the group's functions when it changes
        int osqltype = ObjectLogicFactory.getDataSetLogic().getDataSqlType(orscinfo.getDsEntity());
        int nsqltype = ObjectLogicFactory.getDataSetLogic().getDataSqlType(rscinfo.getDsEntity());
        // The special function and group functions are cleared only when the SQL type changes.
        // Drilling to a column of the same type keeps them.
        if(nsqltype != osqltype){
            group.setSpecialFunction(null);
            resetGroupFunctions(group);
        }

        updateGroupColumnBinding(table, group, usedDataset, rscinfo.getDispName());

        return table;
    }

    private void updateGroupColumnBinding(JetRptNewTable table, JetRptTableGroup group, DataSet usedDataSet, String title){
        Vector<JetRptTableColumn> gcs = table.getTableGroupColumns(group);
        // Returns when the group has no group columns in the table.
        if(gcs.size() <= 0)
            return;
        String mappingName = group.groupBy.get();
        String blColName = group.blColumnName.get();
        JetRptTableHeader th = table.getTableHeader();
        String srcName = mappingName;
        String text = mappingName;
        // For a business-layer dataset the header shows the display title and binds the bl column
        // name. Otherwise both use the mapping name.
        if(usedDataSet.fromBl()){
            text = title;
            srcName = blColName;
        }

        for(JetRptTableColumn gc : gcs){
            gc.setBindDataName(srcName);
        }

        // Only the header cell above the first group column is relabelled, and only its first text
        // field.
        JetRptTableCell cell = getTableCell(table, table.getRowIndex(th), table.getColumnIndex(gcs.elementAt(0)));
        Vector objs = null;
        if(cell != null)
            objs = getObjectTemplate(cell);

        for(int ii=0; objs != null && ii < objs.size(); ii++){
            Object o = objs.get(ii);
            if(o instanceof JetRptTextField){
                ((JetRptTextField)o).text.set(text);
                break;
            }
        }
    }

    private JetFilterExpression findFilterExpression(JetRptDataContainer dc){
        Vector objs = dc.getChildren();
        JetRptObject o =null;
        for(int i=0; i < objs.size(); i++){
            o = (JetRptObject)objs.elementAt(i);
            // Returns the first filter expression among the container's children, or null if there
            // is none.
            if((Object)o instanceof JetFilterExpression){
                return (JetFilterExpression)(Object)o;
            }
        }
        return null;
    }

    @Override
    public JetRptTableRowObject getTableRow(JetRptNewTable table, int rowIndex){
        return table.getTableRowObj(rowIndex);
    }

    /**
     * get tablecell based on the cell's rowIndex and columnIndex
     * it may return null for unexisted cell
     */
    @Override
    public JetRptTableCell getTableCell(JetRptNewTable table, int rowIndex, int colIndex) {
        Vector cells = table.getTableCells().elements();
        JetRptTableCell cell = null;
        for(int i = 0; i < cells.size(); i++){
            cell = (JetRptTableCell)cells.elementAt(i);
            int syIndex = cell.getYIndex();
            int eyIndex = syIndex+cell.getRowNum();
            if(rowIndex >= syIndex && rowIndex < eyIndex){
                int sIndex = cell.getXIndex();
                int eIndex = sIndex+cell.getColNum();
                if(colIndex >= sIndex && colIndex < eIndex){
                    return cell;
                }
            }
        }
        return null;
    }

    /**
     * Holds the state of a single format call. headerFields collects header and detail fields for
     * applyStyle. SCOrder keeps the summary columns in the order they are passed to
     * applySummaryColumns.
     */
    private class TableRelatedData{
        //gather table information so that we can pass to other routine without lots of params
        private JetUUniverse universe;
        private DataSet dataSet;
        private DataSet otherDataSet;
        private IReport report;
        private JetRptNewTable table;
        private boolean isTableEnv = false;
        private int sequence = 0;
        private Vector pendingCells = new Vector();
        private Vector headerFields = new Vector();
        private Vector footerFields = new Vector();
        private Hashtable<JetObject, List<String>> objectNames = new Hashtable<JetObject, List<String>>();
        Hashtable<String, JetRptTableSummaryColumn> SCMap = new Hashtable<String, JetRptTableSummaryColumn>();
        List<JetRptTableSummaryColumn> SCOrder = new ArrayList<JetRptTableSummaryColumn>();
        private Hashtable<JetRptField, FieldRelatedInfo>  fieldInfos = new Hashtable<JetRptField, FieldRelatedInfo> ();
        List<DisplayFieldInfo> detaileFieldInfos = new ArrayList<DisplayFieldInfo>();
        /**
         * Keyed by CellInfo. addUserDefinedFields places these fields into their cells after the
         * main format pass.
         */
        Hashtable<Object, List<FieldRelatedInfo>> tempAddUsedefindObjs = new Hashtable<Object, List<FieldRelatedInfo>>();//keep all missed user defined fields
        TableContentsColumnInfos columncontents = null;
        Hashtable<ColumnInfo, JetRptTableColumn> colmap = new Hashtable<ColumnInfo, JetRptTableColumn>();
        JetRptSortContainer sortcontainer;
        LabelTitledObjectContext fldContext = null;
        TableRelatedData(JetUUniverse unv){
            universe = unv;
        }
    }

    @Override
    public JetRptNewTable format(JetRptNewTable table, TableInfo info) {
        // Table type 0 is handled entirely by formatBasicTable.
        if(table.getTableType() == 0)
            return formatBasicTable(table, info);
        if(JRLog.isTrace(6))
            JRLog.trace(6, "Format Table... " +info);
        // Checked before any formatting step, so this reflects the table's layout as it was passed
        // in.
        boolean checkspecialcc = isSingleColumn(table);

        TableRelatedData data = createRelatedData(info.getUniverse(), table, getUsedDataSet(table), info.getDataSet());
        initRelatedData(data, info);
        prepareTableInfo(info, data.report, table);
        applyTableInfo(table, info);
        if(info.getFilter() != null)
            applyFilter(table, info.getFilter());
        data.isTableEnv = (info.getTableEnv() == 1);
        for(;;){
            if(info.getHeaderInfos() != null)
                appendAll((List)data.headerFields,(List)applyHeaderInfos(data, (JetContainable)table,(Vector)info.getHeaderInfos(),0));
            if(info.getFooterInfo() != null)
                applyFooterInfo(data, table, table.getTableFooter(), info.getFooterInfo());
            appendAll((List)data.headerFields, (List)applyDetailInfos(data, info));
            if(info.getChildren() != null){
                Hashtable<GroupInfo, JetRptTableGroup> gpObjs = mapGroupInfos(table, info);
                applyGroupInfosWithInlineHeaders(data,table, table, info.getChildren(),gpObjs, countVerticalHeaders(info));
            }
            if(info.getAdvOption() != null)
                applyTableSelectOption(table, info.getAdvOption());
            if(info.getSortInfos() != null)
                applySortInfos(table, info.getSortInfos());
            break;
        } //try to finish the format work in one round
        // Height and width are recomputed after all rows and columns are in place. Style, summary
        // columns and pending user-defined fields come after, and the single-column adjustment
        // runs last.
        updateTableHeight(table, true);
        updateTableWidth(table, true);
        applyStyle(table, data.headerFields, true);
        applySummaryColumns(table, data.SCOrder, true);
        addUserDefinedFields(table, data.tempAddUsedefindObjs);
        if(checkspecialcc)
            adjustSingleColumn(table);
        return table;
}
    
    private void addUserDefinedFields(JetRptNewTable table, Hashtable<Object, List<FieldRelatedInfo>> tempAddUsedefindObjs){
    		Vector dcs = table.getTableDetailColumns();
    		new Hashtable<>();
    		Hashtable<JetRptTableCell, List<JetRptField>>  fieldsmap = new Hashtable<JetRptTableCell, List<JetRptField>>();
    		List<Integer> rowIndex = new ArrayList();
    		Iterator<Map.Entry<Object, List<FieldRelatedInfo>>> it = tempAddUsedefindObjs.entrySet().iterator();
    		while(it.hasNext()){
    			Map.Entry<Object, List<FieldRelatedInfo>> entry = it.next();
    			Object o = entry.getKey();
    			// Only CellInfo keys are handled. The target cell is the one at the stored row in
    			// the detail column chosen by detailColumnIndex.
    			if(o instanceof CellInfo){
    				CellInfo key = (CellInfo)o;
    				List<FieldRelatedInfo> field = entry.getValue();
    				for(FieldRelatedInfo f : field){
    						JetRptTableCell cell = getTableCell(table, key.rowIndex, table.getColumnIndex((JetRptTableColumn)dcs.get(key.detailColumnIndex)));
    						List<JetRptField> catchfields = fieldsmap.get(cell);
    						if(catchfields == null){
    							catchfields = new ArrayList();
    							fieldsmap.put(cell, catchfields);
    						}
    						catchfields.add(f.field);
    						// Each row is recorded once, so the loop at the end unhides it only
    						// once.
    						if(!rowIndex.contains(key.rowIndex))
    							rowIndex.add(key.rowIndex);
    				}
    			}
    		}
	    	int targetx=0, targety=0;	//get the x value of this cell's rightest object
	    	Iterator<Map.Entry<JetRptTableCell, List<JetRptField>>> itfields = fieldsmap.entrySet().iterator();
		while(itfields.hasNext()){
	    		Map.Entry<JetRptTableCell, List<JetRptField>> fentry = itfields.next();
	    		JetRptTableCell cell = fentry.getKey();
	    		// The edge is measured once per cell before any field is added, so all fields for
	    		// that cell start at the same x in horizontal tables or the same y in vertical
	    		// ones.
	    		if(table.horizontal.get())
	    			targetx = maxRightOfCell(cell);
	    		else
	    			targety = maxBottomOfCell(cell);
	    		List<JetRptField> fields = fentry.getValue();
	    		for(JetRptField f : fields){
	    			if(table.horizontal.get())
	    				setProperty(f.x, String.valueOf(targetx), false);
	    			else
	    				setProperty(f.y, String.valueOf(targety), false);
		    		// The field is detached from its current parent before being positioned and
		    		// added to the target cell.
		    		removeObject((JetObject)f);
		    		positionFieldInCell(table, cell, f, table.horizontal.get());
		    		addField(cell, f);
	    		}
		}
		//make the touched rows visible again
		for(int i=0; i< rowIndex.size(); i++){
			JetRptTableRowObject row = table.getTableRowObj(rowIndex.get(i));
			// Rows that got fields are shown again unless they are blank rows.
			if(!isBlankRow(row) && isHidden((VisualBox)row))
				setHiddenProperties(row, "false", false);
		}
    }
 
    // find a available position to put the new field 
    private void positionFieldInCell(JetRptNewTable table, JetRptTableCell cell, JetRptField f, boolean horizontal){
    		//put the field to cell's specific position
            JetRptField field = f;
    		int startx = 0, starty = 0;
			Vector v = getCellsInColumnOfType(cell, JetRptField.class);
			for(int k=0; v != null && k < v.size(); k++){
				Object o = v.get(k);
				if(o instanceof JRObjectTemplate){
					if(horizontal){
						if(((JRObjectTemplate)o).x.getUnit() == field.x.getUnit()){
							int newStartY = ((JRObjectTemplate)o).y.getUnit() + ((JRObjectTemplate)o).height.getUnit();
		    				if(starty < newStartY)
		    					starty = newStartY;
						}
					} else {
						if(((JRObjectTemplate)o).y.getUnit() == field.y.getUnit()){
							int newStartX = ((JRObjectTemplate)o).x.getUnit() + ((JRObjectTemplate)o).width.getUnit();
		    				if(startx < newStartX)
		    					startx = newStartX;
						}
					}
				}
			}
	    	if(horizontal)
	    		setProperty(field.y, String.valueOf(starty), false);
	    	else
	    		setProperty(field.x, String.valueOf(startx), false);
	}
}
