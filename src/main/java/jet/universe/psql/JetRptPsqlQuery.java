package jet.universe.psql;

public class JetRptPsqlQuery extends jet.controls.JetObject {
}
