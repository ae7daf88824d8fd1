package jet.udos;

public class JHyperlinkLineInfo {
}
