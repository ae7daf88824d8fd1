/*
 * Picks rounding modes and classifies data for result objects. A field's rounding comes from the
 * nearest enclosing body, subreport, table, map or crosstab, with half even as the default. It
 * also tests SQL types for numbers, and scans a result's pages for a container that the export
 * check accepts.
 */
package jet.datastream.util;

import com.mirevo.util.JRLog;

import java.math.RoundingMode;
import java.sql.Types;

import jet.datastream.DSAreaDBField;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSParameterField;
import jet.datastream.DSSubReport;
import jet.datastream.DSTableField;
import jet.datastream.DSTableObject;
import jet.datastream.JRObjectResult;
import jet.export.util.ExportingCheckTool;
import jet.ie.PJFCommunicator;
import jet.util.JRInterruptedException;
import jet.util.TreeIterater;

/**
 * Helpers for result objects: rounding of numbers, and what a result holds.
 */
public class DSTool {
	/** The rounding mode of a BigDecimal.ROUND_ constant; half even for an unknown one. */
	public static RoundingMode convertConstantToRoundingMode(int mode) {
		try {
			// RoundingMode.valueOf maps the legacy BigDecimal ROUND_ constants 0 to 7 and throws
			// for anything else, which the catch turns into half even.
			return RoundingMode.valueOf(mode);
		} catch (IllegalArgumentException e) {
			return RoundingMode.HALF_EVEN;
		}
	}

	/** The rounding mode of the nearest container that has one. */
	private static RoundingMode roundingOf(JRObjectResult obj) {
		// The search starts at the parent, not the object itself, and the first matching kind
		// wins: a field in a table inside a body takes the table's mode.
		for (Object p = obj.getParent(); p instanceof JRObjectResult; p = ((JRObjectResult) p).getParent()) {
			if (p instanceof DSBody) {
				return convertConstantToRoundingMode(((DSBody) p).getRoundingMode());
			}
			if (p instanceof DSSubReport) {
				return convertConstantToRoundingMode(((DSSubReport) p).getRoundingMode());
			}
			if (p instanceof DSTableObject) {
				return convertConstantToRoundingMode(((DSTableObject) p).getRoundingMode());
			}
			if (p instanceof DSMap) {
				return convertConstantToRoundingMode(((DSMap) p).getRoundingMode());
			}
			if (p instanceof DSCrossTab) {
				return convertConstantToRoundingMode(((DSCrossTab) p).getRoundingMode());
			}
		}
		// Reached when the chain ends, or its parent is not a JRObjectResult, before any rounding
		// container.
		return RoundingMode.HALF_EVEN;
	}

	/**
	 * Each overload only sends its field type to the same parent search.
	 */
	public static RoundingMode getRoundingMode(DSDBField field) {
		return roundingOf(field);
	}

	public static RoundingMode getRoundingMode(DSAreaDBField field) {
		return roundingOf(field);
	}

	public static RoundingMode getRoundingMode(DSParameterField field) {
		return roundingOf(field);
	}

	public static RoundingMode getRoundingMode(DSTableField field) {
		return roundingOf(field);
	}

	/**
	 * Exact and floating types count as numeric; BIT, character, date and other types do not.
	 */
	public static boolean isNumericSqlData(int sqlType) {
		switch (sqlType) {
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.BIGINT:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.DECIMAL:
		case Types.NUMERIC:
			return true;
		default:
			return false;
		}
	}

	/** Whether a page of the result holds a container that Excel output lays out by itself. */
	public static boolean isWithDSObject(PJFCommunicator comm) {
		try {
			int pages = comm.getPageNum();
			// Pages are numbered from 1 to getPageNum inclusive, and the scan stops at the first
			// accepted container.
			for (int i = 1; i <= pages; i++) {
				DSPage page = comm.getPage(i);
				TreeIterater it = new TreeIterater(page, false, true);
				for (Object o = it.next(); o != null; o = it.next()) {
					if (o instanceof DSContainer && ExportingCheckTool.getExcelToolInstance().isExport(
							(DSContainer) o, ((DSContainer) o).getRecord())) {
						return true;
					}
				}
			}
		} catch (JRInterruptedException e) {
			// Interruption is passed on; any other failure is logged and the answer becomes false.
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, e);
			}
		}
		return false;
	}
}
