// Replacement (working) of SmartRefreshLayout 1.x's RefreshFooter (see RefreshInternal).
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** @return whether the footer shows the no-more-data state */
    boolean setNoMoreData(boolean noMoreData);
}
