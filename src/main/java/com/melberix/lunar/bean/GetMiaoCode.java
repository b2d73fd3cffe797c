/*
 * Envelope that pairs a type string with one MiaoCode payload.
 */
package com.melberix.lunar.bean;

import java.io.Serializable;

/**
 * @@描述: 获取miao code列表
 */
public class GetMiaoCode implements Serializable {

    public String type;
    public MiaoCode data;


}
