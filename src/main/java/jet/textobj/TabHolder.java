package jet.textobj;

/**
 * The part of a line from one tab to the next: its texts.
 */
public class TabHolder extends Holder {
}
