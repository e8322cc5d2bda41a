/*
 * Tests the Pro page: the prices read from the save_currency preferences, the three buy buttons
 * that go through MainActivity's billing field, and the privacy link's view intent. Preferences
 * are written before start so the page reads them when it is built.
 */
package com.zensania.relaxingsounds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import billing.BillingStandIn;

public class ProVersionTest extends AppTestBase {

    @Test
    public void showsStoredPrices() {
        // commit writes at once. The expected text pairs a struck-through 15.0 with the stored
        // $5.00.
        RuntimeEnvironment.getApplication().getSharedPreferences("save_currency", 0).edit()
                .putString("lifeTimeValue", "5").putString("lifeTimeText", "$5.00")
                .putString("yearlyText", "$2.00").putString("MonthlyText", "$0.50").commit();
        MainActivity activity = start();
        TextView lifetime = activity.findViewById(R.id.lifetimetextvaluetoshow);
        Spanned text = (Spanned) lifetime.getText();
        assertEquals("1 Payment of 15.0 - $5.00", text.toString());
        // The first strike-through span must cover exactly the 15.0 part.
        StrikethroughSpan strike = text.getSpans(0, text.length(), StrikethroughSpan.class)[0];
        assertEquals("15.0", text.subSequence(text.getSpanStart(strike), text.getSpanEnd(strike)).toString());
        assertEquals("Yearly - $2.00", ((Button) activity.findViewById(R.id.btn_yearly)).getText().toString());
        assertEquals("Monthly - $0.50", ((Button) activity.findViewById(R.id.btn_monthly)).getText().toString());
    }

    @Test
    public void buyButtonsAskTheStandInAndTellUnpaid() {
        MainActivity activity = start();
        final List<String> asked = new ArrayList<>();
        // Swapped in after start. subscribe reads the field at each click, so this override
        // records every plan while super.purchase still gives the answer.
        activity.billing = new BillingStandIn() {
            @Override
            public boolean purchase(String plan) {
                asked.add(plan);
                return super.purchase(plan);
            }
        };
        activity.findViewById(R.id.btn_lifetime).performClick();
        activity.findViewById(R.id.btn_yearly).performClick();
        activity.findViewById(R.id.btn_monthly).performClick();
        // The plans are asked in button order. The last answer was false, since the monthly toast
        // shows.
        assertEquals(List.of("lifetime", "yearly", "monthly"), asked);
        assertEquals("The monthly purchase did not go through.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyPolicyOpensItsPage() {
        MainActivity activity = start();
        activity.findViewById(R.id.txt_privacy_policy).performClick();
        // The link is only checked as an intent: its action and the end of its URL.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getData().toString().endsWith("/privacy-policy.html"));
    }
}
