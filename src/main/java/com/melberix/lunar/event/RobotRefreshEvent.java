package com.melberix.lunar.event;

import java.io.Serializable;

/**
 * 刷新ROBOT的事件
 */
public class RobotRefreshEvent implements Serializable {


}
