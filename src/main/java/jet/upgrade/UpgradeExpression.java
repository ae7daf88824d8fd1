package jet.upgrade;

public class UpgradeExpression {
}
