package jet.export.text;

import jet.datastream.DSField;

/**
 * Gives the text of a field for columned CSV output, where each record is one line: the text the
 * field shows with its line breaks turned into spaces.
 */
class ColumndTool extends FieldTool {
    String getToString(DSField field) {
        String s = super.getToString(field);
        // "\r\n" is replaced first so that it gives one space, not two.
        return s == null ? null : s.replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ');
    }
}
