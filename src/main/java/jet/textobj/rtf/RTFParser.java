package jet.textobj.rtf;

public class RTFParser {
}
