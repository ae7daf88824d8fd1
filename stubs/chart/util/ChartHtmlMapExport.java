// Plain stand-in for the chart renderer (an outside library that can't be had): writes the hit areas of a painted chart as an HTML image map.
package chart.util;

import java.awt.*;
import java.util.*;
import java.util.List;
import chart.*;

public class ChartHtmlMapExport {

    protected ChartPlatform platform;
    protected List<ChartHtmlGraphInfo> areas = new ArrayList<ChartHtmlGraphInfo>();
    protected List<Map<String, Object>> resultMap = new ArrayList<Map<String, Object>>();

    public ChartHtmlMapExport(ChartPlatform platform) {
        this.platform = platform;
        collect();
    }

    /** The pattern with @XDIM replaced by outer and @ZDIM by inner. */
    public static String parseHyperLink(String pat, String outer, String inner) {
        if (pat == null) {
            return null;
        }
        String s = outer == null ? pat : pat.replace("@XDIM", outer);
        return inner == null ? s : s.replace("@ZDIM", inner);
    }

    private void collect() {
        areas.clear();
        for (ChartComponent c : platform.getComponents()) {
            int place = c instanceof ChartLegend ? 3 : 0;
            for (Object[] h : c.getHits()) {
                Rectangle r = ((Shape) h[0]).getBounds();
                r.translate(c.getBounds().x, c.getBounds().y);
                String[] hint = (String[]) h[1];
                int[] l = (int[]) h[2];
                StringBuffer t = new StringBuffer();
                for (int i = 0; hint != null && i < hint.length; i++) {
                    if (hint[i] != null) {
                        t.append(t.length() > 0 ? " " : "").append(hint[i]);
                    }
                }
                String x = c instanceof ChartLegend ? null : hint == null || hint.length < 1 ? null : hint[0];
                String z = c instanceof ChartLegend ? (hint == null ? null : hint[0]) : hint == null || hint.length < 3 ? null : hint[1];
                areas.add(new ChartHtmlGraphInfo("rect", r.x + "," + r.y + "," + (r.x + r.width) + "," + (r.y + r.height), t.toString(), place,
                        l == null ? -1 : l[0], l == null ? -1 : l[1], l == null ? -1 : l[2], x, z));
            }
        }
    }

    /** Builds the area entries, each link pattern filled with the area's category and series. */
    public void exportHTML(String hyperlink, String xHyperlink, String zHyperlink) {
        resultMap.clear();
        for (ChartHtmlGraphInfo a : areas) {
            Map<String, Object> m = new HashMap<String, Object>();
            m.put("shape", a.getShape());
            m.put("coords", a.getCoord());
            m.put("title", a.getTitle());
            m.put("xValue", a.getXValue());
            m.put("zValue", a.getZValue());
            String link = a.inLegend() ? parseHyperLink(zHyperlink, null, a.getZValue()) : parseHyperLink(hyperlink, a.getXValue(), a.getZValue());
            m.put("hyperLink", link);
            m.put(a.inLegend() ? "legendLinkInfo" : "graphLinkInfo", a.getLinkInfo());
            resultMap.add(m);
        }
    }

    public List getResultMap() { return resultMap; }

    /** The areas as HTML area tags. */
    public String[] getResult() {
        String[] r = new String[areas.size()];
        for (int i = 0; i < r.length; i++) {
            ChartHtmlGraphInfo a = areas.get(i);
            r[i] = "<area shape=\"" + a.getShape() + "\" coords=\"" + a.getCoord() + "\" title=\"" + escape(a.getTitle()) + "\">";
        }
        return r;
    }

    private static String escape(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /** The labels and the legend of the platform for DHTML: object type, instance name and "x1,y1,x2,y2". */
    public List getCompInfoForDHTML() {
        List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
        for (ChartComponent c : platform.getComponents()) {
            if (c instanceof ChartLabel || c instanceof ChartLegend) {
                Rectangle r = c.getBounds();
                Map<String, Object> m = new HashMap<String, Object>();
                m.put("objectType", c instanceof ChartLabel ? "label" : "legend");
                m.put("instanceName", c instanceof ChartLabel ? ((ChartLabel) c).getProperties().getInstanceName() : ((ChartLegend) c).getProperties().getInstanceName());
                m.put("coords", r.x + "," + r.y + "," + (r.x + r.width) + "," + (r.y + r.height));
                l.add(m);
            }
        }
        return l;
    }
    protected Vector<Shape> rangeBoxShape;
    protected Vector<Vector<String>> rangeBoxText;
    public void setRangeBoxShape(Vector<Shape> v) { rangeBoxShape = v; }
    public void setRangeBoxText(Vector<Vector<String>> v) { rangeBoxText = v; }
}
