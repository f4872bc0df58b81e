/*
 * Holds what QuartzUtil needs to schedule one cron job: the job key name and group, the trigger
 * key name and group, the cron expression, and the job class given either as a Class or as a class
 * name.
 */
package com.pelvotia.jkd.tools.scheduler.quartz.job;

import org.quartz.Job;

/**
 * Describes a job for QuartzUtil: startJob uses jobClass, startJobByClassName loads className.
 */
public class JobEntiry {
    private String jobName;
    private String jobGroup;
    /**
     * Read by startJob; className is left unused in that case.
     */
    private Class<? extends Job> jobClass;
    /**
     * Fully qualified name loaded by startJobByClassName; an unknown name throws
     * ClassNotFoundException and schedules nothing.
     */
    private String className;
    /**
     * Calling startJob again with the same trigger key replaces that trigger's cron expression.
     */
    private String triggerName;
    private String triggerGroup;
    /**
     * Quartz cron starting with seconds, for example "* * * * * ?" for every second; a text that
     * does not parse makes startJob throw RuntimeException.
     */
    private String cronExp;

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobGroup() {
        return jobGroup;
    }

    public void setJobGroup(String jobGroup) {
        this.jobGroup = jobGroup;
    }

    public Class<? extends Job> getJobClass() {
        return jobClass;
    }

    public void setJobClass(Class<? extends Job> jobClass) {
        this.jobClass = jobClass;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTriggerName() {
        return triggerName;
    }

    public void setTriggerName(String triggerName) {
        this.triggerName = triggerName;
    }

    public String getTriggerGroup() {
        return triggerGroup;
    }

    public void setTriggerGroup(String triggerGroup) {
        this.triggerGroup = triggerGroup;
    }

    public String getCronExp() {
        return cronExp;
    }

    public void setCronExp(String cronExp) {
        this.cronExp = cronExp;
    }
}
