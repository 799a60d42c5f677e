/*
 * Adds a fragment to a container view in one transaction, optionally setting its arguments first.
 */
package app.util2;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {
    public static void addFragment(@NonNull FragmentManager fm, @NonNull Fragment fragment, int containerId) {
        addFragmentWithBundle(fm, fragment, containerId, null);
    }

    /**
     * 传递参数到fragment中。在framgnet中通过getArguments得到传递过来的bundle
     */
    public static void addFragmentWithBundle(@NonNull FragmentManager fm, @NonNull Fragment fragment, int containerId, Bundle arguments) {
        if (fragment == null) {
            AppLogger.error("ActivityUtils", "addFragmentToActivityWithBundle fragment is null>error!");
            return;
        }
        // A null bundle leaves any arguments the fragment already holds.
        if (arguments != null) fragment.setArguments(arguments);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(containerId, fragment);
        // commitAllowingStateLoss lets the add run even after the activity saved its state, at the
        // cost of the change being lost if that saved state is restored.
        transaction.commitAllowingStateLoss();
    }
}
