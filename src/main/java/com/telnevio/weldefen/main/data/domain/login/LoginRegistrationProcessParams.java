/*
 * Serializable bundle of the entry channel, an optional conference URI and the action to run when
 * the login or registration flow ends. All fields are final and set once in a constructor, and
 * ShowLoginMethodChannel groups channel string constants such as home and setting.
 */
package com.telnevio.weldefen.main.data.domain.login;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telnevio.weldefen.main.data.domain.login.action.ILoginRegFlowEndAction;
import com.telnevio.weldefen.main.data.domain.login.action.NoneLoginRegFlowEndAction;

import java.io.Serializable;

public class LoginRegistrationProcessParams implements Serializable {

    public static final String LOGIN_REGISTRATION_PROCESS_PARAMS = "LoginRegistrationProcessParams";

    private static final long serialVersionUID = 4818968447599066468L;

    @NonNull
    private final String channel;
    @Nullable
    private final String conferenceUri;

    @NonNull
    private final ILoginRegFlowEndAction loginRegFlowEndAction;

    /**
     * Passes null for the action, which the full constructor replaces with
     * NoneLoginRegFlowEndAction.
     */
    public LoginRegistrationProcessParams(@NonNull String channel, @Nullable String conferenceUri) {
        this(channel, conferenceUri, null);
    }

    public LoginRegistrationProcessParams(@NonNull String channel,
                                          @Nullable String conferenceUri,
                                          @Nullable ILoginRegFlowEndAction loginRegFlowEndAction) {
        this.channel = channel;
        this.conferenceUri = conferenceUri;
        // Substituting NoneLoginRegFlowEndAction for null keeps the @NonNull promise of
        // getLoginRegFlowEndAction, so callers can invoke the returned action without a null
        // check.
        this.loginRegFlowEndAction = loginRegFlowEndAction == null ? new NoneLoginRegFlowEndAction() : loginRegFlowEndAction;
    }

    @NonNull
    public String getChannel() {
        return channel;
    }

    @Nullable
    public String getConferenceUri() {
        return conferenceUri;
    }

    @NonNull
    public ILoginRegFlowEndAction getLoginRegFlowEndAction() {
        return loginRegFlowEndAction;
    }

    public static final class ShowLoginMethodChannel {
        public static final String LOGIN_GUIDE = "loginGuide";
        public static final String JOIN_MEETING = "joinMeeting";
        public static final String HOME = "home";

        public static final String IN_MAGIC_AI = "InMagicAI";
        public static final String OUT_MAGIC_AI = "OutMagicAI";

        public static final String SETTING = "setting";
    }
}
