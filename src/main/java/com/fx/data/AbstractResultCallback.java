package com.fx.data;

/**
 * Abstract implementation of {@link ResultCallback} interface.
 */
public abstract class AbstractResultCallback<T1, T2, T3> implements ResultCallback<T1, T2, T3> {

}
