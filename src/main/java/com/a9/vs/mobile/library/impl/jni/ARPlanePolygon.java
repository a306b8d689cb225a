/*
 * Wraps a native plane record the same way the engine wrapper does: swigCPtr holds its address,
 * and each getter or setter forwards to a field accessor in A9VSMobileJNI. Getters for object
 * fields wrap the returned address in a new non-owning wrapper, or return null when the address is
 * 0. Enum fields cross as int values and are translated by the nested Orientation and Type enums.
 * delete() and finalize() free the record only when this wrapper owns it.
 */
package com.a9.vs.mobile.library.impl.jni;

public class ARPlanePolygon {
  public transient long swigCPtr;
  public transient boolean swigCMemOwn;

  public ARPlanePolygon(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(ARPlanePolygon obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The same single release as the engine wrapper: ownership is cleared before the native free and
   * the handle is zeroed afterward, so repeated calls do nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_ARPlanePolygon(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @Override
  public void finalize() {
    delete();
  }

  public void setCenter(Point3f center) {
    A9VSMobileJNI.ARPlanePolygon_center_set(swigCPtr, this, Point3f.getCPtr(center), center);
  }

  /**
   * Each call builds a new Point3f with cMemoryOwn false, so deleting or finalizing the returned
   * object never frees the native data. The other object getters in this class follow the same
   * rule.
   */
  public Point3f getCenter() {
    long cPtr = A9VSMobileJNI.ARPlanePolygon_center_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Point3f(cPtr, false);
  }

  public void setWorldTransform(Matrix4f worldTransform) {
    A9VSMobileJNI.ARPlanePolygon_worldTransform_set(swigCPtr, this, Matrix4f.getCPtr(worldTransform), worldTransform);
  }

  public Matrix4f getWorldTransform() {
    long cPtr = A9VSMobileJNI.ARPlanePolygon_worldTransform_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Matrix4f(cPtr, false);
  }

  public void setNormal(Point3f normal) {
    A9VSMobileJNI.ARPlanePolygon_normal_set(swigCPtr, this, Point3f.getCPtr(normal), normal);
  }

  public Point3f getNormal() {
    long cPtr = A9VSMobileJNI.ARPlanePolygon_normal_get(swigCPtr, this);
    return (cPtr == 0) ? null : new Point3f(cPtr, false);
  }

  public void setPolygon(VectorOfVector3f polygon) {
    A9VSMobileJNI.ARPlanePolygon_polygon_set(swigCPtr, this, VectorOfVector3f.getCPtr(polygon), polygon);
  }

  public VectorOfVector3f getPolygon() {
    long cPtr = A9VSMobileJNI.ARPlanePolygon_polygon_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VectorOfVector3f(cPtr, false);
  }

  public void setPolygonCollider(VectorOfVector3f polygonCollider) {
    A9VSMobileJNI.ARPlanePolygon_polygonCollider_set(swigCPtr, this, VectorOfVector3f.getCPtr(polygonCollider), polygonCollider);
  }

  public VectorOfVector3f getPolygonCollider() {
    long cPtr = A9VSMobileJNI.ARPlanePolygon_polygonCollider_get(swigCPtr, this);
    return (cPtr == 0) ? null : new VectorOfVector3f(cPtr, false);
  }

  /**
   * type.swigValue() throws NullPointerException for null before any native call; setOrientation
   * behaves the same way.
   */
  public void setType(Type type) {
    A9VSMobileJNI.ARPlanePolygon_type_set(swigCPtr, this, type.swigValue());
  }

  /**
   * The int goes through Type.swigToEnum, so a value with no matching constant raises
   * IllegalArgumentException instead of returning null.
   */
  public Type getType() {
    return Type.swigToEnum(A9VSMobileJNI.ARPlanePolygon_type_get(swigCPtr, this));
  }

  public void setOrientation(Orientation orientation) {
    A9VSMobileJNI.ARPlanePolygon_orientation_set(swigCPtr, this, orientation.swigValue());
  }

  public Orientation getOrientation() {
    return Orientation.swigToEnum(A9VSMobileJNI.ARPlanePolygon_orientation_get(swigCPtr, this));
  }

  public void setId(String id) {
    A9VSMobileJNI.ARPlanePolygon_id_set(swigCPtr, this, id);
  }

  public String getId() {
    return A9VSMobileJNI.ARPlanePolygon_id_get(swigCPtr, this);
  }

  /**
   * Allocates a new native record owned by this wrapper.
   */
  public ARPlanePolygon() {
    this(A9VSMobileJNI.new_ARPlanePolygon(), true);
  }

  /**
   * Every constant uses the no-argument constructor, so values follow declaration order from
   * SwigNext.next: HORIZONTAL_DOWN 0, HORIZONTAL_UP 1, VERTICAL 2, UNKNOWN 3.
   */
  public enum Orientation {
    HORIZONTAL_DOWN,
    HORIZONTAL_UP,
    VERTICAL,
    UNKNOWN;

    public final int swigValue() {
      return swigValue;
    }

    /**
     * First tries the value as an array index and accepts it only if that constant's value
     * matches, then falls back to a linear scan for constants numbered away from their position.
     * With these constants, swigToEnum(2) returns VERTICAL on the fast path, and swigToEnum(4)
     * fails both paths and throws.
     */
    public static Orientation swigToEnum(int swigValue) {
      Orientation[] swigValues = Orientation.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Orientation swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Orientation.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Orientation() {
      this.swigValue = SwigNext.next++;
    }

    /**
     * The int and copy constructors reset the counter to one past the value they assign, so any
     * constant declared after them continues numbering from there.
     */
    @SuppressWarnings("unused")
    private Orientation(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private Orientation(Orientation swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    public final int swigValue;

    /**
     * The counter sits in a nested class because an enum constructor may not read a non-constant
     * static field of its own enum.
     */
    public static class SwigNext {
      public static int next = 0;
    }
  }

  /**
   * Numbered the same way as Orientation: REAL 0, ESTIMATED 1, MANUAL 2, UNKNOWN 3. Its swigToEnum
   * and counter work as they do there.
   */
  public enum Type {
    REAL,
    ESTIMATED,
    MANUAL,
    UNKNOWN;

    public final int swigValue() {
      return swigValue;
    }

    public static Type swigToEnum(int swigValue) {
      Type[] swigValues = Type.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (Type swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + Type.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private Type() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private Type(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private Type(Type swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    public final int swigValue;

    public static class SwigNext {
      public static int next = 0;
    }
  }

}
