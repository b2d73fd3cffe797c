package com.melberix.lunar.bean;

import java.util.List;

/**
 * <p>
 * Base list response
 */
public class BaseListResponse<T> {

    /**
     * Private fields without accessors can be filled or read only through reflection.
     */
    private boolean counted;
    private int total;
    private int limit;
    private int offset;
    private List<T> items;//item bean
}
