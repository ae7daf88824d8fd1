package jet.rptengine;

import jet.ireport.IDataContainer;

/**
 * A nested data container waiting to be parsed, with whether it lies under a suppressed detail
 * panel.
 */
public class ContainerDesc {
	private IDataContainer container;
	/**
	 * False until the setter is called; the constructor does not set it.
	 */
	private boolean underDetailPanelSupressedTrue;

	public ContainerDesc(IDataContainer container) {
		this.container = container;
	}

	public IDataContainer getDataContainer() {
		return container;
	}

	public boolean isUnderDetailPanelSupressedTrue() {
		return underDetailPanelSupressedTrue;
	}

	public void setBUnderDetailPanelSupressedTrue(boolean b) {
		underDetailPanelSupressedTrue = b;
	}
}
