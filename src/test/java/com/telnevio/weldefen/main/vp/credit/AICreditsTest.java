/*
 * Drives a logged-in user from the home through settings to the AI credits page and checks three
 * things. The balance shown must match the credit changes seeded on the server. The usage list
 * must load every record across pages. Recharge must open the pricing sheet. The server state is
 * seeded before login, so the first load of the page already sees it.
 */
package com.telnevio.weldefen.main.vp.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telnevio.weldefen.main.AppRun;
import com.telnevio.weldefen.main.EmailLoginRun;
import com.telnevio.weldefen.main.R;
import com.telnevio.weldefen.main.vp.credit.record.AICreditsUseRecordActivity;
import com.telnevio.weldefen.main.vp.dialog.pricing.PricingDialogActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** A16: the AI credits page from settings: balance, the paged usage records, recharge → pricing sheet. */
@RunWith(RobolectricTestRunner.class)
public class AICreditsTest {

    /**
     * Runs once before the class, so the server exists before any test seeds its state.
     */
    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @After
    public void forget() {
        // Runs after each test, so the account logged in here does not carry into the next test.
        EmailLoginRun.forgetAccount();
    }

    @Test
    public void balanceRecordsPagedAndRechargeOpensPricing() {
        State state = AppRun.server().state();
        State.UserAccount account = EmailLoginRun.registeredAccount("Cora");
        // The balance works out as 100 − 34 × 2 = 32, which is the text awaited below, and the
        // usage list holds 1 + 34 = 35 entries.
        state.changeCredits(account, "system", "Welcome gift", 100);
        for (int i = 1; i <= 34; i++) {
            state.changeCredits(account, "conference", "Translation " + i, -2);
        }

        Activity home = EmailLoginRun.logIn(account);
        EmailLoginRun.click(home, R.id.avatarLayout);
        Activity settings = AppRun.follow(home);
        EmailLoginRun.click(settings, R.id.teldaLioItem);
        Activity credits = AppRun.follow(settings);
        assertTrue(credits instanceof AICreditsActivity);
        TextView balance = credits.findViewById(R.id.aiCreditsTv);
        // waitFor's result is asserted, so the test fails if the balance never reaches 32 while it
        // waits.
        assertTrue(AppRun.waitFor(() -> "32".equals(balance.getText().toString())));

        EmailLoginRun.click(credits, R.id.useRecordTv);
        Activity records = AppRun.follow(credits);
        assertTrue(records instanceof AICreditsUseRecordActivity);
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // 35 records with pages of 30: the list asks for the second page as its end comes near.
        assertTrue(AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 35));

        // The click goes to the credits page, which is still open under the records page.
        EmailLoginRun.click(credits, R.id.rechargeBtn);
        assertTrue(AppRun.follow(credits) instanceof PricingDialogActivity);
    }
}
