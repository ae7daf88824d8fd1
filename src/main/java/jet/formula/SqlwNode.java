package jet.formula;

public class SqlwNode {
}
