package com.melberix.creativecenter.http;

/**
 * 灾难信息
 */
public class Catastrophe {
}
