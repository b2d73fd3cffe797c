/*
 * Holds integer layout resource IDs for the config and log activities.
 */
package com.melberix.healthmanager;

public final class R$layout {
  public static final int activity_health_manager_config = 2131558479;

  public static final int activity_health_manager_log = 2131558482;
}
