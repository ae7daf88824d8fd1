package jet.datastream.chartConditionFC.cache;

import java.util.Hashtable;

import jet.datastream.DSTemplatible;
import jet.rptengine.util.expressionManager.CalculatingManager;
import jet.rptengine.util.expressionManagerImpl.CalculatingManagerImpl;

/**
 * One calculating manager for each chart template, and for each show value and graph type of it.
 */
public class CalManagerFactory {
	private Hashtable<Object, CalculatingManager> managers = new Hashtable<Object, CalculatingManager>();

	public CalculatingManager getCalManager(DSTemplatible template) {
		return get(template);
	}

	/** @param graphType 0 font, 1 line, 2 back to back */
	public CalculatingManager getCalManager(DSTemplatible template, int showValueIndex, int graphType) {
		// A list key compares by its elements, so the same template, index and type always give
		// the same manager.
		return get(java.util.Arrays.asList(template, Integer.valueOf(showValueIndex), Integer.valueOf(graphType)));
	}

	/**
	 * Synchronized so two threads asking for one key do not make two managers.
	 */
	private synchronized CalculatingManager get(Object key) {
		CalculatingManager m = managers.get(key);
		if (m == null) {
			m = new CalculatingManagerImpl();
			managers.put(key, m);
		}
		return m;
	}
}
