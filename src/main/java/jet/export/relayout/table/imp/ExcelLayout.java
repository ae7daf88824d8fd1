/*
 * Lays out a data-stream table for Excel export on top of ExportBase and feeds summary-section
 * data to an ExcelFormular. A caller first calls register to fix the cache key and part index,
 * then getTableObject, which stores the ExcelInfo and builds the cell array from a
 * VisibleRowTable. While rows are built, addGroup collects groups by row index and hasSummaryBegin
 * and hasSummaryEnd set the shared inSummary flag. Only while that flag is set do handleGroup and
 * registerFormular pass groups and database fields to the formular.
 */
package jet.export.relayout.table.imp;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jet.JRStopEngineException;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSParagraph;
import jet.datastream.DSTableObject;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.export.ExpException;
import jet.export.excel.AddResultInfo;
import jet.export.excel.DBFieldInfo;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelFormular;
import jet.export.excel.GroupProperty;
import jet.export.excel.api.DocumentException;
import jet.export.excel.reLayout.ExcelInfo;
import jet.export.excel.v7x.SummaryFieldContainer;
import jet.export.relayout.table.LogicGroup;
import jet.export.relayout.table.LogicObj;
import jet.export.relayout.table.VisibleRowTable;
import jet.export.relayout.table.exp.ExcelTable;
import jet.export.util.CCUtil;

public class ExcelLayout extends ExportBase implements ExcelTable
{
	private ExcelFormular formular;
	private ExcelCache cache;
	/**
	 * Maps a boxed row index to the list of DSGroup objects met on that row, in the order addGroup
	 * saw them; initial empties it.
	 */
	private Hashtable groupsByRow = new Hashtable();
	private Object cacheKey;
	private int partIndex;
	private ExcelInfo excelInfo;
	private boolean inSummary;
	private DSTableObject tableObject;

	public ExcelLayout(ExcelFormular formular, boolean isToShape,
			ExcelCache cache)
	{
		this.formular = formular;
		this.cache = cache;
	}

	int getColSpan(int type, JRObjectResult obj)
	{
		return computeSpan(type, obj, false);
	}

	int getRowSpan(int type, JRObjectResult obj)
	{
		return computeSpan(type, obj, true);
	}

	/**
	 * Picks the span by type: bit 0x100 set asks getFieldColSp; bit 0x80 set or a chart platform
	 * adds the index to the count along the asked direction; a paragraph uses its single child;
	 * anything else spans 1. A chart at column index 2 with ColumnNumber 3 gives a column span of
	 * 5.
	 */
	private int computeSpan(int type, JRObjectResult obj, boolean isHor)
	{
		int c;
		if ((type & 0x100) == 256)
			c = getFieldColSp((DSField) obj, isHor);
		else if ((type & 0x80) == 128
				|| type == DSTemplatible.CHARTPLATFORM)
			if (isHor)
				c = getRowIndex(obj) + getRowNumber2(obj);
			else
				c = getColumnIndex(obj) + getColumnNumber(obj);
			else if (type == DSTemplatible.PARAGRAPH)
				c = computeParagraphSpan((DSParagraph) obj, isHor);
			else
				c = 1;
			return c;
	}

	/**
	 * Only a paragraph with exactly one child takes that child's span, by the same rules as
	 * computeSpan except that a nested paragraph is not looked into; an empty paragraph or one
	 * with several children spans 1.
	 */
	private int computeParagraphSpan(DSParagraph para, boolean isHor)
	{
		int c = 1;
		List children = para.getChildren();
		if (children.size() == 1)
		{
			JRObjectResult object = (JRObjectResult) children.get(0);
			int ctype = object.getObjectType();
			if ((ctype & 0x100) == 256)
				c = getFieldColSp((DSField) object, isHor);
			else if ((ctype & 0x80) == 128
					|| ctype == DSTemplatible.CHARTPLATFORM)
				if (isHor)
					c
							= (getRowIndex(object) + getRowNumber2(object));
				else
					c
							= (getColumnIndex(object) + getColumnNumber(object));
		}
		return c;
	}

	private int getRowNumber2(JRObjectResult object)
	{
		return ((java.lang.Number) (object.getPropertyByName("RowNumber")
				.getObject())).shortValue();
	}

	private int getColumnNumber(JRObjectResult object)
	{
		return ((java.lang.Number) (object.getPropertyByName("ColumnNumber")
				.getObject())).shortValue();
	}

	/**
	 * Builds the column info first, and stores info before createArray because getObjectRowIndex,
	 * getObjectColIndex, getBeginRow and registerFormular all read excelInfo.
	 */
	public Object[][] getTableObject(DSTableObject dstable, ExcelInfo info)
			throws
			JRStopEngineException,
			ExpException
	{
		produceTableColInfo(dstable);
		this.excelInfo = info;
		VisibleRowTable table = VisibleRowTable.getInstance(dstable, cache,
				(byte) 1);
		tableObject = dstable;
		return createArray(table);
	}

	public void free()
	{
		tableObject = null;
	}

	/**
	 * Clears groups gathered for an earlier table so they are not replayed onto matching row
	 * indexes of the next one.
	 */
	protected void initial()
	{
		super.initial();
		groupsByRow.clear();
	}

	protected void addGroup(LogicObj obj, int rowIndex)
	{
		Object key = new Integer(rowIndex);
		List temp = (List) groupsByRow.get(key);
		if (temp == null)
			temp = new ArrayList();
		temp.add(((LogicGroup) obj).getGroup());
		// The put matters only when the list was just created; a group added twice for one row is
		// kept twice.
		groupsByRow.put(key, temp);
	}

	/**
	 * Outside a summary section this does nothing; inside it, each group stored for the row is
	 * copied into a GroupPropertyImp, with its name as group-by and its group name as value, and
	 * handed to the formular in insertion order.
	 */
	protected void handleGroup(int rowIndex)
	{
		if (inSummary)
		{
			Object key = new Integer(rowIndex);
			List temp = (List) groupsByRow.get(key);
			if (temp != null)
				for (int i = 0; i < temp.size(); i++)
				{
					DSGroup group = (DSGroup) (temp.get(i));
					GroupProperty gp = new GroupPropertyImp(group.getName(), group
							.getGroupName(), group.getFlag(), group
							.getBeginSpecialFInfo(), group.getTemplateIndex());
					formular.handleGroup(gp);
				}
		}
	}

	/**
	 * Returns the object unchanged unless a summary section is active and it is a database field.
	 * The formular then classifies the field: a summary field is replaced by a container holding
	 * the field and the returned positions, while a field that refers to detail data has its
	 * sheet, row and column recorded and is returned as is.
	 */
	protected Object registerFormular(JRObjectResult obj, int row, int col)
	{
		Object ret = obj;
		if (inSummary && obj instanceof DSDBField)
		{
			DSDBField field = (DSDBField) obj;

			DBFieldInfoImp fieldInfo = new DBFieldInfoImp();

			fieldInfo.setCanBeFomulaDetail(cache
					.canBeFormulaDetail(field));
			fieldInfo.setColumn(CCUtil.getStringPropertyByName(field,
					"ColumnName"));
			fieldInfo.setIsInDetail(cache.isDetailParent(field));
			fieldInfo.setTemplate(field.getTemplate());
			AddResultInfo result = formular.addFieldInfo(fieldInfo);
			if (result.isSummaryFild())
				ret = new SummaryFieldContainerImp(field, result.getPos());
			else if (result.isRefDetailField())
				formular.produceRefDetailPos(result.getPos(), excelInfo
						.getCurSheetName(), row, col);
		}
		return ret;
	}

	class SummaryFieldContainerImp implements SummaryFieldContainer
	{
		private DSDBField field;
		private Integer pos[];

		SummaryFieldContainerImp(DSDBField field, Integer pos[])
		{
			this.field = field;
			this.pos = pos;
		}

		public DSDBField getField()
		{
			return field;
		}

		public Integer[] getPos()
		{
			return pos;
		}

	}

	class DBFieldInfoImp implements DBFieldInfo
	{

		private boolean inDetail;
		private boolean canBeFormulaDetail;
		private DSTemplatible template;
		private String columnName;
		private String label;

		void setIsInDetail(boolean isInDetail)
		{
			inDetail = isInDetail;
		}

		public boolean isInDetail()
		{
			return inDetail;
		}

		public void setCanBeFomulaDetail(boolean canBeFomulaDetail)
		{
			this.canBeFormulaDetail = canBeFomulaDetail;
		}

		public boolean canBeFormulaDetail()
		{
			return canBeFormulaDetail;
		}

		public void setTemplate(DSTemplatible template)
		{
			this.template = template;
		}

		public DSTemplatible getTemplate()
		{
			return template;
		}

		void setColumn(String colName)
		{
			this.columnName = colName;
		}

		public String getColumnName()
		{
			return columnName;
		}

	}

	class GroupPropertyImp implements GroupProperty
	{
		private String groupBy;
		private String groupValue;
		private String specialFunction;
		private int flag;
		private short tempIdx;

		GroupPropertyImp(String groupBy, String groupValue, int flag,
				String specialFunction, short tempIdx)
		{
			this.groupBy = groupBy;
			this.groupValue = groupValue;
			this.flag = flag;
			this.specialFunction = specialFunction;
			this.tempIdx = tempIdx;
		}

		public String getValue()
		{
			return groupValue;
		}

		public String getGroupBy()
		{
			return groupBy;
		}

		public int getFlag()
		{
			return flag;
		}

		public String getBeginSpecialFInfo()
		{
			return specialFunction;
		}

		public short getTempIdx()
		{
			return tempIdx;
		}
	}


	/**
	 * Must run before hasSummaryBegin or hasSummaryEnd, which query the formular with this key and
	 * part index; partIndex is one-based, so part number 0 becomes 1.
	 */
	public void register(DSTableObject table, int currentPageNumber)
			throws
			DocumentException
	{
		cacheKey = cache.getKey(table, currentPageNumber);
		partIndex = table.getPartNumber() + 1;
	}

	protected int getObjectRowIndex()
	{
		return excelInfo.getObjectRowIndex();
	}

	protected int getObjectColIndex()
	{
		return excelInfo.getObjectColIndex();
	}

	protected int getBeginRow()
	{
		return excelInfo.getCurrentRow();
	}

	boolean hasSummaryBegin()
	{
		inSummary = formular.hasSubSummaryBegin(cacheKey, partIndex);
		return inSummary;
	}

	boolean hasSummaryEnd() throws ExpException
	{
		inSummary = formular.hasSubSummaryEnd(cacheKey, partIndex);
		return inSummary;
	}
}
