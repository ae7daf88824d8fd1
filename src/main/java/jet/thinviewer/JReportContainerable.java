package jet.thinviewer;

import jet.datastream.DSContainer;

/**
 * A viewer component that builds child components for the children of a result container.
 */
public interface JReportContainerable {
	/**
	 * Expected to add a viewer child for each child of dsContainer.
	 */
	void createChildren(DSContainer dsContainer);
}
