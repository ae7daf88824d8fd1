/*
 * Chooses LC viewer components for report data objects and reads border and alignment styles for
 * them. createViewObject picks a view class from the object's type and render, then fetches an
 * instance of it from ViewerRecycler. The views call getBorderWidth, getBorderColor and
 * getHorizontalAlignment while building their Swing widgets. Every property read goes through
 * CCUtil.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;

import javax.swing.SwingConstants;

import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderButton;
import jet.datastream.render.RenderCheckBox;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderRadioButton;
import jet.datastream.render.RenderTextField;
import jet.export.util.CCUtil;

/**
 * DSObject转换成JReportRenderObject工具类
 */
public class JReportLCUtil extends ViewerTools {
	/**
	 * create ObjectRender(ui)
	 * @param dsObject JRObjectResult
	 * @param showInvisibleObj boolean
	 * @return JReportObjectRender
	 */
	public static JReportObjectRender createViewObject(
			JRObjectResult dsObject, boolean showInvisibleObj) {
		int type = dsObject.getObjectType();
		JReportObjectRender obj = null;

		// Invisible objects get no view unless showInvisibleObj is set. Null is also returned for
		// any type not matched below.
		if (showInvisibleObj
        || !getBooleanPropertyByName(dsObject, "Invisible")) {
			// Types with the 0x100 bit set are treated as fields, and their render decides the
			// widget. A render matched by none of the checks falls back to a plain field view.
			if ( (type & 0x100) == 256) {
				Render render = ( (DSField) dsObject).getRender();
				if (render instanceof RenderButton) {
					obj = (JReportObjectRender)ViewerRecycler.
						getObject(JReportLCButton.class);
				} else if (render instanceof RenderCheckBox) {
					obj = (JReportObjectRender)ViewerRecycler.
						getObject(JReportLCCheckbox.class);
				} else if(render instanceof RenderTextField){
					obj = (JReportObjectRender)ViewerRecycler.
						getObject(JReportLCTextfield.class);
				}else if(render instanceof RenderRadioButton){
					obj = (JReportObjectRender)ViewerRecycler.
					getObject(JReportLCRadiobox.class);
				}else{
					obj = (JReportObjectRender)ViewerRecycler.
					getObject(JReportLCField.class);
				}
				
			} else if(type == DSTemplatible.MULTI_VALUE_BOX){
				Render render = ( (DSMultiValueContainer) dsObject).getConfigRender();
				if (render instanceof RenderList) {
					obj = (JReportObjectRender)ViewerRecycler.
					getObject(JReportLCMultiValueContainer.class);
				}else if(render instanceof RenderDropDownList){
					obj = (JReportObjectRender)ViewerRecycler.
					getObject(JReportLCDropdownList.class);
				}
			}
            else if ( type == DSTemplatible.PARAGRAPH ) {
                // Paragraphs get their own LC view, which builds its children through
                // JReportLCParagraph.createComponent.
                obj = (JReportObjectRender)ViewerRecycler.getObject(JReportLCParagraph.class);
			}

		}
		return obj;
	}
	
	public static void getBorderStyle(JRObjectResult object){
		int[] borderStyle = new int[4];
		borderStyle[0]= getIntPropertyByName(object,"TopLine");		
		borderStyle[1]= getIntPropertyByName(object,"BottomLine");		
		borderStyle[2]= getIntPropertyByName(object,"LeftLine");		
		borderStyle[3]= getIntPropertyByName(object,"RightLine");
	}
	
	/**
	 * 获取一个有效border的宽度
	 */	
	public static int getBorderWidth(JRObjectResult object, int resolution){
		// Side widths are read in top, bottom, left, right order and converted to pixels. The
		// first non-zero width wins, so top 0 and bottom 2 pixels give 2, and all zero gives 1.
		int[] borderWidth = new int[4];
		borderWidth[0]= Unit.convertUnitToPixel(getIntPropertyByName(object,"border-top-width"),resolution);
		borderWidth[1]= Unit.convertUnitToPixel(getIntPropertyByName(object,"border-bottom-width"),resolution);
		borderWidth[2]= Unit.convertUnitToPixel(getIntPropertyByName(object,"border-left-width"),resolution);
		borderWidth[3]= Unit.convertUnitToPixel(getIntPropertyByName(object,"border-right-width"),resolution);
		for(int i=0;i<4;i++){
			if(borderWidth[i]!=0){
				return borderWidth[i];
			}
		}
		return 1;
	}
	
	/**
	 * 获取一个有效border的颜色
	 */
	public static Color getBorderColor(JRObjectResult object){
		// Colors are checked in the same side order as getBorderWidth. The first non-null color
		// wins, and black is the default.
		Color[] borderColor = new Color[4];
		borderColor[0]= getColorPropertyByName(object,"border-top-color");		
		borderColor[1]= getColorPropertyByName(object,"border-bottom-color");		
		borderColor[2]= getColorPropertyByName(object,"border-left-color");		
		borderColor[3]= getColorPropertyByName(object,"border-right-color");
		for(int i=0;i<4;i++){
			if(borderColor[i]!=null){
				return borderColor[i];
			}
		}
		return Color.black;
	}
	/**
     * Swing具体的水平对齐常量
	 * 水平左对齐SwingConstants.LEFT（默认）
	 * 水平中间对齐SwingConstants.CENTER
	 * 水平右对齐SwingConstants.RIGHT
	 *
	 */
	public static int getHorizontalAlignment(JRObjectResult object){
		int align = getIntPropertyByName(object,"HorizontalAlignment");
		// Codes 0 and 3 and any unknown code give LEFT, 1 gives RIGHT and 2 gives CENTER.
		switch (align) {
		case 0:
			return SwingConstants.LEFT;
		case 1:
			return SwingConstants.RIGHT;
		case 2:
			return SwingConstants.CENTER;
		case 3:
			return SwingConstants.LEFT;
		default: return SwingConstants.LEFT;
		}

	}
	/**
     * 垂直对齐常量
	 * 垂直中对齐-居中 SwingConstants.CENTER（默认）
	 * 垂直顶对齐SwingConstants.TOP
	 * 垂直底对齐SwingConstants.BOTTOM
	 *
	 */
	public static int getVerticalAlignment(JRObjectResult object){
		int align = getIntPropertyByName(object,"VerticalAlignment");
		// Code 0 and any unknown code give CENTER, 1 gives TOP and 2 gives BOTTOM.
		switch (align) {
		case 0:
			return SwingConstants.CENTER;
		case 1:
			return SwingConstants.TOP;
		case 2:
			return SwingConstants.BOTTOM;
		default: return SwingConstants.CENTER;
		}

	}
	
	/**
	 * These protected wrappers give callers in this package a single route to CCUtil's property
	 * readers.
	 */
	protected static Color getColorPropertyByName(JRObjectResult obj,String key){
		return CCUtil.getColorPropertyByName(obj,key);
	}
	
	protected static boolean getBooleanPropertyByName(JRObjectResult obj,String key){
		return CCUtil.getBooleanPropertyByName(obj,key);
	}
	
	protected static int getIntPropertyByName(JRObjectResult obj,String key){
		return CCUtil.getIntPropertyByName(obj,key);
	}
}
