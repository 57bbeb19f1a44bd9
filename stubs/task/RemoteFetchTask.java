// Stand-in for the first-launch sign-in task run with the app's web client id; that service can't
// be had here, so the task does nothing with the id.
package task;

import android.content.Context;
import android.os.AsyncTask;

public class RemoteFetchTask extends AsyncTask<String, Void, Void> {

    public RemoteFetchTask(Context context) {
    }

    protected Void doInBackground(String... clientIds) {
        return null;
    }
}
