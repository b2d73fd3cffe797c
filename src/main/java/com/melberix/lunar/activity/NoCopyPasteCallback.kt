/*
 * ActionMode callback that blocks the text-selection menu.
 */
package com.melberix.lunar.activity

import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem

/** 禁止输入框弹出复制粘贴菜单 */
class NoCopyPasteCallback : ActionMode.Callback {
    /**
     * Returning false aborts creating the action mode, so no menu is ever shown.
     */
    override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = false
    override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = false
    override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = false
    override fun onDestroyActionMode(mode: ActionMode?) {}
}
