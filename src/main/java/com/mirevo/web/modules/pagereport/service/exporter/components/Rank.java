/*
 * Renders a rank field as HTML, optionally with an image drawn by the runtime image engine, by
 * filling a template and appending it to the shared buffer. The field's renderer supplies the
 * image, its bounds, the value, title and alt text. When the image is missing or has no size, the
 * box falls back to the field's own size at origin 0,0 with an empty image source. render runs
 * between beforeRender and afterRender, the latter in a finally block, and wraps any failure in a
 * WRException naming the class and template instance.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Dimension;

import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderRank;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.report.mode.JetRptMode;
import jet.report.mode.common.RptRenderer;

public class Rank extends ComponentBase {

    public Rank(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();

        try {
            initialize(ExportHelper.getTemplatePath(Rank.class.getName()));

            DSField field = (DSField) dsObj;
            String id = field.getTemplate().getInstName();
            RenderRank rank = (RenderRank) field.getRender();

            // create image
            boolean hasImg = false;
            java.awt.Image img = null;
            // Never changed below, so it is always false here and the image-size formulas apply
            // whenever an image is present.
            boolean isScaleBySelf = false;
            java.awt.Rectangle rec = null;
            Dimension imgDim = null;
            int imgType = rank.getImageType();
            
            img = rank.getImageResource().getImage();
            rec = rank.getBounds();
            
            // An image counts only when both dimensions are positive; otherwise it is dropped so
            // later steps treat the rank as having no image.
            if(img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0) hasImg = true;
            else {
                hasImg = false;
                img = null;
            }
            
            boolean isTransparent = true;
            if(hasImg) {
                // Image type 0 requests a non-transparent image; the engine's result then replaces
                // both the image and its type, and imgDim is measured on that processed image.
                if( imgType == 0) isTransparent = false;
                ImageInfo info = ctx.getImageEngine().getImage(isTransparent,isScaleBySelf, rank );
                img = info.getImage();
                imgType = info.getType();
                imgDim = new Dimension(img.getWidth(null), img.getHeight(null));
            }

            // calc geometry
            int zoom = ctx.getZoom();
            int[] borderWidth = ctx.getBorderWidthArray();
            // With an image, the renderer's bounds are zoomed and shifted by the border widths
            // (index 1 on x, index 0 on y); without one, the box sits at 0,0 with the field's
            // converted size.
            int x = hasImg ? rec.x * zoom / 100 - borderWidth[1] : 0;
            int y = hasImg ? rec.y * zoom / 100 - borderWidth[0] : 0;
            int width = hasImg ? rec.width * zoom / 100 : unit2pixel(field.getWidth());
            int height = hasImg ? rec.height * zoom / 100 : unit2pixel(field.getHeight());
            // Multiplying before each division keeps integer precision: a 200-pixel image at zoom
            // 100 with default resolution 96 and engine resolution 192 gives 200*100/100*96/192 =
            // 100.
            int imgWidth = (hasImg && !isScaleBySelf) ? (int)imgDim.getWidth() * zoom / 100 * ctx.getDefaultRes() / ctx.getEngineRes() : width;
            int imgHeight = (hasImg && !isScaleBySelf) ? (int)imgDim.getHeight() * zoom / 100 * ctx.getDefaultRes() / ctx.getEngineRes() : height;

            // Without an image the source is an empty string.
            String imgPath = hasImg ? ctx.buildDynamicSrc(img, imgType) : "";
            String value = (String.valueOf(rank.getValue()));
            String title = rank.getImageRankTitle();
            String alt = rank.getAlt();
            
            StringBuffer hd = new StringBuffer();
            boolean isLink = ctx.buildRenderHeaderTag(hd, field);
            setProperty("head", hd.toString());
            setProperty("isPointer", isLink ? " cursor:pointer;" : "" ); //$NON-NLS-1$
            setProperty("rect", ExportHelper.wrapRectangle(x, y, width, height)); //$NON-NLS-1$
            setProperty("id", id); //$NON-NLS-1$
            setProperty("rankTitle", title); //$NON-NLS-1$
            setProperty("rankSrc", imgPath); //$NON-NLS-1$
            setProperty("isRankPointer", isLink ? " cursor:pointer;" : "" ); //$NON-NLS-1$
            setProperty("rankRect", ExportHelper.wrapRectangle(0, 0, imgWidth, imgHeight)); //$NON-NLS-1$
            setProperty("rankValue", ExportHelper.transactValueStr(value)); //$NON-NLS-1$
            // rankAlt is set only for a non-empty alt; otherwise the property is left unset.
            if (alt != null && !alt.equals("")) setProperty("rankAlt", alt); //$NON-NLS-1$ //$NON-NLS-2$

            JetRptMode mode = null;
            // RSD mode skips the report-mode lookup, which leaves actions unset.
            if (!ctx.isRsd()) {
                mode = ((JRObjectTemplate) field.getTemplate()).getJetRptMode();
            }
            if(mode != null) {
                RptRenderer r = mode.getCurrentRender();
                String[][] acts = ctx.buildActionList(r, ctx.getDSId(field));
                StringBuffer sb = new StringBuffer();
                // Action pairs are joined in list order, with "=" between key and value.
                for (int i = 0; i < acts.length; i++)
                    sb.append(ExportHelper.wrapKeyValuePair(acts[i][0], acts[i][1], "=")); //$NON-NLS-1$
                setProperty("actions", sb.toString()); //$NON-NLS-1$
            }
            // The closing tag follows the same isLink flag that shaped head.
            if(isLink) setProperty("tail", "</a>"); //$NON-NLS-1$
            else setProperty("tail", "</div>"); //$NON-NLS-1$

            buf.append(toHTMLString());
        } catch (Exception e) {
            // Failures are wrapped with code 589825 and a ClassName@instName argument.
            throw new WRException(589825, e, new String[] {
                    getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName() }); //$NON-NLS-1$
        } finally {
            super.afterRender();
        }
    }

    /**
     * Supplies no object type string for this component.
     */
    @Override
    public String getObjcType() {
        return null;
    }
}
