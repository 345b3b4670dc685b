/*
 * Plain JUnit tests of EventPoolManager's named repeating tasks. They cover a new task under a
 * name already in use, cancelTask, and a marked state that stops a name until it is cleared.
 */
package com.li.game.newTen.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class EventPoolManagerTest {

	/**
	 * All tests share one manager instance, so each test uses its own task name.
	 */
	private final EventPoolManager pool = EventPoolManager.getInstance();

	private final Runnable nothing = () -> { };

	@Test
	public void aReusedNameCancelsTheEarlierRepeatingTask() {
		// An hour's delay keeps the empty task from running during the test; only the futures'
		// cancel state is checked.
		Future<?> first = pool.executeScheduleTask("test.reused", nothing, 1, 1, TimeUnit.HOURS);
		Future<?> second = pool.executeScheduleTask("test.reused", nothing, 1, 1, TimeUnit.HOURS);
		assertTrue(first.isCancelled());
		assertFalse(second.isCancelled());
		pool.cancelTask("test.reused");
		assertTrue(second.isCancelled());
	}

	@Test
	public void aMarkedStateStopsTheNamedTaskUntilCleared() {
		Future<?> task = pool.executeScheduleTask("test.state", nothing, 1, 1, TimeUnit.HOURS);
		assertTrue(pool.isGoRun("test.state"));
		assertFalse(task.isCancelled());
		// Marking the name cancels its running task and makes isGoRun false.
		pool.addStateToMap("test.state");
		assertFalse(pool.isGoRun("test.state"));
		assertTrue(task.isCancelled());
		Future<?> next = pool.executeScheduleTask("test.state", nothing, 1, 1, TimeUnit.HOURS);
		// clearStateAndCancel cancels the task started while the name was marked and clears the
		// mark.
		pool.clearStateAndCancel("test.state");
		assertTrue(next.isCancelled());
		assertTrue(pool.isGoRun("test.state"));
	}
}
