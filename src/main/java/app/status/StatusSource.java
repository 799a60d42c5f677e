package app.status;

/**
 * 下载与处理的请求数据
 * The request a record file download or process works on. Its message holds the address to load.
 */
public interface StatusSource {
    String getMessage();
}
