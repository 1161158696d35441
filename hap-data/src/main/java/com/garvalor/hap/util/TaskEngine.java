/*
 * Runs Runnables on a self-resizing pool of daemon worker threads, fed from a three-level priority
 * queue, and schedules them once, repeatedly or at calendar-fixed times. Every timed entry point
 * wraps the Runnable in a ScheduledTask and hands it to the shared daemon Timer. When the Timer
 * fires, the task's run only enqueues it, so user code runs on a worker rather than on the Timer
 * thread. Workers block in nextTask on the shared lock, which also grows or shrinks the pool each
 * time a task is taken. Repeating tasks schedule a fresh copy after each run, and all copies share
 * one cancel flag.
 */
package com.garvalor.hap.util;

import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Timer;
import java.util.TimerTask;

public class TaskEngine {
	/*
	 * 高优先级,紧急任务
	 */
	public final static int HIGH_PRIORITY = 2;
	/*
	 * 中优先级,一般任务
	 */
	public final static int MEDIUM_PRIORITY = 1;
	/*
	 * 低优先级,不紧急任务
	 */
	public final static int LOW_PRIORITY = 0;
	
	/**
	 * Holds tasks that are ready to run. addTask fills it from the caller's thread or the Timer
	 * thread, and workers drain it; both happen only while holding lock.
	 */
	private static PriorityQueue taskQueue = null;

	private static ThreadGroup threadGroup;
	/**
	 * Replaced as a whole by addWorker and removeWorker while lock is held; its length is the pool
	 * size that nextTask reads.
	 */
	private static TaskEngineWorker[] workers = null;

	/**
	 * A daemon Timer, so pending schedules do not keep the JVM alive; it only moves due tasks into
	 * taskQueue.
	 */
	private static Timer taskTimer = null;
	/**
	 * Guards taskQueue, workers and both timestamps, and is the monitor that idle workers wait on.
	 */
	private static Object lock;

	/**
	 * Time of the last pool growth; addWorker adds at most one thread per 2000 ms.
	 */
	private static long newWorkerTimestamp;
	/**
	 * Last time the queue was seen busy or a worker was removed; removeWorker waits until 5000 ms
	 * past it.
	 */
	private static long busyTimestamp;

	static {
		taskTimer = null;

		lock = new Object();

		newWorkerTimestamp = currentTime();
		busyTimestamp = currentTime();

		taskTimer = new Timer(true);
		taskQueue = new PriorityQueue();

		threadGroup = new ThreadGroup("Task Engine Workers");
		// The pool starts at 5 workers; nextTask later keeps it between 3 and 30.
		workers = new TaskEngineWorker[5];
		for (int i = 0; i < workers.length; i++) {
			workers[i] = new TaskEngineWorker("Task Engine Worker " + i);
			workers[i].setDaemon(true);
			workers[i].start();
		}
	}

	private TaskEngine() {
	}

	/**
	 * 添加任务,默认优先级:中
	 * 
	 * @param task
	 */
	public static void addTask(Runnable task) {
		addTask(MEDIUM_PRIORITY, task);
	}
	/**
	 * 添加指定优先级任务
	 * @param priority
	 * @param task
	 */
	public static void addTask(int priority, Runnable task) {
		// A period of 0 makes the task one-shot, so runTask will not reschedule it.
		ScheduledTask timerTask = new ScheduledTask(priority, task, 0l);
		addTask(priority, timerTask);
	}
	/**
	 * 添加指定优先级任务
	 * @param priority
	 * @param timerTask
	 */
	private final static void addTask(int priority, ScheduledTask timerTask) {
		// Enqueue and notify share the lock, so a worker cannot miss the wakeup between its
		// isEmpty check and its wait; notify wakes one waiting worker.
		synchronized (lock) {
			taskQueue.enqueue(priority, timerTask);
			lock.notify();
		}
	}

	/**
	 * 从firstTime开始，按照周期进度，重复执行
	 * 
	 * @param task
	 * @param firstTime
	 * @param period
	 */
	public static TimerTask scheduleTask(Runnable task, Date firstTime,
			long period) {
		return scheduleTask(MEDIUM_PRIORITY, task, firstTime, period);
	}
	/**
	 * 从firstTime开始，按照周期进度，重复执行
	 * 
	 * @param priority
	 * @param task
	 * @param firstTime
	 * @param period
	 */
	public static TimerTask scheduleTask(int priority, Runnable task,
			Date firstTime, long period) {
		// Period is 0 because the Timer itself repeats at a fixed rate. Each firing re-enqueues
		// this same object, and cancelling the returned task stops the Timer repeats.
		TimerTask timerTask = new ScheduledTask(priority, task, 0l);
		taskTimer.scheduleAtFixedRate(timerTask, firstTime, period);
		return timerTask;
	}
	/**
	 * 在指定时间执行一次
	 * @param task
	 * @param time
	 */
	public static TimerTask scheduleTask(Runnable task, Date time) {
		return scheduleTask(MEDIUM_PRIORITY, task, time);
	}
	/**
	 * 在指定时间执行一次
	 * 
	 * @param priority
	 * @param task
	 * @param time
	 */
	public static TimerTask scheduleTask(int priority, Runnable task, Date time) {
		TimerTask timerTask = new ScheduledTask(priority, task, 0l);
		taskTimer.schedule(timerTask, time);
		return timerTask;
	}

	/**
	 * 从sTime开始，配置的时间，每隔delay时间执行一次task
	 * 
	 * @param task
	 * @param sTime
	 * @param delay
	 */
	public static TimerTask scheduleTask(Runnable task, long sTime, long delay) {
		return scheduleTask(MEDIUM_PRIORITY, task, sTime, delay);
	}
	/**
	 * 从sTime开始，配置的时间，每隔delay时间执行一次task
	 * @param priority
	 * @param task
	 * @param sTime
	 * @param delay
	 * @return
	 */
	public static TimerTask scheduleTask(int priority, Runnable task, long sTime,
			long delay) {
		// The first run comes sTime ms from now, and each later run comes delay ms after the
		// previous run finishes, because runTask schedules a copy with period = delay. In main,
		// 10000 and 2000 give a first run after 10 s, then one about every 2 s plus run time and
		// queue wait.
		TimerTask timerTask = new ScheduledTask(priority, task, delay);
		taskTimer.schedule(timerTask, sTime);
		return timerTask;
	}

	/**
	 * 每天执行一次
	 * 
	 * @param task
	 * @param fixedTime
	 */
	public static TimerTask scheduleTaskPerDay(Runnable task, String fixedTime) {
		return scheduleTaskPerDay(MEDIUM_PRIORITY, task, fixedTime);
	}
	/**
	 * 每天执行一次
	 * @param priority
	 * @param task
	 * @param fixedTime
	 * @return
	 */
	public static TimerTask scheduleTaskPerDay(int priority, Runnable task,
			String fixedTime) {

		TimerTask timerTask = new FixedTimerTask(priority, task, fixedTime,
				FixedTimerTask.TYPE_DAY);
		// The first fire time comes from the same helper that the task uses after each run to pick
		// its next slot.
		Date firstTime = nextFixedTime(fixedTime);
		taskTimer.schedule(timerTask, firstTime);
		return timerTask;
	}

	/**
	 * 每周执行一次
	 * 
	 * @param task
	 * @param fixedTime
	 */
	public static TimerTask scheduleTaskPerWeek(Runnable task, String fixedTime) {
		return scheduleTaskPerWeek(MEDIUM_PRIORITY, task, fixedTime);
	}
	/**
	 * 每周执行一次
	 * @param priority
	 * @param task
	 * @param fixedTime
	 * @return
	 */
	public static TimerTask scheduleTaskPerWeek(int priority, Runnable task,
			String fixedTime) {

		TimerTask timerTask = new FixedTimerTask(priority, task, fixedTime,
				FixedTimerTask.TYPE_WEEK);
		Date firstTime = nextWeek(fixedTime);
		taskTimer.schedule(timerTask, firstTime);
		return timerTask;
	}

	/**
	 * 每月执行
	 * 
	 * @param task
	 * @param fixedTime
	 */
	public static TimerTask scheduleTaskPerMonth(Runnable task, String fixedTime) {
		return scheduleTaskPerMonth(MEDIUM_PRIORITY, task, fixedTime);
	}
	/**
	 * 每月执行
	 * @param priority
	 * @param task
	 * @param fixedTime
	 * @return
	 */
	public static TimerTask scheduleTaskPerMonth(int priority, Runnable task,
			String fixedTime) {
		TimerTask timerTask = new FixedTimerTask(priority, task, fixedTime,
				FixedTimerTask.TYPE_MONTH);
		Date firstTime = nextMonth(fixedTime);
		taskTimer.schedule(timerTask, firstTime);
		return timerTask;
	}

	/**
	 * 每季度
	 * 
	 * @param task
	 * @param fixedTime
	 */
	public static TimerTask scheduleTaskPerQuarter(Runnable task, String fixedTime) {
		return scheduleTaskPerQuarter(MEDIUM_PRIORITY, task, fixedTime);
	}
	/**
	 * 每季度
	 * @param priority
	 * @param task
	 * @param fixedTime
	 * @return
	 */
	public static TimerTask scheduleTaskPerQuarter(int priority, Runnable task,
			String fixedTime) {

		TimerTask timerTask = new FixedTimerTask(priority, task, fixedTime,
				FixedTimerTask.TYPE_QUARTER);
		Date firstTime = nextQuarter(fixedTime);
		taskTimer.schedule(timerTask, firstTime);
		return timerTask;
	}

	/**
	 * 半年执行一次
	 * 
	 * @param task
	 * @param fixedTime
	 */
	public static TimerTask scheduleTaskPerHalfYear(Runnable task, String fixedTime) {
		return scheduleTaskPerHalfYear(MEDIUM_PRIORITY, task, fixedTime);
	}
	/**
	 * 半年执行一次
	 * @param priority
	 * @param task
	 * @param fixedTime
	 * @return
	 */
	public static TimerTask scheduleTaskPerHalfYear(int priority,
			Runnable task, String fixedTime) {

		TimerTask timerTask = new FixedTimerTask(priority, task, fixedTime,
				FixedTimerTask.TYPE_HALFYEAR);
		Date firstTime = nextHalfYear(fixedTime);
		taskTimer.schedule(timerTask, firstTime);
		return timerTask;
	}

	/**
	 * 每年执行一次
	 * 
	 * @param task
	 * @param fixedTime
	 */
	public static TimerTask scheduleTaskPerYear(Runnable task, String fixedTime) {
		return scheduleTaskPerYear(MEDIUM_PRIORITY, task, fixedTime);
	}
	/**
	 * 每年执行一次
	 * @param priority
	 * @param task
	 * @param fixedTime
	 * @return
	 */
	public static TimerTask scheduleTaskPerYear(int priority, Runnable task,
			String fixedTime) {

		TimerTask timerTask = new FixedTimerTask(priority, task, fixedTime,
				FixedTimerTask.TYPE_YEAR);
		Date firstTime = nextYear(fixedTime);
		taskTimer.schedule(timerTask, firstTime);
		return timerTask;
	}

	/**
	 * 固定时间每天的启动时间，每天都在这个时间启动
	 * 
	 * @param fixedTime
	 *            HH:mm:ss
	 * @return
	 */
	public static Date nextFixedTime(String fixedTime) {
		// 当前日期;
		String date = DateUtils.format(new Date(), "yyyy-MM-dd");
		// Today's date, a space and the time of day are joined, as in yyyy-MM-dd plus 09:30:00,
		// and parsed by DateUtils.parseTimestamp.
		String nextTime = date + " " + fixedTime;
		Date nextDate = null;
		try {
			nextDate = DateUtils.parseTimestamp(nextTime);
		} catch (ParseException e) {
			// A string that fails to parse yields null instead of an exception.
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nextDate);

		// A time that is not at least 1000 ms ahead moves to tomorrow: at 14:00, a fixedTime of
		// 09:30:00 gives 09:30 tomorrow. Recomputing right after a run therefore never returns the
		// slot just used.
		if (nextDate.getTime() < (currentTime() + 1000l)) {
			calendar.add(Calendar.DATE, 1);
		}
		nextDate = calendar.getTime();

		return nextDate;
	}

	/**
	 * 固定时间每年的启动时间，每年都在这个时间启动
	 * 
	 * @param fixedTime
	 *            MM-dd HH:mm:ss
	 * @return
	 */
	public static Date nextYear(String fixedTime) {
		// 当前日期;
		String date = DateUtils.format(new Date(), "yyyy");
		String nextTime = date + "-" + fixedTime;
		Date nextDate = null;
		try {
			nextDate = DateUtils.parseTimestamp(nextTime);
		} catch (ParseException e) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nextDate);

		// Steps forward a year at a time until the date is at least 1 s ahead, so 03-01 00:00:00
		// asked in June becomes 1 March of next year.
		while ((calendar.getTime().getTime() < (currentTime() + 1000l))) {
			calendar.add(Calendar.YEAR, 1);
		}
		nextDate = calendar.getTime();

		return nextDate;
	}

	/**
	 * 固定时间每半年的启动时间，每半年都在这个时间启动
	 * 
	 * @param fixedTime
	 *            MM-dd HH:mm:ss
	 * @return
	 */
	public static Date nextHalfYear(String fixedTime) {
		// 当前日期;
		String date = DateUtils.format(new Date(), "yyyy");
		String nextTime = date + "-" + fixedTime;
		Date nextDate = null;
		try {
			nextDate = DateUtils.parseTimestamp(nextTime);
		} catch (ParseException e) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nextDate);

		// Starts from this year's date and adds 6 months until it is at least 1 s ahead: with
		// 01-15 08:00:00 in March, 15 January is past, so the result is 15 July.
		while (calendar.getTime().getTime() < currentTime() + 1000l) {
			calendar.add(Calendar.MONTH, 6);
		}
		nextDate = calendar.getTime();

		return nextDate;
	}

	/**
	 * 固定时间每季度的启动时间，每季度都在这个时间启动
	 * 
	 * @param fixedTime
	 *            MM-dd HH:mm:ss
	 * @return
	 */
	public static Date nextQuarter(String fixedTime) {
		// 当前日期;
		String date = DateUtils.format(new Date(), "yyyy");
		String nextTime = date + "-" + fixedTime;
		Date nextDate = null;
		try {
			nextDate = DateUtils.parseTimestamp(nextTime);
		} catch (ParseException e) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nextDate);

		// Same stepping in 3-month increments: with 01-15 08:00:00 in May, it passes 15 April and
		// returns 15 July.
		while (calendar.getTime().getTime() < currentTime() + 1000l) {
			calendar.add(Calendar.MONTH, 3);
		}
		nextDate = calendar.getTime();

		return nextDate;
	}

	/**
	 * 固定时间每月的启动时间，每月都在这个时间启动
	 * 
	 * @param fixedTime
	 *            dd HH:mm:ss
	 * @return
	 */
	public static Date nextMonth(String fixedTime) {
		// 当前日期;
		String date = DateUtils.format(new Date(), "yyyy-MM");
		String nextTime = date + "-" + fixedTime;
		Date nextDate = null;
		try {
			nextDate = DateUtils.parseTimestamp(nextTime);
		} catch (ParseException e) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nextDate);

		// Only one month is added, so a day already past in this month moves to the same day of
		// next month.
		if (nextDate.getTime() < (currentTime() + 1000l)) {
			calendar.add(Calendar.MONTH, 1);
		}
		nextDate = calendar.getTime();

		return nextDate;
	}

	/**
	 * 固定时间每周的启动时间，每周都在这个时间启动
	 * 
	 * @param fixedTime
	 *            x HH:mm:ss，x 为要执行的星期数
	 * @return
	 */
	public static Date nextWeek(String fixedTime) {
		// The first character is the weekday digit and the time starts at index 2, past the
		// separator; a non-digit weekday falls back to 1.
		String weekday = fixedTime.substring(0, 1);
		String time = fixedTime.substring(2);
		int week = 1;
		try {
			week = Integer.parseInt(weekday);
		} catch (NumberFormatException ne) {
			week = 1;
		}

		// 当前日期;
		String date = DateUtils.format(new Date(), "yyyy-MM-dd");
		String nextTime = date + " " + time;
		Date nextDate = null;
		try {
			nextDate = DateUtils.parseTimestamp(nextTime);
		} catch (ParseException e) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(nextDate);
		// Calendar numbers Sunday as 1, so this gives 0 for Sunday through 6 for Saturday, and
		// week % 7 makes 7 mean Sunday too.
		int nowweek = (calendar.get(Calendar.DAY_OF_WEEK) - 1);
		// Adding to DAY_OF_WEEK shifts the date by that many days, to the target weekday of the
		// current Sunday-start week. On Wednesday (3), a fixedTime of 1 08:00:00 goes back 2 days
		// to Monday, which is past, so 7 days are added below.
		calendar.add(Calendar.DAY_OF_WEEK, (week % 7 - nowweek));

		if (calendar.getTime().getTime() < currentTime() + 1000l) {
			calendar.add(Calendar.DATE, 7);
		}
		nextDate = calendar.getTime();

		return nextDate;
	}

	/**
	 * Blocks the calling worker until a task is queued, then adjusts the pool size and takes the
	 * next task, all while holding lock.
	 */
	private static ScheduledTask nextTask() {
		synchronized (lock) {
			// This is a loop, so a wakeup that finds nothing queued, such as when another worker
			// took the task first, goes back to waiting; interrupts are ignored.
			while (taskQueue.isEmpty()) {
				try {
					lock.wait();
				} catch (InterruptedException ie) {
				}
			}

			// workers.length / 2 is integer division, so with 5 workers the threshold is 2: more
			// than 2 queued tasks, counting the one about to be taken, counts as busy.
			boolean busy = taskQueue.size() > Math.ceil(workers.length / 2);
			if (busy) {
				busyTimestamp = currentTime();
				addWorker();
			} else {
				removeWorker();
			}

			return (ScheduledTask) taskQueue.dequeue();
		}
	}

	private static void addWorker() {
		// The pool grows by one thread at most, never past 30, and only if 2000 ms have passed
		// since the last growth.
		if (workers.length < 30
				&& currentTime() > (newWorkerTimestamp + 2000l)) {
			int newSize = workers.length + 1;
			int lastIndex = newSize - 1;
			TaskEngineWorker[] newWorkers = new TaskEngineWorker[newSize];
			for (int i = 0; i < workers.length; i++) {
				newWorkers[i] = workers[i];
			}
			newWorkers[lastIndex] = new TaskEngineWorker("Task Engine Worker "
					+ lastIndex);
			newWorkers[lastIndex].setDaemon(true);
			newWorkers[lastIndex].start();
			workers = newWorkers;
			newWorkerTimestamp = currentTime();
		}
	}

	private static void removeWorker() {
		// The pool never drops below 3 workers, and shrinks only after 5000 ms without a busy
		// check. Resetting busyTimestamp spaces removals at least 5 s apart.
		if (workers.length > 3 && currentTime() > (busyTimestamp + 5000l)) {
			// The last worker is only flagged. It leaves its loop after its current nextTask and
			// runTask return, so it may still run one more task.
			workers[workers.length - 1].stopWorker();
			int newSize = workers.length - 1;
			TaskEngineWorker[] newWorkers = new TaskEngineWorker[newSize];
			for (int i = 0; i < newSize; i++) {
				newWorkers[i] = workers[i];
			}
			workers = newWorkers;
			busyTimestamp = currentTime();
		}
	}

	private static long currentTime() {
		return System.currentTimeMillis();
	}

	private static class TaskEngineWorker extends Thread {
		private boolean done = false;

		public TaskEngineWorker(String name) {
			super(threadGroup, name);
		}

		public void stopWorker() {
			done = true;
		}

		public void run() {
			while (!done) {
				try {
					// Any Exception from a task is printed and the worker keeps looping, so one
					// failing task does not shrink the pool.
					ScheduledTask task = nextTask();
					task.runTask();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Links the Timer and the pool: the Timer calls run, which only queues the task, and a worker
	 * later calls runTask.
	 */
	private static class ScheduledTask extends TimerTask {
		private int priority;
		protected Runnable task;
		/**
		 * Delay in ms from the end of one run to the scheduling of the next; 0 means one-shot.
		 */
		private long period = 0l;
		/**
		 * Cancel flag shared by every copy made from this task.
		 */
		protected Immutable immutable;

		private class Immutable {
			private boolean isCanceled = false;

			public boolean isCanceled() {
				return isCanceled;
			}

			public void setCanceled(boolean isCanceled) {
				this.isCanceled = isCanceled;
			}
		}

		public ScheduledTask(int priority, Runnable task, long period) {
			this.priority = priority;
			this.task = task;
			this.period = period;
			this.immutable = new Immutable();
		}

		/**
		 * The copy shares the Runnable and the cancel flag. A new object is needed because
		 * java.util.Timer rejects a TimerTask that was already scheduled.
		 */
		public ScheduledTask(ScheduledTask scheduledTask) {
			priority = scheduledTask.priority;
			task = scheduledTask.task;
			period = scheduledTask.period;
			immutable = scheduledTask.immutable;
		}

		public void runTask() {
			if (immutable.isCanceled()) {
				return;
			}
			task.run();
			if (period != 0l && !(immutable.isCanceled())) {
				// The copy is scheduled period ms from now, after task.run has returned, and only
				// while the shared flag is unset.
				taskTimer.schedule(new ScheduledTask(this), period);
			}
		}

		public void run() {
			// Called on the Timer thread and only enqueues, so slow tasks never hold up the single
			// Timer thread.
			addTask(priority, this);
		}

		/**
		 * Sets the shared flag and takes this task off the Timer. A copy already scheduled may still
		 * fire, but runTask then returns without running it.
		 */
		public boolean cancel() {
			boolean result = !(immutable.isCanceled());
			immutable.setCanceled(true);
			super.cancel();
			return result;
		}
	}

	/**
	 * After each run, schedules a copy of itself at the next calendar slot, computed from
	 * fixedTime by the helper that matches type.
	 */
	private static class FixedTimerTask extends ScheduledTask {
		public static final int TYPE_DAY = 0;
		public static final int TYPE_WORKDAY = 1;
		public static final int TYPE_WEEK = 2;
		public static final int TYPE_MONTH = 3;
		public static final int TYPE_QUARTER = 4;
		public static final int TYPE_HALFYEAR = 5;
		public static final int TYPE_YEAR = 6;

		public int type = TYPE_DAY;

		/**
		 * Its format depends on type and must match what the matching next* helper parses.
		 */
		String fixedTime;

		public FixedTimerTask(int priority, Runnable task, String fixedTime,
				int currType) {
			super(priority, task, 0l);
			this.fixedTime = fixedTime;
			this.type = currType;
		}

		public FixedTimerTask(FixedTimerTask task) {
			super(task);
			this.fixedTime = task.fixedTime;
			this.type = task.type;
		}

		/**
		 * The next slot is computed from the clock after task.run returns, so a run that overruns
		 * a slot moves on to the slot after it.
		 */
		public void runTask() {
			if (immutable.isCanceled()) {
				return;
			}
			task.run();
			Date nextTime = null;
			switch (type) {
			// TYPE_DAY falls through to the shared break once nextTime is set.
			case TYPE_DAY:
				nextTime = nextFixedTime(fixedTime);
			case TYPE_WORKDAY:
				break;
			case TYPE_WEEK:
				nextTime = nextWeek(fixedTime);
				break;
			case TYPE_MONTH:
				nextTime = nextMonth(fixedTime);
				break;
			case TYPE_QUARTER:
				nextTime = nextQuarter(fixedTime);
				break;
			case TYPE_HALFYEAR:
				nextTime = nextHalfYear(fixedTime);
				break;
			case TYPE_YEAR:
				nextTime = nextYear(fixedTime);
				break;
			// Any other type value is treated as daily.
			default:
				nextTime = nextFixedTime(fixedTime);
			}
			taskTimer.schedule(new FixedTimerTask(this), nextTime);
		}
	}

	private static class PriorityQueue {
		private LinkedList high = new LinkedList();
		private LinkedList medium = new LinkedList();
		private LinkedList low = new LinkedList();

		public PriorityQueue() {
		}

		public void enqueue(int priority, Object object) {
			// Out-of-range priorities are clamped, so 5 becomes HIGH_PRIORITY and -3 becomes
			// LOW_PRIORITY.
			if (priority > HIGH_PRIORITY) {
				priority = HIGH_PRIORITY;
			} else if (priority < LOW_PRIORITY) {
				priority = LOW_PRIORITY;
			}

			switch (priority) {
			case LOW_PRIORITY:
				// addFirst here and removeLast in dequeue keep each level first-in, first-out.
				low.addFirst(object);
				break;
			case MEDIUM_PRIORITY:
				medium.addFirst(object);
				break;
			case HIGH_PRIORITY:
				high.addFirst(object);
			}
		}

		public boolean isEmpty() {
			return high.isEmpty() && medium.isEmpty() && low.isEmpty();
		}

		public int size() {
			return high.size() + medium.size() + low.size();
		}

		/**
		 * Returns the oldest entry of the highest non-empty level, then promotes entries from the
		 * lower levels.
		 */
		public Object dequeue() {
			Object object = null;

			if (!(high.isEmpty())) {
				object = high.removeLast();
			} else if (!(medium.isEmpty())) {
				object = medium.removeLast();
			} else if (!(low.isEmpty())) {
				object = low.removeLast();
			} else {
				// nextTask waits until the queue is non-empty before calling this, so it never
				// sees this exception.
				throw new NoSuchElementException("Queue is empty.");
			}

			// Each dequeue promotes the oldest low entry to medium and then the oldest medium
			// entry to high, so lower levels are not starved. With high empty, medium holding A
			// and low holding B, A is returned and B ends up in high.
			if (!(low.isEmpty())) {
				medium.addFirst(low.removeLast());
			}

			if (!(medium.isEmpty())) {
				high.addFirst(medium.removeLast());
			}

			return object;
		}
	}

	/**
	 * Every engine thread is a daemon, so blocking on System.in keeps the JVM alive while the demo
	 * task repeats.
	 */
	public static void main(String[] args) {

		scheduleTask(TaskEngine.HIGH_PRIORITY, new Runnable() {

			public void run() {
				System.out.println("run when "
						+ new Timestamp(System.currentTimeMillis()));
			}
		}, 10000l, 2000l);
		try {
			System.in.read();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
