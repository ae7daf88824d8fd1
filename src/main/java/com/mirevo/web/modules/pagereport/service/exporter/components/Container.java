/*
 * Renders a container object. Table-type containers are handed entirely to a VOTable, and any
 * other type produces only a background rectangle, and only when a background colour is set. The
 * work is bracketed by the trace hooks, and any failure is wrapped in a WRException naming the
 * component.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import guitools.PainterConstants;

import java.awt.Color;

import jet.datastream.DSContainer;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;

/**
 * 主要是对VOTable的外容器，一般会有底色存在，所以通常由一个Div包住VOtable
 *
 */
public class Container extends ComponentBase {

    public Container(JRObjectResult o, RuntimeInfo info) {
        super(o, info);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            // dsObj must be a DSContainer, otherwise the cast throws and the exception is wrapped
            // below.
            DSContainer container = (DSContainer)dsObj;
            int type = container.getObjectType();
            switch (type) {
                case DSTemplatible.TABLE:
                    VOTable votb = new VOTable((JRObjectResult) dsObj, ctx);
                    votb.render(buf);
                    break;
                default:
                    buf.append(renderBackground(container));
                    break;
            }
        } catch (Exception e) {
            // The message argument combines the class name with the template instance name.
            throw new WRException(589825, e, new String[]{getClass().getSimpleName() + "@" + ((JRObjectResult)dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    /**
     * 输出输出背景颜色的div
     */
    private String renderBackground(JRVisiableResult obj) throws Exception {
        Color bgcolor = obj.getTemplate().getBackground(obj);
        StringBuffer buffer = new StringBuffer(256);

        // Without a background colour the method returns an empty string, so nothing is appended.
        if (bgcolor != null) {
            //绘制底色
            int left = unit2pixel(ExportHelper.getX(obj, ctx));
            int top = unit2pixel(ExportHelper.getY(obj, ctx));

            int width = obj.getWidth();
            int height = obj.getHeight();
            if (obj.getTemplate().getShadow(obj)) {
                //如果有阴影
                width -= PainterConstants.DEFAULT_SHADOW_WIDTH;
                height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            }

            // The rectangle is built in pixels: left and top come from ExportHelper positions, and
            // width and height from the object's size, each passed through unit2pixel.
            width = unit2pixel(obj.getWidth());
            height = unit2pixel(obj.getHeight());
            java.awt.Rectangle rect = new java.awt.Rectangle(left, top,
                    width,
                    height);
            // A new VOTable over the same object supplies the rectangle drawing, and its
            // constructor records dsObj in ctx once more.
            buffer.append(new VOTable((JRObjectResult) dsObj, ctx).drawRectangle(rect, null, bgcolor));
        }

        return buffer.toString();
    }

    @Override
    public String getObjcType() {
        return null;
    }

}
