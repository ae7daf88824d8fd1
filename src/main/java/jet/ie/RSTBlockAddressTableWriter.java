/*
 * Writes the block address table in two passes. skip() runs before the blocks exist: it writes a
 * zero placeholder for every entry and records each placeholder's position in an off* field.
 * fillBack() runs once the inherited entry fields hold the real block positions, seeking to each
 * recorded position and overwriting it. The count fields must be set before skip(), since they
 * decide how many slots are reserved, and must not change before fillBack(). Slots follow the
 * order in which RSTBlockAddressTableReader reads, and every field is written whatever the
 * version.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataOutput;

public class RSTBlockAddressTableWriter extends RSTBlockAddressTable {
	/**
	 * Each off* field is the position of a placeholder slot, not a block address.
	 */
	protected long offdeclEntry;
	protected long offtmplEntry;
	protected long offdataDeclEntry;
	protected long offpagesetEntry;
	protected long offdatasetEntry;
	protected long offsubReportsEntry;
	
	//add report info
	protected long offExportTimeInfoAdd;

	protected long offfontsEntry;
	//mashup links
	protected long offlinkReportsEntry;
	/**mashup link commnls*/
	protected long offlinkCommNLSEntry;
	protected long offlinkAncestorsEntry;

	protected long offlinkTargetsEntry;
	protected long offchangeByFMLImgEntry;
	/**从索引到主题的映射表*/
	protected long offIdx2rptPathEntry;
	/**从辅索引到国际化的映射表*/
	protected long offSubIdx2catNlsPathEntry;
	/**主题级国际化关键字前缀表*/
	protected long offCatalogNlsPrefixTabEntry;
	
	/**保存输出单文件HTML的国际化前缀表*/
	protected long offOSF_CatalogNlsPrefixTabEntry;
	protected long offINLSMapsEntry;
	/** excel auto formatting的存储地址*/
	protected long offExcelAutoFormatEntry;

	protected RSTBlockAddressTableWriter() {
		super();
	}

	protected void skip(PJFDataOutput pdo) throws IOException {
		int idLen = 8;
		offdeclEntry = pdo.getPosition();
		pdo.writeLong(0);
		offtmplEntry = pdo.getPosition();
		pdo.writeLong(0);

		offdataDeclEntry = pdo.getPosition();
		pdo.writeLong(0);

		offpagesetEntry = pdo.getPosition();
		pdo.writeLong(0);

		offdatasetEntry = pdo.getPosition();
		pdo.writeLong(0);

		offchangeByFMLImgEntry = pdo.getPosition();
		pdo.writeLong(0);

		// The count is written as its real value, not as a placeholder, and its array slots
		// follow; with a count of 3, offsubReportsEntry points at the first of three consecutive
		// zero slots.
		pdo.writeInt(subReportCount);
		offsubReportsEntry = pdo.getPosition();
		for (int i = 0; i < subReportCount; i++) {
			pdo.writeLong(0);
		}

		//report info add
		offExportTimeInfoAdd = pdo.getPosition();
		pdo.writeLong(0);

		offfontsEntry = pdo.getPosition();
		pdo.writeLong(0);
		
		pdo.writeInt(linkReportCount);
		offlinkReportsEntry = pdo.getPosition();
		for (int i = 0; i < linkReportCount; i++) {
			pdo.writeLong(0);
		}	
		
		//mashup link commnls
		offlinkCommNLSEntry=pdo.getPosition();
		for(int i=0;i<linkReportCount;i++)
			pdo.writeLong(0);
			
		
		pdo.writeInt(linkAncestorCount);
		offlinkAncestorsEntry = pdo.getPosition();
		for (int i = 0; i < linkAncestorCount; i++) {
			pdo.writeLong(0);
		}

		pdo.writeInt(linkTargetCount);
		// A single slot, whatever the value of linkTargetCount.
		offlinkTargetsEntry = pdo.getPosition();
		pdo.writeLong(0);
		
		offIdx2rptPathEntry = pdo.getPosition();
		pdo.writeLong(0);
		
		offSubIdx2catNlsPathEntry = pdo.getPosition();
		pdo.writeLong(0);
		
		offCatalogNlsPrefixTabEntry = pdo.getPosition();
		pdo.writeLong(0);
		
		
		offOSF_CatalogNlsPrefixTabEntry = pdo.getPosition();
		pdo.writeLong(0);
		
		offINLSMapsEntry = pdo.getPosition();
		pdo.writeLong(0);

		offExcelAutoFormatEntry = pdo.getPosition();
		pdo.writeLong(0);
	}

	/**
	 * Each seek must land on a slot reserved by skip() on the same stream, and each entry array
	 * must hold at least as many elements as its count. On return the stream sits just after the
	 * last slot, so the caller has to seek elsewhere before appending more data.
	 */
	protected void fillBack(PJFDataOutput pdo) throws IOException {
		pdo.seek(offdeclEntry);
		pdo.writeLong(declEntry);

		pdo.seek(offtmplEntry);
		pdo.writeLong(tmplEntry);

		pdo.seek(offdataDeclEntry);
		pdo.writeLong(dataDeclEntry);

		pdo.seek(offpagesetEntry);
		pdo.writeLong(pagesetEntry);

		pdo.seek(offdatasetEntry);
		pdo.writeLong(datasetEntry);

		pdo.seek(offchangeByFMLImgEntry);
		pdo.writeLong(changByFLMImgEntry);

		// With a zero count the array is never read, so it may be null.
		if (subReportCount != 0) {
			pdo.seek(offsubReportsEntry);
			for (int i = 0; i < subReportCount; i++) {
				pdo.writeLong(subReportsEntry[i]);
			}
		}

		//reportinfo add
		pdo.seek(offExportTimeInfoAdd);
		pdo.writeLong(exportTimeInfoAdd);

		pdo.seek(offfontsEntry);
		pdo.writeLong(fontsEntry);
		
		// linkCommNLSEntry is written only together with the link reports, so both arrays need
		// linkReportCount elements.
		if (linkReportCount != 0) {
			pdo.seek(offlinkReportsEntry);
			for (int i = 0; i < linkReportCount; i++) {
				pdo.writeLong(linkReportsEntry[i]);
			}
			//mashup link commnls
			pdo.seek(offlinkCommNLSEntry);
			for (int i = 0; i < linkReportCount; i++) {
				pdo.writeLong(linkCommNLSEntry[i]);
			}
		}	
			
		
		if (linkAncestorCount != 0) {
			pdo.seek((int)offlinkAncestorsEntry);
			for (int i = 0; i < linkAncestorCount; i++) {
				pdo.writeLong(linkAncestorsEntry[i]);
			}
		}

		// With linkTargetCount at 0, the slot keeps the zero written by skip(), whatever
		// linkTargetsEntry holds.
		if (linkTargetCount != 0) {
			pdo.seek((int)offlinkTargetsEntry);
			pdo.writeLong(linkTargetsEntry);
		}
		
		pdo.seek(offIdx2rptPathEntry);
		pdo.writeLong(idx2rptPathEntry);
		
		pdo.seek(offSubIdx2catNlsPathEntry);
		pdo.writeLong(subIdx2catNlsPathEntry);
		
		pdo.seek(offCatalogNlsPrefixTabEntry);
		pdo.writeLong(catalogNlsPrefixTabEntry);
		
		pdo.seek(offOSF_CatalogNlsPrefixTabEntry);
		pdo.writeLong(OSF_CatalogNlsPrefixTabEntry);
		
		pdo.seek(offINLSMapsEntry);
		pdo.writeLong(this.iNLSMapsEntry);

		pdo.seek(offExcelAutoFormatEntry);
		pdo.writeLong(this.excelAutoFormatEntry);
	}
}
