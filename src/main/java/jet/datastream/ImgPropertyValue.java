package jet.datastream;

import jet.util.ImagePropertiable;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceCenter;
import jet.util.image.ImageTable;

/**
 * An image property read from a data stream: the image's name and, when stored, the image itself.
 */
public class ImgPropertyValue extends PropertyValue implements ImagePropertiable {
	private String name;

	public ImgPropertyValue() {
		// Passes 7 as the property type. The name is kept separately by set, not in the value.
		super(7);
	}

	public void set(String s) {
		name = s;
	}

	public String get() {
		return name;
	}

	public boolean isEmbed() {
		Object o = getObject();
		// The blank image counts as not embedded, so lookups fall back to the name.
		return o instanceof ImageResource && o != ImageResource.BLANK_IMAGERES;
	}

	public ImageResource getEmbedImageResource() {
		return isEmbed() ? (ImageResource) getObject() : null;
	}

	/** The image kept with the value, else the image of its name registered under the id. */
	public ImageResource getImageResourceByID(String scopeId) {
		if (isEmbed()) {
			return getEmbedImageResource();
		}
		ImageTable t = ImageResourceCenter.getImageTable(scopeId);
		ImageResource ir = t == null || name == null ? null : t.get(name);
		// Never returns null: a missing table, name or image gives the blank image.
		return ir == null ? ImageResource.BLANK_IMAGERES : ir;
	}
}
