package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;

/**
 * The place of a data component in a web page whose content is made later: its bounds and the
 * key it was registered under. It has no template.
 */
public class DsPlaceholder extends JRVisiableResult {
	private short key;

	public int getObjectType() {
		return DSTemplatible.PLACEHOLDER;
	}

	public short getKey() {
		return key;
	}

	public void setKey(short key) {
		this.key = key;
	}

	/** Keeps the bounds as they are: with no template there are no defaults to drop. */
	protected void beforeWrite() {
	}

	/**
	 * Reads in the order writeProperties writes: key, x, y, width, height.
	 */
	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		key = in.readShort();
		setX(in.readInt());
		setY(in.readInt());
		setWidth(in.readInt());
		setHeight(in.readInt());
	}

	protected void writeProperties(DataOutput out) throws IOException {
		out.writeShort(key);
		out.writeInt(getX());
		out.writeInt(getY());
		out.writeInt(getWidth());
		out.writeInt(getHeight());
	}

	/**
	 * 2 bytes for the key plus four 4-byte ints for the bounds: 2 + 16 = 18. Keep it in step with
	 * writeProperties.
	 */
	protected int propLength() {
		return 18;
	}

	public Object copyObject() {
		DsPlaceholder p = new DsPlaceholder();
		p.key = key;
		p.setX(getX());
		p.setY(getY());
		p.setWidth(getWidth());
		p.setHeight(getHeight());
		return p;
	}
}
