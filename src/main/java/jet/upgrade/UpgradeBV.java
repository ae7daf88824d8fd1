package jet.upgrade;

public class UpgradeBV {
}
