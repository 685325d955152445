// Stand-in for Play Games' LeaderboardsClient: leaderboards kept in memory for the process.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public class LeaderboardsClient {

    /** Best score per leaderboard id. The leaderboards hold lap times, so the smallest is best. */
    private static final Map<String, Long> BEST_SCORES = new LinkedHashMap<>();

    LeaderboardsClient() {
    }

    public void submitScore(String leaderboardId, long score) {
        synchronized (BEST_SCORES) {
            // Keeps the lower score in memory; real Play Games submits to its servers, each
            // leaderboard setting its own order.
            BEST_SCORES.merge(leaderboardId, score, Math::min);
        }
    }

    /** The leaderboards screen's intent: one long extra per leaderboard id, its best score. */
    public Task<Intent> getAllLeaderboardsIntent() {
        Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
        synchronized (BEST_SCORES) {
            for (Map.Entry<String, Long> entry : BEST_SCORES.entrySet()) {
                intent.putExtra(entry.getKey(), (long) entry.getValue());
            }
        }
        return Tasks.forResult(intent);
    }
}
