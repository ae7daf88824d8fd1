package com.mirevo.web.modules.pagereport.service.exporter.components;

/**
 * Position, stacking order and size of a component, in pixels.
 */
public interface Geometric {
	/**
	 * Z orders overlapping components; the interface fixes no range or direction for it.
	 */
	int getX();

	int getY();

	int getZ();

	int getW();

	int getH();

	void setX(int x);

	void setY(int y);

	void setZ(int z);

	void setW(int width);

	void setH(int height);
}
