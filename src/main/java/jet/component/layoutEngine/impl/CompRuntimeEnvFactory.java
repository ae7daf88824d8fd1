/*
 * Builds a CompRuntimeEnv as an anonymous class that captures the three arguments and returns each
 * of them unchanged. registerPlaceHolder is its one method with behavior, and it delegates to the
 * object manager.
 */
package jet.component.layoutEngine.impl;

import java.util.Hashtable;

import jet.component.layoutEngine.CompLayoutOuterEnv;
import jet.component.layoutEngine.CompRuntimeEnv;
import jet.component.layoutEngine.assistor.RuntimeObjManager;
import jet.component.layoutEngine.result.LayoutResultWrapper;
import jet.connect.DbValue;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.ireport.IDataContainer;

/**
 * Makes the runtime environment of a component from its parts.
 */
public class CompRuntimeEnvFactory {
    /**
     * No argument is checked. A null objManager is stored and fails with NullPointerException only
     * when registerPlaceHolder is called. Each call makes a new object that shares the given
     * parts.
     */
    public static CompRuntimeEnv getCompRunEnv(final CompLayoutOuterEnv outEnv, final RuntimeObjManager objManager, final LayoutResultWrapper result) {
        return new CompRuntimeEnv() {
            public CompLayoutOuterEnv getCompOuterEnv() {
                return outEnv;
            }

            public RuntimeObjManager getRuntimeObjManager() {
                return objManager;
            }

            public LayoutResultWrapper getResultWrapper() {
                return result;
            }

            // Passes all five arguments through and returns the manager's index as it is.
            public int registerPlaceHolder(IDataContainer container, JDbBufferCursor parentBuffer, int recIdxInParent, Hashtable<String, DbValue> parameters, Group group) {
                return objManager.registerPlaceHolder(container, parentBuffer, recIdxInParent, parameters, group);
            }
        };
    }
}
