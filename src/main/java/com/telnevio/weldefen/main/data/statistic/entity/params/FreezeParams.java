/*
 * Parameter payload extending BaseParams with performance and network readings plus a source user
 * code, each exposed through a getter and setter pair. Every reading is kept as a String,
 * including numeric ones such as frame rate or bitrate, so formatting and units depend entirely on
 * what the setter receives. No field has a default value, so any reading that is never set stays
 * null.
 */
package com.telnevio.weldefen.main.data.statistic.entity.params;

public class FreezeParams extends BaseParams {

    /**
     * Each class in a Serializable hierarchy carries its own version id; this one covers only the
     * fields declared in this subclass.
     */
    private static final long serialVersionUID = -9052808323966671548L;

    private String cpuUsage;
    private String fps;
    private String gpuUsage;
    private String isp;
    private String kbps;
    private String memoryUsage;
    private String network;
    private String resolutionRatio;
    private String sourceUserCode;
    private String networkType;

    public FreezeParams() {
    }

    public String getCpuUsage() {
        return cpuUsage;
    }

    public String getFps() {
        return fps;
    }

    public String getGpuUsage() {
        return gpuUsage;
    }

    public String getIsp() {
        return isp;
    }

    public String getKbps() {
        return kbps;
    }

    public String getMemoryUsage() {
        return memoryUsage;
    }

    public String getNetwork() {
        return network;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getResolutionRatio() {
        return resolutionRatio;
    }

    public String getSourceUserCode() {
        return sourceUserCode;
    }

    public void setCpuUsage(String cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public void setFps(String fps) {
        this.fps = fps;
    }

    public void setGpuUsage(String gpuUsage) {
        this.gpuUsage = gpuUsage;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }

    public void setKbps(String kbps) {
        this.kbps = kbps;
    }

    public void setMemoryUsage(String memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setResolutionRatio(String resolutionRatio) {
        this.resolutionRatio = resolutionRatio;
    }

    public void setSourceUserCode(String sourceUserCode) {
        this.sourceUserCode = sourceUserCode;
    }
}
