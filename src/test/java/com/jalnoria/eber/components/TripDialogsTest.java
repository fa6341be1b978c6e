/*
 * Robolectric tests of four trip dialogs, each shown over a bare AppCompatActivity that is built
 * fresh before every test. Each dialog is an anonymous subclass whose callbacks append to the
 * calls list. Each test therefore ends by comparing the whole callback sequence, order included,
 * while toasts from refused input are checked one at a time and then cleared.
 */
package com.jalnoria.eber.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.jalnoria.eber.models.datamodels.PromoCode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import al.speedtaxi.app.R;
import testsupport.AppTest;

public class TripDialogsTest extends AppTest {

    private Activity host;
    /**
     * JUnit makes a new test instance per test, so this log starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * The toast record is reset after the check, so a later assertToast cannot match this same
     * toast again.
     */
    private void assertToast(int message) {
        assertEquals(host.getString(message), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    @Test
    public void promoDialogAsksForAnEmptyCodeAndHandsBackTypedOrListedOnes() {
        ArrayList<PromoCode> codes = new ArrayList<>(Arrays.asList(
                new Gson().fromJson("{\"promocode\":\"RIDE10\"}", PromoCode.class),
                new Gson().fromJson("{\"promocode\":\"NIGHT5\"}", PromoCode.class)));
        PromoCodeDialog dialog = new PromoCodeDialog(host, codes) {
            public void onCancelClick() {
                calls.add("cancel");
            }

            public void onApplyClick(String promoCode) {
                calls.add("apply " + promoCode);
            }

            public void onPromoSelected(int position) {
                calls.add("pick " + position);
            }
        };
        dialog.show();
        EditText code = dialog.findViewById(R.id.etPromoCode);
        // A code of only spaces counts as empty: a toast shows and onApplyClick is not called.
        code.setText("  ");
        dialog.findViewById(R.id.btnApply).performClick();
        assertToast(R.string.msg_enter_promo_code);
        // Surrounding spaces are trimmed, which logs "apply SPRING".
        code.setText(" SPRING ");
        dialog.findViewById(R.id.btnApply).performClick();
        ListView list = dialog.findViewById(R.id.lvPromoCodes);
        // The adapter holds the promocode strings in the order the list was given.
        assertEquals("NIGHT5", list.getAdapter().getItem(1));
        list.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.btnCancel).performClick();
        assertEquals(Arrays.asList("apply SPRING", "pick 1", "cancel"), calls);
    }

    private CancelReasonDialog cancelDialog(List<String> reasons, String fee) {
        CancelReasonDialog dialog = new CancelReasonDialog(host, reasons, fee) {
            public void onCancelReasonSelected(String reason) {
                calls.add(reason);
            }

            public void onDialogClosed() {
                calls.add("closed");
            }
        };
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.rcvCancelReason);
        // A RecyclerView creates no child views until it is measured and laid out, and the test's
        // getChildAt calls need those views.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return dialog;
    }

    @Test
    public void cancelDialogNeedsAReasonAndShowsTheFeeOnlyWhenOneApplies() {
        CancelReasonDialog dialog = cancelDialog(Arrays.asList("Changed my mind", "Booked by mistake"), null);
        // A null fee hides the fee line.
        assertEquals(View.GONE, dialog.findViewById(R.id.tvCancellationFee).getVisibility());
        dialog.findViewById(R.id.btnCancelTrip).performClick();
        // No reason is selected yet, so the toast shows and nothing is logged.
        assertToast(R.string.msg_select_cancel_reason);
        RecyclerView list = dialog.findViewById(R.id.rcvCancelReason);
        list.getChildAt(1).performClick();
        dialog.findViewById(R.id.btnCancelTrip).performClick();
        // Keep trip reaches onDialogClosed, which logs "closed".
        dialog.findViewById(R.id.btnKeepTrip).performClick();

        // A single reason is chosen already.
        dialog = cancelDialog(Collections.singletonList("Driver is late"), "$3.00");
        TextView fee = dialog.findViewById(R.id.tvCancellationFee);
        assertEquals(host.getString(R.string.msg_cancellation_fee_applies, "$3.00"), fee.getText().toString());
        // Cancel passes on the only reason without any tap on the list.
        dialog.findViewById(R.id.btnCancelTrip).performClick();
        assertEquals(Arrays.asList("Booked by mistake", "closed", "Driver is late"), calls);
    }

    @Test
    public void paymentTypeDialogOffersOnlyTheModesTurnedOn() {
        PaymentTypeDialog dialog = new PaymentTypeDialog(host) {
            public void onSelectPaymentType(int paymentType) {
                calls.add("type " + paymentType);
            }
        };
        // With the first flag 0 the card row is hidden, and the cash row reports type 1.
        dialog.setPaymentModes(0, 1);
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.llCard).getVisibility());
        dialog.findViewById(R.id.llCash).performClick();
        // After setPaymentModes(1, 1), a click on the card row reports type 0.
        dialog.setPaymentModes(1, 1);
        dialog.findViewById(R.id.llCard).performClick();
        assertEquals(Arrays.asList("type 1", "type 0"), calls);
    }

    @Test
    public void verifyPaymentDialogSendsTheNamedValueOnDoneAndRefusesABlankOne() {
        // This is a one-slot holder, so the anonymous subclass can store the map it receives.
        HashMap<?, ?>[] sent = new HashMap[1];
        VerifyPaymentDialog dialog = new VerifyPaymentDialog(host, "send_pin", "ref-81") {
            public void onVerifyRequest(HashMap map) {
                sent[0] = map;
            }
        };
        dialog.show();
        EditText pin = dialog.findViewById(R.id.etPin);
        // Done on an empty field shows the toast and sends nothing.
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertToast(R.string.msg_plz_enter_valid_field);
        assertNull(sent[0]);
        pin.setText("1234");
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The TreeMap sorts the keys, so the string does not depend on HashMap order. The map
        // carries the typed pin, the reference and the required_param given to the constructor.
        assertEquals("{pin=1234, reference=ref-81, required_param=send_pin}", new TreeMap<>(sent[0]).toString());
    }
}
