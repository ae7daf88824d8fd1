package jet.xml.model;

public class ElementNode {
}
