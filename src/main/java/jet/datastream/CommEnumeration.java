package jet.datastream;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import jet.JRStopEngineException;
import jet.security.PageFilter;
import jet.util.TreeIterater;

/**
 * The pages of a communicator and then of the communicators linked from it, in the order of the
 * link tree. Pages still being laid out are waited for.
 */
public class CommEnumeration implements Enumeration {
	private TreeIterater iter;
	private Communicator current;
	private Communicator last;
	private int pageIdx;
	private DSPage next;

	public CommEnumeration(Communicator comm) {
		this(comm, false);
	}

	/**
	 * @param allPages true to go over every page of a page-filtered result, as a page-level
	 *            security export does; its table then tells who sees which page.
	 */
	public CommEnumeration(Communicator comm, boolean allPages) {
		// A page filter shows only part of the pages. With allPages the pages come from the
		// communicator it filters.
		if (allPages && comm instanceof PageFilter) {
			comm = ((PageFilter) comm).getOriginalComm();
		}
		iter = new TreeIterater(new CommNode(comm), false);
		nextComm();
	}

	private void nextComm() {
		CommNode node = (CommNode) iter.next();
		current = node == null ? null : node.getComm();
		// Page numbers start at 1.
		pageIdx = 1;
	}

	public boolean hasMoreElements() {
		while (next == null && current != null) {
			try {
				// While the engine is still running, a page past the current count is asked for
				// anyway, so it is waited for. A null page means this communicator is done and the
				// next one in the tree is taken.
				if (pageIdx <= current.getPageNum() || !current.isEngineFinished()) {
					next = current.getPage(pageIdx);
				}
			} catch (JRStopEngineException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
				// A stopped engine ends the whole enumeration; later calls also return false.
				current = null;
				return false;
			}
			if (next == null) {
				nextComm();
			} else {
				pageIdx++;
			}
		}
		return next != null;
	}

	public Object nextElement() {
		if (!hasMoreElements()) {
			throw new NoSuchElementException();
		}
		DSPage ret = next;
		next = null;
		last = current;
		return ret;
	}

	/** The communicator of the page hasMoreElements found, else of the page returned last. */
	public Communicator getCurrentCommunicator() {
		return next != null ? current : last;
	}
}
