/*
 * Computes the value shown by a report system field, choosing by its numeric field type, with one
 * method for snapshot runs and one for preview runs. getSnapShotValue reads the value from the
 * ExecuteEnv: user name, fetch date and time, modified date, group name and numbers, SQL text,
 * task id and paths. When the source is null or empty it falls back to the field's DisplayNull
 * property, and several types return null. findDataContainer climbs a field's parent chain to the
 * data container whose query and fetch data apply. getPreviousValue returns placeholders such as
 * the current clock, the current page number or fixed default counts.
 */
package jet.rptengine;

import com.mirevo.util.JRLog;

import java.sql.Time;
import java.util.Date;

import jet.JRStopEngineException;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbValue;
import jet.controls.JetObject;
import jet.dataengine.api.Group;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSSystemField;
import jet.exception.NoRecordsFoundException;
import jet.naming.PropertyNames;
import jet.report.JetRptDataContainer;
import jet.report.JetRptFooterPanel;
import jet.report.JetRptObject;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportBody;
import jet.report.JetRptSection;
import jet.report.JetRptSectionObject;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextBox;
import jet.report.paragraph.build.JetRptParagraph;
import jet.report.table.JetRptTableCell;
import jet.report.tabular.JetRptTabular;
import jet.report.tabular.JetRptTabularCell;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.rptengine.creator.ExecuteEnv;
import jet.rptservice.api.exception.JRScheduleException;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;

/**
 * 系统域实例创建器
 */
public class JSysFieldCreater {
	/**
	 * 不能获取总页数时使用的默认值
	 */
	private static int DEFAULT_PAGE_COUNT = 1000;
	/**
	 * Row count that getPreviousValue returns for field types 17 and 18.
	 */
	private static int DEFAULT_ROW_LIMIT = 100000;
	/**
	 * 系统域求值工厂方法,该方法用于得到Snapshot状态下的系统域值
	 * 
	 * @param rpt
	 *            系统域对象
	 * @param record
	 *            指向了当前记录的记录对象
	 */
	public static DbValue getSnapShotValue(ExecuteEnv env, JetRptSystemField rpt,
			JRecord record) throws NoRecordsFoundException, JRStopEngineException {
		// Stays null for every type that builds nothing below, and the method then returns null.
		Object value = null;
		switch (rpt.iNFieldType) {
		case 1:
			value = new DbChar(DbValue.CHAR_DESC);
			// A security context's user name takes precedence. Without one, the system variable's
			// name is used, an empty name is replaced by the DisplayNull text, and a null name
			// leaves the DbChar unset.
			if (env.getSecCxt() != null) {
				((DbValue) value).setValue(env.getSecCxt().getUserName());
			} else {
				String name = env.getSystemVariable().getUserName();
				if (name != null) {
					if (name.equals("")) {
						try {
							name = (String) rpt.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.DisplayNull))
									.getObject();
						} catch (JRInterruptedException jri) {
							// Interruption is logged and rethrown so a stopped run aborts. Any
							// other failure reading the property is only logged and the empty name
							// is kept.
							if (JRLog.isError(2))
								JRLog.error(2, 2300027, jri);
							throw jri;
						} catch (Exception e1) {
							if (JRLog.isError(2))
								JRLog.error(2, 3300024, e1);
						}
					}
					((DbValue) value).setValue(name);
				}
			}
			break;
		// These types get no snapshot value here, so null is returned for them.
		case 2:
		case 3:
		case 12:
		case 13:
		case 16:
		case 19:
		case 20:
		case 21:
			break;
		case 4:
			value = new DbDate(DbValue.DATE_DESC);
			// The fetch date is looked up for the container found by climbing from the field, not
			// for the report as a whole.
			JetRptDataContainer owner = findDataContainer(rpt);
			Date d = null;
			try {
				d = env.getFetchDate(owner);
			} catch (JRScheduleException jr) {
				// A scheduling error is logged and passed to the listener, if one exists, instead
				// of propagating, and the DbDate is returned unset.
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300049, jr);
				}
				if (env.getRptListener() != null) {
					env.getRptListener().noteError(Thread.currentThread(), jr, 0, jr.getMessage());
				}
			}
			if (d != null) {
				((DbDate) value).set(d.getTime());
			}
			break;
		case 5:
			value = new DbTime(DbValue.TIME_DESC);
			owner = findDataContainer(rpt);
			Time t = null;
			try {
				t = env.getFetchTime(owner);

			} catch (JRScheduleException jr) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300050, jr);
				}
				if (env.getRptListener() != null) {
					env.getRptListener().noteError(Thread.currentThread(), jr, 0, jr.getMessage());
				}
			}
			if (t != null) {
				((DbTime) value).set(t.getTime());
			}
			break;
		case 6:

			value = new DbDate(DbValue.DATE_DESC);
			// Types 6 and 7 both read the same modified Date, one as a date and one as a time.
			if (env.getSystemVariable().getModifiedDate() != null) {
				((DbDate) value).set(env.getSystemVariable()
						.getModifiedDate().getTime());
			}
			break;
		case 7:
			value = new DbTime(DbValue.TIME_DESC);
			if (env.getSystemVariable().getModifiedDate() != null) {
				((DbTime) value).set(env.getSystemVariable()
						.getModifiedDate().getTime());
			}
			break;
		case 8:
			// A value exists only when there are no records, and it is then 0. Otherwise null is
			// returned.
			if (env.isNoRecord()) {
				value = new DbInteger(DbValue.INTEGER_DESC);
				((DbInteger) value).set(0);
			}
			break;
		case 9:
			if (env.isNoRecord()) {
				value = new DbChar(DbValue.CHAR_DESC);
				String disNull = "";
				try {
					Propertiable p = null;
					p = rpt.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.DisplayNull));
					// If DisplayNull is marked as changed by another object, the result is null
					// and break leaves the switch at once.
					if (p != null && p.isChangeByOther()) {
						value = null;
						break;
					}
					disNull = (String) p.getObject();
				} catch (JRInterruptedException jri) {
					if (JRLog.isError(2))
						JRLog.error(2, 2300027, jri);
					throw jri;
				} catch (Exception e1) {
					if (JRLog.isError(2))
						JRLog.error(2, 3300024, e1);
				}
				((DbValue) value).setValue(disNull);
				break;
			}
			// Only a UTF8 format prefix changes the value. The column descriptor is cloned before
			// its encoding is set, so the shared CHAR_DESC keeps its own encoding.
			value = new DbChar(DbValue.CHAR_DESC);
			String s = null;
			s = rpt.sNFormat.toUpperCase();
			if (s.startsWith("UTF8")) {
				((DbValue) value).setColDesc((DbColDesc) ((DbValue) value)
						.getColDesc().clone());
				((DbValue) value).getColDesc().setEncodingName("UTF8");
			} else if (s.startsWith("X")) {
			} else if (s.startsWith("EUCJIS")) {
			} else if (s.startsWith("BIG5")) {
			} else if (s.startsWith("GBK")) {
			}
			// A non-null group name from env replaces the prepared DbChar entirely, so the UTF8
			// descriptor set above applies only on the DisplayNull path.
			DbValue dbv = env.getGroupName(rpt);
			if (dbv != null && !dbv.isNull()) {
				value = dbv;
			} else{
				// With no usable group name the same DisplayNull rules as the no-record case
				// apply.
				String disNull = "";
	            try {
	            	Propertiable p = null;
					p = rpt.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.DisplayNull));
					if (p != null && p.isChangeByOther()) {
						value = null;
						break;
					}
	                disNull = (String) rpt.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.DisplayNull)).getObject();
	            } catch( JRInterruptedException jri ) {
	                if (JRLog.isError(2))
	                    JRLog.error(2, 2300027, jri);
	                throw jri;
	            }  catch ( Exception e1 ) {
	                if (JRLog.isError(2))
	                    JRLog.error(2, 3300024, e1);
	            }
				((DbValue) value).setValue(disNull);
			}
			break;
		case 10:
			if (env.isNoRecord()) {
				value = new DbInteger(DbValue.INTEGER_DESC);
				((DbInteger) value).set(0);
				break;
			}
			value = new DbInteger(DbValue.INTEGER_DESC);
			Group g1 = env.getCurrentGroup();
			
			if( g1 !=null) {
				// The result is availGroupNumber plus one. For example, a return of 2 is shown as
				// 3.
				int i=g1.availGroupNumber()+1;
				((DbInteger)value).set(i);
			}
			break;
		case 11:
			if (env.isNoRecord()) {
				value = new DbInteger(DbValue.INTEGER_DESC);
				((DbInteger) value).set(0);
				break;
			}
			value = new DbInteger(DbValue.INTEGER_DESC);
			Group g = env.getCurrentGroup();
			if (g != null) {
				// waitWholeReady is called before totalGroupNumber, so the total is read only
				// after that call returns.
				g.waitWholeReady();
				int info = g.totalGroupNumber();
				((DbInteger) value).set(info);
			}
			break;
		case 14:
			value = new DbChar(DbValue.CHAR_DESC);
			owner = findDataContainer(rpt);
			String sql = null;
			try {
				sql = env.getSqlStatement(owner);
			} catch (JRScheduleException jr) {
				if (JRLog.isError(2)) {
					JRLog.error(2, 2300051, jr);
				}
				if (env.getRptListener() != null) {
					env.getRptListener().noteError(Thread.currentThread(), jr, 0, jr.getMessage());
				}
			}
			// Both a null and an empty SQL string fall back to the DisplayNull text.
			if (sql == null) {
				sql = (String) rpt.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.DisplayNull))
						.getObject();
			} else if ( sql.length() == 0 ) {
				sql = (String) rpt.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.DisplayNull))
						.getObject();
			}
			((DbChar) value).set(sql);
			break;
		case 15:
			value = new DbChar(DbValue.CHAR_DESC);
			// The task id comes from the server task properties under "jrs.task_id". It stays
			// unset when there is no server info or the key is absent.
			if ( env.getServerInfo() != null ) {
				try {
					String task_id = env.getServerInfo().getTaskProperties()
							.getProperty("jrs.task_id");
					if ( task_id != null ) {
						((DbValue) value).setValue( task_id );
					}
				} catch( JRInterruptedException jri ) {
					if (JRLog.isError(2))
						JRLog.error(2, "get JRInterruptedException ", jri );
					throw jri;
				} catch (Exception e3) {
					if (JRLog.isError(2))
						JRLog.error(2, e3);
				}
			}
			break;
		case 17:
		case 18:
			// 切换到所属数据容器对应的查询
			owner = findDataContainer(rpt);
			// These types only switch env to the owning container's query and return null. A
			// scheduling error here is traced, not reported.
			try {
				if (env.canGetGroupQuery(owner)) {
        			int id = env.getQueryId(owner);
        			env.setCurrentQueryID(id);
				}
			} catch (JRScheduleException e2) {
				if (JRLog.isTrace(3))
					JRLog.trace(3, 3300035, e2);
			}
			break;
		case 22:
		case 23:
		    value = new DbChar(DbValue.CHAR_DESC);
		    // The field type itself is passed so getReportPath can tell the two types apart, and a
		    // null path falls back to DisplayNull.
		    sql = env.getReportPath(rpt.iNFieldType);
            if (sql == null) {
                sql = (String) rpt.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.DisplayNull))
                        .getObject();
            }
			((DbChar)value).set(sql);
			break;
        case 24:
        case 25:
        	value = new DbChar(DbValue.CHAR_DESC);
            // The catalog path is resolved from the field, and a null result falls back to
            // DisplayNull.
            sql = env.getCatlogPath(rpt);
            if (sql == null) {
                sql = (String) rpt.getPropertyByName(PropertyNames.getDefinitionName(PropertyNames.DisplayNull)).getObject();
            }
            ((DbChar)value).set(sql);
			break;
		default:
			// Unknown field types are only traced and produce null.
			if (JRLog.isTrace(3)) {
				JRLog.trace(3, 3300036,
						new Object[] { Integer.valueOf(rpt.iNFieldType) });
			}
			break;
		}
		return (DbValue) value;
	}
	
	/**
	 * 根据系统域获取所属的数据容器
	 */
    private static JetRptDataContainer findDataContainer(JetRptSystemField rpt) {        
        // Starts from the field's parent. Each branch either returns a container or, where the
        // object decides nothing, moves one level up.
        JetObject jo = (JetObject)rpt.getParent();
        /**
         * 使用循环向上搜索数据容器，直到某个可以确定的容器为止
         */
        while (true){
            // 页眉或页脚由数据容器逻辑决定
            if (jo instanceof JetRptPageHeaderPanel || jo instanceof JetRptFooterPanel) {
            	// Page headers and footers are not resolved by the walk. The data container logic
            	// below decides for them.
            	break;
            }
            else if (jo instanceof JetRptSection) {
            	// Inside a section, the walk climbs until it reaches the JetRptSectionObject,
            	// which is returned as the container.
            	while (true){
            		if (jo instanceof JetRptSectionObject)
            			break;
            		jo = (JetObject)jo.getParent();
            	}
            	return (JetRptDataContainer)jo;
            }
            else if (jo instanceof JetRptParagraph || jo instanceof JetRptTextBox
            			|| jo instanceof JetRptTabular
            			|| jo instanceof JetRptTabularCell) {
            	// These objects count as the container only when they do not inherit data.
            	// Otherwise the walk continues upward.
            	if (!((JetRptDataContainer)jo).dataInherit.get())
            		return (JetRptDataContainer)jo;
            }
            else if (jo instanceof JetRptReportBody)
            {
            	return (JetRptDataContainer)jo;
            }
            else if (jo instanceof JetRptTableCell){
            	// 从表格所在对象向上找到第一个数据容器
            	JetObject container = (JetObject)((JetRptDataContainer)jo.getParent()).getParent();
		 		while ( !(container instanceof JetRptDataContainer) ) {
		 			container = (JetObject)container.getParent();
	            }
		 		return (JetRptDataContainer)container;
            }
            jo = (JetRptDataContainer)jo.getParent();	/** 否则继续找jo的上级 **/
        }
        // Reached only by the break for a page header or footer.
        return (JetRptDataContainer)ObjectLogicFactory.getDataContainerLogic().getDataContainer((JetRptObject) jo, true);
    }

    /**
	 * 获得数据容器的上一个值, 该方法用于得到Preview状态下的系统域值
	 * 
	 * @param rpt
	 *            系统域
	 * @return 指定域的上一个值
	 */
	public static DbValue getPreviousValue(ExecuteEnv env,
			JetRptSystemField rpt, JRecord record) {

		Object value = null;

		// Stays empty when bFFormat is set, which gives a format length of 0.
		String format = "";

		switch (rpt.iNFieldType) {
		case 2:
			value = new DbDate(DbValue.DATE_DESC);
			((DbDate) value).set(System.currentTimeMillis());
			break;
		case 3:
			value = new DbTime(DbValue.TIME_DESC);
			((DbTime) value).set(System.currentTimeMillis());
			break;
		case 8:
			value = new DbInteger(DbValue.INTEGER_DESC);
			if (!rpt.bFFormat){
				format = rpt.sNFormat;
			}
			// The value is 10 raised to the format length. For example, a format of "000" gives
			// 1000, and an empty format gives 1.
			int len = format.length();
			int max = (int) Math.pow(10, len);
			((DbInteger) value).set(max);
			break;
		case 12:
		case 19:
			value = new DbInteger(DbValue.INTEGER_DESC);
			((DbInteger) value).set(env.getCurPage().getPageNum());
			break;
		case 13:
		case 20:
			value = new DbInteger(DbValue.INTEGER_DESC);
			((DbInteger) value).set(DEFAULT_PAGE_COUNT);
			break;
		case 16:
		case 21:
			int curPage = env.getCurPage().getPageNum();
			int totalPage = DEFAULT_PAGE_COUNT;
			if (!rpt.bFFormat){
				format = rpt.sNFormat;
			}
			// For example, page 3 with the default total yields the format applied to 3 of 1000.
			String pageNofM = DSSystemField.parsePageNOfM(curPage, totalPage, format);
			value = new DbChar(DbValue.CHAR_DESC);
			((DbChar) value).set(pageNofM);
			break;
		case 17:
		case 18:
			value = new DbInteger(DbValue.INTEGER_DESC);
			((DbInteger) value).set(DEFAULT_ROW_LIMIT);
			break;
		// Any other type returns null.
		default:
		}
		return (DbValue) value;
	}
}
