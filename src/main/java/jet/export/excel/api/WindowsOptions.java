package jet.export.excel.api;

/**
 * How a sheet shows in the Excel window.
 */
public class WindowsOptions {
	/**
	 * Gridlines show unless turned off, as on a new Excel sheet.
	 */
	private boolean showGridLine = true;

	public boolean isShowGridLine() {
		return showGridLine;
	}

	public void setIsShowGridLine(boolean showGridLine) {
		this.showGridLine = showGridLine;
	}
}
