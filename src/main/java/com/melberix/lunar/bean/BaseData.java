package com.melberix.lunar.bean;

import java.io.Serializable;

/**
 * <p>
 * base data
 */
public class BaseData implements Serializable {
}
