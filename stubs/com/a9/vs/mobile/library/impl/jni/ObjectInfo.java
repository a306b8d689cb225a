// Stand-in for the native A9 visual-search engine's decoded object (the native library is not
// available here): one object that the engine found, with its type and content.
package com.a9.vs.mobile.library.impl.jni;

import java.util.HashMap;
import java.util.Map;

public class ObjectInfo {
    private final ContentType mContentType;
    private final String mContent;
    private final Map<String, String> mProperties = new HashMap<>();
    private final VectorOfPoint2f mLocation = new VectorOfPoint2f();

    public ObjectInfo(ContentType contentType, String content) {
        mContentType = contentType;
        mContent = content;
    }

    public ContentType getContentType() {
        return mContentType;
    }

    public String getContent() {
        return mContent;
    }

    public Map<String, String> getProperties() {
        return mProperties;
    }

    public VectorOfPoint2f getLocation() {
        return mLocation;
    }

    /** The stand-in finds no nested objects. */
    public VectorOfObjectInfo getSubContents() {
        return null;
    }
}
