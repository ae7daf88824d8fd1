package jet.export.excel;

import java.util.Arrays;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.JRObjectTemplate;
import jet.report.JetRptObject;
import jet.util.Propertiable;

/**
 * Numbers the objects of a container by rows and columns for the columned layout: an object's row
 * is the place of its top among the distinct tops of the container's objects, its column the
 * place of its left among their distinct lefts, both counted from 1.
 */
public class ColumnedRptTool implements ExportColumnedTool {

	/** Numbers the objects of the parent again after the object was put into it. */
	public void setRowColumnIndex(JetContainable parent, JetRptObject object) {
		if (parent == null)
			return;
		Vector children = parent.getChildren();
		// Only template children are numbered. Other children get no index and add no row or
		// column.
		Vector templates = new Vector();
		for (int i = 0; i < children.size(); i++)
			if (children.elementAt(i) instanceof JRObjectTemplate)
				templates.addElement(children.elementAt(i));
		int n = templates.size();
		int[] xs = new int[n], ys = new int[n];
		for (int i = 0; i < n; i++) {
			JRObjectTemplate t = (JRObjectTemplate) templates.elementAt(i);
			xs[i] = t.x.getUnit();
			ys[i] = t.y.getUnit();
		}
		// For example, lefts 100, 300, 100 give the distinct lefts [100, 300], so columns 1, 2, 1.
		int[] dx = distinct(xs), dy = distinct(ys);
		for (int i = 0; i < n; i++) {
			JRObjectTemplate t = (JRObjectTemplate) templates.elementAt(i);
			// Every value of xs is in dx, so binarySearch finds it. Its place plus one is the
			// 1-based index.
			t.columnIndex.set(Arrays.binarySearch(dx, xs[i]) + 1);
			t.rowIndex.set(Arrays.binarySearch(dy, ys[i]) + 1);
		}
	}

	public void setLinkRpCor(DSPage page) {
		number(page.getChildren());
	}

	public void setSubCor(DSSubReport subreport) {
		number(subreport.getChildren());
	}

	/** Numbers the objects of each section that have no row or column yet. */
	private void number(Vector children) {
		// Only sections are numbered; a null list numbers nothing.
		for (int i = 0; children != null && i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof DSSection)
				numberContainer((DSContainer) o);
		}
	}

	private void numberContainer(DSContainer container) {
		Vector children = container.getChildren();
		Vector objs = new Vector();
		for (int i = 0; i < children.size(); i++) {
			Object o = children.elementAt(i);
			// Objects that are already numbered keep their indexes and are left out of the
			// distinct tops and lefts, so the new numbers count only the unnumbered objects.
			if (o instanceof JRVisiableResult && unset((JRObjectResult) o))
				objs.addElement(o);
		}
		int n = objs.size();
		int[] xs = new int[n], ys = new int[n];
		for (int i = 0; i < n; i++) {
			xs[i] = ((JRVisiableResult) objs.elementAt(i)).getX();
			ys[i] = ((JRVisiableResult) objs.elementAt(i)).getY();
		}
		int[] dx = distinct(xs), dy = distinct(ys);
		for (int i = 0; i < n; i++) {
			JRObjectResult o = (JRObjectResult) objs.elementAt(i);
			o.getTemplate().getPropertyByName("ColumnIndex").setObject(Integer.valueOf(Arrays.binarySearch(dx, xs[i]) + 1));
			o.getTemplate().getPropertyByName("RowIndex").setObject(Integer.valueOf(Arrays.binarySearch(dy, ys[i]) + 1));
		}
	}

	private static boolean unset(JRObjectResult o) {
		Propertiable r = o.getTemplate().getPropertyByName("RowIndex");
		Propertiable c = o.getTemplate().getPropertyByName("ColumnIndex");
		// An object lacking either property is never numbered. One with an index below 1, or one
		// that is not a number, is numbered.
		return r != null && c != null && (value(r) < 1 || value(c) < 1);
	}

	private static int value(Propertiable p) {
		return p.getObject() instanceof Number ? ((Number) p.getObject()).intValue() : 0;
	}

	private static int[] distinct(int[] v) {
		// The sort works on a copy, so the caller's array keeps the order of the objects.
		int[] s = v.clone();
		Arrays.sort(s);
		int k = 0;
		// Keeps the first of each run of equal values, e.g. [5, 5, 8] becomes [5, 8]; an empty
		// array stays empty.
		for (int i = 0; i < s.length; i++)
			if (k == 0 || s[i] != s[k - 1])
				s[k++] = s[i];
		return Arrays.copyOf(s, k);
	}
}
