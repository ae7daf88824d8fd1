/*
 * Serializes a report's data stream into the RST file layout: a header with locale, encoding, TOC
 * template and summary tables, then parallel info, page count, record declarations, record data,
 * pages, map info and NLS data. The creat/create methods gather values from a Communicator into
 * RSTBlockHeader, ParallelInfo and PageDecl objects, and the matching write methods emit them to a
 * PJFDataOutput in a fixed field order that a reader must consume in the same order. Nullable
 * strings are written as a boolean flag followed by the text, and nullable tables as a count of
 * -1. Template property names are pooled into one shared numbered table, which is written before
 * the template bodies that refer to the names by number.
 */
package jet.ie;

import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.util.JRLog;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.controls.JetFont;
import jet.controls.JetProperty;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.datastream.Communicator;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplatible;
import jet.datastream.DataStream;
import jet.datastream.RandomByteArrayOutputStream;
import jet.datastream.TextobjFieldable;
import jet.ie.io.PJFDataOutput;
import jet.report.JetRptField;
import jet.rptengine.JCommunicator;
import jet.security.DataStreamFilter;
import jet.security.PageFilter;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.Propertiable;
import jet.util.image.ImageProvider;
import jet.util.image.ImageProviderFactory;
import jet.util.nls.INLSMap;

/**
 * class for persistent "jet.datastream.DataStream" to file .
 */
public class RSTWriteTool
{
	
	/**
	 * write header of rst file 
	 * @param header
	 * @param imgBasePath
	 * @param output 
	 * @throws IOException
	 */
	public static void writeBlockHeader(RSTBlockHeader header,String imgBasePath, PJFDataOutput output)throws IOException
	{

		// Field order here is the file format, so adding, removing or reordering a field shifts
		// every later field for the reader. The locale, encoding and time zone byte arrays are
		// written raw with no length prefix, so the reader depends on the lengths set by
		// creatHeader or by RSTBlockHeader's defaults.
		output.write(header.PJFtag);
		output.writeInt(header.PJFVerNo);
		output.writeLong(header.UDTRevNo);
		output.writeInt(header.UDTVerNo);
		output.writeUTC(header.timeOfBuilt);
		output.writeUTC(header.timeOfDataFetch);
		output.writeBoolean(header.ie);
		// Transparency is stored as a byte of 1 or 0, while ie uses writeBoolean. Background is
		// written even when transparent, holding whatever value the header already had.
		output.writeByte(header.transparent?1:0);
		output.writeInt(header.background);
	

		
		output.write(header.strLocaleLanguage);
		output.write(header.strLocaleCountry);
		output.write(header.strEncodingName);
		output.write(header.strTimeZone);
		output.writeInt(header.excelBufSize);
		output.writeUTF(header.rootLabel);
		
		// A missing TOC is replaced by an empty DSTOC, so the TOC properties and the template
		// section are always present in the header.
		DSTOC toc = header.toc;
		if(toc == null)
		{
			toc = new DSTOC();
		}
		toc.writeProperties(output);	
		Vector fontsEntrys = new Vector();
		Hashtable tmpls = new Hashtable();
		// The TOC template goes into a one-entry table under key 0, because writeTemplate looks
		// templates up by Short keys 0 to size-1.
		tmpls.put(new Short((short)0), toc.getTemplate());
		try
		{
			writeTemplate(tmpls, imgBasePath, output, fontsEntrys);
		}
		catch(IOException e)
		{	
			//if IOException occur, the rest information would be wrong.
			if(JRLog.isError(2)){JRLog.error(2,2407017, e);}
			// The error is logged and rethrown, since every field after a partly written template
			// would be read at the wrong offset.
			throw e;
		}
		
		output.writeInt(header.rowsPerSheet);
		output.writeBoolean(header.bPreDefineCo);
		output.writeUTF(header.embFonts);
		output.writeUTF(header.colWidthList);		
		output.writeBoolean(header.isHighPrecision);
		output.writeInt(header.fromEncoding);
		output.writeInt(header.toEncoding);
		
		//Write FldSummaryInfo
		writeFldSummaryInfo(output, header.fldSummaryInfo);
		
		//Write ChartSummaryInfo
		writeChartSummaryInfo(output, header.chartSummaryInfo);
		
		//Write AntithesesTable
		writeAntithesesTable(output, header.antithesesTable);
		
		//Write ParamsString
		writeParamsString(output, header.paramsSting);		
		
		//Write ExcelSheetName
		if(header.excelSheetName == null)
			output.writeBoolean(false);
		else
		{
			// A boolean presence flag precedes the sheet name, so a null name costs one byte and a
			// reader checks the flag before reading the UTF text.
			output.writeBoolean(true);
			output.writeUTF(header.excelSheetName);
		}
		
		output.writeBoolean(header.isExcelNoPageBreak);
		
		//Write ReportDisplayName
	    if(header.reportDisplayName == null)
		    output.writeBoolean(false);
	    else
	    {
		    // The display name follows the same flag-then-text pattern as the sheet name.
		    output.writeBoolean(true);
		    output.writeUTF(header.reportDisplayName);
	    }		
	}
	
	/**
	 * save the ParallelInfo into the specified DataOutput,
	 * @param parallelInfo  
	 * @param output The DataOutput used to write data.
	 * @throws IOException
	 */
	public static void writeParallelInfo(ParallelInfo parallelInfo,
			PJFDataOutput output) throws IOException
	{
		// Everything is built in a memory buffer and copied to output in one write at the end. 128
		// is only the buffer's starting capacity.
		RandomByteArrayOutputStream baos = new RandomByteArrayOutputStream(128);
		PJFDataOutput buffDO = new PJFDataOutput(baos);
		try
		{	
			int infoSize = parallelInfo.size;

			// Counts, positions, lengths and indexes are all narrowed to short. Each must fit in a
			// signed 16-bit value; for example, 40000 would be stored as -25536.
			buffDO.writeShort((short)infoSize);
			if(infoSize > 0)
			{	
				// paraPos and paraLen must each hold at least size entries. Each pair is written
				// as position, then length.
				for(int i = 0; i < infoSize; i++)
				{
					buffDO.writeShort((short)parallelInfo.paraPos[i]);
					buffDO.writeShort((short)parallelInfo.paraLen[i]);
				}	
			}
			
			int indexSize = parallelInfo.nameIndex.size();
			buffDO.writeShort((short)indexSize);
			if(indexSize > 0)
			{
				// Hashtable enumeration order is unspecified, so the name/index pairs appear in no
				// fixed order, and each pair carries its own index.
				Enumeration e = parallelInfo.nameIndex.keys();
				while(e.hasMoreElements())
				{
					String s = (String)e.nextElement();
					int index = ((Integer)parallelInfo.nameIndex.get(s)).intValue();
					buffDO.writeUTF(s);
					buffDO.writeShort((short)index);
				}	
			}
			
			output.write(baos.toByteArray());
			
		}
		finally
		{
			// Both streams are closed even when a write fails. The caller's output is left open.
			baos.close();
			buffDO.close();
		}	
		
		return;
	}

	/**
	 * save the PageDecl into the specified DataOutput,
	 * @param pageDecl 
	 * @param output The DataOutput used to write data.
	 * @throws IOException
	 */
	public static void writePageDecl(PageDecl pageDecl,
			PJFDataOutput output) throws IOException
	{
		// Only the page count is stored for a page declaration.
		output.writeInt(pageDecl.pageCount);
	}	
	
	/**
	 * 
	 * @param tmpls
	 * @param imgBasePath
	 * @param out output The DataOutput used to write data.
	 * @throws IOException
	 */
	public static void writeTemplate(Hashtable tmpls,String imgBasePath,PJFDataOutput out, Vector fontsEntrys) throws IOException
	{
		// The layout is: template count, pooled property-name count, the names in order, then all
		// template bodies. Bodies are buffered in bout because the name pool is complete only
		// after every entry has been written, yet it must come before them.
		int size = tmpls.size();
		out.writeInt(size);
		HashVector propNames = new HashVector();
		//buffer for template entries
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream templateOut = new DataOutputStream(bout);
		try {
			short propNameCount = 0;
			for(int i=0; i<size; i++)
			{	
				// Templates are fetched by Short keys 0 to size-1, so tmpls must use exactly those
				// keys. The returned name counter is passed into the next call, so numbering
				// continues across templates.
				DSTemplatible templatible = (DSTemplatible)tmpls.get(new Short((short)i));
				propNameCount = writeTemplateEntry(templateOut, imgBasePath, templatible, propNames, fontsEntrys, propNameCount);
			}
			out.writeShort(propNameCount);
			for(int i = 0; i < propNameCount; i++)
			{
				// Names are written by position in propNames, from 0 up to the final counter.
				out.writeUTF((String)propNames.elementAt(i));
			}
			out.write(bout.toByteArray());
		}
		finally {
			// Closing templateOut also closes bout. The out stream stays open for the caller.
			templateOut.close();
		}
	}

	/**
	 * Writes one template: its type word, link flag, optional text-field flag, property count,
	 * primitive properties, then the named properties as number/value declarations. New property
	 * names are appended to propNames with the next number, and the advanced counter is returned,
	 * so callers must pass the previous return value back in.
	 */
	private static short writeTemplateEntry(DataOutputStream out,String imgBasePath,  DSTemplatible tmpl, HashVector propNames, Vector fontsEntrys, short propNameCount) throws IOException
	{
		// A UDO that is also TextobjFieldable gets bit 8 set in its type, so a type value t is
		// written as t | 256. Every other template writes its type unchanged.
		out.writeInt(tmpl.getObjectType()==DSTemplatible.UDO &&
						tmpl instanceof TextobjFieldable?
						tmpl.getObjectType() | (1<<8) : tmpl.getObjectType());
		out.writeInt(tmpl.isLinkable()?1:0);
		if(tmpl instanceof TextobjFieldable)
		{
			out.writeBoolean(((TextobjFieldable)tmpl).isTextobjFieldable());
		}
		
		// Works on a clone, so merging defaults and dropping transient properties never change the
		// template's own property table.
		Hashtable props = (Hashtable)tmpl.getProperties().clone();
		if (tmpl.getObjectType()==DSTemplatible.AREA)
		{
			// For an AREA, the Type property must hold an Integer. Only non-zero types take the
			// default-property merge below.
			int type = ((Integer)tmpl.getPropertyByName("Type").getObject()).intValue();
			if (type!=0)
			{
				Propertiable p = tmpl.getPropertyByName("UseDefault");
				if (((Boolean)p.getObject()).booleanValue())
				{
					Hashtable defProps = (tmpl.getDefaultProperties());
					//copy default properties
					if(defProps != null)
					{
						// Defaults overwrite same-named entries already in the clone, so with
						// UseDefault on, the stored values are the default ones.
						props.putAll(defProps);
					}
					 //set "UseDefault"=false.
					try
					{
						// A fresh instance of the same property class carries UseDefault=false,
						// because the stored template already holds the merged values. If creating
						// it fails, the exception is swallowed and the original UseDefault entry
						// stays in the clone.
						Propertiable pNew = (Propertiable) p.getClass().newInstance();
						pNew.setObject(Boolean.FALSE);
						props.put("UseDefault", pNew);
					}
					catch (Throwable ex)
					{
					}						
				}
			}
		}
		else if (tmpl.getObjectType()==DSTemplatible.AREA_DBFIELD ||
				 tmpl.getObjectType()==DSTemplatible.AREA_LABEL)
		{
			// Field and label areas merge defaults the same way but without checking Type.
			// UseDefault must hold a Boolean.
			Propertiable p = tmpl.getPropertyByName("UseDefault");
			if (((Boolean)p.getObject()).booleanValue())
			{
				Hashtable defProps = (tmpl.getDefaultProperties());
				//copy default properties
				if(defProps != null)
				{
					props.putAll(defProps);
				}
				 //set "UseDefault"=false.
				try
				{
					Propertiable pNew = (Propertiable) p.getClass().newInstance();
					pNew.setObject(Boolean.FALSE);
					props.put("UseDefault", pNew);
				}
				catch (Throwable ex)
				{
				}						
			}
		
		}
		
		java.util.Enumeration keys = props.keys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			JetProperty prop = (JetProperty)props.get(key);
			// Transient properties are removed, so they are neither counted nor written.
			if(prop.isTransient())
				props.remove(key);
		}			
		
		short primSize = tmpl.getPrimPropS();
		// The count covers both the primitive properties and the named ones remaining after
		// transient removal. The reader therefore expects primSize primitive declarations before
		// the named ones.
		out.writeShort(props.size() + primSize);
		if(primSize > 0)
		{
			// Primitive properties go through tmpl.writePrim, which shares and advances the same
			// name counter. The image provider is rooted at imgBasePath.
			ImageProvider imgProvider = ImageProviderFactory.createDefaultImageProvider(new File(imgBasePath));
			propNameCount = tmpl.writePrim(propNameCount, propNames, out, imgProvider);
		}
		
		keys = props.keys();
		while (keys.hasMoreElements())
		{
			String key = (String)keys.nextElement();
			// Each name gets one Short number shared by all templates. The first time a name
			// appears, it takes the current counter value; for example, the third new name gets 2.
			Short propNum = (Short)propNames.get(key);
			if(propNum == null)
			{
				propNum = new Short(propNameCount++);
				propNames.put(key, propNum);
			}
			JetProperty prop = (JetProperty)props.get(key);
			
			//collect the names of fonts that have a font path
			try
			{
				// Font names starting with '*' that FontSets can resolve to a path are added once
				// each to fontsEntrys. For JetRptField templates, the field's own face name is
				// checked instead of the property.
				if(tmpl instanceof JetRptField)
				{
					String fontName = ((JetRptField)tmpl).sNFontFace;
					if (fontName.charAt(0)=='*')
					{
						if(!fontsEntrys.contains(fontName) && FontSets.getFontPath(fontName)!=null)
							fontsEntrys.addElement(fontName);
					}
				}
				else if(prop instanceof JetFont)
				{
					String fontName = prop.toString();
					if (fontName.charAt(0)=='*')
					{
						if(!fontsEntrys.contains(fontName) && FontSets.getFontPath(fontName)!=null)
							fontsEntrys.addElement(fontName);
					}					
				}
			}
			// rethrow the JRInterruptedException
			catch(JRInterruptedException jie){
				// Interruption must reach the caller, so JRInterruptedException is rethrown. Any
				// other failure during the font check, such as an empty name, is ignored and the
				// property is still written.
				throw jie; 
			}				
			catch(Exception e){}
			// A new image provider is created for each named property. WriterTool encodes the
			// property under its pooled number.
			ImageProvider imgProvider = ImageProviderFactory.createDefaultImageProvider(new File(imgBasePath));
			WriterTool.writePropDecl(propNum, prop, out, imgProvider);
		}
		return propNameCount;
	}
	
	/**
	 * save the RecordDecl into the specified DataOutput,
	 * @param recordDecl
	 * @param output The DataOutput used to write data.
	 * @throws IOException
	 */
	public static void writeRecordDecl(RecordDecl recordDecl,
			PJFDataOutput output) throws IOException
	{
		// The layout is: column count, record size, the per-column descriptors, then block
		// geometry and record count.
		int colCount = recordDecl.colDescs.length;
		output.writeShort(colCount );
		output.writeInt(recordDecl.recSize);
		
		for( int i= 0; i<colCount; i++ )
		{
			DbColDesc colDesc = recordDecl.colDescs[i];
			// The SQL type is written as a short here, while writeRecordset writes it as an int.
			// The trailing boolean in each column entry is always false in this layout.
			output.writeShort( colDesc.getSqlType());
			String colName;
			output.writeUTF(
					(colName = colDesc.getColName()) == null ? "" : colName);
			output.writeInt(colDesc.getPrecision());
			output.writeShort(colDesc.getScale());
			output.writeShort(colDesc.getNullable());
			output.writeShort(colDesc.getColIndex());
			output.writeInt(colDesc.getFlag());
			output.writeUTF(colDesc.getEncodingName());
			output.writeBoolean(false);
		}
		
		// blockSize is computed and stored back into recordDecl before writing; for example,
		// recSize 40 and recordsPerBlock 50 give 2000.
		recordDecl.blockSize = recordDecl.recSize * recordDecl.recordsPerBlock;
		output.writeShort(recordDecl.recordsPerBlock);
		output.writeInt(recordDecl.blockSize);
		output.writeInt(recordDecl.recCount);
	}
	
	/**
	 * save the JRecord into the specified DataOutput,write "record" to disk directly , instead of only write the blockEntry to disk.
	 * @param dbBuffer 
	 * @param output The DataOutput used to write data.
	 * @throws IOException
	 * @throws DSException
	 */
	public static void writeRecordset(JDbBufferCursor dbBuffer, PJFDataOutput output,boolean isZip) throws IOException, DSException {
        // write the JRecord to disk directly , instead of only write the blockEntry

        JRecord record = dbBuffer.createRecord();
        // The record is pointed at the first row only so that constant column values can be read
        // for the header. The cursor is then rewound so the data loop starts again from the first
        // row. With no rows, the record is never refreshed.
        dbBuffer.beforeFirst();
        if(dbBuffer.next()) {
        	record.setPosition(dbBuffer.getPosition());
        	record.refresh(false);
            dbBuffer.beforeFirst();
        }
        // Column descriptors are taken from the record's own value array, so the header describes
        // the same value objects the loop reads.
        DbValue[] dbValue = record.getValueArray();
        DbColDesc[] dbColDescs = new DbColDesc[dbValue.length];
        for (int i = 0, iLen = dbValue.length; i < iLen; i++)
        {
            dbColDescs[i] = dbValue[i].getColDesc();
        }
        RecordModelInfo recordModelInfo = new RecordModelInfo(dbColDescs);
        // first, write recordmodel
        int columnCount = dbColDescs.length;
        output.writeShort(columnCount);
        int recordCount = dbBuffer.size();
        int currentRecordNumber = -1;
        boolean noRecord = false;
        try {
        	// noRecord is true only when isNoRecord returns 2. An SQLException leaves it false.
        	if(dbBuffer.isNoRecord() == 2)
        		noRecord = true;
		} catch (SQLException e) {		
		}
        output.writeInt(recordCount);
        output.writeBoolean(noRecord);
        String tmpName;
        for (int i = 0; i < columnCount; i++)
        {
            DbColDesc colDesc = dbColDescs[i];
            output.writeInt(colDesc.getSqlType());
            tmpName = colDesc.getColName() == null ? "" : colDesc.getColName();
            output.writeUTF(tmpName);
            output.writeInt(colDesc.getPrecision());
            output.writeShort(colDesc.getScale());
            output.writeShort(colDesc.getNullable());
            output.writeShort(colDesc.getColIndex());
            output.writeInt(colDesc.getFlag());
            output.writeUTF(colDesc.getEncodingName());
            output.writeBoolean(colDesc.isCurrency());

            // A constant column stores its single value here, taken from the first row, and each
            // data row stores only a null placeholder for it.
            boolean isConstant = colDesc.isConstant();
            output.writeBoolean(isConstant);
            if (isConstant)
            {
                RecordDataTool.writeDbValue(record.getCell(colDesc), output);
            }
        }        
                    
        // A region of 12 bytes per record is reserved at addressPosition; for example, 100 records
        // reserve 1200 bytes. Buffered4WriteRst is given that position together with the output
        // and the zip flag.
        long addressPosition = output.getPosition();
        Buffered4WriteRst buffered4WriteRst = new Buffered4WriteRst(output, addressPosition, isZip);
        output.write( new byte[ 12 * recordCount ] );
        
        RecordDataTool recordData = new RecordDataTool(recordModelInfo);
        // Each row is loaded by moving the shared record to the cursor position and refreshing it.
        // The loop then reads cell values through dbValue, so it expects those objects to follow
        // the record's position.
        while (dbBuffer.next())
        {
        	int posi = dbBuffer.getPosition();
        	record.setPosition(posi);
        	record.refresh(false);
            for (int i = 0; i < columnCount; i++)
            {
                DbColDesc colDesc = dbColDescs[i];

                if (colDesc.isConstant())
                {
                    recordData.putNull(colDesc.getSqlType());
                } else if (colDesc.isArray())
                {
                    // Array columns are handled before the type switch. A null array becomes a
                    // null of type ARRAY.
                    if( ((DbArray) dbValue[i]).isNull())
                        recordData.putNull(Types.ARRAY);
                    else
                        recordData.putArray(new ArrayBaseDbArray( (DbArray)dbValue[i]));
                }
                else
                {
                    switch (colDesc.getSqlType())
                    {
                    // Related SQL types share one case and one null type: NUMERIC as DECIMAL,
                    // FLOAT as DOUBLE, REAL as FLOAT, BOOLEAN as BIT, all character types as
                    // VARCHAR and all binary types as BINARY.
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        if( ((DbDecimal)dbValue[i]).isNull())
                        	recordData.putNull(Types.DECIMAL);
                        else
                        	recordData.putBigDecimal( ((DbDecimal) dbValue[i]).get());
                        break;
                    case Types.INTEGER:
                        if( ((DbInteger)dbValue[i]).isNull())
                        	recordData.putNull(Types.INTEGER);
                        else
                        	recordData.putInt( ((DbInteger) dbValue[i]).intValue());
                        break;
                    case Types.SMALLINT:
                        if( ((DbSmallInt)dbValue[i]).isNull())
                        	recordData.putNull(Types.SMALLINT);
                        else
                        	recordData.putShort(((DbSmallInt) dbValue[i]).shortValue());
                        break;
                    case Types.TINYINT:
                        if( ((DbTinyInt)dbValue[i]).isNull())
                        	recordData.putNull(Types.TINYINT);
                        else
                        	recordData.putByte(((DbTinyInt) dbValue[i]).byteValue());
                        break;
                    case Types.BIGINT:
                        if( ((DbBigInt)dbValue[i]).isNull())
                        	recordData.putNull(Types.BIGINT);
                        else
                        	recordData.putLong(((DbBigInt) dbValue[i]).longValue());
                        break;
                    case Types.FLOAT:
                    case Types.DOUBLE:
                        if( ((DbDouble)dbValue[i]).isNull())
                        	recordData.putNull(Types.DOUBLE);
                        else
                        	recordData.putDouble(((DbDouble) dbValue[i]).doubleValue());
                        break;
                    case Types.REAL:
                        if( ((DbReal)dbValue[i]).isNull())
                        	recordData.putNull(Types.FLOAT);
                        else
                        	recordData.putFloat(((DbReal) dbValue[i]).floatValue());
                        break;
                    case Types.BIT:
                    case Types.BOOLEAN:
                        if( ((DbBit)dbValue[i]).isNull())
                        	recordData.putNull(Types.BIT);
                        else
                        	recordData.putBoolean(((DbBit) dbValue[i]).get());
                        break;
                    case Types.DATE:
                        if( ((DbDate)dbValue[i]).isNull())
                        	recordData.putNull(Types.DATE);
                        else
                        	recordData.putDate(((DbDate) dbValue[i]).get());
                        break;
                    case Types.TIME:
                        if( ((DbTime)dbValue[i]).isNull())
                        	recordData.putNull(Types.TIME);
                        else
                        	recordData.putTime(((DbTime) dbValue[i]).get());
                        break;
                    case Types.TIMESTAMP:
                        if( ((DbTimestamp)dbValue[i]).isNull())
                        	recordData.putNull(Types.TIMESTAMP);
                        else
                        	recordData.putTimeStamp(((DbTimestamp) dbValue[i]).get());
                        break;
                    case Types.CHAR:
                    case Types.VARCHAR:
                    case Types.LONGVARCHAR:
                        if( ((DbChar)dbValue[i]).isNull())
                        	recordData.putNull(Types.VARCHAR);
                        else
                        	recordData.putString(((DbChar) dbValue[i]).get());
                        break;
                    case Types.BINARY:
                    case Types.VARBINARY:
                    case Types.LONGVARBINARY:
                        if( ((DbBinary)dbValue[i]).isNull())
                        	recordData.putNull(Types.BINARY);
                        else
                        	recordData.putBytes(((DbBinary) dbValue[i]).get());
                        break;
                        //blob 2004
                    case Types.BLOB:
                        // BLOB cells are read as DbBinary bytes and CLOB cells as DbChar strings,
                        // then wrapped before being handed to recordData.
                        if( ((DbBinary)dbValue[i]).isNull())
                        	recordData.putNull(Types.BLOB);
                        else
                        	recordData.putBlob(new MirevoBlobBaseBytes(((DbBinary)dbValue[i]).get()));
                        break;
                        //clob 2005
                    case Types.CLOB:
	                    if( ((DbChar)dbValue[i]).isNull())
		                    recordData.putNull(Types.CLOB);
	                    else
		                    recordData.putClob( new MirevoClobBaseString((((DbChar)dbValue[i]).get())));
	                    break;	                    
                    case Types.NULL:
                    	recordData.putNull(Types.NULL);
                    	break;
                    default:
                        // Any other SQL type aborts the whole write with DSException 5867, naming
                        // the type and the column.
                        throw new DSException(5867,new String[]{"unknow sql type : " + colDesc.getSqlType()
                                                                + " of the column " + colDesc.colName});
                    }
                }
            }
            // Each row is stored as its byte length followed by that many bytes. recordData is
            // then reset so the next row starts empty.
            int recordSize = recordData.getRecordSize();
	
	     currentRecordNumber++;   
	     buffered4WriteRst.putInt(recordSize);
	     buffered4WriteRst.putBytes(recordData.getRecordData(), recordSize);
	     recordData.reset();
        }
        
        // finish is called once, after the last row, and recordData is closed only after that.
        buffered4WriteRst.finish();
        
        dbValue = null;
        recordData.close();
        
    }
	
	/**
	 * save the pages of the DataStream into the specified DataOutput,
	 * @param stream 
	 * @param output The DataOutput used to write data.
	 * @param comm 
	 * @param isZip 
	 * @throws IOException
	 * @throws JRStopEngineException 
	 */
	public static long[] writePageset(DataStream stream,
			PJFDataOutput output, Communicator comm, boolean isZip) throws IOException, JRStopEngineException {
		// Filtered streams save through the filter, which also receives the communicator; other
		// streams save directly. The long array from saveTo is returned unchanged.
		if (stream instanceof DataStreamFilter) {
			return ((DataStreamFilter)stream).saveTo(output, comm, isZip);
		}
		return stream.saveTo(output, isZip);
	}	
	public RecordDecl createRecordDecl(JDbBufferCursor dbBuffer)
	{
		// Only colDescs is filled in. The other fields keep RecordDecl's initial values until the
		// caller sets them.
		RecordDecl recordDecl = new RecordDecl();
		recordDecl.colDescs = dbBuffer.getRecordModel().getColDescs();
		return recordDecl;
	}
	/**
	 * writeMapInfo to RST
	 * @param mapInfo 
	 * @param out The DataOutput used to write data.
	 * @throws IOException
	 */
	public static void writeMapInfo(Map mapInfo, DataOutput out) throws IOException
	{
	    // The layout is the key count, then for each key: its entry count, the key, and for each
	    // String[] its length followed by its elements. The count comes before the key. An empty
	    // map writes only a zero.
	    Set keys = mapInfo.keySet();
	    int size = keys.size();
	    out.writeInt(size);
	    if(size != 0)
	    {
		    Iterator iterator = keys.iterator();
		    while(iterator.hasNext())
		    {
		    	String key = (String)iterator.next();
			    Vector vector = (Vector)mapInfo.get(key);
			    out.writeInt(vector.size());
			    out.writeUTF(key);
			    for(int j = 0; j < vector.size(); j++)
			    {
			    	String[] value = null;
		    		value = (String[])vector.get(j);
		    		out.writeInt(value.length);
				    for(int i = 0; i < value.length; i++){
					    out.writeUTF(value[i]);
				    }
			    }
		    }		
	    }	
	}		
	/**
	 * Write the NLS managers into the rst file.
	 * 
	 * @param raf The DataOutput used to write data.
	 * @param allNLSManagers All the NLS managers in the data engine.
	 * @param mainNLSManagerIndices The indices of the NLS managers for the main communicators.
	 * @throws VersionException 
	 */
	public static void writeNLSManagers(PJFDataOutput raf, 
			Vector<JFieldValueNLSManager> allNLSManagers, Hashtable<String, int[]> mainNLSManagerIndices) throws VersionException
	{
		try{
			// Managers are serialized into memory first, so their byte length can be written ahead
			// of them.
			JFieldValueNLSManager[] managers = new JFieldValueNLSManager[allNLSManagers.size()];
			allNLSManagers.toArray(managers);
			//write the general NLS manager array
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try{
				JFieldValueNLSManager.writeFieldValueNLSManager(managers, out);
			}
			finally{
				out.close();
			}
			raf.writeInt(out.size());
			raf.write(out.toByteArray());
			if (JRLog.isTrace(6)) JRLog.trace(6, "The general NLS manager array with " + managers.length + " elements is written.");
			//write the indices of the main NLS managers for main communicators
			raf.writeInt(mainNLSManagerIndices.size());
			Enumeration<String> keys = mainNLSManagerIndices.keys();
			while(keys.hasMoreElements()){
				String key = keys.nextElement();
				int[] index = mainNLSManagerIndices.get(key);
				raf.writeUTF(key);
				raf.writeInt(index[0]);
				raf.writeInt(index[1]);
			}
			if (JRLog.isTrace(6)) JRLog.trace(6, "The indices of the NLS managers for the main communicators whose size is " + mainNLSManagerIndices.size() + " is written.");
		}catch(IOException e){
			if (JRLog.isError(2)) JRLog.error(2, 2407004);
			// Any IOException is logged and rethrown wrapped in a VersionException with code
			// 407004.
			throw new VersionException(407004, e);
		}
	}
	/**
	 * Write the NLS maps into the rst file.
	 * 
	 * @param raf The DataOutput used to write data.
	 * @param allNLSMaps All the NLS maps to write.
	 * @throws VersionException 
	 */
	public static void writeNLSMaps(PJFDataOutput raf, List<INLSMap> allNLSMaps) throws VersionException
	{
		try{
			raf.writeInt(allNLSMaps.size());
			for(int i = 0; i < allNLSMaps.size(); i++){
				// The positions before and after each map give its byte size, which is used only
				// for tracing.
				long start = raf.getPosition();
				allNLSMaps.get(i).saveToRST(raf);
				long size = raf.getPosition() - start;
				if(JRLog.isTrace(6))JRLog.trace(6, "The INLSMap object of index " + i +" is written. Size in bytes: " + size);
			}
			if (JRLog.isTrace(6)) JRLog.trace(6, allNLSMaps.size() + " INLSMap objects are written.");
		}catch(IOException e){
			if (JRLog.isError(2))JRLog.error(2,"Write NLS maps error.");
			throw new VersionException(e);
		}

	}
	
	/**
	 * create RSTBlockHeader from the specified Communicator
	 * @param comm
	 * @return RSTBlockHeader
	 */
	public static RSTBlockHeader creatHeader(Communicator comm)
	{
		RSTBlockHeader rstHeader = new RSTBlockHeader();
		// Most header values come from the communicator's header info at index 0.
		rstHeader.ie = comm.getHeaderInfo(0).getie() == 1;
		Color c = comm.getHeaderInfo(0).background;
		// A null background means transparent, and background then keeps RSTBlockHeader's own
		// initial value.
		rstHeader.transparent = c==null;
		if(c!=null)
		{
			rstHeader.background = c.getRGB();	
		}

		if( comm.getLocale() != null )
		{
			String language = comm.getLocale().getLanguage();
			// An empty language or country becomes two zero bytes. Otherwise the string's bytes in
			// the platform default charset are used.
			rstHeader.strLocaleLanguage = language.equals("") ? new byte[2] : language.getBytes();
			String country = comm.getLocale().getCountry();
			rstHeader.strLocaleCountry = country.equals("") ? new byte[2] : country.getBytes();
		}

		if( comm.getEncoding() != null )
		{
			StringBuffer sBuf = new StringBuffer(comm.getEncoding());
			// setLength pads with NUL characters or truncates, so the name is exactly 16
			// characters; for example, "UTF-8" gains 11 padding characters. For ASCII names this
			// gives 16 bytes.
			sBuf.setLength(16);
			rstHeader.strEncodingName = sBuf.toString().getBytes();
		}
		if( comm.getTimeZone() != null )
		{			
			StringBuffer sBuf = new StringBuffer(comm.getTimeZone().getID());
			// The time-zone ID is padded or truncated to 25 characters in the same way.
			sBuf.setLength(25);
			rstHeader.strTimeZone = sBuf.toString().getBytes();
		}
		
		rstHeader.excelBufSize = comm.getHeaderInfo(0).getExcelBufSize();
		
		rstHeader.rowsPerSheet = comm.getHeaderInfo(0).getRowsPerSheet();
		rstHeader.rootLabel = comm.getHeaderInfo(0).getRootLabel();
		rstHeader.bPreDefineCo =  comm.getHeaderInfo(0).isPreDefinedCol();
		rstHeader.embFonts = comm.getHeaderInfo(0).getEmbFonts();
		rstHeader.colWidthList = comm.getHeaderInfo(0).getColWidthList();
		rstHeader.toc = comm.getDSTOC();
		rstHeader.isHighPrecision = comm.isHighPrecision();
		rstHeader.fromEncoding = comm.getFromEncoding();
		rstHeader.toEncoding = comm.getToEncoding();
		
		// A PageFilter is wrapped in a ConvertToJCommunicator to obtain the summary tables. Any
		// other communicator must be a JCommunicator, or the cast throws ClassCastException.
		if (comm instanceof PageFilter) {
			ConvertToJCommunicator _jcomm = new ConvertToJCommunicator ((PageFilter)comm);
			rstHeader.fldSummaryInfo = _jcomm.getFldSummaryInfoTable();
			rstHeader.chartSummaryInfo = _jcomm.getChartSummaryInfoTable();
			rstHeader.antithesesTable = _jcomm.getAntithesesTable();
		}
		else {
			rstHeader.fldSummaryInfo = ((JCommunicator)comm).getFldSummaryInfoTable();
			rstHeader.chartSummaryInfo = ((JCommunicator)comm).getChartSummaryInfoTable();
			rstHeader.antithesesTable = ((JCommunicator)comm).getAntithesesTable();
		}
		
		rstHeader.paramsSting = comm.getparamsSting();
		
		rstHeader.excelSheetName = comm.getHeaderInfo(0).getExcelSheetName();
		
		rstHeader.isExcelNoPageBreak = comm.getHeaderInfo(0).isNoPageBreakForExcel();
		
		rstHeader.reportDisplayName =comm.getHeaderInfo(0).getRptDisplayName(); 
		
		return rstHeader;
	}
	
	
	/**
	 * create ParallelInfo from the specified Communicator
	 * @param comm
	 * @return parallelInfo
	 */
	public static ParallelInfo creatParallelInfo(JCommunicator comm)
	{
		int size = comm.getParallelBufSize();
		ParallelInfo parallelInfo = new ParallelInfo();
		parallelInfo.setParaSize(size);
		// Lengths and positions are copied only when the buffer size is positive, so for size 0
		// they keep ParallelInfo's initial values. nameIndex is always copied.
		if(parallelInfo.size > 0)
		{	
			parallelInfo.paraLen = comm.getParallelLength();
			parallelInfo.paraPos = comm.getParallelPos();
		}
		parallelInfo.nameIndex = comm.getSubNameIndex();
		return parallelInfo;
	}	
	
	/**
	 * create PageDecl from the specified Communicator
	 * @param comm
	 * @return pageDecl
	 */

	public static PageDecl createPageDecl(Communicator comm)
	{
		PageDecl pageDecl = new PageDecl();
		comm.isFinish();
		comm.getHeaderInfo(0);
		// The page count is read after isFinish and getHeaderInfo(0) have been called.
		pageDecl.pageCount = comm.getPageNum();
		return pageDecl;
	}	
	
	private static void writeFldSummaryInfo(PJFDataOutput output, Hashtable info) throws IOException
	{
		// A null table is written as a count of -1, which lets a reader tell it apart from an
		// empty table written as 0.
		if(info == null)
		{
			output.writeInt(-1);
			return;
		}
		Enumeration keys, subKeys;
		Integer subKey;
		String key;
		String subValue;
		Hashtable subInfo;
		// Each entry is its String key, then the count of inner Integer-to-String pairs, then
		// those pairs.
		output.writeInt(info.size());
		keys = info.keys();
		while(keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			output.writeUTF(key);
			subInfo = (Hashtable)info.get(key);
			output.writeInt(subInfo.size());
			subKeys=subInfo.keys();
			while(subKeys.hasMoreElements())
			{
				subKey = (Integer)subKeys.nextElement();
				output.writeInt(subKey.intValue());
				subValue = (String)subInfo.get(subKey);
				output.writeUTF(subValue);
			}
		}
	}
	
	private static void writeChartSummaryInfo(PJFDataOutput output, Hashtable info) throws IOException
	{
		if(info == null)
		{
			output.writeInt(-1);
			return;
		}
		Enumeration keys, subKeys, trdKeys;
		Integer subKey, trdKey;
		String key, trdValue;
		Hashtable subInfo, trdInfo;
		Vector subValue;
		// There are three nested levels: a String key, Integer subkeys each holding a Vector, and
		// for each Vector element a Hashtable of Integer-to-String pairs. Each level is prefixed
		// by its size.
		keys = info.keys();
		output.writeInt(info.size());
		while(keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			output.writeUTF(key);
			subInfo = (Hashtable)info.get(key);
			output.writeInt(subInfo.size());
			subKeys=subInfo.keys();
			while(subKeys.hasMoreElements())
			{
				subKey = (Integer)subKeys.nextElement();
				output.writeInt(subKey.intValue());
				subValue = (Vector)subInfo.get(subKey);
				int subSize = subValue.size();
				output.writeInt(subSize);
				for(int i = 0; i < subSize; i++)
				{
					trdInfo = (Hashtable)subValue.get(i);
					output.writeInt(trdInfo.size());
					trdKeys = trdInfo.keys();
					while(trdKeys.hasMoreElements())
					{
						trdKey = (Integer)trdKeys.nextElement();
						output.writeInt(trdKey.intValue());
						trdValue = (String)trdInfo.get(trdKey);
						output.writeUTF(trdValue);
					}
				}
			}
		}
		
	}
    
    private static void writeAntithesesTable(PJFDataOutput output, Hashtable antithesesTable) throws IOException
    {
		if(antithesesTable == null)
		{
			// As with the other tables, a null table is written as -1 rather than 0.
			output.writeInt(-1);
			return;
		}
		Enumeration keys;
		Short key, value;
		keys = antithesesTable.keys();
		output.writeInt(antithesesTable.size());
		while(keys.hasMoreElements())
		{
			key = (Short)keys.nextElement();
			// Short keys and values are written as pairs of shorts, in Hashtable enumeration
			// order.
			output.writeShort(key.shortValue());
			value = (Short)antithesesTable.get(key);
			output.writeShort(value.shortValue());
		}	    	
    }
	
    private static void writeParamsString(PJFDataOutput output, Hashtable paraInfo) throws IOException
    {
		if(paraInfo == null)
		{
			// A null parameter table is written as -1. Otherwise the size is followed by String
			// key/value pairs.
			output.writeInt(-1);
			return;
		}
		Enumeration keys;
		String key, value;
		output.writeInt(paraInfo.size());
		keys = paraInfo.keys();
		while(keys.hasMoreElements())
		{
			key = (String)keys.nextElement();
			output.writeUTF(key);
			value = (String)paraInfo.get(key);
			output.writeUTF(value);
		}	    	
    }	
}
