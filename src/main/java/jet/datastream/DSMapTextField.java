/*
 * DSMapTextField paints a field whose contents, but not its background or border, are scaled by
 * the zoom factors. It takes one of three paths: a rotated path, a bar code path drawn through an
 * offscreen buffer, or a direct path. Values are looked up in the component-level table by
 * upper-cased name.
 */
package jet.datastream;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderGraphicsToolkit;

public class DSMapTextField  extends DSField {

    private boolean rotated = false;
    /**
     * A factor of 1.0 leaves the contents at their natural size.
     */
    private double zoomX = 1.0, zoomY = 1.0;


    public   int	getObjectType() {
    	return DSTemplatible.MAP_TEXTFIELD;
    }

    public Object copyObject() {
        return dup( new DSMapTextField() );
    }

    public DSMapTextField dup( DSMapTextField obj ) {
        super.dup( obj );
        return obj;
    }

    /**
     * These factors scale the contents when painted.
     */
    public void setZoom(double wz, double hz) {
    	zoomX = wz;
    	zoomY = hz;
    }

    public void paint(Graphics g) {
        paint( g, true );
    }

    public void paint( Graphics g, boolean paintContents ) {
        // The render is flagged as called by the field for the whole paint, and the flag is reset
        // at the end.
        Render paintRender = getRender();
        paintRender.setPaintCalledByField(true);
        double rotation = paintRender.getRotation();
        // When RenderGraphicsToolkit supplies a buffer, drawing goes there and the buffer is
        // copied onto g at the end; otherwise drawing goes to g directly.
        if( rotated ) {
            BufferedImage buff = RenderGraphicsToolkit.convertGraphicsToGraphics2D( g, getBounds());
            Graphics2D g2 = null;
            if( buff != null ) {
                g2 = (Graphics2D)buff.getGraphics();
            } else {
                g2 = (Graphics2D)g;
            }

            // Background and border are drawn in the space rotated around the render's rotation
            // point; the rotation is undone afterwards, so g2 is left as it was.
            g2.rotate( rotation, paintRender.getRotationX(),paintRender.getRotationY());


            paintRender.paintFieldBackground( g2 );
            paintRender.paintFieldBorder( g2 );

            // Scaling is applied to a copy so it does not leak into g2 or the outer graphics; the
            // copy is disposed after the contents are painted.
            Graphics2D g2d = (Graphics2D)g2.create();

            g2d.scale(zoomX, zoomY);

            if( paintContents ) {
                paintRender.paint( g2d );
            }
            g2d.dispose();
            g2.rotate( -rotation, paintRender.getRotationX(),paintRender.getRotationY());
            if( buff != null ) {
                g.drawImage( buff, 0, 0, null );
            }
        } else if(paintRender instanceof RenderBarCode && !rotated) {
        	Rectangle	r = new Rectangle(0, 0, 1, 1);
        	// A field with no positive width gets a 1x1 area, so the buffer still has a usable
        	// size.
        	if( this.getWidth()<=0 ) {
        		//if the dsfield width is too small, just use 1,1 .
                r.setBounds(0, 0, 1, 1);
        	} else {
                r = getBounds();
        	}
            BufferedImage buff = RenderGraphicsToolkit.convertGraphicsToGraphics2D( g, r);
            Graphics2D g2 = null;
            if( buff != null ) {
                g2 = (Graphics2D)buff.getGraphics();
            } else {
                g2 = (Graphics2D)g;
            }

            paintRender.paintFieldBackground( g2 );
            paintRender.paintFieldBorder( g2 );

            Graphics2D g2d = (Graphics2D)g2.create();

            g2d.scale(zoomX, zoomY);

            if( paintContents ) {
                paintRender.paint( g2d );
            }
            g2d.dispose();
            if( buff != null ) {
                g.drawImage( buff, 0, 0, null );
            }
            
        } else {
            paintRender.paintFieldBackground( g );
            paintRender.paintFieldBorder( g );

            Graphics2D g2d = (Graphics2D)g.create();

            g2d.scale(zoomX, zoomY);

            if( paintContents ) {
                paintRender.paint( g2d );
            }
            g2d.dispose();
        }
        paintRender.setPaintCalledByField(false);
    }

    /**
     * The record argument is not used. The name is upper-cased before lookup, so it must not be
     * null, and null is returned when no entry matches.
     */
    public DbValue getDbValue( String name, Record record ) {
        DbValue value = null;
        value = (DbValue) componentLevelValues.get( name.toUpperCase() );
        return value;
    }

}
