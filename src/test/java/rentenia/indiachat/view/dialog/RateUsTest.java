/*
 * Robolectric tests of RateUsFragment hosted in an InitActivity. They check what each button does
 * to the toast, the started activity, the rating flags and the refusal count kept in
 * AppClass.preferenceStore. Each case shows a fresh fragment through show() and drains the looper
 * so the transaction commits and its view exists. Stored values carry over between cases within a
 * test, so a test resets the ones it needs before the next case.
 */
package rentenia.indiachat.view.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RatingBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import rentenia.indiachat.*;
import rentenia.indiachat.view.InitActivity;

@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    /**
     * JUnit makes a new test instance, and so a new host activity, for each test method.
     */
    private final InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();

    private View show() {
        RateUsFragment f = RateUsFragment.newInstance("", false);
        f.show(activity.getSupportFragmentManager().beginTransaction(), "");
        // The transaction commits later; idling runs it so getView() is not null.
        ShadowLooper.idleMainLooper();
        return f.getView();
    }

    /**
     * The stars are set on the newly shown bar before submitting, and the idle records any toast
     * or started activity.
     */
    private void submit(int stars) {
        View v = show();
        ((RatingBar) v.findViewById(R.id.rb_RateUs)).setRating(stars);
        v.findViewById(R.id.btn_rate_submit).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Rate us: 0 stars asks for a rating; 3 send to the store; 2 thank; both finish rating. */
    @Test
    public void submitOutcomes() {
        submit(0);
        assertEquals("Please provide us Rating", ShadowToast.getTextOfLatestToast());
        assertFalse(AppClass.preferenceStore.isRateFinished());
        // 3 stars sends the user to the store while 2 only thanks, so the cut lies between them;
        // both set the finished flag.
        submit(3);
        assertEquals("Please rate us on PlayStore", ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=rentenia.indiachat", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(AppClass.preferenceStore.isRateFinished());
        // Reset so the 2-star case shows its own effect on the flag.
        AppClass.preferenceStore.setRateFinished(false);
        submit(2);
        assertEquals("Thank You!", ShadowToast.getTextOfLatestToast());
        // Null here proves the 2-star case started nothing, because the 3-star intent was already
        // taken from the queue above.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(AppClass.preferenceStore.isRateFinished());
    }

    /** Rate us: Later counts refusals; "never ask" shows above 3 and stops asking. */
    @Test
    public void laterAndNever() {
        // Starting from a fresh store, one Later click brings the count to 1.
        show().findViewById(R.id.btn_rate_later).performClick();
        assertEquals(1, AppClass.preferenceStore.getNoCount());
        AppClass.preferenceStore.setNoCount(3);
        // Count 3 keeps the never-ask option hidden and 4 shows it, so it appears only once the
        // count is above 3.
        assertEquals(View.GONE, show().findViewById(R.id.tv_never_ask).getVisibility());
        AppClass.preferenceStore.setNoCount(4);
        View never = show().findViewById(R.id.tv_never_ask);
        assertEquals(View.VISIBLE, never.getVisibility());
        never.performClick();
        assertTrue(AppClass.preferenceStore.isRateNever());
    }
}
