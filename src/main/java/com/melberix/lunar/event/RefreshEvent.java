package com.melberix.lunar.event;

import java.io.Serializable;

/**
 * 刷新界面的事件
 */
public class RefreshEvent implements Serializable {


}
