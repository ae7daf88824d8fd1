/*
 * Shows a result field as a Swing button: setProperty keeps the field and passes its render to
 * treatRender, which copies the render's text and font onto the button.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JButton;

import jet.datastream.DSField;
import jet.datastream.render.Render;
import jet.datastream.render.RenderButton;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;

/**
 * Button view whose label comes from the field's RenderButton.
 */
public class JReportLCButton extends JButton implements JReportLCObject {

  DSField dsField = null;

  public void setProperty(PropertySetable dsPropSet) {
    // The property set must be a DSField and its render a RenderButton; any other type fails here
    // or in treatRender with a ClassCastException.
    dsField = (DSField) dsPropSet;
    treatRender(dsField.getRender());
  }

  public void actionPerformed(ActionEvent e) {
  }

  public Dimension getPreferredSize() {
    return null;
  }

  public void treatRender(Render render) {
    RenderButton button = (RenderButton) render;
    setText(button.getText());
    setFont(button.getFont());
  }

  public void getAuxinfo() {
  }

  public void setauxinfo(ExportAuxInfo auxinfo) {
  }

  public void setLcView(boolean lcview) {
  }

  public void setExportInfo(ExportingInfo info) {
  }
}
