package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;

/**
 * A block of a result set file made from a table of the exporter: saved from its source, loaded
 * back into it.
 */
public abstract class RSDObject {
	/**
	 * Each subclass casts it to its own table type, which save writes and load replaces.
	 */
	protected Object src;

	public void setSrc(Object src) {
		this.src = src;
	}

	public Object getSrc() {
		return src;
	}

	/** Prepares the source for saving. */
	public void manage() throws IOException {
		if (src == null) {
			throw new IOException("no source to save");
		}
	}

	public abstract void save(PJFDataOutput out) throws IOException;

	public abstract void load(PJFDataInput in) throws IOException;

	/**
	 * Only a Map or Collection source is emptied. Any other source, and null, is left as it is.
	 */
	public void clear() {
		if (src instanceof java.util.Map) {
			((java.util.Map) src).clear();
		} else if (src instanceof java.util.Collection) {
			((java.util.Collection) src).clear();
		}
	}
}
