/*
 * Holds a sheet's print settings as plain fields that the caller sets and reads; nothing here
 * checks or applies them.
 */
package jet.export.excel.api;

/**
 * The print setup of a sheet: orientation, gridlines, header and footer text.
 */
public class PageInfoSetup {
	/**
	 * Both flags start false, meaning portrait with no printed gridlines until set.
	 */
	private boolean printGridlines, landscape;
	/**
	 * Header and footer stay null until set.
	 */
	private String header, footer;

	public void setIsPrintGridlines(boolean printGridlines) {
		this.printGridlines = printGridlines;
	}

	public boolean isPrintGridlines() {
		return printGridlines;
	}

	public void setIsLandscape(boolean landscape) {
		this.landscape = landscape;
	}

	public boolean isLandscape() {
		return landscape;
	}

	public void setPrinterHeader(String header) {
		this.header = header;
	}

	public String getPrinterHeader() {
		return header;
	}

	public void setPrinterFooter(String footer) {
		this.footer = footer;
	}

	public String getPrinterFooter() {
		return footer;
	}
}
