package jet.reportLogic.objectLogic;

import jet.report.JetRptMultiValueContainer;

/**
 * Multi-value container components.
 */
public interface MultiValueContainerLogic {

	/**
	 * Declares creating a multi-value container component for an int render type.
	 */
	JetRptMultiValueContainer createMultiValueContainer(int renderType);
}
