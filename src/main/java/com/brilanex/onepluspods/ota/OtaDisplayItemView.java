/*
 * An item view that inflates a layout holding an earphone icon and an upgrade status text inside a
 * container. It offers setters for that text, its color, the gravity and the visibility. Each
 * constructor inflates the inner view once. Only the attribute constructor reads an icon resource
 * from styled attributes, and it does so before inflating, so the icon can be applied while the
 * view is built.
 */
package com.brilanex.onepluspods.ota;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlalor.twspods.R;
import com.brilanex.onepluspods.DeviceConnection;

public class OtaDisplayItemView extends FrameLayout {
    private static final String TAG = "OtaDisplayItemView";

    private TextView upgradeStatusText;
    private ImageView earphoneIcon;
    private Context context;
    private int iconResId;
    /**
     * Starts at -1, so a first call with -1 returns early.
     */
    private int upgradeTextColor = -1;
    private DeviceConnection connection;


    private LinearLayout container;

    public DeviceConnection getConnection() {
        return connection;
    }

    public void setGravity(int gravity) {
        if (container != null) {
            container.setGravity(gravity);
        }
        if (upgradeStatusText != null ) {
            upgradeStatusText.setGravity(gravity);
        }
    }

    public void setUpgradeText(String text) {
        if (upgradeStatusText == null) {
            return;
        }
        upgradeStatusText.setText(text);
    }

    public void setUpgradeTextColor(int color) {
        // Repeat calls with the stored color return early. The color is stored even when the text
        // view is missing.
        if (upgradeTextColor == color) {
            return;
        }
        upgradeTextColor = color;
        if (upgradeStatusText == null) {
            return;
        }
        upgradeStatusText.setTextColor(color);
    }

    public void setVisibility(boolean visibility) {
        // Maps true to VISIBLE and false to GONE, so a hidden item also gives up its layout space.
        setVisibility(visibility ? VISIBLE : GONE);
    }

    public OtaDisplayItemView(Context context) {
        super(context);
        addView(createView(context));
    }

    private View createView(Context context) {
        this.context = context;
        // Inflated without a parent, so the layout root's own layout_ attributes are dropped, and
        // addView gives it this FrameLayout's default params.
        View root = LayoutInflater.from(context).inflate(R.layout.ota_display_item, null);
        container = root.findViewById(R.id.upgrade_status_view);
        upgradeStatusText = root.findViewById(R.id.upgrade_status_text);
        earphoneIcon = root.findViewById(R.id.earphone_icon);
        // The attribute constructor stores -1 when the icon attribute has no resource, and then
        // the layout's own image is kept.
        if (iconResId != -1) {
            earphoneIcon.setImageResource(iconResId);
        }
        return root;
    }

    public OtaDisplayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a  = context.obtainStyledAttributes(
                attrs,
                R.styleable.customizeDrawable,0,0);

        if (a != null) {

            // Walks only the attributes actually present. Index 0 of the styleable is read as the
            // icon resource.
            for (int i=0; i<a.getIndexCount(); i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case 0:
                        iconResId = a.getResourceId(attr, -1);
                        break;
                }
            }

            a.recycle();
        }

        addView(createView(context));
    }

    void updateIcon(int resId) {
        if (earphoneIcon == null) {
            return;
        }
    }

    public OtaDisplayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addView(createView(context));
    }

}
