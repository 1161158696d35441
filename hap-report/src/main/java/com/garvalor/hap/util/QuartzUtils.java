/*
 * Keeps one lazily started Quartz scheduler in a static field. Every scheduling and removal call
 * goes through getScheduler, so the first of them starts it. shutdown stops it and clears the
 * field, so a later call starts a new scheduler.
 */
package com.garvalor.hap.util;

import java.util.Date;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 定时任务工具类：一个Quartz调度器，首次使用（或启用quartzEnable时在启动时）启动，Web应用停止时关闭
 */
public abstract class QuartzUtils {

	private static Scheduler scheduler;

	public static synchronized Scheduler getScheduler() throws SchedulerException {
		if (scheduler == null) {
			scheduler = StdSchedulerFactory.getDefaultScheduler();
			scheduler.start();
		}
		return scheduler;
	}

	public static Date scheduleJob(JobDetail jobDetail, Trigger trigger) throws SchedulerException {
		return getScheduler().scheduleJob(jobDetail, trigger);
	}

	/** A null group is the default group. */
	public static boolean removeJob(String name, String group) throws SchedulerException {
		// Returns whether a job with that name and group was found and deleted.
		return getScheduler().deleteJob(name, group);
	}

	public static boolean removeTrigger(String name, String group) throws SchedulerException {
		return getScheduler().unscheduleJob(name, group);
	}

	/**
	 * Synchronized together with getScheduler, so a shutdown cannot interleave with a start.
	 */
	public static synchronized void shutdown(boolean waitForJobsToComplete) throws SchedulerException {
		if (scheduler != null) {
			scheduler.shutdown(waitForJobsToComplete);
			scheduler = null;
		}
	}
}
