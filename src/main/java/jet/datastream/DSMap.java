/*
 * DSMap is a container that paints a picture and then paints its children over it. The picture
 * comes either from a binary column of the current record or from a configured image resource.
 * readProperties, writeProperties and propLength must agree field by field on one layout: name,
 * value, an optional dataset image, image type, group tree index, an optional default image and
 * rounding mode. readProperties skips each later field for streams below its version threshold.
 * The static DbBinary helpers define the layout of the embedded image and are shared by all three
 * methods.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Container;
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
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbBinary;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.BitmapReader;
import jet.util.VersionControlable;
import jet.util.image.ImageResource;

public class DSMap extends DSContainer {
    /**
     * name and value are written with writeUTF, so neither may be null when writeProperties runs.
     */
    String name = "";
    String value = "";

    /**
     * The zoom factors are copied by dup but are not part of the serialized properties.
     */
    float wZoom = 1.0f;
    float hZoom = 1.0f;

    Vector areas;

    /**
     * Only meaningful when hasDataset is true; it is then what getImageValue returns and what gets
     * serialized.
     */
    private DbBinary imageValue = null;
    private boolean hasDataset = false;
    private byte imageType;
    
    private int	groupTreeIDX;
    private boolean	useDefaultImage = false;
    private byte[]	defaultImageData = null;
    private int roundingMode = 0;

    public String getName() {
        return name;
    }

    public void setName( String name ) {
        this.name = name;
    }

    public float getWZoom() {
        return wZoom;
    }

    public void setWZoom( float wZoom ) {
        this.wZoom = wZoom;
    }

    public float getHZoom() {
        return hZoom;
    }

    public void setHZoom( float hZoom ) {
        this.hZoom = hZoom;
    }

    public String getValue() {
        return value;
    }

    public void setValue( String value ) {
        this.value = value;
    }

    protected void readProperties( DataInput in, DSDataStreamable ds ) throws IOException, jet.JRStopEngineException {
        super.readProperties( in, ds );
        // The input must also implement VersionControlable, or the cast fails; version 0 is
        // treated as current, so every optional block is read.
        int ver = ((VersionControlable) in).getVersion();

        name = in.readUTF();
        value = in.readUTF();

        // Each block below is read only for streams at or above its threshold version, or version
        // 0, so older streams leave the field at its default.
        if( ver >= 262145 || ver == 0 ) {
            hasDataset = in.readBoolean();

            if( hasDataset ) {
                imageValue = readDbBinary( in );
            }
        }
        if (ver >= 262176 || ver == 0) {
            imageType = in.readByte();
        }
        if (ver >= 262416 || ver == 0) {
        	groupTreeIDX = in.readInt();
        	useDefaultImage = in.readBoolean();
        	// The default image is stored as a null flag followed, when not null, by a length and
        	// that many bytes; a length of 0 yields an empty array rather than null.
        	if (useDefaultImage) {
        		boolean	isNull = in.readBoolean();
        		if (!isNull) {
	        		int	len= in.readInt();
	        		byte[]	bytes = new byte[len];
	        		in.readFully(bytes, 0, len);
	        		setDefaultImageData(bytes);
        		} else
        			defaultImageData = null;
        	}
        }
        
        if (ver >= 263168 || ver == 0)
        	roundingMode = in.readInt();
    }

    /**
     * Every field is always written, matching what readProperties expects at the newest version.
     */
    protected void writeProperties( DataOutput out ) throws IOException {
        super.writeProperties( out );
        out.writeUTF( name );
        out.writeUTF( value );

        out.writeBoolean( hasDataset );
        if( hasDataset ) {
            writeDbBinary( out, imageValue );
        }
        out.writeByte(imageType);
        out.writeInt(groupTreeIDX);
        out.writeBoolean(useDefaultImage);
        if (useDefaultImage) {
        	// The null flag is written before the data so the reader knows whether a length
        	// follows.
        	boolean isNull = false;
        	if (defaultImageData != null) {
        		out.writeBoolean(isNull);
	        	int	len = defaultImageData.length;
	        	out.writeInt(len);
	        	out.write(defaultImageData, 0, len);
        	} else {
        		isNull = true;
        		out.writeBoolean(isNull);
        	}
        }
        out.writeInt(roundingMode);
    }

    /**
     * Returns the byte count writeProperties produces: each string costs UTFLength plus the 2-byte
     * prefix writeUTF adds, each boolean or byte 1, and each int 4. With useDefaultImage set and a
     * 10-byte default image, the tail adds 1 flag, 1 null flag, 4 for the length and 10 data
     * bytes, 16 in all, before the final 4 for roundingMode.
     */
    protected int propLength() {
    	int length = super.propLength();
    	length += UTFLength(name) + 2 +
    		(UTFLength(value)  + 2);
    	length++;
    	if(hasDataset)
    		length += binaryLength(imageValue);
    	length ++; //imagetype
    	// The 4 bytes are for groupTreeIDX, and the next byte is for the useDefaultImage flag.
    	length += 4;
    	length++;
    	
    	if (useDefaultImage) {
    		length++;
    		if (defaultImageData != null)
    			length += 4 + 1 * getDefaultImageData().length;
    	}
    	length += 4;
		return length;
    }
    
	public Object copyObject() {
		return dup(new DSMap());
	}

    /**
     * The default image bytes are cloned, so changing the copy's array does not touch this
     * instance.
     */
    public DSMap dup( DSMap obj ) {
        super.dup( obj );

        obj.name = name;
        obj.wZoom = wZoom;
        obj.hZoom = hZoom;
        obj.value = value;
        obj.groupTreeIDX = groupTreeIDX;
        obj.useDefaultImage = useDefaultImage;
        if (defaultImageData != null)
        	obj.setDefaultImageData(defaultImageData.clone());
        else
        	obj.defaultImageData = null;
        obj.roundingMode = roundingMode;
        return obj;
    }

    /**
     * When the FromDatabase property is true, the bytes come from the ColumnName cell of the
     * current record; otherwise they come from the ImageSource resource. The picture is stretched
     * to the component's width and height, and super.paint then draws the children over it.
     */
    public void paint(Graphics g) {
    	boolean	isData = ((Boolean)getPropertyByName("FromDatabase" ).getObject()).booleanValue();
    	Image picture = null;
    	if (isData) {
	    	String	colName = null;
			colName = (String)getPropertyByName("ColumnName" ).getObject();

			JRecord r = getRecord();
			DbBinary value = (DbBinary)r.getCell(colName);
			if (!value.isNull()) {
				byte[]	bytes = value.get();
				int	type = -1;
				if (bytes != null && bytes.length > 0) {
					// The format is chosen from the leading bytes; unrecognised data leaves type
					// at -1, so no picture is built.
					if (bytes[0] == ((int)'B') && bytes[1] == ((int)'M'))
						type = 1; // BMP
					else if (bytes[0] == ((int)'G') && bytes[1] == ((int)'I') && bytes[2] == ((int)'F'))
						type = 4; // GIF
					else if ((bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8 && (bytes[2] & 0xFF) == 0xFF && (bytes[3] & 0xFF) == 0xE0)
						type = 0; // JPEG
				}
				// The tracker blocks until the image is fully loaded, so drawImage does not paint
				// a partially decoded image.
				MediaTracker tracker = new MediaTracker(new Container());
				if (type == 4 || type == 0) {
					picture = Toolkit.getDefaultToolkit().createImage(bytes);
				} else if (type == 1){
		    		ByteArrayInputStream byteIn = new ByteArrayInputStream(bytes);
		    		DataInputStream dataIn = new DataInputStream(byteIn);
		            // BMP data is decoded by BitmapReader rather than the toolkit; a null reader
		            // leaves picture null.
		            BitmapReader	reader = BitmapReader.loadFromBMP(dataIn);
		        	if (reader != null)
			            picture = Toolkit.getDefaultToolkit().createImage(reader.getMemImgSrc());
		            try {
			    		byteIn.close();
			    		dataIn.close();
		            } catch (IOException e) {
		            	if (JRLog.isError(2))
		            		JRLog.error(2, e);
		            }
				}
				if (picture != null) {
	    			tracker.addImage(picture, 0);
	    			try {
	    				tracker.waitForID(0);
	    			} catch(InterruptedException e) {
	    				if (JRLog.isError(2))
	    					JRLog.error(2, e);
					}
				}
			}
    	} else {
	    	getImgInfo();
    		ImageResource	imgResource = getImgResourceByPropertyName( "ImageSource" );
        	picture = imgResource.getImage();
    	}
		if (picture != null) {
			Rectangle bounds = getBounds();
			g.drawImage(picture, 0, 0, bounds.width, bounds.height, null);
		}
        super.paint( g );
    }

	public void setHasDataset() {
		hasDataset = true;
	}

	/**
	 * A null argument is ignored, keeping the previous image.
	 */
	public void setImageValue( DbBinary value ) {
		if( value != null ) {
			imageValue = value;
		}
	}

	/**
	 * With a stored dataset image, that value is returned; otherwise the ColumnName cell of the
	 * current record is looked up on each call.
	 */
	public DbBinary getImageValue() {
		if( hasDataset ) {
			return imageValue;
		} else {
	    	String	colName = null;
			colName = (String)getPropertyByName("ColumnName" ).getObject();
			Record r = getRecord();
			DbBinary value = (DbBinary)r.getCell(colName);
			return value;
		}
	}

	/**
	 * The layout is a null flag and an SQL type, then, for a non-null value, a column-name flag,
	 * the optional name, a length and the bytes. A missing value is written as null with the fixed
	 * type -2.
	 */
	static void writeDbBinary( DataOutput out, DbBinary value ) throws IOException {
		boolean isnull = false;
		byte[] bytes = null;
		int sqltype = -2;
		if( value == null ) {
			isnull = true;
		} else {
			isnull = value.isNull();
			sqltype = value.getSqlType();
		}
		out.writeBoolean( isnull );
		out.writeInt( sqltype );
		if( !isnull ) {
			String columnName = value.desc.colName;
			boolean hasColumnName = columnName != null;
			out.writeBoolean( hasColumnName );
			if( hasColumnName ) {
				out.writeUTF( columnName );
			}
			bytes = value.get();
			int len = bytes.length;
			out.writeInt( len );
			out.write( bytes, 0, len );
		}
	}

	/**
	 * Reads the layout written by writeDbBinary. The column-name flag is read only from streams at
	 * or above the second threshold, and older ones get an unnamed descriptor. A DbBinary is built
	 * from a descriptor holding the type and optional name, then filled with the bytes or set to
	 * null.
	 */
	static DbBinary readDbBinary( DataInput in ) throws IOException {
		int ver = ((VersionControlable) in).getVersion();
		DbBinary value = null;
		boolean isnull = in.readBoolean();
		DbColDesc desc = null;
		// older streams only carry the sql type for non-null values
		if( ver >= 131084 || ver == 0 || !isnull ) {
			int sqlType = in.readInt();
			if( !isnull && (ver >= 262145 || ver == 0) ) {
				boolean hasColumnName = in.readBoolean();
				if( hasColumnName ) {
					String columnName = in.readUTF();
					desc = new DbColDesc( columnName, sqlType, 0, 0, 2 );
				} else {
					desc = new DbColDesc( null, sqlType, 0, 0, 2 );
				}
			} else {
				desc = new DbColDesc( null, sqlType, 0, 0, 2 );
			}
			value = (DbBinary)DbValue.makeDbValue( desc );
		}
		if( !isnull ) {
			int len = in.readInt();
			byte[] bytes = new byte[len];
			in.readFully( bytes, 0, len );
			if( value != null ) {
				value.set( bytes );
			}
		} else if( value != null ) {
			value.setNull();
		}
		return value;
	}

	/**
	 * Counts the bytes writeDbBinary emits: 1 for the null flag and 4 for the type. A non-null
	 * value adds 1 for the name flag, 2 plus UTFLength when a name is present, and 4 plus the data
	 * length. A non-null 100-byte value without a name totals 1+4+1+4+100 = 110.
	 */
	static int binaryLength( DbBinary value ) {
		int length = 0;
		boolean isnull = false;
		if( value == null ) {
			isnull = true;
		} else {
			isnull = value.isNull();
		}
		length++;
		length += 4;
		if( !isnull ) {
			String columnName = value.desc.colName;
			boolean hasColumnName = columnName != null;
			length++;
			if( hasColumnName ) {
				length += 2 + UTFLength( columnName );
			}
			length += 4 + value.get().length * 1;
		}
		return length;
	}
	
    public int getImageType() {
		return (int) imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = (byte)imageType;
	}
    
    public int getGroupTreeIDX() {
		return groupTreeIDX;
	}

	public void setGroupTreeIDX(int groupTreeIDX) {
		this.groupTreeIDX = groupTreeIDX;
	}

	/**
	 * Decodes defaultImageData with the toolkit and waits for loading. Returns null when the flag
	 * is off, there is no data, or the wait is interrupted.
	 */
	public Image getDefaultImage() {
		if (isDefaultImage() && defaultImageData != null) {
	    	Image picture = null;
	    	MediaTracker tracker = new MediaTracker(new Container());
	    	picture = Toolkit.getDefaultToolkit().createImage(defaultImageData);
			if (picture != null) {
    			tracker.addImage(picture, 0);
    			try {
    				tracker.waitForID(0);
    				tracker.removeImage(picture, 0);
    			} catch(InterruptedException e) {
    				if (JRLog.isError(2))
    					JRLog.error(2, e);
    		    	tracker.removeImage(picture);
    		    	picture = null;
				}
			}
			return picture;
		} else
			return null;
	}

	public boolean isDefaultImage() {
		return useDefaultImage;
	}

	public void setDefaultImage(boolean isDefaultImage) {
		this.useDefaultImage = isDefaultImage;
	}

	public byte[] getDefaultImageData() {
		return defaultImageData;
	}

	public void setDefaultImageData(byte[] defaultImageData) {
		this.defaultImageData = defaultImageData;
	}
	
	public int getRoundingMode() {
		return this.roundingMode;
    }
	
	public void setRoundingMode(int roundingMode) {
		this.roundingMode = roundingMode;
	}
}
