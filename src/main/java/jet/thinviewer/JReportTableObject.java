/*
 * Lays out a table object from the data stream as viewer components. createChildren gets the
 * laid-out table from DrawingTable and walks its rows. For each row, createRowObject builds a row
 * component and passes it two lists, which the row's createChildren fills with merged cells and
 * with content cells to expand. Those cells are then built at table level, their report-unit
 * positions summed from row and cell offsets and converted to pixels at the current resolution,
 * and added before the row itself.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableCell;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.DrawingTable;
import jet.export.relayout.table.RectCell;
import jet.export.relayout.table.Row;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.udo.JRObjectRender;

public class JReportTableObject
    extends JReportNewContainer {

    public void createChildren(DSTableObject dsContainer) {
        // Clearing first means a rebuild replaces the old children; if the layout cannot be read,
        // the error is logged and the component stays empty.
        removeAll();
        ExportCache cache = null;
        DrawingTable table;
        try {
            table = DrawingTable.getInstance(dsContainer, cache, (byte) 3);
        } catch (IOException e) {
            table = null;
            JRLog.error(2, e);
            return;
        }

        dsContainer.getX();
        dsContainer.getY();
        while (table.hasMoreChild()) {
            // Fresh lists for each row, so the cells of one row are never placed twice.
            List expandCell = new ArrayList();
            List mergedCells = new ArrayList();
            Row row = table.nextChild();
            JRObjectRender obj = createRowObject(row, mergedCells, expandCell);
            for (int i = 0; i < mergedCells.size(); i++) {
                RectCell cell = (RectCell) mergedCells.get(i);
                // Positions are summed in report units before conversion: a row at x 100 with a
                // cell at x 20 converts 120, while width and height convert on their own.
                int cx = Unit.convertUnitToPixel(row.getX() + cell.getX(), this.resolution);
                int cy = Unit.convertUnitToPixel(row.getY() + cell.getY(), this.resolution);
                int cWidth = Unit.convertUnitToPixel(cell.getWidth(), this.resolution);
                int cHeight = Unit.convertUnitToPixel(cell.getHeight(), this.resolution);
                JRObjectRender objcell = createComponent(cell.getDSTableCell(), cx, cy, cWidth, cHeight);
                if (objcell != null) {
                    this.add((Component)objcell);
                }
            }

            for (int j = 0; j < expandCell.size(); j++) {
                ContentCell content = (ContentCell) expandCell.get(j);
                // The parent cell's offset plus the row's offset; createExpandedCell adds the
                // content's own offset.
                int pX1 = content.getParent().getX() + row.getX();
                int pY1 = content.getParent().getY() + row.getY();

                JRObjectRender objcell = createExpandedCell(content, pX1, pY1);
                if (objcell != null) {
                    this.add((Component)objcell);
                }
            }

            if (obj != null) {
                this.add((Component)obj);
            }
        }
    }

    /**
     * Builds a cell-level component at a given pixel rectangle. Reference chains are followed to
     * their target, and content the export info rejects gives null. The data-stream bounds are
     * replaced by the given rectangle, except that chart platforms get no bounds here. Table cells
     * then build their own content, and a missing view object is traced at level 5 unless it is a
     * group.
     */
    protected JReportObjectRender createComponent(JRObjectResult dsObject, int x, int y, int width, int height) {

        while (dsObject instanceof DSReference ) {
            dsObject = ((DSReference) dsObject).getRefData();
        }
        if(!info.isExport(dsObject)){
	  return null;
	}

        JReportObjectRender obj = JReportViewer.createViewObject(dsObject);
        if (obj != null) {
            obj.setExportInfo(info);
            JRVisiableResult dsObj = (JRVisiableResult) dsObject;
            obj.setProperty(dsObj);
            Rectangle rect = dsObj.getBounds();
            rect = new Rectangle(x, y, width,height);

            if(!(obj instanceof JReportChartPlatform) )
               ((Component)obj).setBounds(rect);


            if (dsObject instanceof DSTableCell) {
                ((JReportTableObjectCell)obj).createChildren((DSContainer) dsObj);
            }
        } else if (!(dsObject instanceof DSGroup)) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 2401518, dsObject);
            }
        }
        return obj;

    }
    
    
    /**
       pX: parent table's x
       pY: parent table's y
    */

    private JRObjectRender createExpandedCell(ContentCell content, int pX, int pY) {
        // actSize is the cell origin and cont the content origin, both in pixels; width and height
        // come from the content cell.
        int actSizeX = Unit.convertUnitToPixel(pX + content.getX(), this.resolution);
        int actSizeY = Unit.convertUnitToPixel(pY + content.getY(), this.resolution);

        int contX = Unit.convertUnitToPixel(pX + content.getX() + content.getContentX(), this.resolution);
        int contY = Unit.convertUnitToPixel(pY + content.getY() + content.getContentY(), this.resolution);
        int contWidth = Unit.convertUnitToPixel(content.getWidth(), this.resolution);
        int contHeight = Unit.convertUnitToPixel(content.getHeight(), this.resolution);
        JRVisiableResult cellContent = (JRVisiableResult) content.getSimpleObject();
        if(!info.isExport(cellContent)){
	  return null;
	}

        JRObjectRender obj = JReportViewer.createViewObject(cellContent);
        if (obj != null) {
            JRVisiableResult dsObj = cellContent;
            if (obj instanceof JReportParagraph) {
                ((JReportParagraph) obj).resetXY(true);
            }
            obj.setProperty(dsObj);
            Rectangle rect = new Rectangle(contX, contY, contWidth, contHeight);

            // Paragraphs get an actual-size rectangle holding the cell origin relative to the
            // content: a cell at 100 and content at 110 in pixels give x -10. Their bounds take
            // the content origin with the data-stream width and height.
            if (obj instanceof JReportParagraph) {
                rect = new Rectangle(actSizeX - contX, actSizeY - contY, contWidth, contHeight);
                ((JReportParagraph) obj).setActualSize(rect);
                Rectangle ParagraphRect = new Rectangle(contX, contY, dsObj.getBounds().width, dsObj.getBounds().height);
                ((Component) obj).setBounds(ParagraphRect);
            } else if (obj instanceof JReportParagraphText) {
                ((Component) obj).setBounds(rect);
            }else if( obj instanceof JReportField){
              // Fields sit at the cell origin and keep the content offset, in pixels, on the data
              // object as its auto-expanded rectangle.
              contX = Unit.convertUnitToPixel(pX + content.getX(), this.resolution);
              contY = Unit.convertUnitToPixel(pY + content.getY(), this.resolution);

              rect = new  Rectangle(contX, contY, contWidth, contHeight);

              ((Component) obj).setBounds(rect);
              Rectangle autoExpandedRec = new Rectangle(Unit.convertUnitToPixel(content.getContentX(), this.resolution),
                                                        Unit.convertUnitToPixel(content.getContentY(), this.resolution),
                                                        contWidth,
                                                        contHeight);
              ((DSField)dsObj).setAutoExpandedRec(autoExpandedRec);
            }else if(!(obj instanceof JReportChartPlatform)) {
                ((Component)obj).setBounds(rect);
            }
          
            // Chart platforms also receive the content rectangle, here after the type branches.
            if(obj instanceof JReportChartPlatform){
                      ((Component)obj).setBounds(rect);
            }
            // Container content builds its own children, so the cast needs its view object to be
            // container-able.
            if (cellContent instanceof DSContainer) {
                ((JReportContainerable) obj).createChildren((DSContainer) dsObj);
            }
        } else if (JRLog.isTrace(5)) {
            JRLog.trace(5, 2401518, cellContent);
        }
        return obj;
    }

    /**
     * Builds one row component. A row reached through a reference is never shrunk; other rows are
     * cut to fit this component's height.
     */
    private JRObjectRender createRowObject(Row row, List mergedCells, List expandCell) {

        JRObjectResult dsObject = row.getDSRow();

        boolean mustShrink = true;
        while (dsObject instanceof DSReference) {
            dsObject = ((DSReference) dsObject).getRefData();
            mustShrink = false;
        }
        if (!info.isExport(dsObject)){
	  return null;
	}

        JRObjectRender obj = JReportViewer.createViewObject(dsObject);
        if (obj != null) {
            JRVisiableResult dsObj = (JRVisiableResult) dsObject;
            obj.setProperty(dsObj);
            Rectangle rect = dsObj.getBounds();
            int totalH = 0;
            // With a nonzero start position, a section or subreport is placed at its distance
            // below its parent's start position, never negative, when its parent is a section
            // object, a subreport while this object's Embedded property is set, or a type with the
            // 0x200 bit. Any other case puts it at y 0. With a zero start position, the row moves
            // up by this component's startY.
            if (dsObj.getStartYPos() != 0) {
                // section-like children of repeated containers are offset from the parent's start position
                int tempTotalH = 0;
                if((dsObj instanceof DSSection | dsObj instanceof DSSubReport)){
                  JRObjectResult temp=(JRObjectResult)dsObj.getParent();
					if(temp.getObjectType()==DSTemplatible.SECTION_OBJECT ||
						(temp.getObjectType()==DSTemplatible.SUB_REPORT && CCUtil.getBooleanPropertyByName(dsObj,"Embedded"))||(temp.getObjectType() & 0x200)==512 )
					{
						tempTotalH = Math.max(0,dsObj.getY() - ((JRVisiableResult)temp).getStartYPos());
					}
                    }
                    totalH = tempTotalH;
                if(totalH>0){
                  rect.y=Unit.convertUnitToPixel(totalH, this.resolution);
                }else{
                    rect.y = 0;
            }
            } else {
                rect.y -= this.startY;
            }
            
            // Shrinking clamps the height. With this component 300 high, y 50 and height 400, the
            // second case gives min(250, 400) = 250; when a positive offset was found, the full
            // 300 is the limit.
            if (mustShrink && totalH > 0) { 
                rect.height = Math.min(this.getBounds().height, rect.height);
            } else if (mustShrink) {
                rect.height = Math.min(this.getBounds().height - rect.y, rect.height);
            }

            ((Component)obj).setBounds(rect);
            if (row instanceof Row) {
                // Only rows that still hold cells get children, and those children fill both lists
                // for createChildren.
                if (row.hasMoreChild()) {
                    JReportTableRow tabletrow = (JReportTableRow) obj;
		    tabletrow.setExportInfo(info);
                    tabletrow.createChildren(row, mergedCells, expandCell);
                }
            }
        } else if (!(dsObject instanceof DSGroup)) {
            if (JRLog.isTrace(5)) {
                JRLog.trace(5, 2401518, dsObject);
            }
        }
        return obj;
    }
}
