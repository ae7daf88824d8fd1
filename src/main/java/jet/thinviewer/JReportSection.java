/*
 * Paints a report section with an optional black bottom line. setProperty reads ShowBottomLine,
 * and setLineWidth can set the line's width, where -1 means the full component width.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.util.Propertiable;
import jet.util.PropertySetable;

public class JReportSection extends JReportNewContainer
{
  boolean botLine = false;
  int botLineWidth = -1;

  public void setProperty(PropertySetable dsPropSet)
  {
    super.setProperty(dsPropSet);
    Propertiable p = dsPropSet.getPropertyByName("ShowBottomLine");
    if (p != null)
      this.botLine = ((Boolean)p.getObject()).booleanValue();
  }

  void setLineWidth(int width)
  {
    this.botLineWidth = width;
  }

  public void paint(Graphics g) {
    super.paint(g);
    if (this.botLine) {
      Dimension d = getSize();
      int w = d.width;
      if (this.botLineWidth != -1) {
        w = this.botLineWidth;
      }
      g.setColor(Color.BLACK);
      // The line sits on the last pixel row; for a 200x50 section with width 120 it runs from
      // (0,49) to (119,49), and the clip is then narrowed starting at that row.
      g.drawLine(0, d.height - 1, w - 1, d.height - 1);
      g.setClip(0, d.height - 1, w, d.height - 1);
    }
  }
}
