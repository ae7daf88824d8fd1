/*
 * Export filter and font source for plain text output. Objects pass unless an ExportToText
 * property says false, or, lacking one, they are filter controls or navigate buttons. Fonts come
 * from the inherited font info plus bold and italic properties, with sizes converted to pixels at
 * the resolution given to setResolution. Field fonts are cached per template unless the font info
 * or the bold/italic properties can change by formula.
 */
package jet.export.text;

import guitools.toolkit.Unit;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.ExportAuxInfo;
import jet.export.util.CCUtil;
import jet.export.util.FontInfo;
import jet.udos.JHyperLinkRslt;
import jet.util.FontSets;
import jet.util.Propertiable;

public class TextCache extends TextBaseCache {
    /**
     * Passed to the unit conversion in toPixels; it stays -1 until setResolution is called.
     */
    private int resolution = -1;
    /**
     * Both maps are keyed by the field's template, so all fields from one template share an entry.
     */
    private Map fontCache = new HashMap();
    private Map formulaFlagCache = new HashMap();//对象的字体是否不受Formula影响

    TextCache(ExportAuxInfo exportAuxInfo) {
        super(exportAuxInfo, "txt");
        firstLogid = 2402004;
        secondLogid = 2402005;
    }

    boolean checkExportProperty(JRObjectResult object) {
        Propertiable property = object.getPropertyByName("ExportToText");
        if ( property != null)
        {
            return ((Boolean)property.getObject()).booleanValue();
        }
        else
        {
          int type = object.getObjectType();

          if (type == DSTemplatible.FILTER_CONTROL || type == DSTemplatible.NAVIGATE_BUTTON)
          {
            return false;
          }
        }
        return true;
      }

      public java.awt.Font getFont(DSParagraphText parText) {
          FontInfo ftInfo = ( (TextBaseCache) this).getFontInfo(parText);
        return createFont(parText, ftInfo);
      }

      /**
       * Hyperlink results read fontBold and fontItalic instead of Bold and Italic; all other
       * results go through createFont.
       */
      public java.awt.Font getUdoFont(JRVisiableResult udo) {
          FontInfo ftInfo = ( (TextBaseCache) this).getUdoFontInfo(udo);
        if ((Object) udo instanceof JHyperLinkRslt) {
          String fontName = ftInfo.getFontName();
          int type = Font.PLAIN;
          if(isPropertyTrue(udo, "fontBold")){
            type|=Font.BOLD;
          }
          if(isPropertyTrue(udo, "fontItalic")){
            type|=Font.ITALIC;
          }
          int fontSize = toPixels(ftInfo.getFontSize());
          return FontSets.getFont(fontName,type,fontSize);
        }
        return createFont(udo, ftInfo);
    }

    private java.awt.Font createFont(JRVisiableResult obj, FontInfo ftInfo) {
        String fontName = ftInfo.getFontName();
        int type = Font.PLAIN;
        if(isPropertyTrue(obj, "Bold")){
          type|=Font.BOLD;
        }
        if(isPropertyTrue(obj, "Italic")){
          type|=Font.ITALIC;
        }
        int fontSize = toPixels(ftInfo.getFontSize());
        return FontSets.getFont(fontName,type,fontSize);
      }

      private boolean isPropertyTrue(JRObjectResult object, String key) {
        return ((Boolean)object.getPropertyByName(key).getObject()).booleanValue();
    }

    /**
     * A cached font is returned directly. Otherwise the font is built, and the template's formula
     * flag is computed once and stored: when the font info cannot be cached or Bold or Italic
     * depend on a formula, the flag is false and the font is rebuilt on each call, since another
     * field from the same template may resolve differently.
     */
    public Font getFont(DSField field) {
        DSTemplatible key = field.getTemplate();
        Font ret = (Font)fontCache.get(key);
        if (ret == null) {
          boolean notChangeByFormular = true;
          FontInfo ftInfo = ( (TextBaseCache) this).getFontInfo(field);

          String fontName = ftInfo.getFontName();
          int type = Font.PLAIN;
          if (CCUtil.getBooleanPropertyByName(field, "Bold")) {
            type |= Font.BOLD;
          }
          if (CCUtil.getBooleanPropertyByName(field, "Italic")) {
            type |= Font.ITALIC;
          }
          int fontSize = toPixels(ftInfo.getFontSize());
          ret = FontSets.getFont(fontName, type, fontSize);

          if(formulaFlagCache.containsKey(key)){
            notChangeByFormular = ( (Boolean) formulaFlagCache.get(key)).booleanValue();
          }else {
            if (!ftInfo.isCanBeCache() || CCUtil.isChangeByFormularProperty(field, "Bold") ||
                CCUtil.isChangeByFormularProperty(field, "Italic")) {
              notChangeByFormular = false;
            }
            formulaFlagCache.put(key, Boolean.valueOf(notChangeByFormular));
          }
          if(notChangeByFormular){
           fontCache.put(key, ret);
         }
       }
        return ret;
    }

    private int toPixels(int value) {
        return Unit.convertUnitToPixel(value, resolution);
    }

    /**
     * Both maps are set to null after clearing, so getFont(DSField) must not be called afterwards.
     */
    public void clear() {
        super.clear();

        formulaFlagCache.clear();
        formulaFlagCache = null;

        fontCache.clear();
        fontCache = null;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    /**
     * Text export uses the field's own toString with no extra formatting.
     */
    protected String getToString(DSField field) {
        return field.toString();
    }

}
