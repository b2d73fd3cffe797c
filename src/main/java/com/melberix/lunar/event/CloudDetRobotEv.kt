package com.melberix.lunar.event

/**
 * 还原预编码
 */
class CloudDetRobotEv
