package com.melberix.team.receive.strategy;

import com.melberix.team.receive.utils.SynergicTaskManager;

/**
 * @description 作品数据变化监听默认实现类
 */
public class DefaultHandleTaskStrategy implements SynergicTaskManager.EventListener {
}
