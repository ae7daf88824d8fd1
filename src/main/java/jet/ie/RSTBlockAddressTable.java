/*
 * Holds the file positions of the blocks that make up a result file, together with the counts that
 * size the per-subreport, per-link and per-ancestor arrays. RSTBlockAddressTableReader fills these
 * fields from a stream, and RSTBlockAddressTableWriter reserves slots for them and later writes
 * them back.
 */
package jet.ie;

public class RSTBlockAddressTable {
	protected long declEntry;
	//缓存的模板信息的入口
	protected long tmplEntry;
	protected long dataDeclEntry;
	protected long pagesetEntry;
	protected long datasetEntry;
	//changByFLMImgEntry存储的块中保存的是一个ImageTable类
	protected long changByFLMImgEntry;
	protected int subReportCount;
	protected long[] subReportsEntry;
	
	//report info add
	protected long exportTimeInfoAdd = -1;
	
	/**
	 * Starts at -1 and, like exportTimeInfoAdd, keeps that value when RSTBlockAddressTableReader's
	 * version check skips the field.
	 */
	protected long fontsEntry = -1;
	//mashup links
	protected int linkReportCount;
	protected long[] linkReportsEntry;
	/**mashup link commnls*/
	protected long[] linkCommNLSEntry;
	protected int linkAncestorCount;
	protected long[] linkAncestorsEntry;

	protected int linkTargetCount;
	protected long linkTargetsEntry;

	/**从索引到主题的映射表*/
	protected long idx2rptPathEntry;
	/**从辅索引到国际化的映射表*/
	protected long subIdx2catNlsPathEntry;
	/**主题级国际化关键字前缀表*/
	protected long catalogNlsPrefixTabEntry;
	
	/**保存输出单文件HTML的国际化前缀表*/
	protected long OSF_CatalogNlsPrefixTabEntry;
	/**国际化映射表的入口*/
	protected long iNLSMapsEntry;
	
	/** excel auto formatting的存储地址*/
	protected long excelAutoFormatEntry;

}
