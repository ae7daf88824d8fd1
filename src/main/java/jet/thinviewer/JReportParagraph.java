/*
 * Renders a paragraph container. setProperty copies the bounds (unless clipping is on) and reads
 * four border sides from the data-stream container. createChildren builds one child component per
 * exported child result. paint optionally clips to the actual size, lets the superclass paint the
 * children, then draws the border. paint reads actualSize whenever borders or clipping are
 * enabled, so setActualSize is needed before the first paint.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSParagraph;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

public class JReportParagraph
  extends JReportContainer
{
  private Rectangle actualSize;
  /**
   * Border settings are indexed 0 top, 1 bottom, 2 left, 3 right, and ViewerTools.drawBorder
   * receives them in that order.
   */
  int[] borderStyle = new int[4];
  int[] borderWidth = new int[4];
  Color[] borderColor = new Color[4];
  /**
   * Cleared when reading the border properties throws a NullPointerException, after which paint
   * skips the border entirely.
   */
  private boolean borderEnabled = true;
  /**
   * When true, setProperty keeps the current bounds and paint clips to actualSize before drawing.
   */
  private boolean clipEnabled = false;

  public void setProperty(PropertySetable propSet)
  {
    super.setProperty(propSet);
    DSParagraph dsPara = (DSParagraph)propSet;
    if (!clipEnabled) {
      setBounds(dsPara.getBounds());
    }

    // A NullPointerException while reading any of the twelve border values is logged and disables
    // border drawing instead of failing setProperty; values read before the failure stay in the
    // arrays.
    try {
      DSContainer dsCon = (DSContainer)propSet;
      this.borderStyle[0] = getIntPropertyByName(dsCon, "TopLine");
      this.borderStyle[1] = getIntPropertyByName(dsCon, "BottomLine");
      this.borderStyle[2] = getIntPropertyByName(dsCon, "LeftLine");
      this.borderStyle[3] = getIntPropertyByName(dsCon, "RightLine");
      // Widths arrive in report units and are converted to pixels at this.resolution.
      this.borderWidth[0] = Unit.convertUnitToPixel(getIntPropertyByName(dsCon, "border-top-width"), this.resolution);

      this.borderWidth[1] = Unit.convertUnitToPixel(getIntPropertyByName(dsCon, "border-bottom-width"), this.resolution);

      this.borderWidth[2] = Unit.convertUnitToPixel(getIntPropertyByName(dsCon, "border-left-width"), this.resolution);

      this.borderWidth[3] = Unit.convertUnitToPixel(getIntPropertyByName(dsCon, "border-right-width"), this.resolution);

      this.borderColor[0] = getColorPropertyByName(dsCon, "border-top-color");
      this.borderColor[1] = getColorPropertyByName(dsCon, "border-bottom-color");
      this.borderColor[2] = getColorPropertyByName(dsCon, "border-left-color");
      this.borderColor[3] = getColorPropertyByName(dsCon, "border-right-color");
    } catch (NullPointerException nullex) {
      if (JRLog.isError(2)) {
        JRLog.error(2, 2401520, propSet, nullex);
      }
      this.borderEnabled = false;
    }
  }

  protected void setActualSize(Rectangle actualSize)
  {
    this.actualSize = actualSize;
  }

  public void createChildren(DSContainer container)
  {
    // Rebuilds from scratch, so repeated calls do not accumulate components.
    removeAll();
    List children = container.getChildren();

    int len = children.size();
    // Iterates backwards, so the last data child is added first and gets component index 0.
    int i = len - 1;
    for (; i >= 0; i--) {
      JRObjectResult dsChild = (JRObjectResult)children.get(i);
      JRObjectRender child = null;
      // Only children accepted by the export info are created; any others are skipped.
      if (this.info.isExport(dsChild))
        try {
          child = createComponent(dsChild);
        }
        catch (JRInterruptedException ji) {
        	if(JRLog.isError(2)){
        		JRLog.error(2, "JRInterruptedException", ji);
        	}
           // An interruption is logged and rethrown, so building stops; any other exception is
           // reported and that child is skipped because child stays null.
           throw ji;
        } catch (Exception ex) {
          ViewerTools.writeErrorMessage(2401507, ex);
        }
      if (child != null)
        add((Component)child);
    }
  }

  private void fillBackground(Graphics g) {
    Color color = getBackground();
    if ((color != null) && (hasEraser())) {
      g.setColor(color);
      g.fillRect(0, 0, this.actualSize.width, this.actualSize.height);
    }
  }

  /**
   * Clipping is set before super.paint so the children are clipped too. The border is drawn after
   * the children, so it sits on top of them.
   */
  public void paint(Graphics g) { if (this.clipEnabled) {
      g.setClip(this.actualSize.x, this.actualSize.y, this.actualSize.width, this.actualSize.height);
    }

    super.paint(g);
    if (this.borderEnabled) {
      Dimension size = new Dimension(this.actualSize.width, this.actualSize.height);
      Color fillColor = null;
      // The background is passed as the fill color only when the eraser is on; otherwise null is
      // passed.
      if (hasEraser())
        fillColor = getBackground();
      ViewerTools.drawBorder(g, size, fillColor, this.borderStyle, this.borderWidth, this.borderColor, false, false, false, false, null, 0);
    }
  }

  public void resetXY(boolean adjustLeft)
  {
  }
}
