// Replacement (working) of SmartRefreshLayout 1.x's RefreshLayout: the served 2.x kernel's calls under the 1.x name.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {
}
