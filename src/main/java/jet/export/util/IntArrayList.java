/*
 * Keeps ints in an array that starts with 16 slots and doubles when full. contains scans linearly,
 * and get reads the array directly, so indices must be below size.
 */
package jet.export.util;

/**
 * A growing list of ints.
 */
public class IntArrayList {
	private int[] data = new int[16];
	private int size;

	public void add(int v) {
		if (size == data.length) {
			int[] n = new int[size * 2];
			System.arraycopy(data, 0, n, 0, size);
			data = n;
		}
		data[size++] = v;
	}

	public boolean contains(int v) {
		for (int i = 0; i < size; i++)
			if (data[i] == v)
				return true;
		return false;
	}

	public int size() {
		return size;
	}

	public int get(int i) {
		return data[i];
	}
}
