/*
 * Holds the text export options as mutable fields with plain getters and setters that store
 * whatever they are given, with no checks. Header and footer are on from the start; every other
 * flag starts off, the resolution starts at 0 and the delimiter at ','.
 */
package jet.bean;

/**
 * Options of the text and CSV export: delimiter and quoting, repeated values, page header and footer,
 * line ends for Windows, compression and resolution.
 */
public class TextParameter {
    /**
     * Starts at 0; the setter takes any int without a range check.
     */
    private int resolution = 0;
    private boolean useDelimiter = false;
    /**
     * Kept even while useDelimiter is false. setUseDelimiter does not change it, so after
     * setUseDelimiter(true) the getter still returns ',' unless another character was set.
     */
    private char delimiter = ',';
    private boolean useQuoteMark = false;
    private boolean repeat = false;
    /**
     * The only flag that starts true.
     */
    private boolean hasHeadFoot = true;
    private boolean forWinExport = false;
    private boolean compress = false;

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public boolean isUseDelimiter() {
        return useDelimiter;
    }

    public void setUseDelimiter(boolean useDelimiter) {
        this.useDelimiter = useDelimiter;
    }

    public char getDelimiter() {
        return delimiter;
    }

    public void setDelimiter(char delimiter) {
        this.delimiter = delimiter;
    }

    public boolean isUseQuoteMark() {
        return useQuoteMark;
    }

    public void setUseQuoteMark(boolean useQuoteMark) {
        this.useQuoteMark = useQuoteMark;
    }

    public boolean isRepeat() {
        return repeat;
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    public boolean isHasHeadFoot() {
        return hasHeadFoot;
    }

    public void setHasHeadFoot(boolean hasHeadFoot) {
        this.hasHeadFoot = hasHeadFoot;
    }

    public boolean isForWinExport() {
        return forWinExport;
    }

    public void setForWinExport(boolean forWinExport) {
        this.forWinExport = forWinExport;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }
}
