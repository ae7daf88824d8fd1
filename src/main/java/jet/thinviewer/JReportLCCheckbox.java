/*
 * Shows a result field as a Swing check box: setProperty keeps the field and passes its render to
 * treatRender, which copies the render's text and checked state onto the box.
 */
package jet.thinviewer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JCheckBox;

import jet.datastream.DSField;
import jet.datastream.render.Render;
import jet.datastream.render.RenderCheckBox;
import jet.export.ExportAuxInfo;
import jet.export.util.ExportingInfo;
import jet.util.PropertySetable;

/**
 * Check box view whose label and state come from the field's RenderCheckBox.
 */
public class JReportLCCheckbox extends JCheckBox implements JReportLCObject {

  DSField dsField = null;

  public void setProperty(PropertySetable dsPropSet) {
    // The property set must be a DSField and its render a RenderCheckBox; any other type fails
    // here or in treatRender with a ClassCastException.
    dsField = (DSField) dsPropSet;
    treatRender(dsField.getRender());
  }

  public void actionPerformed(ActionEvent e) {
  }

  public Dimension getPreferredSize() {
    return null;
  }

  public void treatRender(Render render) {
    RenderCheckBox checkBox = (RenderCheckBox) render;
    setText(checkBox.getText());
    setSelected(checkBox.isChecked());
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
