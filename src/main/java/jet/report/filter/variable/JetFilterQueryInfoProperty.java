package jet.report.filter.variable;

public class JetFilterQueryInfoProperty extends jet.controls.JetProperty {
}
