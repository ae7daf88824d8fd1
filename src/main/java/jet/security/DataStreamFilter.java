package jet.security;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.ie.ZipToolkit;
import jet.ie.io.PJFDataOutput;

/**
 * The data stream of a result showing only the selected pages of another one: its page n is page
 * pageNums[n - 1] of the original.
 */
public class DataStreamFilter extends DataStream {

	private final DataStream original;
	private final int[] pageNums;

	public DataStreamFilter(Communicator comm, DataStream original, int[] pageNums) {
		super(comm, 1);
		this.original = original;
		this.pageNums = pageNums;
	}

	public DSPage getPage(int idx) throws IOException, JRStopEngineException {
		// Pages are numbered from 1; an index outside 1..pageNums.length gives null rather than
		// throwing.
		return idx < 1 || idx > pageNums.length ? null : original.getPage(pageNums[idx - 1]);
	}

	/**
	 * Writes the selected pages, one after the other; returns where each starts.
	 */
	public long[] saveTo(PJFDataOutput out, Communicator comm, boolean isZip) throws IOException,
			JRStopEngineException {
		// Offsets are absolute in out, counted from its position on entry, and use the stored,
		// possibly gzipped, length: pages of 100 and 80 bytes from position 10 start at 10 and
		// 110.
		long[] entries = new long[pageNums.length];
		long pos = out.getPosition();
		for (int i = 0; i < pageNums.length; i++) {
			entries[i] = pos;
			DSPage page = original.getPage(pageNums[i]);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			page.write(new PJFDataOutput(baos));
			byte[] buf = baos.toByteArray();
			if (isZip)
				buf = ZipToolkit.GZip(buf);
			out.write(buf);
			pos += buf.length;
		}
		return entries;
	}
}
