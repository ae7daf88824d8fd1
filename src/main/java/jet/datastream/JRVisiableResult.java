/*
 * Holds a report object's position and size as local overrides on top of the values its template
 * supplies, and writes them to and reads them from a binary property stream. In x, y, width and
 * height, -1 means there is no override, so each getter falls back to the template. Before
 * writing, dealDefaultBounds resets overrides that equal the template's stored values, and
 * beforeWrite then rebuilds the flag bits. propLength and writeProperties emit exactly the fields
 * those bits mark, in the order readProperties expects. A table of component-level values lets
 * getPropertyByName build per-object copies of properties that are changed at runtime.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbDouble;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetUnitNumber;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.VersionControlable;

@Deprecated
public class JRVisiableResult extends JRObjectResult {
	/**
	 * Bit masks inside flag that mark which optional values follow in the stream.
	 * N_HAS_LOCAL_FORMULA takes bit 4 and N_STARTY takes bit 5, so the bit values do not follow
	 * the declaration order.
	 */
	static final byte N_X = 0x1;
	static final byte N_Y = 0x1 << 1;
	static final byte N_W = 0x1 << 2;
	static final byte N_H = 0x1 << 3;
	static final byte N_STARTY = 0x1 << 5;
	static final byte N_HAS_LOCAL_FORMULA = 0x1 << 4;
	
    /**
     * Maps a name string to a DbValue. It is created lazily, so it stays null until
     * addCompLevelValue, readProperties or setAllCompLevelValues fills it. getPropertyByName looks
     * names up in upper case.
     */
    Hashtable             componentLevelValues;
    
	/**
	 * A value of -1 means the template supplies the value. startY differs: its default is 0, and
	 * it is only written when non-zero.
	 */
	int                   x         = -1;
	int                   y         = -1;
	int                   width     = -1;
	int                   height    = -1;
	int                   startY = 0;
	int                   startX = 0;
	protected String      anchor    = null;

    boolean               needAd    = true;
    
    /**
	 * Set the starting position
	 */
	public final void setStartYPos( int start) {
	    this.startY = start;
	}

    /**
	 * Set the starting position for x axis
	 */
	public final void setStartXPos( int start) {
        this.startX = start;
    }

	/**
	 * Get the starting y position
	 * @return
	 */
	public final int getStartYPos() {
	    return startY;
	}
    
	 /**
     * Get the starting x position
     * @return
     */
    public final int getStartXPos() {
        return startX;
    }

    public final void setX(int x) {
	    this.x = x;
	}
	
    /**
	 * Get the left x position from the section the object is in
	 */
    public final int getX() {   
    	
        // A local override always wins.
        if (x != -1) {
            return x;
        }
        
        Propertiable prop = template.getPropertyByName("X");
        
        // With no template property, HTML-parsed objects get 0, which is cached in the field so
        // later calls return it early. Other objects get -1.
        if (prop == null) {
        	if(this.isHTMLParsedObject()) {
        		x = 0;
        	}
        	return x;
        }
        
        // On this path x is still -1, so the template's computed value is returned.
        return (x == -1) ? template.getX(this) : x;
	}
	
    /**
	 * SetY
	 */
	public final void setY(int y) {
	    this.y = y;
	}
    
    /**
	 * GetY
	 */
	public final int getY() {

	    if (y != -1) {
	        return y;
	    }
	    
	    Propertiable prop = template.getPropertyByName("Y");

	    if (prop == null) {
	    	if(this.isHTMLParsedObject()) {
	    		y = 0;
	    	}
	        return y;
	    }
		
        return (y == -1) ? template.getY(this) : y;
	}
    
    
	public final void setWidth(int width) {
	    this.width = width;
	}
	
	public boolean noChangedWidth() {
	    return width == -1;
	}
    
    /**
	 * Get the width of the visiable object
	 */
	public final int getWidth() {

	    if (width != -1) {
	        return width;
	    }
	    
	    Propertiable prop = template.getPropertyByName("Width");

	    if (prop == null) {
	    	if(this.isHTMLParsedObject()) {
	    		width = 0;
	    	}
	        return width;
	    }

		return (width == -1) ? template.getWidth(this) : width;
	}
    
    
	public final void setHeight(int height) {
	    this.height = height;
	}
	
	public boolean noChangedHeight() {
	    // Unlike noChangedWidth, an override equal to the template height also counts as
	    // unchanged.
	    return height == -1 || height == template.getHeight(this);
	}
    
    /**
	 * Full the height of the object
	 * @return
	 */
	public final int getHeight() {
        if (height != -1) {
            return height;
        }
        
	    Propertiable prop = template.getPropertyByName("Height");

	    if (prop == null) {
	    	if(this.isHTMLParsedObject()) {
	    		height = 0;
	    	}
	        return height;
	    }

	    return (height == -1) ? template.getHeight(this) : height;
	}
	
	public final int getInnerX(){
	    // The raw inner getters return the stored field without any template fallback, so they may
	    // return -1.
	    return x;
	}

    public final int getInnerY(){
        return y;
    }

    public final int getInnerWidth() {
        return width;
    }

    public final int getInnerHeight() {
        return height;
    }

    /**
     * Transient, so Java serialization skips it. It is built on the first call to getInnerBounds
     * and then kept, so later setX/setY/setWidth/setHeight calls do not change the returned
     * rectangle.
     */
    transient private Rectangle innerBounds; 
    
    public final Rectangle getInnerBounds(){
        if (innerBounds == null) {
            innerBounds = new Rectangle(x, y, width, height);
        }
        
        return innerBounds;
    }
	
    @Deprecated
    final public Rectangle getBounds() {
    	
        Rectangle r = getUnitBounds();
        
        // DSField converts each of the four values on its own.
        if (this instanceof DSField) {
            r.width = Unit.convertUnitToPixel(r.width, getResolution());
            r.height = Unit.convertUnitToPixel(r.height, getResolution());
            r.x = Unit.convertUnitToPixel(r.x, getResolution());
            r.y = Unit.convertUnitToPixel(r.y, getResolution());
        } else {
            // Other objects convert both edges and take the difference. Width and height are
            // therefore the distance between the rounded pixel edges, so shapes that share an edge
            // in units also share it in pixels.
            int nx = Unit.convertUnitToPixel(r.x, getResolution());
            int ny = Unit.convertUnitToPixel(r.y, getResolution());
            r.width = Unit.convertUnitToPixel((r.x + r.width), getResolution()) - nx;
            r.height = Unit.convertUnitToPixel(r.y + r.height, getResolution()) - ny;
            if(getObjectType() == DSTemplatible.LINE && isVerticalLine()) {
            	r.height ++; // compensate the rounding of the final height, only for vertical lines
            }
            r.x = nx;
            r.y = ny;
        }
        
        return r;
    }
    
    private boolean isVerticalLine() {
    	boolean result = false;
        // This assumes both attach properties exist and hold Integer values. Equal top and bottom
        // X is what marks the line as vertical.
        int bottomX = ((Integer) getPropertyByName("BottomAttachPosX").getObject()).intValue(); 
        int topX = ((Integer) getPropertyByName("TopAttachPosX").getObject()).intValue(); 
        if (bottomX == topX) { // vertical line
        	result = true;
        }
        return result;
    }
	
    /**
	 * This function get the bound of the visiable object in condition that the
	 * object is laid out on the report.
	 */
    final public Rectangle getUnitBounds() {
        return new Rectangle(getX(), getY(), getWidth(), getHeight());
    }

    private int ver;
    
    /**
     * The version stays 0 for streams that are not VersionControlable, and 0 is treated as the
     * current format in every version check below. ver is an instance field, so a stream without a
     * version keeps whatever an earlier call stored.
     */
    protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {

        super.readProperties(in, ds);

        if (in instanceof VersionControlable) {
            ver = ((VersionControlable) in).getVersion();
        }
        
        // Streams at or below 262160 always carry startY, whatever the flag says. Newer streams
        // carry it only when N_STARTY is set.
        if ((ver <= 262160 && ver != 0)) {
	        startY = in.readInt();
	    } else if ((flag & N_STARTY) != 0) {
            startY = in.readInt();
        }
        // Versions below 131087 stored coordinates on another scale and are rescaled by
        // 5760/65535. For example, 65535 becomes 5760, and 32768 becomes round(2880.04), which is
        // 2880.
        if (ver < 131087 && ver != 0) {
            startY = (int)Math.round(startY * 5760.0/65535.0);
        }
        
        if ((flag & N_X) != 0) {
            x = in.readInt();
            if (ver < 131087 && ver != 0) {
                x = (int)Math.round(x * 5760.0/65535.0);
            }
        }

        if ((flag & N_Y) != 0) {
            y = in.readInt();
            if (ver < 131087 && ver != 0) {
                y = (int)Math.round(y * 5760.0/65535.0);
            }
        }

        if ((flag & N_W) != 0) {
            width = in.readInt();
            if (ver < 131087 && ver != 0) {
                width = (int)Math.round(width * 5760.0/65535.0);
            }
        }

        if ((flag & N_H) != 0) {
            height = in.readInt();
            if (ver < 131087 && ver != 0) {
                height = (int)Math.round(height * 5760.0/65535.0);
            }
        }
        
        // Only this version range carries a marker byte, and a 1 in that byte means an anchor
        // string follows.
        if (ver >= 131092 && ver <= 262160) {
	        byte b = in.readByte();
	        
	        if (b == 1) {
	            anchor = in.readUTF();
	        }
        }
        
        // The layout is a short count followed by name and DbValue pairs. Entries are added to any
        // table that already exists rather than replacing it.
        if ((ver >= 131099 || ver == 0) && (flag & N_HAS_LOCAL_FORMULA) != 0) {
        	if(componentLevelValues == null) {
        		componentLevelValues = new Hashtable(); 
        	}
        	
        	short pSize = in.readShort();
        	
        	for(short i=0; i<pSize;i++) {
        		String name = in.readUTF();
        		DbValue value = DSOtherField.readDbValue(in);
        		componentLevelValues.put(name,value);
        	}
        }
    }
    
    /**
     * This expects beforeWrite to have run, so the conditions below match the flag bits the reader
     * checks. The write order (startY, x, y, width, height, values) must stay in step with
     * readProperties and propLength.
     */
    protected void writeProperties(DataOutput out) throws IOException {
        super.writeProperties(out);

        if (startY != 0) {
            out.writeInt(startY);
        }
        
        if (x != -1) {
            out.writeInt(x);
        }

        if (y != -1) {
            out.writeInt(y);
        }

        if (width != -1) {
            out.writeInt(width);
        }

        if (height != -1) {
            out.writeInt(height);
        }
        // The count is written as a short. Pairs come out in Hashtable enumeration order, which is
        // not fixed, but the reader puts each pair into a map and so does not depend on that
        // order.
        if(componentLevelValues != null && componentLevelValues.size() > 0 ) {
        	out.writeShort(componentLevelValues.size());
        	Enumeration keys = componentLevelValues.keys();
        	while (keys.hasMoreElements()) {
	            String key = (String) keys.nextElement();
	            DbValue value = (DbValue) componentLevelValues.get(key);
	            out.writeUTF(key);
	            DSOtherField.writeDbValue(out,value);
        	}
        }
    }

    protected int propLength() {
		// Defaults are stripped first, so the byte count matches what writeProperties emits after
		// beforeWrite. For example, with only x and width overridden and no values, the length is
		// the superclass length plus 8.
		dealDefault();
        int length = super.propLength();
        if (startY != 0) {
            length += 4;
        }
        if (x != -1) {
            length += 4;
        }

        if (y != -1) {
            length += 4;
        }

        if (width != -1) {
            length += 4;
        }

        if (height != -1) {
            length += 4;
        }
        if(componentLevelValues != null && componentLevelValues.size() > 0 ) {
        	length += 2;
        	Enumeration keys = componentLevelValues.keys();
        	while (keys.hasMoreElements()) {
	            String key = (String) keys.nextElement();
	            DbValue value = (DbValue) componentLevelValues.get(key);
	            // Each entry costs 2 bytes plus UTFLength of the key plus the encoded length of
	            // its value.
	            length += 2 + JRObjectResult.UTFLength(key) + DSOtherField.valueLength(value);
        	}
        }
        return length;
    }
    
    private void dealDefault() {
    	dealDefaultBounds();
    }
    
	/**
	 * remove default unit value
	 */
	public void dealDefaultBounds() {
		// An override equal to the template's static value is dropped back to -1 so it is not
		// written. When the template property is formula-driven, the getX1-style helpers return
		// -1, so the override is kept. startY is not touched here.
		if(x != -1 && x == getX1()) {
			x = -1;
		}
		if(y != -1 && y == getY1()) {
			y = -1;
		}
		
		if(width != -1 && width == getWidth1()) {
			width = -1;
		}
		
		if(height != -1 && height == getHeight1()) {
			height = -1;
		}
	}
	
	/**
	 * Get x without determining if it's default
	 * @return
	 */
	private int getX1() {
		// Unlike getX, this reads the stored Integer of the property instead of calling
		// template.getX(this). It returns -1 when isChangeByF is true, and it does not cache the
		// HTML 0.
		int x = -1;
		Propertiable prop = template.getPropertyByName("X");
        
        if (prop == null) {
        	if(this.isHTMLParsedObject()) {
        		x = 0;
        	}
        } else if(!isChangeByF(prop)) {
        	x = ((Integer)prop.getObject()).intValue();
        }
        
        return x;
	}
	
	/**
	 * Get width without determining if it's default
	 * @return
	 */
	private int getWidth1() {
		int w = -1;
		Propertiable prop = template.getPropertyByName("Width");

	    if (prop == null) {
	    	if(this.isHTMLParsedObject()) {
	     		w = 0;
	    	}
	    } else if(!isChangeByF(prop)) {
	        w = ((Integer)prop.getObject()).intValue();
	    }
		
		return w;
	}
	
	/**
	 * Get height without determining if it's default
	 * @return
	 */
	private int getHeight1() {
		int h = -1;
		Propertiable prop = template.getPropertyByName("Height");

	    if (prop == null) {
	    	if(this.isHTMLParsedObject()) {
	    		h = 0;
	    	}
	    } else if(!isChangeByF(prop)) {
	        h = ((Integer)prop.getObject()).intValue();
	    }
		
		return h;
	}
	
	/**
	 * Get y without determining if it's default
	 * @return
	 */
	private int getY1() {
		int y = -1;
		Propertiable prop = template.getPropertyByName("Y");
	        
        if (prop == null) {
        	if(this.isHTMLParsedObject()) {
        		y = 0;
        	}
        } else if(!isChangeByF(prop)) {
        	y = ((Integer)prop.getObject()).intValue();
        }
        
        return y;
	}
    
	 protected void beforeWrite() {
		dealDefault();
		// Clears every flag bit, then sets only the bits for values that writeProperties will
		// emit.
		flag &= 0;
	    flag |= (x != -1 ? N_X : 0 )|( y != -1 ? N_Y : 0)|( width != -1 ? N_W : 0 )
	            |( height != -1 ? N_H : 0 ) | (startY != 0 ? N_STARTY : 0);
	    flag |= (componentLevelValues != null && componentLevelValues.size() > 0) ? N_HAS_LOCAL_FORMULA : 0;
	    
	}
    
    public Object copyObject() {
        // A new instance receives a copy of this object's state through dup.
        return dup(new JRVisiableResult());
    }
    
    public JRVisiableResult dup(JRVisiableResult obj) {
		super.dup(obj);

		obj.x = x;
		obj.y = y;
		obj.width = width;
		obj.height = height;	
		obj.startY = startY;
        obj.startX = startX;
        obj.anchor = anchor;
        if(componentLevelValues != null) {
        	// Hashtable.clone is shallow, so the copy shares the name strings and DbValue objects.
        	// innerBounds, needAd and ver are not copied.
        	obj.componentLevelValues = (Hashtable)componentLevelValues.clone();
        }
             
        return obj;
	}
    
	/**
	 * a hook for when a visiable object can be dropped to many pages
	 */

	public int getIncreasedHeight() {
	    // Returns 0 here, so objects that do not override this method report no extra height.
	    return 0;
	}

	
	public void setAnchor(String anchor) {
        this.anchor = anchor;
	}
	
	public String getAnchor() {
        return this.anchor;
	}
	
	public void paint(Graphics g) {
	}
	
	public void setAd(boolean needAd) {
	    this.needAd = needAd;
	}
	
	public boolean isNeedAd() {
	    return needAd;
	}
	
	public void addCompLevelValue(String name,DbValue value) {
		if(componentLevelValues == null) {
			componentLevelValues = new Hashtable();
		}
		// Hashtable rejects a null name or value with a NullPointerException.
		componentLevelValues.put(name,value);
	}
	
	public Object getCompLevelValue(String str){
		if(componentLevelValues == null) return null;
		return componentLevelValues.get(str);
	}
    
    /**
     * Get Propertiable whose name is the parameter.
     * If the propertiable was called by getPropertyByName(String propertyName) and used as a broadcastGroup
     * the real value which is different from DSField normal value wouldn't be got.
     * So call getPropertyByName(String propertyName,Record record) for this kind of field.
     * @param propertyName : the name of property
     * @param record : the object who use the Propertiable.
     * @return
     */
    public Propertiable getPropertyByName(String propertyName,Record record){
        Propertiable result = null;
        
    	// The template property is used only when component values exist. Otherwise the superclass
    	// lookup, which takes the record, decides the result.
    	if(componentLevelValues != null && componentLevelValues.size() > 0) {
    		result = template.getPropertyByName(propertyName);
    		// Only properties changed at runtime are remapped. For the rest, the template property
    		// is returned as it is, and the record is not used.
    		if (result != null && result.isSetRuntimeChgBy()) {
	           	Object changeBy = result.getRuntimeChangeBy();
	           	// The name of the runtime change source is upper-cased before the lookup, so keys
	           	// in componentLevelValues must be upper case to match.
	           	String fName = changeBy.toString().toUpperCase();
                
                try {
                    if (componentLevelValues.containsKey(fName)) { // this field Mapped to a column,set the value of field to the value of the column.
                        DbValue value = (DbValue)getCompLevelValue(fName);
                        result = initialProperty(propertyName, fName, result, value);

                        // A FontSize driven by a format formula is set again from the value's
                        // text. A PropertyValue uses set, and any other result is assumed to be a
                        // JetUnitNumber.
                        if (result.isChagneByFmtt() && propertyName.equalsIgnoreCase("FontSize")) {
                            if (result instanceof PropertyValue) {
                                result.set(value.toString());
                            } else {
                                ((JetUnitNumber) result).setUnitValue(value.toString());
                            }
                        }
                    }
                } catch (JRInterruptedException jrie) {
                    if (JRLog.isError(2)) {
                        JRLog.error(
                            2,
                            2300087,
                            jrie
                        );    
                    }
                    
                    // Interruption is logged and rethrown so the engine stop propagates.
                    throw jrie;
                } catch(Exception e){
                    // Other failures are only logged. The method then returns whatever result last
                    // held, which may still be the template property if initialProperty failed.
                    if (JRLog.isError(2)) {
                        JRLog.error(
                            2,
                            2300077,
                            e
                        );    
                    }
                }
            }
        }else{
           result = super.getPropertyByName(propertyName,record);
        }
        return result;
    }
  
	/**
	 * Initial value of the property object.
	 * Note: when the property need to change the unit,this function should be overrided.
	 * @param propertyName : the name of property
	 * @param fName : the name of field who map to propertyName, it's a field of table.
	 * @param result : the Propertiable need to initial
	 * @param value : the value of field(fName).
	 * @return : Propertiable with proper value
	 */
    protected Propertiable initialProperty(String propertyName, String fName, Propertiable result, DbValue value) {
        // The property type tag and the change-by flags are captured from the template property
        // before result is replaced.
        int tag = 0;
        boolean isPropertyValue = false;
        if(result instanceof PropertyValue){
            isPropertyValue = true;
            tag = ((PropertyValue)result).getPropType();
        }
        Propertiable oldProp = result;

        boolean changeByOther = result.isChangeByOther();
        boolean changeByFmtt = result.isChagneByFmtt();
        boolean changeByFlyF = result.isChangeByBL();
        Object changeBy=null;
        changeBy = result.getRuntimeChangeBy();
        
        try {
            // A fresh instance of the same class, made with its no-argument constructor, keeps the
            // template's shared property untouched. If reflection fails, the error is logged and
            // result still refers to oldProp, so the steps below write into it.
            result = (Propertiable)result.getClass().newInstance();
        } catch (InstantiationException e1) {
            if (JRLog.isError(2)) {
                JRLog.error(
                    2,
                    2300077,
                    e1
                );    
            }
        } catch (IllegalAccessException e1) {
            if (JRLog.isError(2)) {
                JRLog.error(
                    2,
                    2300091,
                    e1
                );    
            }
        }
        
        if(isPropertyValue){
            ((PropertyValue)result).resetPropertyType(tag);
        }
        
        if (value.isNull()) {
        	if (JRLog.isAd())
        		JRLog.print("property " + propertyName + ", value "
						+ fName + " is null");
        }
        // A null value falls back to the template's normal object, except for Format, which goes
        // on to the later branches.
        if (value.isNull() && !propertyName.equals("Format")) {
        	result.setObject(oldProp.getNormalObject());
        } else if ((Object) value instanceof DbBinary) {
            // Binary values are decoded as an image. The MediaTracker wait blocks until the image
            // has loaded, so the property never holds a partly loaded image.
            byte img[] = ((DbBinary) (Object) value).get();
            Image im = null;

            if (img != null) {
                im = Toolkit.getDefaultToolkit().createImage(img);
            }
            
            // wait until the image is fully loaded
            MediaTracker tracker = new MediaTracker(new Canvas());
            tracker.addImage(im, 0);
            
            try {tracker.waitForID(0);}catch(InterruptedException e){
                if (JRLog.isError(2)) {
                    JRLog.error(
                        2,
                        2300080,
                        e
                    );    
                }
            }
            
            result.setObject(im);
        } else if (propertyName.equals("X")
				|| propertyName.equals("Y")
				|| propertyName.equals("Width")
				|| propertyName.equals("Height")) {
			result.set(Integer
					.toString(Unit
							.convertInchToPixel(
									Double.valueOf(value.toString())
											.doubleValue())));
		} else if (value instanceof DbChar) {
            result.set(get((DbChar) value));
        }else if(propertyName.equals("TopLine") || propertyName.equals("BottomLine") ||
        		 propertyName.equals("LeftLine")|| propertyName.equals("RightLine")){
        	// Line flags are parsed from the value's text as an Integer.
        	result.setObject(Integer.valueOf((value.toString())));
        }else if(propertyName.equals("BoundaryWidth") || propertyName.equals("LineWidth")){
        	// Width values are assumed to be DbDouble inches and are converted to units.
        	result.setObject(Unit.convertInchToUnit(((DbDouble) (Object) value).doubleValue()));
        }else {           
            result.set(value.toString());
        }
        
        // The new value is recorded as the change-by object. Only the format or BL change state
        // that the original property had is carried over.
        result.setChangeByObject(result.getObject());

        if(changeByFmtt){
            result.setChangeByFmtt(result.getObject());
        }else if(changeByFlyF){
            result.setChangeByBL(result.getObject());
        }
        
        return result; 
    }
    
    public Propertiable getPropertyByName(
		String propertyName) {
		// HTML-parsed objects read the template directly and skip the component-level remapping.
		if(this.isHTMLParsedObject) {
			return template.getPropertyByName(propertyName);
		}
		return getPropertyByName(propertyName, null);
	}

	public Hashtable getAllCompLevelValues(){
		// Returns a shallow copy, or null when no table exists.
		return componentLevelValues != null?(Hashtable)componentLevelValues.clone():null;
	}
	/**
	 * Set the component level formula.
	 */
	public void setAllCompLevelValues(Hashtable formulaValues){
		// Stores the caller's table itself, not a copy, so later changes the caller makes are
		// visible here.
		this.componentLevelValues = formulaValues;
	}
	
}
