package com.belmetec.android.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belmetec.android.Host;
import com.belmetec.android.R;
import com.belmetec.android.util.RequestCodes;
import com.belmetec.multway.model.client.OpenCoupon;
import com.belmetec.stub.server.BackendServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wallet (balance, coupons, the Alipay payee account) and the account page with its
 * history and cash-out, against the backend stand-in; a cash-out under 10 or above the balance is
 * refused.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	/**
	 * Separate users keep the 30 that cashOut adds from changing the ¥0.0 that
	 * purseCouponsAndPayee expects, whichever test runs first.
	 */
	private static final String PURSE_USER = "13911110001", CASH_USER = "13911110002";
	private static BackendServer backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = BackendServer.start(BackendServer.DEFAULT_PORT);
		for (String mobile : new String[] { PURSE_USER, CASH_USER }) {
			// Both users are registered before any test, so each test only has to log in.
			Host.register(backend, mobile);
		}
	}

	@AfterClass
	public static void stopBackend() {
		// Stopping the server frees the default port, which other classes such as ApiSenderTest
		// bind for their own servers.
		backend.stop();
	}

	@Test
	public void purseCouponsAndPayee() throws Exception {
		Host.logIn(PURSE_USER);
		final PurseActivity purse = Host.start(PurseActivity.class, new Intent());
		final TextView couponCount = purse.findViewById(R.id.coupon_count);
		final TextView cash = purse.findViewById(R.id.cash_price);
		// Both conditions are needed: the coupon count can arrive before the balance text, and
		// asserting early would read an empty field.
		Host.waitFor(() -> "1".equals(couponCount.getText().toString()) && cash.length() > 0, 10000);
		assertEquals("¥0.0", cash.getText().toString());

		// coupons: the welcome coupon, usable; picked from a booking form it comes back as "detail"
		purse.findViewById(R.id.layout2).performClick();
		final CouponActivity coupons = Host.next(purse, CouponActivity.class);
		Host.waitFor(() -> coupons.getListView().getAdapter() != null, 10000);
		assertEquals(1, coupons.getListView().getAdapter().getCount());
		// The picker is started directly with "select" set, standing in for a booking form; the
		// plain list above is opened without it.
		final CouponActivity picker = Host.start(CouponActivity.class, new Intent().putExtra("select", true));
		Host.waitFor(() -> picker.getListView().getAdapter() != null, 10000);
		// Position 0 is the single welcome coupon counted above.
		picker.getListView().performItemClick(null, 0, 0);
		assertTrue(picker.isFinishing());
		assertEquals(RequestCodes.RESULT_COUPON_SELECTED, shadowOf(picker).getResultCode());
		OpenCoupon coupon = (OpenCoupon) shadowOf(picker).getResultIntent().getSerializableExtra("detail");
		// The welcome coupon is worth 20; a delta of 0 demands exactly that value.
		assertEquals(20, coupon.getPrice(), 0);

		// payee account: none yet, so the "add" row; a bad account is refused, a good one listed
		purse.findViewById(R.id.layout3).performClick();
		final PaymentActivity payment = Host.next(purse, PaymentActivity.class);
		final ListView accounts = payment.getListView();
		// With no saved account, the list holds one header, the "add" row, and nothing else.
		Host.waitFor(() -> accounts.getHeaderViewsCount() == 1, 10000);
		// The adapter's row 0 is that header, built here so its label area can be clicked.
		accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.label_layout).performClick();
		final PaymentAddActivity add = Host.next(payment, PaymentAddActivity.class);
		Host.setText(add, R.id.alipay, "13911110001");
		add.findViewById(R.id.submit).performClick();
		// No wait is needed here: a missing name is refused on the screen, before any request.
		assertEquals("真实姓名", ShadowToast.getTextOfLatestToast());
		Host.setText(add, R.id.name, "张三");
		Host.setText(add, R.id.alipay, "zhangsan");
		add.findViewById(R.id.submit).performClick();
		// The submit button is enabled again once the backend has answered, so the toast read next
		// is the refusal of "zhangsan".
		Host.waitFor(() -> add.findViewById(R.id.submit).isEnabled(), 10000);
		assertEquals("请填写真实姓名和正确的支付宝账户（手机号或邮箱）", ShadowToast.getTextOfLatestToast());
		Host.setText(add, R.id.alipay, "13911110001");
		add.findViewById(R.id.submit).performClick();
		Host.waitFor(() -> Host.shows(ShadowDialog.getLatestDialog(), "支付宝账号13911110001已保存"), 10000);
		Host.click(ShadowDialog.getLatestDialog(), add.getString(R.string.at_ok));
		// Returning PAYMENT_SAVED to the account list makes it reload from the backend.
		Host.returned(payment, add, RequestCodes.PAYMENT_SAVED);
		Host.waitFor(() -> accounts.getHeaderViewsCount() == 0 && accounts.getAdapter().getCount() == 1, 10000);
		// A ListView creates child rows only when it is laid out, so measure and layout at
		// 1080×1920 must come before getChildAt(0).
		accounts.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		accounts.layout(0, 0, 1080, 1920);
		assertEquals("13911110001", ((TextView) accounts.getChildAt(0).findViewById(R.id.account)).getText().toString());
	}

	@Test
	public void cashOut() throws Exception {
		Host.logIn(CASH_USER);
		// The cash is put straight into the backend store, so the screen's first load shows 30.0元.
		backend.store().addCash(CASH_USER, 30);
		final AccountActivity account = Host.start(AccountActivity.class, new Intent());
		final TextView price = account.findViewById(R.id.price);
		Host.waitFor(() -> "30.0元".equals(price.getText().toString()), 10000);

		// under 10: the screen refuses; above the balance: the field keeps to the balance
		account.findViewById(R.id.postal).performClick();
		final PostalActivity postal = Host.next(account, PostalActivity.class);
		Host.setText(postal, R.id.name, "李四");
		Host.setText(postal, R.id.alipay, "13911110002");
		Host.setText(postal, R.id.price, "5");
		postal.findViewById(R.id.submit).performClick();
		// The amount 5 is below the minimum of 10, and the dialog shows at once without a round
		// trip.
		assertTrue(Host.shows(ShadowDialog.getLatestDialog(), "提现金额不能少于10元"));
		Host.setText(postal, R.id.price, "50");
		Host.run(300);
		// The 50 that was typed has been cut back to the balance of 30.
		assertEquals("30", ((TextView) postal.findViewById(R.id.price)).getText().toString());

		// above the balance with a stale balance passed in: the backend refuses
		final PostalActivity stale = Host.start(PostalActivity.class, new Intent().putExtra("price", 100.0));
		Host.setText(stale, R.id.name, "李四");
		Host.setText(stale, R.id.alipay, "13911110002");
		Host.setText(stale, R.id.price, "40");
		stale.findViewById(R.id.submit).performClick();
		Host.waitFor(() -> Host.shows(ShadowDialog.getLatestDialog(), "提现金额超过钱包余额"), 10000);
		assertFalse(stale.isFinishing());

		// opened without a balance: the screen asks for it, and the check on focus, which comes
		// first on a device, waits for the answer
		final List<Runnable> held = new ArrayList<>();
		// Tasks started by the screen are held in the list instead of running. The focus change
		// therefore arrives before the balance answer, as it does on a device.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		final PostalActivity asked = Robolectric.buildActivity(PostalActivity.class, new Intent()).setup().windowFocusChanged(true).get();
		// The executor is restored before the held tasks are run, so later tasks run normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(Runnable::run);
		Host.waitFor(() -> "最多可提现30.0元".equals(((TextView) asked.findViewById(R.id.price)).getHint().toString()), 10000);
		assertTrue(asked.findViewById(R.id.submit).isEnabled());
		// The focus check waited for the balance of 30 instead of judging an unknown balance as
		// below 10.
		assertFalse(Host.shows(ShadowDialog.getLatestDialog(), "余额满10元才可提现"));

		// a valid amount: submitted, and the balance reloads
		Host.setText(postal, R.id.price, "12.5");
		postal.findViewById(R.id.submit).performClick();
		Host.waitFor(() -> Host.shows(ShadowDialog.getLatestDialog(), "提现申请已提交，12.5元将在1-3个工作日内转入支付宝 13911110002"), 10000);
		Host.click(ShadowDialog.getLatestDialog(), postal.getString(R.string.dialog_know));
		// Returning ACCOUNT_CHANGED makes the account screen reload: 30 − 12.5 = 17.5.
		Host.returned(account, postal, RequestCodes.ACCOUNT_CHANGED);
		Host.waitFor(() -> "17.5元".equals(price.getText().toString()), 10000);

		// the history, newest first, through the old layer and the new one
		account.findViewById(R.id.balance).performClick();
		// Robolectric only records the started intent, so the detail screen is built from it
		// below.
		Intent started = shadowOf(account).getNextStartedActivity();
		assertEquals(AccountDetailActivity.class.getName(), started.getComponent().getClassName());
		final AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class, started).setup().get();
		Host.waitFor(() -> detail.getListView().getAdapter() != null, 10000);
		assertEquals(2, detail.getListView().getAdapter().getCount());
		View row = detail.getListView().getAdapter().getView(0, null, detail.getListView());
		// The newest entry comes first: the cash-out of 12.5, shown as a debit.
		assertEquals("-12.5", Host.text(row, R.id.price));
		assertEquals(detail.getString(R.string.money_state_0), Host.text(row, R.id.state));

		final PurseDetailActivity purseDetail = Host.start(PurseDetailActivity.class, new Intent());
		final ListView moneys = purseDetail.getListView();
		// A count of 3 is the header plus the same two entries. The header's price must also be
		// filled before the check passes.
		Host.waitFor(() -> moneys.getAdapter() != null && moneys.getAdapter().getCount() == 3 // header + 2
				&& Host.text(moneys.getAdapter().getView(0, null, moneys), R.id.price).length() > 0, 10000);
		View head = moneys.getAdapter().getView(0, null, moneys);
		assertEquals("17.5", Host.text(head, R.id.price));
		head.findViewById(R.id.icon_down_up).performClick();
		// Collapsing through the header's arrow leaves only the header row.
		assertEquals(1, moneys.getAdapter().getCount());
	}
}
