/*
 * Builds the dress grid in code and fills it from sources that may arrive in any order: the theme
 * applied on the earphone, the server's dresses and, on the store's own list, the custom dresses
 * made on the phone. Each source stores its part in a field and then calls showFiltered.
 * showFiltered merges customList before dressList, marks the row whose theme id equals
 * currentTheme, applies filterType and hands the result to ObtaTixAdapter. The server's dresses
 * come from the view model's per-series LiveData on a series page, and otherwise from getObtaTix
 * through ObtaTixListObserver. The view model belongs to the activity, and every request reads the
 * device's address, product and colour from it.
 */
package obtatix;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.obtatix.CustomDressDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixDTO;
import com.oplus.melody.model.repository.obtatix.ObtaTixSource;
import com.oplus.melody.ui.component.detail.dress.ObtaTixActivity;
import com.oplus.melody.ui.component.detail.dress.ObtaTixDetailActivity;
import com.oplus.melody.ui.component.detail.dress.ObtaTixSeriesListItem;

import java.util.ArrayList;
import java.util.List;

import app.ui.click.ClickRouter;
import app.utils.AppConfig2;
import app.utils.Logger2;
import popup.CheckablePopupWindow;

/**
 * The dress list of the dress store: all the product's dresses with the custom dresses made on the
 * phone and the button that makes one, or the dresses of one series (the "series_data" argument),
 * filtered by kind (all, pop-up, tone) with the filter popup. The dress set on the earphone is
 * marked applied.
 */
public class ObtaTixListFragment extends Fragment {
    private static final String TAG = "ObtaTixListFragment";
    /** Read by the listeners only to have this class initialised. */
    public static final int CLASS_INIT_MARKER = 0;
    public static final int ZERO_VALUE = 0;

    public ObtaTixViewModel viewModel;
    /** 0 shows all dresses, 1 the pop-up ones, 2 the tone ones. */
    public int filterType;
    /**
     * The server's dresses, sorted by descending priority and rebuilt completely on each server
     * update.
     */
    public final List<DressItem> dressList = new ArrayList<>();
    public boolean popSupported;
    public boolean customDressEnabled;
    /**
     * Set only when the server list holds a dress with theme id "1"; the add button is shown only
     * while it is true.
     */
    public boolean hasDefaultDress;
    public TextView mCurrentFilterTv;
    public ImageButton mAddDressBtn;
    public View mAddDressHintLayout;
    public CheckablePopupWindow mCheckablePopupWindow;
    public RecyclerView mRecyclerView;
    private ObtaTixAdapter mAdapter;
    /** The custom dresses, listed before the others. */
    private final List<DressItem> customList = new ArrayList<>();
    /**
     * The last custom-dress DTO, kept so that a click on a custom row can look up that dress's
     * background type.
     */
    private CustomDressDTO customDresses = new CustomDressDTO();
    /** The pop-up dress set on the earphone. */
    private String currentTheme;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The filter label comes first, then the add button and its hint, which stay hidden until
        // showFiltered decides, then the two-column grid.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mCurrentFilterTv = new TextView(inflater.getContext());
        mCurrentFilterTv.setText(R.string.melody_ui_personal_dress_filter_all);
        mAddDressBtn = new ImageButton(inflater.getContext());
        mAddDressBtn.setId(R.id.btn_add_dress);
        mAddDressBtn.setImageResource(android.R.drawable.ic_input_add);
        mAddDressBtn.setContentDescription(inflater.getContext().getString(R.string.melody_ui_custom_dress_title));
        mAddDressBtn.setVisibility(View.GONE);
        mAddDressHintLayout = new View(inflater.getContext());
        mAddDressHintLayout.setVisibility(View.GONE);
        mRecyclerView = new RecyclerView(inflater.getContext());
        mRecyclerView.setLayoutManager(new GridLayoutManager(inflater.getContext(), 2));
        root.addView(mCurrentFilterTv);
        root.addView(mAddDressBtn);
        root.addView(mAddDressHintLayout);
        // Zero height with weight 1 lets the grid take whatever height the three views above
        // leave.
        root.addView(mRecyclerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Activity-scoped, so this page shares the device fields and the per-series LiveData with
        // the activity's other pages.
        viewModel = new ViewModelProvider(requireActivity()).get(ObtaTixViewModel.class);
        popSupported = AppConfig2.isPopupSupported(requireContext());
        mAdapter = new ObtaTixAdapter(requireContext(), viewModel);
        mRecyclerView.setAdapter(mAdapter);
        mAddDressBtn.setOnClickListener(new ClickRouter(this, 8));
        // Each new applied theme runs the filter again, so the applied mark moves to the new
        // dress.
        ObtaTixSource.getInstance().getDressStatus(viewModel.address).observe(getViewLifecycleOwner(), theme -> {
            currentTheme = theme;
            showFiltered();
            // The rows count as unchanged while their themes are, so the applied marks are bound again.
            mAdapter.notifyDataSetChanged();
        });
        // A dress opens its own page, with the store's extras; a custom dress opens the custom dress page.
        mAdapter.setListener((dressItem, position) -> {
            // Rows built by onCustomDressChange carry no dress data, so custom rows take this
            // branch.
            if (dressItem.getDressData() == null) {
                Bundle extras = new Bundle();
                extras.putString("dress_id", dressItem.getThemeId());
                // When several custom dresses share the id, the last one's background type wins;
                // with no match, the extras hold only the id.
                for (CustomDressDTO.CustomDress dress : customDresses.getDressList()) {
                    if (TextUtils.equals(dress.getDressId(), dressItem.getThemeId())) {
                        extras.putString("dress_bg_type", dress.getBgType());
                    }
                }
                ((ObtaTixActivity) requireActivity()).navigateToCustomDress(extras, null);
                return;
            }
            Intent intent = new Intent(requireActivity(), ObtaTixDetailActivity.class);
            // The activity's own extras are copied first so the detail page receives the same
            // device extras; the dress is then added under "obtatix_data".
            intent.putExtras(requireActivity().getIntent());
            intent.putExtra("obtatix_data", dressItem.getDressData());
            startActivity(intent);
        });
        // A series page is chosen only by an ObtaTixSeriesListItem under "series_data"; missing
        // arguments or any other type fall through to the full store list.
        Object series = getArguments() == null ? null : getArguments().getSerializable("series_data");
        if (series instanceof ObtaTixSeriesListItem) {
            int seriesId = ((ObtaTixSeriesListItem) series).getId();
            // The per-series LiveData is cached in the view model, so a value it already holds
            // shows at once and the request below refreshes it; a null DTO is skipped.
            viewModel.getSeriesDressLiveData(seriesId).observe(getViewLifecycleOwner(), dto -> {
                if (dto != null) {
                    onObtaTixSourceChange(dto.getObtaTixData());
                }
            });
            viewModel.requestDressBySeries(seriesId);
            // Series pages end here: customDressEnabled stays false, so no custom dresses are
            // listed and the add button stays hidden.
            return;
        }
        // The store's own list offers custom dresses.
        customDressEnabled = true;
        ObtaTixSource.getInstance().observeCustomDress(viewModel.productId, String.valueOf(viewModel.colorId))
                .observe(getViewLifecycleOwner(), this::onCustomDressChange);
        ObtaTixListObserver observer = new ObtaTixListObserver(this);
        // A failure only logs and leaves the list as it was. A result is posted to the view, and
        // isAdded drops it if the page has been removed in the meantime.
        ObtaTixSource.getInstance().getObtaTix(viewModel.address, viewModel.productId, viewModel.colorId, false).whenComplete((dto, e) -> {
            if (dto == null) {
                Logger2.w(TAG, "getObtaTix failed " + e);
                return;
            }
            view.post(() -> {
                if (isAdded()) {
                    observer.invoke(dto);
                }
            });
        });
    }

    /** Shows the server's dresses, by priority, under the current filter. */
    public void onObtaTixSourceChange(List<ObtaTixDTO.ObtaTixData> list) {
        dressList.clear();
        hasDefaultDress = false;
        if (list != null) {
            for (ObtaTixDTO.ObtaTixData data : list) {
                if (data != null) {
                    DressItem item = ObtaTixAdapter.toItem(data);
                    // Example: theme ids "3" and "1" set the flag, while "3" and "7" leave it
                    // false.
                    hasDefaultDress |= "1".equals(item.getThemeId());
                    dressList.add(item);
                }
            }
        }
        // Second is compared against first, so the order is descending: priorities 2, 5, 3 become
        // 5, 3, 2. The sort is stable, so equal priorities keep the server's order.
        dressList.sort((first, second) -> Integer.compare(second.getPriority(), first.getPriority()));
        showFiltered();
    }

    /** Lists the custom dresses of the product, each by its name and icon. */
    public void onCustomDressChange(CustomDressDTO dto) {
        customDresses = dto;
        customList.clear();
        for (CustomDressDTO.CustomDress dress : dto.getDressList()) {
            DressItem item = new DressItem();
            item.setThemeId(dress.getDressId());
            item.setTitle(dress.getName());
            item.setImgUrl(dress.getIconPath());
            // Custom dresses are marked as pop-up, so filter 1 keeps them; their tone flag is not
            // set here.
            item.setSupportPop(true);
            customList.add(item);
        }
        showFiltered();
    }

    /** Shows the dresses under the current filter, the applied one marked; offers the add button. */
    private void showFiltered() {
        List<DressItem> shown = new ArrayList<>();
        // Custom dresses come first, then the server's, gathered in a new list so the stored lists
        // keep their contents.
        List<DressItem> all = new ArrayList<>(customList);
        all.addAll(dressList);
        for (DressItem item : all) {
            // The mark is recomputed on every item each pass, so a new theme also clears the old
            // mark. While currentTheme is null, only items whose id is null are marked.
            item.setCurrentTopic(TextUtils.equals(item.getThemeId(), currentTheme));
            // Example: filter 1 keeps an item whose supportPop is true and drops one that supports
            // only tone. A filter value other than 0, 1 or 2 shows nothing.
            if (filterType == 0 || (filterType == 1 && item.getSupportPop()) || (filterType == 2 && item.getSupportTone())) {
                shown.add(item);
            }
        }
        // All four must hold: the phone shows the pop-up, this is the store's own list, dress "1"
        // exists, and the tone filter is not chosen.
        mAddDressBtn.setVisibility(popSupported && customDressEnabled && hasDefaultDress && filterType != 2 ? View.VISIBLE : View.GONE);
        showDressList(shown);
    }

    public void showDressList(List<DressItem> list) {
        // A new copy is submitted each time, so the adapter never receives the caller's list
        // object.
        mAdapter.submitList(new ArrayList<>(list));
    }
}
