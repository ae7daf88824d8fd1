/*
 * Renders one navigation button of a report as HTML through the class's template. It picks between
 * a plain button and an image button, and builds an image URL through the runtime's image engine
 * when the image has a usable size. It converts the button's geometry from report units to pixels
 * and copies text, item type and CSS data into template properties. It sets the disabled state
 * from the runtime's back and forward availability. `beforeRender` and `afterRender` bracket the
 * work, and the filled template is appended to the caller's buffer.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import com.mirevo.web.WRException;
import com.mirevo.web.modules.pagereport.service.exporter.ExportHelper;
import com.mirevo.web.modules.pagereport.service.exporter.RenderBuffer;
import com.mirevo.web.modules.pagereport.service.exporter.RuntimeInfo;

import java.awt.Dimension;

import jet.datastream.DSNavigateButton;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderImageButton;
import jet.export.util.ImageInfo;
import jet.util.image.ImageResource;
import jet.web.dhtml.ExportRuntimeInfo;

public class NavigateButton extends Button {
    
    public NavigateButton(JRObjectResult obj, RuntimeInfo ctx) {
        super(obj, ctx);
    }
    
    @Override
    public void render(RenderBuffer buf) throws WRException {
        super.beforeRender();
        try {
            // Loads the template for this class before any property is set on it.
            initialize(ExportHelper.getTemplatePath(NavigateButton.class.getName()));
            DSNavigateButton button = (DSNavigateButton)dsObj;
            Render render = button.getRender();
            String imgPath  = "";
            // Defaults describe a plain button with an empty image source; only a
            // `RenderImageButton` render switches the mode to "image".
            String renderType = "button";
            if (render instanceof RenderImageButton) {
                boolean isScaleBySelf = false;
                boolean isTransparent = true;
                boolean hasImg = false;
                ImageResource imgRes = render.getImageResource();
                java.awt.Image img = imgRes.getImage();
                java.awt.Rectangle rec = null;
                int imgType = imgRes.getImageType();
                Dimension imgDim = null;
                if(render!=null){
                    rec = render.getBounds();
                    // An image counts only when it exists and has a positive width and height;
                    // otherwise it is dropped so no image URL is built for it.
                    if(img!=null&& img.getWidth(null)>0&& img.getHeight(null)>0){	//has image
                        hasImg = true;
                    }else {
                        hasImg = false;
                        img = null;
                    }
                    if(hasImg){
                       // Image type 0 makes the engine request a non-transparent image; every
                       // other type keeps transparency on.
                       if (imgType == 0)
					 {
					 isTransparent = false;
					 }
                        // The engine's result replaces both the image and its type, so the URL
                        // built below uses what the engine produced, not the raw resource.
                        ImageInfo info = ctx.getImageEngine().getImage(isTransparent,isScaleBySelf,render);
                        img = info.getImage();
                        imgType = info.getType();
                        imgDim = new Dimension(img.getWidth(null), img.getHeight(null));
                    }
                }
                // With no usable image the source stays empty, while the render type is still
                // "image".
                imgPath = hasImg ? ctx.buildDynamicSrc(img,  imgType) : "";
                renderType = "image";
            }
            setProperty("renderType", renderType);
            setProperty("imgSrc", imgPath ); 
            // Position and size are converted from report units to pixels for the inline
            // rectangle.
            int x = unit2pixel(button.getX());
            int y = unit2pixel(button.getY());
            int width = unit2pixel(button.getWidth());
            int height = unit2pixel(button.getHeight());
            String rect = ExportHelper.wrapRectangle(x,y,width,height);
            setProperty("rect", rect);
            String style = ExportHelper.getStyle(button,ctx);
            String cssClass = ctx.getCssName(button);	
            setProperty("btnClass", cssClass);	
            // These casts take the template's "Text" property as a String and "NavItemType" as an
            // Integer; another type throws and is wrapped below.
            String value = (String)button.getTemplate().getPropertyByName("Text").getObject();
            setProperty("value", value); 
            setProperty("dsid", ctx.getDSId(button));
            int type = (Integer)button.getTemplate().getPropertyByName("NavItemType").getObject();
            setProperty("type", Integer.toString(type));
            setProperty("compType", String.valueOf(button.getObjectType()));
            // The runtime info is cast to `ExportRuntimeInfo` to ask whether this button can move
            // back or forward.
            boolean canBack = ((ExportRuntimeInfo)ctx).canBack(button);
            boolean canForward = ((ExportRuntimeInfo)ctx).canForward(button);
            // Type 3 follows canBack and type 2 follows canForward; when unavailable the button
            // gets disabled="disabled" and "  opacity:0.3;" appended to its style, e.g. type 3
            // with canBack false.
            if (type == 3) {
                    if (!canBack) {
                            setProperty("disabled", "disabled");
                            style = style + "  opacity:0.3;";
                    } else {
                            setProperty("disabled", "");
                    }
            } else if (type == 2) {
                    if (!canForward) {
                            setProperty("disabled", "disabled");
                            style = style + "  opacity:0.3;";					
                    } else {
                            setProperty("disabled", "");
                    }
            } else if (canBack || canForward) {
                    setProperty("disabled", "");
            } else {
                    if (type == 5
                                    && !canBack && !canForward) {
                            setProperty("disabled", "disabled");
                            style = style + "  opacity:0.3;";
                    }
            }
            // Set after the branches so the style includes any opacity added above.
            setProperty("btnStyle", style);
            buf.append(toHTMLString());
        } catch (Exception e) {
            // Any failure is wrapped with the class name and template instance name, e.g.
            // "NavigateButton@" followed by the instance name.
            throw new WRException(589825, e, new String[]{getClass().getSimpleName() + '@' + ((JRObjectResult) dsObj).getTemplate().getInstName()});
        } finally {
            // Runs whether rendering succeeded or threw.
            super.afterRender();
        }
    }
}
