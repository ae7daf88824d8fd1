package jet.rptengine;

import jet.datastream.DSPage;

/**
 * The stream of a run that failed before it made one: it holds no pages.
 */
public class JNullStream extends JDataStream {
	public JNullStream(JCommunicator communicator) {
		// Finished as soon as it is built. The overrides below drop every page it is given.
		super(communicator, -1, 1);
		finish();
	}

	@Override
	public void addPage(DSPage page) {
	}

	@Override
	public void addFastPassPage(DSPage page) {
	}

	@Override
	public DSPage getPage(int idx) {
		return null;
	}
}
