/*
 * Reads the block address table field by field from a PJFDataInput, using the stream's
 * getVersion() value to decide which optional fields are present. Fields are read in the same
 * order RSTBlockAddressTableWriter writes its slots. A field whose check fails keeps its default:
 * 0, -1 or a null array.
 */
package jet.ie;

import java.io.IOException;

import jet.ie.io.PJFDataInput;

public class RSTBlockAddressTableReader extends RSTBlockAddressTable {

	protected RSTBlockAddressTableReader() {
		super();
	}

	protected void read(PJFDataInput pdi) throws IOException {
		declEntry = pdi.readLong();
		tmplEntry = pdi.readLong();
		dataDeclEntry = pdi.readLong();
		pagesetEntry = pdi.readLong();
		datasetEntry = pdi.readLong();

		if (pdi.getVersion() >= 262176)
			changByFLMImgEntry = pdi.readLong();

		subReportCount = pdi.readInt();
		// A count of zero or less leaves subReportsEntry null.
		if (subReportCount > 0) {
			subReportsEntry = new long[subReportCount];
			for (int i = 0; i < subReportCount; i++)
				subReportsEntry[i] = pdi.readLong();
		}

		//report info add
		int version = pdi.getVersion();
		// Only one exact value and every value from 262688 up carry this entry; any other value
		// leaves exportTimeInfoAdd at -1.
		if (version == 262675 || version >= 262688)
			exportTimeInfoAdd = pdi.readLong();
		
		if (pdi.getVersion() >= 131072)
			fontsEntry = pdi.readLong();
			
		//mashup links
		if (pdi.getVersion() >= 131073){
			linkReportCount = pdi.readInt();
			if (linkReportCount > 0) {
				linkReportsEntry = new long[linkReportCount];
				for (int i = 0; i < linkReportCount; i++)
					linkReportsEntry[i] = pdi.readLong();
			}
		}
		
		//mashup link commnls
		if(pdi.getVersion()>=262160 && linkReportCount>0){
			// One NLS entry per link report, read only when link reports exist, so with a zero
			// count this array stays null.
			linkCommNLSEntry = new long[linkReportCount];
			for(int i=0;i<linkReportCount;i++)
				linkCommNLSEntry[i]=pdi.readLong();
		}
		
		if (pdi.getVersion() >= 131084){
			linkAncestorCount = pdi.readInt();
			if (linkAncestorCount > 0) {
				linkAncestorsEntry = new long[linkAncestorCount];
				for (int i = 0; i < linkAncestorCount; i++)
					linkAncestorsEntry[i] = pdi.readLong();
			}
			
			linkTargetCount = pdi.readInt();
			linkTargetsEntry = pdi.readLong();
		}
		
		if(pdi.getVersion()>=262912)
			idx2rptPathEntry=pdi.readLong();
		
		// These three entries are present from 264448 upward and also at exactly 264192.
		if((pdi.getVersion()>=264448)|| (pdi.getVersion()==264192)){
			subIdx2catNlsPathEntry=pdi.readLong();
			catalogNlsPrefixTabEntry = pdi.readLong();
			OSF_CatalogNlsPrefixTabEntry = pdi.readLong();
		}

		if(pdi.getVersion()>=264448)
			iNLSMapsEntry=pdi.readLong();

		if(pdi.getVersion()>=265728)
			excelAutoFormatEntry = pdi.readLong();
	}
}
