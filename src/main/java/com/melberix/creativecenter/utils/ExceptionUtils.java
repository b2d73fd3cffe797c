package com.melberix.creativecenter.utils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常转为文本，用于上报
 */
public class ExceptionUtils {
    public static String exceptionToString(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
