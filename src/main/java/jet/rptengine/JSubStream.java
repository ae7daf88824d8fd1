package jet.rptengine;

import com.mirevo.resstore.ResourceStore;

import jet.datastream.DSDataStreamable;
import jet.datastream.DSSubStream;

/**
 * The stream of a sub report (or a parallel branch) of an engine run; its pages are the main
 * stream's, and so is its resource store unless it has its own.
 */
public class JSubStream extends DSSubStream {
	public JSubStream(JCommunicator communicator, int subIdx) {
		super(communicator, subIdx);
	}

	@Override
	public ResourceStore getResourceStore() {
		ResourceStore rs = super.getResourceStore();
		if (rs == null) {
			DSDataStreamable main = ((JCommunicator) communicator).getMainDataStream();
			// The main stream is asked only when it is not this one. The result may still be null
			// when neither stream has a store.
			if (main != null && main != this)
				rs = main.getResourceStore();
		}
		return rs;
	}
}
