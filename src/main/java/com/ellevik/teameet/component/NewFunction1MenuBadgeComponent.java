/*
 * Supplies the base badge component with the new-function-1 badge from the model's view models;
 * its protected constructor passes null for both base arguments.
 */
package com.ellevik.teameet.component;

import androidx.annotation.NonNull;

import com.telnevio.weldefen.conf.component.badge.BaseBadge;
import com.telnevio.weldefen.conf.component.badge.BaseBadgeComponent;

public class NewFunction1MenuBadgeComponent extends BaseBadgeComponent {

    @NonNull
    @Override
    protected BaseBadge getBadge() {
        return getModel().getViewModels().getNewFunction1Badge();
    }

    protected NewFunction1MenuBadgeComponent() {
        super(null, null);
    }
}
