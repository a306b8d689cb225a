// Stand-in for the native A9 visual-search engine's point vector (the native library is not available here).
package com.a9.vs.mobile.library.impl.jni;

import java.util.ArrayList;

public class VectorOfPoint2f extends ArrayList<Point2f> {
}
