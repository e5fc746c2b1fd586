/*
 * Success callback for setting the headset spatial audio status: it ignores the SetCommandResult
 * value and only writes an info log line.
 */
package app.zendedex;

import com.oplus.melody.alive.component.zendedex.ZendeDexManager;
import com.oplus.melody.model.repository.earphone.SetCommandResult;

import java.util.function.Consumer;

import app.utils.Logger;

public class ZendeDexStatusSuccessHandler implements Consumer<SetCommandResult> {
    public ZendeDexStatusSuccessHandler(ZendeDexManager zendeDexManager) {
    }

    @Override // java.util.function.Consumer
    public void accept(SetCommandResult setCommandResult) {
        Logger.info("ZendeDexManager", "accept: set headset spatial audio status success");
    }
}
