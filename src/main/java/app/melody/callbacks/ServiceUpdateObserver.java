/*
 * Observer that ignores the Observable and argument it is given: on each notification it posts
 * message 1 to the stored service handler, then sets that handler's pendingObserver field to null.
 */
package app.melody.callbacks;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import java.util.Observable;
import java.util.Observer;

public final class ServiceUpdateObserver implements Observer{
      public final HeadsetCoreService.ServiceHandler handler;

	public ServiceUpdateObserver(HeadsetCoreService.ServiceHandler handler) {
		this.handler = handler;
	}

	@Override // java.util.Observer
	public final void update(Observable observable, Object obj) {
		HeadsetCoreService.ServiceHandler handler = this.handler;
		handler.sendMessage(handler.obtainMessage(1));
		handler.pendingObserver = null;
	}
      
     }
