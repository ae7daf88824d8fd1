/*
 * Shows an image held in a binary column of the object's current record, inside a bordered box.
 * setProperty reads the cell named by "ColumnName" and decodes it according to "MediaType": 2
 * means detect the format from the bytes, 0 means decode through the AWT toolkit, and 1 means read
 * it as a BMP. It then waits for the image to load. paint draws the box through super.paint and
 * stretches the image over the interior left after borders and shadow are taken off.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import jet.connect.DbBinary;
import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import jet.util.PropertySetable;

public class JReportMediaField extends JReportBox
{
    private Image mediaImage;

    public void setProperty(PropertySetable dsPropSet)
    {
        super.setProperty(dsPropSet);

        JRObjectResult object = (JRObjectResult)dsPropSet;

        // The image is cleared on every call, so a null or empty cell leaves no image from an
        // earlier record.
        mediaImage = null;
        Record r = ((JRObjectResult)dsPropSet).getRecord();
        String colName = getStringPropertyByName(object, "ColumnName");
        DbBinary value = (DbBinary)(Object)r.getCell(colName);

        if(!value.isNull())
        {
            byte[] bytes = value.get();
            int    type = getIntPropertyByName(object, "MediaType");

            if(bytes==null || bytes.length<=0) return;

            // Type 2 asks for detection, which turns it into a concrete format code before
            // decoding.
            if(type==2)
                type = PictureFileFormatDetector.getPictureFileType(bytes);
            MediaTracker tracker = new MediaTracker(this);
            if(type==0)
                mediaImage = Toolkit.getDefaultToolkit().createImage(bytes);
            else if(type==1)
            {
                BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bytes)));
                if(reader!=null)
                    mediaImage = createImage(reader.getMemImgSrc());
            }
            if(mediaImage!=null)
            {
                tracker.addImage(mediaImage, 0);
                try
                {
                    tracker.waitForID(0);
                }
                catch(InterruptedException e)
                {
                    // On interrupt the error is logged but the image is kept.
                    ViewerTools.writeErrorMessage(2401506, e);
                }
            }
        }
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        if(mediaImage!=null)
        {
            Dimension d = getSize();
            // The image rectangle is shifted up by startY.
            Rectangle rect = new Rectangle(0, -startY, d.width, d.height);

            if(leftStyle!=0)
            {
                // Border style 5 reserves three times the border width, other styles once. For
                // example, borderWidth 2 with leftStyle 5 moves x to 6 and shrinks the width by 6.
                int lGap = (leftStyle==5? 3 : 1) * borderWidth;
                rect.x     += lGap;
                rect.width -= lGap;
            }
            if(topStyle!=0)
            {
                int tGap = (topStyle==5? 3 : 1) * borderWidth;
                rect.y      += tGap;
                rect.height -= tGap;
            }
            if(rightStyle!=0)
                rect.width  -= (rightStyle==5? 3 : 1) * borderWidth;
            if(bottomStyle!=0)
                rect.height -= (bottomStyle==5? 3 : 1) * borderWidth;

            // The shadow occupies the right and bottom edges, so it reduces only width and height.
            rect.width  -= (drawShadow? shadowWidth : 0);
            rect.height -= (drawShadow? shadowWidth : 0);
            g.drawImage(mediaImage, rect.x, rect.y, rect.width, rect.height, this);
        }
    }
}
