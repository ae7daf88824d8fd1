/*
 * Reads back the parts of a result file: the block header, parallel info, page and record
 * declarations, templates, constant column values and record sets. Each method reads from the
 * stream's current position and leaves it just past what it read, so callers must call them in the
 * order the parts lie in the file. Versions below 262145 other than 0 select older layouts for
 * page declarations and record sets. readParallelInfo also keeps its name-to-index table in
 * subNameIndex.
 */
package jet.ie;

import com.mirevo.util.JRLog;

import java.io.IOException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.datastream.DSTOC;
import jet.datastream.DSTemplate;
import jet.datastream.TextobjFieldable;
import jet.ie.io.PJFDataInput;
import jet.util.RandomInputable;

/**
 * Reads back what RSTWriteTool wrote into a result file.
 */
public class RSTReadTool {
	/**
	 * Replaced, not merged, by each readParallelInfo call; empty until the first one.
	 */
	private Hashtable subNameIndex = new Hashtable();

	/** The report index by name, as the last parallel info read gave it. */
	public Hashtable getSubNameIndex() {
		return subNameIndex;
	}

	public RSTBlockHeader readBlockHeader(PJFDataInput in, boolean isWebRst) throws IOException {
		RSTBlockHeader h = new RSTBlockHeader();
		h.PJFtag = new byte[PJFAux.PJF_TAG.length];
		// Fields follow one another with no markers between them, so this order must match the
		// writer's exactly; the tag is read as raw bytes, as many as PJF_TAG has.
		in.readFully(h.PJFtag);
		h.PJFVerNo = in.readInt();
		h.UDTRevNo = in.readLong();
		h.UDTVerNo = in.readInt();
		h.timeOfBuilt = in.readLong();
		h.timeOfDataFetch = in.readLong();
		h.ie = in.readBoolean();
		h.transparent = in.readByte() == 1;
		h.background = in.readInt();
		// readFully fills each array to its existing length, so the sizes RSTBlockHeader gives
		// these arrays fix how many bytes are read.
		in.readFully(h.strLocaleLanguage);
		in.readFully(h.strLocaleCountry);
		in.readFully(h.strEncodingName);
		in.readFully(h.strTimeZone);
		h.excelBufSize = in.readInt();
		h.rootLabel = in.readUTF();
		DSTOC toc = new DSTOC();
		try {
			toc.readProperties(in, null);
		} catch (JRStopEngineException e) {
			throw new IOException(e.toString());
		}
		toc.readTemplate(in);
		h.toc = toc;
		h.rowsPerSheet = in.readInt();
		h.bPreDefineCo = in.readBoolean();
		h.embFonts = in.readUTF();
		h.colWidthList = in.readUTF();
		h.isHighPrecision = in.readBoolean();
		h.fromEncoding = in.readInt();
		h.toEncoding = in.readInt();
		h.fldSummaryInfo = readFldSummaryInfo(in);
		h.chartSummaryInfo = readChartSummaryInfo(in);
		h.antithesesTable = readAntithesesTable(in);
		h.paramsSting = readParamsString(in);
		// A boolean before an optional string says whether the string follows; false gives null
		// and reads nothing more.
		h.excelSheetName = in.readBoolean() ? in.readUTF() : null;
		h.isExcelNoPageBreak = in.readBoolean();
		h.reportDisplayName = in.readBoolean() ? in.readUTF() : null;
		return h;
	}

	private static Hashtable readFldSummaryInfo(PJFDataInput in) throws IOException {
		int size = in.readInt();
		// A negative count stands for a null table while zero gives an empty one; the other table
		// readers below follow the same rule.
		if (size < 0) {
			return null;
		}
		Hashtable ret = new Hashtable();
		for (int i = 0; i < size; i++) {
			String key = in.readUTF();
			int n = in.readInt();
			Hashtable sub = new Hashtable();
			for (int j = 0; j < n; j++) {
				Integer k = Integer.valueOf(in.readInt());
				sub.put(k, in.readUTF());
			}
			ret.put(key, sub);
		}
		return ret;
	}

	private static Hashtable readChartSummaryInfo(PJFDataInput in) throws IOException {
		int size = in.readInt();
		if (size < 0) {
			return null;
		}
		Hashtable ret = new Hashtable();
		for (int i = 0; i < size; i++) {
			String key = in.readUTF();
			int n = in.readInt();
			Hashtable sub = new Hashtable();
			for (int j = 0; j < n; j++) {
				Integer k = Integer.valueOf(in.readInt());
				// Each inner entry is a Vector of m small tables, each mapping int keys to
				// strings.
				int m = in.readInt();
				java.util.Vector v = new java.util.Vector(m);
				for (int l = 0; l < m; l++) {
					int t = in.readInt();
					Hashtable third = new Hashtable();
					for (int o = 0; o < t; o++) {
						Integer tk = Integer.valueOf(in.readInt());
						third.put(tk, in.readUTF());
					}
					v.addElement(third);
				}
				sub.put(k, v);
			}
			ret.put(key, sub);
		}
		return ret;
	}

	private static Hashtable readAntithesesTable(PJFDataInput in) throws IOException {
		int size = in.readInt();
		if (size < 0) {
			return null;
		}
		Hashtable ret = new Hashtable();
		for (int i = 0; i < size; i++) {
			Short k = Short.valueOf(in.readShort());
			ret.put(k, Short.valueOf(in.readShort()));
		}
		return ret;
	}

	private static Hashtable readParamsString(PJFDataInput in) throws IOException {
		int size = in.readInt();
		if (size < 0) {
			return null;
		}
		Hashtable ret = new Hashtable();
		for (int i = 0; i < size; i++) {
			String k = in.readUTF();
			ret.put(k, in.readUTF());
		}
		return ret;
	}

	public ParallelInfo readParallelInfo(PJFDataInput in) throws IOException {
		ParallelInfo p = new ParallelInfo();
		p.setParaSize(in.readShort());
		for (int i = 0; i < p.size; i++) {
			p.paraPos[i] = in.readShort();
			p.paraLen[i] = in.readShort();
		}
		// Counts here are shorts, so at most 32767 names are read, and a negative count reads
		// none.
		int n = in.readShort();
		for (int i = 0; i < n; i++) {
			String s = in.readUTF();
			p.nameIndex.put(s, Integer.valueOf(in.readShort()));
		}
		subNameIndex = p.nameIndex;
		return p;
	}

	/** Old files declare the page size and margins before the count. */
	public PageDecl readPageDecl(PJFDataInput in, int version) throws IOException {
		// Version 1 or 262144, or any negative version, takes the old reader; 0 and 262145 or
		// above read only the page count.
		if (version < 262145 && version != 0) {
			PageDeclReader r = new PageDeclReader();
			r.read(in);
			return r;
		}
		PageDecl d = new PageDecl();
		d.pageCount = in.readInt();
		return d;
	}

	/**
	 * The templates of a report by their index (Short): the property names come first, then each
	 * template's type, link flag, text object flag of field templates, and properties.
	 */
	public static Hashtable readTemplate(RSTBlockReader reader, PJFDataInput in) throws IOException {
		int size = in.readInt();
		int nameCount = in.readShort();
		String[] names = new String[nameCount];
		for (int i = 0; i < nameCount; i++) {
			names[i] = in.readUTF();
		}
		// Capacity size * 2 + 1 keeps the table from rehashing while filling: 10 templates give
		// 21.
		Hashtable ret = new Hashtable(size * 2 + 1);
		for (int i = 0; i < size; i++) {
			int objType = in.readInt();
			// The link flag is stored as an int, 1 meaning linked.
			boolean link = in.readInt() == 1;
			DSTemplate t = DSTemplate.makeTemplate(objType, link);
			// Only templates that take a text object flag have it in the stream; reading it for
			// others would shift every field after it.
			if (t instanceof TextobjFieldable) {
				((TextobjFieldable) t).setTextobjFieldable(in.readBoolean());
			}
			t.readProperties(in, names);
			// Keys are each template's position in the stream, as a Short from 0 to size - 1.
			ret.put(Short.valueOf((short) i), t);
		}
		if (JRLog.isTrace(6)) {
			JRLog.trace(6, size + " templates are read.");
		}
		return ret;
	}

	public RecordDecl readRecordDecl(PJFDataInput in) throws IOException {
		RecordDeclReader r = new RecordDeclReader();
		r.read(in);
		return r;
	}

	/** The values of the constant columns of an old file, in column order. */
	public DBBufferConstantValues readDBBufferConstantValues(PJFDataInput in, RecordDecl decl) throws IOException {
		// Only constant columns have a value in the stream, so only they are read, in column
		// order.
		DBBufferConstantValues c = new DBBufferConstantValues(decl.colDescs);
		for (int i = 0; i < decl.colDescs.length; i++) {
			if (decl.colDescs[i].isConstant()) {
				// Uses the stream's own version rather than a parameter.
				RecordDataTool.readDbValue(c.values[i], in, in.getVersion());
			}
		}
		return c;
	}

	/**
	 * The record set at the position of raf: its column model as writeRecordset wrote it and the
	 * cursor that reads its records; old files hold fixed-size records.
	 */
	public JDbBufferCursor readDbBuffer(RecordDecl decl, DBBufferConstantValues constants, long[] blobAddresses,
			RandomInputable raf, int version, boolean zipped) throws IOException {
		if (version < 262145 && version != 0) {
			// Old files: records start at the current position, which the buffer keeps as the base
			// for seeking each fixed-size record.
			RSTDbBuffer buf = new RSTDbBuffer(decl, raf, raf.getPosition(), version);
			// With no constant values given, a fresh set built from the column descriptors is
			// passed, so the cursor never gets null.
			return new RSTDbBufferCursor(buf, constants == null ? new DBBufferConstantValues(decl.colDescs) : constants);
		}
		int columnCount = raf.readShort();
		int recordCount = raf.readInt();
		boolean noRecord = raf.readBoolean();
		DbColDesc[] descs = new DbColDesc[columnCount];
		HashMap constantValues = new HashMap();
		for (int i = 0; i < columnCount; i++) {
			int type = raf.readInt();
			String name = raf.readUTF();
			int precision = raf.readInt();
			int scale = raf.readShort();
			int nullable = raf.readShort();
			int colIndex = raf.readShort();
			int flag = raf.readInt();
			String enc = raf.readUTF();
			boolean currency = raf.readBoolean();
			DbColDesc d = new DbColDesc(name, type, precision, scale, nullable, currency);
			d.setColIndex(colIndex);
			d.setFlag(flag);
			d.setEncodingName(enc);
			d.setArray(type == Types.ARRAY);
			// A true flag marks a constant column: its one value follows its descriptor and goes
			// into constantValues keyed by that descriptor.
			if (raf.readBoolean()) {
				d.setConstant(true);
				DbValue v = DbValue.makeDbValue(d);
				RecordDataTool.readDbValue(v, raf, version);
				constantValues.put(d, v);
			}
			descs[i] = d;
		}
		// The position after the last descriptor is where the address table starts.
		return new RSTDbBufferCursor(new RecordModelInfo(descs), recordCount, noRecord, raf, raf.getPosition(),
				constantValues, version, zipped);
	}
}
