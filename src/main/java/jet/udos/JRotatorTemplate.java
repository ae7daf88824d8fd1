package jet.udos;

public class JRotatorTemplate extends jet.report.JRObjectTemplate {
}
