package com.oblafen.gjump;

/**
 * Runnable that calls refresh on the game activity.
 */
final class GameRefreshRunnable implements Runnable {

	/**
	 * Synthetic reference to invoking instance.
	 */
	final GameActivity activity;

	/**
	 * Runnable that refreshes the game activity.
	 */
	GameRefreshRunnable(GameActivity game) {

		activity = game;
	}

	@Override
	public void run() {

		activity.refresh();

	}
}
