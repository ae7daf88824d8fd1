/*
 * Renders a barcode field. setProperty copies the barcode's data-stream properties into a
 * BarcodeConstraints bean. paint sizes the field, draws it through the parent field and then draws
 * the bean's barcode at a spot chosen by the field's alignment. setProperty must run before paint,
 * because paint reads both dsBarcode and the bean that setProperty sets up. The PDF-export flag is
 * handed to the bean on every paint.
 */
package jet.thinviewer;

import barcode.linearBarcode.BarcodeConstraints;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.DSBarcode;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

public class JReportBarcode extends JReportField {
  DSBarcode dsBarcode = null;
  BarcodeConstraints barcodebean = null;
  /**
   * Handed to the bean just before each barcode paint; it stays true until setIsExportToPDF
   * changes it.
   */
  boolean isExPDF = true;

    @Override
    public void setProperty(PropertySetable dsPropSet) {
        super.setProperty(dsPropSet);
        dsBarcode = (DSBarcode) (dsPropSet);
        barcodebean = new BarcodeConstraints();
        setupBarcode();
    }

    /**
     * Each property is read by name and cast straight to the Number, Boolean or String type used
     * here, so a property holding another type fails at its cast.
     */
    private void setupBarcode() {
        barcodebean.setBarOrientation(((Number) (dsBarcode.getPropertyByName("Orientation").getObject())).intValue());
        barcodebean.setBarHRFont(getFont());
        barcodebean.setBar128Type(((Number) (dsBarcode.getPropertyByName("Bar128Type").getObject())).intValue());
        barcodebean.setBarCheckEnable((Boolean)dsBarcode.getPropertyByName("CheckEnable").getObject());

        barcodebean.setBarNarrowWidth(((Number) (dsBarcode.getPropertyByName("NarrowWidth").getObject())).shortValue());
        // When UseDefaultMessage is true the bar message comes from the Message property;
        // otherwise it is the string form of the data value.
        if ((Boolean) (dsBarcode.getPropertyByName("UseDefaultMessage").getObject())) {
            barcodebean.setBarMessage((String)dsBarcode.getPropertyByName("Message").getObject());
        } else {
            barcodebean.setBarMessage(dsBarcode.getValue().toString());
        }
        barcodebean.setBarQuietZone(((Number) (dsBarcode.getPropertyByName("QuietZone").getObject())).shortValue());
        barcodebean.setBarRatio(((Number) (dsBarcode.getPropertyByName("Ratio").getObject())).floatValue());
        barcodebean.setBarScaleMode(((Number) (dsBarcode.getPropertyByName("ScaleMode").getObject())).intValue());
        barcodebean.setBarSupplement((String)dsBarcode.getPropertyByName("Supplement").getObject());
        barcodebean.setBarSymbology(((Number) (dsBarcode.getPropertyByName("Symbology").getObject())).intValue());
        barcodebean.setBarHeight(((Number) (dsBarcode.getPropertyByName("BarHeight").getObject())).shortValue());

        barcodebean.setBarHRDisplay((Boolean) (dsBarcode.getPropertyByName("HRDisplay").getObject()));
        // A missing background color makes the barcode transparent, and a missing foreground color
        // falls back to black.
        Color c = getColorPropertyByName(dsBarcode, "Background");
        if (c == null) {
            barcodebean.setBarTransparent(true);
        } else {
            barcodebean.setBackground(c);
            barcodebean.setBarTransparent(false);
        }
        c = getColorPropertyByName(dsBarcode, "Foreground");
        if (c != null)
            barcodebean.setForeground(c);
        else
            barcodebean.setForeground(Color.black);
        // The inherited text is emptied after the message has been copied into the bean.
        text = "";
    }

    @Override
    public void paint(Graphics g) {
        Dimension fdim = new Dimension();

        // The field size comes from the Width and Height properties converted to pixels. It later
        // becomes the component's size, and the current x and y are kept.
        fdim.width = Unit.convertUnitToPixel(getIntPropertyByName(dsBarcode, "Width"));
        fdim.height = Unit.convertUnitToPixel(getIntPropertyByName(dsBarcode, "Height"));

          barcodebean.setUnit((float) (resolution + 4));
        // An interruption is logged and rethrown so that cancellation reaches the caller. Any
        // other failure while measuring ends paint at once, so nothing is drawn, not even the
        // field itself.
        try{
           barcodebean.calculateWidth(g);
        } catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2,"JRInterruptedException", e);
            }
            throw e;
        }
        catch (Exception e) {
              return;
        }
        Dimension bdim = barcodebean.getPreferredSize();
        int boundsX=super.getBounds().x;
        int boundsY=super.getBounds().y;
        super.setBounds(boundsX,boundsY,fdim.width, fdim.height);
        super.paint(g);

        int x=0, y=0; //x and y points to the center of the barcode

        // Alignments 1 to 9 form a three-by-three grid: left, center and right columns across top,
        // middle and bottom rows. Alignments 10 to 12 repeat the left column. For example, a
        // 200x100 field with a 120x40 barcode at alignment 9 gives x = 200 - 60 = 140 and y = 100
        // - 20 = 80. Any other value leaves the center at 0,0.
        switch (align) {
        case(1):
            x = bdim.width/2; y = bdim.height/2;
            break;
        case(2):
            x = fdim.width/2; y = bdim.height/2;
            break;
        case(3):
            x = fdim.width-bdim.width/2; y = bdim.height/2;
            break;
        case(4):
            x = bdim.width/2; y = fdim.height/2;
            break;
        case(5):
            x = fdim.width/2; y = fdim.height/2;
            break;
        case(6):
            x = fdim.width-bdim.width/2; y = fdim.height/2;
            break;
        case(7):
            x = bdim.width/2; y = fdim.height-bdim.height/2;
            break;
        case(8):
            x = fdim.width/2; y = fdim.height-bdim.height/2;
            break;
        case(9):
            x = fdim.width-bdim.width/2; y = fdim.height-bdim.height/2;
            break;
        case(10):
            x = bdim.width/2; y = bdim.height/2;
            break;
        case(11):
            x = bdim.width/2; y = fdim.height/2;
            break;
        case(12):
            x = bdim.width/2; y = fdim.height-bdim.height/2;
            break;
        }
        barcodebean.setIsExportToPDF(isExPDF);
        // The origin is moved to the barcode center for the bean's paint and moved back
        // afterwards, so later drawing on g keeps its coordinates.
        g.translate(x,y);
        barcodebean.paint(g);
        g.translate(-x,-y);
    }

    public void setIsExportToPDF(boolean is){
        isExPDF = is;
    }
}
