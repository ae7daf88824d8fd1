package jet.datastream;

import jet.util.ImageListPropertiable;

/**
 * A property holding a list of images, read from a data stream.
 */
public class ImgListPropertyValue extends PropertyValue implements ImageListPropertiable {
	public ImgListPropertyValue() {
		// Passes 12 as the property type. PropertyValue.set keeps the text unchanged for this
		// type.
		super(12);
	}

	public Object get() {
		return getObject();
	}
}
