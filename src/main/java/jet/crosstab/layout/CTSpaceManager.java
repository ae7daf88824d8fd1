package jet.crosstab.layout;

public class CTSpaceManager {
}
