package com.melberix.lunar.assist.bean

/**
 * 判题规则列表中的一条规则。字段由服务端配置，客户端不读取，只原样转交给工具页面比对，
 * 因此以 JSON 对象(键值表)保存全部字段。
 */
class RuleListItem : HashMap<String, Any?>()
