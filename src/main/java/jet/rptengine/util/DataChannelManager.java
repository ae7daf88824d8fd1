package jet.rptengine.util;

import java.util.Hashtable;
import java.util.List;

import com.mirevo.util.JRLog;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataservice.api.FCValLstQueryOption;
import jet.dataservice.api.JDataService;
import jet.rptservice.api.IOSFQueryInfoFetcher;

/**
 * The value lists of filter controls: each registered one (by id) is the distinct values of a
 * mapping name under the queries of the data containers its filter applies to, read from the
 * data service when first asked for and kept until it is unregistered or no longer used.
 */
public class DataChannelManager {
	private JDataService dataService;
	private IOSFQueryInfoFetcher fetcher;
	private Hashtable<Integer, Object[]> channels = new Hashtable<Integer, Object[]>();
	private int nextId = 0;

	public DataChannelManager(JDataService dataService, IOSFQueryInfoFetcher fetcher) {
		this.dataService = dataService;
		this.fetcher = fetcher;
	}

	public IOSFQueryInfoFetcher getFetcher() {
		return fetcher;
	}

	/** @return the id of the value list */
	public synchronized int registFCQry(int[] queryIds, FCValLstQueryOption option, List<String> dcInstNames) {
		// Ids start at 0 and grow by one, so an unregistered id is not handed out again.
		int id = nextId++;
		// Holds {query ids, option, data container names, value list}; the list stays null until
		// it is first read.
		channels.put(Integer.valueOf(id), new Object[] { queryIds, option, dcInstNames, null });
		return id;
	}

	/**
	 * All access is synchronized, so each value list is read from the data service once even with
	 * concurrent callers.
	 */
	public synchronized JDbBufferData[] getFCValueList(int id) throws DSException {
		Object[] c = channels.get(Integer.valueOf(id));
		// An unknown or unregistered id gives null.
		if (c == null)
			return null;
		if (c[3] == null) {
			FCValLstQueryOption o = (FCValLstQueryOption) c[1];
			c[3] = dataService.getValueList((int[]) c[0], o.getMappingName(), o.isIncludeNull());
		}
		// A new one-element array each call around the same buffer.
		return new JDbBufferData[] { (JDbBufferData) c[3] };
	}

	public synchronized void unregistFCQry(int id) {
		// Unknown ids are ignored; a buffer is closed only if it was read.
		close(channels.remove(Integer.valueOf(id)));
	}

	private static void close(Object[] c) {
		if (c != null && c[3] != null) {
			try {
				((JDbBufferData) c[3]).close();
			} catch (DSException e) {
				if (JRLog.isError(2))
					JRLog.error(2, e);
			}
		}
	}

	public synchronized void closeAllDataChannels() {
		for (Object[] c : channels.values())
			close(c);
		channels.clear();
	}

	/** Closes the value lists none of whose data containers a filter still applies to. */
	public synchronized void closeAllUnusedDataChannels(OSFWithDcManager manager) {
		// Iterates over a copy of the keys, so removing from the table inside the loop is allowed.
		for (Integer id : new java.util.Vector<Integer>(channels.keySet())) {
			List<String> dcs = (List<String>) channels.get(id)[2];
			boolean used = false;
			// A value list without data container names counts as not used.
			for (int i = 0; dcs != null && !used && i < dcs.size(); i++)
				used = manager.containsDataContainer(dcs.get(i));
			if (!used)
				close(channels.remove(id));
		}
	}
}
