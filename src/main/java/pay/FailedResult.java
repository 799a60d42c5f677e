/*
 * Describes a failed payment by its payment type, category, code and message.
 */
package pay;

public class FailedResult {
    private String payType;

    private String category;

    private int code;

    private String message;

    /**
     * Uses the category "Common" when none is given.
     */
    public FailedResult(String payType, int code, String message) {
        this(payType, "Common", code, message);
    }

    public FailedResult(String payType, String category, int code, String message) {
        this.payType = payType;
        this.category = category;
        this.code = code;
        this.message = message;
    }

    /**
     * The fields have no getters, so toString is the only way their values leave the object.
     */
    @Override
    public String toString() {
        return "FailedResult{" +
                "payType='" + payType + '\'' +
                ", category='" + category + '\'' +
                ", code=" + code +
                ", message='" + message + '\'' +
                '}';
    }
}
