package com.melberix.team.receive.strategy;

import com.melberix.team.receive.utils.LocalStylesManager;

/**
 * description：角色变化处理默认实现类
 */
public class DefaultHandleStyleStrategy implements LocalStylesManager.EventStrategyListener {
}
