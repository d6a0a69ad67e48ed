/*
 * Drives the fees screens under Robolectric through AppHost: each test signs in and reaches the
 * fees tabs via openFees, then acts through rows, tick and the host's click, tap and wait helpers,
 * asserting on visible texts, the current activity and intent extras. tick finds a row view by its
 * adapter position, so the pending list must be bound first, which openFees waits for. The
 * checkout test flips a static success flag on the payment initializer and resets it in a finally
 * block. The offline test cuts the network only after the paid tab has loaded once.
 */
package com.telvifen.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.payUMoney.sdk.PayUmoneySdkInitilizer;
import com.telvifen.parent.fragment.FeesFragment;
import com.telvifen.parent.fragment.FeesTabsFragment;
import com.telvifen.visionscienceschool.parent.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeesTest {

    /** Signs in (child Aarav) and opens Student -> Fees, on its Pending tab. */
    private static AppHost openFees() throws Exception {
        AppHost host = new AppHost();
        host.signInToMain();
        host.openDrawer("Student");
        host.openMenu("Fees");
        // Waiting for a non-empty adapter matters because findViewByPosition returns null for rows
        // not yet laid out, and tick and tapRow would then fail.
        host.waitUntil(() -> rows(host, R.id.recyclerPedning).getAdapter().getItemCount() > 0);
        return host;
    }

    private static RecyclerView rows(AppHost host, int id) {
        // Returns null when the current activity has no view with this id; callers dereference the
        // result directly.
        return (RecyclerView) host.current.findViewById(id);
    }

    /** Taps the pay-now box of a pending row. */
    private static void tick(AppHost host, int position) throws InterruptedException {
        // Only laid-out rows are found, so the position must be on screen; settle lets the click's
        // toast and state changes land before the caller asserts.
        rows(host, R.id.recyclerPedning).getLayoutManager().findViewByPosition(position).findViewById(R.id.chkPayNow).performClick();
        host.settle();
    }

    @Test
    public void pendingTermsAreTickedInOrderAndPayOpensTheirSummary() throws Exception {
        AppHost host = openFees();

        assertTrue(host.screen() instanceof FeesTabsFragment);
        assertEquals(2, rows(host, R.id.recyclerPedning).getAdapter().getItemCount());
        assertTrue(host.texts().containsAll(Arrays.asList("Term 3", "10 Dec 2026", "Term 4", "10 Mar 2027")));
        // Ticking the later term first is refused: the toast names the earlier term and the static
        // checkedStates stays all false, so terms can only be chosen in due order.
        tick(host, 1);
        assertEquals("Please First Pay Term 3 Fees", host.toast());
        assertEquals(Arrays.asList(false, false), FeesFragment.checkedStates);
        tick(host, 0);
        tick(host, 1);
        // Both terms ticked, so the summary adds their heads, e.g. tuition 3500 per term gives
        // 7000 and transport 700 per term gives 1400.
        host.click(R.id.buttonNew);

        host.waitUntil(() -> host.current instanceof FeesSummaryActivity && host.texts().contains("Tuition Fee"));
        assertEquals(Arrays.asList("Fees Summary", "Term 3, Term 4", "Tuition Fee", ":", "7000", "Transport Fee", ":", "1400",
                "Library Fee", ":", "300", "Sports Fee", ":", "50", "Pay Now"), host.texts());
    }

    @Test
    public void pendingFeeDetailShowsItsBreakdownAndOnlyTheFirstTermPaysNow() throws Exception {
        AppHost host = openFees();
        host.tapRow(R.id.recyclerPedning, 1);
        host.waitUntil(() -> host.texts().contains("Term 4"));
        // Only the first pending term's detail offers pay now; the later term's button is GONE.
        assertEquals(View.GONE, host.current.findViewById(R.id.buttonViewpaynow).getVisibility());
        host.click(R.id.imageViewBack);

        host.tapRow(R.id.recyclerPedning, 0);
        host.waitUntil(() -> host.texts().contains("Library Fee"));
        assertTrue(host.current instanceof PendingFeesDetailActivity_);
        assertTrue(host.texts().containsAll(Arrays.asList("Term 3", "Due Date : 10 Dec 2026", "Tuition Fee", "3500", "Transport Fee", "700", "300")));
        host.click(R.id.buttonViewpaynow);

        assertTrue(host.current instanceof FeesPaymentActivity);
        assertEquals("103", host.current.getIntent().getStringExtra("FeesTermId"));
    }

    @Test
    public void theStandInCheckoutFailsAndOnlyATestMakesItSucceed() throws Exception {
        AppHost host = openFees();
        tick(host, 0);
        host.click(R.id.buttonNew);
        // The summary's pay button turns VISIBLE only once the summary has loaded, so the click
        // waits for it.
        host.waitUntil(() -> host.current.findViewById(R.id.buttonViewpaynow).getVisibility() == View.VISIBLE);
        host.click(R.id.buttonViewpaynow);

        assertTrue(host.current instanceof FeesPaymentActivity);
        // One term alone: 3500 tuition + 700 transport + 300 library = 4500, passed as a string
        // extra.
        assertEquals("4500", host.current.getIntent().getStringExtra("FeesPaidAmount"));
        // With the success flag at its default the payment screen reports failure and the
        // fragment's static status becomes No.
        assertEquals(Arrays.asList("failure"), host.texts());
        assertEquals("No", FeesFragment.paymentStatus);

        host.current.onBackPressed();
        host.settle();
        // The flag is static and would leak into later tests, so finally clears it even if the
        // click throws.
        PayUmoneySdkInitilizer.setTestPaymentSucceeds(true);
        try {
            host.click(R.id.buttonViewpaynow);
        } finally {
            PayUmoneySdkInitilizer.setTestPaymentSucceeds(false);
        }
        host.waitUntil(() -> host.current instanceof MainActivity_);
        assertTrue(host.screen() instanceof FeesTabsFragment);
        // A successful payment returns to the fees tabs with the paid list shown, now including
        // the new receipt.
        assertEquals(View.VISIBLE, host.current.findViewById(R.id.swipeRefreshPaidLayout).getVisibility());
        assertTrue(host.texts().containsAll(Arrays.asList("R-2026-0412", "R-2026-0311")));
    }

    @Test
    public void paidFeeDetailDownloadsAndOpensItsReceipt() throws Exception {
        AppHost host = openFees();
        host.click(R.id.textViewPaid);
        host.waitUntil(() -> rows(host, R.id.recyclerPaid).getAdapter().getItemCount() > 0);
        assertEquals(2, rows(host, R.id.recyclerPaid).getAdapter().getItemCount());
        assertTrue(host.texts().containsAll(Arrays.asList("Term 2", "Cheque", "R-2026-0412", "08 Sep 2026", "Term 1", "05 Jun 2026")));

        host.tapRow(R.id.recyclerPaid, 0);
        host.waitUntil(() -> host.texts().contains("Tuition Fee"));
        assertTrue(host.current instanceof PaidFeesDetailActivity_);
        assertTrue(host.texts().containsAll(Arrays.asList("Term 2", "Paid Date : 08 Sep 2026", "Tuition Fee", "3500", "Transport Fee", "700")));
        host.click(R.id.circularProgressButtonReceipt);
        // outside collects intents the app sends out of itself, here the viewer for the saved PDF.
        host.waitUntil(() -> !host.outside.isEmpty());

        Intent view = host.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File receipt = new File(view.getData().getPath());
        assertTrue(receipt.getName().startsWith("Receipt_R-2026-0412_"));
        // ISO-8859-1 maps each byte to one char, so the PDF header compares byte for byte.
        assertTrue(new String(Files.readAllBytes(receipt.toPath()), "ISO-8859-1").startsWith("%PDF-"));
        HttpURLConnection served = (HttpURLConnection) new URL(AppHost.service().getBaseUrl() + "/files/" + receipt.getName()).openConnection();
        // The same file name requested under the service's files path gets 404, so the saved
        // receipt is not one of the service's served files.
        assertEquals(404, served.getResponseCode());
    }

    @Test
    public void theFeesShowFromTheCacheOfflineWhenANotificationOpensThem() throws Exception {
        AppHost host = openFees();
        host.click(R.id.textViewPaid);
        host.waitUntil(() -> rows(host, R.id.recyclerPaid).getAdapter().getItemCount() > 0);
        // The network goes off only after both tabs have loaded, so what follows can show only
        // cached data.
        host.network(false);

        // The notiClick extra PendingFees makes the main activity open straight on the fees tabs.
        host.start(MainActivity_.class, new Intent(host.app(), MainActivity_.class).putExtra("notiClick", "PendingFees"));
        host.settle();
        assertTrue(host.screen() instanceof FeesTabsFragment);
        assertTrue(host.texts().containsAll(Arrays.asList("Term 3", "Term 4")));
        host.click(R.id.textViewPaid);
        assertTrue(host.texts().containsAll(Arrays.asList("Term 2", "Term 1")));
        host.tapRow(R.id.recyclerPaid, 0);
        assertTrue(host.current instanceof PaidFeesDetailActivity_);
        assertTrue(host.texts().contains("Term 2"));
        host.click(R.id.circularProgressButtonReceipt);

        // Offline, the receipt button shows the no_network toast and launches nothing outside the
        // app.
        assertEquals(host.current.getString(R.string.no_network), host.toast());
        assertTrue(host.outside.isEmpty());
    }
}
