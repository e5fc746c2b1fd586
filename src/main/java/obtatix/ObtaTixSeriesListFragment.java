/*
 * Shows one row per dress series. The list and the empty hint both start hidden, and an error
 * layout is stacked over them in a frame. onViewCreated takes the activity's ObtaTixViewModel,
 * routes the series LiveData through SeriesSourceObserver and then asks for the series; row clicks
 * go to SeriesClickListener. onSeriesDressSourceChange later recounts one series' dresses and
 * redraws only the rows whose count changed.
 */
package obtatix;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.obtatix.DressBySeriesDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.ui.component.detail.dress.ObtaTixSeriesListItem;
import com.oplus.melody.ui.widget.MelodyErrorLayout;

import app.utils.AppConfig2;

import java.util.ArrayList;
import java.util.List;

/**
 * The dress series page of the dress store: one row per series with its number of dresses
 * (SeriesSourceObserver fills it; each series' dresses arrive in onSeriesDressSourceChange).
 */
public class ObtaTixSeriesListFragment extends Fragment {
    /** Read by the listeners only to have this class initialised. */
    public static final int CLASS_INIT_MARKER = 0;

    public ObtaTixViewModel mViewModel;
    public RecyclerView mRecyclerView;
    public View mEmptyHintV;
    public MelodyErrorLayout mErrorLayout;
    public ObtaTixSeriesAdapter adapter;
    /**
     * Searched by onSeriesDressSourceChange to map a series id to its row position.
     */
    public final List<ObtaTixSeriesListItem> mSeriesItemList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        mRecyclerView.setVisibility(View.GONE);
        TextView emptyHint = new TextView(inflater.getContext());
        emptyHint.setText(R.string.melody_ui_personal_dress_empty);
        emptyHint.setVisibility(View.GONE);
        mEmptyHintV = emptyHint;
        mErrorLayout = new MelodyErrorLayout(inflater.getContext());
        root.addView(mRecyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        root.addView(mEmptyHintV, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(mErrorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Activity-scoped, so the series result and each series' dress LiveData are shared with
        // the list pages of the same activity.
        mViewModel = new ViewModelProvider(requireActivity()).get(ObtaTixViewModel.class);
        adapter = new ObtaTixSeriesAdapter(requireContext());
        adapter.setItemClickListener(new SeriesClickListener(this));
        mRecyclerView.setAdapter(adapter);
        SeriesSourceObserver sourceObserver = new SeriesSourceObserver(this);
        // A series value the LiveData already holds is delivered on observe, so returning to this
        // page shows it before requestSeries refreshes it.
        mViewModel.getSeriesLiveData().observe(getViewLifecycleOwner(), sourceObserver::invoke);
        mViewModel.requestSeries();
    }

    /**
     * Counts the series' dresses that this device can show (pop-up ones where the phone shows the
     * pop-up, tone ones where the earphones take tones), and updates its row.
     */
    public void onSeriesDressSourceChange(DressBySeriesDTO dto) {
        // Pop-up support is read again on each call and passed to ThemeFilter, which judges each
        // dress.
        ThemeFilter filter = new ThemeFilter(AppConfig2.isPopupSupported(requireContext()), this);
        int count = 0;
        // A null dress list gives a count of 0, which still updates a row that showed more.
        if (dto.getObtaTixData() != null) {
            for (ObtaTixDTO.ObtaTixData data : dto.getObtaTixData()) {
                if (data != null && filter.invoke(data)) {
                    count++;
                }
            }
        }
        // Every row with this series id is checked, and the count comparison skips redraws that
        // would change nothing. Example: ThemeFilter passes 3 of 4 dresses, so the row gets 3, and
        // a later identical result redraws nothing.
        for (int i = 0; i < mSeriesItemList.size(); i++) {
            ObtaTixSeriesListItem item = mSeriesItemList.get(i);
            if (item.getId() == dto.getSeriesId() && item.getThemeCount() != count) {
                item.setThemeCount(count);
                adapter.notifyItemChanged(i);
            }
        }
    }
}
