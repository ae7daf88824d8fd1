package jet.datastream.chartConditionFC.cache;

import java.util.Hashtable;

import jet.datastream.DSTemplatible;
import jet.rptengine.util.expressionManager.CalculatingManager;
import jet.rptengine.util.expressionManagerImpl.CalculatingManagerImpl;

/**
 * One calculating manager for each chart template.
 */
public class CalManagerFactory {
	private Hashtable<DSTemplatible, CalculatingManager> managers = new Hashtable<DSTemplatible, CalculatingManager>();

	public synchronized CalculatingManager getCalManager(DSTemplatible template) {
		CalculatingManager m = managers.get(template);
		if (m == null) {
			m = new CalculatingManagerImpl();
			managers.put(template, m);
		}
		return m;
	}
}
