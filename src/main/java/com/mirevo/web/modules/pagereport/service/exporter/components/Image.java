/*
 * Renders a report image field as HTML. The field's image resource is run through the context's
 * image engine and turned into a generated source path. Its position and size are scaled by the
 * zoom percentage, and everything is passed to the component template as named properties. render
 * runs beforeRender, then loads the template for this class, sets the properties, and appends
 * toHTMLString to the buffer; afterRender always runs in the finally block. Any exception is
 * rethrown as a WRException that carries the class name and the template instance name.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Dimension;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderImage;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

public class Image extends ComponentBase {

    public Image(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Image.class.getName()));
            DSField field = (DSField) dsObj;
            RenderImage image = (RenderImage) field.getRender();
            // With no image render, nothing is written to the buffer, but the finally block still
            // calls afterRender.
            if (image == null)
                return;
            boolean hasImg = false;
            String id = field.getTemplate().getInstName();
            String name = (String) field.getPropertyByName("Name").getObject();
            String alt = (String) field.getPropertyByName("Alt").getObject();
            String title = (String) field.getPropertyByName("rTitle").getObject();

            ImageResource imgRes = image.getImageResource();
            if (imgRes == null)
                return;
            java.awt.Image img = imgRes.getImage();
            java.awt.Rectangle rec = null;
            int imgType = imgRes.getImageType();
            boolean isScaleBySelf = false;

            Dimension imgDim = null;
            if (image != null) {
                rec = image.getBounds();
                // AWT reports -1 for a width or height that is not yet known, so an image must
                // have both sizes positive to count as present; otherwise it is dropped.
                if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0) {
                    hasImg = true;
                } else {
                    hasImg = false;
                    img = null;
                }
                boolean isTransparent = true;
                if (hasImg) {
                    // Image type 0 is requested from the engine as non-transparent, and every
                    // other type as transparent.
                    if (imgType == 0) {
                        isTransparent = false;
                    }
                    // The engine's result replaces both the image and its type, so the size and
                    // source below describe the processed image rather than the original resource.
                    ImageInfo info = ctx.getImageEngine().getImage(isTransparent, isScaleBySelf, image);
                    img = info.getImage();
                    imgType = info.getType();
                    imgDim = new Dimension(img.getWidth(null), img.getHeight(null));
                }
            }
            if (img == null)
                hasImg = false;

            // Box coordinates are scaled by the zoom percent and then shifted by the border
            // widths, index 1 for x and index 0 for y. For example, rec.x 200 at zoom 150 with
            // borderWidth[1] 2 gives 200*150/100-2 = 298. With no image, the box sits at 0,0 and
            // takes the field's size in pixels.
            int x = hasImg ? rec.x * ctx.getZoom() / 100 - ctx.getBorderWidthArray()[1] : 0;
            int y = hasImg ? rec.y * ctx.getZoom() / 100 - ctx.getBorderWidthArray()[0] : 0;
            int width = hasImg ? rec.width * ctx.getZoom() / 100 : unit2pixel(field.getWidth());
            int height = hasImg ? rec.height * ctx.getZoom() / 100 : unit2pixel(field.getHeight());
            // The image size is scaled by zoom and then by defaultRes/engineRes, evaluated left to
            // right in integer math. For example, width 300 at zoom 100 with resolutions 96 and 72
            // gives 300, then 28800, then 400. isScaleBySelf stays false here, so this branch
            // applies whenever an image is present.
            int imgWidth = hasImg && !isScaleBySelf ? (int) imgDim.getWidth() * ctx.getZoom() / 100 * ctx.getDefaultRes() / ctx.getEngineRes() : unit2pixel(field.getWidth());
            int imgHeight = hasImg && !isScaleBySelf ? (int) imgDim.getHeight() * ctx.getZoom() / 100 * ctx.getDefaultRes() / ctx.getEngineRes() : unit2pixel(field.getHeight());
            String imgPath = null;
            if (hasImg) {
                Propertiable fromURL = field.getPropertyByName("FromURL");
                Object imgSrc = field.getPropertyByName("Src");
                // When the FromURL property's text parses as true and a Src property exists, the
                // source is built with an extra key made of the instance name followed by the Src
                // text; otherwise only the image and its type are passed.
                if (fromURL != null && Boolean.parseBoolean(fromURL.toString()) && imgSrc != null)
                    imgPath = ctx.buildDynamicSrc(img, imgType, id + imgSrc.toString());
                else
                    imgPath = ctx.buildDynamicSrc(img, imgType);
            } else {
                imgPath = "";
            }
            StringBuffer hd = new StringBuffer();
            // buildRenderHeaderTag writes the opening tag and reports whether it is a link, so the
            // tail must close the same element: "</a>" for a link, "</div>" otherwise.
            boolean isLink = ctx.buildRenderHeaderTag(hd, field);
            setProperty("head", hd.toString());
            setProperty("tail", isLink ? "</a>" : "</div>");
            setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
            setProperty("imgId", id);
            setProperty("imgName", name == null ? "" : name);
            setProperty("imgSrc", imgPath);
            setProperty("imgValue", ExportHelper.transactStr(imgPath));
            setProperty("imgTitle", title);
            setProperty("imgRect", ExportHelper.wrapRectangle(0, 0, imgWidth, imgHeight));
            // A null alt text is written as an empty alt.
            setProperty("imgAlt", alt != null && !alt.equals("") ? alt : "");

            JetRptMode mode = null;
            // Actions are collected only outside Rsd mode and only when the template supplies a
            // JetRptMode. Each name/value pair is joined with "=" and appended, so "acts" stays
            // empty otherwise.
            if (!ctx.isRsd())
                mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
            String ac = "";
            if (mode != null) {
                RptRenderer r = mode.getCurrentRender();
                String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
                for (int i = 0; i < acts.length; i++) {
                    ac += ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=");
                }
            }
            setProperty("acts", ac);
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e, new String[]{getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
