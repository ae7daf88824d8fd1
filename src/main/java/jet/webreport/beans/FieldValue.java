package jet.webreport.beans;

/**
 * A value a parameter may take in a web form: the value submitted and the text shown.
 */
public class FieldValue {
    /**
     * The submitted value and the shown text may differ; getAvailableValues sets them alike.
     */
    private final String realValue, dispValue;

    public FieldValue(String realValue, String dispValue) {
        this.realValue = realValue;
        this.dispValue = dispValue;
    }

    public String getRealValue() {
        return realValue;
    }

    public String getDispValue() {
        return dispValue;
    }
}
