/*
 * Shows a multi-value container whose configuration render is a drop-down list as a Swing combo
 * box inside a container panel. setProperty reads the container's colors and resolution, then
 * hands the config render to treatRender. treatRender builds the combo box from the render's
 * texts, places it in pixels, picks the selected entry and applies the border and font. When the
 * container sets no background, resolveBackgroundColor walks up the parents for one.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.border.LineBorder;

import jet.datastream.DSContainable;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.export.util.CCUtil;
import jet.util.PropertySetable;

public class JReportLCDropdownList extends JReportNewContainer implements JReportLCObject {
	private Render configRender = null;

	private DSMultiValueContainer container = null;

	private Color background;

	private Color foreground;

	private String value = "";

	JComboBox comboBox;

	public void setProperty(PropertySetable propertySetable) {
		container = (DSMultiValueContainer) propertySetable;
		// When the config render is null, treatRender is skipped and comboBox stays null, so
		// setSelectedIndex must not be called in that case.
		configRender = container.getConfigRender();

		background = CCUtil
				.getColorPropertyByName(container, "Background");
		if (background == null) {
			background = resolveBackgroundColor((DSContainable) container.getParent());
		}
		// The resolution has to be set before treatRender, which converts the render's unit
		// coordinates with it.
		resolution = container.getResolution();
		foreground = CCUtil
				.getColorPropertyByName(container, "Foreground");

		// 绘制下拉列表
		if (configRender != null)
			treatRender(configRender);

	}

	// 找出当前的selected下标
	private int findSelectedIndex(RenderDropDownList render) {
		// The result is the first position of the selected text among the texts, or -1 when the
		// list is empty or the text is absent. For example, texts [A, B, C] with B selected give
		// 1.
		List texts = new Vector(render.getTexts());
		String selectedText = render.getSelectedTexts();
		int index = -1;
		if (!texts.isEmpty()) {
			index = texts.indexOf(selectedText);
		}
		return index;
	}

	// 处理背景色
	private Color resolveBackgroundColor(DSContainable container) {
		// The walk goes up the parents until one sets a Background. A DSPage ends the walk with
		// the background of its data stream's first header info.
		if (container instanceof DSPage) {
			return ((DSPage) container).getDataStream().getCommunicator()
					.getHeaderInfo(0).background;
		} else {
			Color color = CCUtil.getColorPropertyByName( (JRObjectResult) container,
					"Background");
			if (color != null) {
				return color;
			} else {
				return resolveBackgroundColor( (DSContainable) ( (JRObjectResult) container).getParent());
			}	
		}
	}

	@Override
	public void treatRender(Render render) {
		// Render geometry is in report units, and each value is converted to pixels at the
		// container's resolution.
		int x = Unit.convertUnitToPixel(render.getX(), resolution);
    int y = Unit.convertUnitToPixel(render.getY(), resolution);
    int width = Unit.convertUnitToPixel(render.getWidth(), resolution);
    int height = Unit.convertUnitToPixel(render.getHeight(), resolution);
		RenderDropDownList dropDownList = (RenderDropDownList)render;
		List texts = new Vector(dropDownList.getTexts());
		// The combo box is built on a fresh Vector copy of the render's texts rather than on the
		// render's own list.
		comboBox = new JComboBox( ( java.util.Vector) texts);
		comboBox.setBackground(background);
		comboBox.setForeground(foreground);
		// 选定值处理
		comboBox.setBounds(x,y,width,height);
		// An index of -1 from findSelectedIndex leaves the combo box with no selection.
		comboBox.setSelectedIndex(findSelectedIndex(dropDownList));
		
		// Border color and width come from the first side that sets them, as resolved in
		// JReportLCUtil.
		Color lineColor = JReportLCUtil.getBorderColor(container);

		int linewidth = JReportLCUtil.getBorderWidth(container, container.getResolution());
		LineBorder lineborder = new LineBorder(lineColor, linewidth);
		comboBox.setBorder(lineborder);
  	
		Color bg = JReportLCUtil.getColorPropertyByName(container, "Background");
		Color fg = JReportLCUtil.getColorPropertyByName(container, "Foreground");

		comboBox.setFont(dropDownList.getFont());
		// The combo box is added at the absolute bounds set above.
		this.add(comboBox);
	}

	public void actionPerformed(ActionEvent e) {
	}

	/**
	 * Because this override does not call super, mouse events on this panel never reach its mouse
	 * listeners.
	 */
	protected void processMouseEvent(MouseEvent e) {

	}
    
	/**
	 * This only works after treatRender has created comboBox.
	 */
	public void setSelectedIndex(int i){
		comboBox.setSelectedIndex(i);
	}
}
