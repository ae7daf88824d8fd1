/*
 * Renders a report picture as an absolutely placed image inside a wrapper, either a link or a div
 * closed by the matching tail. render sets the wrapper's position, cursor, ad hoc resize and move
 * flags, and user event attributes. It then calls loadImageAndPosition, which fills the image and
 * imageType fields from the report's image engine and returns the image box. Those fields are
 * written only there and read by render right after, so that call must come before imgSrc is
 * built. When no image is produced, the image falls back to the picture's own box and an empty
 * source.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.resstore.ResourceStore;
import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ComponentPosition;
import com.mirevo.web.modules.pagereport.service.exporter.ExportConstant;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;
import com.mirevo.web.modules.resource.service.util.ResourceKit;

import java.awt.Image;
import java.io.File;
import java.util.Hashtable;

import jet.JDException;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.export.util.ImageInfo;
import jet.report.JRObjectTemplate;
import jet.util.ImagePropertiable;
import jet.util.image.ImageResource;

public class Picture extends ComponentBase {

    /**
     * Set by loadImageAndPosition; null means no image was produced, and imgSrc is then left
     * empty.
     */
    private Image image;
    /**
     * First holds the source resource's type, then is overwritten with the type the image engine
     * reports.
     */
    private int imageType;

    public Picture(JRObjectResult obj, RuntimeInfo info) {
        super(obj, info);
    }

    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            initialize(ExportHelper.getTemplatePath(Picture.class.getName()));
            DSPicture picture = (DSPicture) dsObj;

            StringBuffer hd = new StringBuffer();
            // The header tag decides the wrapper. When it is a link, the cursor becomes a pointer
            // and the tail closes with </a> instead of </div>.
            boolean isLink = ctx.buildPictureHeaderTag(hd, picture);
            setProperty("head", hd.toString());
            setProperty("dsId", ctx.getDSId(picture));
            setProperty("objType", "picture");
            setProperty("compType", String.valueOf(picture.getObjectType()));
            setProperty("cssClass", ctx.getCssName(picture));
            setProperty("id", picture.getTemplate().getInstName());

            RenderBuffer css = new RenderBuffer();
            ComponentPosition cp = computePosition(picture);
            css.appendC("top", cp.getTop() + "px");
            css.appendC("left", cp.getLeft() + "px");
            css.appendC("z-index", getZIndex() + "");
            css.appendC("width", cp.getWidth() + "px");
            css.appendC("height", cp.getHeight() + "px");
            if (isLink) {
                css.appendC("cursor", "pointer");
            }
            setProperty("cssStyle", css.toString());

            // Ad hoc pages that are not RSD get all four resize flags. Moving is enabled only when
            // the template's position value is 2.
            if (ctx.isAdHoc() && !ctx.isRsd()) {
                setProperty("instanceName", picture.getTemplate().getInstName());
                setProperty("isRSZ", "TRUE");
                setProperty("isRSZX", "TRUE");
                setProperty("isRSZY", "TRUE");
                setProperty("isRSZB", "TRUE");
                setProperty("level", ExportHelper.prefixNaming("componentDiv"));

                if (((JRObjectTemplate) picture.getTemplate()).position.intValue() == 2) {
                    setProperty("isCanMove", "TRUE");
                }
            }
            StringBuffer buffer5 = new StringBuffer();
            Hashtable properties = picture.getProperties();

            // Event attributes are written only when the page is not RSD and the picture is not
            // disabled; otherwise the actions section is hidden.
            boolean disabled = (Boolean) picture.getPropertyByName("Disabled").getObject();
            if (!ctx.isRsd() && !disabled) {
                final String[] EVENTS = ExportConstant.EVENTS();
                // Walks EVENTS from last to first. Each event property with a non-empty value
                // becomes an attribute calling a user_ function; for example, value f gives the
                // event name followed by ="user_f".
                for (int k = EVENTS.length; --k >= 0;) {
                    String func = properties.get(EVENTS[k]).toString();
                    if (ExportHelper.notEmpty(func)) {
                        buffer5.append(EVENTS[k] + "=\"user_" + func + "\" ");
                    }
                }
                setProperty("actions", buffer5.toString());
            } else {
                viewLogic.getViewLogic("actions").setVisible(false);
            }

            // The same buffer is reused for the image's own style, so it is cleared first to drop
            // the wrapper declarations.
            css.clear();
            css.appendC("position", "absolute");
            css.appendC("border-width", "0px");
            cp = loadImageAndPosition(picture);
            css.appendC("top", cp.getTop() + "px");
            css.appendC("left", cp.getLeft() + "px");
            css.appendC("width", cp.getWidth() + "px");
            css.appendC("height", cp.getHeight() + "px");
            setProperty("imgCSSStyle", css.toString());
            setProperty("alt", picture.getPropertyByName("Alt").toString());
            setProperty("title", picture.getPropertyByName("Title").toString());
            if (image == null) {
                setProperty("imgSrc", "");
            } else {
                // With a PictureName property, the dynamic source is keyed by instance name plus
                // that name; for example, instance P1 and name logo give P1logo. Otherwise no key
                // is passed.
                Object picName = picture.getPropertyByName("PictureName");
                if (picName != null) {
                    setProperty("imgSrc", ctx.buildDynamicSrc(image, imageType, picture.getTemplate().getInstName() + picName.toString()));
                } else {
                    setProperty("imgSrc", ctx.buildDynamicSrc(image, imageType));
                }
            }
            if (isLink) {
                setProperty("tail", "</a>");
            } else {
                setProperty("tail", "</div>");
            }
            buf.append(toHTMLString());
        } catch (Exception e) {
            throw new WRException(589825, e, new String[]{getClass().getSimpleName() + "@" + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            super.afterRender();
        }
    }

    /**
     * Builds the box from ExportHelper's coordinates for this picture, each converted from report
     * units to pixels. ComponentPosition takes top first, then left.
     */
    private ComponentPosition computePosition(DSPicture picture) {
        int t = unit2pixel(ExportHelper.getY(picture, ctx));
        int l = unit2pixel(ExportHelper.getX(picture, ctx));
        int w = unit2pixel(ExportHelper.getW(picture, ctx));
        int h = unit2pixel(ExportHelper.getH(picture, ctx));
        return new ComponentPosition(t, l, w, h);
    }

    private ComponentPosition loadImageAndPosition(DSPicture picture) throws JDException, ResourceNotFoundException, ResourceLoadException {
        boolean isTransparent = true;
        ImageInfo info = null;
        ImageResource imgRes = null;
        String imagePath = picture.getImgInfo().getImgPath();
        ImagePropertiable p = (ImagePropertiable) picture.getTemplate().getPropertyByName("PictureName");
        // The resource comes from an embedded image first. Failing that, it is loaded by path
        // through the requesting user's resource store, relative to the catalog file. Otherwise it
        // comes from the template itself.
        if (p != null && p.isEmbed()) {
            imgRes = p.getEmbedImageResource();
        } else if (imagePath != null) {
            String userName = (String) ctx.get("username");
            ResourceStore rs = ResourceKit.getResourceStoreByUser(userName);
            imgRes = rs.getMemoryStore().loadImage(new File((String) ctx.get("catalog")), imagePath);
        } else {
            imgRes = picture.getTemplate().getImg(picture);
        }
        imageType = imgRes.getImageType();
        // A resource type of 0 asks the image engine for a non-transparent image; any other type
        // keeps transparency on.
        if (imageType == 0) {
            isTransparent = false;
        }
        info = ctx.getImageEngine().getImage(isTransparent, true, picture);

        // The engine's result replaces both fields. When it yields an image, the box comes from
        // the engine's coordinates rather than the picture's.
        imageType = info.getType();
        image = info.getImage();
        if (image != null) {
            int x = unit2pixel(info.getX());
            int y = unit2pixel(info.getY());
            int width = unit2pixel(info.getWidth());
            int height = unit2pixel(info.getHeight());
            return new ComponentPosition(y, x, width, height);
        }
        // Without an image the picture's own box is used, the same one the wrapper received.
        return computePosition(picture);
    }

    @Override
    public String getObjcType() {
        return null;
    }
}
