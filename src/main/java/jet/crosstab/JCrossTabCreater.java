package jet.crosstab;

public class JCrossTabCreater {
}
