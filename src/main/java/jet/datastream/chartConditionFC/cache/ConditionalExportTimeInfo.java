/*
 * Keeps the conditional settings of each chart by chart id, which write and read carry through a
 * PJF stream. It also keeps run-time state that is never written: a cache of condition infos per
 * chart template, and one calculating-manager factory. read expects exactly what write produced:
 * an int count, then for each entry its UTF key followed by the conditional's own data.
 */
package jet.datastream.chartConditionFC.cache;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.datastream.DSChartConditional;
import jet.datastream.DSTemplatible;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;

/**
 * The conditional settings of the charts of a result by chart id, and while the report runs the
 * caches of their conditions by chart template.
 */
public class ConditionalExportTimeInfo {
	private Hashtable<String, DSChartConditional> conditionals = new Hashtable<String, DSChartConditional>();
	private transient Hashtable<DSTemplatible, CacheChartInfo> caches = new Hashtable<DSTemplatible, CacheChartInfo>();
	private transient CalManagerFactory calManagerFactory = new CalManagerFactory();

	public DSChartConditional getDSChartConditionalInfo(String chartID) {
		return chartID == null ? null : conditionals.get(chartID);
	}

	public void setDSChartConditionalInfo(String chartID, DSChartConditional conditional) {
		// Null ids or settings are skipped, since Hashtable rejects null keys and values.
		if (chartID != null && conditional != null) {
			conditionals.put(chartID, conditional);
		}
	}

	/**
	 * Synchronized, so two threads asking for the same new template get one shared info, created
	 * on the first request.
	 */
	public synchronized CacheChartInfo getCacheChartInfo(DSTemplatible template) {
		CacheChartInfo info = caches.get(template);
		if (info == null) {
			info = new CacheChartInfo();
			caches.put(template, info);
		}
		return info;
	}

	public CalManagerFactory getCalManagerFactory() {
		return calManagerFactory;
	}

	public void write(PJFDataOutput out) throws IOException {
		out.writeInt(conditionals.size());
		Enumeration<String> keys = conditionals.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			out.writeUTF(key);
			conditionals.get(key).writeDS(out);
		}
	}

	public void read(PJFDataInput in, int version) throws IOException {
		// Cleared first, so read replaces earlier entries rather than merging with them.
		conditionals.clear();
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			String key = in.readUTF();
			DSChartConditional c = new DSChartConditional();
			try {
				c.readDS(in, null);
			} catch (JRStopEngineException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
				// The stop exception is logged and then rethrown as IOException, so callers of
				// read deal with one exception type.
				throw new IOException(e.toString());
			}
			conditionals.put(key, c);
		}
	}
}
