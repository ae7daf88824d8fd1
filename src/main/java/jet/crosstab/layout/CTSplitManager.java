package jet.crosstab.layout;

public class CTSplitManager {
}
