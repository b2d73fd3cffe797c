/*
 * Wraps a list of ExpressionItem objects so the whole set moves as one Serializable value.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpressionChooseItem implements Serializable{
    /**
     * Starts as an empty ArrayList, so the getter returns a list until a caller passes null to the
     * setter.
     */
    private List<ExpressionItem> expressionChooseItems = new ArrayList<ExpressionItem>();

    public List<ExpressionItem> getExpressionChooseItems() {
        return expressionChooseItems;
    }

    public void setExpressionChooseItems(List<ExpressionItem> expressionChooseItems) {
        this.expressionChooseItems = expressionChooseItems;
    }
}
