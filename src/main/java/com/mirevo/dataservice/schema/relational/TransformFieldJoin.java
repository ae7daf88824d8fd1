/*
 * Holds a fixed description of a join between one field of each of two relation models, with an
 * operator string and a join type code. The constructor stores its arguments as given, the getters
 * return them, and each is-method compares the stored code with one constant.
 */
package com.mirevo.dataservice.schema.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JFieldJoin;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;

/**
 * A join between fields of two relations of a transform schema. The join type is one of the
 * constants below.
 */
public class TransformFieldJoin implements JFieldJoin {
    public static final int INNER = 0;
    public static final int LEFT_OUTER = 1;
    public static final int RIGHT_OUTER = 2;
    public static final int FULL_OUTER = 3;
    public static final int UNION = 4;

    private JRelationModel firstModel;
    private JAttribute firstField;
    private JRelationModel secondModel;
    private JAttribute secondField;
    /**
     * Kept as the given string; nothing here checks or interprets it.
     */
    private String operator;
    /**
     * For a code from 0 to 4 exactly one is-method returns true; any other value makes them all
     * return false.
     */
    private int joinType;

    public TransformFieldJoin(JRelationModel firstModel, JAttribute firstField, JRelationModel secondModel,
            JAttribute secondField, String operator, int joinType) {
        this.firstModel = firstModel;
        this.firstField = firstField;
        this.secondModel = secondModel;
        this.secondField = secondField;
        this.operator = operator;
        // The type code is not validated, so an out-of-range value is kept as is.
        this.joinType = joinType;
    }

    public JRelationModel getFirstRelationModel() {
        return firstModel;
    }

    public JAttribute getFirstDataField() {
        return firstField;
    }

    public JRelationModel getSecondRelationModel() {
        return secondModel;
    }

    public JAttribute getSecondDataField() {
        return secondField;
    }

    public String getOperator() {
        return operator;
    }

    public boolean isInnerJoin() {
        return joinType == INNER;
    }

    public boolean isLeftOuter() {
        return joinType == LEFT_OUTER;
    }

    public boolean isRightOuter() {
        return joinType == RIGHT_OUTER;
    }

    public boolean isFullOuter() {
        return joinType == FULL_OUTER;
    }

    public boolean isUnionJoin() {
        return joinType == UNION;
    }
}
