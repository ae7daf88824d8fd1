package jet.ie;

import java.util.Hashtable;

/**
 * Where the branches of parallel (multi-branch) data sets start among the reports of a result and
 * how many there are, and the index of each report by name.
 */
public class ParallelInfo {
	public int size;
	public int[] paraPos;
	public int[] paraLen;
	public Hashtable nameIndex = new Hashtable();

	public void setParaSize(int size) {
		this.size = size;
		// Replaces both arrays with zeroed ones, losing any earlier positions and lengths.
		paraPos = new int[size];
		paraLen = new int[size];
	}
}
