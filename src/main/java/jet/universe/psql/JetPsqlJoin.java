package jet.universe.psql;

public class JetPsqlJoin extends jet.controls.JetObject {
}
