/*
 * Holds one conditional format: a condition stored as a filter-expression child, plus a set of
 * format properties that each have an "unset" value. getFormatValue maps a control name to the
 * value this format supplies, giving null when that property is unset.
 * ConditionalFormattingManager calls getFormatValue and getIExpression to build its ordered rules.
 * setIExpression replaces the condition child so at most one is added through it.
 */
package jet.report.conditionalFormatting;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptContainer;
import jet.report.filter.JetFilterExpression;
import jet.report.filter.convert.CvIExpression;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;

/**
 * One conditional format: the condition (a filter expression child) and the formats applied
 * while it holds. An unset border is -1, an unset color null, an unset font size 0.
 */
public class JetRptConditionalFormat extends JetRptContainer {
	/**
	 * These fields are assigned only in the no-argument constructor. The full constructor calls
	 * that one first, so the fields are never null when it sets them.
	 */
	public JetNumber imageWidth, imageHeight, shadowWidth, shadowHeight;
	public JetString imageUrl, shadowImageUrl, fontFace;
	public JetBoolean imageConstrainProportion, bold, italic, underline, animationEnabled;
	public JetNumber topBorder, bottomBorder, leftBorder, rightBorder, fontSize, animationDuration;
	public JetColor fontColor, bgColor;

	public JetRptConditionalFormat() {
		imageWidth = new JetNumber(this, "ImageWidth", 0);
		imageHeight = new JetNumber(this, "ImageHeight", 0);
		shadowWidth = new JetNumber(this, "ShadowWidth", 0);
		shadowHeight = new JetNumber(this, "ShadowHeight", 0);
		imageUrl = new JetString(this, "ImageUrl");
		shadowImageUrl = new JetString(this, "ShadowImageUrl");
		imageConstrainProportion = new JetBoolean(this, "ImageConstrainProportion", false);
		// Borders default to -1, meaning unset. getFormatValue treats any negative border as
		// unset, so 0 is passed on as a real value.
		topBorder = new JetNumber(this, "TopLine", -1);
		bottomBorder = new JetNumber(this, "BottomLine", -1);
		leftBorder = new JetNumber(this, "LeftLine", -1);
		rightBorder = new JetNumber(this, "RightLine", -1);
		fontFace = new JetString(this, "FontFace");
		// A font size of 0 means unset. getFormatValue treats any size of 0 or below as unset.
		fontSize = new JetNumber(this, "FontSize", 0);
		bold = new JetBoolean(this, "Bold", false);
		italic = new JetBoolean(this, "Italic", false);
		underline = new JetBoolean(this, "Underline", false);
		// Both colours default to null. getFormatValue returns them as they are, so a null colour
		// is skipped by the manager.
		fontColor = new JetColor(this, "Foreground", null, true);
		bgColor = new JetColor(this, "Background", null, true);
		animationEnabled = new JetBoolean(this, "AnimationEnabled", false);
		animationDuration = new JetNumber(this, "AnimationDuration", 0);
	}

	public JetRptConditionalFormat(IExpression exp, int imageW, int imageH, int shadowW, int shadowH, String imgUrl,
			String shadowUrl, boolean constrain, int top, int bottom, int left, int right, String face, int size,
			boolean b, boolean i, boolean u, Color fg, Color bg, boolean anim, int duration) throws ConditionException {
		// this() must run first so every property object exists before the set calls.
		// setIExpression may throw ConditionException before any format value is stored.
		this();
		setIExpression(exp);
		imageWidth.set(imageW);
		imageHeight.set(imageH);
		shadowWidth.set(shadowW);
		shadowHeight.set(shadowH);
		imageUrl.set(imgUrl);
		shadowImageUrl.set(shadowUrl);
		imageConstrainProportion.set(constrain);
		topBorder.set(top);
		bottomBorder.set(bottom);
		leftBorder.set(left);
		rightBorder.set(right);
		fontFace.set(face);
		fontSize.set(size);
		bold.set(b);
		italic.set(i);
		underline.set(u);
		fontColor.set(fg);
		bgColor.set(bg);
		animationEnabled.set(anim);
		animationDuration.set(duration);
	}

	public JetFilterExpression getCondition() {
		for (JetObject o : children)
			if (o instanceof JetFilterExpression)
				return (JetFilterExpression) o;
		return null;
	}

	/**
	 * The condition as an expression; compiled asks for the form with compiled parts.
	 */
	public IExpression getIExpression(boolean compiled) throws ConditionException {
		// The compiled argument does not change the result. Both values run the same conversion on
		// getCondition().
		return JetFilterExpressionToolKit.convertToIExpression(getCondition());
	}

	public void setIExpression(IExpression exp) throws ConditionException {
		// Removing the old child first means a replaced condition never lingers. Passing null only
		// clears the condition.
		JetFilterExpression old = getCondition();
		if (old != null)
			remove(old);
		// The new condition is added at index 0, so getCondition, which returns the first match,
		// finds it before any other filter-expression child.
		if (exp != null)
			add(new CvIExpression().cvIExpresstion(exp), 0);
	}

	public int getImageWidth() { return imageWidth.get(); }
	public int getImageHeight() { return imageHeight.get(); }
	public int getShadowWidth() { return shadowWidth.get(); }
	public int getShadowHeight() { return shadowHeight.get(); }
	public String getImageUrl() { return imageUrl.get(); }
	public String getShadowImageUrl() { return shadowImageUrl.get(); }
	public boolean isImageConstrainProportion() { return imageConstrainProportion.get(); }
	public int getTopBorder() { return topBorder.get(); }
	public int getBottomBorder() { return bottomBorder.get(); }
	public int getLeftBorder() { return leftBorder.get(); }
	public int getRightBorder() { return rightBorder.get(); }
	public String getFontFace() { return fontFace.get(); }
	public int getFontSize() { return fontSize.get(); }
	public boolean isBold() { return bold.get(); }
	public boolean isItalic() { return italic.get(); }
	public boolean isUnderline() { return underline.get(); }
	public Color getFontColor() { return fontColor.get(); }
	public Color getBgColor() { return bgColor.get(); }
	public boolean isAnimationEnabled() { return animationEnabled.get(); }
	public int getAnimationDuration() { return animationDuration.get(); }

	/**
	 * The value this format gives the conditional-format control of the given name, or null when
	 * it leaves that property alone.
	 */
	public Object getFormatValue(String cfName) {
		// A string switch throws NullPointerException for a null name. Flags only ever yield TRUE,
		// so a false flag leaves the property alone rather than clearing it. For a right border,
		// -1 gives null, 0 gives 0 and 2 gives 2.
		switch (cfName) {
		case "Underline": return isUnderline() ? Boolean.TRUE : null;
		case "Italic": return isItalic() ? Boolean.TRUE : null;
		case "Bold": return isBold() ? Boolean.TRUE : null;
		case "AnimationEnabled": return isAnimationEnabled() ? Boolean.TRUE : null;
		case "RightLine": return getRightBorder() < 0 ? null : Integer.valueOf(getRightBorder());
		case "BottomLine": return getBottomBorder() < 0 ? null : Integer.valueOf(getBottomBorder());
		case "LeftLine": return getLeftBorder() < 0 ? null : Integer.valueOf(getLeftBorder());
		case "TopLine": return getTopBorder() < 0 ? null : Integer.valueOf(getTopBorder());
		case "Background": return getBgColor();
		case "Foreground": return getFontColor();
		// A null or empty face counts as unset.
		case "FontFace": return getFontFace() == null || getFontFace().length() == 0 ? null : getFontFace();
		case "FontSize": return getFontSize() <= 0 ? null : Integer.valueOf(getFontSize());
		case "AnimationDuration": return getAnimationDuration() <= 0 ? null : Integer.valueOf(getAnimationDuration());
		// Any name not listed, including the image and shadow properties, yields null, so
		// getFormatValue never supplies those properties to the manager's rules.
		default: return null;
		}
	}

	public String getInstancePrefix() {
		return "ConditionalFormat";
	}
}
