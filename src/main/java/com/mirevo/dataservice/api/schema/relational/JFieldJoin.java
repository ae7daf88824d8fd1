package com.mirevo.dataservice.api.schema.relational;

/** A join between a field of one relation model and a field of another. */
public interface JFieldJoin {
    /**
     * Each side is given as a field together with the relation model it belongs to.
     */
    JRelationModel getFirstRelationModel();

    JAttribute getFirstDataField();

    JRelationModel getSecondRelationModel();

    JAttribute getSecondDataField();

    /** The comparison, such as "=". */
    String getOperator();

    /**
     * The join kinds are separate flags, and callers test each one.
     */
    boolean isInnerJoin();

    boolean isLeftOuter();

    boolean isRightOuter();

    boolean isFullOuter();

    boolean isUnionJoin();
}
