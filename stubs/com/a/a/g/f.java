/*
 * Stand-in for the image loader's request listener (named com.a.a.g.f), which no registry here
 * serves. Returning true from either method keeps the loader from setting the view itself.
 */
package com.a.a.g;

import com.a.a.c.b.p;
import com.a.a.g.a.n;

public interface f<R> {

    boolean a(R resource, Object model, n<R> target, com.a.a.c.a_2 dataSource, boolean isFirstResource);

    boolean a(p exception, Object model, n<R> target, boolean isFirstResource);
}
