package jet.universe.psql;

public class JetSCGroup extends jet.controls.JetObject {
}
