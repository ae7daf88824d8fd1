/*
 * Holds the PDF export options as mutable fields, each read and written through its own getter and
 * setter. No checks or cross-field rules are enforced here. At construction, clipping and 128-bit
 * strength are on and the image compression ratio is 75; every other flag is off, every other
 * number is zero and every reference is null. Arrays, the digital ID stream and the passwords are
 * stored and returned by reference. A caller that changes an array after setting it therefore
 * changes what later getter calls return.
 */
package jet.bean;

import java.io.InputStream;

/**
 * Options of the PDF export: layout, table of contents, drill links, encryption (passwords and
 * permission bits), signing with a digital ID, splitting (pages or KB per file, 0 for no split) and
 * the pages to export (page list or [from, to] ranges, 1-based; both null for all pages).
 */
public class PDFParameter {
    private boolean accessibility = false;
    private boolean clippingArea = true;
    private boolean noMargin = false;
    private boolean toc = false;
    private boolean drill = false;
    private boolean simPrintMode = false;
    private boolean transparent = false;
    /**
     * Starts at 75; the setter takes any int, and no range is checked here.
     */
    private int imageCompressRatio = 75;
    private int maxPageOfOneFile = 0;
    private int maxSizeOfOneFile = 0;
    private int[] exportPages;
    /**
     * Each inner array holds a from page and a to page; this class does not check the inner
     * length, the order of the two pages, or overlap between ranges.
     */
    private int[][] exportPageRange;
    private boolean encryption = false;
    /**
     * Starts true; setEncryption leaves it untouched, so it reads true unless it is set false.
     */
    private boolean strength128Bits = true;
    private String userPassword;
    private String ownerPassword;
    /**
     * No permission bits are set at first. The setter replaces the whole mask, so callers must
     * combine bits before they call it.
     */
    private int permissions = 0;
    private boolean signature = false;
    /**
     * Held exactly as given. This class never reads, resets or closes the stream, so whoever opens
     * it must also close it.
     */
    private InputStream digitalIDFileStream;
    private String digitalIDFilePassword;
    /**
     * Starts at 0; the setter stores any int without a check.
     */
    private int signatureMethod = 0;
    private String signingReason;
    private String signingLocation;
    private String signingContact;

    public boolean getAccessibility() {
        return accessibility;
    }

    public void setAccessibility(boolean accessibility) {
        this.accessibility = accessibility;
    }

    public boolean getClippingArea() {
        return clippingArea;
    }

    public void setClippingArea(boolean clippingArea) {
        this.clippingArea = clippingArea;
    }

    public boolean noMargin() {
        return noMargin;
    }

    public void setNoMargin(boolean noMargin) {
        this.noMargin = noMargin;
    }

    public boolean hasToc() {
        return toc;
    }

    public void setToc(boolean toc) {
        this.toc = toc;
    }

    public boolean hasDrill() {
        return drill;
    }

    public void setDrill(boolean drill) {
        this.drill = drill;
    }

    public boolean isSimPrintMode() {
        return simPrintMode;
    }

    public void setSimPrintMode(boolean simPrintMode) {
        this.simPrintMode = simPrintMode;
    }

    public boolean isTransparent() {
        return transparent;
    }

    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    public int getImageCompressRatio() {
        return imageCompressRatio;
    }

    public void setImageCompressRatio(int imageCompressRatio) {
        this.imageCompressRatio = imageCompressRatio;
    }

    public int getMaxPageOfOneFile() {
        return maxPageOfOneFile;
    }

    public void setMaxPageOfOneFile(int maxPageOfOneFile) {
        this.maxPageOfOneFile = maxPageOfOneFile;
    }

    public int getMaxSizeOfOneFile() {
        return maxSizeOfOneFile;
    }

    public void setMaxSizeOfOneFile(int maxSizeOfOneFile) {
        this.maxSizeOfOneFile = maxSizeOfOneFile;
    }

    public int[] getExportPages() {
        return exportPages;
    }

    /**
     * exportPages and exportPageRange are stored independently. Setting one never clears the
     * other, so both can be non-null at once.
     */
    public void setExportPages(int[] exportPages) {
        this.exportPages = exportPages;
    }

    public int[][] getExportPageRange() {
        return exportPageRange;
    }

    public void setExportPageRange(int[][] exportPageRange) {
        this.exportPageRange = exportPageRange;
    }

    public boolean hasEncryption() {
        return encryption;
    }

    /**
     * Only flips the flag: the passwords, the permissions and the strength keep their values
     * whether encryption is on or off.
     */
    public void setEncryption(boolean encryption) {
        this.encryption = encryption;
    }

    public boolean isStrength128Bits() {
        return strength128Bits;
    }

    public void setStrength128Bits(boolean strength128Bits) {
        this.strength128Bits = strength128Bits;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getOwnerPassword() {
        return ownerPassword;
    }

    public void setOwnerPassword(String ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }

    public boolean hasSignature() {
        return signature;
    }

    /**
     * Only flips the flag; the digital ID stream, its password, the method and the signing texts
     * stay as they were set.
     */
    public void setSignature(boolean signature) {
        this.signature = signature;
    }

    public InputStream getDigitalIDFileStream() {
        return digitalIDFileStream;
    }

    /**
     * Replaces the reference without closing any stream that was set before.
     */
    public void setDigitalIDFileStream(InputStream digitalIDFileStream) {
        this.digitalIDFileStream = digitalIDFileStream;
    }

    public String getDigitalIDFilePassword() {
        return digitalIDFilePassword;
    }

    public void setDigitalIDFilePassword(String digitalIDFilePassword) {
        this.digitalIDFilePassword = digitalIDFilePassword;
    }

    public int getSignatureMethod() {
        return signatureMethod;
    }

    public void setSignatureMethod(int signatureMethod) {
        this.signatureMethod = signatureMethod;
    }

    public String getSigningReason() {
        return signingReason;
    }

    public void setSigningReason(String signingReason) {
        this.signingReason = signingReason;
    }

    public String getSigningLocation() {
        return signingLocation;
    }

    public void setSigningLocation(String signingLocation) {
        this.signingLocation = signingLocation;
    }

    public String getSigningContact() {
        return signingContact;
    }

    public void setSigningContact(String signingContact) {
        this.signingContact = signingContact;
    }
}
