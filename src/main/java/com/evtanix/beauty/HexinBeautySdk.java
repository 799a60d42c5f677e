/*
 * Wraps a native beauty-filter library in Java methods and can build an offscreen OpenGL ES 2
 * context through EGL for it to draw in. loadLibrary loads the shared library once per process,
 * and createInstance stores a native handle in a long field. Every other method except createEnv,
 * destroyEnv and getAssetManager passes that handle and its arguments to a private native method
 * and returns the native int or string unchanged. createEnv and destroyEnv share the three EGL
 * fields. The handle stays zero until createInstance runs. Getters write into caller-supplied
 * arrays instead of returning the value.
 */
package com.evtanix.beauty;

import android.content.res.AssetManager;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;

public class HexinBeautySdk {
    private static final String TAG = "HexinBeautySdk";
    /**
     * Shared by all instances and set only after System.loadLibrary returns, so if loading throws,
     * the flag stays false and a later call tries again.
     */
    private static boolean isLibraryLoaded = false;

    ///////////////////////////////////////////////////////////////////////////
    // Load so start
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 动态加载so库
     */
    public static void loadLibrary() {
        // System.loadLibrary maps "beauty-sdk" to the platform file name, libbeauty-sdk.so on
        // Android. The native methods below throw UnsatisfiedLinkError if they are called before
        // this has run.
        if (!isLibraryLoaded) {
            System.loadLibrary("beauty-sdk");
            isLibraryLoaded = true;
        }
    }

    /**
     * 判断so是否已经加载
     */
    public static boolean isLibraryLoaded() {
        return isLibraryLoaded;
    }
    ///////////////////////////////////////////////////////////////////////////
    // Load so end
    ///////////////////////////////////////////////////////////////////////////


    private long handle;
    /**
     * These EGL objects are created by createEnv and released by destroyEnv. mEGLSurface also
     * serves as the flag destroyEnv checks to see whether there is anything to release.
     */
    private EGLDisplay mEGLDisplay;
    private EGLSurface mEGLSurface;
    private EGLContext mEGLContext;
    /**
     * init sets this and getAssetManager returns it unchanged, so it is null before init.
     */
    private AssetManager assetManager_jni;


    /**
     * Builds an EGL display, config, context and pbuffer in that order, each step using the one
     * before. Returns 0 on success and the same code, -10003, at every failing step. Objects made
     * before a failing step stay in their fields.
     */
    public int createEnv(int width, int height) {
        // --------------------------- Get the default display ----------------------------
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // eglGetDisplay returns the EGL_NO_DISPLAY sentinel on failure, not null.
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            Log.e(TAG, "eglGetDisplay failed");
            return -10003;
        }

        // ------------------------- CREATE gl context -----------------------------------

        // init default gl environment
        {
            int[] version = new int[2];
            // Writes the EGL major version into version[0] and the minor into version[1]. On
            // failure the display field is reset to null.
            if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
                mEGLDisplay = null;
                Log.e(TAG, "eglInitialize failed");
                return -10003;
            }
        }

        EGLConfig[] eglConfig = new EGLConfig[1];
        {
            // This is the Android recordable attribute, which EGL14 has no constant for, so the
            // value is written out under that name.
            int EGL_RECORDABLE_ANDROID = 0x3142;
            // Key/value pairs ending in EGL_NONE. They ask for 8 bits per RGBA channel, a 16-bit
            // depth buffer, ES 2 rendering and pbuffer support.
            int[] attribList = {
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_DEPTH_SIZE, 16,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL_RECORDABLE_ANDROID, 1,
                    EGL14.EGL_NONE
            };

            // Find a config
            int[] numEglConfigs = new int[1];
            // Asks for at most eglConfig.length, which is one config, and puts the match count in
            // numEglConfigs[0]. Only eglConfig[0] is used later.
            if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, eglConfig, 0, eglConfig.length,
                    numEglConfigs, 0)) {
                Log.e(TAG, "eglChooseConfig failed");
                return -10003;
            }

            // eglChooseConfig can succeed and still find no match, so the count is checked
            // separately from the return value.
            if (numEglConfigs[0] <= 0) {
                Log.e(TAG, "Unable to find any matching EGL config");
                return -10003;
            }
        }

        // Create a context
        {
            // Client version 2 matches the EGL_OPENGL_ES2_BIT asked for in the config. Passing
            // EGL_NO_CONTEXT as the share context means no GL objects are shared with other
            // contexts.
            int[] contextAttribList = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            mEGLContext = EGL14.eglCreateContext(mEGLDisplay, eglConfig[0], EGL14.EGL_NO_CONTEXT,
                    contextAttribList, 0);
            if (mEGLContext == EGL14.EGL_NO_CONTEXT) {
                Log.e(TAG, "Failed to create EGL context");
                return -10003;
            }
        }

        {
            //initialize with a pbuffer
            int[] bufferValues = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};

            // The pbuffer takes its size straight from the arguments. For example, createEnv(720,
            // 1280) gives a 720x1280 offscreen surface.
            mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, eglConfig[0], bufferValues, 0);
            // Both null and EGL_NO_SURFACE count as failure.
            if (mEGLSurface == null || mEGLSurface == EGL14.EGL_NO_SURFACE) {
                Log.e(TAG, "suface is null");
                return -10003;
            }

            // Connect the context to the surface
            if (!EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
                Log.e(TAG, "faild to create gl context!");
                return -10003;
            }
        }

        // After success the context is current only on the thread that called createEnv. EGL binds
        // contexts per thread, so GL work that relies on it has to run on that same thread.
        return 0;
    }

    /**
     * The mEGLSurface guard makes this do nothing before createEnv and on a second call, because
     * the first call sets the field back to null.
     */
    public void destroyEnv() {
        if (mEGLSurface != null) {
            // Unbinds the context and surface first. Otherwise EGL defers destroying objects that
            // are still current.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);

            // eglReleaseThread frees this thread's EGL state, and eglTerminate then releases the
            // display's resources.
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEGLDisplay);

            // Resets the fields to EGL's "no object" sentinels and null, so a repeated destroyEnv
            // skips the cleanup.
            mEGLContext = EGL14.EGL_NO_CONTEXT;
            mEGLDisplay = EGL14.EGL_NO_DISPLAY;
            mEGLSurface = null;
        }
    }


    /**
     * Fills the caller's byte array with the full parameter set. The caller chooses the array's
     * size and gets back the native result code.
     */
    public int getAllParamsWithString(byte[] params) {
        return nativeGetAllParamsInString(handle, params);
    }

    public AssetManager getAssetManager() {
        return assetManager_jni;
    }

    /**
     * 创建sdk实例
     */
    public void createInstance() {
        // Replaces any earlier handle without destroying the native instance it pointed to.
        handle = nativeCreateInstance();
    }

    /**
     * 销毁sdk实例
     */
    public void destroyInstance() {
        // Passes the handle to native code but leaves the field holding its value.
        nativeDestroyInstance(handle);
    }

    /**
     * 初始化sdk
     */
    public int init(int poseWidth, int poseHeight, String licensePath, AssetManager assetManager, int processMode) {
        // Stores the AssetManager before calling native init, so getAssetManager already returns
        // it while nativeInit runs. licensePath reaches native code as its envPath argument.
        this.assetManager_jni = assetManager;
        return nativeInit(handle, poseWidth, poseHeight, licensePath, processMode);
    }

    /**
     * 根据错误码获取错误信息
     */
    public String getErrorMsg(int errorCode) {
        // Returns the native message for a code returned by any of the other methods.
        return nativeGetErrorMsg(handle, errorCode);
    }

    /**
     * 设置orientation
     */
    public int setOrientation(int orientation) {
        return nativeSetOrientation(handle, orientation);
    }

    /**
     * 通过json字符串设置全部参数
     *
     * @param paramString json字符串
     * @return 操作的结果
     */
    public int setAllParamsWithString(String paramString) {
        return nativeSetAllParamsWithString(handle, paramString);
    }

    /**
     * 通过json字符串设置美颜参数
     *
     * @param paramString json字符串
     * @return 操作的结果
     */
    public int setFaceBeautyParamsWithString(String paramString) {
        return nativeSetFaceBeautyParamsWithString(handle, paramString);
    }

    /**
     * Output is written into the caller's byte array, the same out-parameter style as the other
     * getters, and the returned int comes from native code.
     */
    public int getFaceBeautyParamsInString(byte[] params) {
        return nativeGetFaceBeautyParamsInString(handle, params);
    }

    /**
     * 通过样式设置美颜参数
     *
     * @param styleId 美颜样式index
     * @return 操作的结果
     */
    public int setFaceBeautyParamsWithStyle(int styleId) {
        return nativeSetFaceBeautyParamsWithStyle(handle, styleId);
    }

    /**
     * The chosen beauty style is written into the caller's int array, not returned.
     */
    public int getFaceFaceBeautyStyle(int[] styleId) {
        return nativeGetFaceBeautyStyle(handle, styleId);
    }

    /**
     * 通过float设置美颜参数
     *
     * @param paramId 美颜参数索引
     * @param epsilon 美颜参数值
     * @return 操作的结果
     */
    public int setFaceBeautyFloatParam(int paramId, float epsilon) {
        return nativeSetFaceBeautyFloatParam(handle, paramId, epsilon);
    }

    /**
     * @return 操作的结果
     */
    public int getFaceBeautyFloatParam(int paramId, float[] epsilon) {
        // The value for paramId goes into the caller's float array, which pairs with
        // setFaceBeautyFloatParam.
        return nativeGetFaceBeautyFloatParam(handle, paramId, epsilon);
    }

    /**
     * 恢复美颜效果
     */
    public int resetFaceBeautyParams() {
        return nativeResetFaceBeautyParams(handle);
    }

    /**
     * 通过json字符串设置微整型参数
     *
     * @param paramString json字符串
     * @return 操作的结果
     */
    public int setFaceReshapeParamsWithString(String paramString) {
        return nativeSetFaceReshapeParamsWithString(handle, paramString);
    }

    /**
     * 获取微整型参数字符串
     *
     * @param paramString 输出缓冲区
     * @return 操作的结果
     */
    public int getFaceReshapeParamsInString(byte[] paramString) {
        // The result is written into the caller's buffer, like getFaceBeautyParamsInString.
        return nativeGetFaceReshapeParamsInString(handle, paramString);
    }

    /**
     * 通过样式设置塑形参数
     *
     * @param styleId 塑形样式index
     * @return 操作的结果
     */
    public int setFaceReshapeParamsWithStyle(int styleId) {
        return nativeSetFaceReshapeParamsWithStyle(handle, styleId);
    }

    public int getFaceFaceReshapeStyle(int[] styleId) {
        return nativeGetFaceReshapeStyle(handle, styleId);
    }

    /**
     * 通过float设置微整型参数
     *
     * @param styleId 动作样式在人脸样式中的偏移量
     * @param epsilon 塑形动作偏移参数
     * @return 操作的结果
     */
    public int setFaceReshapeFloatParam(int styleId, float epsilon) {
        // styleId is passed to native code as its factorId argument.
        return nativeSetFaceReshapeFloatParam(handle, styleId, epsilon);
    }

    /**
     * 获取微整型float参数
     *
     * @param styleId 动作样式在人脸样式中的偏移量
     * @param epsilon 塑形动作偏移参数
     * @return 操作的结果
     */
    public int getFaceReshapeFloatParam(int styleId, float[] epsilon) {
        return nativeGetFaceReshapeFloatParam(handle, styleId, epsilon);
    }

    /**
     * 恢复微整型效果
     */
    public int resetFaceReshapeParams() {
        return nativeResetFaceReshapeParams(handle);
    }

    /**
     * 获取渲染后的一帧
     */
    public int getRenderedBuffer(int x, int y, int width, int height, byte[] buffer) {
        // Copies a width by height region starting at (x, y) of the rendered result into the
        // caller's buffer, so the buffer has to be allocated to fit that region.
        return nativeGetRenderedBuffer(handle, x, y, width, height, buffer);
    }

    /**
     * 处理一帧图像数据
     */
    public int renderBuffer(byte[] inData, int width, int height, int imageFormat, int angle) {
        // Sends one frame of raw bytes along with its size, its format code and its rotation angle
        // to native code.
        return nativeRenderBuffer(handle, inData, width, height, imageFormat, angle);
    }

    /**
     * 渲染视频
     */
    public int renderVideoFile(String inFile, String outFile) {
        // Passes both file paths to native code, which reads from inFile and writes to outFile.
        return nativeRenderVideoFile(handle, inFile, outFile);
    }

    /**
     * 清空滤镜
     */
    public int clearFilter() {
        return nativeClearFilter(handle);
    }

    /**
     * 获取滤镜参数
     */
    public int getFilter(int[] params) {
        // The current filter id is written into the caller's int array, which pairs with
        // setFilter.
        return nativeGetFilter(handle, params);
    }

    /**
     * 获取滤镜的强度
     */
    public int getFilterIntensity(float[] intensity) {
        // The current strength is written into the caller's float array, which pairs with
        // setFilterIntensity.
        return nativeGetFilterIntensity(handle, intensity);
    }

    /**
     * 设置滤镜
     */
    public int setFilter(int filterId) {
        return nativeSetFilter(handle, filterId);
    }

    /**
     * 设置滤镜的强度
     */
    public int setFilterIntensity(float intensity) {
        return nativeSetFilterIntensity(handle, intensity);
    }


    /**
     * 获得大眼窄脸等样式
     */
    public int getFaceDistortType(int[] mode) {
        // The current distort mode is written into the caller's int array, which pairs with
        // setFaceDistortType.
        return nativeGetFaceDistortType(handle, mode);
    }

    /**
     * 设置大眼窄脸等样式
     */
    public int setFaceDistortType(int mode) {
        return nativeSetFaceDistortType(handle, mode);
    }

    /*****************************************************
     * 以下为私有native方法
     ******************************************************/
    private native long nativeCreateInstance();

    private native void nativeDestroyInstance(long handle);

    /**
     * Receives the license path from init under the name envPath.
     */
    private native int nativeInit(long handle, int poseWidth, int poseHeight, String envPath, int processMode);

    private native String nativeGetErrorMsg(long handle, int code);

    private native int nativeSetOrientation(long handle, int orientation);

    private native int nativeSetFaceBeautyParamsWithString(long handle, String paramString);

    private native int nativeGetFaceBeautyParamsInString(long handle, byte[] param);

    private native int nativeSetFaceBeautyParamsWithStyle(long handle, int styleIndex);

    private native int nativeGetFaceBeautyStyle(long handle, int[] index);

    private native int nativeSetFaceBeautyFloatParam(long handle, int factorId, float epsilon);

    private native int nativeGetFaceBeautyFloatParam(long handle, int factorId, float[] epsilon);

    private native int nativeSetFaceReshapeParamsWithString(long handle, String param);

    private native int nativeGetFaceReshapeParamsInString(long handle, byte[] param);

    private native int nativeSetFaceReshapeParamsWithStyle(long handle, int styleIndex);

    private native int nativeGetFaceReshapeStyle(long handle, int[] index);

    private native int nativeSetFaceReshapeFloatParam(long handle, int factorId, float epsilon);

    private native int nativeGetFaceReshapeFloatParam(long handle, int factorId, float[] epsilon);

    /**
     * No Java method in this class calls nativeDrawFrame.
     */
    private native void nativeDrawFrame(long handle, float[] matrix);

    private native int nativeResetFaceBeautyParams(long handle);

    private native int nativeResetFaceReshapeParams(long handle);

    private native int nativeRenderBuffer(long handle, byte[] buf, int width, int height, int imageformat, int angle);

    private native int nativeRenderVideoFile(long handle, String inData, String outPath);

    private native int nativeClearFilter(long handle);

    private native int nativeGetRenderedBuffer(long handle, int x, int y, int width, int height, byte[] buf);

    private native int nativeGetFilter(long handle, int[] value);

    private native int nativeGetFilterIntensity(long handle, float[] intensity);

    private native int nativeSetFilter(long handle, int index);

    private native int nativeSetFilterIntensity(long handle, float intensity);

    private native int nativeSetAllParamsWithString(long handle, String filterParam);

    private native int nativeGetAllParamsInString(long handle, byte[] filterParam);

    private native int nativeSetFaceDistortType(long handle, int mode);

    private native int nativeGetFaceDistortType(long handle, int[] mode);
}
