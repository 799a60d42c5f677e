package com.ellevik.teameet.thirdpartauth;

import auth.AuthManager;

/**
 * 生成 {@link AuthProvider} 对象的工厂类。
 */
public class AuthProviderFactory {

    private static volatile AuthProvider provider;

    /**
     * 返回 {@link AuthProvider} 实例，采用单例模式。
     *
     * @return 返回 {@link AuthProvider} 的单例
     */
    public static AuthProvider getProvider() {
        // The second null test inside the lock stops two threads that both saw null from each
        // creating an AuthManager.
        if (provider == null) {
            synchronized (AuthProviderFactory.class) {
                if (provider == null) {
                    provider = new AuthManager();
                }
            }
        }
        return provider;
    }
}
