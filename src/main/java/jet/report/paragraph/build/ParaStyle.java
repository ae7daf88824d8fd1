/*
 * Pairs a style type index with a style value and compares styles on both. The type comes either
 * as an int or from a name matched case-insensitively against TYPE_NAME. The value defaults to
 * "Transparent", which the value class files under its colour type.
 */
package jet.report.paragraph.build;

import jet.report.paragraph.com.NStyle;
import jet.report.paragraph.com.NStyleValue;

public class ParaStyle implements NStyle {

    private int styleType = 4;
    /**
     * Built with style index 4, which styleValueType maps to the colour type 9000, so
     * "Transparent" is accepted unchanged; each instance gets its own default object.
     */
    private NStyleValue styleValue = new ParaStyleValue("Transparent", 0, 4);

    public ParaStyle(int type) {
        this.styleType = type;
    }

    public ParaStyle(String name) {
        int type = nameToType(name);
        this.styleType = type;
    }

    public ParaStyle(int type, NStyleValue val) {
        this.styleType = type;
        this.styleValue = val;
    }
    
    public ParaStyle(String name, NStyleValue val) {
        this.styleType = nameToType(name);
        this.styleValue = val;
    }

    /**
     * Rewrites the default value object in place with the named type and the string; the passed
     * type is not used by ParaStyleValue.
     */
    public ParaStyle(String stlType, String val, int valType) {
        this.styleType = nameToType(stlType);
        styleValue.setValue(styleType, val, valType);
    }

    @Override
    public int getStyleType() {
        return styleType;
    }

    @Override
    public String getStyleName() {
        return TYPE_NAME[styleType];
    }

    @Override
    public NStyleValue getValue() {
        return styleValue;
    }

    public void setValue(NStyleValue stlValue) {
        this.styleValue = stlValue;
    }

    /**
     * A match needs equal type indexes and values that match under the value's own equal; null
     * never matches.
     */
    @Override
    public boolean equal(NStyle style) {
        if (style == null)
            return false;
        int other = style.getStyleType();
        int self = this.getStyleType();
        if (other != self)
            return false;
        if (styleValue.equal(style.getValue()))
            return true;
        else
            return false;
    }

    @Override
    public String toString() {
        return "(" + TYPE_NAME[styleType] + ":" + styleValue + ")";
    }

    /**
     * Returns the first TYPE_NAME index whose lowercase form equals the lowercase name, so "BOLD"
     * and "bold" give the same index, or -1 when nothing matches.
     */
    public int nameToType(String name) {
        name = name.toLowerCase();
        for (int i = 0; i < TYPE_NAME.length; i++) {
            String str = TYPE_NAME[i].toLowerCase();
            if (name.compareTo(str) == 0)
                return i;
        }
        return -1;
    }

}
