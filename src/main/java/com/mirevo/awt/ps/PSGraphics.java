package com.mirevo.awt.ps;

/** Graphics that write PostScript; charts are not drawn to it directly. */
public abstract class PSGraphics extends java.awt.Graphics2D {
}
