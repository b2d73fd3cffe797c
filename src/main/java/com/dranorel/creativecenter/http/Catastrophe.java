package com.dranorel.creativecenter.http;

/**
 * 仅作为占位
 */
public class Catastrophe {

}
