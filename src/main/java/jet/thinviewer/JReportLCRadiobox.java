/*
 * Shows a field whose render is a radio button as a Swing radio button labelled with the render's
 * text. setProperty passes the field's render to treatRender, which only sets the label, and the
 * remaining interface methods do nothing.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JRadioButton;

import jet.datastream.DSField;
import jet.datastream.render.Render;
import jet.datastream.render.RenderRadioButton;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;

public class JReportLCRadiobox extends JRadioButton implements JReportLCObject{

  DSField dsField = null;
  public void setProperty(PropertySetable dsPropSet) {
    dsField = (DSField) dsPropSet;
    // The render must be a RenderRadioButton, which createViewObject checks before choosing this
    // class.
    RenderRadioButton radioButton = (RenderRadioButton)dsField.getRender();
    treatRender(radioButton);

  }

  public void actionPerformed(ActionEvent e) {

  }

  
  public Dimension getPreferredSize() {	
	return null;
  }

  public void treatRender(Render render) {
    RenderRadioButton radiobutton = (RenderRadioButton)render;
    String text = radiobutton.getText();
    setText(text);

  }
  public void getAuxinfo(){
  	
  }
  public void setauxinfo(ExportAuxInfo auxinfo){
  	
  }
  public void setLcView(boolean lcview) {
		
	}
  public void setExportInfo(ExportingInfo info){}

}
