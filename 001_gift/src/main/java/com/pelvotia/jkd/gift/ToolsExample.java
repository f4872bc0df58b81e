/*
 * Runs three demos in turn: a KingKaid request to the base URL given as args[0], a GoodsInfo save
 * and query through a BaseRepositoryImpl-backed repository on an in-memory H2 database, and a
 * Quartz job that fires each second for about three seconds. The helpers
 * createEntityManagerFactory, createRepository and goods are also used by GoodsRepositoryTest. The
 * repository needs an EntityManager from the factory, saves run inside that EntityManager's
 * transaction, and the EntityManager is closed before its factory.
 */
package com.pelvotia.jkd.gift;

import com.fasterxml.jackson.databind.JsonNode;
import com.pelvotia.jkd.gift.entity.GoodsInfo;
import com.pelvotia.jkd.tools.entity.filter.QueryFilter;
import com.pelvotia.jkd.tools.entity.filter.page.Page;
import com.pelvotia.jkd.tools.entity.filter.page.PageRequest;
import com.pelvotia.jkd.tools.kingkaid.api.access.APIConfig;
import com.pelvotia.jkd.tools.kingkaid.api.access.APIExecutor;
import com.pelvotia.jkd.tools.kingkaid.api.access.InputMsgBuilder;
import com.pelvotia.jkd.tools.kingkaid.api.bean.PageAnnex;
import com.pelvotia.jkd.tools.repository.support.BaseRepository;
import com.pelvotia.jkd.tools.repository.support.factory.impl.BaseRepositoryImpl;
import com.pelvotia.jkd.tools.scheduler.quartz.QuartzUtil;
import com.pelvotia.jkd.tools.scheduler.quartz.job.JobEntiry;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

import org.hibernate.jpa.HibernatePersistenceProvider;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.impl.StdSchedulerFactory;
import org.springframework.data.jpa.repository.support.JpaRepositoryFactory;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;

/**
 * A short example of the 003_tools library: a KingKaid request sent to the base URL given as the
 * first argument, GoodsInfo rows saved and read through a repository on BaseRepositoryImpl, with
 * H2 in memory standing in for the production database, and a Quartz job on an every-second cron.
 */
public class ToolsExample {

    /**
     * Declares no methods of its own: every query used on it comes from BaseRepository, and
     * createRepository builds the implementation at run time.
     */
    public interface GoodsRepository extends BaseRepository<GoodsInfo, String> {
    }

    /**
     * Quartz creates its own instance for each firing, so the class has to be public, static and
     * have a no-argument constructor.
     */
    public static class PrintJob implements Job {
        @Override
        public void execute(JobExecutionContext context) {
            // The key prints as group.name, here example.printJob.
            System.out.println("job " + context.getJobDetail().getKey() + " ran at " + context.getFireTime());
        }
    }

    /**
     * Creates the table xd_gift_goods_info in a new H2 database in memory.
     */
    public static EntityManagerFactory createEntityManagerFactory() {
        // The bean is built by hand, outside a Spring container, so nothing calls its lifecycle
        // methods for it.
        LocalContainerEntityManagerFactoryBean factoryBean = new LocalContainerEntityManagerFactoryBean();
        factoryBean.setPersistenceProviderClass(HibernatePersistenceProvider.class);
        // Entity classes are found by scanning this package, so no persistence.xml is needed.
        factoryBean.setPackagesToScan("com.pelvotia.jkd.gift.entity");
        Map<String, Object> properties = new HashMap<>();
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so
        // saved rows survive between connections in the same JVM.
        properties.put("hibernate.connection.url", "jdbc:h2:mem:gift;DB_CLOSE_DELAY=-1");
        // "create" drops and recreates the tables when each factory starts, so a new factory
        // always begins with empty tables.
        properties.put("hibernate.hbm2ddl.auto", "create");
        factoryBean.setJpaPropertyMap(properties);
        // getObject has nothing to return until afterPropertiesSet has built the factory.
        factoryBean.afterPropertiesSet();
        return factoryBean.getObject();
    }

    /**
     * What @EnableJpaRepositories(repositoryBaseClass = BaseRepositoryImpl.class) does for a Spring
     * application; updates need a transaction of the given EntityManager.
     */
    public static GoodsRepository createRepository(EntityManager entityManager) {
        // Without setRepositoryBaseClass the proxy is backed by the default base class, which
        // lacks the BaseRepository query methods such as findByFilter. The repository has no
        // transaction handling of its own, so callers begin and commit on the same EntityManager.
        JpaRepositoryFactory factory = new JpaRepositoryFactory(entityManager);
        factory.setRepositoryBaseClass(BaseRepositoryImpl.class);
        return factory.getRepository(GoodsRepository.class);
    }

    /**
     * Sets only these four fields; goodsState is not set here, which GoodsRepositoryTest relies on
     * when it deletes rows whose goodsState is null.
     */
    public static GoodsInfo goods(String goodsId, String goodsName, String goodsType, int price) {
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setGoodsId(goodsId);
        goodsInfo.setGoodsName(goodsName);
        goodsInfo.setGoodsType(goodsType);
        goodsInfo.setPrice(price);
        return goodsInfo;
    }

    public static void main(String[] args) throws Exception {
        // A missing first argument throws ArrayIndexOutOfBoundsException here.
        APIExecutor executor = new APIExecutor(args[0]);
        // PageAnnex.buildPageAnnex(10, 1) becomes "p":{"s":10,"n":0}, where n is the offset (1 -
        // 1) * 10, and toString also appends the subject block "b".
        String request = new InputMsgBuilder().add("loanid", "L001")
                .addPageAnnex(PageAnnex.buildPageAnnex(10, 1)).toString();
        JsonNode reply = executor.reqKingKaid(request, APIConfig.AUTOBID_LOAN_SELECT);
        // isSuccess only reports the result; assertSuccess would throw on a failed reply instead.
        System.out.println("KingKaid reply " + reply + ", success: " + executor.isSuccess(reply));

        EntityManagerFactory entityManagerFactory = createEntityManagerFactory();
        EntityManager entityManager = entityManagerFactory.createEntityManager();
        GoodsRepository repository = createRepository(entityManager);
        // The saves must run in a transaction; commit writes both rows.
        entityManager.getTransaction().begin();
        repository.save(goods("G1", "green tea", "01", 10));
        repository.save(goods("G2", "coffee", "02", 30));
        entityManager.getTransaction().commit();
        // Only G2, at price 30, passes the GT 20 filter.
        for (GoodsInfo goodsInfo : repository.findByFilter(Collections.singletonList(
                new QueryFilter("price", QueryFilter.MatchType.GT, 20)))) {
            System.out.println("findByFilter price > 20: " + goodsInfo.getGoodsId() + " " + goodsInfo.getGoodsName());
        }
        // PageRequest(1, 1) is zero-based, so one row is skipped and the second row is returned.
        // Page reports it as pageNo 2, size 1, with 2 in all. With no order given, which row comes
        // second is not fixed.
        Page<GoodsInfo> page = repository.findPageByFilter(Collections.emptyList(), new PageRequest(1, 1));
        System.out.println("findPageByFilter page " + page.getPageNo() + " of size " + page.getPageSize() + ", "
                + page.getTotalItem() + " in all: " + page.getList().get(0).getGoodsId());
        // Close the EntityManager before the factory that created it.
        entityManager.close();
        entityManagerFactory.close();

        JobEntiry jobEntiry = new JobEntiry();
        jobEntiry.setJobName("printJob");
        jobEntiry.setJobGroup("example");
        jobEntiry.setTriggerName("printTrigger");
        jobEntiry.setTriggerGroup("example");
        // Quartz cron begins with a seconds field, so "* * * * * ?" fires every second, and ?
        // leaves the day of the week open.
        jobEntiry.setCronExp("* * * * * ?");
        jobEntiry.setJobClass(PrintJob.class);
        // startJob takes the class from jobClass; className is used only by startJobByClassName.
        QuartzUtil.startJob(jobEntiry);
        // Three seconds allow roughly three firings.
        Thread.sleep(3000);
        // stopJob pauses the trigger rather than deleting the job.
        QuartzUtil.stopJob(jobEntiry);
        System.out.println("job stopped");
        // shutdown(true) waits for any running PrintJob to finish before the scheduler stops.
        StdSchedulerFactory.getDefaultScheduler().shutdown(true);
    }
}
