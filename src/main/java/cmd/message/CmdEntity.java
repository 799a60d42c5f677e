/*
 * Holds one parsed command: room, sender id, command type, two raw string values, a scope number,
 * an optional code list and, for host changes only, a new host code set after construction. The
 * raw values stay strings, and callers convert them on demand through the lenient int parsers.
 */
package cmd.message;

import android.text.TextUtils;

import java.util.List;

public class CmdEntity {

    private String roomId;
    private String sid;
    private String extType;
    private String extValue;
    private String extValue2;
    private List<String> codeList;
    private int scope;

    /**
     * The constructor does not set this; it stays null unless setNewHostCode is called.
     */
    private String newHostCode;


    public CmdEntity(String roomId, String sid, String extType, String extValue, String extValue2, int scope, List<String> codeList) {
        this.roomId = roomId;
        this.sid = sid;
        this.extType = extType;
        this.extValue = extValue;
        this.extValue2 = extValue2;
        this.scope = scope;
        this.codeList = codeList;
    }

    public List<String> getCodeList() {
        return codeList;
    }

    public String getExtValue() {
        return extValue;
    }

    /**
     * Follows the same rule as parseExtValueAsInt, applied to extValue2.
     */
    public int parseExtValue2AsInt() {
        int result = 0;

        if (!TextUtils.isEmpty(extValue2)) {
            try {
                result = Integer.parseInt(extValue2);
            } catch (Exception ignore) {

            }
        }

        return result;
    }

    /**
     * Returns 0 for null, empty or non-numeric text instead of throwing. For example, "12" gives
     * 12 and "abc" gives 0, while "2147483648" overflows int, so parseInt throws and 0 is
     * returned. A real 0 cannot be told apart from a failure.
     */
    public int parseExtValueAsInt() {
        int result = 0;

        if (!TextUtils.isEmpty(extValue)) {
            try {
                result = Integer.parseInt(extValue);
            } catch (Exception ignore) {

            }
        }

        return result;
    }

    public String getNewHostCode() {
        return newHostCode;
    }

    public int getScope() {
        return scope;
    }

    public String getSid() {
        return sid;
    }

    public void setNewHostCode(String newHostCode) {
        this.newHostCode = newHostCode;
    }

    @Override
    public String toString() {
        return "CmdEntity{" +
                "roomId='" + roomId + '\'' +
                ", sid='" + sid + '\'' +
                ", extType='" + extType + '\'' +
                ", extValue=" + extValue +
                ", scrop=" + scope +
                ", codeList=" + codeList +
                ", newHostCode='" + newHostCode + '\'' +
                '}';
    }
}
