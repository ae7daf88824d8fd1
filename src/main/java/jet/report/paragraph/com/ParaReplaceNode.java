package jet.report.paragraph.com;

public interface ParaReplaceNode extends ParaNode {
}
