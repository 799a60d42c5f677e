/*
 * Builds analytics event names by appending a fixed suffix to a caller-given prefix, so the prefix
 * "Login" gives "Login_Click_Resend" from resendClickEvent. A null prefix yields a name starting
 * with "null".
 */
package eventnames;

import androidx.annotation.NonNull;

public class EventNames {

    //点击购买激活码事件
    public static String activeCodeEvent(@NonNull String prefix){
      return prefix + "_Click_ActiveCode";
    }

    //点击已有激活码事件
    public static String hideCodeEvent(@NonNull String prefix){
       return prefix + "_Click_HideCode";
    }

    //点击重新发送验证码事件
    public static String resendClickEvent(@NonNull String prefix){
      return prefix + "_Click_Resend";
    }

    //验证码结果统计
    public static String veriCodeResultEvent(@NonNull String prefix){
       return prefix + "_Result_VeriCode";
    }

    //页面显示事件
    public static String showPageEvent(@NonNull String prefix){
        return prefix + "_Show_Page";
    }
}
