package com.nemo.commonui

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the creative-center screens that show this kit's popups (they attach to its window).
 */
open class BaseNemoUIActivity : AppCompatActivity()
