/*
 * Holds a named array of relation models fixed at construction and a list of field joins that
 * grows through addJoin. getJoin returns a snapshot holding only the joins added so far.
 */
package com.mirevo.dataservice.schema.relational;

import java.util.Vector;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;

import jet.dataengine.api.DSException;

/** The relations a source is read as, and the joins between their fields. */
public class TransformRelationSchema {
    private String name;
    private TransformRelationModel[] models;
    private Vector<TransformFieldJoin> joins = new Vector<TransformFieldJoin>();

    public TransformRelationSchema(String name, TransformRelationModel[] models) {
        this.name = name;
        this.models = models;
    }

    public String getName() {
        return name;
    }

    /**
     * Hands back the stored array itself, so a caller that replaces an element changes the
     * schema's models.
     */
    public JRelationModel[] getRelationModels() throws DSException {
        return models;
    }

    public void addJoin(TransformFieldJoin join) {
        joins.addElement(join);
    }

    public TransformFieldJoin[] getJoin() {
        return joins.toArray(new TransformFieldJoin[joins.size()]);
    }
}
