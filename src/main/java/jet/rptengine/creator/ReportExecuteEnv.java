/*
 * Forwards report-level layout events (appending pages, page breaks, blank-page removal, LC config
 * and title bar, image info and page ACLs) from the creators to the engine's communicator. It also
 * passes DHTML mode flags to the layout run-time info. It holds no state of its own beyond
 * ExecuteEnv.
 */
package jet.rptengine.creator;

import jet.datastream.DSTextBox;
import jet.datastream.JRVisiableResult;
import jet.report.JetRptDataContainer;
import jet.report.lc.JetRptTitleBar;
import jet.rptengine.util.AssistorImpl;
import jet.security.PageACL;

public class ReportExecuteEnv extends ExecuteEnv {
	/**
	 * @param parentEnv
	 */
	public ReportExecuteEnv(ExecuteEnv parentEnv,JetRptDataContainer dataContainer) {
		super(parentEnv,dataContainer);

	}

	public ReportExecuteEnv(ExecuteEnv parentEnv) {
		super(parentEnv);
	}
	public ReportExecuteEnv(){
		this.setAssistor(new AssistorImpl(null));//如果是开始者,没有parent.
	}

	/**
	 * @param result
	 */
	public void append(JRVisiableResult result) {

		// Hands a finished page body to the communicator; ReportCreator calls this before
		// breakPage for each kept page.
		this.getEngine().getCommunicator().append(result);
	}
	public void removeAllChildrenInPage() {
		this.getEngine().getCommunicator().removeAllChildrenInPage();
	}
	public void breakPage() {
		this.getEngine().getCommunicator().breakPage();

	}
	public void setFinishLayoutInLC(boolean b) {
		this.getEngine().getCommunicator().setFinishLayoutInLC(b);
	}
	public void setPageACL2Engine(PageACL pcl) {
		// ReportCreator sets the same ACL here and through setPageACL2Comm, so the engine and the
		// communicator share it.
		getEngine().setPageACL(pcl);
	}
	public void setPageACL2Comm(PageACL pcl) {
		getEngine().getCommunicator().setPageACL(pcl);
	}

    public void addLC_TitleBar(JetRptTitleBar lcTitleBar){
    	getEngine().getCommunicator().addLC_TitleBar(lcTitleBar);
    }
    public void addLC_Config(DSTextBox dsConfig){
    	getEngine().getCommunicator().addLC_Config(dsConfig);
    }

    public void setRptFromLC(boolean b){
    	getEngine().getCommunicator().setRptFromLC(b);
    }
    public void setImgInfo(){
    	getEngine().getCommunicator().setImgInfo(this.getLayoutRunTimeInfo().getImgInfo());
    }

    public void setDhtmlOnDemand(boolean b) {
    	this.getLayoutRunTimeInfo().setDhtmlOnDemand(b);
	}
	public void setDhtmlPipeLine(boolean b){
		this.getLayoutRunTimeInfo().setDhtmlPipeLine(b);
	}
	public String dumpLayoutInfo() {
		return this.getLayoutRunTimeInfo().dumpInfo();
	}
	public void createReportInfo(){
		// Must run before layout starts; ReportCreator.init calls it first.
		this.getEngine().getCommunicator().createMainReportInfo();
	}

}
