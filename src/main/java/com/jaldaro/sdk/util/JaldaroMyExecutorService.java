package com.jaldaro.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one thread pool the SDK runs its network and image work on.
 */
public class JaldaroMyExecutorService {
	private static final ExecutorService executorService = Executors.newCachedThreadPool();

	public static ExecutorService getExecutorService() {
		return executorService;
	}
}
