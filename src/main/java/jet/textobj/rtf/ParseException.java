package jet.textobj.rtf;

public class ParseException {
}
