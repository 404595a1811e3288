package com.oblafen.gjump;

/**
 * Runnable that shows the finished dialog on the game activity.
 */
final class GameRefreshRunnable implements Runnable {

	/**
	 * The owning activity.
	 */
	final GameActivity activity;

	/**
	 * Runnable that shows the finished dialog of the game activity.
	 */
	GameRefreshRunnable(GameActivity game) {

		activity = game;
	}

	@Override
	public void run() {

		GameActivity.showFinishedDialog(activity);

	}
}
