package com.fx.data;

/** A holder that an inner class or a callee fills with a result for its caller. */
public class FmResult<T1, T2> {
    public T1 mResult;
}
