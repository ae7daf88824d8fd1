package jet.datastream;

import chart.data.ChartTypeInfo;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.ChangedProperties;
import jet.controls.JetCustomerProperty;
import jet.util.HashVector;
import jet.util.IntKeyHashtable;
import jet.util.JRInterruptedException;
import jet.util.JStringToolKit;
import jet.util.Propertiable;
import jet.util.VersionControlable;
import jet.util.image.ImageProvider;
import jet.util.image.ImageResource;
import jet.util.image.ImageResourceUtil;

public class DSTemplate implements DSTemplatible {

	private int objType;
	private boolean linkable = false;
	private boolean fromHTMLParse = false;
	private int version = 0;

	public DSTemplate(int objType) {
		this.objType = objType;
	}

	Hashtable<String, Propertiable> properties = new Hashtable<String, Propertiable>();

	@Override
	public int getObjectType() {
		return objType;
	}

	public Propertiable getProperty(short propertyName) {
		return getPropertyByName(PropertyMapTable.getPropertyName(propertyName));
	}

	public Propertiable getPropertyByName(String propertyName) {
		return properties.get(propertyName);
	}

	public void addProperty(String propertyName, Propertiable property) {
		properties.put(propertyName, property);
	}

	public void addProperty(short propertyName, Propertiable property) {
		properties.put(PropertyMapTable.getPropertyName(propertyName), property);
	}

	public final static DSTemplate makeTemplate(int objtype, boolean bLink) {
		DSTemplate ret = null;
		if ( (objtype & 0x100) == 256)
			ret = new DSFieldTemplate(objtype);
		else
			ret = new DSTemplate(objtype);
		ret.linkable = bLink;
		return ret;
	}

	public void readProperties(DataInput in, String[] propNames) throws IOException {
		int ver = -1;
		if (in instanceof VersionControlable) {
			ver = ( (VersionControlable) in).getVersion();
			this.version = ver;
		}
		int propCount = in.readShort();
		for (int i = 0; i < propCount; i++) {
			int tag = in.readShort();
			if (tag != 0) {
				String propName = propNames != null ? propNames[in.readShort()] : in.readUTF();
				String[] newName = null;
				if (ver < 131091 && ver != -1) {
					if(objType == DSTemplatible.CHARTPLATFORM) {
						newName = ChangedProperties.htDSChartPlatform.get(propName);
					} else if(objType == DSTemplatible.CHARTCOORDINATEPAPER) {
						newName = ChangedProperties.htDSChartCoordinatepaper.get(propName);
					} else if(objType == DSTemplatible.CHARTLEGEND){
						newName = ChangedProperties.htDSChartLegend.get(propName);
					} else if(objType == DSTemplatible.CHARTLABEL) {
						newName = ChangedProperties.htDSChartLabel.get(propName);
					}
				}
				boolean changeBy = in.readBoolean();
				boolean bNull = in.readBoolean();
				PropertyValue p = (PropertyValue)properties.get(
						newName == null ? propName : newName[0]);
				if (p == null) {
					if(tag == 7) {
						p = new ImgPropertyValue();
					} else if (tag == 12) {
						p = new ImgListPropertyValue();
					} else
						p = new PropertyValue(tag);
				}

				if (!bNull) {
					if (changeBy) {
						if(newName != null && (propName.equals("Bold") || propName.equals("Italic"))) {
							in.readUTF();
							p.setObject(Integer.valueOf(0));
							if(JRLog.isError(3)) {
								JRLog.error(3, 3300008);
							}
						} else {
							if (ver >= 262656) {
								applyChangeByParts(p, in.readUTF());
							}
							else {
								p.loadFullChangeBy(in.readUTF());
							}
						}
						if (in instanceof VersionControlable &&
								ver >= 262416) {
							int len = in.readInt();
							if (len == 0) {
								p.setObject(null);
							} else {
								byte[] bytes = new byte[len];
								in.readFully(bytes);
								p.setObject(deserializeValue(bytes));
							}
						}
					} else {
						switch (tag) {
							case 1:
								boolean bValue = in.readBoolean();
								Integer objValue = null;
								if (newName != null &&
										ChangedProperties.vBooleanToEnum.contains(propName)) {
									Propertiable newP = properties.get(newName[0]);
									int iV = newP == null? 0 : ( (Integer) newP.getNormalObject()).intValue();
									if (iV == 0) {
										if(propName.equals("Bold") && bValue)
											iV = 1;
										else if(propName.equals("Italic") && bValue)
											iV = 2;
									}
									else if (iV == 1 && propName.equals("Italic") && bValue)
										iV = 3;
									else if (iV == 2 && propName.equals("Bold") && bValue)
										iV = 3;
									objValue = Integer.valueOf(iV);
								}
								if (objValue == null) {
									p.setObject(Boolean.valueOf(bValue));
								} else {
									p.setObject(objValue);
									p.resetPropertyType(3);
								}
								break;
							case 2:
								p.setObject(new Color(in.readInt()));
								break;
							case 3:
							case 4:
							case 5:
								int num = in.readInt();
								if (ver < 5 && ver != -1) {
									if (propName.equals("FontSize") ||
											propName.equals("BorderSize") ||
											propName.equals("LabelWidth") ||
											propName.equals("LineWidth") ||
											propName.equals("BorderWidth"))
										num = Unit.convertPixelToUnit(num);
								} else if(ver < 131087
										&& ver != -1) {
									if(tag == 4)
										num = (int) Math.round(num * 5760.0 / 65535.0);
								}

								if(newName != null && propName.equals("Type")) {
									switch (num) {
										case 2:
											num = ChartTypeInfo.BUILTINTYPES[0][3];
											break;
										case 65539:
											num = ChartTypeInfo.BUILTINTYPES[0][6];
											break;
										case 131074:
											num = ChartTypeInfo.BUILTINTYPES[0][4];
											break;
										case 196610:
											num = ChartTypeInfo.BUILTINTYPES[1][3];
											break;
										case 262147:
											num = ChartTypeInfo.BUILTINTYPES[1][6];
											break;
										case 327682:
											num = ChartTypeInfo.BUILTINTYPES[1][4];
											break;
										case 393219:
											num = ChartTypeInfo.BUILTINTYPES[2][3];
											break;
										case 458754:
											num = ChartTypeInfo.BUILTINTYPES[3][2];
											break;
										case 524294:
											num = ChartTypeInfo.BUILTINTYPES[4][1];
											break;
									}
								}

								p.setObject(Integer.valueOf(num));
								break;
							case 6:
								String sValue = in.readUTF();
								Vector<String> vValue = null;
								if (newName != null &&
										ChangedProperties.vStringToVector.contains(propName)) {
									vValue = new Vector<String>();
									if(propName.equals("GroupValueFormat")) {
										//group格式转换
										if(sValue.indexOf("XX") > -1
												|| sValue.indexOf("..") > -1
												|| sValue.equals("X"))
											vValue.addElement(3 + sValue);
										else if(sValue.indexOf("yy") > -1
												|| sValue.indexOf("MM") > -1
												|| sValue.indexOf("dd") > -1
												|| sValue.indexOf("hh") > -1
												|| sValue.indexOf("mm") > -1
												|| sValue.indexOf("ss") > -1
												|| sValue.indexOf("SS") > -1)
											vValue.addElement(2 + sValue);
										else if(sValue.indexOf("#") > -1
												|| sValue.indexOf("0") > -1)
											vValue.addElement(1 + sValue);
										else
											vValue.addElement(3 + sValue);
									} else {
										vValue.addElement(sValue);
									}
								}
								if (vValue == null) {
									p.setObject(sValue);
								} else {
									p.setObject(vValue);
									p.resetPropertyType(9);
								}
								break;
							case 7:
								if(ver >= 262672
										|| ver == 0) {
									int len = in.readInt();
									if(len > 0)
										p.set(in.readUTF());
								}
								ImageResource ir = null;
								int length = in.readInt();
								if (length != 0) {
									byte[] bytes = new byte[length];
									in.readFully(bytes);
									ir = ImageResourceUtil.loadImageResourceFromBytes(bytes);
								} else {
									ir = ImageResource.BLANK_IMAGERES;
								}
								p.setObject(ir);
								break;
							case 8:
								length = in.readInt();
								if (length != 0) {
									byte[] bytes = new byte[length];
									in.readFully(bytes);
									ByteArrayInputStream bin = null;
									ObjectInputStream oin = null;
									try {
										bin = new ByteArrayInputStream(bytes);
										oin = new ObjectInputStream(bin);
										oin.setObjectInputFilter(JetCustomerProperty.valueFilter);
										oin.readUTF();
										boolean bPropNull = oin.readBoolean();
										if (!bPropNull)
											p.setObject(oin.readObject());
									} catch(JRInterruptedException e) {
										if(JRLog.isError(2))
											JRLog.error(2,
												"get JRInterruptedException ", e);
										throw e;
									} catch (Exception e) {
										if(JRLog.isError(2)) {
											JRLog.error(2, e);
										}
									} finally {
										try {
											if(oin != null)
												oin.close();
										} catch(Throwable e) {
										}
										oin = null;
										try {
											if(bin != null)
												bin.close();
										} catch(Throwable e) {
										}
										bin = null;
									}
								}
								break;
							case 9:
								int size = in.readInt();
								Vector<String> v = new Vector<String>(size);
								for (int j = 0; j < size; j++) {
									if (newName != null && propName.indexOf(
											"GroupColorList") > -1)
										v.addElement("c"+padHexColor(in.readUTF())+"000");
									else
										v.addElement(in.readUTF());
								}
								p.setObject(v);
								break;
							case 14:
								length = in.readInt();
								if (length != 0) {
									byte[] bytes = new byte[length];
									in.readFully(bytes);
									ByteArrayInputStream bin = null;
									ObjectInputStream oin = null;
									try {
										bin = new ByteArrayInputStream(bytes);
										oin = new ObjectInputStream(bin);
										oin.setObjectInputFilter(JetCustomerProperty.valueFilter);
										oin.readUTF();
										boolean bPropNull = oin.readBoolean();
										if (!bPropNull)
											p.setObject(oin.readObject());
									} catch(JRInterruptedException e) {
										if(JRLog.isError(2))
											JRLog.error(2,
												"get JRInterruptedException ", e);
										throw e;
									} catch (Exception e) {
										if(JRLog.isError(2)) {
											JRLog.error(2, e);
										}
									} finally {
										try {
											if(oin != null)
												oin.close();
										} catch(Throwable e) {
										}
										oin = null;
										try {
											if(bin != null)
												bin.close();
										} catch(Throwable e) {
										}
										bin = null;
									}
								}
								break;
							case 11:
								double d = in.readDouble();
								p.setObject(Double.valueOf(d));
								break;
							case 12:
								int vSize = in.readInt();
								Vector<ImageResource> imgs = new Vector<ImageResource>(vSize);
								int temp = vSize;
								while(temp-- > 0) {
									ir = null;
									length = in.readInt();
									if (length != 0) {
										byte[] bytes = new byte[length];
										in.readFully(bytes);
										ir = ImageResourceUtil.loadImageResourceFromBytes(bytes);
									} else {
										ir = ImageResource.BLANK_IMAGERES;
									}
									imgs.add(ir);
								}
								p.setObject(imgs);
								break;
							case 13:
								length = in.readInt();
								if (length != 0) {
									byte[] bytes = new byte[length];
									in.readFully(bytes);
									p.setObject(new String(bytes));
								}
								break;
							case 15:
								int len = in.readInt();
								byte[] b = new byte[len];
								in.readFully(b);
								sValue = new String(b, "Unicode");
								p.setObject(sValue);
								break;

						}
					}
				}
				if (newName != null) {
					if (propName.startsWith("NumberofGroups(")) {
						int pv = ( (Integer)p.getNormalObject()).intValue();
						if (!p.isChangeByOther() && pv > 0) {
							p.setObject(Integer.valueOf(pv));
						}
						addProperty(newName[1], p);
						PropertyValue pp = new PropertyValue(p.getPropType());
						if (!p.isChangeByOther() && pv <= 0)
							pp.setObject(Integer.valueOf( -1));
						else
							pp.setObject(Integer.valueOf(0));

						addProperty(newName[0], pp);
					} else {
						for (int j = 0; j < newName.length; j++) {
							addProperty(newName[j], p);
						}
					}
				} else {
					addProperty(propName, p);
				}
			}
		}
		if (ver < 131091 && ver != -1) {
			if(objType == DSTemplatible.CHARTPLATFORM) {
				PropertyValue p = new PropertyValue(5);
				Propertiable pImasge = properties.get("Image");
				if (pImasge != null && pImasge.getObject() != null) {
					p.setObject(Integer.valueOf(4));
				} else {
					p.setObject(Integer.valueOf(1));
				}
				addProperty("FillPattern", p);
				p = new PropertyValue(5);
				p.setObject(Integer.valueOf(2));
				addProperty("ImageLayout", p);
			} else if (objType == DSTemplatible.CHARTCOORDINATEPAPER || objType == DSTemplatible.CHARTLEGEND || objType == DSTemplatible.CHARTLABEL) {
				PropertyValue p = new PropertyValue(5);
				p.setObject(Integer.valueOf(1));
				addProperty("FillPattern", p);
				if (objType == DSTemplatible.CHARTLEGEND) {
					Propertiable sleg = properties.get("ShowLegend");
					if (sleg != null && !( ( (Boolean)sleg.getNormalObject()).booleanValue())) {
						p = new PropertyValue(1);
						p.setObject(new Boolean(true));
						addProperty("HideCategory", p);
						addProperty("HideSeries", p);
					}
				}
			}
		}
		//整理兼容旧版属性默认值
		applyCompatDefaults();

	}

	private void applyCompatDefaults() {
		addLegacyStyleDefaults();
		addExportToPdfDefault();
	}

	private void addLegacyStyleDefaults() {
		if (version >= 262656) {
			return;
		}
		PropertyValue pv = null;
		switch (objType) {
			case DSTemplatible.SECTION_OBJECT:
				pv = new PropertyValue(5);
				pv.setObject(Integer.valueOf(0));
				addProperty("BorderJoint", pv);
				break;
			//图表Coordinatepaper
			case DSTemplatible.CHARTCOORDINATEPAPER:
				pv = new PropertyValue(5);
				pv.setObject(Integer.valueOf(0));
				addProperty("BarStyle", pv);
				pv = new PropertyValue(5);
				pv.setObject(Integer.valueOf(0));
				addProperty("PieStyle", pv);
				pv = new PropertyValue(5);
				pv.setObject(Integer.valueOf(1));
				addProperty("GaugeAlertType", pv);
				pv = new PropertyValue(5);
				pv.setObject(Integer.valueOf(1));
				addProperty("GaugeNormalType", pv);
				pv = new PropertyValue(5);
				pv.setObject(Integer.valueOf(1));
				addProperty("GaugeErrorType", pv);
				pv = new PropertyValue(5);
				pv.setObject(Integer.valueOf(0));
				addProperty("LineNodeBorderPenStyle", pv);
				break;
			//所有背景处理的节与类型
			case DSTemplatible.PAGE_HEADER_PANEL:
			case DSTemplatible.GROUP_HEADER_PANEL:
			case DSTemplatible.PAGE_FOOTER_PANEL:
			case DSTemplatible.GROUP_FOOTER_PANEL:
			case DSTemplatible.DETAIL_PANEL:
			case DSTemplatible.SECTION_HEADER:
			case DSTemplatible.SECTION_FOOTER:
			case DSTemplatible.SECTION_PAGEHADER:
			case DSTemplatible.SECTION_PAGEFOOTER:
			case DSTemplatible.REPORT_BODY:
			case DSTemplatible.TABLE_DETAIL:
			case DSTemplatible.TABLE_GROUP_HEADER:
			case DSTemplatible.TABLE_GROUP_FOOTER:
			case DSTemplatible.TABLE_HEADER:
			case DSTemplatible.TABLE_FOOTER:
				pv = new PropertyValue(5);
				pv.setObject(Integer.valueOf(0));
				addProperty("BackgroundType", pv);
				break;
		}
	}

	private void addExportToPdfDefault() {
		if (version >= 264448) {
			return;
		}
		if (((objType & 0x100) == 256)
				|| (objType == DSTemplatible.AREA_DBFIELD)
				|| (objType == DSTemplatible.AREA_LABEL)
				|| (objType == DSTemplatible.MAP_TEXTFIELD)
				|| (objType == DSTemplatible.AREA_DBFIELD)) {
			Propertiable p = getPropertyByName("renderType");
			if (p == null || isPdfRenderType(((Number) p.getObject()).intValue())) {
				PropertyValue pv = new PropertyValue(1);
				pv.setObject(Boolean.TRUE);
				addProperty("ExportToPDF", pv);
			}
		}
	}

	private boolean isPdfRenderType(int renderType) {
		return renderType == 0
				|| renderType == 1
				|| renderType == 2
				|| renderType == 3
				|| renderType == 15;
	}

	/**
	 * 旧版本中把ChartPaper上的LineNode相关属性移到新建的线图属性表。
	 * @param version int
	 * @return DSTemplate
	 */
	public DSTemplate chartLineNodePattern (int version) {
		if (version < 262672) {
			if (getObjectType() != DSTemplatible.CHARTCOORDINATEPAPER &&
					getObjectType() != DSTemplatible.CHART2DCOORDINATEPAPER) {
				throw new IllegalAccessError("ONLY FOR CHART PAPAER, ERROR USAGE.");
			}
			DSTemplate pattern = DSTemplate.makeTemplate(
					DSTemplatible.CHARTNODE, false);
			Propertiable prop = this.properties.remove("LineNodeStyle");
			if (prop != null) {
				pattern.addProperty("LineNodeStyle", prop);
			}
			prop = this.properties.remove("LineNodeWidth");
			if (prop != null) {
				pattern.addProperty("LineNodeWidth", prop);
			}
			prop = this.properties.remove("LineNodeHeight");
			if (prop != null) {
				pattern.addProperty("LineNodeHeight", prop);
			}
			prop = this.properties.remove("LineNodeFillColorTransparency");
			if (prop != null) {
				pattern.addProperty("NormalFillColorTransparency", prop);
			}
			prop = this.properties.remove("LineNodeFillColor");
			if (prop != null) {
				pattern.addProperty("NormalPointFillColor", prop);
			}
			prop = this.properties.remove("LineNodeBorderPenColor");
			if (prop != null) {
				pattern.addProperty("LineNodeBorderPenColor", prop);
			}
			prop = this.properties.remove("LineNodeBorderPenTransparency");
			if (prop != null) {
				pattern.addProperty("LineNodeBorderPenTransparency", prop);
			}
			prop = this.properties.remove("LineNodeBorderPenStyle");
			if (prop != null) {
				pattern.addProperty("LineNodeBorderPenStyle", prop);
			}
			prop = this.properties.remove("LineNodeBorderPenThickness");
			if (prop != null) {
				pattern.addProperty("LineNodeBorderPenThickness", prop);
			}
			return pattern;
		}
		return null;
	}

	private String padHexColor(String color) {
		String s;
	    int l = 8 - color.length();
	    switch(l) {
		    case 1:
		    	s = "0";
		    	break;
		    case 2:
		    	s = "00";
		    	break;
		    case 3:
		    	s = "000";
		    	break;
		    case 4:
		    	s = "0000";
		    	break;
		    case 5:
		    	s = "00000";
		    	break;
		    case 6:
		    	s = "000000";
		    	break;
		    default:
		    	s = "";
		    	break;
	    }
	    if (l <= 0) {
	    	return color;
	    }
	    return "0x" + s + color.substring(2);
	}

	public Hashtable<String, Propertiable> getProperties() {
		return properties;
	}

	public boolean isLinkable() {
		return linkable;
	}

	public Vector<?> getChildren() {
		return null; // 容器类DS必须重载此方法
	}

	public String getInstName() {
		Propertiable prop = properties.get("Name_");
		if (prop != null)
			return (String) prop.getObject();
		else
			return null;
	}

	public int getX(JRObjectResult dso) {
		Propertiable prop = properties.get("X");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("X");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getY(JRObjectResult dso) {
		Propertiable prop = properties.get("Y");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Y");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getWidth(JRObjectResult dso) {
		Propertiable prop = properties.get("Width");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Width");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getHeight(JRObjectResult dso) {
		Propertiable prop = properties.get("Height");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Height");
		return ((Integer) prop.getObject()).intValue();
	}

	public boolean getInvisible(JRObjectResult dso) {
		Propertiable prop = properties.get("Invisible");
		if (prop != null) {
			if (prop.isChangeByOther())
				prop = dso.getPropertyByName("Invisible");
			return ( (Boolean) prop.getObject()).booleanValue();
		} else {
			return false;
		}
	}

	public String getFontFace(JRObjectResult dso) {
		Propertiable prop = properties.get("FontFace");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("FontFace");
		return (String) prop.getObject();
	}

	public int getFontSize(JRObjectResult dso) {
		Propertiable prop = properties.get("FontSize");
		return ( (Integer) prop.getObject()).intValue();
	}

	public boolean getBold(JRObjectResult dso) {
		Propertiable prop = properties.get("Bold");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Bold");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public boolean getItalic(JRObjectResult dso) {
		Propertiable prop = properties.get("Italic");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Italic");
		return ( (Boolean) prop.getObject()).booleanValue();
	}

	public boolean getStrikeOut(JRObjectResult dso) {
		Propertiable prop = properties.get("StrikeOut");
		if (prop == null) {
			return false;
		}

		if (prop != null && prop.isChangeByOther())
			prop = dso.getPropertyByName("StrikeOut");
		return ( (Boolean) prop.getObject()).booleanValue();
	}
	public boolean getUnderline(JRObjectResult dso) {
		Propertiable prop = properties.get("Underline");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Underline");
		return ( (Boolean) prop.getObject()).booleanValue();
	}

	public boolean getWordWrap(JRObjectResult dso) {
		Propertiable prop = properties.get("WordWrap");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("WordWrap");
		return ( (Boolean) prop.getObject()).booleanValue();
	}

	public boolean getShadow(JRObjectResult dso) {
		Propertiable prop = properties.get("Shadow");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Shadow");
		if (prop == null) {
			return false;
		}
		return ( (Boolean) prop.getObject()).booleanValue();
	}

	public boolean getTransWhileToHtml(JRObjectResult dso) {
		Propertiable prop = properties.get("TransWhileToHtml");
		if (prop == null) {
			return true;
		}

		if (prop != null && prop.isChangeByOther())
			prop = dso.getPropertyByName("TransWhileToHtml");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public int getMaxWidth(JRObjectResult dso) {
		Propertiable prop = properties.get("MaxWidth");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getBorderWidth(JRObjectResult dso) {
		Propertiable prop = properties.get("BorderWidth");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getTopLine(JRObjectResult dso) {
		Propertiable prop = properties.get("TopLine");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getBottomLine(JRObjectResult dso) {
		Propertiable prop = properties.get("BottomLine");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getLeftLine(JRObjectResult dso) {
		Propertiable prop = properties.get("LeftLine");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getRightLine(JRObjectResult dso) {
		Propertiable prop = properties.get("RightLine");
		return ( (Integer) prop.getObject()).intValue();
	}

	public boolean getSuppressedIfNull(JRObjectResult dso) {
		Propertiable prop = properties.get("SuppressedIfNull");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("SuppressedIfNull");
		return ( (Boolean) prop.getObject()).booleanValue();
	}

	public int getAlignment(JRObjectResult dso) {
		Propertiable prop = properties.get("Alignment");
		return ( (Integer) prop.getObject()).intValue();
	}

	//重载的方法直接转发
	public boolean getSuppressedIfNull(JRObjectResult dso, Record rec) {
		return getSuppressedIfNull(dso);
	}

	public java.awt.Color getPatternColor(JRObjectResult dso) {
		Propertiable prop = properties.get("PatternColor");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("PatternColor");
		return ( (java.awt.Color) prop.getObject());
	}

	public int getPatternStyle(JRObjectResult dso) {
		Propertiable prop = properties.get("PatternStyle");
		return ( (Integer) prop.getObject()).intValue();
	}

	public java.awt.Color getForeground(JRObjectResult dso) {
		Propertiable prop = properties.get("Foreground");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Foreground");
		return ( (java.awt.Color) prop.getObject());
	}

	//重载的方法直接转发
	public String getFormat(JRObjectResult dso, Record rec) {
		return getFormat(dso);
	}

	public String getFormat(JRObjectResult dso) {
		Propertiable prop = properties.get("Format");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Format");
		return (String) prop.getObject();
	}

	public String getDisplayNull(JRObjectResult dso) {
		Propertiable prop = properties.get("DisplayNull");
		if (prop == null)
			return "";
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("DisplayNull");
		return (String) prop.getObject();
	}

	//重载的方法直接转发
	public String getDisplayNull(JRObjectResult dso, Record rec) {
		return getDisplayNull(dso);
	}

	public String getColumnName(JRObjectResult dso) {
		Propertiable prop = null;
		if (version < 262145 && version != 0) {
			prop = properties.get("ColumnName");
		} else {
			prop = properties.get("RuntimeColumnName");
		}
		return (String) prop.getObject();
	}

	public String getText(JRObjectResult dso) {
		Propertiable prop = properties.get("Text");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Text");
		if (prop != null)
			return (String) prop.getObject();
		else
			return null;
	}

	//重载的方法直接转发
	public String getText(JRObjectResult dso, Record rec) {
		return getText(dso);
	}

	public int getFieldType(JRObjectResult dso) {
		Propertiable prop = properties.get("FieldType");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("FieldType");
		return ((Integer) prop.getObject()).intValue();
	}

	public Color getBorderColor(JRObjectResult dso) {
		Propertiable prop = properties.get("BorderColor");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("BorderColor");
		return ( (Color) prop.getObject());
	}

	public String getParameter(JRObjectResult dso) {

		Propertiable prop = properties.get("Parameter");
		return (String) prop.getObject();
	}

	public int getDepth(JRObjectResult dso) {
		Propertiable prop = properties.get("Height");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Height");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getTopAttachPosX(JRObjectResult dso) {
		Propertiable prop = properties.get("TopAttachPosX");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getTopAttachPosY(JRObjectResult dso) {
		Propertiable prop = properties.get("TopAttachPosY");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getBottomAttachPosX(JRObjectResult dso) {
		Propertiable prop = properties.get("BottomAttachPosX");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getBottomAttachPosY(JRObjectResult dso) {
		Propertiable prop = properties.get("BottomAttachPosY");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getRecordsPerPage(JRObjectResult dso) {
		Propertiable prop = properties.get("RecordsPerPage");
		return ( (Number) prop.getObject()).intValue();
	}

	public int getMaxPageNumber(JRObjectResult dso) {
		Propertiable prop = properties.get("MaxPageNumber");
		return ( (Number) prop.getObject()).intValue();
	}

	public String getQueryName(JRObjectResult dso) {
		Propertiable prop = properties.get("QueryName");
		return (String) prop.getObject();
	}

	public String getSqlStatement(JRObjectResult dso) {
		Propertiable prop = properties.get("SqlStatement");
		return (String) prop.getObject();
	}

	public ImageResource getImg(JRObjectResult dso) {
		String pKey = "";
		if(objType == DSTemplatible.MAP)
			pKey = "ImageSource";
		else
			pKey = "PictureName";
		Propertiable prop = properties.get(pKey);
		if (prop != null && prop.isChangeByOther())
			prop = dso.getPropertyByName(pKey);
		if(prop == null)
			return ImageResource.BLANK_IMAGERES;

		ImageResource obj = (ImageResource) prop.getObject();
		if(obj == null) {
			return ImageResource.BLANK_IMAGERES;
		} else {
			return obj;
		}
	}

	public java.awt.Color getBackground(JRObjectResult dso) {
		Propertiable prop = properties.get("Background");
		if (prop != null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Background");
		return ( (java.awt.Color) prop.getObject());
	}

	public boolean getExportToCSV(JRObjectResult dso) {
		Propertiable prop = properties.get("ExportToCSV");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("ExportToCSV");
		if(prop != null)
			return ( (Boolean) prop.getObject()).booleanValue();
		else
			return false;
	}

	public boolean getExportToXLS(JRObjectResult dso) {
		Propertiable prop = properties.get("ExportToXLS");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("ExportToXLS");
		if (prop != null)
			return ( (Boolean) prop.getObject()).booleanValue();
		else
			return false;
	}

	public boolean getHasBorder(JRObjectResult dso) {
		Propertiable prop = properties.get("Hasborder");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Hasborder");
		return ( (Boolean) prop.getObject()).booleanValue();
	}

	public int getHorizontalGap(JRObjectResult dso) {
		Propertiable prop = properties.get("HorizontalGap");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getVerticalGap(JRObjectResult dso) {
		Propertiable prop = properties.get("VerticalGap");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getBoundaryValue(JRObjectResult dso) {
		Propertiable prop = properties.get("BoundaryValue");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("BoundaryValue");
		return ((Number) prop.getObject()).intValue();
	}

	public boolean getShowBorder(JRObjectResult dso) {
		Propertiable prop = properties.get("ShowBorder");
		return ( (Boolean) prop.getObject()).booleanValue();
	}

	public java.awt.Color getShadowColor(JRObjectResult dso) {
		Propertiable prop = properties.get("ShadowColor");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("ShadowColor");
		return ( (java.awt.Color) prop.getObject());
	}

	public String getRtfFile(JRObjectResult dso) {
		Propertiable prop = properties.get("RtfFile");
		return (String) prop.getObject();
	}

	public int getXDepth(JRObjectResult dso) {
		Propertiable prop = properties.get("XDepth");
		return ( (Number) prop.getObject()).intValue();
	}

	public int getYDepth(JRObjectResult dso) {
		Propertiable prop = properties.get("YDepth");
		return ( (Number) prop.getObject()).intValue();
	}

    public int getIndex(JRObjectResult dso) {
		Propertiable prop = properties.get("Index");
		return ( (Number) prop.getObject()).intValue();
	}

	public java.awt.Color getFillColor(JRObjectResult dso) {
		Propertiable prop = properties.get("FillColor");
		return ( (java.awt.Color) prop.getObject());
	}

	public String getOrderby(JRObjectResult dso) {
		Propertiable prop = properties.get("Orderby");
		if(prop != null)
			return (String) prop.getObject();
		else
			return null;
	}

	public int getSortOrder(JRObjectResult dso) {
		Propertiable prop = properties.get("SortOrder");
		return ( (Number) prop.getObject()).intValue();
	}

	public String getGroup(JRObjectResult dso) {
		Propertiable prop = properties.get("Group");
		return (String) prop.getObject();
	}

	public java.awt.Color getLineColor(JRObjectResult dso) {
		Propertiable prop = properties.get("LineColor");
		return ( (java.awt.Color) prop.getObject());
	}

	public int getLineStyle(JRObjectResult dso) {
		Propertiable prop = properties.get("LineStyle");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getLineWidth(JRObjectResult dso) {
		Propertiable prop = properties.get("LineWidth");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getBorderStyle(JRObjectResult dso) {
		Propertiable prop = properties.get("BorderStyle");
		return ( (Integer) prop.getObject()).intValue();
	}

	public int getGroupNumber(JRObjectResult dso) {
		Propertiable prop = properties.get("GroupNumber");
		return ( (Number) prop.getObject()).intValue();
	}

    public int getStartAngle(JRObjectResult dso) {
    	Propertiable prop = properties.get("StartAngle");
		return ( (Number) prop.getObject()).intValue();
	}

    public int getArcAngle(JRObjectResult dso) {
		Propertiable prop = properties.get("ArcAngle");
		return ( (Number) prop.getObject()).intValue();
	}

	public int getCornerFactor(JRObjectResult dso) {
		Propertiable prop = properties.get("CornerFactor");
		return ( (Number) prop.getObject()).intValue();
	}

	public int getRecordLocation(JRObjectResult dso) {
		Propertiable prop = properties.get("RecordLocation");
		return ( (Number) prop.getObject()).intValue();
	}

	public String getMainColumn(JRObjectResult dso) {
		Propertiable prop = properties.get("MainColumn");
		return (String) prop.getObject();
	}

	public String getSubColumn(JRObjectResult dso) {
		Propertiable prop = properties.get("SubColumn");
		return (String) prop.getObject();
	}

	public String getOperator(JRObjectResult dso) {
		Propertiable prop = properties.get("Operator");
		return (String) prop.getObject();
	}

	public int getIsColumn(JRObjectResult dso) {
		Propertiable prop = properties.get("IsColumn");
		return ((Number) prop.getObject()).intValue();
	}

	public int getPageType(JRObjectResult dso) {
		Propertiable prop = properties.get("PageType");
		return ((Number) prop.getObject()).intValue();
	}

	public int getOrientation(JRObjectResult dso) {
		Propertiable prop = properties.get("Orientation");
		return ( (Number) prop.getObject()).intValue();
	}

	public String getLeftMargin(JRObjectResult dso) {
		Propertiable prop = properties.get("LeftMargin");
		return (String) prop.getObject();
	}

	public String getTopMargin(JRObjectResult dso) {
		Propertiable prop = properties.get("TopMargin");
		return (String) prop.getObject();
	}

	public String getRightMargin(JRObjectResult dso) {
		Propertiable prop = properties.get("RightMargin");
		return (String) prop.getObject();
	}

	public String getBottomMargin(JRObjectResult dso) {
		Propertiable prop = properties.get("BottomMargin");
		return (String) prop.getObject();
	}

	public String getCatalogName(JRObjectResult dso) {
		Propertiable prop = properties.get("CatalogName");
		return (String) prop.getObject();
	}

	public String getDataDriver(JRObjectResult dso) {
		Propertiable prop = properties.get("DataDriver");
		return (String) prop.getObject();
	}

	public String getNoRecordTip(JRObjectResult dso) {
		Propertiable prop = properties.get("NoRecordTip");
		return (String) prop.getObject();
	}

	public String getTplName(JRObjectResult dso) {
		Propertiable prop = properties.get("TplName");
		return (String) prop.getObject();
	}

	public String getGroupID(JRObjectResult dso) {
		Propertiable prop = properties.get("GroupID");
		return (String) prop.getObject();
	}

	public String getItemID(JRObjectResult dso) {
		Propertiable prop = properties.get("ItemID");
		return (String) prop.getObject();
	}

	public int getResultBufferSize(JRObjectResult dso) {
		Propertiable prop = properties.get("ResultBufferSize");
		return ((Number) prop.getObject()).intValue();
	}

	public boolean getBackgroundChBy() {
		return properties.get("Background").isChangeByOther();
	}

	public boolean getExportToCSVChBy() {
		if(properties.get("ExportToCSV") == null)
			return false;
		return properties.get("ExportToCSV").isChangeByOther();
	}

	public boolean getExportToXLSChBy() {
		if(properties.get("ExportToXLS") == null)
			return false;
		return properties.get("ExportToXLS").isChangeByOther();
	}

	public boolean getShadowChBy() {
		if(properties.get("Shadow") == null)
			return false;
		return properties.get("Shadow").isChangeByOther();
	}

	public boolean getFontFaceChBy() {
		return properties.get("FontFace").isChangeByOther();
	}

	public boolean getFontSizeChBy() {
		return properties.get("FontSize").isChangeByOther();
	}

	public boolean getBoldChBy() {
		return properties.get("Bold").isChangeByOther();
	}

	public boolean getItalicChBy() {
		return properties.get("Italic").isChangeByOther();
	}

	public boolean getStrikeOutChBy() {
		return properties.get("StrikeOut").isChangeByOther();
	}

	public boolean getUnderlineChBy() {
		return properties.get("Underline").isChangeByOther();
	}

	public boolean getBorderWidthChBy() {
		return properties.get("BorderWidth").isChangeByOther();
	}

	public boolean getForegroundChBy() {
		return properties.get("Foreground").isChangeByOther();
	}

	public boolean getAlignmentChBy() {
		return properties.get("Alignment").isChangeByOther();
	}

	public boolean getTopLineChBy() {
		if(properties.get("TopLine") == null)
			return false;
		return properties.get("TopLine").isChangeByOther();
	}

	public boolean getBottomLineChBy() {
		if(properties.get("BottomLine") == null)
			return false;
		return properties.get("BottomLine").isChangeByOther();
	}

	public boolean getLeftLineChBy() {
		if(properties.get("LeftLine") == null)
			return false;
		return properties.get("LeftLine").isChangeByOther();
	}

	public boolean getRightLineChBy() {
		if(properties.get("RightLine") == null)
			return false;
		return properties.get("RightLine").isChangeByOther();
	}

	public boolean getBorderColorChBy() {
		return properties.get("BorderColor").isChangeByOther();
	}

	public boolean getPictureNameChBy() {
		return properties.get("PictureName").isChangeByOther();
	}

	public boolean getShadowColorChBy() {
		return properties.get("ShadowColor").isChangeByOther();
	}

	public boolean getLineColorChBy() {
		return properties.get("LineColor").isChangeByOther();
	}

	public boolean getLineStyleChBy() {
		return properties.get("LineStyle").isChangeByOther();
	}

	public boolean getBorderStyleChBy() {
		return properties.get("BorderStyle").isChangeByOther();
	}

	public boolean getColumnNameChBy() {
		if (version < 262145 && version != 0) {
			return properties.get("ColumnName").isChangeByOther();
		} else {
			return properties.get("RuntimeColumnName").isChangeByOther();
		}
	}

	public boolean getOrderbyChBy() {
		return properties.get("Orderby").isChangeByOther();
	}

	public boolean getMainColumnChBy() {
		return properties.get("MainColumn").isChangeByOther();
	}

	public boolean getRelativeFieldChBy() {
		return properties.get("RelativeField").isChangeByOther();
	}

	public boolean getGroupByChBy() {
		return properties.get("GroupBy").isChangeByOther();
	}

	public boolean getParameterChBy() {
		return properties.get("Parameter").isChangeByOther();
	}

	public String getLabel(JRObjectResult dso) {
		Propertiable prop = properties.get("Label");
		if (prop != null)
			return (String) prop.getObject();
		else
			return "";
	}

	public boolean getUnderlay(JRObjectResult dso) {
		Propertiable prop = properties.get("Underlay");
		if (prop != null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Underlay");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public boolean getShowBottomLine(JRObjectResult dso) {
		Propertiable prop = properties.get("ShowBottomLine");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public boolean getTileDetailSection(JRObjectResult dso) {
		Propertiable prop = properties.get("TileDetailSection");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public boolean getTileHorizontal(JRObjectResult dso) {
		Propertiable prop = properties.get("TileHorizontal");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public boolean getCacheSection(JRObjectResult dso) {
		Propertiable prop = properties.get("CacheSection");
		if (prop != null)
			return ((Boolean) prop.getObject()).booleanValue();
		else
			return false;
	}

	public boolean getEmbedded(JRObjectResult dso) {
		Propertiable prop = properties.get("Embedded");
		if (prop != null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Embedded");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public String getReport(JRObjectResult dso) {
		Propertiable prop = properties.get("Report");
		return (String) prop.getObject();
	}

	public String getFunction(JRObjectResult dso) {
		Propertiable prop = properties.get("Function");
		return (String) prop.getObject();
	}

	public String getRelativeField(JRObjectResult dso) {
		Propertiable prop = properties.get("RelativeField");
		return (String) prop.getObject();
	}

	public boolean getIsXHeader(JRObjectResult dso) {
		Propertiable prop = properties.get("IsXHeader");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("IsXHeader");
		return ( (Boolean) prop.getObject()).booleanValue();
	}

	public boolean getSuppressAggreate(JRObjectResult dso) {
		Propertiable prop = properties.get("SuppressAggreate");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("SuppressAggreate");
		 return ( (Boolean) prop.getObject()).booleanValue();
	}

	public boolean getAutoFit(JRObjectResult dso) {
		Propertiable prop = properties.get("AutoFit");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("AutoFit");
		if (prop!=null) {
			return ( (Boolean) prop.getObject()).booleanValue();
		} else
			return false;
	}


	public boolean getSuppressed(JRObjectResult dso) {
		Propertiable prop = properties.get("Suppressed");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Suppressed");
		if (prop!=null) {
			return ( (Boolean) prop.getObject()).booleanValue();
		} else
			return false;
	}

	public boolean getOnNewPage(JRObjectResult dso) {
        Propertiable prop = properties.get("OnNewPage");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("OnNewPage");
		return ( (Boolean) prop.getObject()).booleanValue();
    }

	public boolean getCanCrossPage(JRObjectResult dso) {
		Propertiable prop = properties.get("CanCrossPage");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("CanCrossPage");
		return ( (Boolean) prop.getObject()).booleanValue();
	}

	public boolean getSuppressBlankSection(JRObjectResult dso) {
		Propertiable prop = properties.get("SuppressBlankSection");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("SuppressBlankSection");
		return ( (Boolean) prop.getObject()).booleanValue();
	}

	public boolean getFillWholePage(JRObjectResult dso) {
		Propertiable prop = properties.get("FillWholePage");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("FillWholePage");
		return ( (Boolean) prop.getObject()).booleanValue();
	}

	public boolean getSuppressEmpty(JRObjectResult dso) {
		Propertiable prop = properties.get("SuppressEmpty");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("SuppressEmpty");
		return ( (Boolean) prop.getObject()).booleanValue();
	}

	public boolean getAutoSize(JRObjectResult dso) {
		Propertiable prop = properties.get("AutoSize");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("AutoSize");
		return ( (Boolean) prop.getObject()).booleanValue();
	}

	public boolean getVerticalLayout(JRObjectResult dso) {
		Propertiable prop = properties.get("VerticalLayout");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("VerticalLayout");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public boolean getRowTotalOnTop(JRObjectResult dso) {
		Propertiable prop = properties.get("RowTotalOnTop");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public boolean getColumnTotalOnLeft(JRObjectResult dso) {
		Propertiable prop = properties.get("ColumnTotalOnLeft");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public boolean getRepeatRowHeader(JRObjectResult dso) {
		Propertiable prop = properties.get("RepeatRowHeader");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public boolean getAvoidOrphanHeader(JRObjectResult dso) {
		Propertiable prop = properties.get("AvoidOrphanHeader");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public boolean getRepeat(JRObjectResult dso) {
		Propertiable prop = properties.get("Repeat");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Repeat");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public boolean getSuppressInLastPage(JRObjectResult dso) {
		Propertiable prop = properties.get("SuppressInLastPage");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("SuppressInLastPage");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public boolean getToBottom(JRObjectResult dso) {
		Propertiable prop = properties.get("ToBottom");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("ToBottom");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public String getAlt(JRObjectResult dso, Record rec) {
		return getAlt(dso);
	}

	public String getAlt(JRObjectResult dso) {
		Propertiable prop = properties.get("Alt");
		if (prop != null) {
			if (prop.isChangeByOther())
				prop = dso.getPropertyByName("Alt");
			return (String)prop.getObject();
		} else {
			return "";
		}
	}

	public String getDataSourceName(JRObjectResult dso) {
		Propertiable prop = properties.get("DataSourceName");
		return prop == null ? "" : (String)prop.getObject();
	}

	public int getColumnIndex(JRObjectResult dso) {
		Propertiable prop = properties.get("ColumnIndex");
		return prop == null ? 0 : ((Integer)prop.getObject()).intValue();
	}

	public int getRowIndex(JRObjectResult dso) {
		Propertiable prop = properties.get("RowIndex");
		return prop == null ? 0 : ((Integer)prop.getObject()).intValue();
	}

	public int getColumnNumber(JRObjectResult dso) {
		Propertiable prop = properties.get("ColumnNumber");
		return prop == null ? 0 : ((Integer)prop.getObject()).intValue();
	}

	public int getRowNumber(JRObjectResult dso) {
		Propertiable prop = properties.get("RowNumber");
		return prop == null ? 0 : ((Integer)prop.getObject()).intValue();
	}

	public boolean getKeepGroupTogether(JRObjectResult dso) {
		Propertiable prop = properties.get("KeepGroupTogether");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("KeepGroupTogether");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public int getTopN(JRObjectResult dso) {
		Propertiable prop = properties.get("TopN");
		return prop == null ? 0 : ((Integer)prop.getObject()).intValue();
	}

	public int getGroupType(JRObjectResult dso) {
		Propertiable prop = properties.get("GroupType");
		return prop == null ? 0 : ((Integer)prop.getObject()).intValue();
	}

	public String getOthersName(JRObjectResult dso) {
		Propertiable prop = properties.get("OthersName");
		return prop == null ? "" : (String)prop.getObject();
	}

	public String getGroupBy(JRObjectResult dso) {
		Propertiable prop = properties.get("GroupBy");
		return prop == null ? "" : (String)prop.getObject();
	}

	public String getGroupOrder(JRObjectResult dso) {
		Propertiable prop = properties.get("GroupOrder");
		return prop == null ? "" : (String)prop.getObject();
	}

	public int getSpecialFunc(JRObjectResult dso) {
		Propertiable prop = properties.get("SpecialFunc");
		return prop == null ? 0 : ((Integer)prop.getObject()).intValue();
	}

	public boolean getNeedTopN(JRObjectResult dso) {
		Propertiable prop = properties.get("NeedTopN");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("NeedTopN");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public boolean getKeepOthers(JRObjectResult dso) {
		Propertiable prop = properties.get("KeepOthers");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("KeepOthers");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public String getGrant(JRObjectResult dso) {
		Propertiable prop = properties.get("Grant");
		return prop == null ? "" : (String)prop.getObject();
	}

	public boolean getCascade(JRObjectResult dso) {
		Propertiable prop = properties.get("Cascade");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("Cascade");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public boolean getRepeatWhileGF(JRObjectResult dso) {
		Propertiable prop = properties.get("RepeatWhileGF");
		if (prop!= null && prop.isChangeByOther())
			prop = dso.getPropertyByName("RepeatWhileGF");
		return ((Boolean) prop.getObject()).booleanValue();
	}

	public String getGroupMask(JRObjectResult dso) {
		Propertiable prop = properties.get("GroupMask");
		return prop == null ? "" : (String)prop.getObject();
	}

	public short getPrimPropS()
	{
		return (short)0;
	}
	public Hashtable<?, ?> getPrimProp()
	{
		return new Hashtable<Object, Object>();
	}
	public IntKeyHashtable getChangByF()
	{
		return new IntKeyHashtable();
	}
	public boolean isByOther(int propID, DSTemplatible tml)
	{
		return false;
	}

    public final short writePrim(short propNameCount, HashVector<String, Short> propNames,
                           DataOutput out) throws IOException
    {
    	return 0;
    }

    public short writePrim(short propNameCount, HashVector<String, Short> propNames,
                           String imgBasedPath, DataOutput out) throws IOException
    {
    	return 0;
    }

    public short writePrim(short propNameCount, HashVector<String, Short> propNames,
    		DataOutput out, ImageProvider imgProvider) throws IOException {
    	return 0;
    }

	public short getTopLineChangeByType() {
		Propertiable prop = getPropertyByName("TopLine");
		if(prop == null)
			return -1;
		return getChangeByFlags(prop);
	}

	public short getBottomLineChangeByType()
	{
		Propertiable prop = getPropertyByName("BottomLine");
		if(prop == null)
			return -1;
		return getChangeByFlags(prop);
	}

	public short getLeftLineChangeByType()
	{
		Propertiable prop = getPropertyByName("LeftLine");
		if(prop == null)
			return -1;
		return getChangeByFlags(prop);
	}

	public short getRightLineChangeByType()
	{
		Propertiable prop = getPropertyByName("RightLine");
		if(prop == null)
			return -1;
		return getChangeByFlags(prop);
	}

	public short getFontFaceChangeByType() {
		Propertiable prop = getPropertyByName("FontFace");
		if(prop == null)
			return -1;
		return getChangeByFlags(prop);
	}

	public short getFontSizeChangeByType()
	{
		Propertiable prop = getPropertyByName("FontSize");
		if(prop == null)
			return -1;
		return getChangeByFlags(prop);
	}

	public short getBoldChangeByType()
	{
		Propertiable prop = getPropertyByName("Bold");
		if(prop == null)
			return -1;
		return getChangeByFlags(prop);
	}

	public short getItalicChangeByType()
	{
		Propertiable prop = getPropertyByName("Italic");
		if(prop == null)
			return -1;
		return getChangeByFlags(prop);
	}

	public short getUnderlineChangeByType()
	{
		Propertiable prop = getPropertyByName("Underline");
		if(prop == null)
			return -1;
		return getChangeByFlags(prop);
	}

	public short getForegroundChangeByType()
	{
		Propertiable prop = getPropertyByName("Foreground");
		if(prop == null)
			return -1;
		return getChangeByFlags(prop);
	}

	public short getBackgroundByType()
	{
		Propertiable prop = getPropertyByName("Background");
		if(prop == null)
			return -1;
		return getChangeByFlags(prop);
	}

	// 0-no changedBy , 1-Oth, 2-FMTT, 4-BL
	private short getChangeByFlags(Propertiable propertiable) {
		short ret = 0;
		if(propertiable.isChangeByOther()) {
			ret = 1;
		}
	    if(propertiable.isChagneByFmtt()) {
			ret = (short)(ret | 2);
	    }
	    if(propertiable.isChangeByBL()) {
	    	ret = (short)(ret | 4);
	    }
	    return ret;
	}

	public DSTemplatible getBasedArea()
	{
		return null;
	}

	public DSTemplatible getBasedMapDBField(){
		return null;
	}

	public DSTemplatible getBasedMapTextField(){
		return null;
	}

	public Hashtable<?, ?> getDefaultProperties()
	{
		return null;
	}

	private Object deserializeValue(byte[] bytes) {
		Object retObj = null;
		ByteArrayInputStream bin = null;
		ObjectInputStream in = null;
		try {
			bin = new ByteArrayInputStream(bytes);
			in = new ObjectInputStream(bin);
			in.setObjectInputFilter(JetCustomerProperty.valueFilter);
			boolean bNull = in.readBoolean();
			if (!bNull)
				retObj = in.readObject();
			in.close();
			in = null;
			bin.close();
			bin = null;
		} catch(JRInterruptedException e) {
			if(JRLog.isError(2)) {
				JRLog.error(2, "get JRInterruptedException ", e);
			}
			throw e;
		} catch (Exception e) {
			if(JRLog.isTrace(6)) {
				JRLog.trace(6, 6200000, e);
			}
		} finally {
			try {
				if(in != null)
					in.close();
			} catch(Throwable e) {
			}
			in = null;
			try {
				if(bin != null)
					bin.close();
			} catch(Throwable e) {
			}
			bin = null;
		}
		return retObj;
	}

	private static void applyChangeByParts(Propertiable prop, String changeby) {
		String[] str = JStringToolKit.splitString(changeby,
				"\u0007");
		if(str.length == 1)
			prop.setChangeByObject(str[0]);
		else {
			if(str[0].length() > 0)
				prop.setChangeByObject(str[0]);
			if(str[1].length() > 0)
				prop.setChangeByBL(str[1]);
			if(str[2].length() > 0)
				prop.setChangeByFmtt(str[2]);
			if(str[3].length() > 0)
				prop.setRuntimeChangeBy(str[3]);
		}
	}

	public boolean isFromHTMLParse() {
		return this.fromHTMLParse;
	}

	public void setFromHTMLParse(boolean isFromHTMLParse) {
		this.fromHTMLParse = isFromHTMLParse;
	}
}
