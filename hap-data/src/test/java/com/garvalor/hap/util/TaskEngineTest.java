/*
 * Tests TaskEngine's next-run-time calculations, its internal priority queue, and the cancelling
 * of scheduled tasks. Each expected run time is computed independently: it starts from a fixed
 * early calendar day at the test's time of day and steps by the schedule's period until it is at
 * least a second ahead. The private PriorityQueue is reached through reflection.
 */
package com.garvalor.hap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class TaskEngineTest {

	/** A time of day six hours away from now, so no run time falls near the moment of the call. */
	private static final String TIME = new SimpleDateFormat("HH:mm:ss").format(new Date(System.currentTimeMillis() + 6 * 3600 * 1000L));

	/** The first of start, start + step, start + 2 step ... at least one second from now. */
	private static Date firstAfterNow(Calendar start, int field, int step) {
		while (start.getTimeInMillis() < System.currentTimeMillis() + 1000L) {
			start.add(field, step);
		}
		return start.getTime();
	}

	private static Calendar at(int year, int month, int day) {
		String[] hms = TIME.split(":");
		// month - 1 because Calendar months are 0-based; the time fields come from TIME, so
		// expected and actual share one time of day.
		return new GregorianCalendar(year, month - 1, day, Integer.parseInt(hms[0]), Integer.parseInt(hms[1]), Integer.parseInt(hms[2]));
	}

	@Test
	public void nextRunTimesAreTheFirstOccurrenceAfterNow() {
		// Daily: today at TIME if that is still a second or more ahead, otherwise tomorrow.
		assertEquals(firstAfterNow(at(2000, 1, 1), Calendar.DATE, 1), TaskEngine.nextFixedTime(TIME));
		// Days 17, 11, 28 and 25 exist in every month, so stepping by months never clamps the day,
		// and each step keeps the same day of the month.
		assertEquals(firstAfterNow(at(2000, 1, 17), Calendar.MONTH, 1), TaskEngine.nextMonth("17 " + TIME));
		// The quarterly and half-yearly specs give month-day; stepping by 3 or 6 months from that
		// month reaches the same month of each later quarter or half-year.
		assertEquals(firstAfterNow(at(2000, 2, 11), Calendar.MONTH, 3), TaskEngine.nextQuarter("02-11 " + TIME));
		assertEquals(firstAfterNow(at(2000, 5, 28), Calendar.MONTH, 6), TaskEngine.nextHalfYear("05-28 " + TIME));
		assertEquals(firstAfterNow(at(2000, 12, 25), Calendar.YEAR, 1), TaskEngine.nextYear("12-25 " + TIME));
		// x is the weekday as in 星期x: 1 Monday ... 7 Sunday. 2000-01-03 was a Monday.
		for (int x = 1; x <= 7; x++) {
			// Day 2 + x of the first month falls on weekday x, so seven-day steps from it stay on
			// that weekday.
			assertEquals("weekday " + x, firstAfterNow(at(2000, 1, 2 + x), Calendar.DATE, 7), TaskEngine.nextWeek(x + " " + TIME));
		}
	}

	@Test
	public void higherPrioritiesGoFirstAndWaitingTasksMoveUp() throws Exception {
		Class<?> queueClass = Class.forName(TaskEngine.class.getName() + "$PriorityQueue");
		Constructor<?> create = queueClass.getDeclaredConstructor();
		Method enqueue = queueClass.getDeclaredMethod("enqueue", int.class, Object.class);
		Method dequeue = queueClass.getDeclaredMethod("dequeue");
		create.setAccessible(true);
		enqueue.setAccessible(true);
		dequeue.setAccessible(true);
		Object queue = create.newInstance();
		enqueue.invoke(queue, -1, "low1");
		enqueue.invoke(queue, TaskEngine.LOW_PRIORITY, "low2");
		enqueue.invoke(queue, TaskEngine.MEDIUM_PRIORITY, "medium");
		enqueue.invoke(queue, TaskEngine.HIGH_PRIORITY, "high1");
		enqueue.invoke(queue, 5, "high2");
		List<Object> order = new ArrayList<Object>();
		order.add(dequeue.invoke(queue));
		order.add(dequeue.invoke(queue));
		// The low tasks moved up while waiting, so a high task queued now comes after them.
		enqueue.invoke(queue, TaskEngine.HIGH_PRIORITY, "high3");
		for (int i = 0; i < 4; i++) {
			order.add(dequeue.invoke(queue));
		}
		assertEquals("[high1, high2, medium, low1, high3, low2]", order.toString());
	}

	@Test
	public void cancelStopsAScheduledTaskAndItsRepeats() throws Exception {
		final AtomicInteger onceRuns = new AtomicInteger();
		TimerTask once = TaskEngine.scheduleTask(new Runnable() {
			public void run() {
				onceRuns.incrementAndGet();
			}
		}, new Date(System.currentTimeMillis() + 100));
		// The first cancel stops the pending run and returns true; a second cancel has nothing
		// left to stop and returns false.
		assertTrue(once.cancel());
		assertFalse(once.cancel());

		final AtomicInteger repeats = new AtomicInteger();
		final CountDownLatch twice = new CountDownLatch(2);
		final AtomicReference<TimerTask> handle = new AtomicReference<TimerTask>();
		handle.set(TaskEngine.scheduleTask(new Runnable() {
			public void run() {
				// Runs start at once and repeat every 20 ms; the task cancels itself through the
				// handle on its second run.
				if (repeats.incrementAndGet() == 2) {
					handle.get().cancel();
				}
				twice.countDown();
			}
		}, 0L, 20L));
		assertTrue(twice.await(2, TimeUnit.SECONDS));
		// The pause spans many 20 ms periods, so any third run would show up here; it also
		// outlasts the one-shot task's 100 ms delay.
		Thread.sleep(300);
		assertEquals(2, repeats.get());
		assertEquals(0, onceRuns.get());
	}
}
