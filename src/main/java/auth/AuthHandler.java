/*
 * Contract for one provider's sign-in flow: attach to a host fragment, sign out, and receive
 * activity results.
 */
package auth;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public interface AuthHandler {
    void onAttach(@NonNull Fragment fragment);
    void signOut();
    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
