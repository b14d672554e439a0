package biz.lanrevik.apia;

/**
 * Thread that, while it runs, keeps writing a backspace and a blank on the console, so that what
 * the user types (a password) is wiped as it appears. Started before reading, halted after.
 */
public class ConsoleEraser extends Thread {

	private volatile boolean running = true;

	public ConsoleEraser() {
		setDaemon(true);
	}

	@Override
	public void run() {
		while (running) {
			System.out.print("\b ");
			System.out.flush();
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Stops the erasing and waits for the thread to end. */
	public void halt() {
		running = false;
		interrupt();
		try {
			join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
