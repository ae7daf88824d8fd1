/*
 * Holds an m-by-n grid of objects behind generically typed access. It can transpose the grid,
 * shift a row's or column's cells into the next row or column where that one is empty, and drop
 * rows and columns that are entirely null. The fields m and n always follow the current array
 * shape and are updated by rotate and compress. Index arguments are not checked, so out-of-range
 * values throw ArrayIndexOutOfBoundsException.
 */
package com.mirevo.web.modules.pagereport.service.exporter.components;

import java.util.ArrayList;
import java.util.List;

public final class Matrix<E> {

    int m;
    int n;
    Object[][] matrix;

    public Matrix(int m, int n) {
        this.m = m;
        this.n = n;
        matrix = new Object[m][n];
    }

    public E getElement(int i, int j) {
        // The cast is unchecked, so a wrong element type surfaces only where the caller uses the
        // result.
        return (E) matrix[i][j];
    }

    public void setElement(int i, int j, E obj) {
        matrix[i][j] = obj;
    }
    
    public List<E> getRowElements(int i) {
        List<E> cells = new ArrayList<E>(n);
        for (int j = 0; j < n; j++) {
            cells.add(getElement(i, j));
        }
        return cells;
    }

    public List<E> getColCells(int j) {
        List<E> cells = new ArrayList<E>(m);
        for (int i = 0; i < m; i++) {
            cells.add(getElement(i, j));
        }
        return cells;
    }

    /**
     * Transposes the grid: cell (i,j) moves to (j,i), so a 2x3 grid becomes 3x2. When n is 0, the
     * new array has no rows and reading ret[0] throws.
     */
    public void rotate() {
        Object[][] ret = new Object[n][m];
        for (int i = 0, rn = m; i < rn; i++) {
            for (int j = 0, cn = n; j < cn; j++) {
                ret[j][i] = matrix[i][j];
            }
        }
        matrix = ret;
        this.m = ret.length;
        this.n = ret[0].length;
    }

    /**
     * Each non-null cell of row i moves down into row i+1 where the cell below is null. Where both
     * cells are non-null, both stay put. For the last row, this does nothing.
     */
    public void mergeRow(int i) {
        int k = i + 1;
        if (k >= m) return;
        for (int j = 0; j < n; j++) {
            if (matrix[k][j] == null) {
                matrix[k][j] = matrix[i][j];
                matrix[i][j] = null;
            } else if (matrix[i][j] != null) {

            }
        }
    }

    /**
     * Same as mergeRow but across columns: each cell of column j moves into column j+1 wherever
     * that cell is null, and for the last column this does nothing.
     */
    public void mergeCol(int j) {
        int k = j + 1;
        if (k >= n) return;
        for (int i = 0; i < m; i++) {
            if (matrix[i][k] == null) {
                matrix[i][k] = matrix[i][j];
                matrix[i][j] = null;
            } else if (matrix[i][j] != null) {

            }
        }
    }

    /**
     * Drops all-null rows first and then all-null columns; the kept row arrays are reused rather
     * than copied. For example, a 3x3 grid whose row 1 and column 2 are all null becomes 2x2. If
     * every row is empty, m becomes 0 but the old array is kept.
     */
    public void compress() {
        if (m == 0) return;
        List<Object[]> rows = new ArrayList<Object[]>(m);
        for (int i = 0; i < m; i++) {
            if (!isRowEmpty(i)) {
                rows.add(matrix[i]);
            }
        }
        m = rows.size();
        if (m == 0) return;
        matrix = new Object[m][n];
        for (int i = 0; i < m; i++) {
            matrix[i] = rows.get(i);
        }
        // Every kept row has a non-null cell, so at least one column survives and ret[0] below
        // always exists.
        int nn = n;
        for (int j = 0; j < n; j++) {
            if (isColEmpty(j)) {
                nn--;
            }
        }
        Object[][] ret = new Object[m][nn];
        for (int i = 0; i < m; i++) {
            // nn is reset and reused as the write index into each new row.
            for (int j = nn = 0, cn = matrix[0].length; j < cn; j++) {
                if (!isColEmpty(j)) {
                    ret[i][nn] = matrix[i][j];
                    ++nn;
                }
            }
        }
        matrix = ret;
        n = ret[0].length;
    }

    private boolean isRowEmpty(int i) {
        boolean isEmpty = true;
        for (int j = 0; j < n; j++) {
            if (matrix[i][j] != null) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    private boolean isColEmpty(int j) {
        boolean isEmpty = true;
        for (int i = 0; i < m; i++) {
            if (matrix[i][j] != null) {
                isEmpty = false;
                break;
            }
        }
        return isEmpty;
    }

    @Override
    public String toString() {
        // Rows are written comma-separated, one per line, with null cells printed as "null".
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < m; i++) {
            for (int j = 0; j < n; j++) {
                if (j != 0) buf.append(",");
                buf.append(matrix[i][j]);
            }
            buf.append("\n");
        }
        return buf.toString();
    }
}
