/*
 * DSMarker is a container carrying a latitude, a longitude, a geoname and a location.
 * readProperties and writeProperties serialize these after the superclass properties in that
 * order, and propLength gives the matching byte count. initialProperty rebuilds one property from
 * a database value, and both record getters wrap the component-level values as a record.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.ImagePropertiable;
import jet.util.Propertiable;

public class DSMarker extends DSContainer {
    private float lat = 0.0f;
    private float lng = 0.0f;
    private String geoname = "";
    private String location = "";

    public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public float getLat() {
        return lat;
    }

    public void setLat( float lat ) {
        this.lat = lat;
    }

    public float getLng() {
        return lng;
    }

    public void setLng( float lng ) {
        this.lng = lng;
    }

    public String getGeoname() {
        return geoname;
    }

    public void setGeoname( String geoname ) {
        this.geoname = geoname;
    }

    protected void readProperties( DataInput in, DSDataStreamable ds ) throws IOException, jet.JRStopEngineException {
        super.readProperties( in, ds );

        // The order must match writeProperties exactly, since these fields are read without any
        // version check.
        lat = in.readFloat();
        lng = in.readFloat();
        geoname = in.readUTF();
        location = in.readUTF();
    }

    protected void writeProperties( DataOutput out ) throws IOException {
        super.writeProperties( out );
        out.writeFloat( lat );
        out.writeFloat( lng );
        out.writeUTF( geoname );
        out.writeUTF( location );
    }

    /**
     * Two floats add 8 bytes, and each string adds UTFLength plus the 2-byte writeUTF prefix. With
     * UTFLength 4 for geoname and 0 for location, the total beyond the superclass is 4+2+0+2+8 =
     * 16.
     */
    protected int propLength() {
        int length = 0;
        length += super.propLength();
        length += UTFLength(geoname) + 2 +
        (UTFLength(location)  + 2);
        length += 8;
		return length;
    }

	public Object copyObject() {
        return dup( new DSMarker() );
	}

    public DSMarker dup( DSMarker obj ) {
        super.dup( obj );
        obj.geoname = geoname;
        obj.lat = lat;
        obj.lng = lng;
        obj.location = location;

        return obj;

    }

    /**
     * Returns a new instance of the old property's class, set from value. The old property
     * supplies the fallback for null values and the change flags to carry over. If reflection
     * fails, the error is logged and the old object itself is updated.
     */
    protected Propertiable initialProperty(String propertyName, String fName, Propertiable result, DbValue value) {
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
        boolean isURL = false;
        try {
			result = (Propertiable) result.getClass().newInstance();
		} catch (InstantiationException e1) {
	    	if (JRLog.isError(2))
	    		JRLog.error(2, e1);
		} catch (IllegalAccessException e1) {
	    	if (JRLog.isError(2))
	    		JRLog.error(2, e1);
		}
		// The fresh PropertyValue gets back the property type of the old one.
		if(isPropertyValue){
			((PropertyValue)result).resetPropertyType(tag);
		}
		
		if(value.isNull())	{
	    	if(JRLog.isAd())
	    		JRLog.print("property "+propertyName+", value "+fName +" is null");
		}
		
		// A null value restores the old property's normal object, except for Format, whose null
		// falls through to the later branches. Binary values become images, and X, Y, Width and
		// Height are read as inches and stored as pixel strings.
		if(value.isNull() && !propertyName.equals("Format")) {
			result.setObject(oldProp.getNormalObject());
		} else if (value instanceof DbBinary) {
			// The image is waited on through the tracker, so the property holds a fully loaded
			// picture.
			byte[]	bytes = ((DbBinary)value).get();
			Image img = null;
			if (bytes != null)
				img = Toolkit.getDefaultToolkit().createImage(bytes);
			MediaTracker tracker = new MediaTracker(new Canvas());
			tracker.addImage(img, 0);
			try {
				tracker.waitForID(0);
			} catch(InterruptedException e) {
		    	if (JRLog.isError(2))
		    		JRLog.error(2, e);
			}
			result.setObject(img);
		} else if (propertyName.equals("X") || propertyName.equals("Y") || propertyName.equals("Width") || propertyName.equals("Height"))
            result.set(Integer.toString(Unit.convertInchToPixel(Double.valueOf(value.toString()).doubleValue())));
		else if (changeByFmtt && (propertyName.equals("ImageWidth") || propertyName.equals("ImageHeight") ||
				 propertyName.equals("ShadowWidth") || propertyName.equals("ShadowHeight"))) {
			// These size properties are parsed as whole integers only when the old property was
			// changed by format; otherwise they are set from text below.
			int val = Integer.parseInt(value.toString());
			result.setObject(Integer.valueOf(val));
		} else {
			if (value instanceof DbChar)
				result.set(get((DbChar)value));
			else{				
				result.set(value.toString());
			}
		}
		if( result instanceof ImagePropertiable ) {
			String	surl = ((ImagePropertiable)result).get();
			if (surl != null && surl.length() >= 7 && surl.substring(0, 7).equalsIgnoreCase("http://"))
				isURL = true;
		}
		if (!isURL) {
			// Otherwise only the first flag found set, checked in this order, is reapplied with
			// the new object.
			if (changeByOther)
				result.setChangeByObject(result.getObject());
			else if (changeByFmtt)
				result.setChangeByFmtt(result.getObject());
			else if (changeByFlyF)
				result.setChangeByBL(result.getObject());
		}
    	return result;
    }

	/**
	 * Both getters return null when there are no component-level values; otherwise each call
	 * returns a new RecordWithFakeCursor over that table.
	 */
	public Record getSynRecord() {
		JRecord record = null;
		Hashtable	values = componentLevelValues;
		
		if (values != null && values.size() != 0) {
			record = (JRecord) new RecordWithFakeCursor(values);
		}
		return record;
	}

	public JRecord getRecord() {
		JRecord	record = null;
		Hashtable	values = componentLevelValues;
		
		if (values != null && values.size() != 0) {
			record = (JRecord)new RecordWithFakeCursor(values);
		}
		return record;
	}
}
