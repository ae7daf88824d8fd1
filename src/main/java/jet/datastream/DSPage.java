/*
 * Holds the result objects that make up one page of a data stream, along with its page and
 * printable rectangles and two maps of named page-level values. read and write move this state
 * through a binary layout whose optional parts depend on the stream version. createJRObjectResult
 * and readUDO turn each stored type code back into the matching result class. paint takes the
 * resolution and clip area first, lets setGeoProperties pin attached shapes to the sections on the
 * page, then draws backgrounds, a table, shape interiors, sections and shape outlines in that
 * order. The search methods walk the child tree to find subreport results by template index.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.component.layoutEngine.result.ResultRowColInfo;
import jet.connect.DbValue;
import jet.ie.PageDecl;
import jet.util.FontSets;
import jet.util.JRInterruptedException;
import jet.util.VersionControlable;

/**
 * DSPage is used to store the information of each page. It contains one or more
 * GUI objects.
 */
public class DSPage implements DSContainable, Printable {
	private static final int pointsPerInch = 72;

	/*
	 * the pageNumber in datastream
	 */
	int pageNum = -1;

	/*
	 * the pixels per inch from the section results
	 */
	int res = Unit.getResolution();

	/**
	 * Owning stream: read passes it to each child it builds, readUDO uses it to look up templates,
	 * and paint asks it for the communicator.
	 */
	DataStream dataStream;
	/**
	 * Children in stored order. write emits this order, setGeoProperties resolves attach indexes
	 * against it, and paint walks it backward.
	 */
	Vector objects = new Vector();

	/**
	 * read hands these values to every child it creates, so setLocale and setTimeZone must be
	 * called before read for the children to receive them.
	 */
	Locale locale;
	TimeZone timezone;

	/**
	 * Flag for the page itself; isDirty ignores it and looks only at the children.
	 */
	boolean dirty;

	// whether the page is ignored
	boolean ignore;

	/**
	 * Only written by setLastPage in this class.
	 */
	boolean lastPg = false;

	// page level values
	Hashtable pageHLevelValues;
	/**
	 * Both level maps stay null until a value is added or a positive count is read, and every
	 * reader here treats null as an empty map.
	 */
	Hashtable pageFLevelValues;

	/*
	 * The boundary of the page
	 */
	private Rectangle pageArea = new Rectangle(0, 0, 0, 0);

	/*
	 * The printable area of the page
	 */
	private Rectangle printableArea = new Rectangle(0, 0, 0, 0);

	/*
	 * available width
	 */
	private transient int availableWidth = 0;

	/*
	 * available height
	 */
	private transient int availableHeight = 0;

	/**
	 * image information record
	 */
	private ImgInfo imgInfo = null;

	/**
	 * Constructor
	 */
	public DSPage(DataStream dataStream) {
		this.dataStream = dataStream;
	}

	/**
	 * Constructor
	 */
	public DSPage(DataStream dataStream, int pn) {
		// With the one-argument constructor pageNum stays -1 until setPageNumber is called.
		this.dataStream = dataStream;
		this.pageNum = pn;
	}

	/**
	 * Method public DSDataStreamable getDataStream() Get DataStream object this page
	 * belongs to.
	 */
	public DSDataStreamable getDataStream() {
		return this.dataStream;
	}

	/**
	 * Method public void add(JRObjectResult child) Add a GUI object in this
	 * page
	 */
	@Override
	public void add(JRObjectResult child) {
		// Appends without checking for duplicates, so adding the same child twice stores it twice;
		// its parent becomes this page either way.
		this.objects.addElement(child);
		child.setParent(this);
	}

	/**
	 * Add a value into page level
	 */
	public void addHLevelValue(String field, DbValue value) {
		if (pageHLevelValues == null) {
			pageHLevelValues = new Hashtable();
		}
		// Keeps the first value stored for a field and ignores later ones, unlike addFLevelValue,
		// which overwrites. Hashtable throws NullPointerException for a null field or value.
		if (this.pageHLevelValues.get(field) == null) {
			this.pageHLevelValues.put(field, value);
		}
	}

	/**
	 * Add a value into page level
	 */
	public void addFLevelValue(String field, DbValue value) {
		if (pageFLevelValues == null) {
			pageFLevelValues = new Hashtable();
		}
		// Overwrites any earlier entry, so the last value added for a field wins.
		this.pageFLevelValues.put(field, value);
	}

	/**
	 * Get the page level value
	 */
	public Object getHLevelValue(String field) {
		// A null map means nothing has been stored yet, so null is returned just as for a missing
		// field.
		if (this.pageHLevelValues == null)
			return null;
		return this.pageHLevelValues.get(field);
	}

	/**
	 * Get the page level value
	 */
	public Object getFLevelValue(String field) {
		if (this.pageFLevelValues == null)
			return null;
		return this.pageFLevelValues.get(field);
	}

	/**
	 * Method public void remove(JRObjectResult child) Remove this GUI object
	 */
	@Override
	public void remove(JRObjectResult child) {
		// Removes only the first occurrence; a child that is not on this page is left as it is,
		// parent included.
		int index = this.objects.indexOf(child);
		if (index >= 0) {
			objects.removeElementAt(index);
			child.setParent(null);
		}
	}

	/**
	 * Method public void removeAll() Remove all GUI objects
	 */
	@Override
	public void removeAll() {
		// Walking from the end keeps the indexes of the elements not yet visited stable while
		// elements are removed.
		for (int i = objects.size() - 1; i >= 0; i--) {
			JRObjectResult child = (JRObjectResult) objects.elementAt(i);
			objects.removeElementAt(i);
			child.setParent(null);
		}
	}

	/**
	 * Method public void setPageNumber(int pn) Set page number
	 */
	public void setPageNumber(int pn) {
		this.pageNum = pn;
	}

	/**
	 * Method public int getPageNum() Get page number
	 */
	public int getPageNum() {
		return this.pageNum;
	}

	/**
	 * Method public int size() Get the number of the GUI object in this page
	 */
	public int size() {
		return objects.size();
	}

	/**
	 * Method public JRObjectResult getObject(int index)
	 * 
	 * Get the GUI object by index.
	 */
	public JRObjectResult getObject(int index) {
		// Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to size()
		// - 1.
		return (JRObjectResult) objects.elementAt(index);
	}

	/**
	 * Method public Vector getChildren() Get all GUI OBJECTS.
	 */
	@Override
	public Vector getChildren() {
		// Returns the live vector, not a copy; adding through it skips the setParent call that add
		// makes.
		return this.objects;
	}

	/**
	 * Method public void read(DataInput in) throws IOException Deserialize the
	 * page information with the DataInput stream.
	 */
	public void read(DataInput in) throws IOException,
			JRStopEngineException {
		// Field order must mirror write: the two rectangles, the two level maps, then the object
		// count and the objects. A stream that is not VersionControlable carries none of the
		// optional parts and a short count.
		int size = 0;

		if (in instanceof VersionControlable) {
			int ver = ((VersionControlable) in).getVersion();
			// Version 0 passes every version test in this method and the ones it calls here, so it
			// is read with the newest layout.
			if (ver >= 0x40001 || ver == 0) //pagearea added at version 0x40001
			{
				int x = in.readInt();
				int y = in.readInt();
				int width = in.readInt();
				int height = in.readInt();

				this.pageArea = new Rectangle(x, y, width, height);

				x = in.readInt();
				y = in.readInt();
				width = in.readInt();
				height = in.readInt();

				this.printableArea = new Rectangle(x, y, width, height);
			}
			if (ver >= 0x2000A || ver == 0) //page level values added at version 0x2000A
			{
				// Each map is a short count followed by that many name and value pairs. A count of
				// zero or less reads no pairs and leaves the map as it was; otherwise entries are
				// merged into any existing map, replacing same-named entries.
				short pSize = in.readShort();
				if (pSize > 0) {
					if (this.pageHLevelValues == null) {
						this.pageHLevelValues = new Hashtable();
					}
					for (short i = 0; i < pSize; i++) {
						String name = in.readUTF();
						DbValue value = DSOtherField.readDbValue(in);
						this.pageHLevelValues.put(name, value);
					}
				}
				pSize = in.readShort();
				if (pSize > 0) {
					if (this.pageFLevelValues == null) {
						this.pageFLevelValues = new Hashtable();
					}
					for (short i = 0; i < pSize; i++) {
						String name = in.readUTF();
						DbValue value = DSOtherField.readDbValue(in);
						this.pageFLevelValues.put(name, value);
					}
				}
			}
		}

		if (in instanceof VersionControlable) {
			int ver = ((VersionControlable) in).getVersion();
			// The object count is a short below version 0x2001C (version 0 excepted) and an int
			// from then on; for example 0x2001B reads 2 bytes and 0x2001C reads 4.
			if (ver < 0x2001C && ver != 0) {
				size = in.readShort();
			} else {
				size = in.readInt();
			}
		} else {
			size = in.readShort();
		}
		int objectType;
		JRObjectResult dsObject;
		// A plain DataInput is taken as an old stream, as by the reads above, so its object types
		// are shorts.
		int ver = (in instanceof VersionControlable) ? ((VersionControlable) in).getVersion() : 1;
		// Each object starts with its type code: a short before version 0x20019 (version 0
		// excepted), an int otherwise. A plain DataInput uses version 1 and so reads shorts.
		for (int i = 0; i < size; i++) {
			// read object type;
			if (ver < 0x20019 && ver != 0) {
				objectType = ((int) in.readShort());
			} else {
				objectType = in.readInt();
			}

			// A type with bit 0x1000 clear is built by createJRObjectResult and reads its own
			// bytes. With the bit set, readUDO reads it, and on a failed read it logs and returns
			// a plain JRObjectResult instead of throwing.
			if ((objectType & 0x1000) == 0) {
				dsObject = DSPage.createJRObjectResult(objectType, this.locale, this.timezone);
				dsObject.read(in, this.dataStream);
			} else {
				dsObject = DSPage.readUDO(in, this.dataStream);
			}
			// Children read here get their parent set directly, matching what add does.
			dsObject.setParent(this);
			this.objects.addElement(dsObject);
		}
	}

	/**
	 * Method public void write(DataOutput out) throws IOException Serialize the
	 * page information with the DataOutput stream.
	 */
	public void write(DataOutput out) throws IOException {
		// write page area
		out.writeInt(this.pageArea.x);
		out.writeInt(this.pageArea.y);
		out.writeInt(this.pageArea.width);
		out.writeInt(this.pageArea.height);
		// The printable rectangle follows the page rectangle, together giving the 32 bytes that
		// read takes when the version allows.
		out.writeInt(this.printableArea.x);
		out.writeInt(this.printableArea.y);
		out.writeInt(this.printableArea.width);
		out.writeInt(this.printableArea.height);

		// The count is cast to short to match the readShort in read. Entries follow Hashtable
		// enumeration order, which is unspecified; read only puts them into a map, so their order
		// carries no meaning.
		out.writeShort((this.pageHLevelValues == null) ? 0 : (short) pageHLevelValues.size());
		if (this.pageHLevelValues != null) {
			for (Enumeration e = this.pageHLevelValues.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				DbValue value = (DbValue) this.pageHLevelValues.get(key);
				out.writeUTF(key);
				DSOtherField.writeDbValue(out, value);
			}
		}

		out.writeShort((this.pageFLevelValues == null) ? 0 : (short) pageFLevelValues.size());
		if (this.pageFLevelValues != null) {
			for (Enumeration e = this.pageFLevelValues.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				DbValue value = (DbValue) this.pageFLevelValues.get(key);
				out.writeUTF(key);
				DSOtherField.writeDbValue(out, value);
			}
		}

		int size = objects.size();
		// Always an int, the form read expects from version 0x2001C or version 0.
		out.writeInt(size);
		// read expects each object's bytes to begin with its type code, so each child's write must
		// emit that code first.
		for (int i = 0; i < size; i++) {
			((JRObjectResult) objects.elementAt(i)).write(out);
		}
	}

	/**
	 * Method public int length() Get the length of this page.
	 */
	public int length() {
		// Sums byte sizes: 4 for a count, 32 for the two rectangles, each level-value entry as 2
		// plus its key's UTF length plus its value's length, then 4 for the object count and each
		// child's own length. A page with no level values and no children gives 40.
		int length = 4; // size

		// pageArea
		length += 32;
		// ver: 0x2000A
		if (this.pageHLevelValues != null) {
			for (Enumeration e = this.pageHLevelValues.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				DbValue value = (DbValue) this.pageHLevelValues.get(key);
				length += 2 + JRObjectResult.UTFLength(key) + DSOtherField.valueLength(value);
			}
		}
		if (this.pageFLevelValues != null) {
			for (Enumeration e = this.pageFLevelValues.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				DbValue value = (DbValue) this.pageFLevelValues.get(key);
				length += 2 + JRObjectResult.UTFLength(key) + DSOtherField.valueLength(value);
			}
		}

		length += 4; // size of objects
		Enumeration e = objects.elements();
		while (e.hasMoreElements()) {
			length += ((JRObjectResult) e.nextElement()).length();
		}

		return length;
	}

	/**
	 * Get an empty result object for the template.
	 */
	public static JRObjectResult getEmptyDSObj(DSTemplatible templateModel, int vIdx, int hIdx, ResultRowColInfo rowColInfo) {
		// Only a subreport or section-object type yields a result; every other type, inside or
		// outside the 0x20 group, returns null.
		int iType = templateModel.getObjectType();

		JRObjectResult ret = null;

		if ((iType & 0x20) == 0x20) {
			switch (iType) {
				case DSTemplatible.SUB_REPORT:
				case DSTemplatible.SECTION_OBJECT:
					ret = DSSubReport.getEmptyDSSubRpt(templateModel, vIdx, hIdx, rowColInfo);
					break;
				default:
					break;
			}
		}

		return ret;
	}

	/**
	 * Create the result object by type.
	 */
	public static JRObjectResult createJRObjectResult(int iType, Locale locale, TimeZone timezone) {
		// The tests run in a fixed order and the first match wins, so an exact type tested early
		// beats a later mask test sharing its bits. For example, a type with bit 0x200 set becomes
		// a DSSection even if bit 0x20 is also set.
		JRObjectResult ret = null;

		if (iType == DSTemplatible.REFERENCE) {
			ret = new DSReference();
		} else if (iType == DSTemplatible.PLACEHOLDER) {
			ret = new DsPlaceholder();
		} else if (iType == DSTemplatible.FORM) {
			ret = new DSForm();
		} else if (iType == DSTemplatible.OLE) {
			ret = new DSOLEObj();
		} else if ((iType & 0x200) == 0x200) // section
		{
			ret = new DSSection();
		} else if (iType == DSTemplatible.TOCGRP) {
			ret = new DSGroup();
		} else if ((iType & 0x20) == 0x20) {
			// Within the 0x20 group an unlisted type throws RuntimeException instead of falling
			// through to a default object.
			switch (iType) {
				case DSTemplatible.SUB_REPORT: // subrpt
				case DSTemplatible.COMPFLOAT:
				case DSTemplatible.SECTION_OBJECT:
					ret = new DSSubReport();
					((DSContainer) ret).setLocale(locale);
					((DSContainer) ret).setTimeZone(timezone);
					break;
				case DSTemplatible.CROSS_TAB: // crosstab
					ret = new DSCrossTab();
					((DSContainer) ret).setLocale(locale);
					((DSContainer) ret).setTimeZone(timezone);
					break;
				case DSTemplatible.TEXTOBJECT: // text
					ret = new DSTextObj();
					((DSContainer) ret).setLocale(locale);
					((DSContainer) ret).setTimeZone(timezone);
					break;
				case DSTemplatible.MAP: // map
					ret = new DSMap();
					((DSContainer) ret).setLocale(locale);
					((DSContainer) ret).setTimeZone(timezone);
					break;
				case DSTemplatible.AREA: // area
					ret = new DSArea();
					((DSContainer) ret).setLocale(locale);
					((DSContainer) ret).setTimeZone(timezone);
					break;
				case DSTemplatible.AREA_LABEL:
					ret = new DSAreaLabel();
					break;
				case DSTemplatible.AREA_DBFIELD:
					ret = new DSAreaDBField();
					break;
				case DSTemplatible.REPORT_BODY: // MHTML_BODY
					ret = new DSBody();
					break;
				case DSTemplatible.SUBREPORT_BODY: // MHTML_SUBBODY
					ret = new DSSubBody();
					break;
				case DSTemplatible.PARAGRAPH: // MHTML_PARAGRAPH
					ret = new DSParagraph();
					break;
				case DSTemplatible.TABULAR: // tabular
					ret = new DSTabular();
					break;
				case DSTemplatible.TABULAR_CELL: // tabular cell
					ret = new DSTabularCell();
					break;
				case DSTemplatible.NEW_TABLE:
					ret = new DSTableObject();
					break;
				case DSTemplatible.TABLE_CELL:
					ret = new DSTableCell();
					break;
				case DSTemplatible.G_MAP:
					ret = new DSGMap();
					break;
				case DSTemplatible.G_MARKER:
					ret = new DSMarker();
					break;
				case DSTemplatible.GEO_MAP:
					ret = new DSGeoMap();
					break;
				case DSTemplatible.TEXT_BOX: // mhtmlTextBox
					ret = new DSTextBox();
					break;
				case DSTemplatible.KPI_BOX: // mhtmlKPIBox
					ret = new DSKPIBox();
					break;
				case DSTemplatible.MULTI_VALUE_BOX: // mhtmlMultiValueContainer
					ret = new DSMultiValueContainer();
					break;
				case DSTemplatible.PARAMETER_FORM: // mhtmlParameterForm
					ret = new DSParameterForm();
					break;
				case DSTemplatible.NAVIGATE_CONTROL: // mhtmlNavigateControl
					ret = new DSNavigateControl();
					break;
				default:
					throw new RuntimeException("unKnow object:" + iType);
			}
		} else if ((iType & 0x100) == 0x100) {
			// An unlisted type in the 0x100 group also throws RuntimeException.
			switch (iType) {
				case DSTemplatible.TEXTFIELD: // field
				case DSTemplatible.CHARTMARKEREFIELD:
					ret = new DSField();
					break;
				case DSTemplatible.DBFIELD: // db field
					ret = new DSDBField();
					break;
				case DSTemplatible.SYSTEMFIELD: // system field
					ret = new DSSystemField();
					break;
				case DSTemplatible.PARAMETERFIELD: // parameter field
					ret = new DSParameterField();
					break;
				case DSTemplatible.JETRPTCTFIELD: // ct field
					ret = new DSCTField();
					break;
				case DSTemplatible.BARCODEFIELD: // barcode
					ret = new DSBarcode();
					break;
				case DSTemplatible.MAPLABEL: // label
					ret = new DSLabel();
					break;
				case DSTemplatible.MAPDBFIELD: // other
					ret = new DSOtherField();
					break;
				case DSTemplatible.TABLEFIELD: // table field
					ret = new DSTableField();
					break;
				case DSTemplatible.MAP_TEXTFIELD:
					ret = new DSMapTextField();
					break;
				default:
					throw new RuntimeException("Error Object Type:" + iType);
			}
		} else if ((iType & 0x40) == 0x40) {
			// Unlike the two groups above, an unlisted 0x40 type falls back to
			// DSChartPlatformChild.
			switch (iType) {
				case DSTemplatible.CHARTPLATFORM:
					ret = new DSChartPlatform();
					break;
				case DSTemplatible.CHARTCOORDINATEPAPER: // COORDINATEPAPER
					ret = new DSChartCoordinatepaper();
					break;
				case DSTemplatible.CHARTNODE:
				case DSTemplatible.CHARTBARSIZEPATTERN:
					ret = new DSChartCoordinatePaperChild();
					break;
				case DSTemplatible.CHARTORGNODE: // ORGNODE
					ret = new DSChartORGNode();
					break;
				case DSTemplatible.CHARTORGNODELINE: // COORDINATEPAPERCHILD
					ret = new DSChartCoordinatePaperChild();
					break;
				case DSTemplatible.CHARTHEATMAPGROUPRECT: // HEATMAP GROUPRECT
					ret = new DSChartHeatMapGroupRect();
					break;
				case DSTemplatible.CHARTRANGEBOX: // DataLabel
					ret = new DSChartDataLabel();
					break;
				case DSTemplatible.CHARTGRAPH: // Graph
					ret = new DSChartGraph();
					break;
				case DSTemplatible.CHARTGRAPHCHILD: // Graph child
					ret = new DSChartGraphChild();
					break;
				default: // child
					ret = new DSChartPlatformChild();
					break;
			}
		} else if (iType == DSTemplatible.PICTURE || iType == DSTemplatible.MEDIAFIELD) {
			ret = new DSPicture();
		} else if (iType == DSTemplatible.POLYGONAL_LINE) {
			ret = new DSPolyLine();
		} else if ((iType & 0x10) == 0x10) {
			ret = new DSShape();
		} else if ((iType & 0x4001) == 0x4001) {
			ret = new DSTable();
		} else if ((iType & 0x4002) == 0x4002) {
			ret = new DSColumn();
		} else if ((iType & 0x10000) == 0x10000) {
			// Here an unlisted type falls back to a plain JRObjectResult.
			switch (iType) {
				case DSTemplatible.INPUT:
					ret = new DSInputControlObject();
					break;
				case DSTemplatible.SELECT:
					ret = new DSSelectControlObject();
					break;
				case DSTemplatible.GROUPCONTROLIMG:
					ret = new DSGroupControlImg();
					break;
				case DSTemplatible.FILTER_CONTROL:
					ret = new DSFilterControl();
					break;
				case DSTemplatible.NAVIGATE_BUTTON:
					ret = new DSNavigateButton();
					break;
				case DSTemplatible.SLIDER:
					ret = new DSSlider();
					break;
				default:
					ret = new JRObjectResult();
					break;
			}
		} else if (iType == DSTemplatible.TEXT_SEGMENT) {
			ret = new DSParagraphText();
		} else if (iType == DSTemplatible.CONTROL_SYMBOL) {
			ret = new DSControlSymbol();
		} else if ((iType & 0x1000000) == 0x1000000) {
			ret = new DSTableRow();
		} else if (iType != DSTemplatible.CONTROL_SYMBOL) {
			ret = new JRObjectResult();
		}

		// Every container result gets the locale and time zone here, including the cases that
		// already set them in the switch.
		if (ret instanceof DSContainer) {
			DSContainer con = (DSContainer) ret;

			con.setLocale(locale);
			con.setTimeZone(timezone);
		}
		return ret;
	}

	public static final JRObjectResult readUDO(DataInput in,
			DSDataStreamable dataStream) {
		// Layout of a user-defined object: a short template index, one flag byte, optional link
		// data, then an int length and that many property bytes.
		JRObjectResult dsObject = null;
		try {
			short modelIndex = in.readShort();

			// The template at this index names the result class in its UDOResultName property.
			DSTemplatible template = dataStream.getTemplate(modelIndex);

			byte flag = in.readByte();

			// A class that cannot be built fails only after the object's bytes are read, so the
			// next object starts at its own position.
			Exception failure = null;
			try {
				dsObject = (JRObjectResult) Class.forName(
						(String) template.getPropertyByName("UDOResultName").getObject()).newInstance();
			} catch (Exception e) {
				failure = e;
				dsObject = new JRObjectResult();
			}

			dsObject.setTemplateIndex(modelIndex);
			dsObject.setTemplate(template);

			dsObject.flag = flag;

			// link properties
			if (in instanceof VersionControlable) {
				int ver = ((VersionControlable) in).getVersion();
				// Link data is present from version 0x40410 or at version 0; a plain DataInput
				// carries none.
				if (ver >= 0x40410 || ver == 0) {
					boolean hasLink = in.readBoolean();
					dsObject.setHasLink(hasLink);

					if (hasLink) {
						int linkedCommIdx = in.readInt(); //comm index
						int linkedPageIdx = in.readInt();
						int linkedCondition = in.readInt();
						dsObject.setLink(linkedCommIdx, linkedPageIdx, linkedCondition);
					}
				}
			}

			int length = in.readInt();
			// Properties are parsed from their own copy of the bytes, so a readProperties that
			// reads more or less than the stated length cannot move where the next object starts.
			byte[] bytes = readBytes(in, length);
			if (failure != null) {
				throw failure;
			}

			dsObject.readProperties(new DataInputStream(new ByteArrayInputStream(
					bytes)), dataStream);

		} catch (JRInterruptedException e) {
			// Interruption is logged and rethrown so a stop request reaches the caller instead of
			// being turned into a placeholder below.
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300080, e);
			}
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300077, e);
			}
			// Any other failure, including a deferred class failure, yields a bare JRObjectResult
			// with no template or template index set.
			dsObject = new JRObjectResult();
		}
		return dsObject;
	}

	/**
	 * Reads the given number of bytes, growing the buffer only as data arrives.
	 */
	private static byte[] readBytes(DataInput in, int length) throws IOException {
		// A negative length throws IOException, which readUDO catches; a length of zero returns an
		// empty array without reading.
		if (length < 0) {
			throw new IOException("Invalid length: " + length);
		}
		// At most 8192 bytes are read per pass, so a length of 20000 is read as 8192, 8192 and
		// 3616, and memory grows only as bytes actually arrive. readFully throws EOFException if
		// the stream ends early.
		int chunk = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		int remaining = length;
		while (remaining > 0) {
			int n = Math.min(remaining, buf.length);
			in.readFully(buf, 0, n);
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Method public void setLocale(Locale locale)
	 * 
	 * Set the Locale by which the page is used to format the date,time etc.
	 */
	public void setLocale(Locale locale) {
		// Affects only children built by later read calls; children that already exist keep the
		// values they were given.
		this.locale = locale;
	}

	/**
	 * Method public Locale getLocale()
	 * 
	 * Get the Locale by which the page is used to format the date,time etc.
	 */
	public Locale getLocale() {
		return this.locale;
	}

	/**
	 * Method public void setTimeZone(TimeZone timezone)
	 * 
	 * Set the TimeZone by which the page is used to format the date,time etc.
	 */
	public void setTimeZone(TimeZone timezone) {
		this.timezone = timezone;
	}

	/**
	 * Method public TimeZone getTimeZone() Get the TimeZone by which the page is
	 * used to format the date,time etc.
	 */
	public TimeZone getTimeZone() {
		return this.timezone;
	}

	/**
	 * Set if the page should be ignore.
	 */
	public void setIgnore(boolean ignore) {
		this.ignore = ignore;
	}

	/**
	 * Check if the page should be ignore.
	 */
	public boolean isIgnore() {
		return this.ignore;
	}

	/**
	 * Method public boolean beDirty() Check if this page is dirty.
	 */
	public boolean beDirty() {
		return this.dirty;
	}

	/**
	 * Method public void setBeDirty(boolean dirty) Set the dirty flag of this
	 * page.
	 */
	public void setBeDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Check if any object of this page is dirty.
	 */
	public boolean isDirty() {
		// Returns true as soon as any child reports dirty; an empty page counts as clean.
		boolean ret = false;
		Enumeration e = objects.elements();
		while (e.hasMoreElements()) {
			if (((JRObjectResult) e.nextElement()).isDirty()) {
				return true;
			}
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
	 */
	@Override
	public int print(Graphics g, PageFormat pf, int pageIndex) throws PrinterException {
		// The graphics is moved to the imageable origin but sized to the full page width and
		// height, and PAGE_EXISTS is returned for every pageIndex.
		paint(g.create(
						(int) pf.getImageableX(), (int) pf.getImageableY(),
						(int) pf.getWidth(), (int) pf.getHeight()));
		return Printable.PAGE_EXISTS;
	}

	/**
	 * Copy of the clip bounds from the latest paint call; setGeoProperties reads its height, so
	 * paint must set it before calling that method.
	 */
	Rectangle area;

	/**
	 * Paint the page.
	 */
	public void paint(Graphics g) {
		// The first DSSection child supplies the resolution that setGeoProperties uses to convert
		// template units to pixels; with no section the previous value of res stays.
		DSSection sec = null;
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof DSSection) {
				sec = (DSSection) children.elementAt(i);
				break;
			}
		}

		if (sec != null) {
			this.res = sec.getResolution();
		}

		// getClipBounds returns null when no clip is set, so paint needs a clipped Graphics; print
		// supplies one through create.
		Rectangle bound = g.getClipBounds();
		area = (Rectangle) bound.clone();

		Communicator comm = this.dataStream.getCommunicator();
		// The page fill stops one pixel short of the clip width and height. A communicator with no
		// header info raises ArrayIndexOutOfBoundsException, which is logged, and painting
		// continues.
		try {
			// set background for page
			if (comm.getHeaderInfo(0).background != null) {
				g.setColor(comm.getHeaderInfo(0).background);
				g
						.fillRect(area.x, area.y, area.width - 1,
								area.height - 1);
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300086, e);
			}
		}

		// Must run after area is set and before shapes are drawn, because it sets shape bounds and
		// hides shapes it cannot attach.
		setGeoProperties();

		try {
			int childCount = children.size();

			Vector geoObjs = new Vector();
			Vector sections = new Vector();
			DSTable table = null;

			int botLineWidth = -1;
			// Walks children from last to first. A DSTable's width is passed to sections met later
			// in this walk, that is, stored before the table. When several tables exist, the one
			// stored first ends up in table and is painted.
			for (int i = childCount; --i >= 0;) {
				JRObjectResult obj = (JRObjectResult) children.elementAt(i);

				if (obj instanceof JRVisiableResult) {
					JRVisiableResult comp = (JRVisiableResult) obj;
					bound = (Rectangle) comp.getBounds().clone();

					boolean b = comp.getTemplate().getInvisible(comp);
					if (!b) {
						// set background for other objects
						Object o = comp.getTemplate().getBackground(comp);

						if (comp instanceof DSTable) {
							botLineWidth = bound.width;
							table = (DSTable) comp;

							if (o != null) {
								g.setColor((Color) o);
								g
										.fillRect(bound.x, bound.y,
												bound.width, bound.height);
							}
						} else if (comp instanceof DSContainer) {
							if (botLineWidth != -1
									&& comp instanceof DSSection) {
								((DSSection) comp).setLineWidth(botLineWidth);
							}
							// Collects every visible container other than a table, in reverse
							// stored order, which is also the order they are painted.
							sections.addElement(comp);

							// set background for section
							if (o != null) {
								g.setColor((Color) o);
								g
										.fillRect(bound.x, bound.y,
												bound.width, bound.height);
							}
						}
					}
				} else if (obj instanceof DSShape) {
					// Only objects that are not JRVisiableResult reach here; shapes are queued
					// without a visibility check, and the loops below test getInv instead.
					geoObjs.addElement(obj);
				}
			}

			// Drawing order decides overlap: table, shape interiors, sections, then shape
			// outlines. Fills therefore sit beneath section content while outlines stay on top.
			if (table != null) {
				bound = table.getBounds();
				// Each piece gets its own Graphics limited to its bounds, disposed in finally so
				// an exception still releases it.
				Graphics cg = g.create(bound.x, bound.y, bound.width,
						bound.height);
				try {
					table.paint(cg);
				} finally {
					cg.dispose();
				}
			}

			int geoSize = geoObjs.size();
			int secSize = sections.size();
			JRVisiableResult comp;
			DSShape shape = null;

			for (int i = 0; i < geoSize; i++) {
				shape = (DSShape) geoObjs.elementAt(i);

				Object o = shape.getTemplate().getBackground(shape);
				// Interiors are drawn only for shapes that have a background and whose getInv is
				// true.
				if (o != null && shape.getInv()) {
					bound = shape.getBounds();
					Graphics cg = g.create(bound.x, bound.y, bound.width,
							bound.height);
					try {
						shape.paintInterior(cg);
					} finally {
						cg.dispose();
					}
				}
			}

			for (int i = 0; i < secSize; i++) {
				comp = (JRVisiableResult) sections.elementAt(i);
				bound = comp.getBounds();
				Graphics cg = g.create(bound.x, bound.y, bound.width,
						bound.height);
				try {
					comp.paint(cg);
				} finally {
					cg.dispose();
				}
			}

			for (int i = 0; i < geoSize; i++) {
				shape = (DSShape) geoObjs.elementAt(i);

				if (shape.getInv()) {
					bound = shape.getBounds();
					Graphics cg = g.create(bound.x, bound.y, bound.width,
							bound.height);
					try {
						shape.paintShape(cg);
					} finally {
						cg.dispose();
					}
				}
			}

		} catch (JRInterruptedException e) {
			// Other exceptions are logged, and the rest of paint, including the step below, still
			// runs.
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300080, e);
			}
			throw e;
		} catch (Exception e) {
			if (JRLog.isError(2)) {
				JRLog.error(2, 2300077, e);
			}
		}

		// draw the evaluation watermark
		if (this.dataStream.ie() == 1) {
			// Drawn only when the stream's ie() returns 1. Each pass centres three lines on x, the
			// second and third 14 and 28 pixels below the first, then moves two inches down and
			// three right. The do-while draws at least one block and stops once y reaches the clip
			// bottom.
			int x = Unit.convertInchToPixel(2.0);
			int y = Unit.convertInchToPixel(1.0);
			do {
				g.setColor(Color.cyan);
				Font f = FontSets.getFont("*ArialNarrow", 0, 20);
				g.setFont(f);
				String str = "JReport Evaluation Copy";
				Painter
						.drawText(
								g,
								str,
								x
										- Toolkit.getDefaultToolkit()
												.getFontMetrics(f).stringWidth(
														str) / 2, y);

				f = FontSets.getFont("*ArialNarrow", 0, 12);
				str = "To purchase contact " + JResource.getMessage("Sale");
				g.setFont(f);
				Painter
						.drawText(
								g,
								str,
								x
										- Toolkit.getDefaultToolkit()
												.getFontMetrics(f).stringWidth(
														str) / 2, y + 14);
				f = FontSets.getFont("*ArialNarrow", 0, 12);
				str = JResource.getMessage("SalePhone") + " / " + JResource.getMessage("homeURL");
				g.setFont(f);
				Painter.drawText(g, str, x
						- Toolkit.getDefaultToolkit().getFontMetrics(f)
								.stringWidth(str) / 2, 28 + y);

				y += Unit.convertInchToPixel(2.0);
				x += Unit.convertInchToPixel(3.0);
			} while (y < g.getClipBounds().y + g.getClipBounds().height);
		}
	}

	public void setLastPage(boolean lastPg) {
		this.lastPg = lastPg;
	}

	protected void setGeoProperties() {
		// Unattached shape edges use the band between page headers and footers: iStartYPos becomes
		// the lowest bottom edge of any visible non-underlay page header panel, and iEndYPos the
		// highest top of any visible page footer panel, starting from area.height - 1.
		int iStartYPos = 0;
		int iEndYPos = area.height - 1;

		Vector secInCurPage = new Vector();

		// put all sections in current page into a vector
		int objectCount = objects.size();

		// Sections and shapes are handled in one pass, so a shape sees only the headers, footers
		// and sections stored before it. An attachment to a later section fails and hides the
		// shape.
		for (int i = 0; i < objectCount; i++) {
			JRObjectResult dsObj = (JRObjectResult) objects.elementAt(i);
			int iType = dsObj.getObjectType();
			if ((iType & 0x200) == 0x200) {
				DSSection dsSection = (DSSection) dsObj;
				if (!dsSection.getTemplate().getInvisible(dsSection)) {
					Rectangle rSection = dsSection.getBounds();

					if (!dsSection.getTemplate().getUnderlay(dsSection)) {
						if (iType == DSTemplatible.PAGE_HEADER_PANEL) {
							iStartYPos = Math.max(iStartYPos, rSection.y
									+ rSection.height);
						}
					}

					if (iType == DSTemplatible.PAGE_FOOTER_PANEL) {
						iEndYPos = Math.min(iEndYPos, rSection.y);
					}

					secInCurPage.addElement(dsSection);
				}
			} else {
				try {
					// Only arc, box, line, oval and round-box shapes that are visible are
					// positioned; other non-section objects are skipped.
					if (iType != DSTemplatible.ARCSHAPE
							&& iType != DSTemplatible.BOX
							&& iType != DSTemplatible.LINE
							&& iType != DSTemplatible.OVALSHAPE
							&& iType != DSTemplatible.ROUNDBOXSHAPE) {
						continue;
					}

					if (dsObj.getTemplate().getInvisible(dsObj)) {
						continue;
					}
				} catch (JRInterruptedException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2, 2300080, e);
					}
					throw e;
				} catch (Exception e) {
					// A failed check is logged, and the object is still treated as a shape below.
					if (JRLog.isError(2)) {
						JRLog.error(2, 2300077, e);
					}
				}

				DSShape dsGeoObj = (DSShape) dsObj;
				DSTemplatible geoObj = dsGeoObj.getTemplate();

				int topY = 0;
				int bottomY = 0;

				int offTopX = 0;
				int offBottomX = 0;

				int topAttach = dsGeoObj.getTopAttachIndex();
				int bottomAttach = dsGeoObj.getBottomAttachIndex();

				boolean isSuccess = true;

				// An attach index of -1 means the band edge; any other value indexes objects and
				// must name a visible section collected earlier in this pass.
				if (topAttach == -1) {
					topY = iStartYPos;
				} else {
					Object topSection = getObject(topAttach);
					if (topSection instanceof DSContainer
							&& secInCurPage.contains(topSection)) {
						DSContainer guiSection = (DSContainer) topSection;
						Rectangle r = guiSection.getBounds();

						offTopX = r.x;
						int offTopY = geoObj
								.getTopAttachPosY(dsGeoObj)
								- guiSection.getStartYPos();
						// The offset from the section's start is converted to pixels at res and
						// clamped inside the section: r.y 100, r.height 50 and an 80-pixel offset
						// give 100 + min(80, 49) = 149.
						topY = r.y
								+ Math.min(Unit.convertUnitToPixel(
										offTopY, res), r.height - 1);
					} else {
						isSuccess = false;
					}
				}

				if (bottomAttach == -1) {
					bottomY = iEndYPos;
				} else {
					Object bottomSection = getObject(bottomAttach);
					if (bottomSection instanceof DSContainer
							&& secInCurPage.contains(bottomSection)) {
						DSContainer guiSection = (DSContainer) bottomSection;
						Rectangle r = guiSection.getBounds();

						offBottomX = r.x;
						int by = geoObj
								.getBottomAttachPosY(dsGeoObj);
						int offBottomY = by
								- guiSection.getStartYPos();
						bottomY = r.y
								+ Math.min(Unit.convertUnitToPixel(
										offBottomY, res), r.height - 1);

						// A bottom attachment at position 0 ends one pixel above the section's
						// top, so r.y 200 gives 199, unless top and bottom already coincide.
						if (by == 0 && topY != bottomY) {
							bottomY--;
						}
					} else {
						isSuccess = false;
					}
				}

				int topX = 0;
				int bottomX = 0;

				if (isSuccess) {
					topX = offTopX
							+ Unit.convertUnitToPixel(geoObj
									.getTopAttachPosX(dsGeoObj), res);
					bottomX = offBottomX
							+ Unit.convertUnitToPixel(geoObj
									.getBottomAttachPosX(dsGeoObj),
									res);

					// Lines keep their two end points. Other shapes get a rectangle whose width
					// and height include both edges, so topX 10 and bottomX 10 give a width of 1.
					if (iType == DSTemplatible.LINE) {
						dsGeoObj.setCoordinates(topX, topY, bottomX,
								bottomY);
					} else {
						dsGeoObj.setBounds(topX, topY, bottomX - topX
								+ 1, bottomY - topY + 1);
					}
				} else {
					// A failed attachment at either end hides the shape through setInv(false),
					// which both shape loops in paint check.
					dsGeoObj.setInv(false);
				}
			}
		}
	}

	public int getFirstRIdx() {
		// Record index of the first DSSection minus one, or -1 when the page has no section.
		int ret = -1;
		for (int i = 0; i < objects.size(); i++) {
			JRObjectResult child = (JRObjectResult) objects.elementAt(i);
			if (child instanceof DSSection) {
				ret = ((DSSection) child).getRecordIndex() - 1;
				break;
			}
		}
		return ret;
	}

	public Rectangle getPageArea() {
		// Returns the stored rectangle itself, so changing it changes the page area.
		return pageArea;
	}

	public Rectangle getPrintableArea() {
		return printableArea;
	}

	public void setPageArea(Rectangle pageArea) {
		this.pageArea = pageArea;
	}

	public void setPrintableArea(Rectangle printableArea) {
		this.printableArea = printableArea;
	}
	
	/**
	 * Overwrites the existing rectangles in place, so references obtained earlier from the getters
	 * see the change. The printable area is the page minus its margins: width 850 with left 50 and
	 * right 25 gives x 50 and width 775.
	 */
	public void setPageDescription(PageDecl decl) {
		//pagearea
		this.pageArea.x = 0;
		this.pageArea.y = 0;
		this.pageArea.width = decl.width;
		this.pageArea.height = decl.height;

		//printable area
		this.printableArea.x = decl.leftmargin;
		this.printableArea.y = decl.topmargin;
		this.printableArea.width = decl.width - decl.rightmargin - decl.leftmargin;
		this.printableArea.height = decl.height - decl.topmargin - decl.bottommargin;
	}
	
	/**
	 * Walks children from last to first and checks each child before descending into it, so a
	 * matching container wins over matches inside it. At this level the template index alone
	 * decides; nested levels also require the SECTION_OBJECT type.
	 */
	public DSSubReport searchLastSubReport(short subRptTempIdx){
		Vector children = this.getChildren();
		int size = children.size();
		for(int i = size - 1 ; i >= 0; i--){
			JRObjectResult ch = (JRObjectResult)children.elementAt(i);
			if(ch.getTemplateIndex() == subRptTempIdx){
				return (DSSubReport)ch;
			}
			if(ch instanceof DSContainer){
				DSSubReport sub = findLastSubRpt((DSContainer)ch, subRptTempIdx);
				if(sub != null){
					return sub;
				}
			}
		}
		return null;
	}

	/**
	 * Recursively find the last subreport.
	 */
	private DSSubReport findLastSubRpt(DSContainer container, short subRptTempIdx) {
		Vector children = container.getChildren();
		int size = children.size();
		for (int i = size - 1; i >= 0; i--) {
			JRObjectResult ch = (JRObjectResult)children.elementAt(i);
			if(ch.getObjectType() == DSTemplatible.SECTION_OBJECT && ch.getTemplateIndex() == subRptTempIdx){
				return (DSSubReport)ch;
			}
			if(ch instanceof DSContainer){
				DSSubReport sub = findLastSubRpt((DSContainer)ch, subRptTempIdx);
				if(sub != null){
					return sub;
				}
			}
		}
		return null;
	}
	/**
	 * Search the last subreport
	 */
	public DSSubReport searchLastSubReport(short subRptTempIdx, int subIndx) {
		// At every depth only a DSSubReport with both the template index and getSubIdx equal
		// matches, searched from the last child backward.
		Vector children = this.getChildren();
		int size = children.size();
		for (int i = size - 1; i >= 0; i--) {
			JRObjectResult ch = (JRObjectResult) children.elementAt(i);
			if (ch instanceof DSSubReport
					&& ch.getTemplateIndex() == subRptTempIdx
					&& ((DSSubReport) ch).getSubIdx() == subIndx) {
				return (DSSubReport) ch;
			}
			if (ch instanceof DSContainer) {
				DSSubReport sub = findLastSubRptByIndex(
						(DSContainer) ch, subRptTempIdx, subIndx);
				if (sub != null) {
					return sub;
				}
			}
		}
		return null;
	}

	/**
	 * Recursively find the subreport by index.
	 */
	private DSSubReport findLastSubRptByIndex(DSContainer container,
			short subRptTempIdx, int subIndx) {
		Vector children = container.getChildren();
		int size = children.size();
		for (int i = size - 1; i >= 0; i--) {
			JRObjectResult ch = (JRObjectResult) children.elementAt(i);
			if (ch instanceof DSSubReport
					&& ch.getTemplateIndex() == subRptTempIdx
					&& ((DSSubReport) ch).getSubIdx() == subIndx) {
				return (DSSubReport) ch;
			}
			if (ch instanceof DSContainer) {
				DSSubReport sub = findLastSubRptByIndex((DSContainer) ch,
						subRptTempIdx, subIndx);
				if (sub != null) {
					return sub;
				}
			}
		}
		return null;
	}

	/**
	 * Search the first subreport with the index.
	 */
	public DSSubReport searchFirstSubReport(short subRptTempIdx, int subIndx) {
		// Forward counterpart of the indexed backward search: the top level compares template
		// index and getSubIdx, while nested levels in findFirstSubRptByIndex also require the
		// SECTION_OBJECT type.
		Vector children = this.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult ch = (JRObjectResult) children.elementAt(i);
			if (ch.getTemplateIndex() == subRptTempIdx
					&& ((DSSubReport) ch).getSubIdx() == subIndx) {
				return (DSSubReport) ch;
			}
			if (ch instanceof DSContainer) {
				DSSubReport sub = findFirstSubRptByIndex((DSContainer) ch,
						subRptTempIdx, subIndx);
				if (sub != null) {
					return sub;
				}
			}
		}
		return null;
	}

	/**
	 * Search the first sub report.
	 */
	public DSSubReport searchFirstSubReport(short subRptTempIdx) {
		// Forward counterpart of the unindexed backward search, returning the first match in
		// stored order, parent before its children.
		Vector children = this.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult ch = (JRObjectResult) children.elementAt(i);
			if (ch.getTemplateIndex() == subRptTempIdx) {
				return (DSSubReport) ch;
			}
			if (ch instanceof DSContainer) {
				DSSubReport sub = findFirstSubRpt((DSContainer) ch,
						subRptTempIdx);
				if (sub != null) {
					return sub;
				}
			}
		}
		return null;
	}

	private DSSubReport findFirstSubRptByIndex(DSContainer container,
			short subRptTempIdx, int subIndx) {
		Vector children = container.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult ch = (JRObjectResult) children.elementAt(i);
			if (ch.getObjectType() == DSTemplatible.SECTION_OBJECT
					&& ch.getTemplateIndex() == subRptTempIdx
					&& ((DSSubReport) ch).getSubIdx() == subIndx) {
				return (DSSubReport) ch;
			}
			if (ch instanceof DSContainer) {
				DSSubReport sub = findFirstSubRptByIndex((DSContainer) ch,
						subRptTempIdx, subIndx);
				if (sub != null) {
					return sub;
				}
			}
		}
		return null;
	}

	/**
	 * Recursively find the first subreport.
	 */
	private DSSubReport findFirstSubRpt(DSContainer container,
			short subRptTempIdx) {
		Vector children = container.getChildren();
		int size = children.size();
		for (int i = 0; i < size; i++) {
			JRObjectResult ch = (JRObjectResult) children.elementAt(i);
			if (ch.getObjectType() == DSTemplatible.SECTION_OBJECT
					&& ch.getTemplateIndex() == subRptTempIdx) {
				return (DSSubReport) ch;
			}
			if (ch instanceof DSContainer) {
				DSSubReport sub = findFirstSubRpt((DSContainer) ch,
						subRptTempIdx);
				if (sub != null) {
					return sub;
				}
			}
		}
		return null;
	}

	/**
	 * getter method for property availableHeight
	 * 
	 * @return the availableHeight
	 */
	public int getAvailableHeight() {
		// Neither available size is written by write or set by read; both start at 0 until a
		// setter runs.
		return availableHeight;
	}

	/**
	 * setter method for property availableHeight
	 * 
	 * @param availableHeight
	 *            the availableHeight to set
	 */
	public void setAvailableHeight(int availableHeight) {
		this.availableHeight = availableHeight;
	}

	/**
	 * getter method for property availableWidth
	 * 
	 * @return the availableWidth property
	 */
	public int getAvailableWidth() {
		return availableWidth;
	}

	/**
	 * setter method for property availableWidth
	 * 
	 * @param availableWidth
	 *            the availableWidth to set
	 */
	public void setAvailableWidth(int availableWidth) {
		this.availableWidth = availableWidth;
	}

	/**
	 * <p>在当前页中获取图片信息记录</p>
	 * @return 图片信息记录
	 */
	public ImgInfo getImgInfo() {
		// The communicator's result is cached. If it returns null, the lookup is repeated on the
		// next call; setImgInfo replaces the cached value without a lookup.
		if (null == imgInfo) {
			/*
			 * 如果imgInfo为null，则向Communicator中请求当前Page在主报表中的ImgInfo
			 */
			imgInfo = dataStream.communicator.getImgInfoInMainRpt();
		}
		return imgInfo;
	}

	/**
	 * <p>向当前页中设置图片信息记录</p>
	 * @param imgInfo 图片信息记录
	 */
	public void setImgInfo(ImgInfo imgInfo) {
		this.imgInfo = imgInfo;
	}

}
