/*
 * Base class for background tasks that the shared registries track from submission to the end of
 * their run. The constructor checks the name and takes a task ID from the "systask" sequence.
 * addTask records the task by class, ID and user and hands a Runnable to TaskEngine. Single tasks
 * are refused while another of their class is registered. Queue tasks share one worker per class
 * that runs them one after another, and other types run directly. run calls process, records the
 * outcome and removes the task from the registries, which lets queue workers move on and single
 * tasks be submitted again.
 */
package com.garvalor.hap.util;

import com.garvalor.hap.core.exception.AppException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/** <b>系统定时/即时任务父类</b>
 */
public abstract class Task implements Runnable {

	/**
	 * Task types, set through setType. A task whose type was never set is handled by addTask like
	 * a normal one.
	 */
	public static final String TYPE_SINGLE = "single";

	public static final String TYPE_QUEUE = "queue";

	public static final String TYPE_NORMAL = "normal";

	public static final String STATUS_INITIALIZED = "initialized";

	public static final String STATUS_RUNNING = "running";

	public static final String STATUS_FINISHOK = "finishOK";

	public static final String STATUS_FINISHFAILED = "finishFailed";

	public static final String STATUS_DUMPEDOK = "dumpedOK";

	public static final String STATUS_DUMPEDFAILED = "dumpedFailed";

	private static final Logger LOGGER = Logger.getLogger(Task.class);

	/**
	 * Tasks by ID, from addTask until their run ends; used for lookup and by dumpAllRunningTasks.
	 */
	private static final Map TID_TASK_MAP = new ConcurrentHashMap();

	private static final Map UID_TASKS_MAP = Collections.synchronizedMap(new HashMap());

	/**
	 * Tasks of each class, in the order they were added, from addTask until their run ends;
	 * guarded by synchronized blocks on the map itself.
	 */
	private static final Map CLASS_TASKS_MAP = new HashMap();

	/**
	 * The queue worker for each class, present while that worker is still draining its class's
	 * list.
	 */
	private static final Map CLASS_QUEUETASK_MAP = new HashMap();

	// 当前任务最小值
	private int min;

	// 当前任务最大值
	private int max;

	// 当前任务值
	private int val;

	// 当前任务信息
	private String msg;

	// 当前任务状态
	private String status;

	// 当前任务用户
	private String userId;

	// 当前任务的名称
	private String taskName;

	// 当前任务的ID
	private String tid;

	// 当前任务的执行起始时间
	private Date startDate;

	// 当前任务的结束时间
	private Date endDate;

	// 当前任务的类型
	private String type;

	/** 当前任务的构造方法
	 * @param userId
	 * @param taskName 当前任务名称，长度不能大于25个字符
	 * @throws AppException
	 */
	public Task(String userId, String taskName) throws AppException {
		// Names of up to 25 characters are accepted; longer ones throw before any field is set or
		// a sequence value is drawn.
		if (taskName.length() > 25) {
			throw new IllegalArgumentException("The length of taskName should be less than 25!");
		}
		this.userId = userId;
		this.taskName = taskName;
		init();
	}

	public static synchronized void addTask(final Task task) throws AppException {
		Runnable run = null;
		// A single task is refused while any instance of the same class is still registered. A
		// task stays registered until its run ends. The method is synchronized, so the check and
		// the registration below are one step for concurrent callers.
		if (TYPE_SINGLE.equals(task.type)) {
			synchronized (CLASS_TASKS_MAP) {
				List taskList = (List) CLASS_TASKS_MAP.get(task.getClass());
				if (taskList != null && taskList.size() > 0) {
					throw new AppException("该独占系统任务已经有一个实例正在运行！");
				}
				run = task;
			}
		} else if (TYPE_QUEUE.equals(task.type)) {
			synchronized (CLASS_QUEUETASK_MAP) {
				// Drains the class's task list, always running the first entry. Each run removes
				// its task from the list, so the loop moves on, and it ends once the list is
				// empty.
				class QueueTask implements Runnable {

					Class taskClass;

					public void run() {
						while (true) {
							Task currentTask = null;
							// Under addTask's lock, so a task is either seen here or finds no worker
							// and submits a new one.
							synchronized (Task.class) {
								synchronized (CLASS_TASKS_MAP) {
									List taskList = (List) CLASS_TASKS_MAP.get(taskClass);
									if (taskList != null && taskList.size() > 0) {
										currentTask = (Task) taskList.get(0);
									}
								}
								if (currentTask == null) {
									synchronized (CLASS_QUEUETASK_MAP) {
										CLASS_QUEUETASK_MAP.remove(task.getClass());
									}
									break;
								}
							}
							currentTask.run();
						}
					}
				}

				// When a worker for the class already exists, run stays null: the task is only
				// added to the list below, and that worker picks it up.
				QueueTask queueTask = (QueueTask) CLASS_QUEUETASK_MAP.get(task.getClass());
				if (queueTask == null) {
					queueTask = new QueueTask();
					queueTask.taskClass = task.getClass();
					CLASS_QUEUETASK_MAP.put(task.getClass(), queueTask);
					run = queueTask;
				}
			}

		} else {
			run = task;
		}

		// Every type is recorded here, so single-type checks and queue workers see the task before
		// TaskEngine gets it.
		synchronized (CLASS_TASKS_MAP) {
			List taskList = (List) CLASS_TASKS_MAP.get(task.getClass());
			if (taskList == null) {
				taskList = new ArrayList();
				CLASS_TASKS_MAP.put(task.getClass(), taskList);
			}
			taskList.add(task);
		}

		Date startDate = DateUtils.currentDate();
		task.startDate = startDate;
		TID_TASK_MAP.put(task.tid, task);
		String uid = task.userId;
		List tasks = (List) UID_TASKS_MAP.get(uid);
		if (tasks == null) {
			tasks = new ArrayList();
			UID_TASKS_MAP.put(uid, tasks);
		}
		tasks.add(task);
		// Nothing is submitted only when an existing queue worker will run the task.
		if (run != null) {
			TaskEngine.addTask(run);
		}
	}

	public static Task getTaskByID(String taskID) {
		return (Task) TID_TASK_MAP.get(taskID);
	}

	/**
	 * Returns the shared list itself, or null when the user has no registered tasks.
	 */
	public static List getTasksByUser(String userID) {
		return (List) (UID_TASKS_MAP.get(userID));
	}

	/**
	 * Calls dump on every registered task, including queued tasks that have not started. An error
	 * in one task is logged, added to its message only when that message is not null, and does not
	 * stop the others.
	 */
	public static void dumpAllRunningTasks() {
		Iterator iter = TID_TASK_MAP.values().iterator();
		while (iter.hasNext()) {
			Task task = (Task) iter.next();
			try {
				task.dump();
				task.status = STATUS_DUMPEDOK;
			} catch (Exception e) {
				LOGGER.error("Error occured when dump task '" + task.taskName + "'!", e);
				if (task.msg != null) {
					task.msg = task.msg + "|" + e.getMessage();
				}

				task.status = STATUS_DUMPEDFAILED;
			}
		}
	}

	/**
	 * Any Exception from process is logged and recorded as finishFailed. Cleanup still runs in
	 * both cases, so a failed task does not block its class.
	 */
	public final void run() {
		status = STATUS_RUNNING;
		try {
			process();
			status = STATUS_FINISHOK;
		} catch (Exception e) {
			status = STATUS_FINISHFAILED;
			LOGGER.error("Error occured when running task '" + taskName + "'!", e);
		}
		synchronized (CLASS_TASKS_MAP) {
			List taskList = (List) CLASS_TASKS_MAP.get(this.getClass());
			if (taskList != null) {
				taskList.remove(this);
			}
		}
		try {
			endDate = DateUtils.currentDate();
		} catch (Exception e) {
			LOGGER.error("", e);
		}
		TID_TASK_MAP.remove(tid);
		// Under addTask's lock, so a user's list is not dropped while a task is added to it.
		synchronized (Task.class) {
			List tasks = (List) UID_TASKS_MAP.get(userId);
			if (tasks != null) {
				tasks.remove(this);
				if (tasks.size() == 0) {
					UID_TASKS_MAP.remove(userId);
				}
			}
		}
	}

	public int getMax() {
		return max;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getVal() {
		return val;
	}

	public void setVal(int val) {
		this.val = val;
	}

	public String getStatus() {
		return status;
	}

	public String getTaskName() {
		return taskName;
	}

	public String getUserId() {
		return userId;
	}

	public Date getEndDate() {
		return endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public String getTid() {
		return tid;
	}

	public String getType() {
		return type;
	}

	protected void setType(String type) {
		this.type = type;
	}

	protected abstract void process() throws AppException;

	protected abstract void dump() throws AppException;

	private void init() throws AppException {
		// Each task ID is a value from the "systask" database sequence, so building a task needs a
		// database connection and may throw.
		tid = Sequence.next("systask");
		status = STATUS_INITIALIZED;
	}

}
