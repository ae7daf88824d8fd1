package jet.component.layoutEngine;

import java.util.Hashtable;

import jet.component.layoutEngine.assistor.RuntimeObjManager;
import jet.component.layoutEngine.result.LayoutResultWrapper;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.ireport.IDataContainer;

/**
 * What a component laid out in a web view runs with: the environment outside it, the manager of
 * its runtime objects and the result it fills.
 */
public interface CompRuntimeEnv {
    CompLayoutOuterEnv getCompOuterEnv();

    /**
     * In environments made by CompRuntimeEnvFactory, this same manager also handles
     * registerPlaceHolder.
     */
    RuntimeObjManager getRuntimeObjManager();

    LayoutResultWrapper getResultWrapper();

    /** Registers a container whose data comes from its parent's record; returns its index. */
    int registerPlaceHolder(IDataContainer container, JDbBufferCursor parentBuffer, int recIdxInParent, Hashtable<String, DbValue> parameters, Group group);
}
