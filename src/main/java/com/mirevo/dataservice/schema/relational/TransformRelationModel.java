package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.schema.relational.datasource.ITransformToRelation;

/** A relation read from a source (XML, JSON) by the rules of its transform. */
public class TransformRelationModel implements JRelationModel {
    private String name;
    private ITransformToRelation transformToRelation;

    /**
     * Neither argument is checked; the name and transform are returned exactly as given, null
     * included.
     */
    public TransformRelationModel(String name, ITransformToRelation transformToRelation) {
        this.name = name;
        this.transformToRelation = transformToRelation;
    }

    public String getName() {
        return name;
    }

    public ITransformToRelation getTransformToRelation() {
        return transformToRelation;
    }
}
