/*
 * Stand-in for the permission request's action (named com.yanzhenjie.permission.a_2), which no
 * registry here serves: told the granted or the refused permissions.
 */
package com.yanzhenjie.permission;

import java.util.List;

public interface a_2 {

    void a(List<String> permissions);
}
