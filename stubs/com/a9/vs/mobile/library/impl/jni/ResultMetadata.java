// Stand-in for the native A9 visual-search engine's result metadata (the native library is not
// available here): carries the server's decorator JSON.
package com.a9.vs.mobile.library.impl.jni;

public class ResultMetadata {
    private final String mMobileDecorator;

    public ResultMetadata(String mobileDecorator) {
        mMobileDecorator = mobileDecorator;
    }

    public String getMobileDecorator() {
        return mMobileDecorator;
    }
}
