/*
 * Declares page operations on report page panels: locating the page that holds a component,
 * listing a report's pages, resolving a page's data set and data container, reading and writing
 * its PageInfo, and handling page breakers, including the objects bound to a breaker, the next
 * breaker after one, and whether a component can take one.
 */
package jet.reportLogic.objectLogic;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IDataContainer;
import jet.report.JetRptPageBreaker;
import jet.report.JetRptPagePanel;
import jet.reportLogic.objectInfo.PageInfo;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;

public interface PageLogic {

	boolean isContainedInPage(JetObject component);

	JetRptPagePanel getPage(JetObject component);
	
	Vector<JetRptPagePanel> getPagePanels(JetRptReport report);

	DataSet getDataSetOfPage(JetRptPagePanel page);

	IDataContainer getDataContainer(JetRptPagePanel page, boolean contextdsontop);

	void updatePageStruct(JetRptReport rpt, JetRptPagePanel page, Object value);

	List<JetRptPageBreaker> getPageBreakerList(JetRptPagePanel page);
	
	List<JetObject> getObjectList(JetRptPagePanel page, JetRptPageBreaker binding);
	
	boolean canInsertPageBreaker(JetObject component);

	JetObject getNextPageBreaker(JetRptPagePanel page, JetRptPageBreaker binding);

	PageInfo getPageInfo(JetRptPagePanel page);

	void setPageInfo(JetRptPagePanel page, PageInfo pageinfo);
}
