/*
 * Makes a key per environment: PRO keeps it, others append "_" and the env's string form.
 */
package debug.config;

import com.telnevio.core.debug.Env;

public class EnvKeys {
    public static String envKey(String key) {
        Env env = DebugConfig.getEnv();
        if (env == Env.PRO) {
            return key;
        }
        return key + "_" + env;
    }
}
