/*
 * Draws a crosstab. setProperty reads the border color, the border flag and the grid cell
 * information from the data-stream crosstab. paint fills and outlines each grid cell and then
 * paints the child components over them. The grid is a list of lists of CTGridInfo cells, and each
 * cell's background rectangle is in report units.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportCTCrossTab extends JReportContainer {

  Color clrBorder = null;
  boolean hasborder = false;

  public JReportCTCrossTab() {
	  //如果设一个空的布局器，大家在addcell时，可不用再修改位置
      setLayout(null);
      setEraser(false);
  }

  /**
   * Set crosstab object
   *
   * @param dsPropSet PropertySetable object
   */
  
@Override
public void setProperty(PropertySetable dsPropSet) {
  super.setProperty(dsPropSet);

  JRObjectResult object = (JRObjectResult) dsPropSet;

  clrBorder = getColorPropertyByName(object, "BorderColor");
  // Cell outlines are drawn only when a border color exists and Hasborder is also true.
  hasborder = clrBorder == null ? false : getBooleanPropertyByName(object, "Hasborder");
  gridInfos = ( (DSCrossTab) dsPropSet).getGridInfos();
}

  List gridInfos = null;

  private void paintGrid(Graphics g ) {
	Dimension d = getSize();
  	if (hasEraser()) {
  		g.setColor(getBackground());
  		g.fillRect(0, 0, d.width-1, d.height-1);
  	}
    if (gridInfos != null) {
      int size = gridInfos.size();
      for (int i = 0; i < size; i++) {
        List rows = (List) gridInfos.get(i);

        int rowSize = rows.size();
        for (int k = 0; k < rowSize; k++) {
          CTGridInfo gridInfo = (CTGridInfo) rows.get(k);
          Rectangle r;
          // The first cell of the first list is skipped when it has no children.
          if (i != 0 || k != 0 ||gridInfo.getChildren().size() != 0) {
          	r = new Rectangle();
            // Both edges are converted and then subtracted, so cells that share an edge in report
            // units also share the same pixel edge after rounding.
            r.x = Unit.convertUnitToPixel(gridInfo.bgRect.x, resolution);
            r.y= Unit.convertUnitToPixel(gridInfo.bgRect.y, resolution);
            r.width= Unit.convertUnitToPixel(gridInfo.bgRect.x + gridInfo.bgRect.width, resolution)-r.x;
            r.height=Unit.convertUnitToPixel(gridInfo.bgRect.y + gridInfo.bgRect.height, resolution)-r.y;
            // The vertical position is taken relative to startY.
            r.y-=startY;
            if (gridInfo.fillColor != null) {
              g.setColor(gridInfo.fillColor);
              g.fillRect(r.x, r.y, r.width, r.height);
            }
            if (hasborder) {
              g.setColor(clrBorder);
              // The outline size is clamped so it stays inside the component. For example, with a
              // component width of 100, x of 90 and a cell width of 20, the drawn width is 9.
              g.drawRect(r.x, r.y, Math.min(r.width,d.width-r.x-1) , Math.min(r.height,d.height-r.y-1) );
            }
          }

        }
      }
    }
  }

  /**
   * Paint the background and all the children.
   */
  @Override
  public void paint(Graphics g) {
    // The grid is painted first so that child components are drawn over the cell fills.
    paintGrid(g);
    super.paint(g);
  }
}
