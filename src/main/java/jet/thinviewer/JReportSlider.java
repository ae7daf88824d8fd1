/*
 * Draws the slider's image, taken from its data-stream render. setProperty fetches the image
 * resource and paint draws it. On Graphics2D, paint calls ExportUtil.waitImage and stretches the
 * image to the component size; otherwise it draws at natural size. Nothing is drawn without an
 * image, and the box superclass paint is not called.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import jet.datastream.DSSlider;
import jet.datastream.render.Render;
import jet.export.util.ExportUtil;
import jet.util.PropertySetable;
import jet.util.image.ImageResource;

public class JReportSlider extends JReportBox
{
  Image picture = null;

  public void setProperty(PropertySetable dsPropSet)
  {
    super.setProperty(dsPropSet);
    DSSlider dsSlider = (DSSlider)dsPropSet;
    Render render = dsSlider.getRender();
    ImageResource resource = render.getImageResource();
    this.picture = (resource == null ? null : resource.getImage());
  }

  public void paint(Graphics g) {
    if ((g instanceof Graphics2D))
    {
      if (this.picture != null) {
        Dimension d = getSize();
        ExportUtil.waitImage(this.picture);
        g.drawImage(this.picture, 0, 0, d.width, d.height, this);
      }
    }
    else if (this.picture != null)
      g.drawImage(this.picture, 0, 0, this);
  }
}
