package app.melody.equalizer;

import androidx.lifecycle.ViewModel;

/**
 * View model of the equalizer screen's bass engine section; the screen observes the earphone's
 * equalizer settings and EQ mode for its address while it lives.
 */
public class BassEngineViewModel extends ViewModel {
}
