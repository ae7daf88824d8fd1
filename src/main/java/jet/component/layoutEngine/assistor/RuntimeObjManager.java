/*
 * Declares the per-component store that a web-view layout uses to create and look up its runtime
 * objects, keyed by template, container or record model. registerPlaceHolder has the same
 * signature as the one in CompRuntimeEnv. The environment made by CompRuntimeEnvFactory forwards
 * its own call to this method.
 */
package jet.component.layoutEngine.assistor;

import java.util.Hashtable;

import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecordModel;
import jet.datastream.DSTemplatible;
import jet.ireport.IDataContainer;
import jet.report.JRObjectTemplate;
import jet.report.JetRptDataContainer;
import jet.rptengine.DSObjectRecycler;
import jet.rptengine.JCompEngine;
import jet.rptengine.creator.AbstractCreator;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptengine.creator.FormCreator;

/**
 * Keeps the runtime objects of a component laid out in a web view: its creators, engines, group
 * trees, record models and result objects.
 */
public interface RuntimeObjManager {
    /**
     * Returns Object, so callers must cast. It pairs with setObjectCreater, which stores a creator
     * for the same template.
     */
    Object getObjectCreater(JRObjectTemplate template);

    void setObjectCreater(JRObjectTemplate template, AbstractCreator creator);

    FormCreator getFormCreator();

    DSObjectRecycler getRecycler();

    JCompEngine initComponentEngine(ExecuteEnv env, JetRptDataContainer container, String name);

    void addGroupTree(Group group);

    JRecordModel getOriginalRM(JRecordModel model);

    /**
     * Two overloads give a sub index, one from a data-stream template and one from a data
     * container.
     */
    int getSubIdx(DSTemplatible template);

    int getSubIdx(JetRptDataContainer container);

    int registerPlaceHolder(IDataContainer container, JDbBufferCursor parentBuffer, int recIdxInParent, Hashtable<String, DbValue> parameters, Group group);
}
