// Stand-in for Play Games' Games entry point (obfuscated b_2; g = Achievements, j = Leaderboards,
// o = Players). Unlocks and submitted scores are kept in memory per client (a leaderboard keeps the
// best score per id); the viewers return an Intent carrying what was recorded.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class b_2 {
    public static final Achievements g = new Achievements();
    public static final Leaderboards j = new Leaderboards();
    public static final Players o = new Players();

    private b_2() {
    }

    public static final class Achievements {
        private final Map<GoogleApiClient, Set<String>> unlocked = new WeakHashMap<>();

        /** unlock */
        public synchronized void a(GoogleApiClient client, String id) {
            unlocked.computeIfAbsent(client, c -> new LinkedHashSet<>()).add(id);
        }

        /** getAchievementsIntent: extra "unlocked" lists the unlocked ids. */
        public synchronized Intent a(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS").putStringArrayListExtra("unlocked",
                    new ArrayList<>(unlocked.getOrDefault(client, new LinkedHashSet<>())));
        }
    }

    public static final class Leaderboards {
        private final Map<GoogleApiClient, Map<String, Long>> best = new WeakHashMap<>();

        /** submitScore: keeps the best score per leaderboard id. */
        public synchronized void a(GoogleApiClient client, String id, long score) {
            best.computeIfAbsent(client, c -> new HashMap<>()).merge(id, score, Math::max);
        }

        /** getAllLeaderboardsIntent: one long extra per leaderboard id, its best score. */
        public synchronized Intent a(GoogleApiClient client) {
            Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
            for (Map.Entry<String, Long> e : best.getOrDefault(client, new HashMap<>()).entrySet())
                intent.putExtra(e.getKey(), (long) e.getValue());
            return intent;
        }
    }

    public static final class Players {
        /** getCurrentPlayer: the local player while signed in, else null. */
        public Player a(GoogleApiClient client) {
            return client.d() ? new Player("Local player") : null;
        }
    }
}
