/*
 * Represents a report field bound to a data column and turns its editable property objects into
 * plain cached values that rendering reads. The column name, suppress-if-null and null-text
 * properties are created only by setEditable. toPrimitive then copies each of them into a cached
 * value plus a binding name and flag, while setPrimUnit, setInt and setChangeBy set those caches
 * directly. Getters return the cached value unless a binding exists; if one does, they read the
 * bound field from the result and fall back to the cache. writePrim saves these after the parent's
 * properties, and the index and group maps are built once and shared statically.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.DataEntryImpl;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetMultiValue;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.icontrols.DataEntry;
import jet.icontrols.QueryInfo;
import jet.ie.WriterTool;
import jet.naming.PropertyNames;
import jet.reportset.DataSet;
import jet.util.HashVector;
import jet.util.image.ImageProvider;

/**
 * 数据字段类<br>
 */
public class JetRptDBField extends JetRptField {
	/**
	 * Created only in initColumnProperties, so this stays null until setEditable runs; the same
	 * holds for suppressedIfNull and displayNull.
	 */
	public JetColumnName columnName; // 字段名
	public JetBoolean suppressedIfNull; // 当字段结果为空时，是否抑制字段对象，即不显示。
	public JetString displayNull; // 当字段的值为空时，显示该指定的值

	/**
	 * Cached values start empty and are filled by toPrimitive or setPrimUnit; the getters read
	 * these fields rather than the property objects.
	 */
	public String sNDisplayNull = ""; // 当字段的值为空时，显示该指定的值 的值缓存

	/**
	 * A cF field holds the name of the bound field, and the matching bF flag tells the getters
	 * whether to look that name up in the result.
	 */
	public String cFDisplayNull; // 当字段的值为空时，显示该指定的值 绑定

	/**
	 * Upper-cased when set through setPrimUnit but taken as-is by toPrimitive; getColumnName and
	 * getFldName return this value.
	 */
	public String sNColumnName = ""; // 字段名 的值缓存

	/**
	 * Keeps the column name in its original case; getColumnNameDisp and getDspFldName prefer it
	 * over sNColumnName.
	 */
	public String sDisColumnName; // 字段显示名

	public String cFColumnName; // 字段名 绑定

	public boolean bFDisplayNull = false; // 当字段的值为空时，显示该指定的值
											// 是否绑定数据源中字段了

	public boolean bFColumnName = false; // 字段名
											// 是否绑定数据源中字段了

	public int iColNameEdType; // 字段名的编辑器类型

	/**
	 * The value 2 matches the edit flag that initColumnProperties gives to columnName.
	 */
	public int iColNameEdFlag; // 字段名的编辑标志

	public boolean bNSuppressedIfNull = false; // 当字段结果为空时，是否抑制字段对象，即不显示。
												// 的值缓存

	public boolean bFSuppressedIfNull = false; // 当字段结果为空时，是否抑制字段对象，即不显示。
												// 是否绑定数据源中字段了

	public String cFSuppressedIfNull; // 当字段结果为空时，是否抑制字段对象，即不显示。 绑定

	/**
	 * Guards the one-time build of cachedPrimProp in getPrimProp.
	 */
	private boolean propsInitialized = false;

	private Hashtable<String, Integer> cachedPrimProp = new Hashtable<String, Integer>();

	/**
	 * 记录属性名称和ID的对应关系
	 */
	private static Hashtable<String, Integer> propIdMap = new Hashtable<String, Integer>();

	static {
		// The ids 32, 44 and 45 are the case labels in toPrimitive, setInt, setPrimUnit and
		// setChangeBy and the values getPrimProp adds; in those methods a name missing from this
		// map goes to the parent class instead.
		propIdMap.put("SuppressedIfNull", Integer.valueOf(32));
		propIdMap.put("DisplayNull", Integer.valueOf(44));
		propIdMap.put("ColumnName", Integer.valueOf(45));
	}

	public JetRptDataSourceProperty dataSource; // 数据源

	public JetString valueDelimiter; // 值分隔符

	public JetString attLabel; // 属性标签

	// 标志是否是由表格添加的新字段，以便自动调整列宽
	public JetBoolean isModifyWidth;

	public JetReference title; // 标题

	public JetReference bind; // 关联字段

	public JetReference next; // 下一组件

	public JetReference prev; // 上一组件

	public JetBoolean cacheValue; // 缓存标识

	public JetBLColumnName blColumnName; // BLColumnName

	public JetString runtimeColumnName; // RuntimeColumnName

	public JetMultiValue filterOptions; // 过滤符号选项

	public JetBoolean forTable; // 添加数据绑定字段时，forTable标识

	public JetBoolean drillToDetail; // Allow drill through to master

	public JetString dataMappingFile; // 映射文件

	private JetString detailFields; // 明细字段

	private JetEnumeration detailFieldsTargetFrame; // 明细表的目标窗口

	private JetString detailFieldsCusTargetFrame; // 定制的目标窗口

	// 是否为汇总字段的缓存标识，为null时尚未判断
	Boolean isSummary = null;

	// 控制是否可以保存该字段的属性
	boolean canBeSaved = true;

	/**
	 * 构造方法<br>
	 *
	 *
	 */
	public JetRptDBField() {
		// Only the properties that exist in every mode are built here; the column properties are
		// left to setEditable.
		initProperties();

		primProSize += 2;

		sNDisplayNull = ""; // 当字段的值为空时，显示该指定的值
		iColNameEdType = JetProperty.DBCOL_EDITOR;

		iColNameEdFlag = 2;
		setObjectType(DSTemplatible.DBFIELD);
	}

	/**
	 * 取得字段的全部的基础属性（Primitive Value 及 Prop Changed By）
	 *
	 *
	 * @return 返回对象的基础属性(Primitive）集合 <br>
	 */
	@Override
	public Hashtable<String, Integer> getPrimProp() {
		// 只在第一次调用时构建，之后返回缓存
		if (!propsInitialized) {
			propsInitialized = true;
			// The three names are added to the table the parent returns, and later calls hand back
			// the same table without asking the parent again.
			cachedPrimProp = super.getPrimProp();

			cachedPrimProp.put("SuppressedIfNull", Integer // 当字段结果为空时，是否抑制字段对象，即不显示。
					.valueOf(32));
			cachedPrimProp.put("DisplayNull", Integer // 当字段的值为空时，显示该指定的值
					.valueOf(44));
			cachedPrimProp.put("ColumnName", Integer // 字段名
					.valueOf(45));
		}

		return cachedPrimProp;
	}

	@Override
	public void setEditable() {
		super.setEditable();
		// Creating the column properties here is what lets toPrimitive do any work, since it
		// checks for displayNull first.
		initColumnProperties();
	}

	/**
	 * 将跟绑定相关的JetProperty对象，转变为基本的属性(值） <br>
	 *
	 */
	@Override
	public void toPrimitive(String strPName) {
		// Until setEditable has created displayNull, nothing happens at all, not even the parent
		// call.
		if (displayNull != null) {
			String changby = null;
			int propID = 0;
			Integer temp;
			temp = propIdMap.get(strPName);
			if (temp == null) {
				super.toPrimitive(strPName);
				return;
			} else {
				propID = temp.intValue();
			}
			// For 32 and 44 the binding name is registered through addPrimByF only when bound; for
			// 45 the column name itself is always registered. Example: DisplayNull bound to
			// "EMP_NOTE" sets cFDisplayNull to "EMP_NOTE", sets bFDisplayNull to true and calls
			// addPrimByF("EMP_NOTE", 44).
			switch (propIdMap.get(strPName).intValue()) {
			case 32: {
				// 当字段结果为空时，是否抑制字段对象，即不显示 boolean类型
				bNSuppressedIfNull = suppressedIfNull.get();
				cFSuppressedIfNull = (String) suppressedIfNull.getRuntimeChangeBy();
				bFSuppressedIfNull = cFSuppressedIfNull != null;
				if (bFSuppressedIfNull)
					changby = cFSuppressedIfNull;
				break;
			}
			case 44: {
				// 当字段的值为空时，显示该指定的值 String类型
				sNDisplayNull = displayNull.get();
				cFDisplayNull = (String) displayNull.getRuntimeChangeBy();
				bFDisplayNull = cFDisplayNull != null;
				if (bFDisplayNull)
					changby = cFDisplayNull;
				break;
			}
			case 45: {
				// 字段名 String类型
				sNColumnName = columnName.get();
				sDisColumnName = columnName.getDispName();

				// 字段名总是要加载出来
				addPrimByF(sNColumnName, 45);
				break;
			}
			default:
				break;
			}

			if (changby != null) {
				addPrimByF(changby, propID);
			}
		}
	}

	/**
	 * 设置是否可保存 <br>
	 *
	 */
	public void setSaved(boolean isSaved) {
		canBeSaved = isSaved;
	}

	/**
	 * 返回是否可保存 <br>
	 *
	 */
	public boolean canSaved() {
		return canBeSaved;
	}

	@Override
	public void copyAttributes(JetObject srcObj) {
		super.copyAttributes(srcObj);
		// The cast assumes the source is a JetRptDBField; any other type throws
		// ClassCastException.
		this.setSaved(((JetRptDBField) srcObj).canSaved());
	}

	@Override
	public String getInstancePrefix() {
		return this.getDspFldName();
	}

	protected String getDspFldName() {
		String dspName = null;
		dspName = sDisColumnName;
		// Falls back to "DBField" on both null and empty, unlike getColumnNameDisp, which treats
		// only null as missing.
		if (dspName == null || dspName.length() == 0) {
			dspName = "DBField";
		}
		return dspName;
	}

	@Override
	public String getPrefix() {
		return JResource.getMessage("DBField");
	}

	/**
	 * 本方法确认当前实例对象可否加入到数据源中，缺省为true<br>
	 *
	 * @return true，可以加入到数据源中 <br>
	 *         false，不可对加入到数据源中
	 *
	 */
	protected boolean addToDatasource() {
		return true;
	}

	/**
	 * 返回该字段对象的字段名称<br>
	 *
	 *
	 * @return 当前字段对象的字段名称<br>
	 */
	public String getFldName() {
		return getColumnName();
	}

	/**
	 * columnName is the column name in the database.
	 */
	public String getColumnName() {
		return sNColumnName;
	}

	/**
	 * 返回字段显示名，没有显示名时返回字段名。
	 */
	public String getColumnNameDisp() {
		// An empty display name is returned as is; only null falls back to the upper-cased
		// sNColumnName.
		if (sDisColumnName != null)
			return sDisColumnName;
		return sNColumnName;
	}

	@Override
	public DataEntry getReferedEntityInfo() {
		QueryInfo qInfo = null;
		DataSet ds = getDataSet();
		if (ds != null)
			qInfo = ds.getQueryInfo();

		// Without query info, a non-blank blColumnName wins over the display name; a value of "  "
		// counts as blank and gives DataEntryImpl(null, getColumnNameDisp()).
		if (qInfo == null) {
			// 优先使用blColumnName
			String blColName = blColumnName.get();
			if (blColName != null && blColName.trim().length() > 0)
				return new DataEntryImpl(null, blColName);
			else
				return new DataEntryImpl(null, getColumnNameDisp());
		}

		// Only resource type 2 consults blColumnName; any other type always pairs the query info
		// with the display name.
		if (qInfo.getDataResoureType() == 2) {
			String blColName = blColumnName.get();
			if (blColName != null && blColName.trim().length() > 0)
				return new DataEntryImpl(qInfo, blColName);
			else
				return new DataEntryImpl(qInfo, getColumnNameDisp());
		}

		return new DataEntryImpl(qInfo, getColumnNameDisp());
	}

	/**
	 * 取得当字段结果为空时，是否抑制字段对象<br>
	 *
	 *
	 * @return true 当字段结果为空时，抑制字段对象，即不显示 <br>
	 *         false 当字段结果为空时，不抑制字段对象，即显示
	 *
	 */
	@Override
	public boolean getSuppressedIfNull(JRObjectResult dso) {
		// When unbound, the cached flag is returned; when bound, the flag is read from the named
		// field in dso, with the cached flag as the default.
		if (!bFSuppressedIfNull)
			return bNSuppressedIfNull;
		return dso.getBoolean(cFSuppressedIfNull, bNSuppressedIfNull);
	}

	@Override
	public boolean getSuppressedIfNull(JRObjectResult dso, Record rec) {
		if (!bFSuppressedIfNull)
			return bNSuppressedIfNull;
		return dso.getBoolean(cFSuppressedIfNull, rec, bNSuppressedIfNull);
	}

	/**
	 * 取得当字段的值为空时，显示该指定的值<br>
	 *
	 *
	 * @return 当字段的值为空时，显示的该指定的值 <br>
	 */
	@Override
	public String getDisplayNull(JRObjectResult dso) {
		// When bound, the null text comes from dso's named field, with sNDisplayNull as the
		// default.
		if (!bFDisplayNull)
			return sNDisplayNull;
		return dso.getString(cFDisplayNull, sNDisplayNull);
	}

	/**
	 * 取得字段名称<br>
	 *
	 *
	 * @return 当前字段的字段名称 <br>
	 */
	@Override
	public String getColumnName(JRObjectResult dso) {
		// dso is ignored, so the column name is never read from the result, even when bFColumnName
		// is set.
		return sNColumnName;
	}

	/**
	 * 返回字段名是否绑定<br>
	 *
	 *
	 * @return 当前字段是否绑定 <br>
	 */
	@Override
	public boolean getColumnNameChBy() {
		return bFColumnName;
	}

	@Override
	public String getDisplayNull(JRObjectResult dso, Record rec) {
		if (!bFDisplayNull)
			return sNDisplayNull;
		return dso.getString(cFDisplayNull, rec, sNDisplayNull);
	}

	/**
	 * 设置当前字段对象的 int 型基础属性值 <br>
	 *
	 * @param strPName
	 *            属性名称 <br>
	 * @param value
	 *            属性值，对boolean型，非0表示true <br>
	 *
	 */
	@Override
	public void setInt(String strPName, int value, int version) {
		boolean fd = false;
		Integer propID;
		propID = propIdMap.get(strPName);
		if (propID != null) {
			// Only id 32 is stored here. A name that is in propIdMap but has a different id is
			// neither stored nor passed to the parent, because the parent is called only for
			// unmapped names.
			switch (propIdMap.get(strPName).intValue()) {
			case 32: // 当字段结果为空时，是否抑制字段对象，即不显示。
				// Any nonzero value counts as true, so both 1 and -1 turn suppression on.
				bNSuppressedIfNull = (value != 0);
				fd = true;
				break;
			default:
				break;
			}
		} else if (fd == false)
			super.setInt(strPName, value, version);
	}

	/**
	 * 设置当前字段对象的 String 型基础属性值 <br>
	 *
	 * @param strPName
	 *            属性名称 <br>
	 * @param value
	 *            属性值 <br>
	 *
	 */
	@Override
	public void setPrimUnit(String strPName, String value) {
		boolean fd = false;
		Integer propID;
		propID = propIdMap.get(strPName);
		if (propID != null) {
			switch (propIdMap.get(strPName).intValue()) {
			case 44: // 当字段的值为空时，显示该指定的值
				sNDisplayNull = value;
				fd = true;
				break;
			case 45:
				// The stored name is upper-cased while the display name keeps its case: "OrderId"
				// gives sNColumnName "ORDERID" and sDisColumnName "OrderId", and addPrimByF
				// registers the original-case name.
				sNColumnName = value.toUpperCase(); // 字段名
				sDisColumnName = value; // 显示名

				addPrimByF(value, 45);
				fd = true;
				break;
			default:
				break;
			}
		} else if (fd == false)
			super.setPrimUnit(strPName, value);
	}

	/**
	 * 设置当前字段对象的绑定情况 <br>
	 *
	 * @param changby
	 *            绑定变量的名称 <br>
	 * @param strPName
	 *            属性名称 <br>
	 *
	 */
	@Override
	public void setChangeBy(String strPName, String changby) {
		boolean fd = false;
		int propID = 0;
		Integer temp;

		temp = propIdMap.get(strPName);
		if (temp != null) {
			propID = temp.intValue();
			switch (propID) {
			case 32:
				bFSuppressedIfNull = true;
				cFSuppressedIfNull = changby;
				fd = true;
				break; // 当字段结果为空时，是否抑制字段对象，即不显示。
			case 44:
				bFDisplayNull = true;
				cFDisplayNull = changby;
				fd = true;
				break; // 当字段的值为空时，显示该指定的值
			case 45:
				bFColumnName = true;
				cFColumnName = changby;
				fd = true;
				break; // 字段名
			default:
				break;
			}
		} else if (fd == false)
			super.setChangeBy(strPName, changby);

		// This runs after either branch, so an unmapped name is registered with id 0 after the
		// parent has handled it.
		addPrimByF(changby, propID);
	}

	/**
	 * 写 字段 的基础属性 <br>
	 *
	 * @param propNameCount
	 *            已使用的属性编号数 <br>
	 * @param propNames
	 *            属性名称与编号的对应 <br>
	 * @param out
	 *            保存的数据流 <br>
	 * @param imgProvider
	 *            图象提供者 <br>
	 *
	 */
	@Override
	public short writePrim(short propNameCount, HashVector<String, Short> propNames, DataOutput out,
			ImageProvider imgProvider) throws IOException {
		// The parent's properties are written first, so the numbers it hands out are already
		// counted in propNameCount before this class adds its names.
		propNameCount = super.writePrim(propNameCount, propNames, out, imgProvider);

		Short propNum;

		// 媒体字段不保存displayNull属性
		propNum = propNames.get("DisplayNull");
		// A name gets the next number only the first time it is seen. With a count of 10 and
		// neither name in propNames, DisplayNull gets 10, ColumnName gets 11 and 12 is returned;
		// for a media field ColumnName gets 10 and 11 is returned.
		if (!(this instanceof jet.report.JetRptMediaField)) {
			if (propNum == null) {
				propNum = Short.valueOf(propNameCount++);
				propNames.put("DisplayNull", propNum);
			}
			WriterTool.writePrimString(propNum.shortValue(), bFDisplayNull, sNDisplayNull, cFDisplayNull, out);
		}

		propNum = propNames.get("ColumnName");
		if (propNum == null) {
			propNum = Short.valueOf(propNameCount++);
			propNames.put("ColumnName", propNum);
		}
		// ColumnName is always written as unbound, so cFColumnName is not saved.
		WriterTool.writePrimString(propNum.shortValue(), false, sNColumnName, null, out);

		return propNameCount;
	}

	/**
	 * Static, so the map built on first use is shared by every instance.
	 */
	private static HashMap<String, Integer> indecialMapCache = null;

	@Override
	public HashMap<String, Integer> getIndecialMap() {
		if (indecialMapCache == null) {
			// 二次检查可以避免不必要的同步
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap<String, Integer> tempIdx = new HashMap<String, Integer>();

					HashMap<String, Integer> supers = super.getIndecialMap();
					tempIdx.putAll(supers);
					// Indices continue after the parent's: if the parent map has 40 entries,
					// DataSource gets 40 and DetailFieldsCusTargetFrame gets 60.
					int index = supers.size();

					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DataSource), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ValueDelimiter), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.attLabel), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.__isModifyWidth), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Title), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Bind), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Next), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.Prev), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.CacheValue), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.BLColumnName), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.RuntimeColumnName), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.FilterOptions), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ForTable), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DrillToDetail), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DataMappingFile), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.ColumnName), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNull), Integer.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DisplayNull), Integer.valueOf(index++));

					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DetailFields), Integer.valueOf(index++));
					// 生成明细表时，可以指定明细表的目标窗口
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DetailFieldsTargetFrame), Integer
							.valueOf(index++));
					tempIdx.put(PropertyNames.getDefinitionName(PropertyNames.DetailFieldsCusTargetFrame), Integer
							.valueOf(index++));

					indecialMapCache = tempIdx;
				}
			}
		}

		return indecialMapCache;
	}

	private void initProperties() {

		dataSource = new JetRptDataSourceProperty(this,
				PropertyNames.getDefinitionName(PropertyNames.DataSource));

		valueDelimiter = new JetString(this,
				PropertyNames.getDefinitionName(PropertyNames.ValueDelimiter), " LF");

		attLabel = new JetString(this,
				PropertyNames.getDefinitionName(PropertyNames.attLabel));

		isModifyWidth = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.__isModifyWidth), false);

		title = new JetReference(this,
				PropertyNames.getDefinitionName(PropertyNames.Title));

		bind = new JetReference(this,
				PropertyNames.getDefinitionName(PropertyNames.Bind));

		next = new JetReference(this,
				PropertyNames.getDefinitionName(PropertyNames.Next));

		prev = new JetReference(this,
				PropertyNames.getDefinitionName(PropertyNames.Prev));

		cacheValue = new JetBoolean(this,
				PropertyNames.getDefinitionName(PropertyNames.CacheValue), true);

		blColumnName = new JetBLColumnName(this,
				PropertyNames.getDefinitionName(PropertyNames.BLColumnName), null);

		runtimeColumnName = new JetString(this,
				PropertyNames.getDefinitionName(PropertyNames.RuntimeColumnName));

		filterOptions = new JetMultiValue(this, PropertyNames.getDefinitionName(PropertyNames.FilterOptions));

		forTable = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.ForTable), false);

		drillToDetail = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.DrillToDetail), true);

		dataMappingFile = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.DataMappingFile));

		detailFields = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.DetailFields));
		detailFields.enableAllChangeBys(false);

		filterOptions.addItem(0, true);
		filterOptions.addItem(2, true);
		filterOptions.addItem(3, true);
		filterOptions.addItem(1, true);
		filterOptions.addItem(4, true);
		filterOptions.setCanChangeByOthers(false);

		dataMappingFile.enableAllChangeBys(false);
		dataMappingFile.setEditorType(JetString.COMBO_EDITOR);

		attLabel.setTransient(true);
		isModifyWidth.setTransient(true);
		cacheValue.setCanChangeByOthers(false);

		// 生成明细表时，可以指定明细表的目标窗口
		detailFieldsTargetFrame = new JetEnumeration(this,
				PropertyNames.getDefinitionName(PropertyNames.DetailFieldsTargetFrame),
				65);
		detailFieldsTargetFrame.set(Integer.valueOf(4));

		// 定制的目标窗口
		detailFieldsCusTargetFrame = new JetString(this, PropertyNames
				.getDefinitionName(PropertyNames.DetailFieldsCusTargetFrame));
		detailFieldsCusTargetFrame.enableAllChangeBys(false);

		style.setDefault("DBField");

		// Keeps "DBField", the default style, in the style list. A new list is made when none
		// exists, and the name is inserted at the front when missing; if it is already present it
		// keeps its position.
		if (style.getList() == null) {
			Vector<String> stlList = new Vector<String>();
			stlList.add("DBField");
			style.setList(stlList);
		} else if (!style.getList().contains("DBField")) {
			style.getList().insertElementAt("DBField", 0); // 使得在style下拉列表中的第一项就是默认值
		}

	}

	private void initColumnProperties() {
		columnName = new JetColumnName(this,
				PropertyNames.getDefinitionName(PropertyNames.ColumnName));

		suppressedIfNull = new JetBoolean(this, PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNull),
				false);

		displayNull = new JetString(this, PropertyNames.getDefinitionName(PropertyNames.DisplayNull));
		displayNull.set(""); // 设置缺省值

		columnName.setEditorType(JetProperty.DBCOL_EDITOR);
		columnName.setEditFlag(2);
		columnName.setCanChangeByOthers(false);

		suppressedIfNull.setTransient(true);

	}

	/**
	 * Static, so the group description built by the first editable instance is shared by all later
	 * ones.
	 */
	private static HashVector<String, List<String>> propGrpsDescCache = null;

	/**
	 * 功 能：获取本对象的分组描述，即表明本类的属性哪些是分配在这一组的。 参 数：无 返回值：HashVector哈希表，记录了本属性的分组信息。
	 */
	@Override
	public HashVector<String, List<String>> getPropGrpsDescDirectly() {
		// 只读模式下，不需要返回
		if (!bEditable)
			return null;

		// 已缓存时直接返回
		if (propGrpsDescCache != null)
			return propGrpsDescCache;

		// 复制父类的分组描述，再在子类中进行补充
		propGrpsDescCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());

		if (propGrpsDescCache == null)
			propGrpsDescCache = new HashVector<String, List<String>>();

		// The new entries are appended to the "Others" list taken from the parent's copied
		// description.
		String grpName = "Others";
		List<String> items = propGrpsDescCache.get(grpName);
		items.add(PropertyNames.getDefinitionName(PropertyNames.FilterOptions));
		items.add(PropertyNames.getDefinitionName(PropertyNames.DataMappingFile));
		items.add(PropertyNames.getDefinitionName(PropertyNames.SuppressedIfNull));
		items.add(PropertyNames.getDefinitionName(PropertyNames.DisplayNull));
		items.add(PropertyNames.getDefinitionName(PropertyNames.ColumnName));

		items.add(PropertyNames.getDefinitionName(PropertyNames.ValueDelimiter));

		items.add(PropertyNames.getDefinitionName(PropertyNames.CacheValue));

		// 目录相关属性
		grpName = "TOC";
		items = new Vector<String>(2);
		items.add(PropertyNames.getDefinitionName(PropertyNames.TOCAnchor));
		items.add(PropertyNames.getDefinitionName(PropertyNames.AnchorDispValue));
		// The TOC group is new at this level and holds two entries.
		propGrpsDescCache.put(grpName, items);

		// 将Accessibility分组移到最后
		grpName = "Accessibility";
		// The Accessibility list is taken out and put back so that the group follows the TOC group
		// added above.
		items = propGrpsDescCache.get(grpName);
		propGrpsDescCache.remove(grpName);
		propGrpsDescCache.put(grpName, items);

		return propGrpsDescCache;
	}

}
