// Plain stand-in for the chart renderer (an outside library that can't be had): a 3 by 3 rotation matrix (rows of floats).
package chart.chart3d;

public class ChartMatrix {

    protected float[][] m = new float[3][3];

    public ChartMatrix() { unit(); }

    /** Makes this the identity. */
    public void unit() {
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < 3; k++) {
                m[i][k] = i == k ? 1f : 0f;
            }
        }
    }

    public float[][] getMatrix() { return m; }

    /** this = this * o. */
    public void mul(ChartMatrix o) {
        float[][] r = new float[3][3];
        for (int i = 0; i < 3; i++) {
            for (int k = 0; k < 3; k++) {
                for (int j = 0; j < 3; j++) {
                    r[i][k] += m[i][j] * o.m[j][k];
                }
            }
        }
        m = r;
    }

    private void rot(int a, int b, double theta) {
        ChartMatrix r = new ChartMatrix();
        float c = (float) Math.cos(theta), s = (float) Math.sin(theta);
        r.m[a][a] = c;
        r.m[a][b] = -s;
        r.m[b][a] = s;
        r.m[b][b] = c;
        mul(r);
    }

    /** Rotates about x by theta radians. */
    public void xrot(float theta) { rot(1, 2, theta); }
    public void yrot(float theta) { rot(2, 0, theta); }
    public void zrot(float theta) { rot(0, 1, theta); }
    /** Rotates about x by degrees. */
    public void _xrot(float degrees) { xrot((float) Math.toRadians(degrees)); }
    public void _xrot(int degrees) { _xrot((float) degrees); }
    public void yrot(int degrees) { yrot((float) Math.toRadians(degrees)); }
    public void zrot(int degrees) { zrot((float) Math.toRadians(degrees)); }

}
