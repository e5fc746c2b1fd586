/*
 * Hosts the neck-style earphone control screen: it sets up the action bar and margins, embeds a
 * ControlTypeZeroFragment for the settings, then reads product id, device name, MAC and color from
 * its arguments. With those it connects the earphone, asks the activity-scoped ZaldaRioViewModel
 * to download control resources, and observes three streams: the resource config, the color id and
 * the merged ZaldaRioVO. findResource picks an entry from a resource list, and showResource shows
 * it in the Lottie view, fading the old image out first when the file path changes. showResource
 * reads the root path from controlSourceInfo, so it may run only after that field is set.
 */
package app.zaldario;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.FadeCompleteAction;
import com.oplus.melody.model.zipdata.MelodyResourceDO;
import com.oplus.melody.ui.widget.MelodyLottieAnimationView;
import com.oplus.melody.ui.widget.StretchScrollView;

import activity.BluetoothAwareFragment;
import app.dispatch2.ObserverDispatcher;
import app.event.EventDispatcher;
import app.executor.ThreadPools;
import app.model.banner.DeviceResourceConfig;
import app.utils.ActivityLauncher;
import app.utils.Logger2;
import app.widget.AppBarDividerHelper;
import app.common2.StringUtils;
import observer.MelodyObserverRouter;
import common.CommonUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * A Neck ear control fragment that works in accordance with the model zip configuration.
 *
 */
public class NeckZaldaRioFragment extends BluetoothAwareFragment {
    public ImageView controlImageView;
    public com.oplus.melody.ui.widget.MelodyLottieAnimationView lottieView;
    public ZaldaRioViewModel viewModel;
    public static final int DEFAULT_VALUE = 0;
    public String deviceMac;
    public String deviceName;
    public String productId;

    public int colorId;

    /**
     * Starts at -1, the same value findResource treats as no specific type.
     */
    public int resourceType = -1;
    public List<MelodyResourceDO> resourceList;

    /**
     * Supplies the root path that showResource resolves files against; it must be non-null before
     * showResource is called.
     */
    public DeviceResourceConfig controlSourceInfo;

    /**
     * Finds resource by type and root path from the list.
     *
     * @param list Melody resource list.
     * @param rootPath The root path of resource.
     * @param expectedType The expected type of resource.
     * @return the target resource.
     */
    public final MelodyResourceDO findResource(List<MelodyResourceDO> list, String rootPath, int expectedType) {
        // An empty list gives nothing to pick, so null is returned.
        if (CommonUtils.isEmpty(list)) {
            return null;
        }
        // With -1 the first entry wins if its file resolves. If it does not, the loop below still
        // runs and matches only entries whose type is -1. Example: for entries of types 2 and 5
        // with expectedType 5, the second entry is returned when its file resolves under rootPath;
        // otherwise the result is null.
        if (expectedType == -1) {
            MelodyResourceDO resource = list.get(0);
            if (CommonUtils.getResourceFile(getContext(), resource, rootPath) != null) {
                return resource;
            }
        }
        for (MelodyResourceDO next : list) {
            if (next.getType() == expectedType && CommonUtils.getResourceFile(getContext(), next, rootPath) != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * Show resource img.
     */
    public final boolean showResource(MelodyResourceDO resource) {
        if (resource == null) {
            return false;
        }
        // A null file means nothing is shown, and false tells the caller.
        File file = CommonUtils.getResourceFile(getContext(), resource, controlSourceInfo.getRootPath());
        if (file == null) {
            return false;
        }
        // The view's image-path tag is compared with the new file's absolute path. A different
        // path triggers a fade, while a missing tag or the same path loads directly.
        Object tag = this.lottieView.getTag(com.ixlalor.twspods.R.id.melody_ui_image_path_tag);
        if (tag != null && !file.getAbsolutePath().equals(tag)) {
            // Fades the current animation out over 300 ms. FadeCompleteAction then runs on the
            // main-thread executor with this fragment and the new resource, because view work must
            // stay on the UI thread.
            CompletableFuture<Integer> fadeOut = ViewAnimations.fadeOut(300, this.lottieView);
            FadeCompleteAction callback =
                    new FadeCompleteAction(this, resource, 1);
            int cpuCount = ThreadPools.cpuCount;
            fadeOut.whenCompleteAsync(callback, ThreadPools.MainAndSerialExecutors.mainThreadExecutor);
        } else {
            // For a first image or the same file again, the resource loads and is shown without
            // fading.
            this.lottieView.loadResource(resource, this.controlSourceInfo.getRootPath(), getView());
            this.lottieView.setVisibility(View.VISIBLE);
        }
        return true;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The layout must contain every id that onViewCreated looks up.
        return inflater.inflate(com.ixlalor.twspods.R.layout.melody_ui_fragment_neck_ear_control, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle the menu item
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the whole host activity. Other items return false so that other handlers
            // can take them.
            requireActivity().finish();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Required so that onOptionsItemSelected receives the home-as-up click.
        setHasOptionsMenu(true);

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        if (appCompatActivity != null) {
            ActionBar actionBar = appCompatActivity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setHomeAsUpIndicator(com.ixlalor.twspods.R.drawable.coui_back_arrow);
                actionBar.setTitle(com.ixlalor.twspods.R.string.melody_ui_earphone_function_control);
            }
        }

        final View container1 = view.findViewById(com.ixlalor.twspods.R.id.rl_headset_container);
        final View container2 = view.findViewById(com.ixlalor.twspods.R.id.control_setting_container);
        if (getActivity() != null) {
            // In multi-window mode the image container gets the magic-window margin; otherwise the
            // settings container gets the content padding. Both casts need the parent layout to
            // supply margin params.
            if (ActivityLauncher.isInMultiWindow(getActivity()) || ActivityLauncher.isInMultiWindow(getActivity())) {
                int horizontalMargin = (int) getResources().getDimension(com.ixlalor.twspods.R.dimen.melody_ui_ear_control_image_margin_start_magic_window);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)container1.getLayoutParams();
                marginLayoutParams.setMarginStart(horizontalMargin);
                marginLayoutParams.setMarginEnd(horizontalMargin);
            } else {
                int horizontalMargin = (int) getResources().getDimension(com.ixlalor.twspods.R.dimen.melody_ui_ear_control_content_padding);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)container2.getLayoutParams();
                marginLayoutParams.setMarginStart(horizontalMargin);
                marginLayoutParams.setMarginEnd(horizontalMargin);
            }
        }

        this.controlImageView = view.findViewById(com.ixlalor.twspods.R.id.iv_control_set_img);
        this.lottieView = view.findViewById(com.ixlalor.twspods.R.id.iv_control_set_lottie);

        Fragment fragment;
        // The type-zero settings fragment is attached before the argument check below, so it is
        // added even when arguments are missing. commitAllowingStateLoss avoids an exception if
        // state was already saved, but the transaction may then be lost on restore.
        attachFragmentTransaction:{
            fragment = new ControlTypeZeroFragment();
            fragment.setArguments(getArguments());
            FragmentManager childFmg = getChildFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = childFmg.beginTransaction();
            transaction.replace(com.ixlalor.twspods.R.id.control_setting_container, fragment, null);
            transaction.commitAllowingStateLoss();
        }

        // The divider is searched for from the root view rather than from this fragment's view.
        View dividerLine = view.getRootView().findViewById(com.ixlalor.twspods.R.id.divider_line);
        StretchScrollView scrollView = view.findViewById(com.ixlalor.twspods.R.id.melody_ui_neck_ear_control_scrollview);
        new AppBarDividerHelper(scrollView).attach(dividerLine);

        // Without arguments or an activity nothing below can run. The log flag is true when the
        // activity was the missing part.
        if (getArguments() == null || getActivity() == null) {
            boolean activityMissing = getActivity() == null;
            Logger2.e("NeckZaldaRioFragment", StringUtils.newBuilder("initData error argument null or getActivity null:").append(activityMissing).toString());
            return;
        }

        this.productId = getArguments().getString("product_id");
        this.deviceName = getArguments().getString("device_name");
        this.deviceMac = getArguments().getString("device_mac_info");

        // The color arrives as a string. Null or empty gives -1, "3" gives 3, and a non-numeric
        // value throws NumberFormatException.
        String deviceColor = getArguments().getString("product_color");
        int colorOfDevice = -1;
        if (!TextUtils.isEmpty(deviceColor)) {
            colorOfDevice = Integer.parseInt(deviceColor);
        }
        this.colorId = colorOfDevice;
        // The ViewModel is scoped to the activity, so fragments of the same activity share it and
        // its controlSource.
        this.viewModel = new ViewModelProvider(getActivity()).get(ZaldaRioViewModel.class);
        EarphoneRepository.getInstance().connectEarphone(getActivity(), this.deviceMac);
        // Starts the download; the parsed config arrives later through controlSource, which is
        // observed next.
        this.viewModel.requestControlSource(this.productId, this.colorId);
        // Observers bound to the view lifecycle are removed when the view is destroyed, so a
        // recreated view registers fresh ones without duplicates.
        this.viewModel.controlSource.observe(getViewLifecycleOwner(),
                new ObserverDispatcher(this, 8));
        this.viewModel.colorIdData.observe(getViewLifecycleOwner(),
                new EventDispatcher(this, 11));
        LiveData<ZaldaRioVO> zaldaRioVOLiveData = this.viewModel.getZaldaRioVO(this.productId, this.deviceMac, this.deviceName);
        // The result is null when the MAC is empty, and then no merged device state is observed.
        if (zaldaRioVOLiveData != null) {
            zaldaRioVOLiveData.observe(getViewLifecycleOwner(),
                 new MelodyObserverRouter(this, 14));
        }
    }

}
