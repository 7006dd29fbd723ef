/*
 * Stand-in for SmartRefreshLayout's refresh listener (named c there), which no registry here
 * serves: a_ runs when the user pulls to refresh.
 */
package com.scwang.smartrefresh.layout.e;

import com.scwang.smartrefresh.layout.a.j;

public interface c {

    void a_(j refreshLayout);
}
