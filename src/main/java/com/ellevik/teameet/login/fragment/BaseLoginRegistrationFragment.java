/*
 * Base for login and registration step fragments. initViews marks the step ready and fetches the
 * activity-scoped process view model. Subclasses then pass that model to createViewModel to build
 * their own step view model, so createViewModel must come after initViews.
 */
package com.ellevik.teameet.login.fragment;

import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import com.ellevik.teameet.login.activity.LoginRegistrationProcessViewModel;
import com.telnevio.core2.base.component.BaseComponentFragment2;

public abstract class BaseLoginRegistrationFragment extends BaseComponentFragment2 {
    protected LoginRegistrationProcessViewModel viewModel;
    // Set once the step's views are set up.
    protected boolean isReady;

    @Override
    protected void initViews() {
        isReady = true;
        // getActivity() must be non-null here, so the fragment has to be attached when initViews
        // runs.
        viewModel = new ViewModelProvider(getActivity()
        ).get(LoginRegistrationProcessViewModel.class);
    }

    protected <T extends BaseLoginRegistrationViewModel> T createViewModel(Class<T> clazz) {
        LoginRegistrationViewModelFactory factory =  new LoginRegistrationViewModelFactory(viewModel);
        // The step model is scoped to this fragment, while the process model it receives is shared
        // across the activity.
        return new ViewModelProvider(this, factory).get(clazz);
    }

    protected void hideKeyboardFor(EditText editText)
    {
            hideKeyboard();
    }

    @Override
    public void onBackClicked() {
        // Back is routed to proceedToNextStep, which here clears the login on the process view
        // model.
        proceedToNextStep();
    }

    protected void proceedToNextStep() {
        viewModel.clearLogin();
    }

    protected void delayTextChange(EditText editText) {
        // Opens the soft keyboard on editText after a 500 ms delay.
        int delay = 500;
        showSoftKeyboard(editText, delay);
    }
}
