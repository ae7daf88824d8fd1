package jet.report.paragraph.com;

public interface ParaTrunkNode extends ParaNode {
}
