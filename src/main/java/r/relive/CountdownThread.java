/*
 * Counts owner.countdown down once per second, posting message 1 each tick and message 2 when it
 * reaches zero.
 */
package r.relive;

final class CountdownThread extends Thread {

	final ReliveBlock owner;

	CountdownThread(ReliveBlock component) {
		owner = component;
	}

	public void run() {
		while (owner.countdown > 0) {
			owner.countdown--;
			owner.handler.sendEmptyMessage(1);

			try {
				sleep(1000L);
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}

		owner.handler.sendEmptyMessage(2);
	}
}
