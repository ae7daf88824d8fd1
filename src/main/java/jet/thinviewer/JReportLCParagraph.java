/*
 * Builds the child view components of a paragraph for the LC viewer. createComponent follows
 * references to their data and skips objects the export info excludes. It then asks JReportLCUtil
 * for a view, applies the data's properties and bounds, and recurses into container data.
 * Multi-value containers are not recursed into, because they draw their own content.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import java.awt.Component;
import java.awt.Rectangle;

import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;

public class JReportLCParagraph extends JReportParagraph {
    /**
     * @param dsObject JRObjectResult
     * @return JRObjectRender
     */
    public JRObjectRender createComponent(JRObjectResult dsObject){
        JRObjectRender obj = null;
        boolean mustShrink = true;
        // A chain of references is followed until real data is reached.
        while(dsObject instanceof DSReference){
            mustShrink = false;
            dsObject = ((DSReference)dsObject).getRefData();
        }
        
        if(!info.isExport(dsObject))
            return null;        
        
        obj = JReportLCUtil.createViewObject(dsObject, false);
        if(obj != null){
            JRVisiableResult dsObj = (JRVisiableResult)dsObject;
            obj.setProperty(dsObj);
            Rectangle rect = dsObj.getBounds();
            if (obj instanceof JReportParagraph) {			  				
				((JReportParagraph) obj).setActualSize(rect);
			}
            
			// Ordinary containers get their children built here, while multi-value containers
			// build their widget inside setProperty.
			if (dsObj instanceof DSContainer && !(dsObj instanceof DSMultiValueContainer)) {
				((JReportContainerable) obj).createChildren((DSContainer) dsObj);
			}
            
            // Chart platforms keep their own bounds, and every other view takes the data bounds.
            if(!(obj instanceof JReportChartPlatform)){
	            ((Component)obj).setBounds(rect);
            }
        }else if(!(dsObject instanceof DSGroup)){
            
            if(JRLog.isTrace(5))
                JRLog.trace(5, 2401518, dsObject);
        }
        
        return obj;
    }
}
