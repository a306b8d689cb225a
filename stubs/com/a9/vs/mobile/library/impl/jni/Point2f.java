// Stand-in for the native A9 visual-search engine's point type (the native library is not available here).
package com.a9.vs.mobile.library.impl.jni;

public class Point2f {
    private final float mX;
    private final float mY;

    public Point2f(float x, float y) {
        mX = x;
        mY = y;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }
}
