package jet.export.excel.api;

import java.util.Date;

/**
 * Dates as Excel stores them.
 */
public class DateUtil {
	/** the Excel serial number of the date (days since 1900, time as the fraction) */
	public static double getExcelDate(Date date) {
		// Delegates to POI, whose serials follow the 1900 date system.
		return org.apache.poi.ss.usermodel.DateUtil.getExcelDate(date);
	}
}
