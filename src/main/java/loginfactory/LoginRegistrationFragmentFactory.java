/*
 * Creates a login or registration fragment of the requested class through its no-argument
 * constructor; any reflection failure is written to the file log and null is returned instead.
 */
package loginfactory;

import androidx.annotation.NonNull;

import com.ellevik.teameet.login.fragment.BaseLoginRegistrationFragment;

import app.util2.ExceptionUtils;
import app.util2.FileLogger;

public class LoginRegistrationFragmentFactory {

    public static <T extends BaseLoginRegistrationFragment> T createFragment(@NonNull Class<T> stepClazz) {
        try {
            return stepClazz.newInstance();
        } catch (Exception e) {
            FileLogger.error("LoginRegistrationFragmentFactory", ExceptionUtils.getStackTraceString(e));
        }
        return null;
    }
}
