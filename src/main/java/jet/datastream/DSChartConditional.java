/*
 * Holds the data typing of a chart's category and series (SQL type, precision, scale), a list of
 * show-value infos and three-int SQL type sets for the category range, axis names and legend
 * names. writeDS, readDS and propLength describe one binary layout and must change together: six
 * ints, a counted info list, isReady, then optional blocks each led by a flag. readDS reads the
 * optional blocks only when the stream version allows them. dup deep-copies the info list and the
 * active type sets. getAppletProperties exports the simple values and the infos as a map.
 */
package jet.datastream;

import chart.ChartShowValueInfo;
import chart.data.ChartDataUsedInfo;
import chart.util.ChartRenderTools;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.JRStopEngineException;
import jet.util.VersionControlable;

public class DSChartConditional
{
	/**
	 * This is null until setShowValueInfo, setShowValueInfos or readDS with a positive count fills
	 * it, so methods check both null and empty.
	 */
	List<DSChartShowValueInfo> showValueInfos = null;
	
	int categorySqlType = 0;
	int seriesSqlType = 0;
	int showValueSqlType = 0;
	
	int categoryPrecision = 0;
	int categoryScale = 0;
	int seriesPrecision = 0;
	int seriesScale = 0;
	
	/**
	 * Serialized and copied, but nothing in this class acts on it.
	 */
	boolean isReady = false;
	
	/**
	 * These three lists are runtime-only: writeDS, readDS and dup do not touch them.
	 */
	List<ChartDataUsedInfo> categoryDataInfo = null;
	List<ChartDataUsedInfo> seriesDataInfo = null;
	List<ChartDataUsedInfo> legendDataInfo = null;

	private boolean useCategoryRange = false;
	/**
	 * Exactly three ints are written and read; they go out only when useCategoryRange is true.
	 */
	int[] categoryRangeSqlType = new int[3];
	
	/**
	 * Each set is stored only when its matching auto flag is false; readDS fills indexes 0 to 2,
	 * so a replacement array needs at least three elements.
	 */
	private int[] categoryAxisNameSqlT = new int[3];
	private int[] seriesAxisNameSqlT = new int[3];
	
	private int[] categoryLegendNameSqlT = new int[3];
	private int[] seriesLegendNameSqlT = new int[3];
	
	/**
	 * True means the name is automatic and no type set follows it in the stream.
	 */
	private boolean categoryAxisNameUsedAuto = true;
	private boolean seriesAxisNameUsedAuto = true;
	private boolean legendNameUsedAuto = true;
	
	public List getShowValueInfos(){return showValueInfos;}
	/**
	 * Creates the list on first use, then appends; duplicates are kept.
	 */
	public void setShowValueInfo(DSChartShowValueInfo info)
	{
		if(this.showValueInfos == null)
		{
			this.showValueInfos = new ArrayList<DSChartShowValueInfo>();
		}
		showValueInfos.add(info);
	}
	
	public void setShowValueInfos(List<DSChartShowValueInfo> infos){this.showValueInfos = infos;}
	
	/**
	 * Returns at once and has no effect.
	 */
	public void getShowValueConditionalInfo()
	{
		return ;
	}
	
	public void setCategorySqlType(int type){this.categorySqlType = type;}
	public void setSeriesSqlType(int type){this.seriesSqlType = type;}
	public void setShowValueSqlType(int type){this.showValueSqlType = type;}
	
	public void setCategoryPrecision(int b){this.categoryPrecision = b;}
	public void setSeriesPrecision(int b){this.seriesPrecision = b;}
	public void setCategoryScale(int scale){this.categoryScale = scale;}
	public void setSeriesScale(int scale){this.seriesScale = scale;}
	
	public int getCategorySqlType(){return categorySqlType;}
	public int getSeriesSqlType(){return seriesSqlType;}
	public int getShowValueSqlType(){return showValueSqlType;}
	
	public int getCategoryPrecision(){return categoryPrecision;}
	public int getSeriesPrecision(){return seriesPrecision;}
	public int getCategoryScale(){return categoryScale;}
	public int getSeriesScale(){return seriesScale;}
	
	public void writeDS(DataOutput out) throws IOException
	{
		out.writeInt(categorySqlType);
		out.writeInt(seriesSqlType);
		out.writeInt(categoryPrecision);
		out.writeInt(seriesPrecision);
		out.writeInt(categoryScale);
		out.writeInt(seriesScale);
		
		// A null list and an empty list are both written as count 0, and reading that back leaves
		// the list unset.
		if(showValueInfos != null && showValueInfos.size() > 0)
		{
		   int size = showValueInfos.size();
		   
		   out.writeInt(size);
		   
		   for(int i=0; i<size; i++)
		   {
			   showValueInfos.get(i).writeDS(out);
		   }
		}
		else
		{
		   out.writeInt(0);
		}
		
		out.writeBoolean(isReady);
		out.writeBoolean(useCategoryRange);
		// The range flag is always written; its three ints follow only when it is true.
		if(useCategoryRange) {
			for(int i = 0; i < 3; i++) {
				out.writeInt(categoryRangeSqlType[i]);
			}
		}
		// Each auto flag is written, and its type set follows only when the flag is false.
		out.writeBoolean(categoryAxisNameUsedAuto);
		if(!categoryAxisNameUsedAuto){
			for(int i = 0; i < 3; i++) {
				out.writeInt(categoryAxisNameSqlT[i]);
			}
		}
		out.writeBoolean(seriesAxisNameUsedAuto);
		if(!seriesAxisNameUsedAuto) {
			for(int i = 0; i < 3; i++) {
				out.writeInt(seriesAxisNameSqlT[i]);
			}
		}
		out.writeBoolean(legendNameUsedAuto);
		// Legend names write two sets in turn: category first, then series.
		if(!legendNameUsedAuto) {
			for(int i = 0; i < 3; i++) {
				out.writeInt(categoryLegendNameSqlT[i]);
			}
			for(int i = 0; i < 3; i++) {
				out.writeInt(seriesLegendNameSqlT[i]);
			}
		}
	}
	
	public void readDS(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException
	{
		this.categorySqlType = in.readInt();
		this.seriesSqlType = in.readInt();
		
		this.categoryPrecision = in.readInt();
		this.seriesPrecision = in.readInt();
		this.categoryScale = in.readInt();
		this.seriesScale = in.readInt();
		
		// A count of 0 leaves showValueInfos as it was, which is null on a new object.
		int size = in.readInt();
		
		DSChartShowValueInfo info = null;
		
		// The list is replaced, not appended to, when the count is positive.
		if(size > 0)
		{
			this.showValueInfos = new ArrayList<DSChartShowValueInfo>();
		}
		
		for(int i=0; i<size; i++)
		{
			info = new DSChartShowValueInfo();
			info.readDS(in, ds);
			this.showValueInfos.add(info);
		}

		this.isReady = in.readBoolean();
		// Version 0 counts as current. Streams from before the first gate end after isReady and
		// keep the defaults: range off, all names automatic.
		int ver=((VersionControlable)in).getVersion();
		// From 264528 on the stream carries the category-range block.
		if (ver>=264528||ver==0)
		{
			useCategoryRange = in.readBoolean();
			if(useCategoryRange) {
				for(int i = 0; i < 3; i++) {
					categoryRangeSqlType[i] = in.readInt();
				}
			}
		}
		// From 265472 on it carries the three auto flags and their optional sets, in the order
		// writeDS uses.
		if (ver>=265472||ver==0)
		{
			categoryAxisNameUsedAuto = in.readBoolean();
			if(!categoryAxisNameUsedAuto) {
				for(int i = 0; i < 3; i++) {
					categoryAxisNameSqlT[i] = in.readInt();
				}
			}
			seriesAxisNameUsedAuto = in.readBoolean();
			if(!seriesAxisNameUsedAuto) {
				for(int i = 0; i < 3; i++) {
					seriesAxisNameSqlT[i] = in.readInt();
				}
			}
			legendNameUsedAuto = in.readBoolean();
			if(!legendNameUsedAuto) {
				for(int i = 0; i < 3; i++) {
					categoryLegendNameSqlT[i] = in.readInt();
				}
				for(int i = 0; i < 3; i++) {
					seriesLegendNameSqlT[i] = in.readInt();
				}
			}
		}
	}
	
	/**
	 * Six ints make 24 bytes. With no show values, the range on and all names automatic, this
	 * gives 24 + 4 + 1 + 1 + 12 + 3 = 45.
	 */
	protected int propLength()
	{
		int len = 0;
		
		len += 4;
		len += 4;
		len += 4;
		len += 4;
		len += 4;
		len += 4;
		
		// Each info adds its own propLength, which must match its writeDS output.
		if(showValueInfos != null && showValueInfos.size() > 0)
		{
			len += 4;
			for(int i=0; i<showValueInfos.size(); i++)
			{
				len += showValueInfos.get(i).propLength();
			}
		}
		else
		{
			len += 4;
		}
		len += 1;
		len += 1;
		if(useCategoryRange) {
			len += 12;
		}
		// This counts the three auto flags at one byte each; every non-automatic name then adds
		// 12, so a custom category axis name turns 45 into 57.
		len += 3;
		if(!categoryAxisNameUsedAuto) {
			len += 12;
		}
		if(!seriesAxisNameUsedAuto) {
			len += 12;
		}
		if(!legendNameUsedAuto) {
			// The legend block holds both the category and series sets.
			len += 12;
			len += 12;
		}
		
		return len;
	}
	
    public Object copyObject()
	{
		return dup(new DSChartConditional());
	}
	
    /**
     * The copy always gets a non-null list, empty when this one is null or empty. Each info is
     * copied through copyObject, and the data-used info lists are not carried over.
     */
    public DSChartConditional dup(DSChartConditional obj)
	{
		obj.categorySqlType = this.categorySqlType;
		obj.seriesSqlType = this.seriesSqlType;
		
		obj.categoryPrecision = this.categoryPrecision;
		obj.seriesPrecision = this.seriesPrecision;
		obj.categoryScale = this.categoryScale;
		obj.seriesScale = this.seriesScale;
		
		List<DSChartShowValueInfo> infos = new ArrayList<DSChartShowValueInfo>();
		if(this.showValueInfos != null && this.showValueInfos.size() > 0)
		{
			for(int i=0; i<this.showValueInfos.size(); i++)
			{
			   infos.add((DSChartShowValueInfo)this.showValueInfos.get(i).copyObject());
			}
		}
		
		obj.setShowValueInfos(infos);
		obj.isReady = isReady;
		
		obj.useCategoryRange = this.useCategoryRange;
		if(this.useCategoryRange) {
			// Arrays are cloned only while their block is active; otherwise obj keeps its own
			// zero-filled arrays.
			obj.categoryRangeSqlType = this.categoryRangeSqlType.clone();
		}
		
		obj.categoryAxisNameUsedAuto = this.categoryAxisNameUsedAuto;
		if(!categoryAxisNameUsedAuto) {
			obj.categoryAxisNameSqlT = this.categoryAxisNameSqlT.clone();
		}
		obj.seriesAxisNameUsedAuto = this.seriesAxisNameUsedAuto;
		if(!seriesAxisNameUsedAuto) {
			obj.seriesAxisNameSqlT = this.seriesAxisNameSqlT.clone();
		}
		obj.legendNameUsedAuto = this.legendNameUsedAuto;
		if(!legendNameUsedAuto) {
			obj.categoryLegendNameSqlT = this.categoryLegendNameSqlT.clone();
			obj.seriesLegendNameSqlT = this.seriesLegendNameSqlT.clone();
		}
		
		return obj;
	}
	
	public boolean isConditionalChart()
	{
		// True only if at least one info reports isConditional; a null or empty list gives false.
		if(showValueInfos == null || showValueInfos.size() <= 0)
		{
			return false;
		}
		else
		{
			int size = showValueInfos.size();
			for(int i=0; i<size; i++)
			{
				if (showValueInfos.get(i).isConditional())
				{
					return true;
				}
			}
			
			return false;
		}
	}
	
	public HashMap getAppletProperties()
	{
		HashMap simple = new HashMap();
		
		// The int fields go into the map as boxed Integers.
		simple.put("CategorySqlType", this.categorySqlType);
		simple.put("SeriesSqlType", this.seriesSqlType);
		simple.put("CategoryPrecision", this.categoryPrecision);
		simple.put("SeriesPrecision", this.seriesPrecision);
		simple.put("CategoryScale", this.categoryScale);
		simple.put("SeriesScale", this.seriesScale);
		// The show-value key is added only when there is at least one info.
		if(showValueInfos != null && showValueInfos.size() > 0)
		{
			ArrayList showValues = new ArrayList();
			for(int i = 0; i < this.showValueInfos.size(); i++)
			{
				showValues.add(this.showValueInfos.get(i).getAppletProperties());
			}
			simple.put(ChartRenderTools.conditionalShowValueInfoKey, showValues);
		}
		
		return simple;
	}

	public boolean isReady()
	{
		return isReady;
	}

	public void setIsReady(boolean is)
	{
		this.isReady = is;
	}

	public void setCategoryDataUsedInfo(List<ChartDataUsedInfo> infos)
	{
		categoryDataInfo = infos;
	}
	
	public void setSeriesDataUsedInfo(List<ChartDataUsedInfo> infos)
	{
		seriesDataInfo = infos;
	}
	
	public List<ChartDataUsedInfo> getCategoryDataUsedInfo()
	{
		return categoryDataInfo;
	}
	
	public List<ChartDataUsedInfo> getSeriesDataUsedInfo()
	{
		return seriesDataInfo;
	}

	public void setLegendDataUsedInfo(List<ChartDataUsedInfo> infos)
	{
		legendDataInfo = infos;
	}

	public List<ChartDataUsedInfo> getLegendDataUsedInfo()
	{
		return legendDataInfo;
	}
	
	/**
	 * Returns the first info whose show-value info matches by isEqual, or null. showValueKey must
	 * be non-null whenever the list has entries.
	 */
	public DSChartShowValueInfo getDSChartShowValueInfo(ChartShowValueInfo showValueKey)
	{
		DSChartShowValueInfo info = null;
		
		int size = 0;
		
		if(showValueInfos != null && showValueInfos.size() > 0)
		{
			size = showValueInfos.size();
		}
		
		for(int i=0; i<size; i++)
		{
			if (showValueKey.isEqual(showValueInfos.get(i).getShowValueInfo()))
			{
				info = showValueInfos.get(i);
				break;
			}
		}
		
		return info;
	}

	public void setCategoryRangeSqlType(int[] type) {
		// Stores the caller's array itself, so later changes to it show up here.
		categoryRangeSqlType = type;
	}
	
	public int[] getCategoryRangeSqlType(){
		return categoryRangeSqlType;
	}

	public boolean isUseCategoryRange() {
		return useCategoryRange;
	}

	public void setUseCategoryRange(boolean useCategoryRange) {
		this.useCategoryRange = useCategoryRange;
	}

	public int[] getCategoryAxisNameSqlT() {
		return categoryAxisNameSqlT;
	}

	public void setCategoryAxisNameSqlT(int[] categoryAxisNameSqlT) {
		this.categoryAxisNameSqlT = categoryAxisNameSqlT;
	}

	public int[] getSeriesAxisNameSqlT() {
		return seriesAxisNameSqlT;
	}

	public void setSeriesAxisNameSqlT(int[] seriesAxisNameSqlT) {
		this.seriesAxisNameSqlT = seriesAxisNameSqlT;
	}

	public int[] getCategoryLegendNameSqlT() {
		return categoryLegendNameSqlT;
	}

	public void setCategoryLegendNameSqlT(int[] categoryLegendNameSqlT) {
		this.categoryLegendNameSqlT = categoryLegendNameSqlT;
	}

	public int[] getSeriesLegendNameSqlT() {
		return seriesLegendNameSqlT;
	}
	
	public void setSeriesLegendNameSqlT(int[] seriesLegendNameSqlT) {
		this.seriesLegendNameSqlT = seriesLegendNameSqlT;
	}

	public boolean isCategoryAxisNameUsedAuto() {
		return categoryAxisNameUsedAuto;
	}

	public void setCategoryAxisNameUsedAuto(boolean categoryAxisNameUsedAuto) {
		this.categoryAxisNameUsedAuto = categoryAxisNameUsedAuto;
	}
	
	public boolean isSeriesAxisNameUsedAuto() {
		return seriesAxisNameUsedAuto;
	}

	public void setSeriesAxisNameUsedAuto(boolean seriesAxisNameUsedAuto) {
		this.seriesAxisNameUsedAuto = seriesAxisNameUsedAuto;
	}
	
	public boolean isLegendNameUsedAuto() {
		return legendNameUsedAuto;
	}

	public void setLegendNameUsedAuto(boolean legendNameUsedAuto) {
		this.legendNameUsedAuto = legendNameUsedAuto;
	}
}
