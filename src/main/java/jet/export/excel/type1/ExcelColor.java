/*
 * Picks the font, fill, border and pattern colors that an exported object uses. Each getter fills
 * the same four-slot array, which is created once in the constructor, and returns it. A later call
 * therefore overwrites the colors that an earlier caller received unless that caller copied them.
 * Field fills that are not set fall back to ancestor containers, and crosstab fills fall back to
 * grid info and then to the direct parent.
 */
package jet.export.excel.type1;

import java.awt.Color;

import jet.datastream.CTGridInfo;
import jet.datastream.DSBody;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.api.ExcelFactory;
import jet.export.util.CCUtil;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.image.ImageResource;

/**
 * 此类用于作为导出类获取对象时的确定颜色的工具类,此类不负责切换颜色和创建颜色
 * 
 */
public class ExcelColor {
	// 实际接口对象
	private ExcelFactory excelFactory;

	// 条件判定参数
	private Color colors[];

	/**
	 * The array has four slots: font, fill, border and pattern color, in that order.
	 */
	public ExcelColor(ExcelFactory excelFactory) {
		this.excelFactory = excelFactory;
		colors = new Color[4];
	}

	public ExcelFactory getExcelFactory() {
		return excelFactory;
	}

	/**
	 * 根据条件取出适当的颜色使用
	 * 
	 * @param field
	 *            所在对象
	 * @return colors[0],colors[1],colors[2],colors[3] 字体颜色，填充颜色，边框颜色，图形填充模式底色
	 */
	public Color[] getFieldColor(DSField field) {
		// 字段自身属性的获取
		Color foreGround = CCUtil.getColorPropertyByName(field, "Foreground");
		Color backGround = CCUtil.getColorPropertyByName(field, "Background");
		Color borderColor = CCUtil.getColorPropertyByName(field, "BorderColor");
		// 预处理
		if (foreGround == null) {
			foreGround = Color.black;
		}
		// Only the font color gets a default; the border and pattern colors stay null when their
		// properties are unset.
		colors[0] = foreGround;
		// 交叉表的底色另外处理
		if (backGround == null && !(field instanceof DSCTField)) {
			backGround = resolveBackground(backGround, field);
		}
		colors[1] = backGround;
		colors[2] = borderColor;
		// 抽取pattern 的底色
		colors[3] = CCUtil.getColorPropertyByName(field, "PatternColor");
		return colors;
	}

	// 查找最深4层
	private int depth = 0;
	private final int maxDepth = 4;

	/**
	 * Climbs one parent per call until a non-null Background is found. Starting from 0, the fifth
	 * call has depth 5, which fails the depth check, so at most five ancestors are read. A
	 * section, table row or body with a non-zero BackgroundType ends the search at that parent and
	 * returns null, because the background passed in is still null.
	 */
	private Color resolveBackground(Color backGround, JRVisiableResult result) {
		depth++;
		Containable parent = result.getParent();
		if (parent != null && parent instanceof DSContainer) {
			if ((parent instanceof DSSection) || (parent instanceof DSTableRow)
					|| (parent instanceof DSBody)) {
				// 根据对象的类型，对应背景色的参数名称也将会不同
				int type = CCUtil.getIntPropertyByName((JRObjectResult) parent,
						"BackgroundType");
				if (type != 0) {
					// 背景类型不为0时不再向上查找父容器的背景色
					depth = 0;
					return backGround;
				}
			}
			backGround = CCUtil
					.getColorPropertyByName((DSContainer) parent, "Background");
			// 如果为null，进一步进行父类寻址
			if (backGround == null && depth <= maxDepth) {
				backGround = resolveBackground(backGround, (DSContainer) parent);
			} else {
				depth = 0;
			}
		} else {
			depth = 0;
		}
		return backGround;
	}

	/**
	 * 根据条件取出适当的颜色使用
	 * 
	 * @param shape
	 *            所在对象
	 * @return colors[0],colors[1],colors[2],colors[3] 字体颜色，填充颜色，边框颜色，图形填充模式底色
	 */
	public Color[] getShapeColor(DSShape shape, int type) {
		colors[0] = null;

		Color borderColor;
		Color backGround;
		// For type 22, the line color is used as the border and no fill is returned; other types
		// read BorderColor and Background.
		if (type != 22) {
			borderColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
			backGround = CCUtil.getColorPropertyByName(shape, "Background");
		} else {
			borderColor = CCUtil.getColorPropertyByName(shape, "LineColor");
			backGround = null;
		}
		colors[1] = backGround;
		colors[2] = borderColor;
		colors[3] = null;
		return colors;
	}

	/**
	 * 根据条件取出适当的颜色使用
	 * 
	 * @param paraText
	 *            所在对象
	 * @return colors[0],colors[1],colors[2],colors[3] 字体颜色，填充颜色，边框颜色，图形填充模式底色
	 */
	public Color[] getParaTextColor(DSParagraphText paraText) {
		// Colors are read directly from the property objects with no defaults, so the font and
		// fill can be null.
		colors[2] = null;
		Color foreGround = (Color) paraText.getPropertyByName("Foreground")
				.getObject();
		Color backGround = (Color) paraText.getPropertyByName("Background")
				.getObject();
		// 返回
		colors[0] = foreGround;
		colors[1] = backGround;
		colors[3] = null;
		return colors;
	}

	/**
	 * 根据条件取出适当的颜色使用
	 * 
	 * @param udo
	 *            所在对象
	 * @return colors[0],colors[1],colors[2],colors[3] 字体颜色，填充颜色，边框颜色，图形填充模式底色
	 */
	public Color[] getUDOColor(JRVisiableResult udo) {
		colors[2] = null;
		// 处理超链接类
		if ((Object) udo instanceof JHyperLinkRslt) {
			ImageResource imageResource = udo
					.getImgResourceByPropertyName("displayImage");
			if (imageResource == null || imageResource.getImage() == null) {
				Color foreGround = (Color) udo.getPropertyByName("foreground")
						.getObject();
				Color backGround = (Color) udo.getPropertyByName("background")
						.getObject();
				// 返回
				colors[0] = foreGround;
				colors[1] = backGround;
				return colors;
			}
		}
		colors[0] = null;
		colors[1] = Color.blue;
		colors[3] = null;
		return colors;
	}

	/**
	 * 根据条件取出适当的颜色使用
	 * 
	 * @param picture
	 *            所在对象
	 * @return colors[0],colors[1],colors[2],colors[3] 字体颜色，填充颜色，边框颜色，图形填充模式底色
	 */
	public Color[] getPictureColor(DSPicture picture, int type) {
		// All four slots are cleared first, so only a picture of type 129 with a set BorderColor
		// returns a non-null color.
		colors[0] = colors[1] = colors[2] = colors[3] = null;
		if (type == 129) {
			Color borderColor = CCUtil.getColorPropertyByName(picture,
					"BorderColor");
			if (borderColor != null) {
				colors[2] = borderColor;
			}
		}
		return colors;
	}

	/**
	 * CT字段的特殊取颜色 由于CT字段的特殊性，其背景取色有可能是在CTGridInfo中
	 * 
	 * @param field
	 *            所在对象
	 * @return colors[0],colors[1],colors[2],colors[3] 字体颜色，填充颜色，边框颜色，图形填充模式底色
	 */
	public Color[] getCrosstabFieldColor(DSCTField field) {
		// 表格内添加字段
		colors = getFieldColor(field);
		if (colors[1] == null) {
			CTGridInfo gridInfo = field.getParentGridInfo();
			if (gridInfo != null) {
				// 取网格信息中的填充色
				if (gridInfo.fillColor != null) {
					colors[1] = gridInfo.fillColor;
				}
			}
		}
		if (colors[1] == null && field.getParent() != null) {
			Containable container = field.getParent();
			if (container instanceof DSContainer) {
				Color temp = CCUtil.getColorPropertyByName(
						(DSContainer) container, "Background");
				if (temp != null) {
					colors[1] = temp;
				}
			}
		}
		return colors;
	}

	/**
	 * 取颜色去掉alpha后的RGB值<br>
	 * 
	 * @param color
	 * @return
	 */
	public static int calculateColor(Color color) {
		// The mask keeps the low 24 bits. For example, red with alpha 128 has an RGB value of
		// 0x80FF0000 and yields 0xFF0000, which is 16711680.
		return color.getRGB() & 0xffffff;
	}
}
