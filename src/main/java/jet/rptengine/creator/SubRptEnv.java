/*
 * Environment for one subreport run: it finds the subreport engine through the main engine,
 * connects it to this environment's communicator, loads its report panel and starts it with links
 * built from the current record. getSubReportReportPanel must run first, because it sets
 * subReportEngine, which subengineRun, getEngineKeyWord, initSubEnv and getSubreportFormulaQueue
 * all dereference.
 */
package jet.rptengine.creator;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.formula.FormulaQueue;
import jet.jetc.ReadFailureException;
import jet.report.JetRptDataContainer;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubLinkContainer;
import jet.report.JetRptSubReport;
import jet.rptengine.JCompEngine;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubLinkContainer;
import jet.rptengine.JSubReportEngine;
import jet.rptengine.LayoutRunTimeInfo;
import jet.rptengine.SynRecord;
import jet.rptservice.exception.JRSubReportMissedException;

public class SubRptEnv extends ExecuteEnv
{
    /**
     * Kept across calls so parameter links reuse one SynRecord, updated with each new record
     * instead of recreated.
     */
    private JRecord synRecord = null;
    private JSubReportEngine subReportEngine;
    /**
     * Stays -1 until SubReportCreator sets the index it registered.
     */
    private int subIndex = -1;

    public int getSubIndex()
    {
        return subIndex;
    }

    public void setSubIndex(int subIndex)
    {
        this.subIndex = subIndex;
    }

    public SubRptEnv(ExecuteEnv parentEnv, JetRptDataContainer dataContainer)
    {
        super(parentEnv, dataContainer);
        engine = parentEnv.getEngine();
    }

    public SubRptEnv(ExecuteEnv parentEnv)
    {
        super(parentEnv);
        engine = parentEnv.getEngine();
    }

    /**
     * Leaves engine unset, unlike the other two constructors.
     */
    public SubRptEnv()
    {

    }

    /**
     * Returns null when no engine is found, which is only logged, or when the engine has no
     * report; JRSubReportMissedException can come from the engine lookup.
     */
    public JetRptReportPanel getSubReportReportPanel(JetRptSubReport rpt) throws ReadFailureException, JRSubReportMissedException
    {
        JetRptReportPanel subReportReportPanel = null;
        subReportEngine = findSubEngine(rpt);
        if (subReportEngine == null)
        {
            if (JRLog.isError(2))
            {
                JRLog.error(2, 2300117,
                        new Object[]{rpt.getInstName()}, null);
            }
        }
        else
        {
            subReportEngine.setCommunicator(getCommunicator());
            subReportEngine.setMainEngine(getEngine());
            subReportEngine.setExecuteEnv(this);

            subReportReportPanel = subReportEngine.getReport();
            if (subReportReportPanel != null)
            {
                // The instance name is the report's runtime alias, two underscores and the
                // instance name; the value then held in rpt.runTimeInstName is what tracing and
                // initSubReport use.
                String subrptName = subReportEngine.getReport().getRuntimeReportAlias() + "__" + rpt.getInstName();
                getCommunicator().setRuntimeInstName(rpt, subrptName);

                subrptName = rpt.runTimeInstName.get();
                if (JRLog.isTrace(6))
                {
                    JRLog.trace(6, 6300020,
                            new Object[]{rpt, subrptName});
                }
                getCommunicator().initSubReport(subReportEngine, subReportReportPanel, subrptName);
                // Embedded fonts merge into header 0: an empty main list takes the subreport's
                // list, otherwise it is appended after "; " unless already present as a substring,
                // so "A" with "B" gives "A; B" and a second "B" changes nothing.
                String subEmbFonts = subReportReportPanel.fontNamess.toString();
                if (subEmbFonts != null && subEmbFonts.length() > 0)
                {
                    String mainEmbFonts = getCommunicator().getHeaderInfo(0).getEmbFonts();
                    if (mainEmbFonts != null && mainEmbFonts.length() > 0)
                    {
                        if (mainEmbFonts.indexOf(subEmbFonts) == -1)
                        {
                            getCommunicator().getHeaderInfo(0).setEmbFonts(mainEmbFonts + "; " + subEmbFonts);
                        }
                    }
                    else
                    {
                        getCommunicator().getHeaderInfo(0).setEmbFonts(subEmbFonts);
                    }
                }
            }

        }
        return subReportReportPanel;
    }

    /**
     * Copies modified date, user, security context, DHTML mode, template and listener from this
     * environment and builds the links before start, so the engine starts with all of them in
     * place.
     */
    public void subengineRun(JetRptSubReport rpt, JRecord record)
    {
        subReportEngine.setMainEngine(getEngine());
        subReportEngine.setFetchSupportInfo(getFetchSupportInfo());

        subReportEngine.getSystemVariable().setModifiedDate(getSystemVariable().getModifiedDate());
        subReportEngine.setUserName(getSystemVariable().getUserName());
        subReportEngine.setSecurityContext(getSecCxt());
        subReportEngine.setDHTML(isDHTML());
        subReportEngine.setRptSubReport(rpt);
        subReportEngine.addListener(getRptListener());
        addSubLinks(rpt, record);

        subReportEngine.start();
    }

    /**
     * With no sublink containers but some parameter links, one container is built from the
     * parameter links and the SynRecord; otherwise one container per sublink container gets the
     * raw record. An empty list is passed on as null.
     */
    private void addSubLinks(JetRptSubReport rpt, JRecord record)
    {
        ArrayList subLinks = new ArrayList();

        List children = rpt.getSubLinkContainers();
        int iSize = children.size();
        List vParameterLinks = rpt.getParameterLinks();
        JetRptSubLinkContainer jetRptSubLinkContainer = null;
        if (iSize == 0 && vParameterLinks.size() > 0)
        {
            JSubLinkContainer jSubLinkContainer = new JSubLinkContainer();
            // With a null record synRecord keeps its previous value, which is null on the first
            // call.
            if (record != null)
            {
                if (synRecord == null)
                {
                    synRecord = new SynRecord(this, record);
                }
                else
                {
                    ((SynRecord) synRecord).updateSynRecord(this, record);
                }

            }

            jSubLinkContainer.initialSubLinks(this, jetRptSubLinkContainer, vParameterLinks, synRecord);
            subLinks.add(jSubLinkContainer);
        }
        else
        {
            for (int i = 0; i < iSize; i++)
            {
                jetRptSubLinkContainer = (JetRptSubLinkContainer) children.get(i);
                JSubLinkContainer jSubLinkContainer = new JSubLinkContainer();
                jSubLinkContainer.initialSubLinks(this, jetRptSubLinkContainer, vParameterLinks, record);
                subLinks.add(jSubLinkContainer);
            }
        }
        if (subLinks.size() != 0)
        {
            subReportEngine.setSubLinkContainers(subLinks);
        }
        else
        {
            subReportEngine.setSubLinkContainers(null);
        }
        // Caching is on when the template asks for it or a rerun or rerun-save is in progress;
        // recMax holds records per page, then the maximum page number.
        subReportEngine.setCache(rpt.cache.get() || isReRunSave() || isReRun());
        subReportEngine.setReRun(isReRun());
        int[] recMax = new int[2];
        recMax[0] = rpt.recordsPerPage.get();
        recMax[1] = rpt.maxPageNumber.get();
        subReportEngine.setRecMax(recMax);


    }

    public String getEngineKeyWord()
    {
        return subReportEngine.getEngineKeyWord();
    }

    /**
     * The child environment shares the report creator and listener, runs with the subreport
     * engine, and receives the same cloned runtime info object as the engine, so a change made
     * through either is seen by both.
     */
    public void initSubEnv(ExecuteEnv subEnv)
    {
        subEnv.setReportCreator(getReportCreator());
        subEnv.setRptEngine(subReportEngine);
        subEnv.setRptListener(getRptListener());
        LayoutRunTimeInfo layoutRunTimeInfo = getLayoutRunTimeInfo().clone();
        subReportEngine.setLayoutRunTimeInfo(layoutRunTimeInfo);
        subEnv.setRuntimeInfo(layoutRunTimeInfo);
    }

    /**
     * A JCompEngine is unwrapped to its report engine before the subreport engine is looked up.
     */
    private JSubReportEngine findSubEngine(JetRptSubReport rpt) throws JRSubReportMissedException
    {
        JReportEngine primaryEngine = null;
        if (getEngine() instanceof JCompEngine)
        {
            primaryEngine = ((JCompEngine) getEngine()).getReportEngine();
        }
        else
        {
            primaryEngine = getEngine();
        }
        return primaryEngine.getSubReportEngine(rpt);
    }

    public FormulaQueue getSubreportFormulaQueue(JetRptDataContainer rptDataContainer)
    {


        return subReportEngine.getFormulaQueue(rptDataContainer);

    }


}
