/*
 * Renders a list of Items into rows of a BindingAdapter, each with two buttons and one result
 * text. Clicks go to StartTestListener and QueryResultListener, and both write into that same
 * row's result view. Both listeners fail before sending any command unless viewModel has been
 * assigned.
 */
package spine.health;

import android.widget.Button;
import android.widget.TextView;

import com.ixlalor.twspods.R;

import java.util.List;

import app.utils.Logger2;
import ui.adapter.BindingAdapter;

/**
 * Binds each Item to one row with start and query buttons sharing a single result view.
 */
public class ContentAdapter extends BindingAdapter {
    /**
     * Must be assigned before any button click, because both listeners call requireNonNull on it.
     */
    public ContentViewModel viewModel;

    public ContentAdapter(List<Item> list) {
        super(list);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.melody_ui_health_content_item;
    }

    @Override
    public void bindItem(ViewHolder holder, Object obj, int position) {
        Item item = (Item) obj;

        Button startButton = (Button) holder.findView(R.id.start);
        Button endButton = (Button) holder.findView(R.id.end);
        TextView result = (TextView) holder.findView(R.id.result);

        Logger2.log("ContentAdapter", "convert: " + item.firstTitle + " " + item.result);

        startButton.setText(item.firstTitle);
        endButton.setText(item.secondTitle);

        // A resultStatus of 0 shows the success text with item.result. Any other value shows the
        // failure text with the status as the code, so status 3 ends in "=3".
        if (item.resultStatus == 0) {
            result.setText("成功 " + item.result);
        } else {
            result.setText("失败 错误码=" + item.resultStatus);
        }

        startButton.setOnClickListener(new StartTestListener(this, item, result));
        endButton.setOnClickListener(new QueryResultListener(this, item, result));
    }
}
