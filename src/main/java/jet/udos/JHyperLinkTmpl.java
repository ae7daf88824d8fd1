package jet.udos;

public class JHyperLinkTmpl extends jet.report.JRObjectTemplate {
}
