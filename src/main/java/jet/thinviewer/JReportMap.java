/*
 * Shows a map report object: a background picture with the map's child report objects laid over
 * it. The picture comes either from a database binary value or from a default or resource image.
 * setProperty chooses and loads the picture. createChildren flattens the data-stream tree into one
 * list and adds a component for each child. paint stretches the picture to the component size,
 * fills area backgrounds, draws area lines, and then paints the children. For a graphics that is
 * not Graphics2D, paint rebuilds the whole map off screen through getMapImage, which runs
 * setProperty, setBounds and createChildren in that order.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.connect.DbBinary;
import jet.datastream.DSAreaDBField;
import jet.datastream.DSAreaLabel;
import jet.datastream.DSContainer;
import jet.datastream.DSMap;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.JRInterruptedException;
import jet.util.PictureFileFormatDetector;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.image.ImageResource;

public class JReportMap extends JReportContainer
{
	private static final long serialVersionUID = 1L;

    Image picture = null;
    DSMap map     = null;
    /**
     * The zoom factors are copied from the DSMap on each createChildren call.
     */
    private float wZoom;
    private float hZoom;

    public void setProperty(PropertySetable dsPropSet)
    {
        map = (DSMap)dsPropSet;
        super.setProperty(dsPropSet);
        Propertiable prop = dsPropSet.getPropertyByName("FromDatabase");
        boolean isData = ((Boolean)prop.getObject()).booleanValue();
        if(isData)
        {
            DbBinary value = ((DSMap)dsPropSet).getImageValue();

            if(!value.isNull())
            {
                byte[] bytes = value.get();
                int    type = -1;

                if(bytes==null || bytes.length<=0)
                    return;
                // Only type 0, decoded by the AWT toolkit, and type 1, read as a BMP, produce an
                // image; any other type creates no image here.
                type = detectPictureType(bytes);
                MediaTracker tracker = new MediaTracker(this);
                if(type==0)
                    picture = Toolkit.getDefaultToolkit().createImage(bytes);
                else if(type==1)
                {
                    BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
                    if(reader!=null)
                        picture = createImage(reader.getMemImgSrc());
                }
                if(picture!=null)
                {
                    // The MediaTracker blocks until the image is fully loaded, so its size is
                    // known before it is painted.
                    tracker.addImage(picture, 0);
                    try
                    {
                        tracker.waitForID(0);
                    }
                    catch(InterruptedException e)
                    {
                        // On interrupt the picture is dropped and the error is logged. The finally
                        // block still runs before the return.
                        tracker.removeImage(picture);
                        picture = null;
                        ViewerTools.writeErrorMessage(2401506, e);

                        return;
                    }
                    finally
                    {
                        // This also runs after the catch's return. A load error, or a width or
                        // height still unknown (negative), clears the picture so that paint draws
                        // none.
                        if(picture!=null)
                            tracker.removeImage(picture);
                        if(tracker.isErrorAny())
                            picture = null;
                        if(picture!=null && (picture.getWidth(null)<0 || picture.getHeight(null)<0))
                            picture = null;
                    }
                }
            }
        }
        else
        {
            // For a picture that is not from the database, the map's default image is used, or
            // else the image resource named by "ImageSource". A missing resource leaves no
            // picture.
            if(map.isDefaultImage()) {
            	picture = map.getDefaultImage();
            } else {
		ImageResource imageResource
			= map.getImgResourceByPropertyName("ImageSource");
		picture = (imageResource == null ? null : imageResource.getImage());
            }
        }
    }


    public void createChildren(DSContainer dsContainer)
    {
        // Existing children are removed so that repeated calls do not stack duplicate components.
        removeAll();
        wZoom = ((DSMap)dsContainer).getWZoom();
        hZoom = ((DSMap)dsContainer).getHZoom();

        List children = listChildren(dsContainer);

        int size = children.size();
        // The list is walked backwards, so the first list element ends up at the highest component
        // index. paint walks components from the highest index down, and so sees them in list
        // order again.
        for(int i=size-1; i>=0; i--)
        {
            JRObjectResult dsChild = (JRObjectResult)children.get(i);
            JRObjectRender obj = null;
            try
            {
                obj = createComponent(dsChild);
            }
            catch(JRInterruptedException e)
            {
                if(JRLog.isError(2))
                    JRLog.error(2, "JRInterruptedException", e);
                throw e;
            }
            catch(Exception e)
            {
                ViewerTools.writeErrorMessage(2401503, e);
            }
            if(obj!=null)
                add((Component)obj);
        }
    }

    private List listChildren(DSContainer dsContainer)
    {
    	return flattenChildren(dsContainer);
    }

    // Appends the nested children of each child (except controls) to the list.
    private List flattenChildren(DSContainer dsContainer)
    {
        List orgChildren = dsContainer.getChildren();
        // The children are copied into a new list, so appending nested children never changes the
        // data-stream container's own list.
        List children = new ArrayList(orgChildren.size());
        children.addAll(orgChildren);
	// The size is taken before the loop, so appended entries are not visited again; they are
	// already flattened by the recursion. For a container A holding B (which holds C) and D, the
	// result is [B, D, C].
	int size = children.size();

	for(int i=0; i< size; i++)
	{
            List childrenList =  new Vector(); 
    	    JRObjectResult dsChild = (JRObjectResult)children.get(i);
 	    if(dsChild instanceof DSContainer)
 	    {
 	        DSContainer dsCChild = (DSContainer)dsChild;
	        if(dsCChild.getChildren().size()!=0)
	    	childrenList = flattenChildren((DSContainer)dsChild);
    	    }

	    // Area labels and area DB fields contribute their direct children, replacing any recursive
	    // result gathered above.
	    if(dsChild.getObjectType() == DSTemplatible.AREA_LABEL)
 	    {
		DSAreaLabel dsCChild = (DSAreaLabel)dsChild;
	    	if(dsCChild.getChildren().size()!=0)
	    	    childrenList = ((DSAreaLabel)dsChild).getChildren();
  	    }

	    if(dsChild.getObjectType() == DSTemplatible.AREA_DBFIELD)
  	    {
	        DSAreaDBField dsCChild = (DSAreaDBField)dsChild;
		if(dsCChild.getChildren().size()!=0)
	    	childrenList = ((DSAreaDBField)dsChild).getChildren();					
 	    }

           // Text fields and polygonal lines contribute no nested children, even if they have
           // some.
           if((dsChild.getObjectType() != DSTemplatible.TEXTFIELD )
	            &&(dsChild.getObjectType() != DSTemplatible.POLYGONAL_LINE ))
           {
                for(int j = 0; j< childrenList.size(); j++)
	            children.add(childrenList.get(j));	
           }
	}
	return children;
    }


    public void paint(Graphics g)
    {
        if(g instanceof Graphics2D)
        {
            if(picture!=null)
            {
                Dimension d = getSize();
                // The picture is awaited via ExportUtil and then drawn stretched to the
                // component's current size.
                ExportUtil.waitImage(picture);
                g.drawImage(picture, 0, 0, d.width, d.height, this);
            }
            Component[] com = getComponents();
            int i = com.length;
    
            while(--i >= 0)
            {
                Component child = com[i];
                if(child.isVisible() && child instanceof JReportArea)
                {
                    Rectangle bound = child.getBounds();
                    // The area's background is drawn through a graphics clipped and translated to
                    // the area's bounds, so fillBackground works in area-local coordinates. The
                    // copy is disposed even if filling fails.
                    Graphics g1 = g.create(bound.x, bound.y, bound.width, bound.height);
                    try
                    {
                        ((JReportArea)child).fillBackground(g1);
                    }
                    finally
                    {
                        g1.dispose();
                    }
                }
                if(child.isVisible() && child instanceof JReportAreaLine)
				{
					((JReportAreaLine)child).paintLine(g);
				}
            }
            // Children are painted after the backgrounds and lines, so they appear on top of them.
            super.paint(g);
        }
        else
        {
            // Without Graphics2D, the map is rendered into an off-screen image and that image is
            // drawn unscaled.
            Image img = getMapImage(map);
            if(img!=null)
                g.drawImage(img, 0, 0, this);
        }
     }
     
    /**
     * This resets the component from dsMap and returns null when there is no picture. Otherwise it
     * returns an RGB image the size of dsMap's bounds, filled white and then painted. The
     * BufferedImage graphics is a Graphics2D, so paint takes its first branch and does not recurse
     * back here.
     */
    public Image getMapImage(DSMap dsMap) {
        Image ret = null;
        setProperty(dsMap);    
        Rectangle rect = dsMap.getBounds();	
        setBounds(rect);
        createChildren(dsMap);
        if(picture!=null){
            ret = new BufferedImage(rect.width, rect.height, BufferedImage.TYPE_INT_RGB);
            Graphics g = ret.getGraphics();
            g.setColor(Color.WHITE);
	    Dimension d = getSize();
            g.fillRect(0, 0, d.width, d.height);
            paint(g);
        }    
        return ret;    	
    }

    private int detectPictureType(byte[] bytes){
        return PictureFileFormatDetector.getPictureFileType(bytes);
    }
}
