/*
 * Four public int counters, all 0 until assigned, read and written directly with no methods.
 */
package com.melberix.creativestore.bean;

import java.io.Serializable;

/**
 * 云变量的已用数与上限：公有、私有各一组
 */
public class CloudInfo implements Serializable {
    public int public_cv;
    public int public_cv_total;
    public int private_cv;
    public int private_cv_total;
}
