/*
 * Shows a paged introduction to a device's functions in a ViewPager2 with a dot indicator.
 * onViewCreated wires the view model's page data to the adapter through DataObserver tag 0. When
 * the arguments carry a device address, it also maps that earphone's LiveData to DeviceInfo2 for
 * ChangeObserver tag 0. GuideAdapter binds each page's title, animation and intro, and turns link
 * pairs into clickable spans handled by LinkClickListener. The current page index survives
 * recreation through the saved-state bundle and the pageIndex field, which DataObserver consumes
 * once the pages arrive.
 */
package guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garberex.appcompat.viewpager.COUIViewPager2;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.ui.widget.MelodyAnimationLayout;
import com.oplus.melody.ui.widget.MelodyCompatTextView;
import com.oplus.melody.ui.widget.MelodyErrorLayout;
import com.oplus.melody.ui.widget.MelodyPageIndicator;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import activity.BluetoothAwareFragment;
import app.utils2.BleSupportChecker;
import config.AppConfig2;
import androidx.activity.result.contract.ActivityResultContracts;
import app.common2.LogHelper;
import ui.navigation.MelodyUiManager;
import span.LinkSpan;
import app.task.ScrollChangeListener;
import app.utils.AppContext;
import util.ContextUtils;
import app.utils.Logger2;
import app.wear.ValueObserver;

public class GuideFragment extends BluetoothAwareFragment {
    public static final int START_PAGE = 0;
    public GuideAdapter adapter;
    /**
     * One-shot timer that sets the view model mode to 2 when it finishes; it is created only when
     * arguments exist and is cancelled in onDestroy.
     */
    public CountDownTimer autoTimer;
    public View cardView;
    public MelodyErrorLayout errorLayout;
    public COUIViewPager2 pager;
    public MelodyPageIndicator pageIndicator;
    /**
     * Page to restore after recreation; -1 means none, and DataObserver resets it to -1 once it
     * has been applied.
     */
    public int pageIndex = -1;
    public DeviceFunctionViewModel viewModel;
    /**
     * Registered at field initialization because activity result launchers must be registered
     * before the fragment is created; results go to ScrollChangeListener with tag 9.
     */
    public final ActivityResultLauncher<Intent> permissionLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ScrollChangeListener(this, 9));

    /**
     * Binds GuideData pages into pager items; the two observers set deviceInfo and guideData from
     * outside, between binds.
     */
    public static final class GuideAdapter extends RecyclerView.Adapter {
        public DeviceInfo2 deviceInfo;
        public GuideData guideData;
        public final LayoutInflater inflater;

        public GuideAdapter(Activity activity) {
            this.inflater = LayoutInflater.from(activity);
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public int getItemCount() {
            List<GuideContent> pages;
            GuideData guideData = this.guideData;
            // No data or no page list yields zero pages, which also sets the indicator to zero
            // dots.
            if (guideData == null || (pages = guideData.getPages()) == null) {
                return 0;
            }
            return pages.size();
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PageViewHolder pageViewHolder = (PageViewHolder) viewHolder;
            List<GuideContent> pages;
            if (this.guideData == null || (pages = this.guideData.getPages()) == null) {
                return;
            }
            DeviceInfo2 deviceInfo = this.deviceInfo;
            GuideContent guideContent = pages.get(position);
            String rootPath = this.guideData.getRootPath();
            // The holder keeps the device that was current at bind time, and its link clicks read
            // it later.
            pageViewHolder.deviceInfo = deviceInfo;
            pageViewHolder.animationLayout.loadAnimation(guideContent.getAnimation(), rootPath);
            pageViewHolder.titleView.setText(guideContent.getTitle());
            List<String> links = guideContent.getLinks();
            if (links != null && !links.isEmpty()) {
                // links holds pairs of (text, uri); random placeholders are formatted into the intro
                // and each one is then replaced by its clickable link text
                int size = links.size() / 2;
                // Integer division drops an unpaired last element, e.g. five entries give two
                // links.
                String[] placeholders = new String[size];
                for (int index = 0; index < size; index++) {
                    // Random UUID strings are unlikely to occur in the intro text, so each one can
                    // be found again after formatting.
                    placeholders[index] = UUID.randomUUID().toString();
                }
                // The intro is a format pattern; e.g. "Read %1$s and %2$s" with two link pairs
                // becomes text holding the two placeholders in those spots.
                String formatted = String.format(Locale.getDefault(), guideContent.getIntro(), placeholders);
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(formatted);
                for (int index = 0; index < size; index++) {
                    String placeholder = placeholders[index];
                    // Each placeholder is searched for in the current text, so offsets shifted by
                    // earlier replacements do not matter.
                    int indexOf = TextUtils.indexOf(spannableStringBuilder, placeholder);
                    if (indexOf >= 0) {
                        String linkText = links.get(index * 2);
                        String linkUri = links.get((index * 2) + 1);
                        // The placeholder is swapped for the link text, and the span then covers
                        // exactly the length of that text.
                        spannableStringBuilder.replace(indexOf, placeholder.length() + indexOf, (CharSequence) linkText);
                        LinkSpan linkSpan = new LinkSpan(pageViewHolder.itemView.getContext());
                        spannableStringBuilder.setSpan(linkSpan, indexOf, linkText.length() + indexOf, 33);
                        // Clicks on the span go to LinkClickListener tag 0 with this holder and
                        // the link's uri string.
                        linkSpan.clickListener = new LinkClickListener(pageViewHolder, linkUri, 0);
                    } else {
                        // A placeholder missing from the formatted intro, e.g. when the pattern
                        // has fewer format specifiers than link pairs, leaves that link out; the
                        // miss is logged with the page position and the device's product id and
                        // color.
                        StringBuilder message = new StringBuilder("bindPage error ");
                        message.append(position);
                        message.append(" of ");
                        message.append(pageViewHolder.deviceInfo.getProductId());
                        message.append('&');
                        message.append(pageViewHolder.deviceInfo.getProductColor());
                        Logger2.error("GuideFragment", message.toString());
                    }
                }
                pageViewHolder.introView.setText(spannableStringBuilder);
                // LinkMovementMethod is what lets the TextView forward taps to the clickable
                // spans.
                pageViewHolder.introView.setMovementMethod(LinkMovementMethod.getInstance());
                return;
            }
            // Pages without links show the intro as plain text, with no formatting applied.
            pageViewHolder.introView.setText(guideContent.getIntro());
        }

        @Override // androidx.recyclerview.widget.RecyclerView.Adapter
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new PageViewHolder(this.inflater.inflate(R.layout.melody_ui_recycler_page_guide, viewGroup, false));
        }
    }

    public static final class PageViewHolder extends RecyclerView.ViewHolder {
        public final MelodyAnimationLayout animationLayout;
        public DeviceInfo2 deviceInfo;
        public final MelodyCompatTextView introView;
        public final MelodyCompatTextView titleView;

        public PageViewHolder(View view) {
            super(view);
            this.animationLayout = (MelodyAnimationLayout) view.findViewById(R.id.melody_ui_guide_animation);
            this.titleView = (MelodyCompatTextView) view.findViewById(R.id.melody_ui_guide_tv_title);
            this.introView = (MelodyCompatTextView) view.findViewById(R.id.melody_ui_guide_tv_intro);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The statement route opens only when the privacy statement is not accepted, the build is
        // not an export build, and the context says the statement must be shown; its result goes
        // to permissionLauncher.
        if (!BleSupportChecker.isPrivacyStatementAccepted() && !AppConfig2.getInstance().isExport() && ContextUtils.needShowStatement(AppContext.context)) {
            MelodyUiManager.RouteBuilder routeBuilderResolveRoute = MelodyUiManager.getInstance().resolveRoute("/home/statement");
            routeBuilderResolveRoute.withParam("route_from", "GuideFragment");
            routeBuilderResolveRoute.doNavigate(getActivity(), this.permissionLauncher, -1);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.melody_ui_fragment_guide_main, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        // The timer exists only if onViewCreated received arguments, hence the null check.
        if (this.autoTimer != null) {
            this.autoTimer.cancel();
        }
        super.onDestroy();
    }

    @Override // androidx.fragment.app.Fragment
    public void onSaveInstanceState(Bundle bundle) {
        // The current page is saved under the same key that onViewCreated reads back, and it is
        // also mirrored into pageIndex.
        int currentItem = this.pager.getCurrentItem();
        this.pageIndex = currentItem;
        bundle.putInt("melodyPageIndex", currentItem);
        LogHelper.appendAndLog(new StringBuilder().append("onSaveInstanceState pageIndex="), this.pageIndex, "GuideFragment");
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        if (bundle != null) {
            // A restored index overrides the field; if the key is absent, the current value stays
            // as the default.
            this.pageIndex = bundle.getInt("melodyPageIndex", this.pageIndex);
        }
        View viewFindViewById = view.findViewById(R.id.melody_ui_guide_card);
        this.cardView = viewFindViewById;
        com.garberex.appcompat.cardlist.COUICardListHelper.d(viewFindViewById, 4);
        this.pageIndicator = (MelodyPageIndicator) view.findViewById(R.id.melody_ui_guide_page_indicator);
        this.pager = (COUIViewPager2) view.findViewById(R.id.melody_ui_guide_viewpager);
        this.errorLayout = (MelodyErrorLayout) view.findViewById(R.id.melody_ui_error_layout);
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity != null) {
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(R.string.melody_ui_function_introduction_title);
            }
        }
        // The view model is scoped to this fragment, so it survives configuration changes along
        // with it.
        this.viewModel = new ViewModelProvider(this).get(DeviceFunctionViewModel.class);
        this.adapter = new GuideAdapter(getActivity());
        this.pager.setAdapter(this.adapter);
        COUIViewPager2 couiViewPager2 = this.pager;
        // Forwards pager scroll and selection events so the indicator dots follow the pager.
        ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
            public void onPageScrollStateChanged(int i) {
                GuideFragment.this.pageIndicator.onPageScrollStateChanged(i);
            }

            @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                GuideFragment.this.pageIndicator.onPageScrolled(position, positionOffset);
            }

            @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
            public void onPageSelected(int i) {
                GuideFragment.this.pageIndicator.onPageSelected(i);
            }
        };
        couiViewPager2.registerOnPageChangeCallback(pageChangeCallback);
        // Page data goes through DataObserver tag 0, which fills the adapter, sets the dot count
        // and restores the saved page.
        this.viewModel.functionData.observe(getViewLifecycleOwner(), new DataObserver(this, 0));
        Bundle bundle2 = getArguments();
        // Without arguments there is no device address, so device observation, the timer and mode
        // observation are all skipped.
        if (bundle2 == null) {
            return;
        }
        String address = bundle2.getString("device_mac_info");
        // Applying distinctUntilChanged before and after the mapping means ChangeObserver tag 0
        // runs only when the mapped DeviceInfo2 differs, by equals, from the previous one.
        Transformations.distinctUntilChanged(Transformations.map(Transformations.distinctUntilChanged(EarphoneRepository.getInstance().getEarphoneLiveData(address)), EarphoneMapper.deviceInfoMapper))
                .observe(getViewLifecycleOwner(), new ChangeObserver(this, 0));
        // Interval equals duration, so onTick does nothing and onFinish switches the mode to 2
        // after 500 ms; nothing in this method starts the timer.
        this.autoTimer = new CountDownTimer(500L, 500L) {
            @Override // android.os.CountDownTimer
            public void onFinish() {
                GuideFragment.this.viewModel.setMode(2);
            }

            @Override // android.os.CountDownTimer
            public void onTick(long millisUntilFinished) {
            }
        };
        // Mode changes go to ValueObserver with tag 6.
        this.viewModel.modeData.observe(getViewLifecycleOwner(), new ValueObserver(this, 6));
    }
}
