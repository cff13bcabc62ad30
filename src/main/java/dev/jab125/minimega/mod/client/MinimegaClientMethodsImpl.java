package dev.jab125.minimega.mod.client;

import dev.jab125.minimega.mod.MinimegaClientMethods;

/**
 * Points the common code's client hooks at the client's state.
 */
public class MinimegaClientMethodsImpl {
    public MinimegaClientMethodsImpl() {
        MinimegaClientMethods.leaderboardsCounted = () -> MinimegaClient.leaderboardsCounted;
    }
}
