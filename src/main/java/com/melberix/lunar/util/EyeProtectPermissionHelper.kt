package com.melberix.lunar.util

/**
 * 护眼权限检查工具（由 EpPermissionHelperFactory 创建，每次一个新实例）
 */
class EyeProtectPermissionHelper
