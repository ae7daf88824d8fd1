package com.mirevo.awt.ps;

public abstract class PSGraphics extends java.awt.Graphics2D {
}
