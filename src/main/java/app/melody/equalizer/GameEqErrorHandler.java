/*
 * Logs the failure passed to apply and returns null as the function's result; the fragment given
 * to the constructor is not stored.
 */
package app.melody.equalizer;

import app.utils.Logger2;

import java.util.function.Function;

public class GameEqErrorHandler implements Function {
    public GameEqErrorHandler(CustomEqFragment customEqFragment) {
    }

    @Override // java.util.function.Function
    public Object apply(Object obj) {
        Logger2.e("CustomEqFragment", "setGameEqualizerEnable exception " + obj);
        return null;
    }
}
