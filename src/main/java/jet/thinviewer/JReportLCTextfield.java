/*
 * Shows a field whose render is a text field as an editable Swing text field. setProperty passes
 * the field's render to treatRender, which copies its text, font, border, alignment and colors.
 * The initial text is also kept, so getDefaultValue still returns it after the user edits the
 * field.
 */
package jet.thinviewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import jet.datastream.DSField;
import jet.datastream.render.Render;
import jet.datastream.render.RenderTextField;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;

public class JReportLCTextfield extends JTextField implements JReportLCObject{
  DSField dsField = null;
  private String defaultValue = "";
  public void setProperty(PropertySetable dsPropSet) {
    dsField = (DSField)dsPropSet;
    RenderTextField textField = (RenderTextField)dsField.getRender();
    treatRender(textField);
  }

  @Override
  public void treatRender(Render render) {
    RenderTextField textfield = (RenderTextField)render;
    String text = textfield.getText();
    setText(text);
    // The stored default is the render's text at build time and is not updated by later edits.
    setDefaultValue(text);
    setFont(textfield.getFont());
    
    // Border color and width come from the first side that sets them, falling back to black and 1
    // pixel.
    Color lineColor = JReportLCUtil.getBorderColor(dsField);
	int linewidth = JReportLCUtil.getBorderWidth(dsField, dsField.getResolution());
	LineBorder lineborder = new LineBorder(lineColor, linewidth);
	setBorder(lineborder);
	
	Color bg = JReportLCUtil.getColorPropertyByName(dsField, "Background");
	Color fg = JReportLCUtil.getColorPropertyByName(dsField, "Foreground");
		// Report alignment codes map to Swing constants, and unknown codes give left alignment.
		setHorizontalAlignment(JReportLCUtil.getHorizontalAlignment(dsField));
	setBackground(bg);setForeground(fg);
  }

  private void setDefaultValue(String text){
  	defaultValue = text;
  }
  
  public String getDefaultValue(){
  	return defaultValue;
  }
  
  public void actionPerformed(ActionEvent e) {
  }
  
  public Dimension getPreferredSize() {	
	return null;
  }
  public void getAuxinfo(){
  	
  }
  public void setauxinfo(ExportAuxInfo auxinfo){
  	
  }
	public void setLcView(boolean lcview) {
		
	}
	public void setExportInfo(ExportingInfo info){}
}
