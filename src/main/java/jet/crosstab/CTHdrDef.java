package jet.crosstab;

public interface CTHdrDef {
}
