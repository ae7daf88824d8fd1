/*
 * Shows a text-box container in the LC viewer by building a view component for each of its data
 * children. createChildren clears the panel, walks the children from last to first, turns each
 * into a view through createComponent and adds it. Buttons are placed at the front.
 * createComponent resolves references, skips objects that are not exported, sets properties and
 * bounds, and recurses into nested containers.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.List;

import jet.datastream.DSContainer;
import jet.datastream.DSGroup;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSReference;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

public class JReportLCTextbox extends JReportNewContainer {

  public void setProperty(PropertySetable dsProperty) {
    super.setProperty(dsProperty);
  }

  /**
   * @param dsContainer DSContainer
   */
  public void createChildren(DSContainer dsContainer) {
    this.removeAll();
    List children = dsContainer.getChildren();
    int size = children.size();
    // Walking backwards while appending leaves the last child at the lowest index, so it paints
    // above earlier ones. Buttons inserted at index 0 go above everything added before them.
    for (int i = size - 1; i >= 0; i--) {
      JRObjectResult dsChild = (JRObjectResult) children.get(i);
      JRObjectRender obj = null;
      // An interruption is logged and rethrown, so the whole build stops. Any other failure writes
      // its error message and skips only that child.
      try {
        obj = createComponent(dsChild);
      } catch (JRInterruptedException e) {
        if (JRLog.isError(2)) {
          JRLog.error(2, "JRInterruptedException", e);
        }
        throw e;
      } catch (Exception e) {
        ViewerTools.writeErrorMessage(2401503, e);
      }

      if (obj != null){
        if(obj instanceof JReportLCButton)
          this.add( (Component) obj, 0);
        else
          this.add((Component)obj);
      }
      this.validate();
    }
  }

  public JRObjectRender createComponent(JRObjectResult dsObject) {
    JRObjectRender obj = null;
    while (dsObject instanceof DSReference) {
      dsObject = ( (DSReference) dsObject).getRefData();
    }

    if (!info.isExport(dsObject))
      return null;
    obj = JReportLCUtil.createViewObject(dsObject, false);

    if (obj != null) {
      JRVisiableResult dsObj = (JRVisiableResult) dsObject;
      obj.setProperty(dsObj);
      Rectangle rect = dsObj.getBounds();
      if(obj instanceof JReportLCParagraph){
          ( ( JReportParagraph) obj).setActualSize(rect);
      }
			else if (obj instanceof JReportParagraph) {
				( ( JReportParagraph) obj).setActualSize(rect);
			}

      // Multi-value containers are excluded because their widget is built during setProperty.
      if (dsObj instanceof DSContainer &&
          !(dsObj instanceof DSMultiValueContainer)) {
        ( (JReportContainerable) obj).createChildren( (DSContainer) dsObj);

      }

      if (!(obj instanceof JReportChartPlatform)) {
        ( (Component) obj).setBounds(rect);
      }
    }
    else if (!(dsObject instanceof DSGroup)) {
      if (JRLog.isTrace(5))
        JRLog.trace(5, 2401518, dsObject);
    }
    return obj;
  }
}
