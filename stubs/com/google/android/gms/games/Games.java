// Stand-in for Play Games' Games entry point: Achievements, Leaderboards and Players. Unlocks and submitted scores are kept in memory per client (a leaderboard keeps the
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

public final class Games {
    public static final Achievements Achievements = new Achievements();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Players Players = new Players();

    private Games() {
    }

    public static final class Achievements {
        /**
         * Keyed weakly by client, so unlocks go with the client object and a new client starts
         * with none, whereas the real service keeps them with the player's account.
         */
        private final Map<GoogleApiClient, Set<String>> unlocked = new WeakHashMap<>();

        public synchronized void unlock(GoogleApiClient client, String id) {
            unlocked.computeIfAbsent(client, c -> new LinkedHashSet<>()).add(id);
        }

        /** Extra "unlocked" lists the unlocked ids. */
        public synchronized Intent getAchievementsIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS").putStringArrayListExtra("unlocked",
                    new ArrayList<>(unlocked.getOrDefault(client, new LinkedHashSet<>())));
        }
    }

    public static final class Leaderboards {
        private final Map<GoogleApiClient, Map<String, Long>> best = new WeakHashMap<>();

        /** Keeps the best score per leaderboard id. */
        public synchronized void submitScore(GoogleApiClient client, String id, long score) {
            // Always keeps the larger score, whereas Play Games follows each leaderboard's
            // configured order, so a lower-is-better board behaves differently here.
            best.computeIfAbsent(client, c -> new HashMap<>()).merge(id, score, Math::max);
        }

        /** One long extra per leaderboard id, its best score. */
        public synchronized Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            Intent intent = new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
            for (Map.Entry<String, Long> e : best.getOrDefault(client, new HashMap<>()).entrySet())
                intent.putExtra(e.getKey(), (long) e.getValue());
            return intent;
        }
    }

    public static final class Players {
        /** The local player while signed in, else null. */
        public Player getCurrentPlayer(GoogleApiClient client) {
            return client.isConnected() ? new Player("Local player") : null;
        }
    }
}
