/*
 * Filters report objects for text export and turns fields into export strings. isExport accepts
 * only visible results, then drops map kinds, charts, pictures and similar kinds, fields with a
 * non-exportable render type, objects flagged Invisible, objects the subclass's
 * checkExportProperty rejects, and non-paragraph objects with a non-positive size. getFieldValue
 * starts from the subclass's getToString and, for some render types, swaps in a stored web value
 * or masks it.
 */
package jet.export.text;

import com.mirevo.util.JRLog;

import jet.datastream.DSField;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.ExportCache;
import jet.util.Propertiable;

abstract class TextBaseCache extends ExportCache
{
    /**
     * Log ids for the two size-error trace lines; each subclass sets its own pair in its
     * constructor.
     */
    protected int firstLogid;
    protected int secondLogid;

    TextBaseCache(ExportAuxInfo exportAuxInfo, String exportFormat) {
        super(exportAuxInfo, exportFormat);
    }

    /**
     * Render types 1, 3 and 10 count as non-text, so isTextField and isExport both reject fields
     * that use them.
     */
    boolean isCannotExportingType(int renderType) {
        switch(renderType) {
            case 1:
            case 3:
            case 10:
                return true;
            default:
                return false;
        }
    }

    public boolean isTextField(DSField field) {
        int renderType = field.getRenderType();
        return !isCannotExportingType(renderType);
    }

    /**
     * A null or empty base string is returned unchanged. For render type 4 a non-empty WebValue
     * replaces it, and a TextFieldType of 1 then yields one asterisk per character, e.g. abc
     * becomes ***; render types 11, 5, 7 and 6 only take the WebValue.
     */
    public String getFieldValue(DSField field) {
        String value = getToString(field);
        if (value!=null && value.length()!=0) {
            int renderType = field.getRenderType();
            if (renderType==4) {
                Propertiable p = field.getPropertyByName("WebValue");
                if (p!=null) {
                    String s = (String)p.getObject();
                    if(s!=null && s.length()>0) {
                        value = s;
                    }
                }
                Propertiable prop = field.getPropertyByName("TextFieldType");
                if (prop != null) {
                    int fieldType = ((Number)prop.getObject()).intValue();
                    if (fieldType == 1) {
                        StringBuffer buf = new StringBuffer();
                        for (int i=0; i<value.length(); i++) {
                            buf.append("*");
                        }
                        value = buf.toString();
                    }
                }
            } else if (renderType==11 || renderType==5 || renderType==7 || renderType==6) {
                Propertiable p = field.getPropertyByName("WebValue");
                if (p!=null) {
                    String s = (String)p.getObject();
                    if(s!=null && s.length()>0) {
                        value = s;
                    }
                }
            }
        }
        return value;
    }

    protected abstract String getToString(DSField field);

    public boolean isExport(JRObjectResult object) {
        boolean bRet = object instanceof JRVisiableResult;
        if (bRet) {
          int type = object.getObjectType();

          // Within bit 0x20 only the three map kinds are dropped; bit 0x100 marks fields, which
          // are cast and checked by render type; other types meet the list below.
          if ((type & 0x20) == 32) {
            switch(type){
              case DSTemplatible.MAP:
              case DSTemplatible.G_MAP:
              case DSTemplatible.GEO_MAP:
                return false;
              default:;
            }
          } else if ((type & 0x100) == 256) {
            DSField fld = (DSField) object;
            int rendtype = fld.getRenderType();
            if (isCannotExportingType(rendtype)) {
              return false;
            }
          }
          else {
            switch(type){
              case DSTemplatible.CHARTPLATFORM:
              case DSTemplatible.MEDIAFIELD:
              case DSTemplatible.PICTURE:
              case DSTemplatible.SLIDER:
                return false;
              case DSTemplatible.BARCODEFIELD:
              case DSTemplatible.MULTI_VALUE_BOX:
                return false;
              default:;
            }
          }

          //判断该对象是否有不可显示的标记
          bRet = !CCUtil.getBooleanPropertyByName(object,"Invisible");

          if(bRet){
            bRet = checkExportProperty(object);
          }

          if(bRet){ //检验对象的位置与大小是否正确
            // Paragraphs skip the size check, so a zero-sized paragraph still exports.
            if(object.getObjectType() == DSTemplatible.PARAGRAPH){
              //该类型对象不检查坐标,认为true
              bRet = true;
            }else if ( ( (JRVisiableResult) object).getWidth() <= 0 || ( (JRVisiableResult) object).getHeight() <= 0) {
              if (JRLog.isError(3)) {
                JRLog.
                    trace(3, firstLogid,
                          String.valueOf( ( (JRVisiableResult) object).getObjectType()));
                JRLog.
                    trace(3, secondLogid,
                          ( (JRVisiableResult) object).getWidth() + "*" +
                          ( (JRVisiableResult) object).getHeight());
              }
              // Coordinate value is error.
              bRet = false;
            }
          }
        }
        return bRet;
    }

    abstract boolean checkExportProperty(JRObjectResult object);
}
