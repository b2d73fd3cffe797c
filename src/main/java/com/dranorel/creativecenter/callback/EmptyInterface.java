package com.dranorel.creativecenter.callback;

/**
 * 标记接口：不要求任何方法
 */
public interface EmptyInterface {
}
