/*
 * Serves as the completion of a tone preview download. It stores the file in
 * ObtaTixViewModel2.previewToneFiles under the theme id, replacing any older file for that id.
 */
package obtatix;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Keeps the downloaded tone preview of a theme in the page's view model, so that ClickRouter plays
 * it again without a new download; a failed download keeps nothing.
 */
public final class PreviewToneSourceCallback implements Function2<File, Throwable, Unit> {
    public final ObtaTixViewModel2 viewModel;
    public final String themeId;

    public PreviewToneSourceCallback(ObtaTixViewModel2 viewModel, String themeId) {
        this.viewModel = viewModel;
        this.themeId = themeId;
    }

    @Override
    public Unit invoke(File file, Throwable error) {
        // A file and the absence of an error are both required; a ConcurrentHashMap also rejects
        // null values, so a null file must never reach put.
        if (file != null && error == null) {
            viewModel.previewToneFiles.put(themeId, file);
        }
        // Kotlin's Function2 contract needs a Unit result.
        return Unit.INSTANCE;
    }
}
