/*
 * Swing panel that paints its children and then, when margins are shown and a color is set, draws
 * dashed lines along the edges of the viewer rectangle. setViewerBounds and setshowBounds supply
 * both rectangles, which paint reads as stored.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JPanel;

class JReportSubContainer extends JPanel
{
  private boolean marginVisible = false;
  private Color marginColor = null;
  private Rectangle viewerBounds = new Rectangle();
  private Rectangle showBounds = new Rectangle();

  public void showMargin(boolean isvisible)
  {
    this.marginVisible = isvisible;
  }

  public void setMarginColor(Color color)
  {
    this.marginColor = color;
  }
  public void setViewerBounds(Rectangle r) {
    this.viewerBounds = r;
  }

  public void setshowBounds(Rectangle r) {
    this.showBounds = r;
  }

  public void paint(Graphics g)
  {
    super.paint(g);

    Insets inset = getInsets();
    if ((this.marginVisible) && (this.marginColor != null)) {
      // A horizontal margin exists when the viewer starts below the top inset or is shorter than
      // the show area inside the insets.
      boolean hasMargin = (this.viewerBounds.y > inset.top) || (this.viewerBounds.height < this.showBounds.height - inset.top - inset.bottom);
      g.setColor(this.marginColor);
      int i;
      if (hasMargin) {
        // Dashes are 4 pixels long every 8 pixels; with left inset 0 and width 100 they start at
        // 0, 8 and so on up to 96.
        for (i = inset.left; i < this.showBounds.width - 1 - inset.left - inset.right; i += 8) {
          if (this.viewerBounds.y > inset.top) {
            // The top edge is drawn one pixel above the viewer, and the bottom edge on the first
            // row below it.
            g.drawLine(i, this.viewerBounds.y - 1, i + 4, this.viewerBounds.y - 1);
          }
          if (this.viewerBounds.height < this.showBounds.height - inset.top - inset.bottom)
          {
            g.drawLine(i, this.viewerBounds.y + this.viewerBounds.height, i + 4, this.viewerBounds.y + this.viewerBounds.height);
          }
        }

      }

      // The same test and dashes apply to the left and right edges, running down the height.
      hasMargin = (this.viewerBounds.x > inset.left) || (this.viewerBounds.width < this.showBounds.width - inset.left - inset.right);
      if (hasMargin)
        for (i = inset.top; i < this.showBounds.height - 1 - inset.top - inset.bottom; i += 8) {
          if (this.viewerBounds.x > inset.left) {
            g.drawLine(this.viewerBounds.x - 1, i, this.viewerBounds.x - 1, i + 4);
          }
          if (this.viewerBounds.width < this.showBounds.width - inset.left - inset.right)
          {
            g.drawLine(this.viewerBounds.x + this.viewerBounds.width, i, this.viewerBounds.x + this.viewerBounds.width, i + 4);
          }
        }
    }
  }
}
