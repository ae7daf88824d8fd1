/*
 * Bundles the five objects that editing a crosstab works with into one holder, so they can be
 * passed together. Each one, null included, is stored as given and only read back through getters.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.resstore.ResourceStore;

import jet.ireport.IReport;
import jet.report.JetRptCTCrossTab;
import jet.reportset.DataSet;
import jet.universe.JetUUniverse;

/**
 * What editing a crosstab needs: the catalog, the report, the crosstab, its data set and the
 * resource store.
 */
public class CrosstabEditInfo {

	/**
	 * The references are final, so the holder cannot be pointed at another catalog, report or
	 * crosstab, but the objects themselves can still change.
	 */
	private final JetUUniverse universe;
	private final IReport report;
	private final JetRptCTCrossTab crosstab;
	private final DataSet dataset;
	private final ResourceStore resourceStore;

	public CrosstabEditInfo(JetUUniverse universe, IReport report, JetRptCTCrossTab crosstab, DataSet dataset,
			ResourceStore resourceStore) {
		this.universe = universe;
		this.report = report;
		this.crosstab = crosstab;
		this.dataset = dataset;
		this.resourceStore = resourceStore;
	}

	public JetUUniverse getUniverse() {
		return universe;
	}

	public IReport getReport() {
		return report;
	}

	public JetRptCTCrossTab getCrosstab() {
		return crosstab;
	}

	public DataSet getDataset() {
		return dataset;
	}

	public ResourceStore getResourceStore() {
		return resourceStore;
	}
}
