package jet.webreport.beans;

public class FieldValue {
}
