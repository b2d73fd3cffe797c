// Replacement (working) of SmartRefreshLayout 1.x's SpinnerStyle: the component moves with the content.
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate
}
