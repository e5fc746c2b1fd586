/*
 * Sends one intent with a Bluetooth address, a game type and a game status each time get() runs,
 * then returns a new TimedFuture built with five seconds. The values are fixed at construction, so
 * repeated calls resend the same request.
 */
package com.oplus.melody.model.repository.earphone;

import android.content.Context;
import android.content.Intent;

import app.utils.AppContext;
import concurrent.TimedFuture;
import format.IntLogFormatter;
import ui.ToastUtils;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class GameModeSupplier implements Supplier {

    public final String address;

    public final int gameType;

    public final int gameStatus;

    @Override // java.util.function.Supplier
    public final Object get() {
        String str = this.address;
        int type = this.gameType;
        int status = this.gameStatus;
        Context context = AppContext.context;
        // createIntent fills in param_id and param_address, and the two game fields are added
        // after it.
        Intent intent = IntLogFormatter.createIntent(context, "param_id", 4170, "param_address", str);
        intent.putExtra("param_game_type", type);
        intent.putExtra("param_game_status", status);
        ToastUtils.sendIntent(context, intent);
        return new TimedFuture(5L, TimeUnit.SECONDS);
    }

    public GameModeSupplier(String address, int gameType, int gameStatus) {
        this.address = address;
        this.gameType = gameType;
        this.gameStatus = gameStatus;
    }
}
