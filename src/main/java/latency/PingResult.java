package latency;

public class PingResult {
    public long latency;
    public int status;

    public PingResult(long latency, int status) {
        this.latency = latency;
        this.status = status;
    }
}
