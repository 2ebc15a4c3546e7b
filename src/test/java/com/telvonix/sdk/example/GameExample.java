/*
 * Runs the example under Robolectric as a test that asserts nothing. It prints the TPF test
 * server's base URL and every result the harness collected, so the output shows the callbacks a
 * game receives during one login.
 */
package com.telvonix.sdk.example;

import com.nearme.game.sdk.GameCenterSDK;
import com.telvonix.sdk.GameHarness;
import com.telvonix.sdk.module.TPFUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: a game's part as a Unity game runs it. The TPF server stand-in runs on a
 * free port with the hosts pointed at it; TPFUnityContext starts; the player agrees to the
 * privacy protocol and logs in through the user module; each result the game's listener
 * receives is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void run() {
        GameHarness game = GameHarness.start();
        System.out.println("TPF server stand-in at " + GameHarness.server().baseUrl());
        game.agree();
        // The player's account at the game center.
        GameCenterSDK.getInstance().setAccount("player-ssoid", "player-token", "Player");
        // The login needs the agreement above and the account set on the game center first; its
        // result comes back through the harness.
        TPFUser.getInstance().login();
        // Waits for the login result so it is among the results printed below.
        game.await("login", null);
        for (GameHarness.Result result : game.results) {
            System.out.println("game received: " + result);
        }
    }
}
