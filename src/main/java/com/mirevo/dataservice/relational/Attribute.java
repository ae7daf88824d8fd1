/*
 * Describes one column of a relation with values fixed when it is built: name, data type,
 * precision, scale, display size, nullability and a currency flag, each handed back unchanged
 * through the JAttribute getters.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

/** A column of a relation. */
public class Attribute implements JAttribute {
    private String name;
    private int type;
    private int precision;
    private int scale;
    private int displaySize;
    private int nullable;
    private boolean currency;
    private boolean readOnly;

    /**
     * scale and nullable arrive as short and are widened to int when stored; no method changes a
     * field afterwards, so an Attribute always answers with what it was built with.
     */
    public Attribute(String name, int type, int precision, short scale, int displaySize, short nullable, boolean currency) {
        this.name = name;
        this.type = type;
        this.precision = precision;
        this.scale = scale;
        this.displaySize = displaySize;
        this.nullable = nullable;
        this.currency = currency;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public int getDisplaySize() {
        return displaySize;
    }

    public int getNullable() {
        return nullable;
    }

    public boolean isCurrency() {
        return currency;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
}
