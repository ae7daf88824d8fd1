/*
 * An image report element with two ways of drawing. For PICTURE objects it draws a named image
 * resource directly. For every other type it draws a templated border, then decodes image bytes
 * from the current record's column and draws them inside the border. Its own serialized properties
 * follow the parent's: a stretch height and a paragraph-format number, with the reading side
 * adjusted to the stream version. The paragraph-format number links the picture to the paragraph
 * formats of a DSTextObj parent.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.BitmapReader;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.PictureFileFormatDetector;
import jet.util.VersionControlable;

/**
 * Image Object 
 */
public class DSPicture extends JRVisiableResult {
	/**
	 * Stretch height is in units. Streams at versions 1 to 4 stored it in pixels, so
	 * readProperties converts it on load.
	 */
	private int	stretchHeight=0;
	private int fileVersion;

	public void setStretchHeight(int stretch) {
		this.stretchHeight = stretch;
	}

	public int getStretchHeight() {
		return this.stretchHeight;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) 
		throws IOException, JRStopEngineException{
		super.readProperties(in, ds);		
		stretchHeight = in.readInt();
		// Version handling runs only when the input reports a version. A plain DataInput reads
		// only the stretch height and leaves textObjParaFmtNO at its current value.
		if(in instanceof VersionControlable) {	
			int ver = ((VersionControlable)in).getVersion();
			fileVersion = ver;
			//older versions stored the height in pixels
			if(ver < 5 && ver != 0) {				
				stretchHeight = Unit.convertPixelToUnit(stretchHeight);				
			}			
			// The version packs a major number in the high 16 bits and a minor number in the low
			// bits, so the format number is read from 2.26 onward.
			if(ver >= ((2 << 16) | 26) || ver == 0) {
				textObjParaFmtNO = in.readInt();				
			} 
		}		
	}

	protected void writeProperties(DataOutput out) throws IOException{
		super.writeProperties(out);
		// Both ints are always written, which is the newest layout, whatever version the object
		// was read from.
		out.writeInt(stretchHeight);
		out.writeInt(textObjParaFmtNO);
	}

	protected int propLength() {
		int	length= super.propLength();
		// The two 4-byte additions are stretchHeight and textObjParaFmtNO, matching
		// writeProperties.
		length += 4 ;
		length += 4 ;
		return length;
	}

	public Object copyObject() {
		return dup(new DSPicture());		
	}

	public DSPicture dup(DSPicture obj) {
		super.dup(obj);
		obj.stretchHeight = stretchHeight;
		obj.textObjParaFmtNO = textObjParaFmtNO;
		return obj;
	}

	public void paint(Graphics g) {		
		Image picture = null;
		// PICTURE objects draw the stored image scaled to the full bounds. Every other type paints
		// a border first and then an image taken from the record.
		if(this.getObjectType() == DSTemplatible.PICTURE)	{
			picture = getImgResourceByPropertyName("PictureName").getImage();
			if (picture != null){
				g.drawImage(picture, 0,0, getBounds().width, getBounds().height, null);
			}
		}
		else{
			Color c = getTemplate().getBorderColor(this);
			int bdwidth = getTemplate().getBorderWidth(this);
			Color backc = getTemplate().getBackground(this);
			int tl = getTemplate().getTopLine(this);
			int bl = getTemplate().getBottomLine(this);
			int ll = getTemplate().getLeftLine(this);
			int rl = getTemplate().getRightLine(this);
			boolean hasShadow = getTemplate().getShadow(this);
			Color sdwc = getTemplate().getShadowColor(this);			
			
			String colName = getTemplate().getColumnName(this);

			int res=getResolution();
			// The border width is converted to pixels at the object's resolution because all
			// drawing is in pixels.
			bdwidth = Unit.convertUnitToPixel(bdwidth, res);
			
			int shadowW = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH, res);
			
			Rectangle bounds = getBounds();
			Painter.drawBorder(g,new Dimension(bounds.width, bounds.height),backc,c,bdwidth, 
				tl, bl, ll, rl, hasShadow, sdwc, shadowW);

			JRecord r = getRecord();
			DbBinary value = (DbBinary)r.getCell(colName);
			// A null cell value stops painting after the border has been drawn.
			if(value.isNull()) {
				return ;
			}			
			byte[] bytes = value.get();
			
			int type =((Integer)getPropertyByName("MediaType").getObject()).intValue();
			if ((bytes == null)||(bytes.length <= 0))
				return;
			// MediaType 2 means the format is detected from the bytes. After that, types 0, 3 and
			// 4 are decoded by the AWT toolkit and type 1 by BitmapReader. Any other type leaves
			// picture null, so nothing further is drawn.
			if (type == 2)
				type = PictureFileFormatDetector.getPictureFileType(bytes);
			MediaTracker	tracker = new MediaTracker(new Container());
			if(type == 4){
				picture = Toolkit.getDefaultToolkit().createImage(bytes);			
			}
			else if(type == 0) {
				picture = Toolkit.getDefaultToolkit().createImage(bytes);				
			}
            else if(type == 3) {
                picture = Toolkit.getDefaultToolkit().createImage(bytes);               
            }
    		else if(type == 1){				
				ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
				DataInputStream dataIn = new DataInputStream(byteIn);		
				// If the bytes cannot be parsed as a bitmap, reader is null and picture stays
				// null.
				BitmapReader reader = BitmapReader.loadFromBMP(dataIn);						
				if(reader != null){
					picture = Toolkit.getDefaultToolkit().createImage(reader.getMemImgSrc());
				}
				try {
					byteIn.close();
					dataIn.close();
				} catch (IOException e) {
					if(JRLog.isError(2)){
						JRLog.error(2, e);
					}
				}
			}				
			if(picture!=null){
				// Toolkit images load asynchronously, so waiting on the tracker makes drawImage
				// see a fully loaded image. An interruption is only logged, and drawing goes ahead
				// anyway.
				tracker.addImage(picture,0);
				try {
					tracker.waitForID(0);
				} catch (InterruptedException e2) {
					if(JRLog.isError(2)){
						JRLog.error(2, e2);
					}
				}					
				int startY = Unit.convertUnitToPixel(getStartYPos(), res);
				// The image rectangle is shifted up by the start y position, converted to pixels.
				Rectangle rect = new Rectangle(0,-startY,bounds.width, bounds.height);
				if (ll != 0) {
					// Each drawn border line narrows the image area by three border widths for
					// style 5 and by one for any other nonzero style. For example, bdwidth 2 with
					// ll 5 moves x by 6 and reduces the width by 6.
					int lGap = (ll == 5 ? 3:1) * bdwidth;
					rect.x+=lGap;
					rect.width-=lGap;
				}
				if (tl != 0) {
					int tGap = (tl == 5 ? 3:1) * bdwidth;
					rect.y+=tGap;
					rect.height-=tGap;
				}
				if (rl != 0)
					rect.width-=(rl == 5 ? 3:1) * bdwidth;
				if (bl != 0)
					rect.height-=(bl == 5 ? 3:1) * bdwidth;
				// When there is a shadow, its width is taken from the right and bottom edges.
				rect.width-=(hasShadow?shadowW:0);
				rect.height-=(hasShadow?shadowW:0);
				
				g.drawImage(picture,rect.x,rect.y,rect.width,rect.height,null);
			}
		}
	}
	
	
	private int imageType;
	
	/**
	 * A value of -1, or any negative value, means no paragraph format, and getTextObjParaFmts then
	 * returns null.
	 */
	private int textObjParaFmtNO = -1;
	
	public int getTextObjParaFmtNO(){
		return this.textObjParaFmtNO;
	}
	
	public void setTextObjParaFmtNO(int paraFmtNO){
		this.textObjParaFmtNO = paraFmtNO;
	}
	
	public HashVector getTextObjParaFmts(){
		Containable parent = this.getParent();
		// The format lookup applies only when the direct parent is a DSTextObj.
		if(this.textObjParaFmtNO >= 0 && parent != null && parent instanceof DSTextObj){
			return ((DSTextObj)parent).getParaFormat(this.textObjParaFmtNO);
		}
		return null;
	}
	
	public int getImageTpye() {
		return imageType;
	}

	public void setImageTpye(int imageTpye) {
		this.imageType = imageTpye;
	}	
}
