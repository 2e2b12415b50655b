/*
 * Drives BalanceActivity, BillActivity and IcCardActivity through Robolectric, with every test
 * starting as user 2, pay password 888888 and a local balance of 12.5. The SettingsTestSupport
 * helpers tap views, type into the pay-password popup, answer pickers, and read standInState as
 * text. Server answers arrive asynchronously, so the tests await a toast or an adapter count
 * before asserting. A test that needs another account calls logIn again, over the one written by
 * setUp.
 */
package com.cymeto.suqianbus.me;

import static com.cymeto.suqianbus.me.SettingsTestSupport.await;
import static com.cymeto.suqianbus.me.SettingsTestSupport.logIn;
import static com.cymeto.suqianbus.me.SettingsTestSupport.pick;
import static com.cymeto.suqianbus.me.SettingsTestSupport.standInState;
import static com.cymeto.suqianbus.me.SettingsTestSupport.tap;
import static com.cymeto.suqianbus.me.SettingsTestSupport.typePayPwd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cymeto.suqianbus.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Balance and top-up, bills, and the IC card screen against the running stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * The preferences returned by startStandIn; logIn writes the account into them, and the tests
     * read or clear them directly.
     */
    private SharedPreferences sp;

    @Before
    public void setUp() {
        sp = SettingsTestSupport.startStandIn();
        logIn(sp, "2", "13800000002", "abc123", "888888");
        // Seeds the balance the screen shows on start, so a top-up of 20 can be checked as 12.5 +
        // 20 = 32.5.
        sp.edit().putFloat("pay_balance", 12.5f).commit();
    }

    /**
     * Casts the view, so it is only used on TextView subclasses.
     */
    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String dialogMessage() {
        // Reads the message view of the most recent dialog; this is how the "in development"
        // notice is checked.
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }

    @Test
    public void topsUpTheBalanceBehindThePayPassword() {
        // The balance label is the seeded float with the 元 suffix.
        BalanceActivity a = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        assertEquals("12.5元", text(a.findViewById(R.id.ab_tv_num)));
        tap(a.findViewById(R.id.ab_b_topup));
        // The top-up button reveals the recharge panel, where the amount and pay method are then
        // filled in.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ab_ll_recharge).getVisibility());
        ((EditText) a.findViewById(R.id.ab_et_input)).setText("20");
        ((RadioGroup) a.findViewById(R.id.ab_rg_way)).check(R.id.ab_rb_wechat);

        tap(a.findViewById(R.id.ab_b_commit));
        // The wrong pay password for user 2 is refused, and the refusal shows as the 密码错误 toast.
        typePayPwd(a, "pwdPopupWindow", "123456");
        await("the stand-in's refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));

        // A second commit on the same form, this time with the 888888 that setUp gave logIn.
        tap(a.findViewById(R.id.ab_b_commit));
        typePayPwd(a, "pwdPopupWindow", "888888");
        await("the top-up", () -> "充值成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("32.5元", text(a.findViewById(R.id.ab_tv_num)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ab_ll_balance).getVisibility());
        // The recorded bill carries kind 1 and 微信 as its pay type, which follows from the WeChat
        // radio button checked above.
        assertTrue(standInState().contains("\"title\":\"充值\",\"kind\":1,\"pay_type\":\"微信\""));
        String kept = sp.getString(a.getString(R.string.sf_pay_pwd), "");  // the account refresh after the top-up
        assertFalse(kept.isEmpty());                                    // a pay password is set
        assertFalse(kept, kept.contains("888888"));
    }

    @Test
    public void theServerChecksThePayPasswordOfATopUp() {
        logIn(sp, "2", "13800000002", "abc123", "123456");                // a copy on the phone that is not the account's
        BalanceActivity a = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        tap(a.findViewById(R.id.ab_b_topup));
        ((EditText) a.findViewById(R.id.ab_et_input)).setText("20");
        tap(a.findViewById(R.id.ab_b_commit));
        typePayPwd(a, "pwdPopupWindow", "123456");
        // The typed 123456 matches the local copy, but the refusal still comes, so the check is
        // made against the account and not against the phone.
        await("the stand-in's refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(standInState().contains("\"money\":20"));           // no top-up bill
        // A refused top-up leaves the displayed balance at the seeded 12.5.
        assertEquals("12.5元", text(a.findViewById(R.id.ab_tv_num)));
    }

    @Test
    public void aTopUpOfNothingIsRefusedAndPickingIsNotOpenYet() {
        BalanceActivity a = Robolectric.buildActivity(BalanceActivity.class).setup().get();
        tap(a.findViewById(R.id.ab_b_topup));
        // Commits with the amount field left empty. The correct pay password is used next, so the
        // refusal can only concern the amount.
        tap(a.findViewById(R.id.ab_b_commit));
        typePayPwd(a, "pwdPopupWindow", "888888");
        await("the stand-in's answer", () -> "请输入正确的充值金额".equals(ShadowToast.getTextOfLatestToast()));
        tap(a.findViewById(R.id.ab_iv_back));
        // The pick button shows the same in-development notice as the IC card pay step.
        tap(a.findViewById(R.id.ab_b_pick));
        assertEquals("功能正在开发中，敬请期待…", dialogMessage());
    }

    @Test
    public void listsTheBillsByMonthAndType() {
        // Switches to user 1, whose bills the month and type filters are checked against.
        logIn(sp, "1", "13800000001", "123456", "");
        BillActivity a = Robolectric.buildActivity(BillActivity.class).setup().get();
        ListView list = a.findViewById(R.id.ab_lv_list);
        tap(a.findViewById(R.id.ab_b_calendar));
        // Picks year 2025, month 5. The button then shows it as 2025/05, with the month
        // zero-padded.
        pick(new int[]{2025, 5});
        assertEquals("2025/05", text(a.findViewById(R.id.ab_b_calendar)));
        // May holds two bills for user 1 before any type filter.
        await("May's bills", () -> list.getAdapter().getCount() == 2);

        tap(a.findViewById(R.id.ab_b_type));
        // Type choice 2 leaves one bill: the 乘车 1路 ride at 2.0.
        pick(new int[]{2});
        await("the spending", () -> list.getAdapter().getCount() == 1);
        // Builds the first row through the adapter, with no convert view.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("乘车 1路", text(row.findViewById(R.id.ibb_tv_title)));
        assertEquals("￥2.0", text(row.findViewById(R.id.ibb_tv_money)));
    }

    @Test
    public void billsWithoutALoginShowTheStandInsRefusal() {
        // With the preferences cleared there is no login, so the bill request is answered with
        // 请先登录 instead of a list.
        sp.edit().clear().commit();
        Robolectric.buildActivity(BillActivity.class).setup();
        await("the stand-in's answer", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void icCardAmountsAndThePayStep() {
        IcCardActivity a = Robolectric.buildActivity(IcCardActivity.class).setup().get();
        // Each amount button rewrites the price label; the last one tapped wins, 50 then 100.
        tap(a.findViewById(R.id.aic_b_50));
        assertEquals("￥50.0", text(a.findViewById(R.id.aic_tv_price)));
        tap(a.findViewById(R.id.aic_b_100));
        assertEquals("￥100.0", text(a.findViewById(R.id.aic_tv_price)));
        // Paying does not charge anything; it shows the in-development dialog.
        tap(a.findViewById(R.id.aic_b_pay));
        assertEquals("功能正在开发中，敬请期待…", dialogMessage());
    }
}
