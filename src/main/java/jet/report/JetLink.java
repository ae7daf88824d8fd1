package jet.report;

public class JetLink extends jet.controls.JetProperty {
}
