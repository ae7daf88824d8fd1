/*
 * Keeps the state of each chart by id, an int index per chart name, and the conditional chart
 * settings of one result. write emits three sections in a fixed order: the states (count, then UTF
 * key and state for each), the index (count, then UTF key and int for each), and then the
 * conditional settings; read consumes them in that same order.
 */
package jet.datastream.exportInfo;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.datastream.chartConditionFC.cache.ConditionalExportTimeInfo;
import jet.ie.io.PJFDataInput;
import jet.ie.io.PJFDataOutput;

public class ChartExportInfoImpl implements ChartExportInfo {
	private Hashtable<String, ChartExportTimeInfo> timeInfos = new Hashtable<String, ChartExportTimeInfo>();
	private Hashtable<String, Integer> chartIndex = new Hashtable<String, Integer>();
	private ConditionalExportTimeInfo conditional = new ConditionalExportTimeInfo();

	public Hashtable getChartExportTimeInfo() {
		return timeInfos;
	}

	/** The state of the chart with the id, a new one kept under the id when none is kept yet. */
	public ChartExportTimeInfo getChartExportTimeInfo(String chartID) {
		// A null id gets null instead of a new entry, since Hashtable rejects null keys.
		if (chartID == null) {
			return null;
		}
		ChartExportTimeInfo info = timeInfos.get(chartID);
		if (info == null) {
			info = new ChartExportTimeInfoImpl();
			timeInfos.put(chartID, info);
		}
		return info;
	}

	public Hashtable<String, Integer> getChartIndex() {
		return chartIndex;
	}

	public void setChartIndex(Hashtable<String, Integer> index) {
		// Null becomes an empty table, so write and read never meet a null index.
		chartIndex = index == null ? new Hashtable<String, Integer>() : index;
	}

	public ConditionalExportTimeInfo getConditionalChartExportInfo() {
		return conditional;
	}

	public void setConditionalChartExportInfo(ConditionalExportTimeInfo info) {
		conditional = info;
	}

	public void write(PJFDataOutput out) throws IOException {
		// Each stored state is cast to ChartExportTimeInfoImpl, so any other kind of state put
		// into the table returned by getChartExportTimeInfo() makes write throw
		// ClassCastException.
		out.writeInt(timeInfos.size());
		Enumeration<String> keys = timeInfos.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			out.writeUTF(key);
			((ChartExportTimeInfoImpl) timeInfos.get(key)).write(out);
		}
		out.writeInt(chartIndex.size());
		keys = chartIndex.keys();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			out.writeUTF(key);
			out.writeInt(chartIndex.get(key).intValue());
		}
		conditional.write(out);
	}

	public void read(PJFDataInput in, int version) throws IOException {
		timeInfos.clear();
		int size = in.readInt();
		for (int i = 0; i < size; i++) {
			String key = in.readUTF();
			ChartExportTimeInfoImpl info = new ChartExportTimeInfoImpl();
			info.read(in);
			timeInfos.put(key, info);
		}
		chartIndex.clear();
		size = in.readInt();
		for (int i = 0; i < size; i++) {
			String key = in.readUTF();
			chartIndex.put(key, Integer.valueOf(in.readInt()));
		}
		// A fresh instance is read, so conditional settings set before read are replaced rather
		// than filled in.
		conditional = new ConditionalExportTimeInfo();
		conditional.read(in, version);
	}
}
