/*
 * Permissive checker: it allows navigation for any data, even null, and discards every dispatched
 * payload.
 */
package landing;

import androidx.annotation.Nullable;

public class DefaultLandingChecker extends BaseLandingChecker {

    @Override
    public void dispatch(Object payload) {

    }

    @Override
    public boolean canNavigateToLandingPage(@Nullable LandingChecker.LandingPageData data) {
        return true;
    }
}
