/*
 * Renders an image-button field as HTML, following the same steps as the image component. The
 * image passes through the context's image engine, zoom-scaled geometry is computed, and template
 * properties are set and then appended through toHTMLString. On top of that it adds a disabled
 * flag, a pointer-cursor style when the header is a link, and a full title attribute. A missing
 * render or image resource does not stop rendering; the button is still written with the field's
 * own size and an empty source. beforeRender and afterRender bracket the work, and any exception
 * becomes a WRException naming the class and instance.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Dimension;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderImageButton;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;
import jet.util.Propertiable;
import jet.util.image.ImageResource;

public class ImageButton extends Button {

    public ImageButton(JRObjectResult obj, RuntimeInfo runtimeInfo) {
        super(obj, runtimeInfo);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(ImageButton.class.getName()));
            DSField field = (DSField) dsObj;
            RenderImageButton imgbtn = (RenderImageButton) field.getRender();

            boolean hasImg = false;
            String id = field.getTemplate().getInstName();
            String name = (String) field.getPropertyByName("Name").getObject();
            String alt = (String) field.getPropertyByName("Alt").getObject();
            String title = (String) field.getPropertyByName("rTitle").getObject();
            // The Disabled value is unboxed directly, so a null object here throws inside the try
            // block and is rethrown as a WRException.
            boolean disabled = (Boolean) field.getPropertyByName("Disabled").getObject();

            java.awt.Image img = null;
            java.awt.Rectangle rec = null;
            int imgType = 0;
            boolean isScaleBySelf = false;

            Dimension imgDim = null;
            // Without a render, img stays null and hasImg stays false, so the sizing below falls
            // back to the field's width and height converted to pixels.
            if (imgbtn != null) {
                ImageResource imageResource = imgbtn.getImageResource();
                if (imageResource != null) {
                    img = imageResource.getImage();
                    imgType = imageResource.getImageType();
                }
                rec = imgbtn.getBounds();
                if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0) {
                    hasImg = true;
                } else {
                    hasImg = false;
                    img = null;
                }
                boolean isTransparent = true;
                if (hasImg) {
                    // Image type 0 is asked for as non-transparent, and all other types as
                    // transparent.
                    if (imgType == 0) {
                        isTransparent = false;
                    }
                    ImageInfo info = ctx.getImageEngine().getImage(isTransparent, isScaleBySelf, imgbtn);
                    img = info.getImage();
                    imgType = info.getType();
                    imgDim = new Dimension(img.getWidth(null), img.getHeight(null));
                }
            }

            // The context values are read once and reused by all six size formulas below.
            int zoom = ctx.getZoom();
            int[] borderWidth = ctx.getBorderWidthArray();
            int defaultRes = ctx.getDefaultRes();
            int engineRes = ctx.getEngineRes();

            // Position subtracts the border width after zoom scaling. For example, rec.y 40 at
            // zoom 200 with borderWidth[0] 1 gives 40*200/100-1 = 79.
            int x = hasImg ? rec.x * zoom / 100 - borderWidth[1] : 0;
            int y = hasImg ? rec.y * zoom / 100 - borderWidth[0] : 0;
            int width = hasImg ? rec.width * zoom / 100 : unit2pixel(field.getWidth());
            int height = hasImg ? rec.height * zoom / 100 : unit2pixel(field.getHeight());
            // Multiplying before dividing by engineRes keeps precision in integer math. For
            // example, a height of 150 at zoom 100 with resolutions 96 and 72 gives 150*96/72 =
            // 200.
            int imgWidth = hasImg && !isScaleBySelf ? (int) imgDim.getWidth() * zoom / 100 * defaultRes / engineRes : unit2pixel(field.getWidth());
            int imgHeight = hasImg && !isScaleBySelf ? (int) imgDim.getHeight() * zoom / 100 * defaultRes / engineRes : unit2pixel(field.getHeight());
            String imgPath = null;
            if (hasImg) {
                Propertiable fromURL = field.getPropertyByName("FromURL");
                Object imgSrc = field.getPropertyByName("Src");
                // A true FromURL together with a present Src makes the instance name plus the Src
                // text an extra key for the generated source; otherwise only the image and its
                // type are used.
                if (fromURL != null && Boolean.parseBoolean(fromURL.toString()) && imgSrc != null)
                    imgPath = ctx.buildDynamicSrc(img, imgType, id + imgSrc.toString());
                else
                    imgPath = ctx.buildDynamicSrc(img, imgType);
            } else {
                imgPath = "";
            }

            StringBuffer head = new StringBuffer();
            boolean isLink = ctx.buildRenderHeaderTag(head, field);
            setProperty("head", head.toString());
            // A link header gets an inline pointer cursor, and the tail set at the end closes it
            // with "</a>" instead of "</div>".
            setProperty("isPointer", isLink ? " cursor:pointer;" : "");
            setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height));
            setProperty("id", id);
            setProperty("name", name == null ? "" : name);
            // The value attribute uses ExportHelper.transactValueStr, whereas imageSrc below
            // receives the raw path.
            setProperty("value", ExportHelper.transactValueStr(imgPath));
            setProperty("imageRect", ExportHelper.wrapRectangle(0, 0, imgWidth, imgHeight));
            // A non-empty title becomes a complete title="..." attribute; an empty one leaves the
            // placeholder blank.
            if (!title.equals(""))
                setProperty("title", "title=\"" + title + "\"");
            else
                setProperty("title", "");
            setProperty("alt", alt != null && !alt.equals("") ? alt : "");
            setProperty("imageSrc", imgPath);
            if (disabled)
                setProperty("isDisable", "disabled");
            else
                setProperty("isDisable", "");
            JetRptMode mode = null;
            if (!ctx.isRsd())
                mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();

            // The "actions" property is set only when a report mode exists. Its pairs are each
            // joined with "=" and concatenated.
            if (mode != null) {
                RptRenderer r = mode.getCurrentRender();
                String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
                String actions = "";
                for (int i = 0; i < acts.length; i++)
                    actions += ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=");
                setProperty("actions", actions);
            }
            if (isLink)
                setProperty("tail", "</a>");
            else
                setProperty("tail", "</div>");
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e, new String[]{getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }
}
