/*
 * Implements the dialog's Callback, which declares no methods, and only keeps the EarphoneActions
 * handed to its constructor.
 */
package app.earphone2;

/**
 * Callback of the "result already saved" dialog: it hands the retry to the personalized noise item.
 */
public class PersonalizedNoiseCallback implements PersonalizedNoiseExistDialogFragment.Callback {
    public final EarphoneActions earphoneActions;

    public PersonalizedNoiseCallback(EarphoneActions earphoneActions) {
        this.earphoneActions = earphoneActions;
    }
}
