/*
 * Builds the bundled fallback whitelist as a FilterConfig. get picks a raw resource, reads its
 * bytes and parses them into one of two JSON shapes, chosen by the running package name. It then
 * raises the version code to at least the app's own, logs it and returns the result of
 * MainWhiteListRepository.copyWithFormerNames. When the bytes or the parsed object are null, null
 * is what reaches copyWithFormerNames. AppContext.context must be set before the first call, or
 * get throws UninitializedPropertyAccessException.
 */
package melody.whitelist;

import android.content.Context;
import android.content.res.Resources;

import com.ixlalor.twspods.R;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import app.config2.FilterConfig;
import app.common2.StringUtils;
import app.utils.AppConfig2;
import app.utils.AppContext;
import app.utils.FileUtils;
import app.utils.JsonUtils;
import app.utils.Logger2;

public final class DefaultWhiteListLoader implements Supplier {
    /**
     * Shared instance with no fields, so every get call reads and parses the resource again.
     */
    public static final DefaultWhiteListLoader INSTANCE = new DefaultWhiteListLoader();

    @Override
    public final Object get() {
        FilterConfig filterConfig;
        MainWhiteListRepository whitelistRepository = MainWhiteListRepository.INSTANCE;
        Objects.requireNonNull(whitelistRepository);
        Context context = AppContext.context;
        Integer integer = null;
        if (context == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        // The first build-specific whitelist found among the raw resources wins, else the default one
        int identifier = 0;
        // The build-specific names are probed only when isPall returns false. getIdentifier
        // returns 0 for a name that is not present, so the loop stops at the first nonzero id,
        // trying alpha, then beta, then rc.
        if (!config.AppConfig2.getInstance().isPall()) {
            List list = Arrays.asList(new String[]{"melody_model_whitelist_alpha",
                    "melody_model_whitelist_beta", "melody_model_whitelist_rc"});
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                identifier = resources.getIdentifier((String) iterator.next(), "raw", packageName);
                if (identifier != 0) {
                    break;
                }
            }
        }
        if (identifier == 0) {
            identifier = R.raw.melody_model_whitelist_default;
        }
        byte[] content = FileUtils.readRawResource(context, identifier);
        if (content != null) {
            List<String> list = AppConfig2.PACKAGE_LIST;
            // Only for this one package name is the file read in the compat field names. It is
            // parsed as CompatWhiteListConfig and copied field by field, and its version floor is
            // the built-in version code rather than the installed one.
            if ("com.heytap.headset".equals(context.getPackageName())) {
                CompatWhiteListConfig compatWhiteListConfig = JsonUtils.fromJson(content, CompatWhiteListConfig.class);
                if (compatWhiteListConfig != null) {
                    FilterConfig filterConfig2 = new FilterConfig();
                    filterConfig2.setFeedbackSite(compatWhiteListConfig.getCompatFeedbackSite());
                    filterConfig2.setCaseNumSite(compatWhiteListConfig.getCompatCaseNumSite());
                    filterConfig2.setWhiteList(compatWhiteListConfig.getCompatWhiteList());
                    // Example: a file version of 5 with a built-in code of 8 gives 8, while a file
                    // version of 12 gives 12.
                    filterConfig2.setVersionCode(Math.max(compatWhiteListConfig.getCompatVersionCode(), AppConfig2.getBuiltInVersionCode()));
                    filterConfig = filterConfig2;
                } else {
                    filterConfig = null;
                }
            } else {
                // Every other package parses the FilterConfig shape directly. Its version is
                // floored at the installed app version code read from the context.
                FilterConfig filterConfig3 = JsonUtils.fromJson(content, FilterConfig.class);
                if (filterConfig3 != null) {
                    filterConfig3.setVersionCode(Math.max(filterConfig3.getVersionCode(), AppConfig2.getVersionCode(context)));
                }
                filterConfig = filterConfig3;
            }
        } else {
            filterConfig = null;
        }
        // Logs ver=null when no config was produced.
        StringBuilder builder = StringUtils.newBuilder("readDefaultWhiteListContent: ver=");
        if (filterConfig != null) {
            integer = Integer.valueOf(filterConfig.getVersionCode());
        }
        Logger2.debug("WhitelistRepository", builder.append(integer).toString());
        return whitelistRepository.copyWithFormerNames(filterConfig);
    }
}
