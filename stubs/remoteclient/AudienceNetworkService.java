// Stand-in for the AudienceNetworkService that RemoteServiceClient binds to (outside code that
// can't be had): a plain bound service whose binder hands out a RemoteService.
package remoteclient;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class AudienceNetworkService extends Service {
    private final IBinder binder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static class LocalBinder extends Binder implements RemoteService {
        LocalBinder() {
            attachInterface(this, RemoteService.DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
