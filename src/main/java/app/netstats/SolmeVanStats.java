/*
 * A mutable holder for network quality figures reported by the server: lag, a lag level, the
 * packet loss rate and a score. Each figure has a plain getter and setter.
 */
package app.netstats;

/**
 * 服务器统计的网络质量
 */
public class SolmeVanStats {

    /**
     * Starts at -1 until it is set, as packetLossRate and score do; lagLevel starts at 0 instead.
     */
    private int lag = -1;

    private int lagLevel = 0;

    /**
     * 丢包率
     */
    private float packetLossRate = -1.0f;

    /**
     * 网络质量评分
     */
    private int score = -1;

    public int getLag() {
        return lag;
    }

    public int getLagLevel() {
        return lagLevel;
    }

    public float getPacketLossRate() {
        return packetLossRate;
    }

    public int getScore() {
        return score;
    }

    public void setLag(int lag) {
        this.lag = lag;
    }

    public void setLagLevel(int lagLevel) {
        this.lagLevel = lagLevel;
    }

    public void setPacketLossRate(float packetLossRate) {
        this.packetLossRate = packetLossRate;
    }

    public void setScore(int score) {
        this.score = score;
    }

    @Override
    public String toString() {
        // The printed name is SolmeVanStatsByServer, not the class name.
        return "SolmeVanStatsByServer{" +
                "lag=" + lag +
                ", lagLevel=" + lagLevel +
                ", packetLossRate=" + packetLossRate +
                ", score=" + score +
                '}';
    }
}
