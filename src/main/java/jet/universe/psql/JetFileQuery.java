package jet.universe.psql;

public class JetFileQuery extends jet.controls.JetObject {
}
