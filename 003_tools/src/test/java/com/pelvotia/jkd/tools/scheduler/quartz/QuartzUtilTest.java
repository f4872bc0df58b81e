/*
 * Tests QuartzUtil on the default scheduler: jobs started by class and by class name both run,
 * starting again with the same trigger key replaces the cron, stopping pauses the trigger, and an
 * unknown class or a bad cron is refused. RUNS counts firings per job name; Quartz worker threads
 * write it while the test thread reads it, which is why it is a ConcurrentHashMap of
 * AtomicInteger.
 */
package com.pelvotia.jkd.tools.scheduler.quartz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelvotia.jkd.tools.scheduler.quartz.job.JobEntiry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;
import org.quartz.CronTrigger;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.TriggerKey;
import org.quartz.impl.StdSchedulerFactory;

class QuartzUtilTest {
    private static final Map<String, AtomicInteger> RUNS = new ConcurrentHashMap<>();

    /**
     * Quartz instantiates the job itself, so it must be public and static.
     */
    public static class CountingJob implements Job {
        @Override
        public void execute(JobExecutionContext context) {
            RUNS.computeIfAbsent(context.getJobDetail().getKey().getName(), name -> new AtomicInteger()).incrementAndGet();
        }
    }

    private static JobEntiry jobEntiry(String name, String cronExp) {
        JobEntiry jobEntiry = new JobEntiry();
        jobEntiry.setJobName(name);
        jobEntiry.setJobGroup("test");
        jobEntiry.setTriggerName(name + "Trigger");
        jobEntiry.setTriggerGroup("test");
        jobEntiry.setCronExp(cronExp);
        return jobEntiry;
    }

    private static int runs(String name) {
        // A name not yet present reads as 0 without adding it to the map.
        return RUNS.getOrDefault(name, new AtomicInteger()).get();
    }

    @Test
    void startsRestartsAndStopsJobs() throws Exception {
        JobEntiry byClass = jobEntiry("byClass", "* * * * * ?");
        byClass.setJobClass(CountingJob.class);
        JobEntiry byName = jobEntiry("byName", "* * * * * ?");
        byName.setClassName(CountingJob.class.getName());
        QuartzUtil.startJob(byClass);
        QuartzUtil.startJobByClassName(byName);
        // Polls every 100 ms, for at most 5 seconds, until both jobs have fired at least once.
        for (int i = 0; i < 50 && (runs("byClass") == 0 || runs("byName") == 0); i++)
            Thread.sleep(100);
        assertTrue(runs("byClass") > 0 && runs("byName") > 0);

        Scheduler scheduler = StdSchedulerFactory.getDefaultScheduler();
        // A cron that first fires in 2099 proves that the trigger was replaced, not that the job
        // simply kept running.
        byClass.setCronExp("0 0 0 1 1 ? 2099");
        QuartzUtil.startJob(byClass);
        Trigger trigger = scheduler.getTrigger(TriggerKey.triggerKey("byClassTrigger", "test"));
        assertEquals("0 0 0 1 1 ? 2099", ((CronTrigger) trigger).getCronExpression());

        QuartzUtil.stopJob(byName);
        assertEquals(Trigger.TriggerState.PAUSED, scheduler.getTriggerState(TriggerKey.triggerKey("byNameTrigger", "test")));
        int stoppedAt = runs("byName");
        // The cron fires every second, so 1.5 s would add at least one firing if the trigger were
        // not paused.
        Thread.sleep(1500);
        assertEquals(stoppedAt, runs("byName"));
    }

    @Test
    void refusesUnknownClassAndBadCron() throws Exception {
        JobEntiry unknown = jobEntiry("unknown", "* * * * * ?");
        unknown.setClassName("com.pelvotia.jkd.NoSuchJob");
        assertThrows(ClassNotFoundException.class, () -> QuartzUtil.startJobByClassName(unknown));
        // The failed start leaves no trigger behind.
        assertFalse(StdSchedulerFactory.getDefaultScheduler().checkExists(TriggerKey.triggerKey("unknownTrigger", "test")));

        JobEntiry badCron = jobEntiry("badCron", "every second");
        badCron.setJobClass(CountingJob.class);
        // A cron that does not parse is reported as a RuntimeException.
        assertThrows(RuntimeException.class, () -> QuartzUtil.startJob(badCron));
    }
}
