package googleapi;

/**
 * Has no members and only implements com.google.android.gms.common.api.a_2.d_2.
 */
public final class GoogleApiOptions implements com.google.android.gms.common.api.a_2.d_2 {
}
