/*
 * Builds the scene screen in onViewCreated. It reads the earphone address and product arguments,
 * attaches a SceneAdapter to the list, and subscribes to Bluetooth state, ear status, the
 * earphone's zen mode info and the downloaded scenes, all tied to the view lifecycle. Downloaded
 * scenes land in dataHelper.scenes and the earphone's info lands in ZenSceneManager.fileInfo. Both
 * paths end in refresh, and the adapter reads those two values each time it binds a row. Tapping a
 * row calls sendScene, which shows a dialog that cannot be cancelled, records it in
 * ZenSceneManager, and posts the command status to the main thread once the send completes.
 */
package com.oplus.melody.ui.component.detail.zenmode.scene;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlalor.twspods.R;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.zenmode.ZenModeInfo;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.common.ToastUtils;
import app.detail2.EarStatusViewModel;
import app.event.EventDispatcher;
import app.wear.ValueObserver;
import db.ZenModeScene;
import wellevel.GuideUiTask;
import zenmode.ZenModeSceneAdapter;

/**
 * Zen mode scene screen of the earphone at the "device_mac_info" argument: lists the sound scenes
 * that the server offers (ZenModeDataCache), sends the one chosen to the earphone under a progress
 * dialog (ZenModeRepository.sendScene; its result goes through GuideUiTask kind 1 and
 * ActionRunnable kind 3), and shows the scene that the earphone reports holding. Holds the scene
 * state that the ear-status observer updates; losing Bluetooth closes it (ValueObserver kind 3).
 */
public class ZenSceneFragment extends Fragment {

    /** Scene state of this screen; bothInEar follows the last ear status received. */
    public State sceneState = new State();
    /** The scene list's adapter once the list is shown, else null. */
    public RecyclerView.Adapter<?> adapter;
    /** The activity that the Bluetooth-state observer finishes when Bluetooth goes off. */
    public Activity activity;
    /** The scene being sent and the earphone it goes to, as the send result reports them. */
    public DataHelper dataHelper = new DataHelper();
    /** The scene that {@link #dataHelper} names in the send result. */
    public int currentNode;
    /** The send progress dialog, closed when the send result comes (ActionRunnable kind 3). */
    public ProgressHolder progressHolder = new ProgressHolder();
    /** Posts the follow-up of a send result on the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Shows the outcome of a scene send. */
    public Decoration decoration = new Decoration();
    /** The scene that the earphone reports, shown above the list. */
    public TextView currentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.melody_ui_zen_scene, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // requireArguments throws if the screen was opened without arguments. A missing address
        // stays null and is passed to every lookup below.
        Bundle args = requireArguments();
        activity = requireActivity();
        dataHelper.sendInfo = args.getString("device_mac_info");
        currentView = view.findViewById(R.id.zen_scene_current);
        decoration.view = view.findViewById(R.id.zen_scene_result);
        RecyclerView list = view.findViewById(R.id.zen_scene_list);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter is assigned before any observer is registered, because refresh skips the
        // redraw while adapter is null.
        SceneAdapter sceneAdapter = new SceneAdapter();
        adapter = sceneAdapter;
        list.setAdapter(sceneAdapter);
        // Observers tied to getViewLifecycleOwner are dropped when the view is destroyed, so no
        // update reaches views that are gone.
        EarphoneRepository.getInstance().getBluetoothState().observe(getViewLifecycleOwner(), new ValueObserver(this, 3));
        new ViewModelProvider(this).get(EarStatusViewModel.class).observeEarStatus(dataHelper.sendInfo)
                .observe(getViewLifecycleOwner(), new EventDispatcher(this, 27));
        ZenModeRepository.getInstance().observeZenMode(dataHelper.sendInfo).observe(getViewLifecycleOwner(), this::showEarphoneScene);
        // A new cache is made on each view creation, so a recreated view downloads the list again.
        ZenModeDataCache cache = new ZenModeDataCache(requireContext());
        cache.sceneData.observe(getViewLifecycleOwner(), scenes -> {
            // A null list becomes an empty one, so getItemCount and resolve never see null.
            dataHelper.scenes = scenes == null ? new ArrayList<>() : scenes;
            refresh();
        });
        // The colour argument is a string, and it is parsed with 0 as the fallback value.
        cache.load(args.getString("product_id"), ToastUtils.parseInt(args.getString("product_color"), 0));
        // The zen mode repository asks the current earphone for its scene.
        EarphoneRepository.getInstance().selectEarphone(dataHelper.sendInfo);
        // This runs after selectEarphone, so the refresh asks the earphone that has just been made
        // current.
        ZenModeRepository.getInstance().refresh();
    }

    /** Shows the scene that the earphone holds and marks its row. */
    public void showEarphoneScene(ZenModeInfo info) {
        // The info is stored before refresh runs, because refresh works out sceneUri from
        // fileInfo. A null info clears sceneUri.
        ZenSceneManager.getInstance().fileInfo = info;
        ZenSceneManager.getInstance().refresh();
        // For example, an info whose isFileWell is false shows the "none" text even though info is
        // not null.
        currentView.setText(info != null && info.isFileWell() ? getString(R.string.melody_ui_zen_scene_current, info.getFileName())
                : getString(R.string.melody_ui_zen_scene_none));
        // The list is redrawn so that the checked row follows the new file id.
        refresh();
    }

    /** Sends the scene at the position to the earphone under the send progress dialog. */
    public void sendScene(int position) {
        // The position is recorded before the send starts, so the result can find the scene that
        // was sent.
        currentNode = position;
        // A position outside the list throws here, before any dialog is shown.
        ZenModeScene scene = dataHelper.scenes.get(position);
        // Because it cannot be cancelled, neither back nor a touch outside closes the dialog;
        // closing it is left to the send result.
        progressHolder.dialog = new AlertDialog.Builder(requireContext()).setTitle(R.string.melody_ui_zen_mode_sending_music_to_headset)
                .setView(R.layout.melody_ui_zen_scene_progress).setCancelable(false).show();
        ZenSceneHolder holder = new ZenSceneHolder();
        holder.presenter = new ZenSceneDialogHolder(this);
        // Both fields are set before the command goes out, so even a result that arrives quickly
        // finds the waiting dialog.
        ZenSceneManager.getInstance().dialogShowing = true;
        ZenSceneManager.getInstance().pendingDialog = holder.presenter;
        // The scene's resId string is parsed with 0 as the fallback, and the scene is named in the
        // phone's language through resolve.
        ZenModeRepository.getInstance().sendScene(dataHelper.sendInfo, ToastUtils.parseInt(scene.getResId(), 0), dataHelper.resolve(position))
                .whenComplete((result, error) -> handler.post(new GuideUiTask(holder, result == null ? -1 : result.getSetCommandStatus(), 1)));
    }

    /** Redraws the scene list. */
    public void refresh() {
        // The adapter is null until onViewCreated sets it, so a refresh before then does nothing.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /** Puts the scene state back to a fresh one. */
    public void resetState() {
        // The state is replaced rather than cleared, so anything holding the old State keeps its
        // old values.
        sceneState = new State();
    }

    /** The scene rows; the row of the scene that the earphone holds is checked. */
    private final class SceneAdapter extends ZenModeSceneAdapter {
        @Override
        public int getItemCount() {
            // The row count always follows the latest list stored by the scenes observer.
            return dataHelper.scenes.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An empty anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_single_choice, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The items are grown on demand. For example, binding position 3 while there is one
            // item adds items 1, 2 and 3.
            while (sceneItems.size() <= position) {
                sceneItems.add(new SceneItem());
            }
            SceneItem item = sceneItems.get(position);
            item.sceneId = dataHelper.scenes.get(position).getResId();
            ZenModeInfo info = ZenSceneManager.getInstance().fileInfo;
            // A row is checked only when the info exists, its file is well, and the row's resId
            // equals the file id as a string. For example, id 12 matches the sceneId "12".
            item.selected = info != null && info.isFileWell() && TextUtils.equals(item.sceneId, String.valueOf(info.getFileId()));
            CheckedTextView row = (CheckedTextView) holder.itemView;
            row.setText(dataHelper.resolve(position));
            row.setChecked(item.selected);
            // The position is read at click time, not taken from the bind, so a row that has moved
            // sends the scene it now shows.
            row.setOnClickListener(v -> sendScene(holder.getAdapterPosition()));
        }
    }

    /** State the scene screen keeps. */
    public static class State {
        /** Whether both earbuds are in the ears. */
        public boolean bothInEar;
    }

    /** Holds the activity that a dismissed dialog of this screen finishes. */
    public static class Host {
        public Activity activity;
    }

    /** Hands the screen to work posted for it. */
    public static class Callback {
        public final ZenSceneFragment fragment;

        public Callback(ZenSceneFragment fragment) {
            this.fragment = fragment;
        }
    }

    /** The scenes that the screen lists, and the earphone's address that the send result names. */
    public static class DataHelper {
        /** The earphone address that the send result names. */
        public String sendInfo;
        public List<ZenModeScene> scenes = new ArrayList<>();

        /** The name of the scene at the position, in the phone's language (Chinese or English). */
        public String resolve(int node) {
            // A node outside the list throws IndexOutOfBoundsException.
            ZenModeScene scene = scenes.get(node);
            // Locale.CHINESE has the language "zh", so zh-CN and zh-TW both get the Chinese name
            // when there is one. Any other language, or a null Chinese name, gives the English
            // name.
            return Locale.CHINESE.getLanguage().equals(Locale.getDefault().getLanguage()) && scene.getNameCN() != null
                    ? scene.getNameCN() : scene.getNameEN();
        }
    }

    /** The send progress dialog and its activity, for posted progress updates. */
    public static class TitleBinding {
        public Activity activity;
        /** The progress dialog whose bar and title show the send progress. */
        public AlertDialog toolbar;
    }

    /** The send progress dialog, while one is shown. */
    public static class ProgressHolder {
        public AlertDialog dialog;
    }

    /** The outcome mark of a scene send, under the list; it may be set from any thread. */
    public static class Decoration {
        public TextView view;

        public void showSuccess() {
            // view.post runs the update on the UI thread, so this can be called from a worker
            // thread. The view must already be set, which onViewCreated does.
            view.post(() -> view.setText(R.string.melody_ui_zen_mode_send_succeed));
        }

        public void showFailure() {
            // This is posted the same way as the success message, for the same thread reason.
            view.post(() -> view.setText(R.string.melody_ui_zen_mode_send_fail));
        }
    }

    /** Holds the scene list's adapter for work posted to redraw the list. */
    public static class AdapterHolder {
        public RecyclerView.Adapter<?> adapter;
    }
}
