/*
 * Holds a heat map's color settings and moves them through a result stream as one length-prefixed
 * block of Java-serialized bytes. The bytes are made once, on the first writeData or propLength
 * call, and then kept, so the length reported and the bytes written agree. readData replaces both
 * the settings and the kept bytes.
 */
package jet.datastream;

import chart.util.ChartMapColorInfo;

import com.mirevo.util.JRLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The color scale of a heat map chart as a result keeps it: the chart's color settings,
 * serialized.
 */
public class DSChartHeatMapColorInfo {
	private ChartMapColorInfo info;
	private byte[] bytes;

	public DSChartHeatMapColorInfo(ChartMapColorInfo info) {
		this.info = info;
	}

	public ChartMapColorInfo getColorInfo() {
		return info;
	}

	/**
	 * The block is empty when the settings are not Serializable or writing them fails, so only a
	 * zero length goes out.
	 */
	private byte[] bytes() {
		if (bytes == null) {
			bytes = new byte[0];
			if (info instanceof Serializable) {
				try {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					ObjectOutputStream oos = new ObjectOutputStream(bos);
					oos.writeObject(info);
					oos.close();
					bytes = bos.toByteArray();
				} catch (IOException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, e);
					}
				}
			}
		}
		return bytes;
	}

	public void writeData(DataOutput out) throws IOException {
		byte[] b = bytes();
		out.writeInt(b.length);
		out.write(b);
	}

	/** Reads the settings; with none written the settings given stay. */
	public void readData(DataInput in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		if (b.length > 0) {
			try {
				info = (ChartMapColorInfo) new ObjectInputStream(new ByteArrayInputStream(b)).readObject();
				bytes = b;
			} catch (ClassNotFoundException e) {
				throw new IOException(e.toString());
			}
		}
	}

	/**
	 * This is four bytes of length plus the block, so 120 serialized bytes give 124.
	 */
	public int propLength() {
		return 4 + bytes().length;
	}
}
