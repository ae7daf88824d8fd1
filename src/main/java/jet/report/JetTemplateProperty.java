package jet.report;

public class JetTemplateProperty extends jet.controls.JetProperty {
}
