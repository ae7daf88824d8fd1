/*
 * Builds the component tree of a report body from its data-stream container. createChildren walks
 * the container's children from last to first, creates a viewer component for each exported object
 * and adds it to this body. Sections, sub-report style containers and tables get their own
 * components, and sections and sub-reports fill themselves through their own createChildren, so
 * the build recurses through the report. Objects that the export info does not export are left
 * out. The whole walk is bracketed by the export info's container begin and end calls.
 */
package jet.thinviewer;

import com.mirevo.util.JRLog;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.List;
import java.util.Vector;

import jet.datastream.DSColumn;
import jet.datastream.DSContainer;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTable;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.JRInterruptedException;
import jet.util.PropertySetable;

public class JReportBody extends JReportNewContainer {

  public JReportBody() {
    super();
  }

  /**
   * Set detail object
   * @param propertySetable DSContainer object
   */
  @Override
  public void setProperty(PropertySetable propertySetable) {
    super.setProperty(propertySetable);
  }

  /**
   * Create children
   * @param container DSContainer object
   */
  @Override
  public void createChildren(DSContainer container) {
    int iStartYPos = 0;
    int iEndYPos;
    iEndYPos = getSize().height -1;
    DSSection dsSection;
    Vector secInCurContainer = new Vector();
    JReportContainer guiContainer = null;

    info.handleContainerBegin(container);

    List children = container.getChildren();

    int objectCount = children.size();

    // Children are visited from last to first. Sections are inserted at index 0, so they end up at
    // the front of the component list in their original order, which AWT treats as the top of the
    // z-order. All other objects are appended, so they appear in reverse order.
    for (int i = objectCount - 1; i >= 0; --i) {
      JRObjectResult dsObj = (JRObjectResult) children.get(i);
      int iType = dsObj.getObjectType();
      // Any object type with the 0x200 bit set is handled as a section.
      if ((iType & 0x200) == 0x200) {
        dsSection = (DSSection) dsObj;

        if (info.isExport(dsSection)) {
          Rectangle rSection = dsSection.getBounds();
          boolean notUnderlay = getBooleanPropertyByName(dsSection, "Underlay");
          if (!notUnderlay && iType==DSTemplatible.PAGE_HEADER_PANEL)
              iStartYPos = Math.max(iStartYPos, rSection.y + rSection.height);
          if(iType==DSTemplatible.PAGE_FOOTER_PANEL)
              iEndYPos= Math.min(iEndYPos, rSection.y);
          // An interruption is logged and rethrown, which stops the build. Any other failure is
          // reported, only this section is left out, and the loop goes on with the remaining
          // children.
          try {
            guiContainer = (JReportSection) JReportViewer.createViewObject(dsSection);
            guiContainer.setProperty(dsSection);
            guiContainer.setBounds(rSection);

            guiContainer.setExportInfo(info);
            guiContainer.createChildren(dsSection);
            secInCurContainer.addElement(dsSection);
            add(guiContainer, 0);
          }
          catch (JRInterruptedException e) {
            if (JRLog.isError(2)) {
                JRLog.error(2,"JRInterruptedException", e);
            }
            throw e;
          }
          catch (Exception e) {
          ViewerTools.writeErrorMessage(2401502, e);
          }
        }
      }
      else {
        switch (iType) {
        // shape objects
        case DSTemplatible.ARCSHAPE:
        case DSTemplatible.BOX:
        case DSTemplatible.LINE:
        case DSTemplatible.OVALSHAPE:
        case DSTemplatible.ROUNDBOXSHAPE:
          DSShape dsGeoObj = (DSShape) dsObj;
          if (info.isExport(dsGeoObj)) {
        	  // The shape factory may return null, and then nothing is added.
        	  JRObjectRender comp = ViewerTools.getShapeViewObject(dsGeoObj, resolution);
				if (comp != null) {
					add((Component) comp);
				}	
          }
          break;

        // table
        case DSTemplatible.TABLE:

          if (info.isExport(dsObj)) {
            DSTable dsTable = (DSTable) dsObj;
            guiContainer = (JReportTable) JReportViewer.
                createViewObject(dsTable);
            guiContainer.setProperty(dsTable);
            guiContainer.setBounds(dsTable.getBounds());
            guiContainer.setExportInfo(info);
            // The new table view is emptied first. Its column views are then built from the
            // table's own children, last column first, and each is placed at its column's bounds.
            guiContainer.removeAll();
            Vector tableChildren = dsTable.getChildren();

            for (int j = tableChildren.size() - 1; j >= 0; --j) {

              DSColumn column = (DSColumn) tableChildren.elementAt(j);
              JReportColumn comp = (JReportColumn) JReportViewer.createViewObject(
                  column);
              if (comp != null) {
                comp.setProperty(column);
                ( (Component) comp).setBounds(column.getBounds());
                guiContainer.add(comp);
              }
            }
            add(guiContainer);
          }

          break;

        // containers rendered as sub reports
        case DSTemplatible.SUB_REPORT:
        case DSTemplatible.COMPFLOAT:
        case DSTemplatible.SECTION_OBJECT:
          // The view is created before the export check and is dropped when the object is not
          // exported.
          JReportSubReport subReport = (JReportSubReport) JReportViewer.
                                           createViewObject(dsObj);
          if (!info.isExport(dsObj)) {
            subReport = null;
          }
          if (subReport != null) {
          subReport.setProperty(dsObj);
            subReport.setBounds( ( (DSContainer) dsObj).getBounds());
          subReport.setExportInfo(info);
          subReport.createChildren((DSContainer) dsObj);
          add(subReport);
          }
          break;
        default:
          // All remaining types go through createComponent, which may return null; a null result
          // adds nothing.
          if (info.isExport(dsObj)) {
            JRObjectRender obj = createComponent(dsObj);
            if (obj != null) {
              this.add((Component) obj);
            }
          }
          break;
        }
      }
    }
    // This closes the bracket opened by handleContainerBegin. It is not reached when an
    // interruption propagates out of the loop.
    info.handleContainerEnd(container);
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);

  }

}
