/*
 * Keeps one Quartz scheduler for the process. getInstance builds the wrapper lazily under the
 * class lock, and on that first build the constructor fetches and starts Quartz's default
 * scheduler. The started scheduler is kept in a static field, so startScheduler and stopSchedule
 * both act on that same running scheduler, and callers must go through getInstance first.
 */
package com.pelvotia.jkd.tools.scheduler.quartz;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

/**
 * 调度器单例类
 * 单例模式：原则上只启动一个调度器
 */
public class QuartzScheduler {

    private static Scheduler scheduler = null;

    private static QuartzScheduler quartzScheduler = null;

    private QuartzScheduler() throws SchedulerException {
        if(null == scheduler){
            scheduler = StdSchedulerFactory.getDefaultScheduler();
            scheduler.start();
        }
    }

    /**
     * 获取当前调度器
     * @return 调度器对象
     * @throws SchedulerException
     */
    public static synchronized QuartzScheduler getInstance() throws SchedulerException {
        if(null == quartzScheduler){
            quartzScheduler = new QuartzScheduler();
        }
        return quartzScheduler;
    }

    /**
     * 启动计划
     * @param jobDetail
     * @param trigger
     * @return
     * @throws SchedulerException
     */
    public boolean startScheduler(JobDetail jobDetail, Trigger trigger) throws SchedulerException {
        TriggerKey triggerKey = trigger.getKey();
        //判断触发器是否存在
        boolean exists = scheduler.checkExists(triggerKey);
        // A trigger key that is already registered means the job was scheduled before. In that
        // case rescheduleJob swaps in the new trigger, and the JobDetail passed in is not used on
        // that path.
        if(!exists){
            scheduler.scheduleJob(jobDetail,trigger);
        }else{
            scheduler.rescheduleJob(triggerKey, trigger);
        }
        // The result is true whenever the method returns; any failure comes out as a
        // SchedulerException.
        return  true;
    }

    /**
     * 暂停计划，有则暂停，不存在不做动作
     * @param triggerKey
     * @throws SchedulerException
     */
    public void stopSchedule(TriggerKey triggerKey) throws SchedulerException {
        scheduler.pauseTrigger(triggerKey);
    }

}
