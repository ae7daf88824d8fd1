package jet.textobj;

/**
 * A laid-out line: its tab segments.
 */
public class LineHolder extends Holder {
}
