/*
 * Copies a native recognition result into a Java object: its content type, its content text and,
 * recursively, the results nested inside it.
 */
package com.valrorel.android.engine.library.objectinfo;

import android.graphics.PointF;

import com.a9.vs.mobile.library.impl.jni.ObjectInfo;
import com.a9.vs.mobile.library.impl.jni.Point2f;
import com.a9.vs.mobile.library.impl.jni.VectorOfPoint2f;

import java.util.ArrayList;
import java.util.List;

/**
 * Object info.
 */
public class FlowObjectInfo {
  public FlowContentType flowContentType;
  public String content;
  public List<FlowObjectInfo> subContents;

  /**
   * @param info Object info.
   */
  public FlowObjectInfo(ObjectInfo info) {
    // Works only while the native ordinal is below values().length; a larger one throws
    // ArrayIndexOutOfBoundsException, and a differing order maps the result to the wrong constant.
    this.flowContentType = FlowContentType.values()[info.getContentType().ordinal()];
    this.content = info.getContent();
    info.getProperties();

    VectorOfPoint2f vecLocation = info.getLocation();
    List<PointF> location = new ArrayList<>(4);
    float x = 0, y = 0;
    for (int i = 0; i < vecLocation.size(); i++) {
      Point2f point = vecLocation.get(i);
      location.add(new PointF(point.getX(), point.getY()));
      x += point.getX();
      y += point.getY();
    }

    final PointF centroid;
    if (vecLocation.size() > 0L) {
      float cx = 1f / vecLocation.size() * x;
      float cy = 1f / vecLocation.size() * y;
      centroid = new PointF(cx, cy);
    } else {
      centroid = new PointF(-1, -1);
    }
    // subContents stays null when the native list is null, so readers must check for null; each
    // nested item is converted through this same constructor.
    if (info.getSubContents() != null) {
      subContents = new ArrayList<>();
      for (int i = 0; i < info.getSubContents().size(); i++) {
        subContents.add(new FlowObjectInfo(info.getSubContents().get(i)));
      }
    }

  }
}
