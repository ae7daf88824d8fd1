/*
 * Creates viewer objects by reflection through synchronized static methods. getObject builds a new
 * instance with the class's no-argument constructor. JRInterruptedException is logged and
 * rethrown. Any other instantiation failure is logged and returns null.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import jet.util.JRInterruptedException;

public class ViewerRecycler {

	public static synchronized Object getObject(Class clsName) {
		return createInstance(clsName);
	}

	public static synchronized void recycleObject(Object render) {
		render = null;
	}

	private static Object createInstance(Class clsName) {
	    try{
	        return clsName.newInstance();
	    }catch(JRInterruptedException e){
	        if(JRLog.isError(2)) JRLog.error(2,"JRInterruptedException",e);
	        // Rethrowing stops an interrupted run here instead of hiding it as a null result.
	        throw e;
	    }catch(Exception e){
	        if(JRLog.isError(2)) JRLog.error(2,2401521,clsName,e);

	        return null;
	    }
	}

}
