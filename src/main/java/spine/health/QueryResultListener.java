/*
 * Click handler for a row's second button. It sends a state command with the flag set to false for
 * the item's address: item 0 uses the address-only call and every other item uses the per-item
 * call with its id. When the future completes, the command status or the exception message is
 * written into the row's result view.
 */
package spine.health;

import android.view.View;
import android.widget.TextView;

import com.oplus.melody.model.repository.earphone.EarphoneRepository;

import java.util.Objects;

public class QueryResultListener implements View.OnClickListener {
    public final ContentAdapter adapter;
    public final Item item;
    public final TextView resultView;

    public QueryResultListener(ContentAdapter adapter, Item item, TextView resultView) {
        this.adapter = adapter;
        this.item = item;
        this.resultView = resultView;
    }

    @Override
    public void onClick(View v) {
        if (item.itemId == 0) {
            // Throws NullPointerException when the adapter's viewModel is unassigned, so no
            // command is sent.
            Objects.requireNonNull(adapter.viewModel);
            EarphoneRepository.getInstance().setStateWithFlag(item.address, false)
                    .thenAccept(result -> {
                        resultView.setText("获取结果中...." + result.getSetCommandStatus());
                    }).exceptionally(throwable -> {
                        resultView.setText("获取结果异常 " + throwable.getMessage());
                        return null;
                    });
        } else {
            Objects.requireNonNull(adapter.viewModel);
            EarphoneRepository.getInstance().setItemStateWithFlag(item.address, item.itemId, false)
                    .thenAccept(result -> {
                        resultView.setText("获取结果中...." + result.getSetCommandStatus());
                    }).exceptionally(throwable -> {
                        resultView.setText("获取结果异常 " + throwable.getMessage());
                        return null;
                    });
        }
    }
}
