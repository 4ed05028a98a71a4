/*
 * Checks the wallet reached from the Mine tab, its help dialog and its bill list for the seeded
 * doctor, and the empty bill list of a user with no bills. Each step follows the intent the tap
 * started, confirms the fragment class named in its clas extra, and launches it in CommonActivity.
 */
package com.evnotra.doctor.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evnotra.doctor.AppTestSupport;
import com.evnotra.doctor.R;
import com.evnotra.doctor.ui.other.CommonActivity;
import com.evnotra.doctor.ui.other.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WalletFragmentTest {

    @Test
    public void walletShowsBalanceAndIncomeItsDetailsAndTheHelpDialog() {
        MainActivity main = MineFragmentTest.openMine();
        MineFragmentTest.mine(main).findViewById(R.id.ll_wallet).performClick();
        Intent open = AppTestSupport.nextStartedActivity();
        assertEquals(WalletFragment.class, open.getSerializableExtra("clas"));
        CommonActivity wallet = AppTestSupport.launch(open);
        // seeded bills: +30, +30, -50, +30 yuan
        assertTrue(AppTestSupport.idleUntil(() -> "40.00".equals(MineFragmentTest.text(wallet, R.id.tv_money))));
        assertEquals("总收入: ¥ 90.00", MineFragmentTest.text(wallet, R.id.tv_money_count));

        wallet.findViewById(R.id.tv_problem).performClick();
        AppTestSupport.settle(300);
        // The wallet page is the host's first fragment, and the help dialog is a child of that
        // page, not of the activity.
        Fragment page = wallet.getSupportFragmentManager().getFragments().get(0);
        DialogFragment help = (DialogFragment) page.getChildFragmentManager().findFragmentByTag("help_Dialog");
        assertTrue(AppTestSupport.texts(help.getView()).toString().contains("example_service"));

        wallet.findViewById(R.id.tv_right).performClick();
        Intent details = AppTestSupport.nextStartedActivity();
        assertEquals(MoneyBalanceListFragment.class, details.getSerializableExtra("clas"));
        CommonActivity bills = AppTestSupport.launch(details);
        View list = bills.findViewById(R.id.lrv1);
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(list).contains("问诊收入-王女士")));
        // Read after the idleUntil above has seen the list filled, so the withdrawal row is
        // already bound.
        assertTrue(AppTestSupport.texts(list).contains("提现"));
    }

    @Test
    public void noBillsShowTheEmptyView() {
        Application app = RuntimeEnvironment.getApplication();
        // A phone with no bills; the screen is then started from the application, so its intent is
        // read from the application's shadow.
        AppTestSupport.logIn(app, "13800000003");
        MoneyBalanceListFragment.launch(app);
        CommonActivity bills = AppTestSupport.launch(shadowOf(app).getNextStartedActivity());
        assertTrue(AppTestSupport.idleUntil(() -> AppTestSupport.texts(bills.findViewById(R.id.ll_empty)).contains("暂无收支变动")));
    }
}
