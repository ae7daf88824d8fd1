/*
 * Draws a rounded rectangle. setProperty reads CornerFactor and converts it to pixels. paintShape
 * draws the outline with no fill, and paintInterior draws only the fill with zero border width and
 * style. Both use the full component size and the same corner value.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportRoundBoxShape extends JReportGTBox
{
  int cornerFactor;

  public void setProperty(PropertySetable dsPropSet)
  {
    super.setProperty(dsPropSet);
    this.cornerFactor = getIntPropertyByName((JRObjectResult)dsPropSet, "CornerFactor");

    // Converted in place, so after setProperty the field holds pixels.
    this.cornerFactor = Unit.convertUnitToPixel(this.cornerFactor, this.resolution);
  }

  public void paintShape(Graphics g)
  {
    Dimension size = getSize();
    Painter.drawRoundBox(g, 0, 0, size.width, size.height, null, this.borderColor, this.borderWidth, this.borderStyle, this.cornerFactor);
  }

  public void paintInterior(Graphics g)
  {
    if (this.fillColor != null) {
      Dimension size = getSize();
      Painter.drawRoundBox(g, 0, 0, size.width, size.height, this.fillColor, this.borderColor, 0, 0, this.cornerFactor);
    }
  }
}
