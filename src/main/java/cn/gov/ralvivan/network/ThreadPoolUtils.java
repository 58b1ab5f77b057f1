package cn.gov.ralvivan.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs network requests off the main thread.
 */
public class ThreadPoolUtils {
	/**
	 * A cached pool: each task reuses an idle thread or starts a new one.
	 */
	private static final ExecutorService pool = Executors.newCachedThreadPool();

	public static void execute(Runnable task) {
		pool.execute(task);
	}
}
