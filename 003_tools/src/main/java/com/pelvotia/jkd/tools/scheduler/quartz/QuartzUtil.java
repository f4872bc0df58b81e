/*
 * Turns a JobEntiry's names, job class and cron expression into a Quartz JobDetail and cron
 * trigger, then hands them to the shared QuartzScheduler to schedule them or pause them. startJob
 * takes the class object straight from the entity, while startJobByClassName loads the class by
 * name first. Both then build the same pair and call startScheduler. The trigger points at its job
 * by name and group, so these must match the identity that buildJobDetail gave the job.
 */
package com.pelvotia.jkd.tools.scheduler.quartz;

import com.pelvotia.jkd.tools.scheduler.quartz.job.JobEntiry;

import org.quartz.CronScheduleBuilder;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerBuilder;

public class QuartzUtil {

    /**
     * 生成JobDetail
     * @param jobName
     * @param jobGroup
     * @param jobClass
     * @return
     */
    private static JobDetail buildJobDetail(String jobName,String jobGroup,Class<? extends Job> jobClass){
        return JobBuilder.newJob(jobClass).withIdentity(jobName,jobGroup).build();
    }

    /**
     * 生成Trigger
     * @param triggerName
     * @param triggerGroup
     * @param jobName
     * @param jobGroup
     * @param cronExp
     * @return
     */
    private static Trigger buildCronTrigger(String triggerName,String triggerGroup,String jobName,String jobGroup,String cronExp){
        // cronSchedule parses cronExp at this point, so an invalid expression throws before
        // anything reaches the scheduler.
        return TriggerBuilder.newTrigger().
                withIdentity(triggerName,triggerGroup).
                withSchedule(CronScheduleBuilder.cronSchedule(cronExp)).
                forJob(jobName,jobGroup).
                build();
    }

    /**
     * 使调度器生效
     * @param jobEntiry
     * @throws SchedulerException
     */
    public static void startJob(JobEntiry jobEntiry) throws SchedulerException {
        QuartzScheduler scheduler = QuartzScheduler.getInstance();
        JobDetail jobDetail = QuartzUtil.buildJobDetail(jobEntiry.getJobName(),jobEntiry.getJobGroup(),jobEntiry.getJobClass());
        Trigger trigger = QuartzUtil.buildCronTrigger(jobEntiry.getTriggerName(),jobEntiry.getTriggerGroup(),jobEntiry.getJobName(),jobEntiry.getJobGroup(),jobEntiry.getCronExp());
        scheduler.startScheduler(jobDetail,trigger);
    }

    /**
     * 根据类名启动调度器
     * @param jobEntiry
     * @throws SchedulerException
     * @throws ClassNotFoundException
     */
    public static void startJobByClassName(JobEntiry jobEntiry) throws SchedulerException, ClassNotFoundException {
        // The class is loaded before getInstance runs, so a bad class name fails with
        // ClassNotFoundException before the scheduler is touched.
        Class jobClass  = Class.forName(jobEntiry.getClassName());
        QuartzScheduler scheduler = QuartzScheduler.getInstance();
        JobDetail jobDetail = QuartzUtil.buildJobDetail(jobEntiry.getJobName(),jobEntiry.getJobGroup(),jobClass);
        Trigger trigger = QuartzUtil.buildCronTrigger(jobEntiry.getTriggerName(),jobEntiry.getTriggerGroup(),jobEntiry.getJobName(),jobEntiry.getJobGroup(),jobEntiry.getCronExp());
        scheduler.startScheduler(jobDetail,trigger);
    }

    public static void stopJob(JobEntiry jobEntiry) throws SchedulerException {
        QuartzScheduler scheduler = QuartzScheduler.getInstance();
        // Only the trigger key, made of triggerName and triggerGroup, is used for the pause. Even
        // so, the cron expression must still parse for this trigger to be built.
        Trigger trigger = QuartzUtil.buildCronTrigger(jobEntiry.getTriggerName(),jobEntiry.getTriggerGroup(),jobEntiry.getJobName(),jobEntiry.getJobGroup(),jobEntiry.getCronExp());
        scheduler.stopSchedule(trigger.getKey());
    }
}
