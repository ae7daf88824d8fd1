// Small replacement of an outside join-path library that can't be had: finds the join paths that connect a set of tables.
package prejoin;

import java.util.Vector;

public class PathFinder {
    /** The most paths one search returns. */
    static final int MAX_PATHS = 64;
    /** The most search steps one search takes. */
    static final int MAX_STEPS = 200000;
    private int steps;

    /**
     * Every minimal set of table pairs (with all their joins) that connects the tables through the
     * given joins (Join objects or catalog prejoins). With fewer than two tables, or tables that
     * can't be connected, the single result is a path with no joins.
     */
    public Path[] getPaths(Vector joins, String[] tables) {
        Vector sets = joinSets(joins, null);
        Vector trees = trees(sets, tables);
        if (trees.isEmpty()) {
            return new Path[] {new Path()};
        }
        Path[] r = new Path[trees.size()];
        for (int i = 0; i < r.length; i++) {
            r[i] = toPath((Vector) trees.elementAt(i), tables);
        }
        return r;
    }

    /**
     * The path that connects the tables, taking the given joins (Join objects) first and then the
     * joins of the defined path; null when they can't be connected.
     */
    public Path getPaths(Path defined, String[] tables, Vector joins) {
        Vector sets = joinSets(joins, null);
        int own = sets.size();
        Join[] dj = defined.getJoins();
        Vector more = new Vector();
        for (int i = 0; i < dj.length; i++) {
            more.addElement(dj[i]);
        }
        sets = joinSets(more, sets);
        Vector trees = trees(sets, tables);
        Vector best = null;
        int bestScore = Integer.MAX_VALUE;
        for (int i = 0; i < trees.size(); i++) {
            Vector t = (Vector) trees.elementAt(i);
            int score = 0;
            for (int k = 0; k < t.size(); k++) {
                score += sets.indexOf(t.elementAt(k)) < own ? 1 : 1000;
            }
            if (score < bestScore) {
                bestScore = score;
                best = t;
            }
        }
        if (best == null) {
            return tables.length < 2 ? toPath(new Vector(), tables) : null;
        }
        Path p = toPath(best, tables);
        p.setName(defined.getName());
        return p;
    }

    private static Vector joinSets(Vector joins, Vector sets) {
        if (sets == null) {
            sets = new Vector();
        }
        for (int i = 0; joins != null && i < joins.size(); i++) {
            Join j = Join.of(joins.elementAt(i));
            JoinsSet found = null;
            for (int k = 0; k < sets.size() && found == null; k++) {
                if (((JoinsSet) sets.elementAt(k)).equals(j.getFromTable(), j.getToTable())) {
                    found = (JoinsSet) sets.elementAt(k);
                }
            }
            if (found == null) {
                found = new JoinsSet(j.getFromTable(), j.getToTable());
                sets.addElement(found);
            }
            found.add(j);
        }
        return sets;
    }

    private static Path toPath(Vector tree, String[] tables) {
        Vector joins = new Vector(), tabs = new Vector();
        for (int i = 0; i < tables.length; i++) {
            tabs.addElement(tables[i]);
        }
        for (int i = 0; i < tree.size(); i++) {
            Vector js = ((JoinsSet) tree.elementAt(i)).getJoins();
            for (int k = 0; k < js.size(); k++) {
                Join j = (Join) js.elementAt(k);
                joins.addElement(j);
                if (!tabs.contains(j.getFromTable())) {
                    tabs.addElement(j.getFromTable());
                }
                if (!tabs.contains(j.getToTable())) {
                    tabs.addElement(j.getToTable());
                }
            }
        }
        Path p = new Path();
        p.setJoins(joins);
        p.setTables(tabs);
        return p;
    }

    /** The minimal sets of join sets connecting all tables, found by growing trees from the first table. */
    private Vector trees(Vector sets, String[] tables) {
        Vector result = new Vector();
        if (tables.length < 2) {
            return result;
        }
        steps = 0;
        Vector reached = new Vector();
        reached.addElement(tables[0].toUpperCase());
        grow(sets, tables, reached, new Vector(), result);
        // keep only trees that hold no other found tree
        for (int i = result.size() - 1; i >= 0; i--) {
            Vector t = (Vector) result.elementAt(i);
            for (int k = 0; k < result.size(); k++) {
                Vector o = (Vector) result.elementAt(k);
                if (k != i && o.size() < t.size() && t.containsAll(o)) {
                    result.removeElementAt(i);
                    break;
                }
            }
        }
        return result;
    }

    private void grow(Vector sets, String[] tables, Vector reached, Vector used, Vector result) {
        if (result.size() >= MAX_PATHS || ++steps > MAX_STEPS) {
            return;
        }
        for (int i = 0; i < result.size(); i++) {
            if (used.containsAll((Vector) result.elementAt(i))) {
                return;
            }
        }
        boolean all = true;
        for (int i = 0; i < tables.length && all; i++) {
            all = reached.contains(tables[i].toUpperCase());
        }
        if (all) {
            result.addElement(used.clone());
            return;
        }
        for (int k = 0; k < sets.size(); k++) {
            JoinsSet s = (JoinsSet) sets.elementAt(k);
            Join j = (Join) s.getJoins().elementAt(0);
            String a = j.getFromTable().toUpperCase(), b = j.getToTable().toUpperCase();
            boolean ra = reached.contains(a), rb = reached.contains(b);
            if (ra != rb && !used.contains(s)) {
                String n = ra ? b : a;
                reached.addElement(n);
                used.addElement(s);
                grow(sets, tables, reached, used, result);
                used.removeElementAt(used.size() - 1);
                reached.removeElementAt(reached.size() - 1);
            }
        }
    }
}
