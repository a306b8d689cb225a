// Stand-in for the native A9 visual-search engine's object vector (the native library is not available here).
package com.a9.vs.mobile.library.impl.jni;

import java.util.ArrayList;

public class VectorOfObjectInfo extends ArrayList<ObjectInfo> {
}
