/*
 * Runs game tasks on a shared two-thread scheduled pool. Only repeating schedules are recorded by
 * name, so a new repeating task under the same name cancels the earlier one and cancelTask can
 * stop it; one-shot delayed tasks are returned but not recorded. A separate flag map lets callers
 * mark a name, check the mark, and clear it while cancelling the named task.
 */
package com.li.game.newTen.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class EventPoolManager {
	
	private static final ScheduledThreadPoolExecutor eventExecute = new ScheduledThreadPoolExecutor(2);
	
	private static final Map<String, Future<?>> futureMap = new HashMap<String, Future<?>>();
	
	private static final Map<String, Boolean> stateMap = new HashMap<String, Boolean>();
	
	private static EventPoolManager executor = new EventPoolManager();
	
	public static EventPoolManager getInstance(){
		return executor;
	}
	
	private EventPoolManager(){
	}

	public void executeTask(Runnable task){
		eventExecute.execute(task);
	}
	
	public Future<?> executeScheduleTaskForSecond(String taskName, Runnable task,long delay){
		return executeScheduleTask(taskName, task, delay, TimeUnit.SECONDS);
	}
	
	public Future<?> executeScheduleTaskForMillSecond(String taskName, Runnable task,long delay){
		return executeScheduleTask(taskName, task, delay, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * taskName is not recorded for one-shot tasks, so cancelTask cannot reach them; keep the
	 * returned Future to cancel one.
	 */
	public Future<?> executeScheduleTask(String taskName, Runnable task,long delay,TimeUnit unit){
		return eventExecute.schedule(task, delay, unit);
	}
	
	public Future<?> executeScheduleTask(String taskName, Runnable task, long initDelay, long delay){
		return executeScheduleTask(taskName, task, initDelay, delay, TimeUnit.SECONDS);
	}
	
	public Future<?> executeScheduleTask(String taskName, Runnable task, long initDelay, long delay, TimeUnit unit){
		// A fixed delay counts from the end of one run to the start of the next, and an exception
		// thrown by the task stops all further runs.
		Future<?> future = eventExecute.scheduleWithFixedDelay(task, initDelay, delay, unit);
		addFutureToMap(taskName, future);
		return future;
	}

	private void addFutureToMap(String taskName, Future<?> future){
		Future<?> oldFuture = futureMap.get(taskName);
		if(oldFuture != null){
			//未开始执行或未执行完毕的任务的执行将被取消
			oldFuture.cancel(true);
		}
		futureMap.put(taskName, future);
	}
	
	/**
	 * Cancels with interruption but leaves the entry in futureMap.
	 */
	public void cancelTask(String name){
		Future<?> oldFuture = futureMap.get(name);
		if(oldFuture != null){
			oldFuture.cancel(true);
		}
	}
	
	public void addStateToMap(String name){
		stateMap.put(name, true);
	}
	
	/**
	 * Returns true when the name has no flag; when it is flagged, cancels the named task and
	 * returns false.
	 */
	public boolean isGoRun(String name){
		boolean result = checkTaskState(name);
		if(!result){
			return true;
		}
		cancelTask(name);
		return false;
	}
	
	public void clearStateAndCancel(String name){
		boolean result = checkTaskState(name);
		if(result){
			stateMap.remove(name);
			cancelTask(name);
		}
	}
	
	public boolean checkTaskState(String name){
		return stateMap.get(name) != null;
	}

}
