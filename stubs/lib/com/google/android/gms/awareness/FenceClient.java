// Stand-in for the Google Awareness API's FenceClient: keeps the registered fences and sends a fence's PendingIntent when its state changes.
package com.google.android.gms.awareness;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.google.android.gms.awareness.fence.AwarenessFence;
import com.google.android.gms.awareness.fence.FenceState;
import com.google.android.gms.awareness.fence.FenceUpdateRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class FenceClient {

    private static final Map<String, Registered> fences = new LinkedHashMap<>();
    private static Context owner;

    private final Context context;

    FenceClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A fence added under a key already in use replaces the earlier one. The state at the current
     * location is taken as the starting state, so only later changes are sent. Fences belong to
     * the Application that added them; another one (a new process) starts with none.
     */
    public Task<Void> updateFences(FenceUpdateRequest request) {
        if (owner != context) {
            fences.clear();
            owner = context;
        }
        for (Map.Entry<String, Pair<AwarenessFence, PendingIntent>> e : request.fences.entrySet()) {
            Registered r = new Registered(e.getValue().first, e.getValue().second);
            r.state = r.fence.stateAt(Awareness.location);
            fences.put(e.getKey(), r);
        }
        return Tasks.forResult(null);
    }

    static void evaluateAll() {
        for (Iterator<Map.Entry<String, Registered>> it = fences.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Registered> e = it.next();
            Registered r = e.getValue();
            int state = r.fence.stateAt(Awareness.location);
            if (state == r.state) continue;
            r.state = state;
            Intent extras = new Intent()
                    .putExtra(FenceState.EXTRA_FENCE_KEY, e.getKey())
                    .putExtra(FenceState.EXTRA_CURRENT_STATE, state);
            try {
                r.pendingIntent.send(owner, 0, extras);
            } catch (PendingIntent.CanceledException ex) {
                it.remove();
            }
        }
    }

    private static class Registered {
        final AwarenessFence fence;
        final PendingIntent pendingIntent;
        int state;

        Registered(AwarenessFence fence, PendingIntent pendingIntent) {
            this.fence = fence;
            this.pendingIntent = pendingIntent;
        }
    }
}
