package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Vector;

import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;
import jet.util.JRInterruptedException;

/**
 * The pages of a subreport laid out in parts, numbered from 1. The newest cacheSize pages are
 * kept as objects; older ones are kept as their bytes and read back when asked for.
 */
public class SubReportBuffer {
	private int cacheSize;
	private DSDataStreamable stream;
	private Vector pages = new Vector();
	private int next;

	public SubReportBuffer(int cacheSize, DSDataStreamable stream) {
		// At least one page stays an object, even for a cache size of zero or less.
		this.cacheSize = Math.max(cacheSize, 1);
		this.stream = stream;
	}

	public void cachePage(DSSubReport page) {
		pages.addElement(page);
		// The page that just left the cache window. For example, with cacheSize 2 and 4 pages,
		// index 1 becomes bytes and indexes 2 and 3 stay objects.
		int old = pages.size() - cacheSize - 1;
		// Each add moves only one page out, so earlier pages are already bytes.
		if (old >= 0 && pages.elementAt(old) instanceof DSSubReport) {
			DSSubReport p = (DSSubReport) pages.elementAt(old);
			try {
				RandomByteArrayOutputStream bos = new RandomByteArrayOutputStream(p.length());
				p.write(new PJFDataOutput(bos));
				pages.setElementAt(bos.toByteArray(), old);
			} catch (JRInterruptedException e) {
				// Interruptions pass through. Other write failures are logged, and the page stays
				// an object.
				throw e;
			} catch (Exception e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}
		}
	}

	public int size() {
		return pages.size();
	}

	/** The page with the 1-based number, null when there is none. */
	public DSSubReport getPage(int pageNum) {
		if (pageNum < 1 || pageNum > pages.size()) {
			return null;
		}
		Object o = pages.elementAt(pageNum - 1);
		if (o instanceof DSSubReport) {
			return (DSSubReport) o;
		}
		try {
			PJFDataInput in = new PJFDataInput(new RandomByteArrayInputStream((byte[]) o));
			// Skips the int at the start of the stored bytes before reading the page.
			in.readInt();
			DSSubReport p = new DSSubReport();
			p.read(in, stream);
			return p;
		} catch (JRInterruptedException e) {
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
			// A page that cannot be read back gives null, like a missing page.
			return null;
		}
	}

	/** The page after the one returned last, the first one at the start; null after the last. */
	public DSSubReport nextPage() {
		// next counts the pages returned, so the pre-increment gives the 1-based number of the
		// following page.
		return next < pages.size() ? getPage(++next) : null;
	}

	/** Ends the caching; nextPage starts again from the first page. */
	public void finish() {
		next = 0;
	}

	public void clearMem() {
		// Drops all pages, both objects and bytes. The cache size and stream stay.
		pages.clear();
		next = 0;
	}
}
