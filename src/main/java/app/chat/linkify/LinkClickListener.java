/*
 * Callbacks for phone, email and web link taps, each receiving the matched text.
 */
package app.chat.linkify;

public interface LinkClickListener {

    void onPhoneClick(String phone);

    void onEmailClick(String email);

    void onWebClick(String url);
}
