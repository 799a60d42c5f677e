package googleapi;

/**
 * Has no members and only implements Api.ApiOptions.NotRequiredOptions.
 */
public final class GoogleApiOptions implements com.google.android.gms.common.api.Api.ApiOptions.NotRequiredOptions {
}
