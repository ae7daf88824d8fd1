/*
 * Holds the content of one table cell. createChildren drains the cell's content cells: those
 * flagged as expanded go into the caller's list to be built at table level, and the rest become
 * child components placed inside this cell. createComponent sizes and places each one by its view
 * type, in the same way as the table's expanded cells. setLRBorder can clear the side border
 * colors.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.export.relayout.table.ContentCell;
import jet.export.relayout.table.RectCell;
import jet.udo.JRObjectRender;

public class JReportTableObjectCell extends JReportNewContainer {

  public void createChildren(RectCell cell, List mergeCells, List expandedCell) {
      // Clearing first replaces content from an earlier call.
      removeAll();
      while (cell.hasMoreChild()) {
          ContentCell contentCell = cell.nextChild();
          // Expanded content is not built here; the caller places it relative to the table.
          if (contentCell.isExpand()) {
              expandedCell.add(contentCell);
              continue;
          }
          // Parent offsets of 0 make positions relative to this cell's origin.
          JRObjectRender obj = createComponent(contentCell, 0, 0);
          if (obj != null) {
              this.add((Component)obj);
          }
      }
  }

  /**
     pX: parent table's x
     pY: parent table's y
  */
  public JRObjectRender createComponent(ContentCell content, int pX, int pY) {
      // With pX and pY at 0, the actual-size origin is the cell's own offset and the content
      // origin adds the content offset. For example, a cell offset of 40 pixels and a content
      // offset of 5 give a paragraph actual-size x of -5.
      int actSizeX = Unit.convertUnitToPixel(pX + content.getX(), resolution);
      int actSizeY = Unit.convertUnitToPixel(pY + content.getY(), resolution);

      int contX = Unit.convertUnitToPixel(pX + content.getX() + content.getContentX(), resolution);
      int contY = Unit.convertUnitToPixel(pY + content.getY() + content.getContentY(), resolution);
      int contWidth = Unit.convertUnitToPixel(content.getWidth(), resolution);
      int contHeight = Unit.convertUnitToPixel(content.getHeight(), resolution);
      
      JRVisiableResult cellContent = (JRVisiableResult) content.getSimpleObject();
      if(!info.isExport(cellContent)){
	  return null;
      }

      JReportObjectRender obj = JReportViewer.createViewObject(cellContent);

      if (obj != null) {
          obj.setExportInfo(info);
          JRVisiableResult dsObj = cellContent;
          if (obj instanceof JReportParagraph) {
              ((JReportParagraph) obj).resetXY(true);
          }
          obj.setProperty(dsObj);
          Rectangle rect = new Rectangle(contX, contY, contWidth, contHeight);

          if (obj instanceof JReportParagraph) {
              rect = new Rectangle(actSizeX - contX, actSizeY - contY, contWidth, contHeight);
              ((JReportParagraph) obj).setActualSize(rect);
	      Rectangle ParagraphRect = new Rectangle(contX, contY, dsObj.getBounds().width, dsObj.getBounds().height);
	      ((Component) obj).setBounds(ParagraphRect);
          } else if (obj instanceof JReportParagraphText) {
              ((Component) obj).setBounds(rect);
          }else if( obj instanceof JReportField){
	      // Fields sit at the cell offset, and the content offset is kept on the data object.
	      contX = Unit.convertUnitToPixel(pX + content.getX(), resolution);
	      contY = Unit.convertUnitToPixel(pY + content.getY(), resolution);

	      rect = new  Rectangle(contX, contY, contWidth, contHeight);
	      ((Component) obj).setBounds(rect);

	      Rectangle autoExpandedRec = new Rectangle(Unit.convertUnitToPixel(content.getContentX(), resolution),
			  Unit.convertUnitToPixel(content.getContentY(), resolution),
			  contWidth,
			  contHeight);
	      ((DSField)dsObj).setAutoExpandedRec(autoExpandedRec);
          }else if(!(obj instanceof JReportChartPlatform)) {
              ((Component)obj).setBounds(rect);
          }
          if(obj instanceof JReportChartPlatform){
                    ((Component)obj).setBounds(rect);
          }
          if (cellContent instanceof DSContainer) {
              ((JReportContainerable) obj).createChildren((DSContainer) dsObj);
          }
      } else if (JRLog.isTrace(5)) {
          JRLog.trace(5, 2401518, cellContent);
      }
      return obj;
  }

  /**
   * Clears index 2 for a missing left border and index 3 for a missing right one. Passing true
   * leaves that side's color as it is, so a cleared color is never restored here.
   */
  public void setLRBorder(boolean hasLeftBorder,boolean hasRightBorder){
     if(hasLeftBorder == false){
       this.borderColor[2]=null;
     }
     if(hasRightBorder == false){
       this.borderColor[3]=null;
     }
  }

}
