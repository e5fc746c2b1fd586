/*
 * Click handler for a row's first button. It sends the state command with the flag set to true,
 * then reports the outcome in the row's result view. Item 0 uses the address-only call and other
 * items use the per-item call. Both branches log the status. They show an in-progress text when
 * the status is 0 and the status code otherwise. If the future fails, they log the message and
 * show a fixed failure text.
 */
package spine.health;

import android.view.View;
import android.widget.TextView;

import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import app.utils.Logger2;

import java.util.Objects;

public class StartTestListener implements View.OnClickListener {
    public final ContentAdapter adapter;
    public final Item item;
    public final TextView resultView;

    public StartTestListener(ContentAdapter adapter, Item item, TextView resultView) {
        this.adapter = adapter;
        this.item = item;
        this.resultView = resultView;
    }

    @Override
    public void onClick(View v) {
        // Item 0 is started by address alone, other items also pass their id
        if (item.itemId == 0) {
            // Throws NullPointerException before any command is sent if viewModel is unset.
            Objects.requireNonNull(adapter.viewModel);
            EarphoneRepository.getInstance().setStateWithFlag(item.address, true)
                    .thenAccept(result -> {
                        Logger2.log("ContentAdapter", "start : " + item.itemId + " " + result.getSetCommandStatus());
                        // Status 0 shows the in-progress text. Any other value, such as 5, is
                        // appended to the failure text, giving "... 错误码 5".
                        if (result.getSetCommandStatus() == 0) {
                            resultView.setText("检测中....");
                        } else {
                            resultView.setText("命令执行失败 错误码 " + result.getSetCommandStatus());
                        }
                        resultView.requestLayout();
                    }).exceptionally(throwable -> {
                        Logger2.log("ContentAdapter", "start : " + item.itemId + " " + throwable.getMessage());
                        resultView.setText("发起检测失败");
                        resultView.requestLayout();
                        // Returning null completes the chain normally once the failure text is
                        // shown.
                        return null;
                    });
        } else {
            Objects.requireNonNull(adapter.viewModel);
            // Passes the item's id with the address. The result handling matches the item-0
            // branch, but the log lines use the "end" label.
            EarphoneRepository.getInstance().setItemStateWithFlag(item.address, item.itemId, true)
                    .thenAccept(result -> {
                        Logger2.log("ContentAdapter", "end : " + item.itemId + " " + result.getSetCommandStatus());
                        if (result.getSetCommandStatus() == 0) {
                            resultView.setText("检测中....");
                        } else {
                            resultView.setText("命令执行失败 错误码 " + result.getSetCommandStatus());
                        }
                        resultView.requestLayout();
                    }).exceptionally(throwable -> {
                        Logger2.log("ContentAdapter", "end : " + item.itemId + " " + throwable.getMessage());
                        resultView.setText("发起检测失败");
                        resultView.requestLayout();
                        return null;
                    });
        }
    }
}
