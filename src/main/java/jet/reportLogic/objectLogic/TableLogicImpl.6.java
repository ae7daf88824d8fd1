package jet.reportLogic.objectLogic;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.VisualBox;
import jet.naming.PropertyNames;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.report.table.JetRptTableRowObject;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntKeyHashtable;

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {
    private static final int DEFAULT_INDEX = 0;
    private static final int COLUMN_LAYOUT = 1;
    private static final int DEFAULT_LEVEL = 2;

    /**
     * Stacks templates from 0 along one axis, with the offset growing by each height (vertical) or
     * width (horizontal). Heights 20, 30, 15 give y = 0, 20, 50. A paragraph's replacement objects
     * start again from 0, and objects of other types neither move nor advance the offset.
     */
    private void layoutObjects(Vector objects, boolean verticalDir) {
        int size = 0;
        for (int i=0; i<objects.size(); i++) {
            Object obj = objects.elementAt(i);
            if(verticalDir){
                if (obj instanceof JetRptParagraph) {
                    layoutObjects(getReplaceObjects((JetRptParagraph)obj), verticalDir);
                } else if (obj instanceof JRObjectTemplate) {
                    setProperty(((JRObjectTemplate)obj).x, String.valueOf(0), true);
                    setProperty(((JRObjectTemplate)obj).y, String.valueOf(size), true);
                    size += (((JRObjectTemplate)obj).height.getUnit());
                }
            }else{
                if (obj instanceof JetRptParagraph) {
                    layoutObjects(getReplaceObjects((JetRptParagraph)obj), verticalDir);
                } else if (obj instanceof JRObjectTemplate) {
                    setProperty(((JRObjectTemplate)obj).x, String.valueOf(size), true);
                    setProperty(((JRObjectTemplate)obj).y, String.valueOf(0), true);
                    size += (((JRObjectTemplate)obj).width.getUnit());
                }
            }
        }
    }

    /**
     * Columns and rows are sized first because each cell's size is summed from them. A cell at
     * YIndex 2 spanning 2 rows of heights 10 and 15 gets height 25. rowLen must not be longer than
     * the table's row list.
     */
    private void applyCellSizes(JetRptNewTable table, int[] rowLen, int[] colLen) {
        for (int i=0; i<colLen.length; i++) {
            JetRptTableColumn column = table.getTableColumn(i);
            setProperty(column.colWidth, String.valueOf(colLen[i]), true);
        }
        Vector rows = getRowObjects((JetRptObject)table);
        for (int i=0; i<rowLen.length; i++) {
            JetRptTableRowObject row = (JetRptTableRowObject)rows.elementAt(i);
            setProperty(row.height, String.valueOf(rowLen[i]),  true);
        }
        Vector cells = table.getTableCells().elements();
        for (int j=0; j<cells.size(); j++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);
            int cellH = 0;
            for (int k=cell.getYIndex(); k<(cell.getYIndex()+cell.getRowNum()); k++) {
                cellH += table.getRowHeight(k).getUnit();
            }
            setProperty(cell.height, String.valueOf(cellH), true);

            int cellW = 0;
            for (int k=cell.getXIndex(); k<(cell.getXIndex()+cell.getColNum()); k++) {
                cellW += table.getColumWidth(k).getUnit();
            }
            setProperty(cell.width, String.valueOf(cellW), true);

            // Children are clamped only after the cell has its final size.
            fitCellChildren(table, cell);
        }
    }

    /**
     * Only direct children and the children of direct paragraphs are clamped to the cell.
     */
    private void fitCellChildren(JetRptNewTable table, JetRptTableCell cell) {
        Vector objs = cell.getChildren();
        for(int i=0;i<objs.size();i++){
            JetRptObject obj = (JetRptObject)objs.elementAt(i);
            if(obj instanceof JetRptParagraph){
                fitParagraphChildren(table, (JetRptParagraph)obj, cell.width.get(), cell.height.get());
            }else if(obj instanceof JRObjectTemplate){
                JRObjectTemplate template = (JRObjectTemplate)obj;
                clampObjectSize(table, template, cell.width.getUnit(), cell.height.getUnit());
            }
        }
    }

    private void fitParagraphChildren(JetRptNewTable table, JetRptParagraph paragraph, int maxWidth, int maxHeight) {
        Vector objs = paragraph.getChildren();
        for(int i=0;i<objs.size();i++){
            JetRptObject obj = (JetRptObject)objs.elementAt(i);
            if(obj instanceof JRObjectTemplate){
                JRObjectTemplate template = (JRObjectTemplate)obj;
                clampObjectSize(table, template, maxWidth, maxHeight);
            }
        }
    }

    /**
     * Horizontal tables swap axes: height is limited by maxWidth and width by maxHeight. Sizes
     * only shrink here and never grow.
     */
    private void clampObjectSize(JetRptNewTable table, JRObjectTemplate template, int maxWidth, int maxHeight) {
        if (table.horizontal.get()) {
            if (template.height.getUnit() > maxWidth) {
                setProperty(template.height, String.valueOf(maxWidth), true);
            }

            if (template.width.getUnit() > maxHeight) {
                setProperty(template.width, String.valueOf(maxHeight), true);
            }
        } else {
            if (template.height.getUnit() > maxHeight) {
                setProperty(template.height, String.valueOf(maxHeight), true);
            }

            if (template.width.getUnit() > maxWidth) {
                setProperty(template.width, String.valueOf(maxWidth), true);
            }
        }
    }

    /**
     * Returns 0 for an empty vector.
     */
    private int maxCellWidth(Vector cells) {
        int width = 0;
        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
            if (cell.width.getUnit() > width) {
                width = cell.width.getUnit();
            }
        }
        return width;
    }

    private int maxCellHeight(Vector cells) {
        int height = 0;
        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
            if (cell.height.getUnit() > height) {
                height = cell.height.getUnit();
            }
        }
        return height;
    }

    /**
     * Returns 0 when the table has no columns.
     */
    private int maxColumnWidth(JetRptNewTable table) {
        int width = 0;
        int colNum = table.getColumNum();
        for (int i=0; i<colNum; i++) {
            int colW = table.getColumWidth(i).getUnit();
            if (colW > width) {
                width = colW;
            }
        }
        return width;
    }

    /**
     * Widths are truncated, so 75 at 0.5 becomes 37. Columns are processed from last to first.
     */
    private void scaleColumnWidths(JetRptNewTable table, float percentage) {
        int num = table.getColumNum();
        for (int i=num-1; i>=0; i--) {
            adjustColumnWidth(table, i, (int)(table.getColumWidth(i).getUnit()*percentage));
        }
    }

    /**
     * Row i of getRowObjects is taken to match getRowHeight(i).
     */
    private void scaleRowHeights(JetRptNewTable table, float percentage) {
        Vector rows = getRowObjects((JetRptObject)table);
        for (int i=0; i<rows.size(); i++) {
            JetRptTableRowObject row = (JetRptTableRowObject)rows.elementAt(i);
            setRowHeightCells(table, row, (int)(table.getRowHeight(i).getUnit()*percentage));
        }
    }

    private void setAllColumnWidths(JetRptNewTable table, int width) {
        int num = table.getColumNum();
        for (int i=num-1; i>=0; i--) {
            adjustColumnWidth(table, i, width);
        }
    }

    private void setAllRowHeights(JetRptNewTable table, int height) {
        Vector rows = getRowObjects((JetRptObject)table);
        for (int i=0; i<rows.size(); i++) {
            JetRptTableRowObject row = (JetRptTableRowObject)rows.elementAt(i);
            setRowHeightCells(table, row, height);
        }
    }

    /**
     * Returns null for an empty vector. A cell replaces the current pick when either its x or its
     * y index is smaller.
     */
    private JetRptTableCell findTopLeftCell(Vector cells) {
        int xIndex = -1, yIndex = -1;

        JetRptTableCell ret = null;
        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
            if (xIndex < 0 || cell.getXIndex() < xIndex ||
                    yIndex < 0 || cell.getYIndex() < yIndex) {
                xIndex = cell.getXIndex();
                yIndex = cell.getYIndex();
                ret = cell;
            }
        }
        return ret;
    }

    /**
     * Returns null for an empty vector. A cell replaces the current pick when either its x or its
     * y index is larger.
     */
    private JetRptTableCell findBottomRightCell(Vector cells) {
        int xIndex = -1, yIndex = -1;

        JetRptTableCell ret = null;
        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
            if (xIndex < 0 || cell.getXIndex() > xIndex ||
                    yIndex < 0 || cell.getYIndex() > yIndex) {
                xIndex = cell.getXIndex();
                yIndex = cell.getYIndex();
                ret = cell;
            }
        }
        return ret;
    }

    /**
     * Inserts an inline panel row and gives it its own column at the leftmost x index of the
     * reference row's cells, using the default width. Returns null when the table has no row at
     * rowIndex.
     */
    @Override
    public JetRptTableRowObject insertInlinePanel(JetRptNewTable table, JetContainable parent, int rowIndex,
            int rowInfo, boolean before, int rowHeight) {

        JetRptTableRowObject panel = insertRowWithOffset(table, parent, rowIndex, rowInfo, before, rowHeight);
        panel.setInline(true);

        JetRptTableRowObject refRow = table.getTableRowObj(rowIndex);
        if (refRow == null) {
            return null;
        }

        int colIndex = 0;
        boolean colBefore = true;

        JetRptTableColumn col = null;

        if (refRow != null) {
            colIndex = minCellXIndex(getRowCells(refRow));
        }

        col = addColumnWithWidth(table, colIndex, colBefore, table.getDefaultColumnWidth());

        int newColIndex = table.getColumnIndex(col);
        // Other inline panels referring to columns from the new one to the last move right by one.
        // This panel's own ref index is set to the new column afterwards.
        shiftInlinePanelRefIndex(table, newColIndex, table.getColumNum()-1, 1);
        panel.setRefXIndex(newColIndex);

		Tabular tabular = table.getTabular();
		// When a tabular model exists it gets the same column, and cells are rebuilt before
		// merging.
		if (tabular != null) {
			insertTabularColumn(tabular, colIndex, colBefore);
			rebuildCells(table, (IntKeyHashtable)null);
		}

        Vector cells = getRowCells(panel);
        // The panel row's cells become one merged cell.
        merge(cells);

        Vector addedCells = getCellsInColumn(col);
        // Group-header cells of the new column are merged as well.
        mergeGroupHeaderCells(table, addedCells);

        updateTableWidth(table, true);

        return panel;
    }

    /**
     * Same as insertInlinePanel, but the column goes before or after columnIndex as the caller
     * asks.
     */
    @Override
    public JetRptTableRowObject insertInlinePanelRefCol(JetRptNewTable table, JetContainable parent,
            int columnIndex, int rowInfo, boolean before, int rowHeight) {

        JetRptTableRowObject panel = insertRowBeforeColumn(table, parent, columnIndex, rowInfo, before, rowHeight);
        panel.setInline(true);

        JetRptTableColumn col = addColumnWithWidth(table, columnIndex, before, table.getDefaultColumnWidth());

        int newColIndex = table.getColumnIndex(col);
        shiftInlinePanelRefIndex(table, newColIndex, table.getColumNum()-1, 1);
        panel.setRefXIndex(newColIndex);

		Tabular tabular = table.getTabular();
		if (tabular != null) {
			insertTabularColumn(tabular, columnIndex, before);
			rebuildCells(table, (IntKeyHashtable)null);
		}

        Vector cells = getRowCells(panel);
        merge(cells);

        Vector addedCells = getCellsInColumn(col);
        mergeGroupHeaderCells(table, addedCells);

        updateTableWidth(table, true);

        return panel;
    }

    /**
     * Always inserts before colIndex and, unlike the public variants, leaves the table width
     * unchanged. Returns the new column.
     */
    private JetRptTableColumn insertInlinePanelColumn(JetRptNewTable table,
            JetRptTableRowObject panel, int colIndex) {

        boolean before = true;

        JetRptTableColumn col = addColumnWithWidth(table, colIndex, before, table.getDefaultColumnWidth());

        int newColIndex = table.getColumnIndex(col);
        shiftInlinePanelRefIndex(table, newColIndex, table.getColumNum()-1, 1);
        
        panel.setInline(true);
        panel.setRefXIndex(newColIndex);

		Tabular tabular = table.getTabular();
		if (tabular != null) {
			insertTabularColumn(tabular, colIndex, before);
			rebuildCells(table, (IntKeyHashtable)null);
		}

        Vector cells = getRowCells(panel);
        merge(cells);

        Vector addedCells = getCellsInColumn(col);
        mergeGroupHeaderCells(table, addedCells);
        
        return col;
    }
    /**
     * Searches the direct child JetRptTableGroup of the JetRptNewTable or TableGroup, without recursion.
     */
    private JetRptTableGroup findChildGroup(JetContainable parent) {
        Vector children = parent.getChildren();
        for(int i=0;children!=null && i<children.size();i++){
            Object o = children.elementAt(i);
            if(o instanceof JetRptTableGroup){
                return (JetRptTableGroup)o;
            }
        }
        return null;
    }

    /**
     * Returns the last row of the first child group, or else the last detail row of parent.
     * Returns null when neither has rows.
     */
    private JetRptTableRowObject findLastRowObject(JetRptNewTable table,JetContainable parent){
        Vector cRowObjs = new Vector();
        JetRptTableGroup cGroup = findChildGroup(parent);
        if(cGroup!=null){
            cRowObjs = getRowObjects(cGroup);
        }else{
            cRowObjs.addAll(getDetails((JetRptObject)parent));
        }
        if( cRowObjs.size()>0 ){
            JetRptTableRowObject tRow = (JetRptTableRowObject)cRowObjs.elementAt(cRowObjs.size()-1);
            return tRow;
        }else{
            Vector rowObjs = new Vector();
            if( rowObjs.size()>0 ){
                if(parent instanceof JetRptNewTable)
                    rowObjs = getRowObjectsOfType(parent, JetRptTableHeader.class, false);
                else
                    rowObjs = getRowObjectsOfType(parent, JetRptTableGroupHeader.class, false);

                JetRptTableRowObject tRow = (JetRptTableRowObject)rowObjs.elementAt(rowObjs.size());
                if(tRow != null)
                    return tRow;
                else
                    return (JetRptTableRowObject)rowObjs.elementAt(rowObjs.size()-1);
           }
        }
        return null;
    }

    /**
     * When includChildrn is false, only rows whose direct parent equals parent are kept.
     */
    private Vector getRowObjectsOfType(JetContainable parent, Class c, boolean includChildrn){
        Vector rows = getRowObjects((JetRptObject)parent);
        Vector ret = new Vector();
        for (int i=0; i<rows.size(); i++) {
            JetRptObject o = (JetRptObject)rows.elementAt(i);
            if (c.isInstance(o)) {
                if(!includChildrn){
                    JetContainable p = o.getParent();
                    if(p.equals(parent))
                        ret.add(o);
                }else
                    ret.add(o);
            }
        }
        return ret;
    }

    /**
     * Returns -1 for an empty vector.
     */
    private int minCellXIndex(Vector cells) {
        int xindex = -1;
        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
            if (xindex < 0 || (cell.getXIndex() < xindex)) {
                xindex = cell.getXIndex();
            }
        }
        return xindex;
    }

    /**
     * Returns the last column covered by any cell, so a cell at x 3 with colNum 2 ends at 4.
     * Returns -1 for an empty vector.
     */
    private int maxCellEndXIndex(Vector cells) {
        int xindex = -1;
        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
            int endXIndex = cell.getXIndex() + cell.getColNum() - 1;
            if (xindex < 0 || (endXIndex > xindex)) {
                xindex = endXIndex;
            }
        }
        return xindex;
    }

    /**
     * The empty hidden header is removed only after the new header is created.
     */
    @Override
    public JetRptTableGroupHeader changeGCToHorizontal(JetRptNewTable table, JetRptTableGroupColumn gc){
        JetRptTableGroup gp = table.getTableGroup(gc.getBindGroupLevel());
        Vector ghs = gp.getHeaders();
        JetRptTableGroupHeader removeGH = null;
        for(int i=0;i<ghs.size();i++){
            JetRptTableGroupHeader h = (JetRptTableGroupHeader)ghs.elementAt(i);
            // Only a hidden header whose cells hold no object templates is chosen, and only the
            // first such one.
            if(isHidden((VisualBox)h)){
                Vector cells = table.getTableCells(h);
                int j = 0;
                for (j=0; j<cells.size(); j++) {
                    JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);
                    if(getObjectTemplate(cell).size()>0)
                        break;
                }
                // j reaches the end only when no cell broke out with templates.
                if(j == cells.size()){
                    removeGH = h;
                    break;
                }
            }
        }

        JetRptTableGroupHeader gh = createGroupHeader( table,gp,gc,ghs);
        if(removeGH != null){
            removeRowObject(table,removeGH);
        }
        Vector objs = new Vector();
        objs.add(gh);
        applyStyle(table,objs,false);

        updateTableHeight(table, true);
        return gh;
    }

    /**
     * Finds where the group headers and the table details sit within getAllRows, then sorts the
     * single-column cells of gc into children to move into the new header and children to leave
     * behind.
     */
    private JetRptTableGroupHeader createGroupHeader(JetRptNewTable table,
            JetRptTableGroup gp, JetRptTableGroupColumn gc, Vector ghs) {
        Vector rows = table.getAllRows();
        //headers
        int ghSIndex = -1;
        int ghEIndex = -1;
        if(ghs.size()>0){
            ghSIndex = rows.indexOf(ghs.elementAt(0));
            if(ghs.size()==1)
                ghEIndex = ghSIndex;
            else
                ghEIndex = rows.indexOf(ghs.elementAt(ghs.size()-1));
        }

        //details
        Vector dcs = getDetails((JetRptObject)table);
        int dcSIndex = -1;
        int dcEIndex = -1;
        if(dcs.size()>0){
            dcSIndex = rows.indexOf(dcs.elementAt(0));
            if(dcs.size()==1)
                dcEIndex = dcSIndex;
            else
                dcEIndex = rows.indexOf(dcs.elementAt(dcs.size()-1));
        }

        Vector cells = getCellsInColumn(gc);
        Vector cellChildren = new Vector();
        Vector cellMoveChildren = new Vector();
        Hashtable oldCellProps = new Hashtable();

        for (int i=0; i<cells.size(); i++) {
            JetRptTableCell cell = (JetRptTableCell)cells.elementAt(i);
            // no merged cell
            if (cell.getColNum() > 1) {
                continue;
            }
            if( ghs.size()>0 && dcs.size()>0 ){
                // With headers in rows 2-3 and details in rows 5-6, a cell in row 4 lies strictly
                // between them and keeps its children, while a cell touching row 2 or row 5 has
                // its children moved into the new header. A cell in rows 7-8 lies outside the span
                // and also keeps its children.
                if( (cell.getYIndex()<=dcEIndex) && ((cell.getYIndex()+cell.getRowNum()-1)>=ghSIndex) ){
                    if( (cell.getYIndex()>ghEIndex) &&((cell.getYIndex()+cell.getRowNum()-1)<dcSIndex) )
                        cellChildren.addAll(cell.getChildren());
                    else
                        cellMoveChildren.addAll(cell.getChildren());
                }else
                    cellChildren.addAll(cell.getChildren());
            }else if ( ghs.size()>0 ){
                if( (cell.getYIndex()<=ghEIndex) && ((cell.getYIndex()+cell.getRowNum()-1) >= ghSIndex) )
                    cellMoveChildren.addAll(cell.getChildren());
                else
                    cellChildren.addAll(cell.getChildren());
            }else if( dcs.size()>0 ){
                if( (cell.getYIndex()<=dcEIndex) && ((cell.getYIndex()+cell.getRowNum()-1)>=dcSIndex) )
                    cellMoveChildren.addAll(cell.getChildren());
                else
                    cellChildren.addAll(cell.getChildren());
            }else{
                cellChildren.addAll(cell.getChildren());
            }
            // Properties come only from the cell at index 0. If that cell spans several columns,
            // the continue above skips it and oldCellProps stays empty.
            if (i == 0) {
                oldCellProps = filterCellProperties(cell);
            }
        }

        //get New Header Index
        int index;
        // The row goes after the last existing header (before=false), or at index 0 when the group
        // has none.
        Vector tempghs = gp.getHeaders();
        if(tempghs.size()>0){
            index = tempghs.size() - 1;
        } else
            index = 0;

        JetRptTableRowObject ret = insertRow( table, gp, index,
                3, false, table.getDefaultRowHeight());

        // With more than one group column this column is removed outright. Otherwise its remaining
        // children are deleted and the column is only hidden.
        Vector gcs = table.getTableGroupColumns(gp);
        //remove or set Column unvisible
        if(gcs.size()>1)
            removeColumn(table,table.getColumnIndex(gc));
        else{
            for(int i=0;i<cellChildren.size();i++){
                basicComponentLogic.remove((JetObject)cellChildren.elementAt(i));
            }
            // if gcs.size()<=1, need set invisible
            setInvisible(gc,"true",true);
        }

        // All cells of the new row are merged into one. If the merged id finds no cell, the first
        // cell of the row is used.
        cells = getCellsInRow(table, table.getRowIndex(ret));
        int id = merge(cells);

        JetRptTableCell cell = table.getTableCell(id);
        if( cell==null && (cells.size()>0) )
            cell = ((JetRptTableCell)cells.elementAt(0));

        if (cell != null) {
            for (int i=0; i<cellMoveChildren.size(); i++) {
                Vector objs = new Vector();
                // Removing and re-adding moves the object into the merged header cell.
                JetObject o = basicComponentLogic.remove((JetObject)cellMoveChildren.elementAt(i));
                basicComponentLogic.add(cell, o);

                // Paragraphs are expanded so system fields inside them are updated too.
                if(o instanceof JetRptParagraph){
                    objs = getReplaceObjects((JetRptParagraph)o);
                }else{
                    objs.add(o);
                }

                for (Object obj : objs) {
                    if( obj instanceof JetRptSystemField ){
                        //update Data Evaluation
                        if( ((JetRptSystemField)obj).getFieldType()==9 ){
                        JetEnumeration dataEvaluation =(JetEnumeration) ((JetRptSystemField)obj).nameToProperty( PropertyNames.getDefinitionName(PropertyNames.DataEvaluationSetting));
                        dataEvaluation.set(Integer.valueOf(1));
                        }
                    }
                }
            }
            // Moved children are laid out left to right from x 0 in the header cell.
            layoutObjects(cellMoveChildren, false);
            applyCellProperties(cell, oldCellProps);
        }
        return (JetRptTableGroupHeader)ret;
    }

    /**
     * Drops key, data-relative, size, display-name and name properties. What remains is only
     * appearance that can be copied onto another cell.
     */
    private Hashtable<String, JetProperty> filterCellProperties(JetRptTableCell cell) {
        Hashtable cellProps = cell.getProperties();
        Enumeration keys = cellProps.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
            if (cell.isTableCellKeyProp(key) || isDataRelativeProperty(cell.nameToProperty(key))
                    || key.equals(PropertyNames.getDefinitionName(PropertyNames.Width))
                    || key.equals(PropertyNames.getDefinitionName(PropertyNames.Height))
                    || key.equals(PropertyNames.getDefinitionName(PropertyNames.DisplayName))
                    || key.equals(PropertyNames.getDefinitionName(PropertyNames.Name_))){
                cellProps.remove(key);
            }
        }
        return cellProps;
    }

    private boolean isDataRelativeProperty(JetProperty p) {
        return ObjectLogicFactory.getViewLogic().isDataRelative(p);
    }

    /**
     * Body rows run from after the table headers to before the footers. With 2 headers, 10 rows
     * and 1 footer that is rows 2 to 8.
     */
    @Override
    public JetRptTableGroupColumn changeGHToVertical(JetRptNewTable table, JetRptTableGroupHeader row){
        JetRptTableGroup gp = row.getTableGroup();
        Vector gcs = table.getTableGroupColumns(gp);
        int sIndex = table.getTableHeaders().size();
        int eIndex = table.getRowNum() - table.getTableFooters().size() - 1;
        Vector<Integer> removeCols = new Vector<Integer>();

        for(int i=0;i<gcs.size();i++){
            JetRptTableGroupColumn c = (JetRptTableGroupColumn)gcs.elementAt(i);
            // The first invisible group column with no templates in the body rows is queued for
            // removal.
            if(c.isInvisible()){
                Vector cells = table.getRelatedTableCells(c);
                int j = 0;
                for (j=0; j<cells.size(); j++) {
                    JetRptTableCell cell = (JetRptTableCell)cells.elementAt(j);
                    if( (cell.getYIndex() >= sIndex) && (cell.getYIndex() <=eIndex) ){
                        if(getObjectTemplate(cell).size()>0)
                            break;
                    }
                }
                if(j == cells.size()){
                    removeCols.add(table.getColumnIndex(c));
                    break;
                }
            }
        }

        JetRptTableGroupColumn col = convertHeaderToGroupColumn(
                table, row, table.getColumnIndex((JetRptTableColumn)(gcs.elementAt(gcs.size()-1)))+1);

        // The index was taken before conversion. The new column goes one past the last entry of
        // gcs, which must not be empty.
        if(removeCols.size() > 0){
            removeColumn(table, removeCols.get(0).intValue());
        }
        return col;
    }
}
