/*
 * Gives gauge parts find-or-create helpers over their child list. child returns the first child of
 * a class and, when asked, makes one through its no-argument constructor, marks it editable and
 * adds it. pointers filters the pointer patterns by their bar-gauge flag, and pointer reuses the
 * first match or adds a new pattern of that kind. Every part reports the CHARTGRAPH object type.
 */
package jet.report.chart;

import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.datastream.DSTemplatible;
import jet.report.JetRptTemplatibleContainer;

/**
 * A part of a gauge (type, pointer, target, frame) whose sub-parts are its children.
 */
public abstract class JetRptChartGaugePart extends JetRptTemplatibleContainer {
    public int getObjectType() {
        return DSTemplatible.CHARTGRAPH;
    }

    <T extends JetObject> T child(Class<T> c, boolean create) {
        // The first match wins, and subclasses of c also match, so if there are several such
        // children only the earliest is returned.
        for (Object o : getChildren()) {
            if (c.isInstance(o)) {
                return c.cast(o);
            }
        }
        if (!create) {
            return null;
        }
        // The class needs an accessible no-argument constructor. Any failure, including an
        // exception thrown inside that constructor, is rethrown as an Error that carries only the
        // exception's text.
        try {
            T o = c.getDeclaredConstructor().newInstance();
            o.setEditable();
            add(o);
            return o;
        } catch (Exception e) {
            throw new Error(e.toString());
        }
    }

    List<JetRptChartPointerPattern> pointers(boolean bar) {
        List<JetRptChartPointerPattern> v = new Vector<JetRptChartPointerPattern>();
        for (Object o : getChildren()) {
            // A pattern counts only when its forBarGauge flag equals the argument, so bar and
            // round patterns can sit side by side under one part.
            if (o instanceof JetRptChartPointerPattern && ((JetRptChartPointerPattern) o).forBarGauge.get() == bar) {
                v.add((JetRptChartPointerPattern) o);
            }
        }
        return v;
    }

    /**
     * Only the first matching pattern is returned. A new one is added only when none matches, so
     * calling this repeatedly adds at most one pattern per kind.
     */
    JetRptChartPointerPattern pointer(boolean bar) {
        List<JetRptChartPointerPattern> v = pointers(bar);
        if (v.isEmpty()) {
            JetRptChartPointerPattern p = new JetRptChartPointerPattern(bar);
            p.setEditable();
            add(p);
            return p;
        }
        return v.get(0);
    }
}
