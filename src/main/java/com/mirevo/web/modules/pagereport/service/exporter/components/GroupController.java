/*
 * Renders a group's expand/collapse control as an HTML image fragment through a template, fills
 * template properties and appends the result to the caller's buffer. Position and size come from
 * the control. Whether the group shows as expanded is decided from the runtime context: an
 * explicit per-section entry in the expand map wins; otherwise, outside rsd mode, the stored state
 * of the nearest section ancestor is used; the default is expanded. beforeRender runs first, and
 * afterRender always runs last, even when a failure is rethrown as WRException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.pagereport.service.exporter.SectionInfo;

import java.util.Hashtable;

import jet.datastream.DSContainer;
import jet.datastream.DSGroupControlImg;
import jet.datastream.DSSection;
import jet.datastream.JRObjectResult;
import jet.report.JetRptSectionObject;

public class GroupController extends ComponentBase {
    String content;

    public GroupController(JRObjectResult o, RuntimeInfo runtimeInfo) {
        super(o, runtimeInfo);
    }

    @Override
    public String getObjcType() {
        return null;
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            // Initializes from this class's template path before any property is set and before
            // toHTMLString is called at the end.
            this.initialize(ExportHelper.getTemplatePath(GroupController.class.getName()));
            DSGroupControlImg groupController = (DSGroupControlImg) dsObj;

            int x = unit2pixel(ExportHelper.getX(groupController, ctx));
            int y = unit2pixel(ExportHelper.getY(groupController, ctx));
            int width = unit2pixel(ExportHelper.getW(groupController, ctx));
            int height = unit2pixel(ExportHelper.getH(groupController, ctx));
            String id = groupController.getTemplate().getInstName();

            String alt = (String) groupController.getPropertyByName("Alt").getObject();
            String title = (String) groupController.getPropertyByName("Title").getObject();
            Hashtable properties = groupController.getProperties();

            String expandImg = ctx.getDhtmlImgPath() + "expanded_nt.gif";
            String collapseImg = ctx.getDhtmlImgPath() + "collapsed_nt.gif";

            boolean isExpand = true;
            // The expand state is keyed by the DS id of the parent section; a null id leaves the
            // default of expanded.
            String sectionDsid = ctx.getDSId((DSSection) groupController.getParent());

            Hashtable groups = ctx.getGroups();
            Hashtable expandItem = ctx.getExpandItems();

            if (!ctx.isRsd()) {
                DSContainer parent;
                // Climbs the container chain until a container has a section template; if none
                // does, the loop ends with parent null and no SectionInfo is looked up.
                for (parent = (DSContainer) groupController.getParent(); parent != null;
                     parent = (DSContainer) parent.getParent()) {
                    if (parent.getTemplate() instanceof JetRptSectionObject) {
                        break;
                    }
                }
                SectionInfo sInfo = null;
                if (parent != null && parent.getTemplate() instanceof JetRptSectionObject) {
                    Hashtable sectionDsInfos = null;
                    // Each groups entry is an Object array whose second element holds a table of
                    // SectionInfo keyed by section DS id.
                    sectionDsInfos = groups.get(parent) != null ? (Hashtable) ((Object[]) groups.get(parent))[1] : null;
                    sInfo = (sectionDsInfos != null) ? (SectionInfo) sectionDsInfos.get(sectionDsid) : null;
                }

                if (sectionDsid != null) {
                    // An explicit expand-map entry overrides the stored section state. Only the
                    // text "true", in any case, means expanded, so "TRUE" expands and "false" or
                    // "yes" collapses.
                    if (expandItem != null && expandItem.get(sectionDsid) != null) {
                        isExpand = ((String) expandItem.get(sectionDsid)).equalsIgnoreCase("true");
                    } else if (sInfo != null) {
                        isExpand = sInfo.isExpand();
                    }
                }
            } else { // i.e. rsd
                // In rsd mode no section state is consulted, so without an expand-map entry the
                // control stays expanded.
                if (sectionDsid != null && expandItem != null && expandItem.get(sectionDsid) != null) {
                    isExpand = ((String) expandItem.get(sectionDsid)).equalsIgnoreCase("true");
                }
            }

            String[] EVENTS = {
                    "onclick", "onfocus", "onblur", "ondblclick", "onmousedown", "onmouseup", "onmouseover", "onmousemove",
                    "onmouseout", "onkeypress", "onkeydown", "onkeyup", "onchange"
            };

            String style = " z-index:" + getZIndex() + "; ";

            setProperty("gcimgdsId", ctx.getDSId(groupController));
            setProperty("cssClass", ctx.getCssName(groupController));
            setProperty("compType", String.valueOf(groupController.getObjectType()));
            setProperty("id", id);
            setProperty("style", style);
            setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));

            // The image is a fixed 9x9 square centred vertically; for a height of 20, (20 - 9) >>
            // 1 gives a top offset of 5.
            setProperty("imgRect", ExportHelper.wrapRectangle(0, (height - 9) >> 1, 9, 9));
            setProperty("imgSrc", isExpand ? expandImg : collapseImg);
            // Alt and title properties are left unset when the text is empty.
            if (!alt.equals("")) {
                setProperty("imgAlt", alt);
            }
            if (!title.equals("")) {
                setProperty("imgTitle", title);
            }
            setProperty("expandImage", expandImg);
            setProperty("collapseImage", collapseImg);

            String events = "";
            // The loop walks the event list backwards, so handlers are written in reverse order,
            // onchange first and onclick last. Each non-empty handler becomes name="code" with
            // spaces around it.
            for (int i = EVENTS.length; --i >= 0; ) {
                String func = properties.get(EVENTS[i]).toString();
                if (ExportHelper.notEmpty(func)) {
                    events += " " + EVENTS[i] + "=\"" + func + "\" ";
                }
            }
            setProperty("events", events);

            buf.append(toHTMLString());
        } catch (Exception e) {
            // Any exception from the steps above is wrapped with the class name and template
            // instance name, as in GroupController@name.
            throw new WRException(589825, e,
                    new String[]{getClass().getSimpleName() + '@' + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }
}
