package app.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options AppRequestManager stores as its defaults.
 */
public class AppRequestOptions extends RequestOptions {
}
