/*
 * Holds an error code, an optional sub-code and a message as one value; the code and message are
 * fixed at construction while the sub-code can be set afterwards.
 */
package app.error;

public class ErrorInfo {
    private int errorCode;
    private int subErrorCode;
    private String errorMsg;

    /**
     * Leaves subErrorCode at its default of 0 until setSubErrorCode is called.
     */
    public ErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getSubErrorCode() {
        return subErrorCode;
    }

    public void setSubErrorCode(int subErrorCode) {
        this.subErrorCode = subErrorCode;
    }

    @Override
    public String toString() {
        return "ErrorInfo{" +
                "errorCode=" + errorCode +
                ", subErrorCode='" + subErrorCode + '\'' +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
