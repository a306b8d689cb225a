/*
 * Declares an empty type that HttpManager implements and request constructors accept.
 */
package com.valrorel.android.engine.library.impl.servermatch.threads;

public interface ThreadPoolManagerInterface {
}
