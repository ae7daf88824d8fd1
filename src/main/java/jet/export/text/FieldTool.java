package jet.export.text;

import jet.datastream.DSField;

/**
 * Gives the text a CSV export writes for a field: the text the field shows.
 */
class FieldTool {
    String getToString(DSField field) {
        // Subclasses reshape this text; ColumndTool turns line breaks into spaces.
        return field.toString();
    }
}
