package jet.rptengine;

import java.io.IOException;

import com.mirevo.util.JRLog;

import jet.datastream.DSPage;
import jet.datastream.DataStream;
import jet.util.IntKeyHashtable;

/**
 * The main data stream of an engine run: pages go to the page cache (and to disk when it is
 * full), or, in fast pass, are kept only until the exporter takes them.
 */
public class JDataStream extends DataStream {
	private int id;
	private DSObjectRecycler recycler;
	/**
	 * Pages are keyed by page number and held only until getFastPassPage takes them.
	 */
	private IntKeyHashtable fastPassPages = new IntKeyHashtable();

	public JDataStream(JCommunicator communicator, int id, int cacheSize) {
		super(communicator, cacheSize);
		this.id = id;
		recycler = new DSObjectRecycler(communicator);
	}

	public void setID(int id) {
		this.id = id;
	}

	public DSObjectRecycler getRecycler() {
		return recycler;
	}

	public void addPage(DSPage page) {
		// An I/O failure while caching is only logged, so addPage never throws it to the caller.
		try {
			cachePage(page);
		} catch (IOException e) {
			if (JRLog.isError(2))
				JRLog.error(2, e);
		}
	}

	public synchronized void addFastPassPage(DSPage page) {
		fastPassPages.put(page.getPageNum(), page);
	}

	/** Hands the page out once; it is dropped from the stream. */
	public synchronized DSPage getFastPassPage(int pnum) {
		return (DSPage) fastPassPages.remove(pnum);
	}

	@Override
	public void clearMem() {
		super.clearMem();
		fastPassPages.clear();
		// After clearMem the stream has no recycler, so getRecycler returns null.
		recycler = null;
	}
}
