/*
 * Builds the deferred request that switches one game sound type on or off for one device address:
 * each get() puts address, type and flag into an intent, sends it, and returns a TimedFuture
 * created with a five-second limit.
 */
package repository.gamesound;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.utils.AppContext;
import ui.ToastUtils;
import format.IntLogFormatter;
import concurrent.TimedFuture;

public final class GameSoundEnableSupplier implements Supplier {
    public final String address;
    public final boolean enable;
    public final int soundType;

    @Override
    public final Object get() {
        String str = this.address;
        int i = this.soundType;
        boolean z = this.enable;
        Context context = AppContext.context;
        Intent intentE = IntLogFormatter.createIntent(context, "param_id", 4173, "param_address", str);
        intentE.putExtra("param_game_sound_type", i);
        intentE.putExtra("param_game_sound_type_enable", z);
        ToastUtils.sendIntent(context, intentE);
        // A new future is made on every call, and ReplaceFutureFunction stores it per address so a
        // later request can cancel it.
        return new TimedFuture(5L, TimeUnit.SECONDS);
    }

    public GameSoundEnableSupplier(String str, int i, boolean z) {
        this.address = str;
        this.soundType = i;
        this.enable = z;
    }
}
