package jet.parameter.util;

import jet.connect.DbValue;
import jet.parameter.runtime.valuelist.item.EvalueatedValueListItem;

/**
 * Conversions of value list items.
 */
public class ValueListItemUtil {
    /** The plain value of an item, as its own copy. */
    public static DbValue toDbValue(EvalueatedValueListItem item) {
        // A null result means the item holds no value; otherwise the caller gets a clone of it.
        DbValue v = item.getValue();
        return v == null ? null : (DbValue) v.clone();
    }
}
