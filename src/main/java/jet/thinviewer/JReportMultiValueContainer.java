/*
 * A container that draws its content through a Render object from the data stream rather than
 * through child components, which is why createChildren is empty. paint draws the inherited
 * background and border, then the rendered content, then the border again so that it lies over the
 * content.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSContainer;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.render.Render;
import jet.util.PropertySetable;

public class JReportMultiValueContainer extends JReportNewContainer
{
    private Render render = null;
    private DSMultiValueContainer multiValueContainer = null;

	public void setProperty(PropertySetable propertySetable){
		super.setProperty(propertySetable);

		multiValueContainer = (DSMultiValueContainer)propertySetable;
                // The render is taken after super.setProperty, which has already filled in the
                // inherited border fields.
                render = multiValueContainer.getRender();
	}

  /*
   * There is no need to create child components for multiValueContainer,
   * just render the image of the container.
   */
    public void createChildren(DSContainer dsContainer){
    }

    public void paint(Graphics g)
    {

        super.paint(g);

        // render the multivalue content.
        if(render!=null) {
            render.paint(g);
        }

    	// isSuccess is false when reading the border properties failed; in that case no border is
    	// drawn.
    	if(!isSuccess) return;
    	Dimension d = getSize();
		// The border is redrawn after the render output so that the content cannot cover it.
		Color fillColor = (hasEraser()? getBackground() : null);
        ViewerTools.drawBorder(g, d, fillColor, borderStyle, borderWidth, borderColor,
                               hasShadow, hasShadow, hasShadow, hasShadow, shadowColor, shadowWidth);
    }
  

}
