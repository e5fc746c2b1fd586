package app.melody.equalizer;

import androidx.lifecycle.ViewModel;

/**
 * View model of the equalizer screen's custom EQ and game EQ sections; the screen observes the
 * earphone's game equalizer state for its address while it lives.
 */
public class CustomEqViewModel extends ViewModel {
}
