package jet.export.excel.v7x;

import java.util.ArrayDeque;

/**
 * The row layouts of the pages, kept from the first pass of an export for the second, in page
 * order.
 */
class PageRowColQueue {
	private ArrayDeque queue;

	PageRowColQueue(int capacity, ColumnFormatCache cache) {
		// The capacity is only the starting size; the queue grows past it.
		queue = new ArrayDeque(Math.max(capacity, 1));
	}

	void put(RowLayout layout) {
		// Layouts come back out of poll in the order they were put.
		queue.addLast(layout);
	}

	/** the next layout, or null when none is left */
	RowLayout poll() {
		return (RowLayout) queue.pollFirst();
	}

	void clear() {
		queue.clear();
	}
}
