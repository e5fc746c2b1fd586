/*
 * Opens the guide route in StandardActivity after DetailPages.connect() and checks the action bar
 * title. It then drives every cached resource download to its end and waits up to five seconds for
 * the page's mode to become 3. After idling the main looper, the error layout must be visible and
 * the card view gone.
 */
package guide;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.ixlalor.twspods.R;
import com.oplus.melody.ui.basic.StandardActivity;
import com.oplus.melody.ui.component.detail.DetailPages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import download.DownloadRepository;
import download.DressRepository;

/** The guide route opens the function introduction; with no resource server here its pages fail to load and it offers a retry. */
@RunWith(RobolectricTestRunner.class)
public class GuideFragmentTest {

    @Test
    public void opensFunctionIntroductionAndOffersRetry() {
        DetailPages.connect();
        StandardActivity activity = Robolectric.buildActivity(StandardActivity.class, DetailPages.route("/home/detail/guide")).setup().get();
        // The page is read from the activity's fragment container; the cast fails if the route
        // opened some other page.
        GuideFragment page = (GuideFragment) activity.getSupportFragmentManager().findFragmentById(R.id.melody_ui_fragment_container);
        assertEquals(activity.getString(R.string.melody_ui_function_introduction_title), activity.getSupportActionBar().getTitle());

        // The page's resource request ends (it fails: no server); its outcome reaches the page's mode.
        for (DressRepository.CacheEntry entry : ((DressRepository) DownloadRepository.getInstance()).cache.values()) {
            // handle turns a failed download into a normal result, so join waits for the end
            // without throwing.
            entry.future.handle((file, error) -> file).join();
        }
        // Five seconds in nanoseconds. The loop yields so the thread setting the mode can run; on
        // timeout it stops, and the asserts below fail instead of the test hanging.
        long end = System.nanoTime() + 5_000_000_000L;
        while (!Integer.valueOf(3).equals(page.viewModel.modeData.getValue()) && System.nanoTime() < end) {
            Thread.yield();
        }
        // Idling the main looper lets observers of the mode update the views before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.errorLayout.getVisibility());
        assertEquals(View.GONE, page.cardView.getVisibility());
    }
}
