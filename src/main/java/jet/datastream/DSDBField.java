package jet.datastream;

public class DSDBField extends DSField {
}
