/*
 * Keeps its own stack of fragments added through navigate and applies each step to a
 * FragmentManager. A NEXT_FRAGMENT action hides or removes the current top, adds the new fragment
 * to the given container and pushes it onto the list. A PREVIOUS_FRAGMENT action removes the top
 * and shows the fragment beneath it. Transactions are committed with commitAllowingStateLoss, so
 * they can run after state is saved, at the cost of possibly being lost on restore. The list
 * tracks only fragments added through this class, while findFragment asks the FragmentManager
 * directly.
 */
package com.telnevio.core2.base;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.util2.CollectionUtils;
import app.util2.FileLogger;

import com.telnevio.core2.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentNavigation {

    private final FragmentManager fragmentManager;
    /**
     * Stack in push order; the last element is the fragment currently shown. Only
     * navigateToNextFragment appends to it.
     */
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentNavigation(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    private void setLeftRightAnimation(FragmentTransaction fragmentTransaction) {
        // Forward horizontal step: the new fragment enters from the right and the old one leaves
        // to the left. setRightLeftAnimation mirrors it for going back.
        fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void setRightLeftAnimation(FragmentTransaction fragmentTransaction) {
        fragmentTransaction.setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
    }

    private void setBottomUpAnimation(FragmentTransaction fragmentTransaction) {
        fragmentTransaction.setCustomAnimations(R.anim.in_from_bottom, R.anim.fade_out);
    }

    private void setTopBottomAnimation(FragmentTransaction fragmentTransaction) {
        fragmentTransaction.setCustomAnimations(R.anim.fade_in, R.anim.out_to_bottom);
    }

    public Fragment findFragment(int viewId) {
        return fragmentManager.findFragmentById(viewId);
    }

    private boolean navigateToNextFragment(@NonNull NavigationAction navigationAction) {
        int containerViewId = navigationAction.containerId;
        Fragment fragment = navigationAction.fragment;
        boolean replaceFragment = navigationAction.replaceCurrent;
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Any direction other than LEFT_RIGHT gets the bottom-up animation.
        if (navigationAction.getDirection() == AnimationDirection.LEFT_RIGHT) {
            setLeftRightAnimation(fragmentTransaction);
        } else {
            setBottomUpAnimation(fragmentTransaction);
        }
        int fragmentCount = fragments.size();
        int lastIndex = fragmentCount - 1;
        Fragment lastFragment = null;
        // With an empty stack, lastIndex is -1. The index check decides whether there is a
        // previous top to hide or remove.
        if (CollectionUtils.isValidIndex(lastIndex, fragments)) {
            lastFragment = fragments.get(lastIndex);
        }
        // Replacing removes the old top from both the manager and the list, so going back skips
        // it. Otherwise it is only hidden and stays on the stack. Example: with stack [A, B],
        // navigating to C with replace gives [A, C]; without replace it gives [A, B, C] with B
        // hidden.
        if (replaceFragment) {
            if (lastFragment != null) {
                fragmentTransaction.remove(lastFragment);
                fragments.remove(lastFragment);
            }
        } else {
            if (lastFragment != null) {
                fragmentTransaction.hide(lastFragment);
            }
        }
        fragmentTransaction.add(containerViewId, fragment);
        fragmentTransaction.commitAllowingStateLoss();
        // The transaction is only scheduled, so the list already reflects the new state before the
        // manager executes it.
        fragments.add(fragment);
        return true;
    }

    private boolean navigateToPreviousFragment(@NonNull AnimationDirection animationDirection) {
        FileLogger.debug("FragmentNavigation", "navigationToPreviousFragment direction: " + animationDirection);
        if (!CollectionUtils.isListNotEmpty(fragments)) {
            FileLogger.error("FragmentNavigation", "navigationToPreviousFragment mFragmentList is null");
            return false;
        }
        int fragmentCount = fragments.size();
        int lastIndex = fragmentCount - 1;
        int previousIndex = lastIndex - 1;
        // At least two fragments are needed. With one fragment, previousIndex is -1 and the root
        // fragment is left in place.
        if (previousIndex < 0) {
            FileLogger.debug("FragmentNavigation", "navigationToPreviousFragment not has previous Fragment");
            return false;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (animationDirection == AnimationDirection.LEFT_RIGHT) {
            setRightLeftAnimation(fragmentTransaction);
        } else {
            setTopBottomAnimation(fragmentTransaction);
        }
        Fragment currentFragment = fragments.get(lastIndex);
        if (currentFragment != null) {
            fragmentTransaction.remove(currentFragment);
            fragments.remove(currentFragment);
        }
        // After the removal, previousIndex points at the new last element. Example: for [A, B, C],
        // lastIndex is 2 and previousIndex is 1; C is removed, leaving [A, B], and B is shown.
        Fragment lastFragment = fragments.get(previousIndex);
        if (lastFragment != null) {
            fragmentTransaction.show(lastFragment);
        }

        fragmentTransaction.commitAllowingStateLoss();
        return true;
    }

    public boolean navigate(@NonNull NavigationAction navigationAction) {
        boolean actionResult = false;
        // The @NonNull annotation is not enforced at runtime, so null is still checked and yields
        // false.
        if (navigationAction == null) {
            FileLogger.error("FragmentNavigation", "navigation navigationAction is null");
            return actionResult;
        }
        ActionType actionType = navigationAction.type;
        if (actionType == ActionType.NEXT_FRAGMENT) {
            actionResult = navigateToNextFragment(navigationAction);
        } else if (actionType == ActionType.PREVIOUS_FRAGMENT) {
            actionResult = navigateToPreviousFragment(navigationAction.getDirection());
        } else {
            // Reached only when the type is null, because ActionType has just two values.
            FileLogger.error("FragmentNavigation", "navigation actionType=" + actionType + " not support");
        }
        return actionResult;
    }

    /**
     * PREVIOUS_FRAGMENT needs only a type and a direction. NEXT_FRAGMENT also needs a container id
     * and a fragment, which stay 0 and null when the two-argument constructor is used.
     */
    public static class NavigationAction {
        private ActionType type;
        @IdRes
        private int containerId;
        private Fragment fragment;
        private boolean replaceCurrent = false;
        @NonNull
        private final AnimationDirection direction;

        public NavigationAction(@NonNull ActionType actionType,
                                @IdRes int containerId,
                                @NonNull Fragment fragment,
                                @NonNull AnimationDirection direction) {
            // replaceCurrent defaults to false, so the current top is hidden rather than removed.
            this(actionType, containerId, fragment, false, direction);
        }

        public NavigationAction(@NonNull ActionType actionType,
                                @NonNull AnimationDirection direction) {
            this.type = actionType;
            this.direction = direction;
        }

        public NavigationAction(@NonNull ActionType actionType,
                                @IdRes int containerId,
                                @NonNull Fragment fragment,
                                boolean replaceCurrent,
                                @NonNull AnimationDirection direction) {
            this.type = actionType;
            this.containerId = containerId;
            this.fragment = fragment;
            this.replaceCurrent = replaceCurrent;
            this.direction = direction;
        }

        @NonNull
        public AnimationDirection getDirection() {
            return direction;
        }
    }


    public enum ActionType {
        NEXT_FRAGMENT,
        PREVIOUS_FRAGMENT
    }

    public enum AnimationDirection {
        LEFT_RIGHT,
        /**
         * Any value other than LEFT_RIGHT selects the vertical animations in both directions.
         */
        TOP_BOTTOM
    }
}
