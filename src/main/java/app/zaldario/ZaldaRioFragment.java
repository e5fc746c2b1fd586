/*
 * Shows a two-ear control screen in which a pair of chips and a two-page pager switch between
 * left-ear and right-ear controls, while left and right image containers animate in and out to
 * match. onViewCreated wires the chips, images and pager and sets the initial left-ear state.
 * onActivityCreated reads the device arguments, gets the activity-scoped view model, connects the
 * earphone and starts observing control resources. selectLeftEar and selectRightEar, reached from
 * the right chip's listener and the pager callback, keep chips, pager, containers and currentTab
 * in step. findResource and bindResources pick animation resources and load them into the two
 * Lottie views, cross-fading when the shown file changes.
 */
package app.zaldario;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import common.CommonUtils;
import app.executor.ThreadPools;
import app.model.banner.DeviceResourceConfig;
import app.dispatch2.ObserverDispatcher;
import app.event.EventDispatcher;
import app.utils.ActivityLauncher;
import app.utils.Logger2;
import app.widget.AppBarDividerHelper;
import activity.BluetoothAwareFragment;
import com.garberex.appcompat.chip.COUIChip;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.zipdata.MelodyResourceDO;
import com.oplus.melody.ui.widget.MelodyLottieAnimationView;
import com.oplus.melody.ui.widget.StretchScrollView;
import observer.MelodyObserverRouter;

import java.io.File;
import java.util.List;
import java.util.Objects;

public class ZaldaRioFragment extends BluetoothAwareFragment {
    /**
     * Tab 0 is the left ear; it matches the left chip being checked at setup.
     */
    public static final int DEFAULT_TAB = 0;
    public COUIChip leftChip;
    public ImageView leftImage;
    public List<MelodyResourceDO> leftResources;
    public FrameLayout leftContainer;
    public MelodyLottieAnimationView leftLottieView;
    public int lastTab = -1;

    public ViewPager2 controlPager;
    /**
     * 0 while the left ear is shown and 1 for the right. The select methods use it to ignore a
     * repeat selection.
     */
    public int currentTab;
    public String productId;
    public String deviceMac;
    public String deviceName;
    public View dividerLine;
    public COUIChip rightChip;
    public ImageView rightImage;
    public List<MelodyResourceDO> rightResources;
    public FrameLayout rightContainer;
    public MelodyLottieAnimationView rightLottieView;
    /**
     * -1 when the product_color argument is missing or empty.
     */
    public int productColor;
    public ZaldaRioViewModel viewModel;
    /**
     * Its root path is the base under which every resource file here is resolved.
     */
    public DeviceResourceConfig resourceStore;

    /**
     * Returns the first entry whose type equals i and whose file resolves under root path str, or
     * null when none match. For example, with entries of types 2 and 5 and i = 5, the type-5 entry
     * is returned if its file exists. For i = -1, the first entry is taken if its file exists;
     * otherwise the loop then matches only entries of type -1. An empty list as
     * CommonUtils.isEmpty sees it gives null.
     */
    public final MelodyResourceDO findResource(List<MelodyResourceDO> list, String str, int i) {
        if (CommonUtils.isEmpty(list)) {
            return null;
        }
        if (i == -1 && CommonUtils.getResourceFile(getContext(), list.get(0), str) != null) {
            return list.get(0);
        }
        for (MelodyResourceDO melodyResourceDO : list) {
            if (melodyResourceDO.getType() == i && CommonUtils.getResourceFile(getContext(), melodyResourceDO, str) != null) {
                return melodyResourceDO;
            }
        }
        return null;
    }

    /**
     * Does nothing if the left ear is already current; otherwise it moves chips, pager and
     * containers to the left ear and records tab 0 last.
     */
    public final void selectLeftEar() {
        Logger2.debug("ZaldaRioFragment", "onLeftEarClick , mCurrentTab = " + this.currentTab);
        if (this.currentTab == 0) {
            return;
        }
        // The selected chip is checked and then made non-checkable, so the user cannot uncheck it.
        // The right chip is made checkable before it is unchecked, and that uncheck is ignored by
        // its listener.
        this.leftChip.setChecked(true);
        this.leftChip.setCheckable(false);
        this.rightChip.setCheckable(true);
        this.rightChip.setChecked(false);
        // Smooth-scrolls the pager, which also fires the page callback for position 0.
        this.controlPager.setCurrentItem(0, true);
        ViewAnimations.playEnterAnimation(this.leftContainer, true);
        ViewAnimations.playExitAnimation(this.rightContainer, false);
        this.currentTab = 0;
    }

    public final void selectRightEar() {
        Logger2.debug("ZaldaRioFragment", "onRightEarClick , mCurrentTab = " + this.currentTab);
        if (this.currentTab == 1) {
            return;
        }
        this.leftChip.setCheckable(true);
        this.leftChip.setChecked(false);
        this.rightChip.setChecked(true);
        this.rightChip.setCheckable(false);
        this.controlPager.setCurrentItem(1, true);
        // Makes the right container VISIBLE before its enter animation; onViewCreated leaves it
        // INVISIBLE until the right ear is first chosen.
        this.rightContainer.setVisibility(0);
        ViewAnimations.playEnterAnimation(this.rightContainer, false);
        ViewAnimations.playExitAnimation(this.leftContainer, true);
        this.currentTab = 1;
    }

    /**
     * Returns false without touching either view when a resource is null or its file does not
     * resolve; otherwise it updates both views and returns true.
     */
    public final boolean bindResources(MelodyResourceDO melodyResourceDO, MelodyResourceDO melodyResourceDO2) {
        if (melodyResourceDO == null || melodyResourceDO2 == null) {
            return false;
        }
        File lottieAnimFilePath = CommonUtils.getResourceFile(getContext(), melodyResourceDO, this.resourceStore.getRootPath());
        File lottieAnimFilePath2 = CommonUtils.getResourceFile(getContext(), melodyResourceDO2, this.resourceStore.getRootPath());
        if (lottieAnimFilePath == null || lottieAnimFilePath2 == null) {
            return false;
        }
        // The tag holds each view's current image path; a null tag means nothing is recorded yet.
        Object tag = this.leftLottieView.getTag(R.id.melody_ui_image_path_tag);
        Object tag2 = this.rightLottieView.getTag(R.id.melody_ui_image_path_tag);
        // A different path cross-fades: a fade-out with duration 300, then on the main thread the
        // new resource loads and fades in. For example, a tag of /a and a new file of /b takes
        // this route, while a null tag or the same path loads directly and shows the view.
        if (tag != null && !lottieAnimFilePath.getAbsolutePath().equals(tag)) {
            ViewAnimations.fadeOut(300, this.leftLottieView).whenCompleteAsync(
                    new WelleVelResultConsumer(this, melodyResourceDO, 0),
                    ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
        } else {
            this.leftLottieView.loadResource(melodyResourceDO, this.resourceStore.getRootPath(), getView());
            this.leftLottieView.setVisibility(0);
        }
        // Same rule for the right view, whose fade-in step is HearingEnhanceResultConsumer type 0.
        if (tag2 != null && !lottieAnimFilePath2.getAbsolutePath().equals(tag2)) {
            ViewAnimations.fadeOut(300, this.rightLottieView).whenCompleteAsync(
                    new HearingEnhanceResultConsumer(this, melodyResourceDO2, 0),
            ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
            return true;
        } else {
            this.rightLottieView.loadResource(melodyResourceDO2, this.resourceStore.getRootPath(), getView());
            this.rightLottieView.setVisibility(0);
            return true;
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Arguments are read without a null check, so the fragment must be created with them.
        Bundle bundleArguments = getArguments();
        this.productId = bundleArguments.getString("product_id");
        this.deviceName = bundleArguments.getString("device_name");
        this.deviceMac = bundleArguments.getString("device_mac_info");
        String colorText = bundleArguments.getString("product_color");
        // For example, "3" gives 3 and empty gives -1; non-numeric text makes Integer.parseInt
        // throw NumberFormatException.
        this.productColor = TextUtils.isEmpty(colorText) ? -1 : Integer.parseInt(colorText);
        // Scoped to the hosting activity, so any fragment of that activity asking for
        // ZaldaRioViewModel gets this same instance.
        ZaldaRioViewModel viewModel = (ZaldaRioViewModel) new ViewModelProvider(getActivity()).get(ZaldaRioViewModel.class);
        this.viewModel = viewModel;
        Context context = getContext();
        String mac = this.deviceMac;
        Objects.requireNonNull(viewModel);
        EarphoneRepository.getInstance().connectEarphone(context, mac);
        this.viewModel.requestControlSource(this.productId, this.productColor);
        // These observers use the view lifecycle owner, so they stop when the view is destroyed
        // and are re-added on the next onActivityCreated.
        this.viewModel.controlSource.observe(getViewLifecycleOwner(), new MelodyObserverRouter(this, 12));
        this.viewModel.colorIdData.observe(getViewLifecycleOwner(), new ObserverDispatcher(this, 7));
        LiveData data = this.viewModel.getZaldaRioVO(this.productId, this.deviceMac, this.deviceName);
        // getZaldaRioVO can return null, and then no device observer is attached.
        if (data != null) {
            data.observe(getViewLifecycleOwner(), new EventDispatcher(this, 10));
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The divider is looked up from the container's root view, in the activity's layout rather
        // than this fragment's, so the container must be non-null.
        this.dividerLine = viewGroup.getRootView().findViewById(R.id.divider_line);
        return layoutInflater.inflate(R.layout.melody_ui_fragment_ear_control, viewGroup, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home/up item is handled, by finishing the activity; other items return false so
        // they pass on.
        if (menuItem.getItemId() != android.R.id.home) {
            return false;
        }
        requireActivity().finish();
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        int paddingBottom;
        boolean isInMagicWindow;
        androidx.appcompat.app.ActionBar actionBar;
        // Needed for onOptionsItemSelected to receive the home/up item.
        setHasOptionsMenu(true);
        // Casts the host to AppCompatActivity and uses its action bar without a null check.
        actionBar = ((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.coui_back_arrow);
        actionBar.setTitle(R.string.melody_ui_earphone_function_control);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_headset);
        // In multi-window or unfolded layouts, both side margins of the headset image use the
        // magic-window dimension.
        if (relativeLayout != null && (ActivityLauncher.isInMultiWindow(getContext()) || ActivityLauncher.isUnfolded(getContext()))) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
            layoutParams.rightMargin = (int) getContext().getResources().getDimension(R.dimen.melody_ui_ear_control_image_margin_start_magic_window);
            layoutParams.leftMargin = layoutParams.rightMargin;
        }
        this.leftChip = (COUIChip) view.findViewById(R.id.left_button);
        this.rightChip = (COUIChip) view.findViewById(R.id.right_button);
        // Initial state: left ear selected and locked, right chip available. This matches
        // currentTab = DEFAULT_TAB below.
        this.leftChip.setChecked(true);
        this.rightChip.setChecked(false);
        this.leftChip.setCheckable(false);
        this.rightChip.setCheckable(true);
        this.leftChip.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        this.rightChip.setOnCheckedChangeListener(new SwitchCheckListener(this, 0));

        this.leftImage = (ImageView) view.findViewById(R.id.left_img_view);
        this.rightImage = (ImageView) view.findViewById(R.id.right_img_view);
        this.leftContainer = (FrameLayout) view.findViewById(R.id.left_img_container);
        this.leftLottieView = (MelodyLottieAnimationView) view.findViewById(R.id.left_img_lottie_view);
        this.rightLottieView = (MelodyLottieAnimationView) view.findViewById(R.id.right_img_lottie_view);
        this.rightContainer = (FrameLayout) view.findViewById(R.id.right_img_container);
        // 4 is INVISIBLE, so the right image keeps its layout space but is hidden until
        // selectRightEar.
        this.rightContainer.setVisibility(4);
        this.controlPager = (ViewPager2) view.findViewById(R.id.control_setting_container_vg2);
        this.currentTab = DEFAULT_TAB;
        this.controlPager.setAdapter(new ControlPagerAdapter(getActivity(), getArguments()));
        // One offscreen page keeps both ear pages created.
        this.controlPager.setOffscreenPageLimit(1);
        // Registers the page callback directly in the pager's callback list.
        this.controlPager.registerOnPageChangeCallback(new ControlPageChangeListener(this));
        StretchScrollView melodyUiFragmentContainer = (StretchScrollView) view.findViewById(R.id.melody_ui_ear_control_scrollview);
        new AppBarDividerHelper(melodyUiFragmentContainer).attach(this.dividerLine);
        isInMagicWindow = ActivityLauncher.isInMultiWindow(getActivity());
        boolean isInSquareWindow = ActivityLauncher.isUnfolded(getActivity());
        Logger2.debug("ZaldaRioFragment", "resetControlViewPadding , isInMagicWindow = " + isInMagicWindow + ", isInSquareWindow = " + isInSquareWindow);
        // The standard padding applies only outside multi-window and unfolded layouts; in those
        // layouts the pager's padding is left unchanged.
        if (!isInMagicWindow && !isInSquareWindow) {
            int paddingLeftOrRight = (int) getResources().getDimension(R.dimen.melody_ui_ear_control_content_padding);
            paddingBottom = (int) getResources().getDimension(R.dimen.melody_ui_ear_control_content_padding_bottom);
            StringBuilder sb = new StringBuilder();
            sb.append("resetControlViewPadding , paddingLeftOrRight = ");
            sb.append(paddingLeftOrRight);
            Logger2.debug("ZaldaRioFragment", sb.toString());
            this.controlPager.setPadding(paddingLeftOrRight, 0, paddingLeftOrRight, paddingBottom);
        }
    }

    /**
     * Supplies the pager's two pages and passes every page the fragment's arguments.
     */
    public class ControlPagerAdapter extends FragmentStateAdapter {
        public Bundle arguments;

        @Override
        public int getItemCount() {
            return 2;
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id, so the two pages have the fixed ids 0 and 1.
            return i;
        }

        public ControlPagerAdapter(androidx.fragment.app.FragmentActivity activity, Bundle bundle) {
            super(activity);
            this.arguments = bundle;
        }

        /** Page 0 holds the left ear's controls, page 1 the right ear's, both with the screen's arguments. */
        @Override
        public androidx.fragment.app.Fragment createFragment(int i) {
            // Any position other than 0 yields ControlTypeOneFragment. Both pages receive the same
            // Bundle instance.
            ControlBaseFragment fragment = i == 0 ? new ControlTypeZeroFragment() : new ControlTypeOneFragment();
            fragment.setArguments(this.arguments);
            return fragment;
        }
    }



}
