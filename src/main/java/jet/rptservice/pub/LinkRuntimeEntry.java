package jet.rptservice.pub;

import jet.connect.DbValue;
import jet.formula.ParamDesc;

/**
 * The parts of a link as it is followed at run time.
 */
public class LinkRuntimeEntry {
    /**
     * A column or parameter of the linked report, by mapping name; bl when it is a business view
     * qualified name.
     */
    public static class ColumnAttributes {
        private final String mappingName;
        private final boolean bl;

        public ColumnAttributes(String mappingName, boolean bl) {
            this.mappingName = mappingName;
            this.bl = bl;
        }

        public String getMappingName() {
            return mappingName;
        }

        public boolean isBL() {
            return bl;
        }
    }

    /**
     * What a link gives one column or parameter of the linked report: an explicit value, else
     * the value of a parameter of the linking report.
     */
    public static class LinkValueEntry {
        private final ColumnAttributes target;
        private final String operator;
        private final DbValue value;
        private final ParamDesc paramDesc;

        /**
         * No argument is checked: value and paramDesc may both be null.
         */
        public LinkValueEntry(ColumnAttributes target, String operator, DbValue value, ParamDesc paramDesc) {
            this.target = target;
            this.operator = operator;
            this.value = value;
            this.paramDesc = paramDesc;
        }

        public ColumnAttributes getColumnAttributes() {
            return target;
        }

        public String getOperator() {
            return operator;
        }

        public DbValue getValue() {
            return value;
        }

        public ParamDesc getParamDesc() {
            return paramDesc;
        }

        /** The value given: the explicit one, else the parameter's. */
        public DbValue getEffectiveValue() {
            // The explicit value wins even when a parameter is also set; null when neither is
            // given.
            return value != null ? value : paramDesc == null ? null : paramDesc.getValue();
        }

        public String toString() {
            // For example, mapping name "Cust", operator "=" and parameter "pCust" with no
            // explicit value give "Cust=@pCust"; with neither given, the text ends in "null".
            return target.getMappingName() + operator + (value != null ? value : paramDesc == null ? null : "@" + paramDesc.getName());
        }
    }
}
