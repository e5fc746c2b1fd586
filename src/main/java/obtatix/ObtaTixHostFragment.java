/*
 * Builds a scroll view holding the banner, the summary and a container. The series' dress list is
 * placed in that container as a child fragment and receives this page's own arguments. Once the
 * banner is laid out, its height is set from its width and recorded as scrollEnd, which the scroll
 * listener reads. setToolbarAlpha clamps an alpha and applies it to the toolbar background,
 * starting fully transparent.
 */
package obtatix;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.ixlalor.twspods.R;
import com.oplus.melody.ui.component.detail.dress.ObtaTixSeriesListItem;

/**
 * The page of one dress series: its banner and summary over the series' dresses (an
 * ObtaTixListFragment); the toolbar fades in as the banner scrolls away (ScrollChangeListener).
 */
public class ObtaTixHostFragment extends Fragment {
    /** Read by the listeners only to have this class initialised. */
    public static final int CLASS_INIT_MARKER = 0;
    public static final int DEFAULT_VALUE = 0;

    public ImageView mBannerIv;
    public TextView mSummaryTv;
    public FrameLayout mExpandContainer;
    /** Banner width over height. */
    public float bannerRatio = 2.5f;
    /**
     * 0 until the posted sizing in onViewCreated runs.
     */
    public int bannerHeight;
    /** Cached once known; 0 until then. */
    public int actionBarHeight;
    /** The scroll position where the banner has scrolled away. */
    public int scrollEnd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NestedScrollView scrollView = new NestedScrollView(inflater.getContext());
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        FrameLayout bannerFrame = new FrameLayout(inflater.getContext());
        mBannerIv = new ImageView(inflater.getContext());
        mBannerIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        bannerFrame.addView(mBannerIv, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mSummaryTv = new TextView(inflater.getContext());
        mExpandContainer = new FrameLayout(inflater.getContext());
        // A fixed id lets the child fragment transaction target the container and lets the
        // fragment manager restore it after recreation.
        mExpandContainer.setId(R.id.melody_ui_personal_dress_container);
        content.addView(bannerFrame);
        content.addView(mSummaryTv);
        content.addView(mExpandContainer);
        scrollView.addView(content);
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Missing arguments, or a value of another type, leave the summary and banner empty.
        Object series = getArguments() == null ? null : getArguments().getSerializable("series_data");
        if (series instanceof ObtaTixSeriesListItem) {
            ObtaTixSeriesListItem item = (ObtaTixSeriesListItem) series;
            mSummaryTv.setText(item.getSummary());
            Glide.with(this).load(item.getBannerImgUrl()).placeholder(R.drawable.melody_ui_personal_dress_list_default).into(mBannerIv);
        }
        // Posted so the banner has been measured; before layout getWidth() returns 0.
        mBannerIv.post(() -> {
            // Width over ratio, truncated: 1000 px gives 400, and 1079 px gives 431 (from 431.6).
            bannerHeight = (int) (mBannerIv.getWidth() / bannerRatio);
            mBannerIv.getLayoutParams().height = bannerHeight;
            mBannerIv.requestLayout();
            // Set only here, after layout; until then the scroll listener sees 0.
            scrollEnd = bannerHeight;
        });
        view.setOnScrollChangeListener(new ScrollChangeListener(this));
        // Starts transparent, so only the banner shows at the top.
        setToolbarAlpha(0f);
        // Only on a fresh start: after recreation the fragment manager restores the list itself,
        // and replacing it again would rebuild it.
        if (savedInstanceState == null) {
            ObtaTixListFragment list = new ObtaTixListFragment();
            list.setArguments(getArguments());
            getChildFragmentManager().beginTransaction().replace(mExpandContainer.getId(), list).commit();
        }
    }

    /** Fades the host's toolbar: 0 shows only the banner, 1 the whole toolbar. */
    public void setToolbarAlpha(float alpha) {
        // Changes nothing unless the fragment is attached to an activity that has a toolbar view
        // with this id and a background.
        View toolbar = getActivity() == null ? null : getActivity().findViewById(R.id.toolbar);
        Drawable background = toolbar == null ? null : toolbar.getBackground();
        if (background != null) {
            // mutate() keeps the alpha change from reaching other views that share the drawable's
            // state. The clamp maps 1.4 to 255, -0.2 to 0 and 0.5 to 127.
            background.mutate().setAlpha((int) (Math.max(0f, Math.min(1f, alpha)) * 255));
        }
    }
}
