/*
 * Holds the image view of one discovery list item. bindImage picks a fallback drawable from the
 * item type, then either loads the given resource with that fallback or shows the fallback at
 * once.
 */
package com.oplus.melody.component.discovery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.banner.ResourceRootConfig;
import com.ixlalor.twspods.R;
import com.oplus.melody.model.zipdata.MelodyResourceDO;
import com.oplus.melody.ui.widget.MelodyCompatImageView;

import java.util.Objects;

public final class DiscoveryRecycleViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE;
    public final MelodyCompatImageView imageView;

    static {
        VIEW_TYPE = 0;
    }

    public DiscoveryRecycleViewHolder(View view) {
        super(view);
        this.imageView = (MelodyCompatImageView) view.findViewById(R.id.melody_app_discovery_recycle_image);
    }

    public final void bindImage(MelodyResourceDO mrdo, ResourceRootConfig resourceRootConfig, DiscoveryRecycleItemVO discoveryRecycleItemVO) {
        int defaultImage;
        String type = discoveryRecycleItemVO.getType();
        // A null type fails here with NullPointerException before any image is set.
        Objects.requireNonNull(type);
        // Matching is exact and case-sensitive: "N" picks the neck default, "S" the speaker
        // default, and anything else, including an empty string, the TWS default.
        if (type.equals("N")) {
            defaultImage = R.drawable.melody_app_discovery_unpair_neck_default;
        } else if (!type.equals("S")) {
            defaultImage = R.drawable.melody_app_discovery_unpair_tws_default;
        } else {
            defaultImage = R.drawable.melody_app_discovery_unpair_speaker_default;
        }
        // With no resource the default drawable is set directly and nothing is loaded.
        if (mrdo != null) {
            this.imageView.loadResource(mrdo, resourceRootConfig, defaultImage);
        } else {
            this.imageView.setImageResource(defaultImage);
        }
    }
}
