// Stand-in for the Google Awareness API's FenceUpdateRequest: fences to add, each with its key and PendingIntent.
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;
import android.util.Pair;

import java.util.LinkedHashMap;
import java.util.Map;

public class FenceUpdateRequest {

    public final Map<String, Pair<AwarenessFence, PendingIntent>> fences;

    FenceUpdateRequest(Map<String, Pair<AwarenessFence, PendingIntent>> fences) {
        this.fences = fences;
    }

    /**
     * Unlike the library's builder, this stub offers no removeFence, so requests only add fences.
     */
    public static class Builder {

        private final Map<String, Pair<AwarenessFence, PendingIntent>> fences = new LinkedHashMap<>();

        public Builder addFence(String fenceKey, AwarenessFence fence, PendingIntent pendingIntent) {
            fences.put(fenceKey, Pair.create(fence, pendingIntent));
            return this;
        }

        public FenceUpdateRequest build() {
            return new FenceUpdateRequest(fences);
        }
    }
}
