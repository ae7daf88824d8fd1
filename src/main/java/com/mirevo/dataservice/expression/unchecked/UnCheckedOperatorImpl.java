package com.mirevo.dataservice.expression.unchecked;

import jet.dataengine.api.expression.IOperator;

/** An operator known by its name only ("=", "AND", ...); the expression factory checks it. */
public class UnCheckedOperatorImpl implements IOperator {
    private String name;

    /**
     * The name is stored as given; nothing here checks it, and null is kept.
     */
    public UnCheckedOperatorImpl(String name) {
        this.name = name;
    }

    public String getOperatorName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
