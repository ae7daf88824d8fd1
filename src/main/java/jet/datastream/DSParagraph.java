package jet.datastream;

public class DSParagraph extends DSContainer {
}
