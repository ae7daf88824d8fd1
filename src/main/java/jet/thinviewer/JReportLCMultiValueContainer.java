/*
 * Shows a multi-value container whose configuration render is a list as a scrollable Swing JList.
 * setProperty runs the inherited setup, stores the container and its resolution, and calls
 * createList only when a config render exists. createList takes colors and the Multiple flag from
 * the container, fills the list from the render's texts and preselects the render's selected
 * texts. It then places the list in a scroll pane at the render's pixel bounds. getList and
 * getDefaultValue return the list and its source texts once setProperty has built them.
 */
package jet.thinviewer;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.List;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;

import jet.datastream.DSContainable;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderList;
import jet.export.util.CCUtil;
import jet.util.PropertySetable;

public class JReportLCMultiValueContainer extends JReportNewContainer
{
    private Render configRender = null;
    private DSMultiValueContainer container = null;
    private Vector defaultValue = null;
    private JList list;
	 	 
    public void setProperty(PropertySetable propertySetable)
    {    	
        super.setProperty(propertySetable);
        container = (DSMultiValueContainer)propertySetable;
        configRender = container.getConfigRender();        
        // The resolution must be stored before createList converts the render bounds to pixels.
        resolution = container.getResolution();
        if (configRender != null)
        {
            createList();
        }
    }

    private void createList()
    {    	    	        
        // The panel's own background is used first. When it is null, the parents are searched,
        // ending at the page header background.
        Color bgColor = getBackground();
        if(bgColor==null){
        	bgColor = resolveBackgroundColor((DSContainable) container.getParent());
        }
        
        boolean allowMultSelections = true;
        // The Multiple property sets the selection mode. It also decides whether every preselected
        // text is selected or only the last one.
        allowMultSelections = CCUtil.getBooleanPropertyByName(container, "Multiple");
        
        Color fgColor = CCUtil.getColorPropertyByName(container, "Foreground");
        
        int x = Unit.convertUnitToPixel(configRender.getX(), resolution);
        int y = Unit.convertUnitToPixel(configRender.getY(), resolution);
        int width = Unit.convertUnitToPixel(configRender.getWidth(), resolution);
        int height = Unit.convertUnitToPixel(configRender.getHeight(), resolution);

        // Only a RenderList config builds a list. Any other render leaves the panel empty and
        // leaves list and defaultValue null.
        if (configRender instanceof RenderList)
        {
            RenderList rL = (RenderList)configRender;            
            // The new list is stored in the field through setList, so getList returns this same
            // instance.
            JList list = new JList( rL.getTexts());        
    		setList(list);
    		// getDefaultValue later returns the texts the list was built from.
    		setDefaultValue(rL.getTexts());
            //----------背景色,失败的时候去父级
            list.setBackground(bgColor);
            list.setForeground(fgColor);
            list.setFont(rL.getFont());
            list.setSelectionMode(allowMultSelections ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
            
            Color lineColor = JReportLCUtil.getBorderColor(container);
        	int linewidth = JReportLCUtil.getBorderWidth(container, container.getResolution());
        	LineBorder lineborder = new LineBorder(lineColor,linewidth);
        	list.setBorder(lineborder);
        	
            List texts = new Vector(rL.getTexts());
            // 获取默认选择项
            Vector selectText = rL.getSelectedText();
            int index = 0;
            // Preselection needs a non-empty text list and at least one selected text.
            if (!texts.isEmpty() && selectText != null &&
                selectText.size() != 0 && selectText!=null && selectText.size()>0)
            {
                int[] sel = new int[selectText.size()];
                for (int i = 0; i < selectText.size(); i++) {
                    // Each selected text maps to its first position in the texts, or -1 when
                    // absent. For example, texts [A, B, C] with [C, A] selected give sel = [2, 0].
                    index = texts.indexOf(selectText.get(i));
                    sel[i] = index;
                }
                if (allowMultSelections)
                {
                    list.setSelectedIndices(sel);
                }
                else
                {
                    // In single-selection mode only the last mapped index is applied, so [2, 0]
                    // selects index 0.
                    list.setSelectedIndex(sel[sel.length-1]);
                }
            }
            // The scroll pane, not the list, receives the render's bounds and is the component
            // added to the panel.
            JScrollPane scrollPane = new JScrollPane(list);
            scrollPane.setBounds(x,y,width,height);
            this.add(scrollPane);
        }
    }
    
    private void setList(JList lis){    	
    	list = lis;
    }
    
    private void setDefaultValue(Vector texts){
    	defaultValue = texts;
    }
    
    public JList getList(){
    	return list;
    }
    
    public Vector getDefaultValue(){
    	return defaultValue;
    }
    
    /**
     * The first ancestor whose Background is set wins, read through the inherited
     * getColorPropertyByName. A DSPage gives its data stream's first header background.
     */
    private Color resolveBackgroundColor(DSContainable container) {
		if (container instanceof DSPage) {
			return ((DSPage) container).getDataStream().getCommunicator()
					.getHeaderInfo(0).background;
		} else {
			Color color = getColorPropertyByName( (JRObjectResult) container,
					"Background");
			if (color != null) {
				return color;
			} else {
				return resolveBackgroundColor( (DSContainable) ( (JRObjectResult) container).getParent());
			}	
		}
	}
}
