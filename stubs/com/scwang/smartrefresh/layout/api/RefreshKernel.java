// Replacement (working) of SmartRefreshLayout 1.x's RefreshKernel: handed to a 1.x component, it passes the call to
// the 2.x kernel.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    /** Fills the area the component uncovers with the colour. */
    RefreshKernel requestDrawBackgroundFor(RefreshInternal internal, int backgroundColor);
}
