/*
 * Builds its views in code and wires up the guide once the view exists. onViewCreated reads the
 * device from the arguments, creates the view model and the two controllers, and binds both
 * controllers to the view model. It then downloads the guide resource, hands it to the view model,
 * and steps the pages as the earphone reports operations. The sound controller learns of pause and
 * view destruction from the lifecycle callbacks. The back and disconnect dialogs are built here,
 * and onBackNavigation and onDisconnected show them.
 */
package com.oplus.melody.ui.component.control.guide;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.ui.component.control.guide.widget.WelleVelIndicator;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import app.common.ToastUtils;
import app.control.GuidePageController;
import app.control.WelleVelSoundController;
import app.executor.ThreadPools;
import callback.GuideBackHandle;
import download.DownloadRepository;
import observer.DispatchFunction;
import wellevel.GuideDialogClickListener;
import wellevel.GuideExitClickListener;
import wellevel.GuidePageChangeListener;
import wellevel.GuideWindowFocusListener;
import wellevel.ParseGuideConfigAction;
import wellevel.SaveSampleAction;
import wellevel.WelleVelViewModel;

/**
 * The pages of the controls guide: a pager whose height follows the page shown
 * (GuidePageChangeListener) under a progress indicator. Losing the earphones shows the disconnect
 * dialog; back asks whether to leave the guide (GuideExitClickListener).
 */
public class WelleVelFragment extends Fragment {
    /** Read by the listeners only to have this class initialised. */
    public static final int REQUEST_CODE = 0;
    public static final int DEFAULT_VALUE = 0;
    public static final int DEFAULT_CODE = 0;

    public ViewPager2 mViewPager;
    public WelleVelIndicator mPageIndicator;
    public WelleVelViewModel mWelleVelVM;
    /** Steps the guide's pages as the earphone reports the operations that the user makes. */
    public GuidePageController mGuidePageStatus;
    /** Plays the guide's sound samples as the page's commands go. */
    public final WelleVelSoundController soundController = new WelleVelSoundController();
    public Context hostContext;
    public Dialog disconnectDialog;
    public boolean disconnectDialogShown;
    /** Whether leaving the guide offers the guide entrance again. */
    public boolean showExitGuide = true;
    public boolean backNavigationHandled;
    public String deviceMacInfo;
    public String deviceName;
    public String productId;
    public String productColor;
    /** Told when the locale changes while the guide is shown; null when nobody listens. */
    public LocaleChangeListener localeChangeListener;

    /** Listens for locale changes on the guide. */
    public interface LocaleChangeListener {
        void onLocaleChanged();
    }

    /** The height the page view takes at the pager's width. */
    public static int getItemHeight(WelleVelFragment fragment, View view) {
        // Measuring at the pager's exact width with an unspecified height gives the height the
        // page needs at that width. Before the pager is laid out its width is 0, so the page is
        // then measured at zero width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(fragment.mViewPager.getWidth(), View.MeasureSpec.EXACTLY);
        view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The indicator sits on top and the pager below it; the pager wraps its content so its
        // height can follow the page.
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mPageIndicator = new WelleVelIndicator(inflater.getContext(), null);
        mViewPager = new ViewPager2(inflater.getContext());
        root.addView(mPageIndicator);
        root.addView(mViewPager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Missing arguments become an empty Bundle, so the device fields come out null instead of
        // the reads failing; the same Bundle is passed to bindPages.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        deviceMacInfo = args.getString("device_mac_info");
        deviceName = args.getString("device_name");
        productId = args.getString("product_id");
        productColor = args.getString("product_color");
        hostContext = requireContext();
        // ViewModelProvider(this) scopes the view model to this fragment, so it survives a view
        // recreation until the fragment itself is gone.
        mWelleVelVM = new ViewModelProvider(this).get(WelleVelViewModel.class);
        // Bindings made with the view lifecycle owner stop at onDestroyView, so a recreated view
        // doesn't keep the old observers.
        soundController.bindViewModel(getViewLifecycleOwner(), mWelleVelVM);
        GuidePageAdapter pageAdapter = new GuidePageAdapter();
        mViewPager.setAdapter(pageAdapter);
        mGuidePageStatus = new GuidePageController();
        mGuidePageStatus.bindViewModel(getViewLifecycleOwner(), mWelleVelVM);
        mWelleVelVM.getGuideConfigData().observe(getViewLifecycleOwner(), config -> {
            // A null config is skipped. The pages are bound once a config arrives, and bound again
            // for each new one.
            if (config != null) {
                mGuidePageStatus.bindPages(requireActivity(), mViewPager, pageAdapter, config, mWelleVelVM, args);
            }
        });
        // The operations that the earphone recognizes step the pages.
        EarphoneRepository.getInstance().observeEarphoneRecognizeResult().observe(getViewLifecycleOwner(), result -> {
            // Results for other earphones are ignored. TextUtils.equals is null-safe, so with no
            // deviceMacInfo only results with a null address pass.
            if (result != null && TextUtils.equals(result.getAddress(), deviceMacInfo)) {
                mGuidePageStatus.onOperation(result.getOperation());
            }
        });
        // The pages and the sound samples come from the product's guide resource (type 4).
        int color = ToastUtils.parseInt(productColor, -1);
        // One download feeds two stages, parsing the config and saving the samples, both on the
        // main thread. Each stage has its own exceptionally, so a failed download reaches
        // DispatchFunction twice, once per stage.
        CompletableFuture<File> guide = DownloadRepository.getInstance().fetchResource(productId, color, 4);
        guide.thenAcceptAsync(new ParseGuideConfigAction(mWelleVelVM)::invoke, ThreadPools.MainAndSerialExecutors.mainThreadExecutor)
                .exceptionally(new DispatchFunction(mWelleVelVM, 10));
        guide.thenApplyAsync(new SaveSampleAction(mWelleVelVM, productId, String.valueOf(color))::invoke, ThreadPools.MainAndSerialExecutors.mainThreadExecutor)
                .exceptionally(new DispatchFunction(mWelleVelVM, 10));
        mViewPager.registerOnPageChangeCallback(new GuidePageChangeListener(this));
        // The dialog is built once here and only shown later, so its button listeners, 0 for ok
        // and 1 for cancel, stay fixed for the life of the view.
        disconnectDialog = new AlertDialog.Builder(requireContext())
                .setMessage(R.string.melody_ui_control_guide_disconnected)
                .setPositiveButton(android.R.string.ok, new GuideDialogClickListener(this, 0))
                .setNegativeButton(android.R.string.cancel, new GuideDialogClickListener(this, 1))
                .create();
        view.getViewTreeObserver().addOnWindowFocusChangeListener(new GuideWindowFocusListener(this));
        // The guide activity hands its toolbar's home press to this fragment.
        if (getActivity() instanceof WelleVelActivity) {
            ((WelleVelActivity) getActivity()).guideHandle = new GuideBackHandle(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The sound controller gets 0 on pause and 1 on view destruction, in both cases after
        // super has run.
        soundController.onLifecycleChanged(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        soundController.onLifecycleChanged(1);
    }

    /** Shows the disconnect dialog once. */
    public void onDisconnected() {
        // While disconnectDialogShown stays true, later disconnects don't show the dialog again. A
        // call before onViewCreated finds no dialog and does nothing, and leaves the flag unset.
        if (!disconnectDialogShown && disconnectDialog != null) {
            disconnectDialogShown = true;
            disconnectDialog.show();
        }
    }

    /** Asks whether to leave the guide. */
    public void onBackNavigation() {
        // The flag is set before the dialog shows. Each call builds a new dialog, and cancel,
        // having a null listener, just closes it.
        backNavigationHandled = true;
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.melody_ui_control_guide_exit)
                .setPositiveButton(android.R.string.ok, new GuideExitClickListener(this, 1))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
