package jet.datastream.chartConditionFC.cache;

import java.util.Hashtable;

/**
 * The conditional show values of one chart, by the name of their control.
 */
public class CacheChartInfo {
	private Hashtable<String, CacheShowValue_ConditionInfo> infos = new Hashtable<String, CacheShowValue_ConditionInfo>();

	public CacheShowValue_ConditionInfo getConditionInfo(String name) {
		// A null name gives null instead of the Hashtable's exception.
		return name == null ? null : infos.get(name);
	}

	public void addShowValue_ConditionInfo(String name, CacheShowValue_ConditionInfo info) {
		// Hashtable rejects null keys and values, so a null name or info throws.
		infos.put(name, info);
	}
}
