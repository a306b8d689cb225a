/*
 * Wraps one native AR engine object behind a Java handle: each instance keeps the native address
 * in swigCPtr and forwards every public call, address first, to a matching static native method in
 * A9VSMobileJNI. The no-argument constructor creates and owns a new native object, while the
 * two-argument constructor adopts an existing address with the given ownership flag. Before
 * crossing into native code, wrapper arguments are reduced to their addresses through their
 * getCPtr helpers and enums to their integer swigValue. delete(), called directly or from
 * finalize(), releases an owned native object once and zeroes the handle; the forwarding methods
 * pass the handle on without checking it.
 */
package com.a9.vs.mobile.library.impl.jni;

public class AREngineFacade {
  /**
   * Address of the native engine; 0 means nothing is attached, either after delete() or when
   * constructed with 0. It is transient, so Java serialization skips it.
   */
  public transient long swigCPtr;
  /**
   * True only while this wrapper is responsible for freeing the native object; delete() reads it
   * and clears it.
   */
  public transient boolean swigCMemOwn;

  /**
   * Adopts an existing native address without allocating anything; pass cMemoryOwn true only when
   * this wrapper should free that address in delete().
   */
  public AREngineFacade(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Maps a null wrapper to address 0, so optional arguments can be forwarded without a null check
   * at every call site.
   */
  public static long getCPtr(AREngineFacade obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized so that concurrent callers, including the finalizer thread, cannot both reach the
   * native free. Ownership is cleared before the free and the handle is zeroed afterward, so a
   * repeated call finds swigCPtr 0 and does nothing, and a non-owning wrapper is only detached,
   * never freed.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        A9VSMobileJNI.delete_AREngineFacade(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Lets garbage collection release an owned native object that was never deleted explicitly;
   * after an explicit delete() this is a no-op.
   */
  @Override
  public void finalize() {
    delete();
  }

  /**
   * Each wrapper argument is passed twice, as its native address and as the Java object itself;
   * the Java reference keeps the argument reachable for the length of the call, so its finalizer
   * cannot free the native data underneath it. A null argument becomes address 0.
   */
  public boolean init(MapOfStringToString params, ARRenderEngineParams renderParams, EngineParameters engineParameters) {
    return A9VSMobileJNI.AREngineFacade_init(swigCPtr, this, MapOfStringToString.getCPtr(params), params, ARRenderEngineParams.getCPtr(renderParams), renderParams, EngineParameters.getCPtr(engineParameters), engineParameters);
  }

  public void start() {
    A9VSMobileJNI.AREngineFacade_start(swigCPtr, this);
  }

  public void stop() {
    A9VSMobileJNI.AREngineFacade_stop(swigCPtr, this);
  }

  /**
   * Unlike delete(), this forwards a native call on the still-attached object and changes neither
   * swigCPtr nor ownership, so delete() is still needed to free the native engine.
   */
  public void destroy() {
    A9VSMobileJNI.AREngineFacade_destroy(swigCPtr, this);
  }

  public boolean isPaused() {
    return A9VSMobileJNI.AREngineFacade_isPaused(swigCPtr, this);
  }

  public boolean isStopped() {
    return A9VSMobileJNI.AREngineFacade_isStopped(swigCPtr, this);
  }

  public boolean initLog(String logPath) {
    return A9VSMobileJNI.AREngineFacade_initLog(swigCPtr, this, logPath);
  }

  public void setupLogging(String logLevels, String outputFileName, boolean fileOutputEnabled) {
    A9VSMobileJNI.AREngineFacade_setupLogging(swigCPtr, this, logLevels, outputFileName, fileOutputEnabled);
  }

  public void enableSnapshot() {
    A9VSMobileJNI.AREngineFacade_enableSnapshot(swigCPtr, this);
  }

  public boolean setEnvironmentMapPath(String path) {
    return A9VSMobileJNI.AREngineFacade_setEnvironmentMapPath(swigCPtr, this, path);
  }

  public void pause() {
    A9VSMobileJNI.AREngineFacade_pause(swigCPtr, this);
  }

  public void resume() {
    A9VSMobileJNI.AREngineFacade_resume(swigCPtr, this);
  }

  public void takeSnapshot() {
    A9VSMobileJNI.AREngineFacade_takeSnapshot(swigCPtr, this);
  }

  public void setEngineParameters(EngineParameters params) {
    A9VSMobileJNI.AREngineFacade_setEngineParameters(swigCPtr, this, EngineParameters.getCPtr(params), params);
  }

  /**
   * The room handler crosses by address alone, without its Java object, unlike the other wrapper
   * arguments in this class; setRoom passes it the same way.
   */
  public boolean captureRoom(String roomInstanceId, String roomCategoryId, SWIGTYPE_p_FezMobile__ARRoomDataHandler dataHandler) {
    return A9VSMobileJNI.AREngineFacade_captureRoom(swigCPtr, this, roomInstanceId, roomCategoryId, SWIGTYPE_p_FezMobile__ARRoomDataHandler.getCPtr(dataHandler));
  }

  public boolean populateRoomWithLayout(String layoutId) {
    return A9VSMobileJNI.AREngineFacade_populateRoomWithLayout(swigCPtr, this, layoutId);
  }

  public boolean captureView(String viewId) {
    return A9VSMobileJNI.AREngineFacade_captureView(swigCPtr, this, viewId);
  }

  public boolean captureLayout(String layoutId) {
    return A9VSMobileJNI.AREngineFacade_captureLayout(swigCPtr, this, layoutId);
  }

  public boolean displayView(String viewId) {
    return A9VSMobileJNI.AREngineFacade_displayView(swigCPtr, this, viewId);
  }

  public boolean removeView(String viewId) {
    return A9VSMobileJNI.AREngineFacade_removeView(swigCPtr, this, viewId);
  }

  public boolean removeLayout(String layoutId) {
    return A9VSMobileJNI.AREngineFacade_removeLayout(swigCPtr, this, layoutId);
  }

  public boolean removeRoom() {
    return A9VSMobileJNI.AREngineFacade_removeRoom(swigCPtr, this);
  }

  public boolean setRoom(SWIGTYPE_p_FezMobile__ARRoomDataHandler room) {
    return A9VSMobileJNI.AREngineFacade_setRoom(swigCPtr, this, SWIGTYPE_p_FezMobile__ARRoomDataHandler.getCPtr(room));
  }

  public boolean loadModel(ByteArray data, String format, String modelId) {
    return A9VSMobileJNI.AREngineFacade_loadModel(swigCPtr, this, ByteArray.getCPtr(data), data, format, modelId);
  }

  public int modelHitTest(float x, float y) {
    return A9VSMobileJNI.AREngineFacade_modelHitTest(swigCPtr, this, x, y);
  }

  public boolean place(int modelIndex, PlaneLocation hitTest) {
    return A9VSMobileJNI.AREngineFacade_place(swigCPtr, this, modelIndex, PlaneLocation.getCPtr(hitTest), hitTest);
  }

  public void clearModels() {
    A9VSMobileJNI.AREngineFacade_clearModels(swigCPtr, this);
  }

  public void setModelBoundingBoxVisibility(boolean hidden) {
    A9VSMobileJNI.AREngineFacade_setModelBoundingBoxVisibility(swigCPtr, this, hidden);
  }

  public boolean setModelHighlight(int modelIndex, boolean hidden) {
    return A9VSMobileJNI.AREngineFacade_setModelHighlight(swigCPtr, this, modelIndex, hidden);
  }

  /**
   * controlState is converted with swigValue(), so a null TouchState throws NullPointerException
   * before native code is reached; the previous and current coordinates are forwarded unchanged.
   */
  public void pan(GestureHandler.TouchState controlState, float prevX, float prevY, float x, float y) {
    A9VSMobileJNI.AREngineFacade_pan(swigCPtr, this, controlState.swigValue(), prevX, prevY, x, y);
  }

  /**
   * Same conversion and null behaviour as pan, with the two-finger native entry point.
   */
  public void twoFingerPan(GestureHandler.TouchState controlState, float prevX, float prevY, float x, float y) {
    A9VSMobileJNI.AREngineFacade_twoFingerPan(swigCPtr, this, controlState.swigValue(), prevX, prevY, x, y);
  }

  /**
   * Same as pan, but only horizontal positions are passed, the previous x and the current x.
   */
  public void rotate(GestureHandler.TouchState controlState, float prevX, float x) {
    A9VSMobileJNI.AREngineFacade_rotate(swigCPtr, this, controlState.swigValue(), prevX, x);
  }

  /**
   * hitTest is handed over by address, so native code works on the caller's PlaneLocation itself;
   * the boolean result is returned unchanged.
   */
  public boolean getModelPosition(int modelIndex, PlaneLocation hitTest) {
    return A9VSMobileJNI.AREngineFacade_getModelPosition(swigCPtr, this, modelIndex, PlaneLocation.getCPtr(hitTest), hitTest);
  }

  public void processNextARPlanesVector(VectorOfARPlanePolygon planes) {
    A9VSMobileJNI.AREngineFacade_processNextARPlanesVector(swigCPtr, this, VectorOfARPlanePolygon.getCPtr(planes), planes);
  }

  public boolean addARPlane(ARPlanePolygon plane) {
    return A9VSMobileJNI.AREngineFacade_addARPlane(swigCPtr, this, ARPlanePolygon.getCPtr(plane), plane);
  }

  public boolean addVerticalARPlane(float c2Dx1, float c2Dx2, float c2Dy, float c3_height, String planeId) {
    return A9VSMobileJNI.AREngineFacade_addVerticalARPlane(swigCPtr, this, c2Dx1, c2Dx2, c2Dy, c3_height, planeId);
  }

  public boolean updateARPlane(ARPlanePolygon plane) {
    return A9VSMobileJNI.AREngineFacade_updateARPlane(swigCPtr, this, ARPlanePolygon.getCPtr(plane), plane);
  }

  public boolean removeARPlane(String planeId) {
    return A9VSMobileJNI.AREngineFacade_removeARPlane(swigCPtr, this, planeId);
  }

  public void processNextARSceneData(ARSceneData sceneData) {
    A9VSMobileJNI.AREngineFacade_processNextARSceneData(swigCPtr, this, ARSceneData.getCPtr(sceneData), sceneData);
  }

  public void processNextImageFrame(ImageBuffer image, ExtraFrameData extraData) {
    A9VSMobileJNI.AREngineFacade_processNextImageFrame(swigCPtr, this, ImageBuffer.getCPtr(image), image, ExtraFrameData.getCPtr(extraData), extraData);
  }

  public void processNextDeviceMotion(DeviceMotion deviceMotion) {
    A9VSMobileJNI.AREngineFacade_processNextDeviceMotion(swigCPtr, this, DeviceMotion.getCPtr(deviceMotion), deviceMotion);
  }

  public void processNextSensorData(SensorData sensorData) {
    A9VSMobileJNI.AREngineFacade_processNextSensorData(swigCPtr, this, SensorData.getCPtr(sensorData), sensorData);
  }

  public void render() {
    A9VSMobileJNI.AREngineFacade_render(swigCPtr, this);
  }

  public void set3DPoints(VectorOfVector3f points) {
    A9VSMobileJNI.AREngineFacade_set3DPoints(swigCPtr, this, VectorOfVector3f.getCPtr(points), points);
  }

  public void set3DPointsVisibility(boolean visible) {
    A9VSMobileJNI.AREngineFacade_set3DPointsVisibility(swigCPtr, this, visible);
  }

  public void clearPlanes() {
    A9VSMobileJNI.AREngineFacade_clearPlanes(swigCPtr, this);
  }

  /**
   * The three overloads map to three separate native entry points (__SWIG_0, __SWIG_1, __SWIG_2),
   * chosen at compile time by Java overload resolution on the argument list. In this one a null
   * exemptIds becomes address 0.
   */
  public void setPlanesVisibility(boolean visible, VectorOfString exemptIds) {
    A9VSMobileJNI.AREngineFacade_setPlanesVisibility__SWIG_0(swigCPtr, this, visible, VectorOfString.getCPtr(exemptIds), exemptIds);
  }

  public void setPlanesVisibility(boolean visible) {
    A9VSMobileJNI.AREngineFacade_setPlanesVisibility__SWIG_1(swigCPtr, this, visible);
  }

  /**
   * orientation.swigValue() is called first, so a null orientation throws NullPointerException
   * here, as it does in countPlanes.
   */
  public void setPlanesVisibility(boolean visible, ARPlanePolygon.Orientation orientation) {
    A9VSMobileJNI.AREngineFacade_setPlanesVisibility__SWIG_2(swigCPtr, this, visible, orientation.swigValue());
  }

  public void registerDelegate(AREngineDelegate ared) {
    A9VSMobileJNI.AREngineFacade_registerDelegate(swigCPtr, this, AREngineDelegate.getCPtr(ared), ared);
  }

  public long countPlanes(ARPlanePolygon.Orientation orientation) {
    return A9VSMobileJNI.AREngineFacade_countPlanes(swigCPtr, this, orientation.swigValue());
  }

  /**
   * Returns nothing, so whatever the native side produces can reach the caller only through the
   * supplied returnSpace vector.
   */
  public void getMetricsPropertyKeys(VectorOfString returnSpace) {
    A9VSMobileJNI.AREngineFacade_getMetricsPropertyKeys(swigCPtr, this, VectorOfString.getCPtr(returnSpace), returnSpace);
  }

  /**
   * Both maps are supplied by the caller and passed by address, so any diagnostics come back only
   * through them.
   */
  public void getAndResetSessionDiagnosticData(MapOfStringToByteArray byteArrayDiagnostics, MapOfStringToString stringDiagnostics) {
    A9VSMobileJNI.AREngineFacade_getAndResetSessionDiagnosticData(swigCPtr, this, MapOfStringToByteArray.getCPtr(byteArrayDiagnostics), byteArrayDiagnostics, MapOfStringToString.getCPtr(stringDiagnostics), stringDiagnostics);
  }

  /**
   * Same pattern as the diagnostics call: the caller supplies the two maps, and any values return
   * only through them.
   */
  public void getAndResetMetricsPropertyMaps(MapOfStringToUInt uintMap, MapOfStringToDouble doubleMap) {
    A9VSMobileJNI.AREngineFacade_getAndResetMetricsPropertyMaps(swigCPtr, this, MapOfStringToUInt.getCPtr(uintMap), uintMap, MapOfStringToDouble.getCPtr(doubleMap), doubleMap);
  }

  public void setOrientation(Orientation hint) {
    A9VSMobileJNI.AREngineFacade_setOrientation(swigCPtr, this, hint.swigValue());
  }

  public boolean renderingPrePass() {
    return A9VSMobileJNI.AREngineFacade_renderingPrePass(swigCPtr, this);
  }

  /**
   * position is passed by address alongside the boolean result, the same pattern as
   * getModelPosition.
   */
  public boolean planeHitTest(float x, float y, PlaneLocation position) {
    return A9VSMobileJNI.AREngineFacade_planeHitTest(swigCPtr, this, x, y, PlaneLocation.getCPtr(position), position);
  }

  public void setGravityCorrection(boolean shouldCorrectHorizontalPlane) {
    A9VSMobileJNI.AREngineFacade_setGravityCorrection(swigCPtr, this, shouldCorrectHorizontalPlane);
  }

  /**
   * The caller supplies the corners vector and the method returns nothing, so any result can reach
   * the caller only through that vector.
   */
  public void getSurfaceROIFourCorners(VectorOfPoint2f corners) {
    A9VSMobileJNI.AREngineFacade_getSurfaceROIFourCorners(swigCPtr, this, VectorOfPoint2f.getCPtr(corners), corners);
  }

  /**
   * Allocates a fresh native engine and marks this wrapper as its owner, so delete() or
   * finalization frees it.
   */
  public AREngineFacade() {
    this(A9VSMobileJNI.new_AREngineFacade(), true);
  }

}
