/*
 * Declares how tabular components are created, either from a row and column count or from a
 * TabularInfo, and two setters for total width and height that each return the tabular.
 */
package jet.reportLogic.objectLogic;

import jet.report.tabular.JetRptTabular;
import jet.reportLogic.objectInfo.TabularInfo;

/**
 * Tabular components.
 */
public interface TabularLogic extends DataContainerLogic {

	JetRptTabular createTabular(int row, int column);

	JetRptTabular setTotalWidth(JetRptTabular rptTabular,int width);

	JetRptTabular setTotalHeight(JetRptTabular rptTabular,int height);

	JetRptTabular createTabular(TabularInfo info);
}
