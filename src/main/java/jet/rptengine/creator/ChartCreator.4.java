package jet.rptengine.creator;
import chart.properties.ChartNodeProperties;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.sql.SQLException;
import java.util.List;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSChartShowValueFillColorByExpression;
import jet.datastream.DSChartShowValueFillColorByRange;
import jet.datastream.DSChartShowValueInfo;
import jet.datastream.chartConditionFC.cache.CacheChartInfo;
import jet.datastream.chartConditionFC.cache.CacheShowValue_ConditionInfo;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JRObjectTemplate;
import jet.report.chart.JetRptChartShValConditionalCtrl;
import jet.report.chart.JetRptChartShValExpCtrlItem;
import jet.report.chart.JetRptChartShValExpCtrlItems;
import jet.report.chart.JetRptChartShValFillColorFunction;
import jet.report.chart.JetRptChartShValRangeCtrlItem;
import jet.report.chart.JetRptChartShValRangeCtrlItems;
import jet.rptservice.api.IConditionControlExpander;
import jet.rptservice.api.exception.JRScheduleException;

public class ChartCreator extends ContainerCreator {

	/**
	 * Turns a show-value fill control into data on info. Type 2 builds range entries, type 1
	 * builds expression entries with node styling, and type 5 builds expression entries after
	 * expanding the control through the engine. Any other type changes nothing beyond the fill and
	 * graph type.
	 */
	private void applyShowValueFillColor(JetRptChartShValFillColorFunction showValueFunction,
			JetRptChartShValConditionalCtrl controlObj, DSChartShowValueInfo info,
			int type, DSChartPlatform platform, JRObjectTemplate objTemplate) {

		// without a control object no conditional fill is applied
		if (controlObj == null) {
			// A null control object forces type 0, so the switch falls to default. Every other
			// case reads items, otherPropertes and controlObj without null checks and depends on
			// this reset.
			type = 0;
		}
		// This runs even when the switch adds nothing, so info always records the final fill type
		// and a graph type of 0.
		info.setFillType(type);
		info.setGraphType(0);

		List<ConditionalControlItem> items = null;
		List<ControlledProperty> otherPropertes = null;
		int basicExpressionSize = 0;

		if (controlObj != null) {
			items = controlObj.getConditionalControlItems();
			otherPropertes = controlObj.getDefaultControlledProperties();
			// items and otherPropertes stay null unless controlObj is present. This matches the
			// forced type 0 above.
			basicExpressionSize = items.size();
		}

		CacheChartInfo ccInfo = null;
		CacheShowValue_ConditionInfo cacheShowValueInfo = null;
		ConditionalControlObject cacheControlObj = null;

		String otherColor = "No Fill";
		String otherTran = "0";
		String otherLabel = "";

		String otherNodeStyle = "0";
		String otherNodeShow = "true";
		String otherNodeWidth = "0";
		String otherNodeHeight = "0";
		String otherNodeBStyle = "0";
		String otherNodeBColor = "No Fill";
		String otherNodeBTran = "0";
		String otherNodeBThickness = "1";

		// Inside each case, property codes are matched one by one. When a code repeats in a list,
		// the last occurrence wins.
		switch (type) {
		case 2:

			int rangeSize = basicExpressionSize;

			for (int i = 0; i < rangeSize; i++) {

				// Each item in type 2 must be a JetRptChartShValRangeCtrlItem. Any other item type
				// throws ClassCastException here.
				JetRptChartShValRangeCtrlItem pre = (JetRptChartShValRangeCtrlItem) items.get(i);
				float startV = 0;
				float endV = 0;
				int starVT = 0;
				int endVT = 0;
				String label = "";

				label = pre.getCustomizedLabel();

				if (starVT == 0) {
					// Float.parseFloat throws NumberFormatException on a non-numeric value and
					// NullPointerException on null. Nothing in this method catches either.
					startV = Float.parseFloat(pre.getStartValue());
				}

				if (endVT == 0) {
					endV = Float.parseFloat(pre.getEndValue());
				}

				label = pre.getCustomizedLabel();

				List<ControlledProperty> properties = ((JetRptChartShValRangeCtrlItem) items.get(i))
						.getControlledProperties();
				String color = "No Fill";
				String tran = "0";

				for (int j = 0; j < properties.size(); j++) {
					if (properties.get(j).getPropertyName() == 0) {
						color = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 1) {
						tran = properties.get(j).getUnitStringValue();
					}
				}
				DSChartShowValueFillColorByRange rangeInfo = new DSChartShowValueFillColorByRange();
				rangeInfo.setStartV(startV);
				rangeInfo.setEndV(endV);
				rangeInfo.setFillColor(color);
				rangeInfo.setShowLabel(label);
				// A new range entry is handed to info once per item, in item order.
				info.setShowValueFillColorByRange(rangeInfo);
			}

			otherColor = "No Fill";
			otherTran = "0";
			for (int i = 0; i < otherPropertes.size(); i++) {

				if (otherPropertes.get(i).getPropertyName() == 0) {
					otherColor = otherPropertes.get(i).getUnitStringValue();
				}

				if (otherPropertes.get(i).getPropertyName() == 1) {
					otherTran = otherPropertes.get(i).getUnitStringValue();
				}
			}

			// The cast goes through Object so it compiles against the control's declared type. At
			// runtime it throws ClassCastException unless the control really is a
			// JetRptChartShValRangeCtrlItems.
			if (((JetRptChartShValRangeCtrlItems) (Object) controlObj).isCustomizedDefaultLabel()) {
				String label = ((JetRptChartShValRangeCtrlItems) (Object) controlObj).getCustomizedDefaultLabel();
				otherLabel = label;
			} else {
				// Without a customized default label, the fallback bucket is labelled "Other".
				otherLabel = "Other";
			}

			info.setOtherColor(otherColor);
			info.setCustomizedOtherLabel(otherLabel);

			break;
		case 1:
			// The cache is per template, and the condition entry is keyed by the control's
			// instance name. The entry is created on first use and fetched again so later steps
			// use the stored object.
			ccInfo = (env.getChartExportTimeInfo().getConditionalChartExportInfo()).getCacheChartInfo(platform
					.getTemplate());
			cacheShowValueInfo = ccInfo.getConditionInfo(controlObj.getInstName());
			if (cacheShowValueInfo == null) {
				ccInfo.addShowValue_ConditionInfo(controlObj.getInstName(), new CacheShowValue_ConditionInfo(controlObj
						.getInstName()));
				cacheShowValueInfo = ccInfo.getConditionInfo(controlObj.getInstName());
			}
			cacheControlObj = cacheShowValueInfo.getControlObj();
			// Only the first control stored under a name is kept. Later calls with the same name
			// never replace it.
			if (null == cacheControlObj) {
				cacheShowValueInfo.setControlObj(controlObj);
			}
			// This key lets later stages find the cached control for this chart.
			info.setControlObjKey(controlObj.getInstName());
			for (int i = 0; i < basicExpressionSize; i++) {
				DSChartShowValueFillColorByExpression expInfo = new DSChartShowValueFillColorByExpression();
				// Type 1 items are cast to the range item class, so they must be of that class.
				String label = ((JetRptChartShValRangeCtrlItem) items.get(i)).getCustomizedLabel();

				List<ControlledProperty> properties = ((JetRptChartShValRangeCtrlItem) items.get(i))
						.getControlledProperties();
				String color = "No Fill";
				String tran = "0";
				String nodeStyle = "0";
				String nodeShow = "true";
				String nodeWidth = "0";
				String nodeHeight = "0";
				String nodeBStyle = "0";
				String nodeBColor = "No Fill";
				String nodeBTran = "0";
				String nodeBThickness = "1";

				// Property codes fill their matching locals: 0 color, 1 tran, 2 nodeStyle, 9
				// nodeShow, 7 nodeWidth, 8 nodeHeight, 12 nodeBStyle, 10 nodeBColor, 11 nodeBTran
				// and 13 nodeBThickness. Codes not listed are ignored.
				for (int j = 0; j < properties.size(); j++) {
					if (properties.get(j).getPropertyName() == 0) {
						color = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 1) {
						tran = properties.get(j).getUnitStringValue();
					}

					if (properties.get(j).getPropertyName() == 2) {
						nodeStyle = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 9) {
						nodeShow = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 7) {
						nodeWidth = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 8) {
						nodeHeight = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 12) {
						nodeBStyle = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 10) {
						nodeBColor = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 11) {
						nodeBTran = properties.get(j).getUnitStringValue();
					}
					if (properties.get(j).getPropertyName() == 13) {
						nodeBThickness = properties.get(j).getUnitStringValue();
					}
				}

				// This normalizes the border color into a string starting with "c". An empty value
				// becomes "cNo_Color" plus the transparency. A value without a leading "c" gets
				// the prefix and the transparency appended: "FF0000" with "50" gives "cFF000050".
				// A value already starting with "c" is kept as is, with no transparency appended.
				if (nodeBColor.equals("")) {
					nodeBColor = "cNo_Color" + nodeBTran;
				} else if (nodeBColor.indexOf("c") != 0) {
					nodeBColor = "c" + nodeBColor + nodeBTran;
				}

				expInfo.setColor(color);
				expInfo.setExpressionLabel(label);
				// The index ties each expression entry to its position in items.
				expInfo.setExpressionIndex(i);

				ChartNodeProperties cfCNP = new ChartNodeProperties();
				// Integer.parseInt throws NumberFormatException on a non-integer string. The
				// defaults "0" and "1" always parse.
				cfCNP.setShapeStyle(Integer.parseInt(nodeStyle));

				// Only a case-insensitive "true" turns this on. Any other string, including an
				// empty one, turns it off.
				if (nodeShow.equalsIgnoreCase("true")) {
					cfCNP.setCusNFill(true);
				} else {
					cfCNP.setCusNFill(false);
				}
				// Sizes and thickness are stored in units and converted to pixels here.
				cfCNP.setShapeWidth(Unit.convertUnitToPixel(Integer.parseInt(nodeWidth)));
				cfCNP.setShapeHeight(Unit.convertUnitToPixel(Integer.parseInt(nodeHeight)));

				cfCNP.setBorderStyle(Integer.parseInt(nodeBStyle));
				cfCNP.setBorderStringColor(nodeBColor);
				cfCNP.setBorderThickness(Unit.convertUnitToPixel(Integer.parseInt(nodeBThickness)));

				expInfo.setNodeProperties(cfCNP);
				info.setShowValueFillColorByExpression(expInfo);

			}
			for (int i = 0; i < otherPropertes.size(); i++) {

				if (otherPropertes.get(i).getPropertyName() == 0) {
					otherColor = otherPropertes.get(i).getUnitStringValue();
				}

				if (otherPropertes.get(i).getPropertyName() == 1) {
					otherTran = otherPropertes.get(i).getUnitStringValue();
				}

				if (otherPropertes.get(i).getPropertyName() == 2) {
					otherNodeStyle = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 9) {
					otherNodeShow = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 7) {
					otherNodeWidth = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 8) {
					otherNodeHeight = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 12) {
					otherNodeBStyle = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 10) {
					otherNodeBColor = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 11) {
					otherNodeBTran = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 13) {
					otherNodeBThickness = otherPropertes.get(i).getUnitStringValue();
				}
			}

			// The percent flag is set only for type 1.
			boolean enable = ((JetRptChartShValRangeCtrlItems) (Object) controlObj).isEnableBasedOnFunction();
			info.setIsUsePercent(enable);

			// The fallback bucket's border color gets the same "c" normalization as the per-item
			// colors.
			if (otherNodeBColor.equals("")) {
				otherNodeBColor = "cNo_Color" + otherNodeBTran;
			} else if (otherNodeBColor.indexOf("c") != 0) {
				otherNodeBColor = "c" + otherNodeBColor + otherNodeBTran;
			}

			if (((JetRptChartShValRangeCtrlItems) (Object) controlObj).isCustomizedDefaultLabel()) {
				String label = ((JetRptChartShValRangeCtrlItems) (Object) controlObj).getCustomizedDefaultLabel();
				otherLabel = label;
			} else {
				otherLabel = "Other";
			}
			info.setOtherColor(otherColor);
			info.setCustomizedOtherLabel(otherLabel);

			ChartNodeProperties cfcOtherNodeP = new ChartNodeProperties();
			cfcOtherNodeP.setShapeStyle(Integer.parseInt(otherNodeStyle));
			if (otherNodeShow.equalsIgnoreCase("true")) {
				cfcOtherNodeP.setCusNFill(true);
			} else {
				cfcOtherNodeP.setCusNFill(false);
			}
			cfcOtherNodeP.setShapeWidth(Unit.convertUnitToPixel(Integer.parseInt(otherNodeWidth)));
			cfcOtherNodeP.setShapeHeight(Unit.convertUnitToPixel(Integer.parseInt(otherNodeHeight)));

			cfcOtherNodeP.setBorderStyle(Integer.parseInt(otherNodeBStyle));
			cfcOtherNodeP.setBorderStringColor(otherNodeBColor);
			cfcOtherNodeP.setBorderThickness(Unit.convertUnitToPixel(Integer.parseInt(otherNodeBThickness)));
			info.setOtherNodeProperties(cfcOtherNodeP);

			break;
		case 5:

			// The expander is fetched before the try block, so a failure while getting it is not
			// caught below.
			IConditionControlExpander conditionCtrlExpander = env.getEngine().getConditionCtrlExpander();

			int queryExpressionSize = basicExpressionSize;

			try {
				ccInfo = (env.getChartExportTimeInfo().getConditionalChartExportInfo()).getCacheChartInfo(platform
						.getTemplate());
				cacheShowValueInfo = ccInfo.getConditionInfo(controlObj.getInstName());
				if (cacheShowValueInfo == null) {
					ccInfo.addShowValue_ConditionInfo(controlObj.getInstName(),
							new CacheShowValue_ConditionInfo(controlObj.getInstName()));
					cacheShowValueInfo = ccInfo.getConditionInfo(controlObj.getInstName());
				}
				cacheControlObj = cacheShowValueInfo.getControlObj();
				if (null == cacheControlObj) {
					// Type 5 caches the expanded control when expansion returns one. If it returns
					// null, the raw control is cached instead.
					ConditionalControlObject ccObj = conditionCtrlExpander.expand(objTemplate.getInstName(), controlObj
							.getInstName());
					if (ccObj == null) {
						cacheShowValueInfo.setControlObj(controlObj);
					} else
						cacheShowValueInfo.setControlObj(ccObj);
				}
				info.setControlObjKey(controlObj.getInstName());
			} catch (DSException e1) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e1);
				}
			} catch (JRScheduleException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			} catch (JRStopEngineException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			} catch (SQLException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			} catch (ConditionException e) {
				if (JRLog.isError(2)) {
					JRLog.error(2, e);
				}
			}

			for (int i = 0; i < queryExpressionSize; i++) {
				DSChartShowValueFillColorByExpression expInfo = new DSChartShowValueFillColorByExpression();
				// Type 5 items must be JetRptChartShValExpCtrlItem. Their entries always get "No
				// Fill", whatever their properties say.
				String label = ((JetRptChartShValExpCtrlItem) items.get(i)).getCustomizedLabel();

				expInfo.setExpressionLabel(label);
				expInfo.setColor("No Fill");

				// One customized item is enough to set the flag. Nothing here ever sets it back to
				// false.
				if (((JetRptChartShValExpCtrlItem) items.get(i)).isCustomizedLabel() == true) {
					info.setIsCustomLabel(true);
				}
				info.setShowValueFillColorByExpression(expInfo);
			}

			// For type 5 only otherColor and the node fields feed info. otherTran is read but
			// never passed on.
			otherColor = "No Fill";
			otherTran = "0";
			for (int i = 0; i < otherPropertes.size(); i++) {

				if (otherPropertes.get(i).getPropertyName() == 0) {
					otherColor = otherPropertes.get(i).getUnitStringValue();
				}

				if (otherPropertes.get(i).getPropertyName() == 1) {
					otherTran = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 2) {
					otherNodeStyle = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 9) {
					otherNodeShow = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 7) {
					otherNodeWidth = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 8) {
					otherNodeHeight = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 12) {
					otherNodeBStyle = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 10) {
					otherNodeBColor = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 11) {
					otherNodeBTran = otherPropertes.get(i).getUnitStringValue();
				}
				if (otherPropertes.get(i).getPropertyName() == 13) {
					otherNodeBThickness = otherPropertes.get(i).getUnitStringValue();
				}
			}
			// This branch casts to the expression items class, unlike types 1 and 2.
			if (((JetRptChartShValExpCtrlItems) (Object) controlObj).isCustomizedDefaultLabel()) {
				String label = ((JetRptChartShValExpCtrlItems) (Object) controlObj).getCustomizedDefaultLabel();
				otherLabel = label;
			} else {
				otherLabel = "Other";
			}

			info.setCustomizedOtherLabel(otherLabel);
			info.setOtherColor(otherColor);

			// The fallback node is built the same way as in type 1, so the same parse failures
			// apply.
			ChartNodeProperties cfcOtherNode = new ChartNodeProperties();
			cfcOtherNode.setShapeStyle(Integer.parseInt(otherNodeStyle));
			if (otherNodeShow.equalsIgnoreCase("true")) {
				cfcOtherNode.setCusNFill(true);
			} else {
				cfcOtherNode.setCusNFill(false);
			}
			cfcOtherNode.setShapeWidth(Unit.convertUnitToPixel(Integer.parseInt(otherNodeWidth)));
			cfcOtherNode.setShapeHeight(Unit.convertUnitToPixel(Integer.parseInt(otherNodeHeight)));

			cfcOtherNode.setBorderStyle(Integer.parseInt(otherNodeBStyle));
			cfcOtherNode.setBorderStringColor(otherNodeBColor);
			cfcOtherNode.setBorderThickness(Unit.convertUnitToPixel(Integer.parseInt(otherNodeBThickness)));
			info.setOtherNodeProperties(cfcOtherNode);
			break;
		default:
			break;
		}
	}

}
