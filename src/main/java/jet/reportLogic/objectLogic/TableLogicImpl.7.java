package jet.reportLogic.objectLogic;

import com.mirevo.util.JRLog;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import jet.controls.JetContainable;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.naming.PropertyNames;
import jet.report.JetRptObject;
import jet.report.JetRptSystemField;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableDetailColumn;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupColumn;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableRowObject;
import jet.report.table.JetRptTableSummaryColumn;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.util.IntKeyHashtable;

class TableLogicImpl extends TablePanelLogicImpl implements TableLogic {
	private static final int DEFAULT_INDENT 			  = 3;
	private static final int DEFAULT_LEVEL  			  = 2;

	@Override
	public JetRptTableColumn insertColumn(JetRptNewTable tab,
                                          int refIndex, 
                                          boolean before, 
                                          int cellWidth, 
                                          int curType, 
                                          Object bindData,
                                          boolean mergeGHGF){

		// Captured before the insert, because afterwards the table no longer has a single column;
		// single-column cells are fixed only when the table had one column to begin with.
		boolean c = isSingleColumn(tab);

		// A group column (type 0) needs a JetRptTableGroup binding; anything else is rejected with
		// null before the table is touched.
		if (curType == 0){
			if (!(bindData instanceof JetRptTableGroup)){
				if (JRLog.isTrace(6))
					JRLog.trace(6, "insertColumn(...), wrong parameters.");
				return null;
			}
	               
			JetRptObject pGroup = (JetRptObject)((JetRptTableGroup)bindData).getParent();
			JetRptTableGroup cGroup = findChildGroup((JetContainable)(JetRptTableGroup)bindData);
	            
	    	int[] range = new int[2];

	    	range[1] = tab.getColumNum();
	    	if(pGroup instanceof JetRptTableGroup){
	        	Vector gcs = tab.getTableGroupColumns((JetRptTableGroup)pGroup);
	        	if(gcs.size() > 0){
	            	range[0] = tab.getColumnIndex((JetRptTableColumn)gcs.elementAt(gcs.size() - 1)) + 1;
	        	}
			}

	        if(cGroup != null){
	            Vector gcs = tab.getTableGroupColumns(cGroup);
	            if(gcs.size() > 0){
	                range[0] = tab.getColumnIndex((JetRptTableColumn)gcs.elementAt(0));
	    		}
			}

	        // An out-of-range reference index falls back to the column count, i.e. the end of the
	        // allowed range.
	        if(refIndex < range[0] || refIndex > range[1]){
	        	refIndex = range[1];
            }
		}
	        
		JetRptTableColumn col = 
			insertColumnAndResize(tab, refIndex, before, cellWidth, curType, bindData, mergeGHGF, true);
		if (c)
			fixSingleColumnCells(tab);
		return col;
	}

    private int checkGroupColumnRefIndex(JetRptNewTable table,
	                                     JetObject parentGroup,
	                                     int gcRefIndex,
	                                     boolean gcRefBefore){
	    // -1 means "append" and is returned unchanged. Otherwise the target position must lie
	    // between the parent group's last group column and the child group's first one.
	    if(gcRefIndex != -1){
	        int newGCIndex = gcRefIndex;
	        if(!gcRefBefore){
	            newGCIndex++;
				}

	        int[] newGCRange = new int[2];
	        newGCRange[1] = table.getColumNum();

	        JetRptTableGroup childGroup = findChildGroup((JetContainable)parentGroup);
	        Vector<JetRptTableColumn> tempGCs = new Vector<JetRptTableColumn>();
	        
	        if(parentGroup instanceof JetRptTableGroup){
	            tempGCs = table.getTableGroupColumns((JetRptTableGroup)parentGroup);
	            if(tempGCs.size() > 0){
	                newGCRange[0] = table.getColumnIndex(tempGCs.elementAt(tempGCs.size() - 1)) + 1;
	    		}
			}
	    
	        if(childGroup != null){
	            tempGCs = table.getTableGroupColumns(childGroup);
	            if(tempGCs.size() > 0){
	                newGCRange[1] = table.getColumnIndex(tempGCs.elementAt(0));
	    		}
			}

	        // Example: parent group columns at 0 and 1 and the child's first group column at 4
	        // give the range [2, 4]; ref 1 placed after gives 2 and is kept, while ref 5 placed
	        // before gives 5 and falls back to -1.
	        if(newGCIndex < newGCRange[0] || newGCIndex > newGCRange[1]){
                if(JRLog.isTrace(6))
                    JRLog.trace(6,
                            "fault-tolerance:new gc location can not meet conditions of " +
                            "new group structure. Change gc ref-column index " + gcRefIndex +
                            " to -1.");
                // Returning -1 makes callers append the column instead of placing it where it
                // would break the group nesting.
                return -1;
			}
		}
	    return gcRefIndex;    
	}

    private int getGroupColumnInsertIndex(JetRptNewTable table,
	     				 JetObject parentGroup,
	     				 int gcRefIndex,
	     				 boolean gcRefBefore){
        int newGCRefIndex = checkGroupColumnRefIndex(table, parentGroup, gcRefIndex, gcRefBefore);
        int gcindex = newGCRefIndex;
        // A kept reference placed after moves one to the right; -1 stays -1 so the caller appends.
        if(newGCRefIndex != -1 && !gcRefBefore){
            gcindex++;
		}
        return gcindex;    
	}

    private JetRptTableColumn insertColumnAndResize(JetRptNewTable table, 
                                             int colIndex, 
                                             boolean isBefore,
                                             int columnWidth, 
                                             int clmType,
                                             Object bindData,
                                             boolean mergeGHGF,
                                             boolean adjustTableSize){
        JetRptTableColumn cl = 
        	insertTypedColumn(table, colIndex, isBefore, columnWidth, clmType, bindData, -1, mergeGHGF, false);
		if (adjustTableSize) {
			updateTableWidth(table, true);
		}

		return cl;
	}


    private JetRptTableGroupColumn insertNamedGroupColumn(JetRptNewTable table, 
                                                    int colIndex,
                                                    boolean isBefore,
                                                    int columnWidth,
                                                    String bindData,
                                                    int groupLevel,
                                                    boolean mergeGHGF,
                                                    boolean hideColumn){
        return (JetRptTableGroupColumn)insertTypedColumn(table, colIndex, isBefore, columnWidth, 0,
                                                        bindData, groupLevel, mergeGHGF, hideColumn);
	}

	/**
	 * Core column insertion used by the insertColumn variants.
	 */
    private JetRptTableColumn insertTypedColumn(JetRptNewTable table,
                                                int colIndex, 
                                                boolean isBefore,
                                                int columnWidth,
                                                int clmtype,
                                                Object bindData,
                                                int groupLevel, 
                                                boolean mergeGHGF,
                                                boolean hideColumn){
		int newColIndex = -1;		
		// -1 appends after the current last column; this also forces isBefore to false so the
		// Tabular insert below uses the last column as its reference.
		if (colIndex == -1) {
			colIndex = table.getColumNum() - 1;
			isBefore = false;
			newColIndex = colIndex + 1;
		} else if (isBefore) {
			newColIndex = colIndex;
		} else {
			newColIndex = colIndex + 1;
		}
		
		JetRptTableColumn column = null;
		if(clmtype == 0){
			if(bindData instanceof JetRptTableGroup){
				column = createColumnOfType(clmtype, bindData);
			}else{
				// A type-0 column bound by name is built only for a non-negative level; with a
				// negative level column stays null and nothing is inserted.
				if(groupLevel >= 0){
					column = new JetRptTableGroupColumn((String)bindData, groupLevel);
					column.setEditable();
				}
			}
		}else{
			column = createColumnOfType(clmtype, bindData);
		}
		
		if (column == null)
			return null;

		// Width is set before the column is added, so the grid sees the final width when it lays
		// out the new column.
		setProperty(column.colWidth, String.valueOf(columnWidth), false);

       JetRptTableColumn ret = (JetRptTableColumn)
    				basicComponentLogic.add(table.getTableGrid().getTableColGroup(), column, newColIndex);
        
        // DHTML: update Tabular when a new column is added
        Tabular tabula = table.getTabular();
        // The Tabular is created only when it is missing. Otherwise it gets a column at the same
        // reference position, before cells are rebuilt from it.
        if(tabula != null){
            insertTabularColumn(tabula, colIndex, isBefore);
    		}else{
    			tabula = ensureTabular(table);
		}

        // Rebuilding must follow the Tabular update so the new column has cells before they are
        // merged or hidden.
        rebuildCells(table, (IntKeyHashtable)null);

        if(mergeGHGF){
        	Vector addedCells = getCellsInColumn(ret);
        	mergeHeaderFooterCells(table, addedCells);
		}

        // Hiding comes last, after the header and footer cells in the column were merged.
        if(hideColumn){
			setHidden(ret, "true", false);
		}

		return ret;
	}

	/**
	 * Create new Column for the given type and bindData.
	 */
	private JetRptTableColumn createColumnOfType(int clmType, Object bindData){
		JetRptTableColumn column = null;
		// 0 = group, 1 = detail, 2 = summary, 3 and 4 = plain columns. Any other type gives null,
		// and a bindData of the wrong class throws ClassCastException on the cast.
		switch(clmType){
			case 0 :	
				column = new JetRptTableGroupColumn((JetRptTableGroup)bindData);
				break;
			case 1 : 
				column = new JetRptTableDetailColumn((String)bindData);
				break;
			case 2 : 
				column = new JetRptTableSummaryColumn((String)bindData);
				break;
			case 3 : 
				column = new JetRptTableColumn();
				break;
			case 4 : 
				column = new JetRptTableColumn(true);
				break;
			default:
				break;
		}
		if(column != null)
			column.setEditable();
		return column;
	}

	/**
	 * Creates the table's Tabular if it has none yet and the table is not empty.
	 */
	private Tabular ensureTabular(JetRptNewTable table){
		int rowNum = table.getRowNum();
		int colNum = table.getColumNum();
		// A table with no rows or no columns gets no Tabular, so this may still return null.
		if (table.getTabular() == null && rowNum > 0 && colNum > 0)
			table.createTabular(rowNum, colNum);
		return table.getTabular();
	}

	private void clearTopLeftBorders(JetRptTableCell cell){
		cell.top.set("None");
		cell.left.set("None");
	}

	private void clearBottomRightBorders(JetRptNewTable table){
		table.bottom.set("None");
		table.right.set("None");
	}

    private JetRptTableGroupColumn convertHeaderToGroupColumn(JetRptNewTable table,
				                                              JetRptTableGroupHeader panel,
				                                              int gcLocation){
        // The row index is read now because the header row may be removed in step 3.
        int rowIndex = table.getRowIndex(panel);
        Vector cells = getRowCells(panel);
        Vector cellChildren = new Vector();
        Hashtable oldCellProps = new Hashtable();
        // Children are gathered from every cell of the header row, but style is taken only from
        // the first cell. Width and height are dropped so the merged cell keeps its own size.
        for (int i =0; i<cells.size(); i++){
            cellChildren.addAll(((JetRptTableCell)cells.elementAt(i)).getChildren());
            if (i==0){
            	oldCellProps = ((JetRptTableCell)cells.elementAt(i)).getProperties();
                oldCellProps.remove(PropertyNames.getDefinitionName(PropertyNames.Width));
                oldCellProps.remove(PropertyNames.getDefinitionName(PropertyNames.Height));
    		}
		}
        
        JetRptTableGroup gp = (JetRptTableGroup)panel.getParent();
        // The group column must exist before its cells can be merged over the group's rows.
        JetRptTableGroupColumn col = (JetRptTableGroupColumn)addGroupColumn(table, gp, gcLocation, true);
        Vector gphs = gp.getHeaders();
                        
        // 1. merge cells;
        int newCellId = mergeGroupColumnCells(table, gp, rowIndex, col);
        // 2. set default style;
        applyGroupStyle(table, table.getTableCells(col));
        // 3. delete current row;
        if (gphs.size() == 1)
        	setHidden(panel, "true", true);
        else
        	removeRow(table, rowIndex);
        // 4. insert child objects;
        JetRptTableCell cell = table.getTableCell(newCellId);
        if (cell != null){
            int inertIndex = cell.getChildren().size();
            // Walking backwards while always inserting at the same index keeps the children in
            // their original order after the cell's existing children.
            for (int i=cellChildren.size()-1; i>=0; i--){
                JetObject o = basicComponentLogic.remove((JetObject)cellChildren.elementAt(i));
                basicComponentLogic.add(cell, o, inertIndex);
                
                Vector objs = new Vector();
                if (o instanceof JetRptParagraph)
                    objs = getReplaceObjects((JetRptParagraph)o);
                else
                    objs.add(o);
                
                for (Object obj : objs) {
                    // System fields of type 9, including those inside paragraphs, get their data
                    // evaluation setting reset to 0 once they are moved into the group column.
                    if (obj instanceof JetRptSystemField && 
                        ((JetRptSystemField)obj).getFieldType() == 9){
                        JetEnumeration dataEvaluation = 
                            (JetEnumeration)((JetRptSystemField)obj).nameToProperty(PropertyNames.getDefinitionName(PropertyNames.DataEvaluationSetting));
                        dataEvaluation.set(Integer.valueOf(0));
                    }            
                }
            }
            
            // 5. set default layout;
            layoutObjects(cellChildren, true); 
            
            // 6. apply old style.
            applyCellProperties(cell, oldCellProps);
        }   
        return col;
	}

    /**
     * Merges the cells of <code>newCol</code> that span the rows of group <code>gp</code>,
     * starting at row <code>ghIndex</code>.
     *  @return id of the merged cell
     */
    private int mergeGroupColumnCells(JetRptNewTable table, 
                                      JetRptTableGroup gp, 
                                      int ghIndex, 
                                      JetRptTableColumn newCol){
        JetRptObject o = null;
        List childrows = getDetailAndGroupChildren((JetRptObject)gp);
        if (childrows.size()>0)
            o = (JetRptObject)childrows.get(childrows.size()-1);
        
        int sRIndex = ghIndex;
        int eRIndex = ghIndex;
        Vector rows = null;
        Vector gphs = gp.getHeaders();

        // The merge ends at the group's last detail row, at the last row of its last subgroup, or
        // just above its first footer. When nothing else is found it ends at its last header.
        if (o instanceof JetRptTableDetail)
            eRIndex = table.getRowIndex((JetRptTableDetail)o);
        else if (o instanceof JetRptTableGroup){
            rows = collectRows(o, false);
            if (rows.size()>0)
                eRIndex = table.getRowIndex((JetRptTableRowObject)rows.elementAt(rows.size()-1));
            else
                eRIndex = table.getRowIndex((JetRptTableRowObject)gphs.elementAt(gphs.size()-1));
        }else{
            Vector fs = gp.getFooters();
            if (fs.size()>0)
                eRIndex = table.getRowIndex((JetRptTableRowObject)fs.elementAt(0)) - 1;
            else
                eRIndex = table.getRowIndex((JetRptTableRowObject)gphs.elementAt(gphs.size()-1));
        }

        // list of cells which will be merged.
        Vector mergeCells = new Vector();
        // list of cells in the new column
        Vector colcells = getCellsSpanningColumn(newCol);
        
        int newColIndex = table.getColumnIndex(newCol);
        
        for (int i=0; i<colcells.size(); i++){
        	JetRptTableCell cell = (JetRptTableCell)colcells.elementAt(i);
        	JetRptTableCell ymergedCell = null;
            // Only cells whose rows overlap the range from ghIndex to eRIndex are merged. Cells
            // that stick out above or below are split first, so the merged cell covers exactly
            // that range.
            if (cell.getYIndex()+cell.getRowNum() >= sRIndex &&
                cell.getYIndex() <= eRIndex){
                // cell starts above the range: split it at the range start
                if (cell.getYIndex() < sRIndex){
                    JetRptTableCell ncell = splitCell(table, cell, sRIndex, true);
                    // The cell returned by the split is the part kept for merging; if the split
                    // yields nothing, this cell is skipped.
                    if (ncell != null){
                       	if (ncell.getYIndex()+ncell.getRowNum() > eRIndex)
                    		splitCell(table, ncell, eRIndex, true);
                    ymergedCell = ncell;
                	}else
                		continue;
    		    }else if (cell.getYIndex()+cell.getRowNum()-1 > eRIndex){
                    splitCell(table, cell, eRIndex, true);
                    ymergedCell = cell;
				    }else{
                    ymergedCell = cell;
    				}
                // s.t. (ymergedCell) is a merged-cell on Y-Axis;
                // then split ymergedCell on X-Axis;
                if (ymergedCell.getXIndex() + ymergedCell.getColNum() - 1 > newColIndex)
                    splitCell(table, ymergedCell, newColIndex + 1, false);

                if (ymergedCell.getXIndex() < newColIndex)
                    ymergedCell = splitCell(table, ymergedCell, newColIndex, false);

                if (ymergedCell != null)
                    mergeCells.add(ymergedCell);
            	}
    		}
        
        return merge(mergeCells);
	}

	/**
	 * Both ends are inclusive. Example: from 2, end 4, incment -1 moves panels at columns 2, 3 and
	 * 4 to 1, 2 and 3.
	 */
	private void shiftInlinePanelRefIndex(JetRptNewTable table, int fromIndex, int endIndex, int incment){
        Vector panels = table.getInlinePanels();
        for (int i=0; i<panels.size(); i++){
            JetRptTableGroupHeader panel = (JetRptTableGroupHeader)panels.elementAt(i);
            int refXIndex = panel.getRefXIndex();
            if (refXIndex >= fromIndex && refXIndex <= endIndex)
                panel.setRefXIndex(refXIndex + incment);
        }
    }

    private void swapColumnRefs(JetRptNewTable table, int colIndex1, int colIndex2){
        // Does nothing when both indices are equal.
        if (colIndex1 < colIndex2 || colIndex1 > colIndex2){
        	shiftInlinePanelRefIndex(table, colIndex1, colIndex1, colIndex2 - colIndex1);
            shiftInlinePanelRefIndex(table, colIndex2, colIndex2, colIndex1 - colIndex2);
        }
	}

    private void moveColumn2(JetRptNewTable table, int fromIndex, int toIndex){
        if (fromIndex > toIndex)
            shiftInlinePanelRefIndex(table, toIndex, fromIndex - 1, 1);
        else if (fromIndex < toIndex)
            shiftInlinePanelRefIndex(table, fromIndex + 1, toIndex, -1);
        
        shiftInlinePanelRefIndex(table, fromIndex, fromIndex, toIndex - fromIndex);
	}

    private JetRptTableColumn addColumnWithWidth(JetRptNewTable table,
                                          int colIndex,
                                          boolean isBefore,
                                          int columnWidth){
        int newColIndex = -1;		
        if (colIndex == -1) {
            colIndex = table.getColumNum() - 1;
            isBefore = false;
            newColIndex = colIndex + 1;
        } else if (isBefore) {
            newColIndex = colIndex;
        } else {
            newColIndex = colIndex + 1;
    		}

        // Adds only the column object. Unlike insertTypedColumn, it neither updates the Tabular
        // nor rebuilds cells.
        JetRptTableColumn column = new JetRptTableGroupColumn();
        column.setEditable();		
        setProperty(column.colWidth, String.valueOf(columnWidth), false);
        
        return (JetRptTableColumn)
            basicComponentLogic.add(table.getTableGrid().getTableColGroup(), column, newColIndex);
	}

    private JetRptNewTable insertColumnWithBinding(JetRptNewTable table,
                                              int colIndex,
                                              boolean isBefore,
                                              int clmType,
                                              Object bindData,
                                              boolean mergeGHGF){
        JetRptTableColumn col = table.getTableColumn(colIndex);
        
        // The new column copies the width of the reference column, or uses the table default when
        // there is no such column.
        int clmWidth = table.getDefaultColumnWidth();
        if(col != null)
            clmWidth = table.getColumWidth(colIndex).getUnit();

        insertColumn(table, colIndex, isBefore, clmWidth, clmType, bindData, mergeGHGF);

        return table;
	}

    @Override
    public JetRptTableRowObject changeInlinePanelStatus(JetRptNewTable table,
	                                       JetRptTableRowObject panel){
        // A null panel is returned as is.
        if (panel == null)
            return panel;
        if (panel.isInline()){
            // change to float
            Vector cells = getRowCells(panel);
            Vector cellChildren = new Vector();
            Hashtable oldCellProps = new Hashtable();
            // Children and style are saved before the panel's column is removed, since removing it
            // drops those cells.
            for (int i =0; i<cells.size(); i++){
			    cellChildren.addAll(((JetRptTableCell)cells.elementAt(i)).getChildren());
                if (i==0){
	                oldCellProps = filterCellProperties((JetRptTableCell)cells.elementAt(i));
                }
				}
                        
            // refXIndex is still read here, before it is reset to -1 below. Panels to the right
            // then shift left by one to follow the removed column.
            removeColumn(table, panel.getRefXIndex());
            shiftInlinePanelRefIndex(table, panel.getRefXIndex() + 1, table.getColumNum() - 1, -1);

            panel.setInline(false);
            panel.setRefXIndex(-1);

	        // DHTML: update Tabular when a new row is added
            int rowIndex = table.getRowIndex(panel);
    	    Tabular tabular = table.getTabular();
    	    // The new row is added to the Tabular only when one already exists; then the cells are
    	    // rebuilt so the panel has cells to merge.
    	    if(tabular != null){
                insertTabularRow(tabular, rowIndex, true);
                rebuildCells(table, (IntKeyHashtable)null);
    		}

            cells = getRowCells(panel);
            int id = merge(cells);
            JetRptTableCell cell = table.getTableCell(id);
        
            if (cell != null){
				for (int i=0; i<cellChildren.size(); i++){
        	        basicComponentLogic.add(cell, (JetObject)cellChildren.elementAt(i));
	            }
                                    
	            // 5. set default layout;
    	        layoutObjects(cellChildren, false); 
                            
                // 6. apply old style.
            	applyCellProperties(cell, oldCellProps);
                }
            cells = getCellsInRow(table, table.getRowIndex(panel));
            mergeInlineCells(table, cells);
        }else{
        	// change to inline
            int rowIndex = table.getRowIndex(panel);
            // The target column is taken from the panel's leftmost cell before its row is deleted.
            int colIndex = minCellXIndex(getRowCells(panel));
            Vector cells = getRowCells(panel);
            Vector cellChildren = new Vector();
            Hashtable oldCellProps = new Hashtable();
            for (int i =0; i<cells.size(); i++){
                cellChildren.addAll(((JetRptTableCell)cells.elementAt(i)).getChildren());
                if (i==0){
   	 	            oldCellProps = ((JetRptTableCell)cells.elementAt(i)).getProperties();
       	            oldCellProps.remove(PropertyNames.getDefinitionName(PropertyNames.Width));
           	        oldCellProps.remove(PropertyNames.getDefinitionName(PropertyNames.Height));
				    }
                }
            
            panel.setInline(true);
        	setHidden(panel, "false", true);
            setProperty(panel.suppressedIfNoRecords, "false", true);
			setProperty(panel.exportToDHTML, "true", true);
                
            // The row goes first and cells are rebuilt, so the inline column is inserted into a
            // consistent grid.
            deleteGridRow2(table, rowIndex);
        	rebuildCells(table, (IntKeyHashtable) null);
            insertInlinePanelColumn(table, panel, colIndex);
            
            JetRptTableCell cell = null;
            Vector pCells = getRowCells(panel);
            if (pCells.size()>0)
                cell = (JetRptTableCell)pCells.elementAt(0);        
            
			if (cell != null){
                for (int i=0; i<cellChildren.size(); i++){
            	    basicComponentLogic.add(cell, (JetObject)cellChildren.elementAt(i));
                }
                layoutObjects(cellChildren, true);
                applyCellProperties(cell, oldCellProps);
			}
    	}

        // Both sizes are updated because switching modes adds or removes a row and a column.
        updateTableHeight(table, true);
        updateTableWidth(table, true);
		return panel;
    }

    @Override
    public JetRptTableRowObject removeInlinePanel(JetRptTableRowObject panel){
        JetRptNewTable table = getTable(panel);
        // Non-inline panels are ordinary rows. Inline panels also own a column, which is removed
        // afterwards using the panel's refXIndex, and panels to its right shift left by one.
        if (!panel.isInline()){
	        return removeRowObject(table, panel);
		}
        JetRptTableGroupHeader ret = (JetRptTableGroupHeader)basicComponentLogic.remove(panel);

        removeColumn(table, panel.getRefXIndex());

        shiftInlinePanelRefIndex(table, panel.getRefXIndex() + 1, table.getColumNum() - 1, -1);
        return ret;

	}

    @Override
    public JetRptNewTable insertRow(JetRptNewTable table, JetContainable parent, int rowIndex, int rowInfo, boolean before){
		// With a null table or parent, nothing is inserted and the table is returned unchanged.
		if (table == null || parent == null)
			return table;
		int childindex;
		Vector<JetRptTableRowObject> allrows = collectRows((JetRptObject)table, true);
		// The index counts every row of the flattened table. A row under the given parent is the
		// reference itself. Otherwise its enclosing group is the reference: rowInfo 0 or 3 forces
		// "before", 1 or 4 forces "after", and any other value keeps the caller's choice.
		if(rowIndex != -1 && rowIndex < allrows.size()){
			JetRptTableRowObject row = allrows.get(rowIndex);
			JetContainable rowparent = row.getParent();
			if (rowparent.equals(parent)){
				childindex = (parent).getChildren().indexOf(row);
			} else{ 
				childindex = ((JetObject)rowparent).getParent().getChildren().indexOf(rowparent);
				if(rowInfo==0||rowInfo==3){
					before = true;
				}else if(rowInfo==1||rowInfo==4){
					before = false;
				}
				
			}
		} else{
			// An unknown index appends to the table itself. The index equals the child count and
			// "before" stops insertRowAt from adding one.
			parent = table;
			childindex = parent.getChildren().size();
			before = true;
		}
		JetRptTableRowObject ret = insertRowAt(table, parent, childindex, rowInfo, before, table.getDefaultRowHeight());
		
		// Group headers and footers get their cells merged only when the table type is not 0.
		if (table.getTableType() != 0 && 
            (ret instanceof JetRptTableGroupHeader || ret instanceof JetRptTableGroupFooter)){
			Vector addedCells = getRowCells(ret);
			mergeHeaderFooterCells(table, addedCells);
        }
        
	    updateTableHeight(table, true);        
        
	    return table;
	}

    /**
     * Insert a row at the given table row index, inside parent or the row group
     * that holds that index.
     */	
    private JetRptTableRowObject insertRowWithOffset(JetRptNewTable table, 
                                                    JetContainable parent,
                                                    int rowIndex, 
                                                    int rowInfo, 
                                                    boolean before, 
                                                    int rowHeight){		
		int newRowIndex = -1;		
		if (rowIndex == -1) {
			rowIndex = table.getRowNum() - 1;
			before = false;
			newRowIndex = rowIndex + 1;
		} else if (before) {
			newRowIndex = rowIndex;
		} else {
			newRowIndex = rowIndex + 1;
		}
		JetRptTableRowObject row = createRowObject(rowInfo);
		setProperty(row.height, String.valueOf(rowHeight), false);		
        Vector rows = getRowObjects((JetRptObject)parent);
        // -1 appends to parent. A target above the parent's first row inserts at 0, and a target
        // inside its rows inserts at that row's place, in that row's own parent.
        int offset = -1;
        if(rows != null && rows.size() > 0){
            int sRange = table.getRowIndex((JetRptTableRowObject)rows.elementAt(0));
            int eRange = table.getRowIndex((JetRptTableRowObject)rows.elementAt(rows.size() - 1));
            if(newRowIndex < sRange){
                offset = 0;
    		} else if(newRowIndex <= eRange){
                JetRptTableRowObject refRow = table.getTableRowObj(newRowIndex);
                if(refRow.getParent() != parent){
                    parent = refRow.getParent();
                	}
                offset = refRow.getIndexInChildren();
			}
    	}
        JetRptTableRowObject ret = 
            (JetRptTableRowObject)basicComponentLogic.add(parent, row, offset);
		
		return ret;		
	}

	/**
   	 * Insert row within a Table. Synchronize the cells/rows/columns and the Tabular.
	 */
    private JetRptTableRowObject insertRowAt(JetRptNewTable table, JetContainable parent, int childIndex, int rowType, boolean before, int rowHeight){
		if (childIndex == -1) {
			childIndex = parent.getChildren().size() - 1;
			before = false;
		} else if (!before) {
			childIndex++;
		}	
		
		JetRptTableRowObject row = createRowObject(rowType);
		setProperty(row.height, String.valueOf(rowHeight), false);
        JetRptTableRowObject ret = 
            (JetRptTableRowObject)basicComponentLogic.add(parent, row, childIndex);
		
        Vector rows = getRowObjects((JetRptObject)table);
		// The Tabular is indexed by the row's position among all table rows, not by its position
		// within the parent.
		int newRowIndex = rows.indexOf(ret);
	        
        // DHTML: update Tabular when a new row is added
        Tabular tabula = table.getTabular();
        if(tabula != null){
       		insertTabularRow(tabula, newRowIndex, true);
  		} else{
     		tabula = ensureTabular(table);
		}
        
       	rebuildCells(table, (IntKeyHashtable)null);
		
	 	return ret;
	}



}
