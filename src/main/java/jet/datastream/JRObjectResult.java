package jet.datastream;

import com.mirevo.resstore.ResourceLoadException;
import com.mirevo.resstore.ResourceNotFoundException;
import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.component.layoutEngine.result.ResultRowColInfo;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetCustomerProperty;
import jet.controls.JetMappingTable;
import jet.controls.JetProperty;
import jet.controls.JetUnitNumber;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.ie.WriterTool;
import jet.util.Containable;
import jet.util.HashVector;
import jet.util.ImagePropertiable;
import jet.util.JFieldValueNLSManager;
import jet.util.JRInterruptedException;
import jet.util.MiscTools;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.VersionControlable;
import jet.util.image.ImageProvider;
import jet.util.image.ImageProviderFactory;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;

@Deprecated
public class JRObjectResult implements PropertySetable, RecordLocation {

	/**
	 * index of the DSTemplatible of this DSObject,
	 * -1 when not set yet.
	 */
	protected short modelIndex = -1;

	/**
	 * DSObjects represent HTML tags, its modelIndex < HTMLParsedModelIndex
	 */
	public final static short HTMLParsedModelIndex = -555;

	/**
	 * if modelIndex < HTMLParsedModelIndex, they are HTML parsed object.
	 */
	protected boolean isHTMLParsedObject = false;

	/**
	 * flag byte streamed with the object, see NULL / NONULL.
	 */
	protected byte flag;

	/**
	 * store DSObject's DSTemplatible,
	 * not streamed by write(DataOutput); read(DataInput, DSDataStreamable)
	 * sets it from the streamed modelIndex.
	 */
	protected transient DSTemplatible template;

	transient Containable parent;

	/**
	 * index of the linked communicator, -1: no link.
	 */
	protected int linkedCommIdx = -1;

	/**
	 * index of the linked page, -1: no link.
	 */
	protected int linkedPageIdx = -1;

	/**
	 * index of the link condition, -1: no link.
	 */
	protected int linkedCondition = -1;

	/**
	 * indicate if this data object is dirty object or not.
	 */
	protected boolean dirty;

	//reference memory property object's section.
	transient DSSection pageSec = null;

	static final byte NULL = 0;
	static final byte NONULL = 1;

	/**
	 * has link or not
	 */
	protected boolean hasLink = false;

	/**
	 * 
	 * @return
	 * true: this object have link. false: no link
	 */
	public boolean isHasLink() {
		return hasLink;
	}

	/**
	 * 
	 * @param hasLink
	 * true: this object have link. false: no link
	 */
	public void setHasLink(boolean hasLink) {
		this.hasLink = hasLink;
	}

	/**
	 * get DSTemplatible index, -1: not set yet
	 * @return index of modelIndex
	 */
	public short getTemplateIndex() {
		return modelIndex;
	}

	/**
	 *
	 * @return short : in root case, return modelIndex; in other case, return
	 * its parent's DSContainer tempIndex.
	 */
	public short getParentContainerTemplateIndex(){
		// This returns the nearest DSContainer's index, or -1 when no container lies above the
		// object.
		if (this instanceof DSContainer) {
			return modelIndex;
		}
		if (getParent() == null) {
			return -1;
		}
		return ((JRObjectResult) getParent()).getParentContainerTemplateIndex();
	}

	/**
	 * NOTES: DONOT USE IT, BECAUSE THE INDEX WILL BE SOLID, THAT'S ENOUGH
	 * DSObject should always know its DSTemplate in the system.
	 */
	public void setTemplateIndex(short index) {
		modelIndex = index;
	}

	/**
	 * get DSTemplatible
	 */
	public DSTemplatible getTemplate() {
		return template;
	}

	public String getJetObjInstName(){
		return getTemplate().getInstName();
	}

	/**
	 * set DSTemplatible
	 */
	public void setTemplate(DSTemplatible template) {
		this.template = template;
	}

	/**
	 * set its parent object for the current object
	 *
	 * @param parent DSOBject, the parent object of the current object
	 */

	public void setParent(Containable parent) {
		this.parent = parent;
	}

	/**
	 * return its parent object for the current object
	 *
	 * @return the parent object
	 */
	public Containable getParent() {
		return parent;
	}

	/**
	 * return the type of the current object.
	 *
	 * @return the type of the current object.
	 */

	public int getObjectType() {
		return template.getObjectType();
	}

	/**
	 * return the name of the current object.
	 *
	 * @return the name of the current object.
	 */

	public final String getUDOName() {
		return (String) template.getPropertyByName("UDOName").getObject(); //$NON-NLS-1$
	}

	/**
	 * get objects' properties list.
	 *
	 * @return hash table of properties.
	 */

	public final Hashtable getProperties() {
		return template.getProperties();
	}

	/**
	 * Get the copy of the property with the special name in the current
	 * DSObject, if there isn't a property with the name, null is return
	 *
	 * @param propertyName String, the name of the property
	 */
	@Deprecated
	public Propertiable getPropertyByName(String propertyName) {
		return getPropertyByName(propertyName, null);
	}


	/**
	 *
	 * @param ret Propertiable
	 * @return boolean return true. flyf or flyformfmtt property controled.
	 */
	public boolean isChangeByF(Propertiable ret){
		boolean changeBy = false;
		if (ret != null) {
			changeBy = ret.isChangeByOther() || ret.isChagneByFmtt() ||
					ret.isChangeByBL();
		}
		return changeBy;
	}

	/**
	 * Get the copy of the property with the special name in the current
	 * DSObject, if there isn't a property with the name, null is return
	 * since at record r, so we can dynamically get information from record fast.
	 *
	 * @param propertyName String, the name of the property
	 */
	@Deprecated
	public Propertiable getPropertyByName(String propertyName,
			Record record) {

		// This returns the template's property unchanged unless it has a runtime changeby. In that
		// case a new instance of the same class is filled from the record, so the template is not
		// modified.
		Propertiable ret = template.getPropertyByName(propertyName);
		if (ret != null) {
			boolean changeByFmtt = ret.isChagneByFmtt();
			boolean changeByFlyF = ret.isChangeByBL();
			if (ret.isSetRuntimeChgBy() || ret.getRuntimeChangeBy() != null) {
				Object changeBy = null;
				changeBy = ret.getRuntimeChangeBy();
				try {
					if (record == null) {
						// Threads whose name contains "paging" use the synchronized record; other
						// threads use the live record.
						if (Thread.currentThread().getName().indexOf(
								"paging")
								!= -1) {
							record = getSynRecord();
						} else {
							record = getRecord();
						}
					}
					// A fmtt-changed property is resolved only when a record exists; otherwise the
					// template property is returned.
					if (!changeByFmtt || record != null) {
						DbValue value = null;
						String fName = changeBy.toString().toUpperCase();
						int pType = 0;
						// resolve and cache the section.
						if (pageSec == null) {
						    pageSec = getSection();
						  }
						if (pageSec != null) {
							pType = pageSec.getObjectType();
						}
						// Header and footer sections (514/2563 and 517/2564) first try the
						// page-level value. The record cell is used only when that gives null.
						if (pType == DSTemplatible.PAGE_FOOTER_PANEL ||
								pType == DSTemplatible.PAGE_HEADER_PANEL ||
								pType == DSTemplatible.SECTION_PAGEFOOTER ||
								pType == DSTemplatible.SECTION_PAGEHADER) {
							value = getPagelevel(fName, pType);
						}

						if (value == null) {
							value = record.getCell(fName);
						}
						int tag = 0;
						boolean isPropertyValue = false;
						if (ret instanceof PropertyValue) {
							isPropertyValue = true;
							tag = ((PropertyValue) ret).getPropType();
						}
						// keep the template property to fall back on its normal value.
						Propertiable oldProp = ret;
						ret = (Propertiable) ret.getClass().newInstance();
						if (isPropertyValue) {
							((PropertyValue) ret).resetPropertyType(tag);
						}
						if ((value.isNull()) && JRLog.isTrace(6)) {
							JRLog.trace(6,
									"Trace info layout property control by formula, p name : " +
									propertyName + ", value " + fName +
									" is null");
						}

						//get qualifyName
						String qName = getChangeByQName(oldProp);

						//if update security denied, then return blank value
						if (qName != null) {
							// A field on the deny list for this subreport and container is
							// replaced by a null copy, so it falls back to the normal object
							// above. The shared value itself is not modified.
							int subIndex = getSubIdxOfRpt();
							short dcTempIndex = getParentContainerTemplateIndex();
							if (subIndex >= 0 && dcTempIndex != -1) {
								HashSet<String> denyListByQualify = this.getCommunicator().getExportTimeInfo().getSecurityExportInfo().getDenyListByQualify(subIndex, dcTempIndex);
								if (denyListByQualify != null && denyListByQualify.contains(qName)) {
									value = (DbValue) value.clone();
									value.setNull();
								}
							}
						}

						// A null value falls back to the template's normal object, except for
						// Format, which goes through the branches below.
						if (value.isNull() && !propertyName.equals("Format")) {
							ret.setObject(oldProp.getNormalObject()); // fall back to the normal object.
						} else if ((Object) value instanceof DbBinary) {
							// Binary values are turned into an AWT image, and this waits for it to
							// load fully before it is set.
							byte[] bytes = ( (DbBinary) (Object) value).get();
							Image img = null;
							if (bytes != null) {
								img = Toolkit.getDefaultToolkit().createImage(
										bytes);
							}
							MediaTracker t = new MediaTracker(new Canvas());
							t.addImage(img, 0);
							try {
								t.waitForID(0);
							} catch (InterruptedException e) {
								if (JRLog.isError(2))
									JRLog.error(2, 35427,
											e);
							}
							ret.setObject(img);
						} else if (propertyName.equals("X") ||
								propertyName.equals("Y") ||
								propertyName.equals("Width") ||
								propertyName.equals("Height")) {
							// Position and size values come in inches and are stored as pixel
							// strings.
							ret.set(Integer.toString(Unit.convertInchToPixel(Double.
									valueOf(value.toString()).doubleValue())));
						} else if (changeByFmtt &&
								propertyName.equalsIgnoreCase("FontSize")) {
							if (isPropertyValue) {
								ret.set(value.toString());
							} else {
								( (JetUnitNumber) ret).setUnitValue(value.toString());
							}
						}
						/* DbChar gets the current value. */
						else if (value instanceof DbChar &&
								(propertyName.equals("DisplayNull") ||
								 propertyName.equals("Text"))) {
							ret.set(get( (DbChar) value));
						}else if (propertyName.equals("TopLine") ||
								propertyName.equals("BottomLine") ||
								propertyName.equals("LeftLine") ||
								propertyName.equals("RightLine")) {
							ret.setObject(Integer.valueOf(value.toString()));
						} else {
							ret.set(value.toString());
						}

						// should update chanbyobject.
						ret.setChangeByObject(ret.getObject());
						// if chagnebyfmtt just return the get object. doesnot keep its flyf.
						if (changeByFmtt) {
							ret.setChangeByFmtt(ret.getObject());
						} else if (changeByFlyF) {
							ret.setChangeByBL(ret.getObject());
						}

						return ret;
					}
					return ret;
				} catch (JRInterruptedException e) {
					if (JRLog.isError(2))
						JRLog.error(2, 2300080, e);
					throw e;
				} catch (Exception e) {
					if (JRLog.isError(2))
						JRLog.error(2, 2300077, e);
				}

			}
		}
		return ret;
	}

	/**
	 * get the qualified name the property is changed by.
	 * @param prop Propertiable
	 * @return String
	 */
	private String getChangeByQName(Propertiable prop) {
		String qualifyName = null;
		boolean changeBy = prop.isSetRuntimeChgBy();
		if (changeBy) {
			// If several changeby kinds are set, the last one checked wins: "other" over BL over
			// fmtt.
			if (prop.isChagneByFmtt()) {
				qualifyName = prop.getChangeByFmtt().toUpperCase();
			}
			if (prop.isChangeByBL()) {
				qualifyName = prop.getChangeByBL().toUpperCase();
			}
			if (prop.isChangeByOther()) {
				qualifyName = ((String) prop.getObject()).toUpperCase();
			}
		}
		return qualifyName;
	}

	/**
	 * get ImageResource by ImagePropertiable.
	 * @param name String
	 * @return ImageResource - if return null, return ImageResource.BLANK_IMAGERES.
	 */
	public ImageResource getImgResourceByPropertyName(String name) {
		return getImgResourceByPropertyName(name, null);
	}

	/**
	 * This returns BLANK_IMAGERES when the property is missing or its runtime value is null.
	 * Binary values load directly, and other values are treated as an image name or path.
	 */
	public ImageResource getImgResourceByPropertyName(String propertyName,
			Record record) {
		ImageResource imgResource = ImageResource.BLANK_IMAGERES;
		Propertiable property = template.getPropertyByName(propertyName);

		if (property == null) {
			return imgResource;
		}

		if (property.isSetRuntimeChgBy() || property.getRuntimeChangeBy() != null) {
			Object changeBy = null;
			changeBy = property.getRuntimeChangeBy();
			if (record == null) {
				if (Thread.currentThread().getName().indexOf("paging") != -1) {
					record = getSynRecord();
				} else {
					record = getRecord();
				}
			}

			int pType = 0;
			// resolve and cache the section.
			if (pageSec == null) {
			    pageSec = getSection();
			  }
			if (pageSec != null) {
				pType = pageSec.getObjectType();
			}
			DbValue value = null;
			String fName = changeBy.toString().toUpperCase();
			if (pType == DSTemplatible.PAGE_FOOTER_PANEL ||
					pType == DSTemplatible.PAGE_HEADER_PANEL ||
					pType == DSTemplatible.SECTION_PAGEFOOTER ||
					pType == DSTemplatible.SECTION_PAGEHADER) {
				value = getPagelevel(fName, pType);
			}

			if (value == null) {
				value = record.getCell(fName);
			}

			int tag = 0;
			boolean isPropertyValue = false;
			if (property instanceof PropertyValue) {
				isPropertyValue = true;
				tag = ((PropertyValue) property).getPropType();
			}
			// keep the template property.
			Propertiable oldProp = property;

			try {
				property = (Propertiable) property.getClass().newInstance();
			} catch (Exception e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2300077, e);
			}
			if (isPropertyValue) {
				((PropertyValue) property).resetPropertyType(tag);
			}

			if (value.isNull()) {
				if (JRLog.isTrace(6))
					JRLog.trace(6, 6300078, new Object[]{propertyName});
				return imgResource;
			}
			//img value condiation judge.
			if ((Object) value instanceof DbBinary) {
				byte[] bytes = ( (DbBinary) (Object) value).get();
				try {
					imgResource = ImageResourceUtil.loadImageResourceFromBytes(
							bytes);
				} catch (IOException e) {
					if (JRLog.isError(2)) {
						JRLog.error(2,
								2300086,
								e);
					}
				}
			} else {
				property.set(value.toString());
				imgResource = getImgResource( (ImagePropertiable) property);
			}
		} else {
			imgResource = getImgResource( (ImagePropertiable) property);
		}

		return imgResource;
	}

	/**
	 * get header/footer pagelevel record.
	 * @param fName String
	 * @param pType int
	 * @return DbValue
	 */
	protected DbValue getPagelevel(String fName, int pType) {
		   // For objects not directly in a page or subreport, the section's parent is used. So
		   // pageSec must already be set, as the callers do first.
		   Containable pp = parent;
		// !!! Don't Delete this line below. used by dynamic property.
		  if (! (pp instanceof DSPage) && !(pp instanceof DSSubReport)) {
		     pp = pageSec.getParent();
		  }
		  // Footer types (517, 2564) read the F-level value and header types (514, 2563) read the
		  // H-level value. Any other combination gives null.
		  if (pType == DSTemplatible.PAGE_FOOTER_PANEL || pType == DSTemplatible.SECTION_PAGEFOOTER) {
			if (pp instanceof DSPage) {
				return (DbValue) ( (DSPage) pp).getFLevelValue(fName);
			} else if (pp instanceof DSSubReport) {
				return (DbValue) ( (DSSubReport) pp).getFLevelValue(fName);
			}
		} else if (pType == DSTemplatible.PAGE_HEADER_PANEL || pType == DSTemplatible.SECTION_PAGEHADER) {
			if (pp instanceof DSPage) {
				return (DbValue) ( (DSPage) pp).getHLevelValue(fName);
			} else if (pp instanceof DSSubReport) {
				return (DbValue) ( (DSSubReport) pp).getHLevelValue(fName);
			}
		}
		return null;
	}

	/**
	 * getValue of DbChar
	 * @param value DbChar
	 * @return String
	 */
	protected String get(DbChar value) {
		return value.toString();
	}

	/**
	 * Get the copy of the property with the special name in the current
	 * DSObject, if there isn't a property with the name, null is return
	 *
	 * @param propertyName
	 *   the short id of the property
	 */
	public final Propertiable getProperty(short propertyName) {
		return getPropertyByName(PropertyMapTable.getPropertyName(propertyName));
	}

	/**
	 * for ds creating, by player, not depend on live DSObject.
	 * just for update, straightout, dsupdate, and relative to record at this phase.
	 */
	public Record getSynRecord() {
		// This walks up the parent chain to the first object that owns a record. A DSGroup answers
		// for itself.
		JRObjectResult ret = this;
		while (ret != null) {
			int objType = ret.template.getObjectType();

			if (this instanceof DSGroup) {
				return ( (DSGroup) this).getSynRecord();
			}

			// This tests section type bits. For example, 514 & 0x200 = 512 and 2563 & 0xa00 =
			// 2560, so both count as sections.
			if ((objType & 0x200) == 512 ||
				(objType & 0xa00) == 2560) {
				// headers and footers of newer versions use the body's record.
				if ( (objType == DSTemplatible.PAGE_HEADER_PANEL || objType == DSTemplatible.PAGE_FOOTER_PANEL) &&
					 (ver == 0 || ver >= 0x40001)) {
					Object dsParent = ret.getParent();

					if (dsParent instanceof DSPage) {
						DSBody body = searchBodyInPage( (DSPage) dsParent);
						return (JRecord) (body).getSynRecord();
					} else {
						DSSubBody subBody = searchBodyInSubReport( (DSSubReport)
								dsParent);
						return (JRecord) subBody.getSynRecord();
					}
				}

				ret = this.validateDSSection( (DSSection) ret);
				return ( (DSSection) ret).getSynRecord();
			} else if ((objType & 0x1000000) == 16777216) {
				return ( (DSTableRow) ret).getSynRecord();
			} else if (objType == DSTemplatible.TABLE_CELL) {
				return ( (DSTableCell) ret).getSynRecord();
			} else if (objType == DSTemplatible.REPORT_BODY) {
				return ( (DSBody) ret).getSynRecord();
			} else if (objType == DSTemplatible.CHARTORGNODE) { //for organization chart node
				return ( (DSChartORGNode) ret).getSynRecord();
			} else if (objType == DSTemplatible.CHARTHEATMAPGROUPRECT) { //for heatmap rectangle
				return ( (DSChartHeatMapGroupRect) ret).getSynRecord();
			} else if (objType == DSTemplatible.CHARTRANGEBOX) { //get Chart DatabareText
				return ( (DSChartDataLabel) ret).getSynRecord();
			} else if (objType == DSTemplatible.KPI_BOX) {
				return ( (DSKPIBox) ret).getSynRecord();
			}

			Object cur2 = ret.getParent();
			if (cur2 instanceof JRObjectResult) {
				ret = (JRObjectResult) cur2;
			} else {
				break;
			}
		}

		return null;
	}

   public Record getSynRecord2(){
           JRObjectResult ret = this;
           while (ret != null) {
             int objType = ret.template.getObjectType();

             // This is the same walk as getSynRecord, but headers and footers always use the
             // body's record, whatever the version.
             if(this instanceof DSGroup) return ((DSGroup)this).getSynRecord2();

             if ( (objType & 0x200) == 512 ||
                  (objType & 0xa00) == 2560) {
               // headers and footers use the body's record.
               if ( (objType == DSTemplatible.PAGE_HEADER_PANEL || objType == DSTemplatible.PAGE_FOOTER_PANEL)) {
                 Object dsParent = ret.getParent();

                 if (dsParent instanceof DSPage) {
                   DSBody body = searchBodyInPage( (DSPage) dsParent);
                   return (JRecord) (body).getSynRecord2();
                 } else {
                   DSSubBody subBody = searchBodyInSubReport( (DSSubReport)
                       dsParent);
                   return (JRecord) subBody.getSynRecord2();
                 }
               }

               ret = this.validateDSSection( (DSSection) ret);
               return ( (DSSection) ret).getSynRecord2();
             }else if (objType == DSTemplatible.TABLE_CELL) {
              return ((DSTableCell) ret).getSynRecord2();
            }else if ((objType & 0x1000000) == 16777216) {
               return ( (DSTableRow) ret).getSynRecord2();
             } else if (objType == DSTemplatible.REPORT_BODY) {
               return ( (DSBody) ret).getSynRecord2();
             }else if (objType==DSTemplatible.CHARTORGNODE){ //for organization chart node
               return ((DSChartORGNode)ret).getSynRecord2();
             }else if (objType==DSTemplatible.CHARTHEATMAPGROUPRECT){ //for heatmap rectangle
               return ((DSChartHeatMapGroupRect)ret).getSynRecord2();
             }else if (objType == DSTemplatible.CHARTRANGEBOX) { //get Chart DatabareText
               return ( (DSChartDataLabel) ret).getSynRecord2();
             } else if (objType == DSTemplatible.KPI_BOX) {
               return ( (DSKPIBox) ret).getSynRecord2();
             }

             Object cur2 = ret.getParent();
             if(cur2 instanceof JRObjectResult) ret = (JRObjectResult)cur2;
             else break;
           }

           return null;
         }

	protected DSBody searchBodyInPage(DSPage page) {
		int s = page.objects.size();
		for (int j = 0; j < s; j++) {
			JRObjectResult dsObj =
					(JRObjectResult) page.objects.elementAt(j);
			if (dsObj.getObjectType() == DSTemplatible.REPORT_BODY) {
				return (DSBody) dsObj;
			}
		}
		return null;
	}

	/**
	 * get the sub report index of the report this object belongs to.
	 * @return 0 when the object is directly on a page, -1 when not found
	 */
	public int getSubIdxOfRpt() {

		// Body and type 33/45 objects answer through their own getSubIdxOfRpt. An object found
		// directly on a DSPage gives 0, and a chain that ends without either gives -1 and is
		// logged.
		JRObjectResult ret = this;
		Object cur = null;
		short subIdxT = -1;
		DSDataStreamable dataStream = null;
		while (ret != null) {
			int objType = ret.getObjectType();
			if (objType == DSTemplatible.REPORT_BODY || objType == DSTemplatible.SUB_REPORT ||
					objType == DSTemplatible.SECTION_OBJECT) {
				return ret.getSubIdxOfRpt();
			}
			cur = ret.getParent();
			if (cur instanceof DSPage) {
				return 0;
			} else if (cur instanceof JRObjectResult) {
				ret = (JRObjectResult) cur;
			} else {
				break;
			}
		}
		if (JRLog.isError(2)) {
			JRLog.error(2, 2300030);
		}
		return -1;
	}

	public JRecord getCalculateRecord() {
		JRObjectResult ret = this;
		while (ret != null) {
			int objType = ret.template.getObjectType();

			if (this instanceof DSGroup) {
				return ((DSGroup) this).getCalculateRecord();
			}

			if ((objType & 0x200) == 512 ||
				(objType & 0xa00) ==
				2560) {
				ret = this.validateDSSection( (DSSection) ret);
				return ( (DSSection) ret).getCalculateRecord();
			} else if ((objType & 0x1000000) ==
					   16777216) {
				return ( (DSTableRow) ret).getCalculateRecord();
			} else if (objType == DSTemplatible.REPORT_BODY) {
				// A body has no separate calculate record, so its synchronized record is returned.
				return (JRecord) ( (DSBody) ret).getSynRecord();
			} else if (objType == DSTemplatible.CHARTORGNODE) { //for organization chart node
				return (JRecord) ( (DSChartORGNode) ret).getSynRecord();
			} else if (objType == DSTemplatible.CHARTHEATMAPGROUPRECT) { //for heatmap rectangle
				return (JRecord) ( (DSChartHeatMapGroupRect) ret).getSynRecord();
			} else if (objType == DSTemplatible.CHARTRANGEBOX) {
				return (JRecord) ( (DSChartDataLabel) ret).getSynRecord();
			} else if (objType == DSTemplatible.KPI_BOX) {
				return (JRecord) ( (DSKPIBox) ret).getSynRecord();
			}

			Object cur2 = ret.getParent();
			if (cur2 instanceof JRObjectResult) {
				ret = (JRObjectResult) cur2;
			} else {
				break;
			}
		}
		return null;
	}

	@Deprecated
	public JRecord getRecord() {
		JRObjectResult ret = this;
		while (ret != null) {
			int objType = ret.template.getObjectType();

			if (this instanceof DSGroup) {
				return ((DSGroup) this).getRecord();
			}

			if ((objType & 0x200) == 512 ||
				(objType & 0xa00) ==
				2560) {
				// headers and footers of newer versions use the body's record.
				if ( (objType == DSTemplatible.PAGE_HEADER_PANEL || objType == DSTemplatible.PAGE_FOOTER_PANEL) &&
					 (ver == 0 || ver >= 0x40001)) {
					Object dsParent = ret.getParent();

					if (dsParent instanceof DSPage) {
						DSBody body = searchBodyInPage((DSPage) dsParent);
						return body.getRecord();
					}
					DSSubBody subBody = searchBodyInSubReport((DSSubReport) dsParent);
					return subBody.getRecord();
				}
				ret = this.validateDSSection( (DSSection) ret);
				return ((DSSection) ret).getRecord();
			} else if (objType == DSTemplatible.TABLE_CELL) {
				return ((DSTableCell) ret).getRecord();
			} else if ((objType & 0x1000000) ==
					   16777216) {
				return ( (DSTableRow) ret).getRecord();
			} else if (objType == DSTemplatible.REPORT_BODY) {
				return ( (DSBody) ret).getRecord();
			} else if (objType == DSTemplatible.CHARTORGNODE) { //for organization chart node
				return ( (DSChartORGNode) ret).getRecord();
			} else if (objType == DSTemplatible.CHARTHEATMAPGROUPRECT) { //for heatmap rectangle
				return ( (DSChartHeatMapGroupRect) ret).getRecord();
			} else if (objType == DSTemplatible.CHARTRANGEBOX) {
				return ( (DSChartDataLabel) ret).getRecord();
			} else if (objType == DSTemplatible.KPI_BOX) {
				return ( (DSKPIBox) ret).getRecord();
			}

			Object cur2 = ret.getParent();
			if (cur2 instanceof JRObjectResult) {
				ret = (JRObjectResult) cur2;
			} else {
				break;
			}
		}
		return null;
	}

	protected DSSubBody searchBodyInSubReport(DSSubReport report) {
		Vector childs = report.getChildren();
		int s = childs.size();
		for (int j = 0; j < s; j++) {
			JRObjectResult dsObj =
					(JRObjectResult) childs.elementAt(j);
			if (dsObj.getObjectType() == DSTemplatible.SUBREPORT_BODY) {
				return (DSSubBody) dsObj;
			}
		}
		return null;
	}

	/**
	 * get pixels of current resolution.
	 * for from section level, can get section's resolution
	 * for body level, get from communicator
	 * otherwise the default unit resolution
	 * @return int
	 *
	 * @deprecated
	 */
	@Deprecated
	public int getResolution() {
		// This uses the nearest body or section. A section found here is also cached in pageSec.
		JRObjectResult object = searchParent(this);
		if (object != null) {
			if (object instanceof DSSection) {
				pageSec = (DSSection) object;
				return pageSec.getResolution();
			} else if (object.getObjectType() == DSTemplatible.REPORT_BODY) {
				return ( (DSBody) object).getDataStream().getCommunicator().
						getResolution();
			}
		}

		return Unit.getResolution();
	}

	/**
	 * get the Communicator related with ds object.
	 *
	 * @return Communicator
	 *
	 */
	public Communicator getCommunicator() {
		// This asks each parent in turn. The result is null when the chain ends before an object
		// that overrides it.
		Containable parentDS = getParent();

		if (null == parentDS) {
			if (JRLog.isTrace(6))
				JRLog.trace(6,
						"parent DSObject is null, it should be due to not create parent-child chain at this time. so only return null when get communicator from parent DSObject.");

			return null;
		}

		return ( (JRObjectResult) parentDS).getCommunicator();
	}

	private JRObjectResult searchParent(JRObjectResult son) {
		while (son != null) {
			if (son.getObjectType() == DSTemplatible.REPORT_BODY) {
				return son;
			} else if (son instanceof DSSection) {
				son = this.validateDSSection( (DSSection) son);
				return son;
			} else if (son instanceof JRObjectResult) {
				son = (JRObjectResult) son.getParent();
			} else {
				return null;
			}
		}
		return son;
	}

	/**
	 * resolve the section whose record this object uses, by its record
	 * location: 1 the first header, 2 the last footer.
	 *
	 * @param ret DSSection
	 * @return DSSection
	 */
	protected DSSection validateDSSection(DSSection ret) {
		// A location of 0 keeps the given section. A location of 2 picks the last footer (517 or
		// 2564) among the section's siblings, and 1 picks the first header (514). When no match is
		// found, the given section is kept.
		int location = 0;
		try {
			location = this.getTemplate().getRecordLocation(this);
		} catch (JRInterruptedException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300080, e);
			throw e;
		}catch (NullPointerException e){
			if (JRLog.isError(2)) {
				if (getTemplate() != null) {
					if (this.getPropertyByName("RecordLocation")==null) {
						JRLog.error(2, "RecordLocation property is null. ");
					}else {
						JRLog.error(2, "RecordLocation property not null. but RecordLocation property.getObject() return null.");
					}
					JRLog.error(2, "template is "+getTemplate().getInstName(), e);
				} else {
					JRLog.error(2,"get RecordLocation cause exception, and no template found.", e);
				}
			}
		}catch (Exception e) {
			if (JRLog.isError(2)) {
				if (getTemplate() != null) {
					JRLog.error(2, "template is "+getTemplate().getInstName(), e);
				} else {
					JRLog.error(2,
							"get RecordLocation cause exception, and no template found.", e);
				}
			}
		}
		if (location != 0) {
			Containable par = ret.getParent();

			if (par != null && (par instanceof DSPage ||
								par instanceof DSSubReport)) {
				Vector v = par.getChildren();
				if (location == 2) { // last
					for (int i = v.size() - 1; i >= 0; i--) {
						JRObjectResult o = (JRObjectResult) v.elementAt(i);
						if ( (o.getObjectType() == DSTemplatible.PAGE_FOOTER_PANEL) ||
								(o.getObjectType() == DSTemplatible.SECTION_PAGEFOOTER)) {
							ret = (DSSection) v.elementAt(i);
							return ret;
						}
					}
				} else if (location == 1) { // first
					for (int i = 0; i < v.size(); i++) {
						JRObjectResult o = (JRObjectResult) v.elementAt(i);
						if (o.getObjectType() == DSTemplatible.PAGE_HEADER_PANEL) {
							ret = (DSSection) o;
							return ret;
						}
					}
				}
			}

		}
		return ret;
	}

	/**
	 * Returns the first parent(or itself)<br>
	 * which belongs the section type
	 *
	 * @return DSSection
	 */
	public final DSSection getSection() {
		// This stops at the first DSSection and then adjusts it by record location, so the result
		// can be a sibling section.
		Object cur = this;
		DSSection ret = null;
		while (cur != null) {
			if (cur instanceof DSSection) {
				ret = (DSSection) cur;
				ret = this.validateDSSection(ret);
				break;
			} else if (cur instanceof JRObjectResult) {
				cur = ( (JRObjectResult) cur).getParent();
			} else {
				break;
			}
		}
		return ret;
	}

	/**
	 * Returns the first parent (or itself) which is a table row.
	 *
	 * @return DSTableRow
	 */
	public final DSTableRow getTableRow() {
		Object cur = this;
		DSTableRow ret = null;
		while (cur != null) {
			if (cur instanceof DSTableRow) {
				ret = (DSTableRow) cur;
				break;
			} else if (cur instanceof JRObjectResult) {
				cur = ( (JRObjectResult) cur).getParent();
			} else {
				break;
			}
		}
		return ret;
	}

	private int ver = 0;

	/**
	 * The object type int written first by write() is not read here, so the caller must have
	 * consumed it already. Reference and placeholder objects carry no index, flag or link data and
	 * go straight to readProperties.
	 */
	public final void read(DataInput in, DSDataStreamable ds) throws
			IOException,
			JRStopEngineException {

		if (in instanceof VersionControlable) {
			ver = ( (VersionControlable) in).getVersion();
		}

		if ( ! (this instanceof DSReference) &&
			! (this instanceof DsPlaceholder)) {
			// The template is looked up from the streamed index, so ds must already hold it before
			// the object is read.
			modelIndex = in.readShort();
			template = ds.getTemplate(modelIndex);
			setNLSManager(ds.getNlsManager());
			flag = in.readByte();

			//if eariler than this version, read old process.
			if (ver < 263184 && ver != 0) {
				if (template.isLinkable()) {
					if (in instanceof VersionControlable) {
						if (ver >= 131073 || ver == 0) {
							linkedCommIdx = in.readInt();
							linkedPageIdx = in.readInt();
						}
						if (ver >= 131081 || ver == 0) {
							linkedCondition = in.readInt();
						}
					}
				} else if (template.getObjectType() == DSTemplatible.AREA &&
						(ver >= 262416 || ver == 0)) {
					linkedCommIdx = in.readInt();
					linkedPageIdx = in.readInt();
					linkedCondition = in.readInt();
				}
			} else {
				// In the current layout the three link ints follow only when the boolean is true.
				// This matches write().
				hasLink = in.readBoolean();
				if (hasLink) {
					linkedCommIdx = in.readInt();
					linkedPageIdx = in.readInt();
					linkedCondition = in.readInt();
				}
			}

			readProperties(in, ds);
		} else {
			readProperties(in, ds);
		}
	}

	public void write(DataOutput out) throws IOException {
		beforeWrite();

		final int iType = getObjectType();

		out.writeInt(iType);

		if ( ! (this instanceof DSReference) &&
			! (this instanceof DsPlaceholder)) {
			out.writeShort(modelIndex);
			out.writeByte(flag);

			//write new link struct.
			out.writeBoolean(hasLink);
			if (hasLink) {
				out.writeInt(linkedCommIdx);
				out.writeInt(linkedPageIdx);
				out.writeInt(linkedCondition);
			}

			// udo objects write their properties prefixed by the length.
			ByteArrayOutputStream bOut = null;
			DataOutput udoOut = null;
			// Objects whose type has bit 0x1000 set get their properties written to a buffer
			// first, so the byte count can go before them. After the swap, out is the buffer and
			// udoOut holds the real stream.
			if ( (iType & 0x1000) != 0) {
				bOut = new ByteArrayOutputStream();
				udoOut = new DataOutputStream(bOut);
				DataOutput temp = out;
				out = udoOut;
				udoOut = temp;
			}

			writeProperties(out);

			// udoOut is non-null only after the swap above. It then writes the length prefix and
			// the buffered bytes to the real stream. propLength() counts these as 4 +
			// bytes.length.
			if (udoOut != null) {
				byte[] bytes = bOut.toByteArray();
				udoOut.writeInt(bytes.length);
				udoOut.write(bytes);
			}

		} else { //just dsRef deal with this finally
			writeProperties(out);
		}
	}

	/**
	 * write HTML converted object's template info.
	 *
	 * @param out DataOutput
	 */
	private void writeHTMLParsedTemplate(DataOutput out) {
		//write Template handle property read/write case. should find other method to distinct.
		if (modelIndex < HTMLParsedModelIndex) {
			// Only objects with modelIndex below HTMLParsedModelIndex write their template. The
			// layout is the type, linkable, fieldable, the name count and names, then the count
			// and declarations. readHTMLParsedTemplate reads the same layout.
			try {
				HashVector propNames = new HashVector();

				// A fieldable text object of type 4096 is written as 4096 | 0x100.
				out.writeInt(template.getObjectType() == DSTemplatible.UDO &&
							 ( (template instanceof TextobjFieldable))
							 ? template.getObjectType() | 0x100 : template.
							 getObjectType());

				out.writeInt(template.isLinkable() ? 1 : 0);

				boolean isTextObjFieldable = false;
				if (template instanceof TextobjFieldable) {
					isTextObjFieldable = ( (TextobjFieldable) template).
										 isTextobjFieldable();
				}
				out.writeBoolean(isTextObjFieldable);

				// The property table is cloned so the default merge and the transient removal
				// below do not touch the template.
				Hashtable props = (Hashtable) template.getProperties().clone();

				//remove useDefault out of flow properties.
				if (template.getObjectType() == DSTemplatible.AREA) {
					int type = ( (Integer) template.getPropertyByName("Type").
								getObject()).intValue();
					if (type != 0) {
						Propertiable p = template.getPropertyByName(
								"UseDefault");
						// When UseDefault is on, the default properties are merged in and a
						// separate false UseDefault is written. The template's own UseDefault
						// stays unchanged.
						if ( ( (Boolean) p.getObject()).booleanValue()) {
							//ps: here we should not override useDefault's value
							// for next read.
							Hashtable defProps = template.getDefaultProperties();
							if (defProps != null) {
								props.putAll(defProps);
							}
							try {
								Propertiable pNew = (Propertiable) p.getClass().
										newInstance();
								pNew.setObject(Boolean.FALSE);
								props.put("UseDefault", pNew);
							} catch (Throwable e) {
								;
							}
						}
					}
				} else if (template.getObjectType() == DSTemplatible.AREA_DBFIELD ||
						   template.getObjectType() == DSTemplatible.AREA_LABEL) {
					Propertiable p = template.getPropertyByName("UseDefault");
					if ( ( (Boolean) p.getObject()).booleanValue()) {
						Hashtable defProps = template.getDefaultProperties();
						if (defProps != null) {
							props.putAll(defProps);
						}
						try {
							Propertiable pNew = (Propertiable) p.getClass().
									newInstance();
							pNew.setObject(Boolean.FALSE);
							props.put("UseDefault", pNew);
						} catch (Throwable e) {
							;
						}
					}
				}

				//**PS: remove all transient and runtime used Property Objects.**//

				Enumeration keys = props.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					JetProperty prop = (JetProperty) props.get(key);
					if (prop.isTransient()) {
						props.remove(key);
					}
				}

				int propNameCount = props.size();
				int count;

				// Names are numbered 0..n-1 in enumeration order. The declarations reuse these
				// numbers, so the names must be written in the same order they were numbered.
				out.writeShort(props.size());
				count = 0;
				Enumeration keys1 = props.keys();
				while (keys1.hasMoreElements()) {
					String key = (String) keys1.nextElement();
					Short propNum = (Short) propNames.get(key);
					if (propNum == null) {
						propNum = new Short( (short) (count++));
						propNames.put(key, propNum);
					}
				}

				for (int i = 0; i < propNameCount; i++) {
					out.writeUTF( (String) propNames.elementAt(i));
				}

				// picture objects write their image through an image provider.
				ImageProvider imageProviderInst = null;
				// Picture objects get an image provider so their image properties can be written.
				// If it cannot be created, the error is logged and the provider is passed as null.
				if (this instanceof DSPicture) {
					try {
						imageProviderInst = ImageProviderFactory.
								createDefaultImageProvider(new File( ( (DSPicture) this).
								getImgInfo().getImgPath()),getCommunicator().getDataStream(0).getResourceStore().getMemoryStore());
					} catch (Exception e) {
						JRLog.error(2,"Convert HTML Tag, get image error.");
					}
				}

				out.writeShort(props.size());
				Enumeration keys2 = props.keys();
				while (keys2.hasMoreElements()) {
					String key = (String) keys2.nextElement();
					Short propNum = (Short) propNames.get(key);
					final JetProperty prop = (JetProperty) props.get(key);

					WriterTool.writePropDecl(propNum, prop, out,
											 imageProviderInst);
				}

			} catch (IOException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2,
								"Write ds obj error. type is :" +
								getObjectType(), e);
				}
			}
		}

	}

	/**
	 * hook used when converting an HTML page to DS objects.
	 */
	public void setHTMLParsedTemplate() {
	}

	/**
	 * length of the properties as written by writeProperties.
	 *
	 * @return int
	 */
	protected int propLength() {
		// This mirrors the 0x1000 branch in write(): 4 for the length prefix plus the buffered
		// property bytes. JRVisiableResult instances add only the 4 here.
		int length = 0;
		if ( (getObjectType() & 0x1000) != 0) {
			length = 4;
			if ( ! (this instanceof JRVisiableResult)) {
				try {
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					DataOutputStream out = new DataOutputStream(stream);
					writeProperties(out);
					length += stream.size();
					stream.close();
					out.close();
				} catch (IOException e) {
					if (JRLog.isError(2))
						JRLog.error(2, 2300086, e);
				}
			}
		}

		//for html parsed obj.
		if (this.isHTMLParsedObject()) {
			try {
				length += calculateHTMLTemplateL();
			} catch (UnsupportedEncodingException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2,
							"UnsupportedEncodingException when calculate length of HTML parsed template.",
							e);
				}
			}
		}

		return length;
	}

	/**
	 * calculate the length of the writing process of write HTMLParsed Object
	 * with tmplate.
	 * @return int - the length
	 * @throws UnsupportedEncodingException if unkown unicode occur
	 */
	private int calculateHTMLTemplateL() throws UnsupportedEncodingException {
		//template info.
		int length = 0;

		// These are the object type int, the linkable int (1 or 0) and the textobjFieldable
		// boolean.
		length += 4; //template.getObjectType();
		length += 4; //-in.readInt() == 1;
		length += 1; //textobjFieldable = in.readBoolean();

		//Properties writes.
		HashVector propNames = new HashVector();
		Hashtable props = (Hashtable) template.getProperties().clone();

		//remove useDefault out of flow properties.
		if (template.getObjectType() == DSTemplatible.AREA) {
			int type = ( (Integer) template.getPropertyByName("Type").
						getObject()).intValue();
			if (type != 0) {
				Propertiable p = template.getPropertyByName("UseDefault");
				if ( ( (Boolean) p.getObject()).booleanValue()) {
					//ps: here we should not override useDefault's value
					// for next read.
					Hashtable defProps = template.getDefaultProperties();
					if (defProps != null) {
						props.putAll(defProps);
					}
					try {
						Propertiable pNew = (Propertiable) p.getClass().
								newInstance();
						pNew.setObject(Boolean.FALSE);
						props.put("UseDefault", pNew);
					} catch (Throwable e) {
						;
					}
				}
			}
		} else if (template.getObjectType() == DSTemplatible.AREA_DBFIELD ||
				   template.getObjectType() == DSTemplatible.AREA_LABEL) {
			Propertiable p = template.getPropertyByName("UseDefault");
			if ( ( (Boolean) p.getObject()).booleanValue()) {
				Hashtable defProps = template.getDefaultProperties();
				if (defProps != null) {
					props.putAll(defProps);
				}
				try {
					Propertiable pNew = (Propertiable) p.getClass().
							newInstance();
					pNew.setObject(Boolean.FALSE);
					props.put("UseDefault", pNew);
				} catch (Throwable e) {
					;
				}
			}
		}

		//**PS: remove all transient and runtime used Property Objects.**//
		Enumeration keys = props.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			JetProperty prop = (JetProperty) props.get(key);
			if (prop.isTransient()) {
				props.remove(key);
			}
		}

		int propNameCount = props.size();
		int count;

		// This counts the short for the number of property names, then each name as its UTF length
		// plus 2.
		length += 2;
		count = 0;
		Enumeration keys1 = props.keys();
		while (keys1.hasMoreElements()) {
			String key = (String) keys1.nextElement();
			Short propNum = (Short) propNames.get(key);
			if (propNum == null) {
				propNum = new Short( (short) (count++));
				propNames.put(key, propNum);
			}
		}

		for (int i = 0; i < propNameCount; i++) {
			length += UTFLength( (String) propNames.elementAt(i)) + 2;
		}

		// This counts the short for the number of property declarations that follow.
		length += 2;
		Enumeration keys2 = props.keys();
		while (keys2.hasMoreElements()) {
			String key = (String) keys2.nextElement();
			JetProperty prop = (JetProperty) props.get(key);
			int tag = prop.getPropType();

			// A tag of 0 costs only 2 bytes, and so does a tag-3 value of a class not listed
			// below.
			if (tag == 0) {
				length += 2;
				continue;
			}
			Object o = prop.getObject();
			if (o != null) {
				// A generic tag 3 is narrowed by the value's class before sizing. A String is
				// sized as 6, Integer as 5, Boolean as 1, Color as 2 and Image as 7.
				if (tag == 3) {
					if (o instanceof String) {
						tag = 6;
					} else if (o instanceof Integer) {
						tag = 5;
					} else if (o instanceof Boolean) {
						tag = 1;
					} else if (o instanceof Color) {
						tag = 2;
					} else if (o instanceof Image) {
						tag = 7;
					} else {
						length += 2;
						continue;
					}
				}
			}
			length += 2;

			//write the real value. if prop is property value.
			length += 2;
			boolean changeBy = prop.isChangeByOther() || prop.isChagneByFmtt() ||
					prop.isChangeByBL();
			length += 1;
			// A changed-by property stores its expression string from buildPropertyChgbyStr, then
			// its normal object serialized with a 4-byte length. A null normal object takes only
			// the 4 bytes.
			if (changeBy) {
				//changeby object will be a stringlist then get it.
				o = buildPropertyChgbyStr(prop);
				if (o == null) {
					length += 1;
				} else {
					length += 1;
					length += UTFLength( (String) o) + 2;
				}

				if (prop.getNormalObject() == null) {
					length += 4; //outStream.writeInt(-1);
				} else {
					byte[] bytes = valueToBytes(prop.getNormalObject());
					length += 4; //outStream.writeInt(bytes.length);
					length += 1 * bytes.length;
				}

			} else {
				if (o == null) {
					length += 1; //writeByte((byte) 0);
				} else {
					//need write real values and its changeby expression char.
					length += 1; //writeByte((byte) 1);
					switch (tag) {
					case 1: // boolean
						length += 1;
						break;
					case 2: // color
						length += 4;
						break;
					case 3:
						length += 4;
						break;
					case 4:
					case 5: // integer
						length += 4;
						break;
					case 6: // string
						length += UTFLength( (String) o) + 2;
						break;
					case 7: // image
						length += 4;
						length += 4;
						break;
					case 8:
					case 13:
						JetCustomerProperty beanCstm = (JetCustomerProperty) prop;
						byte[] bytes = beanCstm.toByteArray();
						length += 4; // write array size
						length += 1 * bytes.length;
						break;
					case 9: // string list
						Vector v = (Vector) o;
						int size = v.size();
						length += 4;
						for (int ii = 0; ii < size; ii++) {
							length += UTFLength( (String) v.elementAt(ii)) + 2;
						}
						break;
					case 11:
						length += 8;
						break;
					case 12:
						length += 4;
						length += 4;
						break;
					case 14: // mapping table
						JetMappingTable mappingTable = ( (JetMappingTable) prop);
						byte[] bytes1 = mappingTable.toByteArray();
						length += 4; // write array size
						length += 1 * bytes1.length;
						break;
					case 15:
						// Tag 15 strings are sized by their "Unicode" encoding, which may throw
						// UnsupportedEncodingException; the caller logs that.
						byte[] bytes2 = ( (String) o).getBytes(
								"Unicode");
						length += 4;
						length += 1 * bytes2.length;
						break;
					}
				}
			}
		}

		return length;
	}

	/**
	 * The format is a boolean null flag, followed by the object only when it is non-null, both
	 * through Java serialization. On an IOException this returns an empty array, which is then
	 * counted as 0 bytes.
	 */
	private byte[] valueToBytes(Object value) {
		try {

			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bout);
			try {
				boolean bNull = (value == null);
				out.writeBoolean(bNull);
				if ( !bNull) {
					out.writeObject(value);
				}
			} finally {
				out.close();
			}
			return bout.toByteArray();
		} catch (IOException e) {
			JRLog.trace(6, 6200000, e);
			return new byte[0];
		}
	}

	/**
	 * write a property's changeby object to stringlist.
	 * format like this : obj 0x07 bl 0x07 fmtt 0x07 runtime changeby
	 * @param prop JetProperty
	 * @return Object
	 */
	private Object buildPropertyChgbyStr(JetProperty prop) {
		// This always yields four fields separated by 0x07: object, BL, fmtt and runtime changeby,
		// with an empty field where a kind is not set. For example, only BL "X" gives "" + 0x07 +
		// "X" + 0x07 + "" + 0x07 + "".
		StringBuffer bufs = new StringBuffer();
		if (prop.isChangeByOther()) {
			bufs.append(prop.getObject());
		} else {
			bufs.append("");
		}
		bufs.append( (char) 0x07);
		if (prop.isChangeByBL()) {
			bufs.append(prop.getChangeByBL());
		} else {
			bufs.append("");
		}
		bufs.append( (char) 0x07);

		if (prop.isChagneByFmtt()) {
			bufs.append(prop.getChangeByFmtt());
		} else {
			bufs.append("");
		}
		bufs.append( (char) 0x07);
		if (prop.isSetRuntimeChgBy()) {
			bufs.append(prop.getRuntimeChangeBy());
		} else {
			bufs.append("");
		}
		return bufs.toString();
	}

	/**
	 * get length of binary format of DSObject through <code><B>write(DataOutput out)</B></code>.
	 * @return int
	 */
	public int length() {
		// This total must equal the bytes write(DataOutput) produces: 4 for the type, then 2 + 1 +
		// 1 for index, flag and link flag, then 12 when hasLink is true. For example, a linked
		// object with no property bytes gives 4 + 2 + 1 + 1 + 12 = 20.
		int length = 4; //getObjectType()

		// DSReference and DsPlaceholder write only the type and their properties, so none of the
		// index, flag or link bytes are counted for them.
		if (this instanceof DSReference || this instanceof DsPlaceholder) {
			length += propLength();
			return length;
		}
		length += 2; //modelIndex
		length += 1; //flag
		//has link
		length += 1;
		if (hasLink) {
			length += 8;
			length += 4; //linkedCondition
		}

		length += propLength();

		return length;
	}

	/**
	 * read the properties of this object; HTML parsed objects
	 * read their own template.
	 */
	protected void readProperties(DataInput in, DSDataStreamable ds) throws
			IOException, JRStopEngineException {

		if (isHTMLParsedObject()) {
			readHTMLParsedTemplate(in);
		}
	}

	/**
	 * read the template written with an HTML converted object.
	 *
	 * @param in DataInput
	 */
	private void readHTMLParsedTemplate(DataInput in) throws IOException {
		// The order of the reads must match writeHTMLParsedTemplate. The streamed template
		// replaces the one looked up by modelIndex.
		int objType = in.readInt();
		boolean bLink = in.readInt() == 1;
		DSTemplate dsTmpl = DSTemplate.makeTemplate(objType, bLink);
		dsTmpl.setFromHTMLParse(true);

		boolean textobjFieldable = in.readBoolean();
		if (dsTmpl instanceof TextobjFieldable) {
			((TextobjFieldable) dsTmpl).setTextobjFieldable(textobjFieldable);
		}

		final int propCount = in.readShort();
		final String[] propNames = new String[propCount];

		for (int i = 0; i < propCount; i++) {
			propNames[i] = in.readUTF();
		}

		dsTmpl.readProperties(in, propNames);

		//replace:
		this.template = dsTmpl;
	}

	/**
	 * this method will be overrided by the developer
	 *
	 * @param out DataOutput
	 * @throws IOException
	 */
	protected void writeProperties(DataOutput out) throws IOException {
		if (isHTMLParsedObject()) {
			writeHTMLParsedTemplate(out);
		}
	}

	/**
	 * this method will be overrided by the developer
	 */
	protected void beforeWrite() {
	}

	/**
	 * dump all fields.
	 *
	 * @param stream PrintStream
	 */
	public void dump(PrintStream stream) {
	}

	/**
	 * set the link info; there is no link when all of them are -1.
	 */
	public void setLink(int comm, int page, int comparerIdx) {
		// hasLink becomes false only when all three indexes are -1.
		linkedCommIdx = comm;
		linkedPageIdx = page;
		linkedCondition = comparerIdx;
		if (linkedCommIdx == -1 && linkedPageIdx == -1 &&
			linkedCondition == -1) {
			hasLink = false;
		} else {
			hasLink = true;
		}
	}

	/**
	 * get Link Condition
	 * @return int
	 */
	public int getLinkCondition() {
		return linkedCondition;
	}

	/**
	 * getLinkedPageIdx
	 * @return int
	 */
	public int getLinkPage() {
		return linkedPageIdx;
	}


	/**
	 * getLinkedCommIdx
	 * @return int
	 */
	public int getLinkComm() {
		return linkedCommIdx;
	}

	/**
	 * make a copy of current object
	 */
	public Object copyObject() {
		// The copy shares the template and parent by reference; pageSec and dirty are not copied.
		return dup(new JRObjectResult());
	}

	/**
	 * Fill the fields of obj with those of current object.
	 *
	 * @param obj JRObjectResult
	 * @return JRObjectResult
	 */
	public JRObjectResult dup(JRObjectResult obj) {
		obj.modelIndex = modelIndex;
		obj.flag = flag;
		obj.template = template;
		obj.parent = parent;
		obj.linkedCommIdx = linkedCommIdx;
		obj.linkedPageIdx = linkedPageIdx;
		obj.linkedCondition = linkedCondition;
		obj.hasLink = hasLink;
		return obj;
	}

	public void setDirty(boolean d) {
		dirty = d;
	}

	public boolean isDirty() {
		return dirty;
	}

	/**
	 * This counts bytes the way DataOutput.writeUTF encodes a string. Chars 0x0001..0x007F take 1
	 * byte, char 0 and chars up to 0x07FF take 2, and higher chars take 3. For example, "aé€"
	 * gives 1 + 2 + 3 = 6, and writeUTF adds a 2-byte length, so 8 bytes in all.
	 */
	public static int UTFLength(String str) {
		int strlen = str.length();
		int utflen = 0;
		int c;

		char[] charr = new char[strlen];
		str.getChars(0, strlen, charr, 0);
		for (int i = 0; i < strlen; i++) {
			c = charr[i];
			if ( (c >= 0x0001) && (c <= 0x007F)) {
				utflen++;
			} else if (c > 0x07FF) {
				utflen += 3;
			} else {
				utflen += 2;
			}
		}

		return utflen;
	}

	/**
	 *
	 * @param nlsManager JFieldValueNLSManager
	 */
	public void setNLSManager(JFieldValueNLSManager nlsManager) {
	}
	/**
	 * get int value from record or property value.
	 * @param name String - propname of record field.
	 * @param isUnit boolean
	 * @param defaultV int
	 * @return int
	 */
	public int getInt(String name, boolean isUnit, int defaultV) {
		DbValue dv = getDbValue(name, null);
		if (dv == null || dv.isNull()) {
			return defaultV;
		} else {
			if (isUnit) {
				// Unit values are read as inches and converted to the current unit.
				return Unit.convertInchToUnit(Double.valueOf(dv.toString()));
			}
			return ( (DbNumber) (Object) dv).intValue();
		}
	}

	/**
	 *
	 * @param name String
	 * @param isUnit boolean
	 * @param rec Record
	 * @param defaultV int
	 * @return int
	 */
	public int getInt(String name, boolean isUnit, Record rec, int defaultV) {
		DbValue dv = getDbValue(name, rec);
		if (dv == null || dv.isNull()) {
			// A missing value gives 0 here, whatever defaultV is.
			return 0;   // a missing value gives 0 here, not defaultV.
		} else {
			if (isUnit) {
				return Unit.convertInchToUnit(Double.valueOf(dv.toString()));
			}
			return ( (DbNumber) (Object) dv).intValue();
		}
	}

	/**
	 * get boolean value from property value or record.
	 * @param name String
	 * @param defaultV boolean
	 * @return boolean
	 */
	public boolean getBoolean(String name, boolean defaultV) {
		DbValue dv = getDbValue(name, null);
		if (dv == null || dv.isNull()) {
			return defaultV;
		}
		return ( (DbBit) (Object) dv).get();
	}

	/**
	 *
	 * @param name String
	 * @param rec Record
	 * @param defaultV boolean
	 * @return boolean
	 */
	public boolean getBoolean(String name, Record rec, boolean defaultV) {
		DbValue dv = getDbValue(name, rec);
		if (dv == null || dv.isNull()) {
			return defaultV;
		}
		return ( (DbBit) (Object) dv).get();
	}

	/**
	 * get String value from obj.
	 * @param name String
	 * @param defaultV String
	 * @return String
	 */
	public String getString(String name, String defaultV) {
		DbValue dv = getDbValue(name, null);
		if (dv == null || dv.isNull()) {
			return defaultV;
		}
		return dv.toString();
	}

	/**
	 *
	 * @param name String
	 * @param rec Record
	 * @param defaultV String
	 * @return String
	 */
	public String getString(String name, Record rec, String defaultV) {
		DbValue dv = getDbValue(name, rec);
		if (dv == null || dv.isNull()) {
			return defaultV;
		}
		return dv.toString();
	}


	/**
	 * get Color value from obj.
	 * @param name String
	 * @param defaultV Color
	 * @return Color
	 */
	public Color getColor(String name, Color defaultV) {
		DbValue dv = getDbValue(name, null);
		if (dv == null || dv.isNull()) {
			return defaultV;
		}
		return MiscTools._mapStringToColor(dv.toString());
	}

	/**
	 *
	 * @param name String
	 * @param rec Record
	 * @param defaultV Color
	 * @return Color
	 */
	public Color getColor(String name, Record rec, Color defaultV) {
		DbValue dv = getDbValue(name, rec);
		if (dv == null || dv.isNull()) {
			return defaultV;
		}
		return MiscTools._mapStringToColor(dv.toString());
	}

	/**
	 * get dbvalue from record with changeby expression.
	 * @param name String
	 * @return DbValue
	 */
	public DbValue getDbValue(String name, Record record) {
		// This returns null when no record is found or the lookup fails. Interruption is rethrown.
		DbValue value = null;
		try {
			if (record == null) {
				record = this.getSynRecord();
			}

			String fName = name.toUpperCase();

			int pType = 0;
			// resolve and cache the section.
			if (pageSec == null) {
			    pageSec = getSection();
			  }
			if (pageSec != null) {
				pType = pageSec.getObjectType();
			}
			if (pType == DSTemplatible.PAGE_FOOTER_PANEL ||
					pType == DSTemplatible.PAGE_HEADER_PANEL ||
					pType == DSTemplatible.SECTION_PAGEFOOTER ||
					pType == DSTemplatible.SECTION_PAGEHADER) {
				value = getPagelevel(fName, pType);
			}
			if (value == null) {
				value = record.getCell(fName);
			}

		} catch (JRInterruptedException e) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300087, e);
			throw e;
		} catch (Exception ex) {
			if (JRLog.isError(2))
				JRLog.error(2, 2300077, ex);
		}
		return value;

	}

	/**
	 * This walks up the parents to the nearest body (262177) or subbody (262182). Pages and type
	 * 33 parents are searched for their body child.
	 */
	protected JRObjectResult findBody(JRObjectResult current) {
		JRObjectResult jParent = null;
		Object parent = current.getParent();
		if (parent instanceof DSPage) {
			jParent = (JRObjectResult) searchBodyInPage( (DSPage) parent);
		} else {
			jParent = (JRObjectResult) parent;
			if (parent != null) {
				if (jParent.getObjectType() == DSTemplatible.SUB_REPORT) {
					jParent = searchBodyInSubReport( (DSSubReport) jParent);
				} else if (jParent.getObjectType() == DSTemplatible.REPORT_BODY ||
						   jParent.getObjectType() == DSTemplatible.SUBREPORT_BODY) {
					return jParent;
				} else {
					jParent = findBody(jParent);
				}
			}
		}
		return jParent;
	}

	/**
	 * get img resource path info.
	 * @return ImgInfo
	 */
	public ImgInfo getImgInfo() {
		ImgInfo imgInfo = null;
		Object parent = getParent();
		JRObjectResult jParent;
		// The first DSPage or type-33 ancestor supplies the image info. Without one, the result is
		// null.
		while (parent != null) {
			if (parent instanceof DSPage) {
				imgInfo = ( (DSPage) parent).getImgInfo();
				break;
			}

			jParent = (JRObjectResult) parent;

			if (jParent.getObjectType() == DSTemplatible.SUB_REPORT) {
				imgInfo = jParent.getImgInfo();
				break;
			}
			parent = jParent.getParent();
		}
		return imgInfo;
	}

	/**
	 * get ImageResource by ImagePropertiable property.
	 * @param property ImagePropertiable
	 * @return ImageResource
	 */
	protected ImageResource getImgResource(ImagePropertiable property) {
		ImageResource imgResource = null;
		ImgInfo imgInfo = getImgInfo();
		// With a path, the image loads from the memory store by file. Without one, it is looked up
		// by scope id. A load failure is logged and gives null.
		if (imgInfo.isWithPath()) {
			File currentUsedCatalogFile = new File(imgInfo.getImgPath());
			try {
				imgResource = getCommunicator().getDataStream(0).getResourceStore().getMemoryStore().loadImage(currentUsedCatalogFile,
						property.get());
			} catch (ResourceNotFoundException e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2300088, e);
			} catch (ResourceLoadException e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2300089, e);
			} catch (JRStopEngineException e) {
				if (JRLog.isError(2))
					JRLog.error(2, 2300090, e);
			}
		} else {
			imgResource = property.getImageResourceByID(imgInfo.getImgScopeId());
		}

		return imgResource;
	}

	/**
	 * <p>Description: get the current data stream reference. </p>
	 *
	 * @return DSDataStreamable - null here.
	 */
	public DSDataStreamable getDataStream() {
		return null;
	}

	/**
	 * for html convert, get the densityfactor
	 * @param rowColInfo2 ResultRowColInfo
	 */
	public void adjustWH(ResultRowColInfo rowColInfo2) {

	}

	public boolean isHTMLParsedObject(){
		// Any modelIndex below -555 marks the object as HTML parsed, whatever the flag says.
		if (modelIndex < HTMLParsedModelIndex) {
			return true;
		}
		return isHTMLParsedObject;
	}

	public void setHTMLParsedObject(boolean isHTMLParsedObject){
		this.isHTMLParsedObject = isHTMLParsedObject;
	}
}
