/*
 * Submits Job instances to Task.addTask and watches them through the static lookups getTaskByID
 * and getTasksByUser. Each Job's process method blocks on a latch. Each test decides when a job
 * may finish by opening its go latch, and waits for the job to begin through started. That way the
 * checks on status, on the refusal of SINGLE jobs and on QUEUE ordering don't race with the
 * engine. Jobs share the static LOG and the registry across tests, and each test uses its own user
 * id.
 */
package com.garvalor.hap.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.util.Task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;

/** Tasks (ids from the "systask" sequence) on the TaskEngine, in the started web application. */
public class TaskJobTest {

	@ClassRule
	public static final WebApp WEB = new WebApp();

	/**
	 * Synchronized because the engine runs process off the test thread and appends here. It keeps
	 * entries from earlier tests, so readers take only the part after the name they look for.
	 */
	private static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

	/** Logs its name when it starts, then waits for go; fails with failure if one is set. */
	public static class Job extends Task {
		/**
		 * go releases process and started signals that process has begun; each latch counts down
		 * once and can't be reset.
		 */
		final CountDownLatch go = new CountDownLatch(1);
		final CountDownLatch started = new CountDownLatch(1);
		/**
		 * When set, it is thrown from process after the wait and from dump, to mark the task
		 * failed.
		 */
		RuntimeException failure;

		Job(String userId, String taskName, String type) throws AppException {
			super(userId, taskName);
			setType(type);
		}

		protected void process() throws AppException {
			LOG.add(getTaskName());
			started.countDown();
			try {
				// The wait is bounded: if a test never opens go, process carries on after two
				// seconds instead of holding the engine.
				go.await(2, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// An interrupt is wrapped in AppException, the type that process declares.
				throw new AppException(e);
			}
			if (failure != null) {
				throw failure;
			}
		}

		protected void dump() throws AppException {
			if (failure != null) {
				throw failure;
			}
		}
	}

	public static class SingleJob extends Job {
		SingleJob(String taskName) throws AppException {
			super("single", taskName, TYPE_SINGLE);
		}
	}

	public static class QueuedJob extends Job {
		QueuedJob(String taskName) throws AppException {
			super("queue", taskName, TYPE_QUEUE);
		}
	}

	/**
	 * Polls the registry every 10 ms for up to 200 rounds, about two seconds, then asserts the
	 * task has gone and names it in the failure message.
	 */
	private static void awaitEnd(Task task) throws InterruptedException {
		for (int i = 0; i < 200 && Task.getTaskByID(task.getTid()) != null; i++) {
			Thread.sleep(10);
		}
		assertNull(task.getTaskName(), Task.getTaskByID(task.getTid()));
	}

	@Test
	public void aTaskTakesASysTaskIdRunsOnTheEngineAndLeavesTheRegistryWhenDone() throws Exception {
		Job job = new Job("u1", "import", Task.TYPE_NORMAL);
		// The ten-digit id is set when the Job is constructed, and the status stays INITIALIZED
		// until the job is submitted.
		assertTrue(job.getTid(), job.getTid().matches("\\d{10}"));
		assertEquals(Task.STATUS_INITIALIZED, job.getStatus());
		Task.addTask(job);
		// Waiting on started ensures the job is inside process, so the registry and RUNNING checks
		// see it mid-run.
		assertTrue(job.started.await(2, TimeUnit.SECONDS));
		assertSame(job, Task.getTaskByID(job.getTid()));
		assertEquals(Arrays.asList(job), Task.getTasksByUser("u1"));
		assertEquals(Task.STATUS_RUNNING, job.getStatus());
		job.go.countDown();
		awaitEnd(job);
		assertEquals(Task.STATUS_FINISHOK, job.getStatus());
		assertTrue(!job.getEndDate().before(job.getStartDate()));
		// Once the user's last task leaves, getTasksByUser gives null rather than an empty list.
		assertNull(Task.getTasksByUser("u1"));
	}

	@Test
	public void aSingleTaskIsRefusedWhileAnotherOfItsClassIsRegistered() throws Exception {
		SingleJob first = new SingleJob("first");
		SingleJob second = new SingleJob("second");
		Task.addTask(first);
		try {
			// Refused while first is still registered, and the refused task is not registered
			// either.
			Task.addTask(second);
			fail();
		} catch (AppException e) {
			assertNull(Task.getTaskByID(second.getTid()));
		} finally {
			// Released in finally so that a failed assertion doesn't leave first waiting out its
			// two seconds.
			first.go.countDown();
		}
		awaitEnd(first);
		// Opened before submitting, so second runs straight through now that first has left the
		// registry.
		second.go.countDown();
		Task.addTask(second);
		awaitEnd(second);
		assertEquals(Task.STATUS_FINISHOK, second.getStatus());
	}

	@Test
	public void queuedTasksOfOneClassRunOneAtATimeOldestFirst() throws Exception {
		QueuedJob one = new QueuedJob("q1");
		QueuedJob two = new QueuedJob("q2");
		QueuedJob three = new QueuedJob("q3");
		Task.addTask(one);
		// one must be running before the others are added, so that two and three queue behind it.
		assertTrue(one.started.await(2, TimeUnit.SECONDS));
		Task.addTask(two);
		Task.addTask(three);
		// Their latches are already open, so only the queue can hold them back; two not starting
		// within 100 ms shows that it waits for one.
		two.go.countDown();
		three.go.countDown();
		assertTrue(!two.started.await(100, TimeUnit.MILLISECONDS));
		one.go.countDown();
		// three is last in the queue, so its leaving means all three have run.
		awaitEnd(three);
		// LOG may hold names from earlier tests, so the slice starts at q1; the order q1, q2, q3
		// shows the oldest runs first.
		assertEquals(Arrays.asList("q1", "q2", "q3"), new ArrayList<String>(LOG.subList(LOG.indexOf("q1"), LOG.size())));
	}

	@Test
	public void aFailedTaskIsMarkedAndDumpsRecordTheirFailure() throws Exception {
		// Both jobs have a null type and are expected to run side by side, since both must reach
		// started.
		Job ok = new Job("u2", "ok", null);
		Job failing = new Job("u2", "failing", null);
		failing.failure = new AppException("disk full");
		failing.setMsg("half done");
		Task.addTask(ok);
		Task.addTask(failing);
		assertTrue(ok.started.await(2, TimeUnit.SECONDS));
		assertTrue(failing.started.await(2, TimeUnit.SECONDS));
		// Calls dump on each running task. ok's dump returns while failing's throws, so their
		// statuses differ and the failure text is appended to the message after a '|'.
		Task.dumpAllRunningTasks();
		assertEquals(Task.STATUS_DUMPEDOK, ok.getStatus());
		assertEquals(Task.STATUS_DUMPEDFAILED, failing.getStatus());
		assertEquals("half done|disk full", failing.getMsg());
		ok.go.countDown();
		failing.go.countDown();
		awaitEnd(failing);
		// Opening go lets process throw the same failure, which ends the task as FINISHFAILED.
		assertEquals(Task.STATUS_FINISHFAILED, failing.getStatus());
	}

	@Test
	public void aTaskFailingWithAnUncheckedExceptionLeavesTheRegistryToo() throws Exception {
		Job job = new Job("u3", "unchecked", Task.TYPE_NORMAL);
		// An unchecked exception from process must still end the task and remove it from the
		// registry; go is opened first so process ends at once.
		job.failure = new IllegalStateException("no data");
		job.go.countDown();
		Task.addTask(job);
		awaitEnd(job);
		assertEquals(Task.STATUS_FINISHFAILED, job.getStatus());
	}

	@Test
	public void tasksThatEndAtOnceLeaveTheRegistryToo() throws Exception {
		// go is opened before addTask, so each job may end as soon as it is submitted; ten rounds
		// repeat that timing.
		for (int i = 0; i < 10; i++) {
			Job job = new Job("fast", "fast", Task.TYPE_NORMAL);
			job.go.countDown();
			Task.addTask(job);
			awaitEnd(job);
		}
		assertNull(Task.getTasksByUser("fast"));
	}
}
