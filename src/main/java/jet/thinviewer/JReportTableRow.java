/*
 * Builds the viewer components for one table row from a relaid-out table row. createChildren
 * clears the container, then walks the row's cells in order: merged cells are only collected into
 * the caller's list, and every other cell goes through createCellObject. createCellObject resolves
 * the cell's data, creates a view object for it, gives it the cell's size in pixels and a vertical
 * position, and adds nothing when that object is null. It recurses into nested cells through the
 * cell object's own createChildren and passes the same merged and expanded lists down, so all
 * nesting levels fill shared lists.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSGroup;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;

/** <p>Title: Create TableRow.</p>
 */
public class JReportTableRow extends JReportNewContainer {

   public void createChildren(Row row, List MergeCells, List expandedCell) {
		// Clearing first makes a repeated call rebuild the row instead of appending a second set
		// of components.
		removeAll();
	    while(row.hasMoreChild()){
	        RectCell cell = row.nextChild();
	        // Merged cells get no component here; they are only recorded in the caller's list.
	        if(cell.isMerged()){
	        	MergeCells.add(cell);
	        	continue;
	        }

	        JRObjectRender obj = createCellObject(cell, MergeCells, expandedCell);
	        if (obj != null) {
	        	add((Component)obj);
	        }
	    }
	}
   /**
    * Returns null when the cell has no data, when the export info rejects the resolved data, or
    * when no view object can be created for it.
    */
   private JReportObjectRender createCellObject(RectCell cell, List MergeCells,
		   List expandedCell) {
		boolean hasLeftBorder = cell.hasLeftBorder();
		boolean hasRightBorder = cell.hasRightBorder();
	    JRObjectResult dsObject = cell.getDSTableCell();
		if (dsObject == null) return null;

		boolean mustShrink = true;
	    // Follows reference chains to the data they point at; any reference in the chain turns off
	    // the height clamping further down.
	    while(dsObject instanceof DSReference){
	        dsObject = ((DSReference)dsObject).getRefData();
	        mustShrink = false;
	    }
	    if (!info.isExport(dsObject))
	    	return null;
	    JReportObjectRender obj = JReportViewer.createViewObject(dsObject);


	    if (obj != null)
	        obj.setExportInfo(info);
	    if(obj != null){
	        JRVisiableResult dsObj = (JRVisiableResult)dsObject;

	        obj.setProperty(dsObj);
	        ((JReportTableObjectCell)obj).setLRBorder(hasLeftBorder,hasRightBorder);

	        Rectangle rect = dsObj.getBounds();
	        // Keeps the data's own x and y but replaces the size with the cell's width and height
	        // converted to pixels at the current resolution.
	        rect.setBounds(rect.x,rect.y,Unit.convertUnitToPixel(cell.getWidth(),resolution),Unit.convertUnitToPixel(cell.getHeight(),resolution));

	        int totalH = 0;
	        if (dsObj.getStartYPos() != 0) {
	        	// continued section or subreport: offset it by its distance from the parent's start
	     		int repeatHeight = 0;
	        	if(dsObj instanceof DSSection || dsObj instanceof DSSubReport){
		        	JRObjectResult temp = (JRObjectResult)dsObj.getParent();
		         	// The offset is the child's Y minus the parent's start position, floored at 0;
		         	// for example Y 300 and parent start 100 give 200 units, which become rect.y
		         	// in pixels, while Y 80 gives 0 and rect.y stays 0.
		         	if(temp.getObjectType() == DSTemplatible.SECTION_OBJECT ||
		         			(temp.getObjectType() == DSTemplatible.SUB_REPORT && CCUtil.getBooleanPropertyByName(dsObj, "Embedded")) ||
		         			(temp.getObjectType()&0x200)==512)
	            		repeatHeight = Math.max(0, dsObj.getY() - ((JRVisiableResult)temp).getStartYPos());
		        }
				totalH = repeatHeight;
	            if (totalH > 0) {
	            	rect.y = Unit.convertUnitToPixel(totalH, resolution);
	            }
	            else
	                rect.y = 0;
	        } else
	        	rect.y -= startY;

	        // Only non-reference cells are clamped: an offset cell is capped at the row's full
	        // height, and any other is capped at the room below rect.y, e.g. row height 50, rect.y
	        // 20 and height 40 give 30.
	        if (mustShrink && totalH > 0) {
	        	rect.height = Math.min(getBounds().height, rect.height);
	        } else if (mustShrink) {
	        	rect.height = Math.min(getBounds().height-rect.y, rect.height);
	        }

	        ((Component)obj).setBounds(rect);

	        // Nested cells are built inside this cell object with the same shared lists.
	        if(cell.hasMoreChild()){
	            ((JReportTableObjectCell)obj).createChildren(cell, MergeCells, expandedCell);
	        }
	    } else {
	        // A missing view object is traced only when the data is not a group.
	        if (!(dsObject instanceof DSGroup) && JRLog.isTrace(5))
	            JRLog.trace(5,2401518,dsObject);
	    }

	    return obj;
	}


}
