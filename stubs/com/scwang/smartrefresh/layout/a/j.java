/*
 * Stand-in for SmartRefreshLayout's refresh layout interface (named j there), which no registry
 * here serves.
 */
package com.scwang.smartrefresh.layout.a;

public interface j {
}
